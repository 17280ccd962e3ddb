// This project's replacement for the B4A runtime class anywheresoftware.b4a.AbsObjectWrapper: a
// wrapper that holds one Android object.
package anywheresoftware.b4a;

public class AbsObjectWrapper<T> {
	private T object;

	public T getObject() {
		return object;
	}

	public void setObject(T object) {
		this.object = object;
	}
}
