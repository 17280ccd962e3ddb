// This project's replacement for the B4A runtime class anywheresoftware.b4a.objects.ListViewWrapper:
// a ListView of single lines, whose item clicks raise <event>_itemclick(position, value).
package anywheresoftware.b4a.objects;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class ListViewWrapper extends ViewWrapper<ListView> {
	@SuppressWarnings("unchecked")
	private ArrayAdapter<Object> items() {
		ListView list = getObject();
		if (list.getAdapter() == null)
			list.setAdapter(new ArrayAdapter<Object>(list.getContext(), android.R.layout.simple_list_item_1, new ArrayList<Object>()));
		return (ArrayAdapter<Object>) list.getAdapter();
	}

	public void AddSingleLine(CharSequence text) {
		items().add(text);
	}

	public Object GetItem(int index) {
		return items().getItem(index);
	}

	public int getSize() {
		return items().getCount();
	}

	public void RemoveAt(int index) {
		items().remove(GetItem(index));
	}
}
