// This project's replacement for the B4A runtime class anywheresoftware.b4a.objects.ViewWrapper: a
// wrapper of one view, and the binding of a view to its event subs.
package anywheresoftware.b4a.objects;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class ViewWrapper<T extends View> extends AbsObjectWrapper<T> {
	public static int lastId;

	protected void innerInitialize(BA ba, String eventName, T view) {
		setObject(view);
		bindEvents(ba, view, eventName.toLowerCase(BA.cul));
	}

	public void setEnabled(boolean enabled) {
		getObject().setEnabled(enabled);
	}

	public void setVisible(boolean visible) {
		// A hidden view here is only made invisible, so it keeps its space in the layout, unlike
		// B4A, whose Visible = False sets View.GONE, so that the view takes no space.
		getObject().setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/** Raises event_click, event_longclick, event_itemclick and event_valuechanged where such a sub exists. */
	static void bindEvents(final BA ba, final View view, final String event) {
		if (ba.subExists(event + "_click"))
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ba.raiseEvent(view, event + "_click");
				}
			});
		if (ba.subExists(event + "_longclick"))
			view.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					ba.raiseEvent(view, event + "_longclick");
					return true;
				}
			});
		if (view instanceof ListView && ba.subExists(event + "_itemclick"))
			((ListView) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					ba.raiseEvent(view, event + "_itemclick", position, parent.getItemAtPosition(position));
				}
			});
		if (view instanceof SeekBar && ba.subExists(event + "_valuechanged"))
			((SeekBar) view).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					ba.raiseEvent(view, event + "_valuechanged", progress, fromUser);
				}

				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
	}
}
