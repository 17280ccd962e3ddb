// This project's replacement for the B4A runtime class anywheresoftware.b4a.objects.EditTextWrapper:
// an EditText.
package anywheresoftware.b4a.objects;

import android.widget.EditText;

public class EditTextWrapper extends ViewWrapper<EditText> {
}
