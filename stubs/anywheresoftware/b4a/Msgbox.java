// This project's replacement for the B4A runtime class anywheresoftware.b4a.Msgbox: it keeps the
// message box that is open, so that a pausing activity can close it.
package anywheresoftware.b4a;

import android.app.Dialog;

public class Msgbox {
	public static boolean isDismissing;
	public static Dialog visible;

	public static void dismiss(boolean onPause) {
		if (visible != null) {
			isDismissing = true;
			visible.dismiss();
			visible = null;
		}
	}
}
