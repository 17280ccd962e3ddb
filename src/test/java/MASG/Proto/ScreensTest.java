/*
 * Robolectric tests of the status, settings and control screens, opened from a connected main
 * through imageview1, imageview3 and imageview2 in that order. Messages go in through
 * MainTest.device, and outgoing commands are checked against BleManager2.written. Most tests start
 * from MainTest.connect, so the handshake values (BASESER,5, FW,1.2, SN,77, AM,1, LOCK,ON) are
 * what the screens show first. Settings tests go through openSettings, which clears the write log
 * after the screen's opening queries. A test's checks on written() then see only the commands its
 * own clicks and messages cause.
 */
package MASG.Proto;

import static MASG.Proto.MainTest.click;
import static MASG.Proto.MainTest.connect;
import static MASG.Proto.MainTest.device;
import static MASG.Proto.MainTest.dialog;
import static MASG.Proto.MainTest.linkUp;
import static MASG.Proto.MainTest.pixel;
import static MASG.Proto.MainTest.shows;
import static MASG.Proto.MainTest.text;
import static MASG.Proto.MainTest.view;
import static MASG.Proto.Start.boot;
import static MASG.Proto.Start.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import anywheresoftware.b4a.objects.BleManager2;

/** The status, settings and control screens, with the stand-in playing a connected device. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	static List<String> written() {
		return BleManager2.written();
	}

	/**
	 * Throws IndexOutOfBoundsException when nothing has been written.
	 */
	static String last() {
		return written().get(written().size() - 1);
	}

	static int bar(int id) {
		return ((SeekBar) view(id)).getProgress();
	}

	static void openSettings() throws Exception {
		connect();
		click(R.id.imageview3);
		// 800 ms lets the three opening queries go out before the log is cleared.
		idle(800);
		written().clear();
	}

	@Test
	public void statusScreenShowsTheDeviceFacts() throws Exception {
		connect();
		click(R.id.imageview1);
		idle(300);
		assertEquals(Arrays.asList("0.0.0.1", "1.2", "77", "5", "0.00V"), Arrays.asList(text(R.id.label_sw_r), text(R.id.label_fw_r),
				text(R.id.label_sn_r), text(R.id.label_baseser), text(R.id.label_bv_r)));
		shows(R.id.label_cl_r, "On", Color.GREEN);
		shows(R.id.label_stat_not_connected, "CONNECTED", Color.BLUE);
		click(R.id.back_stat);
		assertEquals("CONNECTED", text(R.id.label_status));
	}

	@Test
	public void baseSerialOfOneShowsNoBaseAndOpensNoControl() throws Exception {
		linkUp();
		device("MASGREADY,1");
		click(R.id.imageview2);
		assertEquals(": NO BASE", dialog());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		device("BASESER,1");
		click(R.id.imageview1);
		idle(300);
		assertEquals("No Base", text(R.id.label_baseser));
		click(R.id.back_stat);
		click(R.id.imageview2);
		assertEquals(": NO BASE", dialog());
		assertNull(view(R.id.display));
	}

	@Test
	public void controlScreenNeedsTheLink() throws Exception {
		boot();
		click(R.id.imageview2);
		assertEquals(": NOT CONNECTED", dialog());
	}

	@Test
	public void settingsScreenQueriesTheDeviceAndShowsItsReplies() throws Exception {
		connect();
		written().clear();
		click(R.id.imageview3);
		idle(800);
		assertEquals(Arrays.asList("BRIGHTNESS?", "SS?", "AM?"), written());
		assertEquals("On", text(R.id.label_set_clk));
		assertEquals("CONNECTED", text(R.id.label_set_not_connected));
		device("BRIGHTNESS,40", "SS,40", "AM,0");
		assertEquals(40, bar(R.id.seekbar_brightness));
		assertEquals("40", text(R.id.label_brightness));
		assertEquals(102, bar(R.id.seekbar_shock));
		assertEquals("40", text(R.id.label_shock));
		shows(R.id.label_am, "Off", Color.RED);
		click(R.id.back_set);
		assertEquals("CONNECTED", text(R.id.label_status));
	}

	@Test
	public void brightnessButtonsSetTheBarAndSendIt() throws Exception {
		openSettings();
		// Order matters: down and up step from the value before, so 255 becomes 254, and 0 becomes
		// 1.
		int[][] buttons = {{R.id.button_b_full, 255}, {R.id.button_b_down, 254}, {R.id.button_b_off, 0}, {R.id.button_b_up, 1}, {R.id.button_mid, 50}, {R.id.button_b_low, 5}};
		for (int[] b : buttons) {
			click(b[0]);
			idle(150);
			assertEquals("BRIGHTNESS," + b[1], last());
		}
	}

	@Test
	public void shockButtonsMoveTheBarByThree() throws Exception {
		openSettings();
		device("SS,40");
		click(R.id.button_shock_up);
		idle(150);
		assertEquals(105, bar(R.id.seekbar_shock));
		assertEquals("SS,41", last());
		click(R.id.button_shock_dn);
		idle(150);
		assertEquals("SS,40", last());
	}

	@Test
	public void shockScalesBothWaysAndAnEqualValueSendsNothing() throws Exception {
		openSettings();
		device("SS,40");
		idle(150);
		assertEquals(102, bar(R.id.seekbar_shock));
		assertEquals(Collections.emptyList(), written());
		((SeekBar) view(R.id.seekbar_shock)).setProgress(99);
		idle(150);
		assertEquals(Arrays.asList("SS,39"), written());
	}

	@Test
	public void autoModeSendsTheOppositeThenAsks() throws Exception {
		openSettings();
		click(R.id.button_am);
		assertEquals(View.INVISIBLE, view(R.id.button_am).getVisibility());
		idle(250);
		assertEquals(Arrays.asList("AM,0", "AM?"), written());
		device("AM,0");
		assertEquals("Off", text(R.id.label_am));
		assertEquals(View.VISIBLE, view(R.id.button_am).getVisibility());
	}

	@Test
	public void chargeLockSendsTheOppositeThenAsks() throws Exception {
		openSettings();
		click(R.id.button_clk);
		idle(250);
		assertEquals(Arrays.asList("LOCK,0", "LOCK?"), written());
		device("LOCK,OFF");
		shows(R.id.label_set_clk, "Off", Color.RED);
	}

	@Test
	public void controlScreenAsksTheModeAndShowsLedDigits() throws Exception {
		connect();
		click(R.id.imageview2);
		assertEquals("MODE?", last());
		device("LED,3");
		assertEquals(0xFF99FF32, pixel(view(R.id.display)));
		click(R.id.back);
		assertEquals("CONNECTED", text(R.id.label_status));
	}

	@Test
	public void controlCommandsAndCountdown() throws Exception {
		connect();
		click(R.id.imageview2);
		written().clear();
		for (int id : new int[] {R.id.grenade, R.id.shock, R.id.trip, R.id.clock})
			click(id);
		view(R.id.button).performLongClick();
		assertEquals(Arrays.asList("SM,1", "SM,2", "SM,3", "SEC", "COUNTDOWN"), written());
		assertEquals(": COUNTDOWN", dialog());
	}

	@Test
	public void noControlCommandWhileCharging() throws Exception {
		connect();
		click(R.id.imageview2);
		device("BVC,4.1");
		written().clear();
		for (int id : new int[] {R.id.grenade, R.id.shock, R.id.trip, R.id.clock})
			click(id);
		view(R.id.button).performLongClick();
		idle(100);
		assertEquals(Collections.emptyList(), written());
	}
}
