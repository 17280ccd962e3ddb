// This project's replacement for the B4A runtime class anywheresoftware.b4a.objects.SeekBarWrapper: a
// SeekBar, whose value changes raise <event>_valuechanged(value, userChanged).
package anywheresoftware.b4a.objects;

import android.widget.SeekBar;

public class SeekBarWrapper extends ViewWrapper<SeekBar> {
	public int getValue() {
		return getObject().getProgress();
	}

	public void setValue(int value) {
		getObject().setProgress(value);
	}
}
