// This project's stand-in for B4A's BleManager2: a plain stand-in for the phone's Bluetooth LE radio
// and for the device at the other end of the link. App side: the members that the starter and main
// call, raising <event>_devicefound, _connected, _dataavailable, _rssiavailable and _disconnected on
// the module that initialised it; while it scans, the radio hears the advertised devices in turn,
// one report every 100 ms, as each device repeats its advertisement. Device side: the static
// members that a test or the start run calls to play the device. It makes up no replies.
package anywheresoftware.b4a.objects;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import anywheresoftware.b4a.BA;

public class BleManager2 implements Runnable {
	/** The phone's one radio: the manager that was initialised last. */
	private static BleManager2 radio;
	private BA ba;
	private String eventName;
	private int heard;
	private boolean connected;
	private String notifyService;
	private String notifyCharacteristic;
	private int rssi = -60;
	private final Map<String, String> advertised = new LinkedHashMap<String, String>();
	private final List<String> written = new ArrayList<String>();

	public void Initialize(BA ba, String eventName) {
		this.ba = ba;
		this.eventName = eventName.toLowerCase(BA.cul);
		radio = this;
	}

	/** The stand-in's devices advertise no services, so every one is reported. */
	public void Scan(List<String> serviceUUIDs) {
		StopScan();
		BA.handler.postDelayed(this, 100);
	}

	public void StopScan() {
		BA.handler.removeCallbacks(this);
	}

	/** The next advertisement that the scanning radio hears. */
	public void run() {
		BA.handler.postDelayed(this, 100);
		if (!advertised.isEmpty())
			found(new ArrayList<String>(advertised.keySet()).get(heard++ % advertised.size()));
	}

	/** Connects only to an advertised device. */
	public void Connect2(String id, boolean autoConnect) {
		if (connected || !advertised.containsKey(id))
			return;
		connected = true;
		// The real BleManager2 passes the services it discovered on the device here; this stub
		// always passes an empty list.
		raise("_connected", new ArrayList<Object>());
	}

	public void Disconnect() {
		if (!connected)
			return;
		connected = false;
		notifyService = null;
		raise("_disconnected");
	}

	public void ReadRemoteRssi() {
		if (connected)
			raise("_rssiavailable", true, (double) rssi);
	}

	public void SetNotify(String service, String characteristic, boolean notify) {
		if (connected) {
			notifyService = notify ? service : null;
			notifyCharacteristic = characteristic;
		}
	}

	public void WriteData(String service, String characteristic, byte[] data) {
		if (connected)
			written.add(new String(data, StandardCharsets.UTF_8));
	}

	private void found(String id) {
		// The empty map stands in for the advertising data, which the real BleManager2 fills from
		// each advertisement.
		raise("_devicefound", advertised.get(id), id, new HashMap<Object, Object>(), (double) rssi);
	}

	private void raise(String event, Object... params) {
		ba.raiseEventFromDifferentThread(this, null, 0, eventName + event, false, params);
	}

	// The device side.

	/** The device advertises, again and again: heard in turn whenever the app scans. */
	public static void advertise(String name, String id) {
		radio.advertised.put(id, name);
	}

	/** The device notifies text, reported only while the link is up and the app listens. */
	public static void send(String text) {
		if (!radio.connected || radio.notifyService == null)
			return;
		Map<Object, Object> characteristics = new HashMap<Object, Object>();
		characteristics.put(radio.notifyCharacteristic, text.getBytes(StandardCharsets.UTF_8));
		radio.raise("_dataavailable", radio.notifyService, characteristics);
	}

	public static void setRssi(int dBm) {
		radio.rssi = dBm;
	}

	/** The device goes out of range. */
	public static void dropLink() {
		radio.Disconnect();
	}

	/** What the app wrote to the device while connected, in order, as UTF-8 text. */
	public static List<String> written() {
		return radio.written;
	}
}
