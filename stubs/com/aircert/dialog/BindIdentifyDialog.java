// Stand-in for the host app's shared module dialog: a title, an HTML message and one or two buttons.
package com.aircert.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BindIdentifyDialog extends Dialog {
    private final TextView title;
    private final TextView message;
    private final Button negative;
    private final Button positive;
    private ClickListenerInterface clickListener;

    public interface ClickListenerInterface {
        void doConfirm();

        void doCancel();
    }

    public BindIdentifyDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(context);
        message = new TextView(context);
        negative = new Button(context);
        positive = new Button(context);
        root.addView(title);
        root.addView(message);
        root.addView(negative);
        root.addView(positive);
        setContentView(root);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.doCancel();
                }
            }
        });
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.doConfirm();
                }
            }
        });
    }

    @Override
    public void setTitle(int titleId) {
        title.setText(titleId);
    }

    public void setMessage(String html) {
        message.setText(Html.fromHtml(html));
    }

    /** Model 1 shows the confirm button alone, model 2 both buttons. */
    public void setModel(int model) {
        negative.setVisibility(model == 1 ? View.GONE : View.VISIBLE);
    }

    public void setNegativeButtonText(int textId) {
        negative.setText(textId);
    }

    public void setPositiveButtonText(int textId) {
        positive.setText(textId);
    }

    public void setClickListener(ClickListenerInterface clickListener) {
        this.clickListener = clickListener;
    }
}
