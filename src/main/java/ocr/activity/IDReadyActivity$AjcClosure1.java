/*
 * An AspectJ around-closure: run ignores its own arguments and calls
 * IDReadyActivity.requestCameraBody with the activity and join point saved in state, then returns
 * null.
 */
package ocr.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class IDReadyActivity$AjcClosure1 extends AroundClosure { 
	public IDReadyActivity$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		IDReadyActivity.requestCameraBody((IDReadyActivity) state[0], (JoinPoint) state[1]);
		return null;
	}
}
