/*
 * Contract for a network error: a string resource for its message, and a retry action.
 */
package ocr.command;

import android.support.annotation.StringRes;

public interface NetErrorCommand {

	@StringRes
	int getErrorMsg();

	void retry();
	
}
