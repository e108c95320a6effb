/*
 * Clickable text span drawn in a given color resource with no underline; each click is forwarded
 * to the subclass's doClick.
 */
package ocr.view;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public abstract class MyClickText extends ClickableSpan {
	
	private int color;
	private Context context;
	
	public MyClickText(Context context, @ColorRes int color) {
		// Only the application context is kept, so the span does not retain the context passed in.
		this.context = context.getApplicationContext();
		this.color = color;
	}
	
	@Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // color must be a color resource id, since it is resolved through getColor.
        ds.setColor(context.getResources().getColor(color));
        ds.setUnderlineText(false);
    }

	@Override
	public void onClick(View widget) {
		doClick();
	}
	
	public abstract void doClick();

}
