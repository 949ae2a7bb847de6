/*
 * Makes the field's right-hand drawable act as a microphone button. An up touch on it asks the
 * attached activity to start voice recognition with request code 1234, and every other touch edits
 * as usual. setActivity must be called before the drawable can be tapped.
 */
package com.renronex.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.renronex.outletjoyeria.MainActivity;
import com.renronex.outletjoyeria.RealMainActivity;

/**
 * Search field whose right drawable is a microphone: tapping it starts the host activity's voice
 * recognition with request 1234.
 */
public class CustomEditText extends EditText {

	/**
	 * Host that starts the recognition.
	 */
	private Activity activity;

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Index 2 of getCompoundDrawables is the right drawable (left, top, right, bottom); null
		// turns the button off.
		Drawable mic = getCompoundDrawables()[2];
		// The hit area runs from the drawable's width inside the right padding to the edge. For
		// example, width 300, padding 10 and drawable 48 give x from 242 on.
		if (mic != null && event.getAction() == MotionEvent.ACTION_UP
				&& event.getX() >= getWidth() - getPaddingRight() - mic.getBounds().width()) {
			if (activity instanceof RealMainActivity) {
				((RealMainActivity) activity).startVoiceRecognitionActivity(1234);
			}
			else {
				((MainActivity) activity).startVoiceRecognitionActivity(1234);
			}
			// Consuming the up keeps the EditText from also treating it as a tap.
			return true;
		}
		return super.onTouchEvent(event);
	}
}
