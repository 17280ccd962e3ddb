// This project's replacement for the B4A runtime class anywheresoftware.b4a.objects.ProgressBarWrapper:
// a horizontal ProgressBar.
package anywheresoftware.b4a.objects;

import android.widget.ProgressBar;

import anywheresoftware.b4a.BA;

public class ProgressBarWrapper extends ViewWrapper<ProgressBar> {
	public void Initialize(BA ba, String eventName) {
		innerInitialize(ba, eventName, new ProgressBar(ba.context, null, android.R.attr.progressBarStyleHorizontal));
	}

	public void setProgress(int progress) {
		getObject().setProgress(progress);
	}
}
