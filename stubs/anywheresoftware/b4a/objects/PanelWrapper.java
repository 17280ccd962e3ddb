// This project's replacement for the B4A runtime class anywheresoftware.b4a.objects.PanelWrapper: a
// view group.
package anywheresoftware.b4a.objects;

import android.view.ViewGroup;

public class PanelWrapper extends ViewWrapper<ViewGroup> {
}
