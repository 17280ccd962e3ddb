/*
 * Robolectric tests of the main screen: boot, the device search, the connection handshake and the
 * live messages after it. BleManager2's static helpers (advertise, send, setRssi, dropLink,
 * written) play the radio and the device. Time moves only when a helper calls idle, which advances
 * the main looper, so each wait is what lets main's sleeps, timers and posted events run. The
 * setup helpers build on one another: search boots and opens the scan, tapDevice taps the first
 * row, linkUp waits out the connect and sends CONNECTED, and connect adds the rest of the
 * handshake. ScreensTest imports these helpers too.
 */
package MASG.Proto;

import static MASG.Proto.Start.boot;
import static MASG.Proto.Start.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import anywheresoftware.b4a.objects.BleManager2;

/** The start, the search and the live link, with the stand-in playing the device. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
	/**
	 * The only row the list holds before any device is found; tapping it must do nothing.
	 */
	static final String PLACEHOLDER = "Searching for MAS-G's.....";

	/**
	 * Looks in whichever layout the current main has loaded, so an id from another screen gives
	 * null.
	 */
	static View view(int id) {
		return main.mostCurrent.findViewById(id);
	}

	/**
	 * The 20 ms of looper time lets work that the click posts, or short sleeps it starts, finish
	 * before the test reads the screen.
	 */
	static void click(int id) {
		view(id).performClick();
		idle(20);
	}

	static String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	static void shows(int id, String text, int color) {
		assertEquals(text, text(id));
		assertEquals(color, ((TextView) view(id)).getCurrentTextColor());
	}

	static Object item(int position) {
		return ((ListView) view(R.id.listview_connections)).getItemAtPosition(position);
	}

	/** The pixel of the image that an image view shows: each placeholder image is one solid colour. */
	static int pixel(View image) {
		// Needs a BitmapDrawable at least 2 by 2 pixels; any other drawable throws
		// ClassCastException here.
		return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap().getPixel(1, 1);
	}

	static String dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Gives "title: message", so a dialog with an empty title reads ": NO BASE"; null when no
		// dialog is open.
		return d == null || !d.isShowing() ? null : shadowOf(d).getTitle() + ": " + shadowOf(d).getMessage();
	}

	static void device(String... messages) {
		for (String m : messages) {
			BleManager2.send(m);
			// Idling 100 ms after each message lets what main does for one message finish before
			// the next arrives.
			idle(100);
		}
	}

	static int vibrations(long milliseconds) {
		Vibrator v = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		int count = 0;
		// Samples every 10 ms and counts only off-to-on changes, so one long buzz counts once. A
		// window of 300 ms takes 30 samples, and a vibration already running at the first sample
		// counts as well.
		for (boolean was = false; milliseconds > 0; milliseconds -= 10, idle(10)) {
			if (shadowOf(v).isVibrating() && !was)
				count++;
			was = shadowOf(v).isVibrating();
		}
		return count;
	}

	/** Boots with the location permission granted and opens the search, where the device advertises. */
	static void search() throws Exception {
		// The permission is granted before boot so the scan does not wait on a permission reply;
		// the device advertises only after the click, once the search screen is open.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		boot();
		click(R.id.image_status);
		BleManager2.advertise("MAS-G 7", "AA:07");
		idle(200);
	}

	/**
	 * Row 0 is then "MAS-G ID: AA:07", the only device advertised.
	 */
	static void tapDevice() throws Exception {
		search();
		((ListView) view(R.id.listview_connections)).performItemClick(null, 0, 0);
	}

	/** Connects until the device says CONNECTED, before its handshake messages. */
	static void linkUp() throws Exception {
		// The 3100 ms covers the wait before starter._connected turns true; only then does the
		// device's CONNECTED reply make sense.
		tapDevice();
		idle(3100);
		device("CONNECTED");
		idle(1000);
	}

	/** Connects and runs the device's side of the handshake. */
	static void connect() throws Exception {
		// The handshake messages in the order the device sends them, ending with MASGREADY.
		linkUp();
		device("BASESER,5", "FW,1.2", "SN,77", "AM,1", "LOCK,ON", "MASGREADY,1");
		idle(1000);
	}

	@Test
	public void startShowsSplashWarningThenHome() throws Exception {
		boot();
		assertEquals(Color.BLACK, ((ColorDrawable) main.mostCurrent.layout.getBackground()).getColor());
		assertEquals("GLOVES MUST BE\nUSED AT ALL TIMES:  WARNING", dialog());
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("I AGREE", warning.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		assertEquals(0xFFFB8C00, pixel(warning.findViewById(android.R.id.icon)));
		shows(R.id.label_status, "NOT CONNECTED", Color.RED);
		assertEquals(0xFFC62828, pixel(view(R.id.image_status)));
	}

	@Test
	public void searchAsksPermissionThenListsEachDeviceOnce() throws Exception {
		boot();
		BleManager2.advertise("MAS-G 12", "C4:12");
		BleManager2.advertise("MAS-G 34", "C4:34");
		BleManager2.advertise("Other", "BB:01");
		click(R.id.image_status);
		assertEquals(PLACEHOLDER, item(0));
		assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(main.mostCurrent).getLastRequestedPermission().requestedPermissions[0]);
		main.mostCurrent.onRequestPermissionsResult(1, new String[] {Manifest.permission.ACCESS_COARSE_LOCATION}, new int[] {0});
		idle(1000);
		assertEquals(2, ((ListView) view(R.id.listview_connections)).getCount());
		assertEquals("MAS-G ID: C4:12", item(0));
		assertEquals("MAS-G ID: C4:34", item(1));
	}

	@Test
	public void tappedDeviceIsTheOneConnected() throws Exception {
		search();
		BleManager2.advertise("MAS-G 8", "AA:08");
		idle(300);
		// Tap the listed device that the radio did not hear last.
		int other = item(0).equals(starter._masg_serial) ? 1 : 0;
		((ListView) view(R.id.listview_connections)).performItemClick(null, other, 0);
		assertEquals(((String) item(other)).substring(10), main._id);
	}

	@Test
	public void refusedPermissionStillStartsTheScan() throws Exception {
		boot();
		click(R.id.image_status);
		main.mostCurrent.onRequestPermissionsResult(1, new String[] {Manifest.permission.ACCESS_COARSE_LOCATION}, new int[] {-1});
		BleManager2.advertise("MAS-G 7", "AA:07");
		idle(200);
		assertEquals("MAS-G ID: AA:07", item(0));
	}

	@Test
	public void backArrowGoesHomeAndStopsTheScan() throws Exception {
		search();
		starter._new_serial = false;
		click(R.id.back_arrow);
		BleManager2.advertise("MAS-G 8", "AA:08");
		idle(200);
		assertEquals("NOT CONNECTED", text(R.id.label_status));
		assertFalse(starter._new_serial);
	}

	@Test
	public void itemClickIsIgnoredWhilePlaceholderShows() throws Exception {
		boot();
		click(R.id.image_status);
		((ListView) view(R.id.listview_connections)).performItemClick(null, 0, 0);
		idle(3100);
		assertEquals("", text(R.id.label_connecting));
	}

	@Test
	public void connectHandshakesUntilMasgReady() throws Exception {
		tapDevice();
		idle(20);
		shows(R.id.label_connecting, "CONNECTING...", Color.GREEN);
		assertEquals(View.VISIBLE, view(R.id.progressbar_connecting).getVisibility());
		ProgressBar progress = (ProgressBar) view(R.id.progressbar_connecting);
		idle(3100);
		assertTrue(starter._connected);
		device("CONNECTED");
		assertEquals(20, progress.getProgress());
		idle(2000);
		device("BASESER,5");
		assertEquals(40, progress.getProgress());
		idle(2000);
		assertEquals(Arrays.asList("BT_ON", "BT_ON"), BleManager2.written());
		device("FW,1.2", "SN,77", "AM,1", "LOCK,ON", "MASGREADY,1");
		assertEquals(100, progress.getProgress());
		shows(R.id.label_status, "CONNECTED", Color.BLUE);
		assertEquals(0xFF1E88E5, pixel(view(R.id.image_status)));
	}

	@Test
	public void watchdogReopensTheSearchAfterTenSeconds() throws Exception {
		tapDevice();
		idle(10100);
		assertEquals("CONNECTION: ERROR", dialog());
		idle(100);
		assertEquals("MAS-G ID: AA:07", item(0));
	}

	@Test
	public void liveStatusShowsVoltageChargingAlertsAndOff() throws Exception {
		connect();
		device("BV,3.9");
		assertEquals("3.9", text(R.id.label_status));
		device("BVC,4.1");
		assertEquals("Charging 4.1", text(R.id.label_status));
		assertEquals(0xFFFFB300, pixel(view(R.id.image_status)));
		BleManager2.send("DET,2");
		assertEquals(1, vibrations(300));
		assertEquals("ALERT: Shock", dialog());
		device("OFF,1");
		assertEquals("NOT CONNECTED", text(R.id.label_status));
	}

	@Test
	public void repeatedMessageIsDropped() throws Exception {
		connect();
		device("BV,3.9");
		click(R.id.imageview1);
		click(R.id.back_stat);
		device("BV,3.9");
		assertEquals("CONNECTED", text(R.id.label_status));
	}

	@Test
	public void detonationAlertsOnceUntilReset() throws Exception {
		connect();
		device("DET,2", "DET,3");
		assertEquals("ALERT: Shock", dialog());
		device("OFF,1", "CONNECTED");
		device("MASGREADY,1", "DET,3");
		assertEquals("ALERT: Trip", dialog());
	}

	@Test
	public void pingShowsSignalLevel() throws Exception {
		connect();
		BleManager2.setRssi(-90);
		idle(1100);
		shows(R.id.label_rssi, "12", Color.GREEN);
		assertEquals(24, ((ProgressBar) view(R.id.progressbar_signal)).getProgress());
	}

	@Test
	public void signalBandsAndColours() throws Exception {
		connect();
		BleManager2.setRssi(-110);
		assertTrue(vibrations(1100) > 0);
		int[][] bands = {{-110, 0, Color.GREEN}, {-100, 2, Color.RED}, {-93, 9, Color.YELLOW}, {-92, 10, Color.GREEN}};
		for (int[] band : bands) {
			BleManager2.setRssi(band[0]);
			idle(1600);
			shows(R.id.label_rssi, String.valueOf(band[1]), band[2]);
		}
	}

	@Test
	public void linkLossShowsNoSignalAndVibratesThreeTimes() throws Exception {
		connect();
		BleManager2.dropLink();
		assertEquals(3, vibrations(1000));
		shows(R.id.label_rssi, "No Signal", Color.RED);
		assertEquals("NOT CONNECTED", text(R.id.label_status));
	}

	@Test
	public void longPressResetsTheLink() throws Exception {
		connect();
		view(R.id.image_status).performLongClick();
		idle(100);
		assertEquals("BT_RESET", BleManager2.written().get(BleManager2.written().size() - 1));
		assertFalse(starter._connected);
		assertEquals("NOT CONNECTED", text(R.id.label_status));
	}

	@Test
	public void disconnectButtonDropsTheLink() throws Exception {
		tapDevice();
		idle(3100);
		click(R.id.btnDisconnect);
		assertFalse(starter._connected);
	}
}
