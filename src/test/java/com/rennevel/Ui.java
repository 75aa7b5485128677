package com.rennevel;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Reaches the controls as a user does: by the word, hint or image label they show on the screen,
 * only when they are laid out and visible; types into fields and presses buttons through them.
 */
public class Ui {

	/**
	 * The control under root that is on screen and reads the word: its text, a field's hint, or an
	 * image's label. A control is a view the user can press or a field they can type into; a word
	 * shown inside a row that can be pressed reaches the row, as a tap on it does.
	 */
	public static View find(View root, String word) {
		shadowOf(Looper.getMainLooper()).idle();
		View found = search(root, word, null);
		if (found == null) {
			throw new AssertionError("nothing on the screen reads " + word);
		}
		return found;
	}

	private static View search(View view, String word, View row) {
		if (!shown(view)) {
			return null;
		}
		CharSequence label = view.getContentDescription();
		CharSequence hint = null;
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			label = tv.getText();
			hint = tv.getText().length() == 0 || view instanceof EditText ? tv.getHint() : null;
		}
		boolean control = view.isClickable() || view instanceof EditText;
		if (label != null && word.equals(label.toString()) || hint != null && word.equals(hint.toString())) {
			if (control) {
				return view;
			}
			if (row != null && view instanceof TextView) {
				return row;
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = search(((ViewGroup) view).getChildAt(i), word, view.isClickable() ? view : row);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static boolean shown(View view) {
		return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
	}

	/** Presses the control that reads the word. */
	public static void press(View root, String word) {
		press(find(root, word));
	}

	/** Presses a control, which must be on screen and, if an image, show one. */
	public static void press(View control) {
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("not on the screen: " + control, shown(control));
		if (control instanceof ImageView) {
			assertNotNull("shows no image: " + control, ((ImageView) control).getDrawable());
		}
		control.performClick();
	}

	/** Types the text into the field that shows the hint. */
	public static void type(View root, String hint, String text) {
		View field = find(root, hint);
		assertTrue("not a field: " + hint, field instanceof EditText);
		field.requestFocus();
		((EditText) field).setText(text);
	}

	/** A finger dragging the view up by 400 pixels. */
	public static void pullUp(View pull) {
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 450, 0));
		for (int i = 1; i <= 10; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 450 - 40 * i, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 50, 0));
	}
}
