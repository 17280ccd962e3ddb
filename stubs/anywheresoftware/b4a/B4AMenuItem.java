// This project's replacement for the B4A runtime class anywheresoftware.b4a.B4AMenuItem: an item
// that an activity adds to its options menu.
package anywheresoftware.b4a;

import android.graphics.drawable.Drawable;

public class B4AMenuItem {
	public String title;
	public Drawable drawable;
	public String eventName;
	public boolean addToBar;
}
