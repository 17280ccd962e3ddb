// This project's replacement for the B4A runtime interface anywheresoftware.b4a.B4AActivity: it
// marks an activity module.
package anywheresoftware.b4a;

public interface B4AActivity {
}
