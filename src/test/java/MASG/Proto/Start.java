/*
 * Boots the app under Robolectric the way a fresh process would, and prints the visible screen as
 * text; boot and idle are also the base of MainTest and ScreensTest. boot resets the static fields
 * that would otherwise carry one test's process state into the next. It then builds main, creates
 * and starts the starter service from the intent main left pending, and runs the clock one second
 * past the splash. screen and views describe the latest open dialog and each visible view with an
 * id in the loaded layout.
 */
package MASG.Proto;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import anywheresoftware.b4a.objects.ServiceHelper;

/** Starts the app under Robolectric as Android would and prints what the screen shows: mvn -q test -Dtest=Start */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		boot();
		System.out.print(screen());
	}

	/** A new process: launch main, create the starter service that it asks for, run past the splash. */
	static main boot() throws Exception {
		// Each row is class, field and the value a new process starts with; without the reset, a
		// second boot would skip the first-run setup that main and starter do only once.
		for (Object[] f : new Object[][] {{main.class, "processBA", null}, {main.class, "mostCurrent", null}, {main.class, "isFirst", true},
				{main.class, "processGlobalsRun", false}, {main.class, "previousOne", null}, {starter.class, "processBA", null},
				{ServiceHelper.StarterHelper.class, "started", false}}) {
			Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
			field.setAccessible(true);
			field.set(null, f[2]);
		}
		// main must be built first: its start leaves the service intent that getNextStartedService
		// takes, and the starter's onStartCommand then lets main finish its own start.
		main activity = Robolectric.buildActivity(main.class).setup().get();
		Robolectric.buildService(starter.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
		idle(1000);
		return activity;
	}

	static void idle(long milliseconds) {
		// Runs every task that BA.handler posts or delays to fall within the window, since that
		// handler is on the main looper.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milliseconds));
	}

	/** The open dialog, then each view of the loaded layout that has an id. */
	static String screen() {
		StringBuilder s = new StringBuilder();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			s.append("dialog: title \"").append(shadowOf(dialog).getTitle()).append("\", message \"").append(shadowOf(dialog).getMessage()).append('"');
			// Buttons are listed in positive, neutral, negative order, and hidden ones are
			// skipped.
			for (int b : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE})
				if (dialog.getButton(b).getVisibility() == View.VISIBLE)
					s.append(", button \"").append(dialog.getButton(b).getText()).append('"');
			s.append('\n');
		}
		views(main.mostCurrent.layout, s);
		return s.toString();
	}

	private static void views(View v, StringBuilder s) {
		// Children are walked even when their parent is hidden or has no id. The colour drops its
		// alpha, so 0xFFFF0000 prints "#FF0000".
		if (v.getId() != View.NO_ID && v.getVisibility() == View.VISIBLE) {
			s.append(v.getResources().getResourceEntryName(v.getId())).append(": ").append(v.getClass().getSimpleName());
			if (v instanceof TextView)
				s.append(" \"").append(((TextView) v).getText()).append("\" ").append(String.format("#%06X", ((TextView) v).getCurrentTextColor() & 0xFFFFFF));
			if (v instanceof ImageView && ((ImageView) v).getDrawable() != null)
				s.append(" image ").append(((ImageView) v).getDrawable().getIntrinsicWidth()).append("px");
			s.append('\n');
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				views(((ViewGroup) v).getChildAt(i), s);
	}
}
