// This project's replacement for the B4A runtime class anywheresoftware.b4a.objects.ServiceHelper:
// its StarterHelper starts the starter service before an activity goes on with its start.
package anywheresoftware.b4a.objects;

import android.content.Intent;

import java.util.ArrayList;

import anywheresoftware.b4a.BA;

public class ServiceHelper {
	public static class StarterHelper {
		private static boolean started;
		private static final ArrayList<Runnable> waiting = new ArrayList<Runnable>();

		/** True when the starter already runs; else it is started, and waitForLayout runs once it has started. */
		public static boolean startFromActivity(BA processBA, Runnable waitForLayout, boolean unused) {
			if (started)
				return true;
			waiting.add(waitForLayout);
			processBA.context.startService(new Intent().setClassName(processBA.context, processBA.packageName + ".starter"));
			return false;
		}

		/** Called by the starter when its Service_Start has run. */
		public static void runWaitForLayouts() {
			started = true;
			for (Runnable r : waiting)
				BA.handler.post(r);
			waiting.clear();
		}
	}
}
