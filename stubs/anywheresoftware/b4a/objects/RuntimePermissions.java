// This project's replacement for the B4A runtime class anywheresoftware.b4a.objects.RuntimePermissions:
// checks a dangerous permission and asks the user for it, raising activity_permissionresult.
package anywheresoftware.b4a.objects;

import android.content.pm.PackageManager;

import anywheresoftware.b4a.BA;

public class RuntimePermissions {
	/** A granted permission raises activity_permissionresult(permission, True) once the caller waits for it; else the activity asks the user and its onRequestPermissionsResult raises the answer. */
	public void CheckAndRequest(BA ba, String permission) {
		if (ba.context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)
			ba.raiseEventFromDifferentThread(null, null, 0, "activity_permissionresult", true, new Object[] {permission, true});
		else
			ba.sharedProcessBA.activityBA.get().activity.requestPermissions(new String[] {permission}, 1);
	}
}
