// This project's replacement for the B4A runtime class anywheresoftware.b4a.objects.ActivityWrapper:
// the activity's root layout. LoadLayout inflates res/layout/<name lower-cased>.xml into it, puts
// each view with an id into the activity's field _<id> (a new wrapper of that field's type) and
// binds the view's events to the subs <id>_click, <id>_longclick, <id>_itemclick, <id>_valuechanged.
package anywheresoftware.b4a.objects;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.lang.reflect.Field;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class ActivityWrapper extends ViewWrapper<BALayout> {
	public ActivityWrapper(BA ba, String eventName) {
		reinitializeForShell(ba, eventName);
	}

	public void reinitializeForShell(BA ba, String eventName) {
		setObject(ba.vg);
	}

	public void LoadLayout(String layoutFile, BA ba) throws Exception {
		// B4A's LoadLayout loads a designer .bal file; this stub inflates an Android XML layout
		// resource instead.
		int id = ba.context.getResources().getIdentifier(layoutFile.toLowerCase(BA.cul), "layout", ba.context.getPackageName());
		View root = LayoutInflater.from(ba.context).inflate(id, getObject(), false);
		getObject().addView(root);
		bindViews(ba, root);
	}

	@SuppressWarnings("unchecked")
	private static void bindViews(BA ba, View view) throws Exception {
		if (view.getId() != View.NO_ID) {
			String name = view.getResources().getResourceEntryName(view.getId()).toLowerCase(BA.cul);
			try {
				Field field = ba.activity.getClass().getField("_" + name);
				ViewWrapper<View> wrapper = (ViewWrapper<View>) field.getType().getDeclaredConstructor().newInstance();
				wrapper.setObject(view);
				field.set(ba.activity, wrapper);
			} catch (NoSuchFieldException e) {
				// a view that the activity binds only by its events
			}
			bindEvents(ba, view, name);
		}
		if (view instanceof ViewGroup && !(view instanceof AdapterView))
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				bindViews(ba, ((ViewGroup) view).getChildAt(i));
	}

	public void RemoveAllViews() {
		getObject().removeAllViews();
	}

	public void setColor(int color) {
		getObject().setBackgroundColor(color);
	}
}
