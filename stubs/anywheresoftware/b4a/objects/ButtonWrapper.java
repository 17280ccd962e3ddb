// This project's replacement for the B4A runtime class anywheresoftware.b4a.objects.ButtonWrapper: a
// Button.
package anywheresoftware.b4a.objects;

import android.widget.Button;

public class ButtonWrapper extends ViewWrapper<Button> {
}
