/*
 * Background service that owns the process's Bluetooth LE link and the state it shares with main
 * through public static fields. On its first creation it builds the process BA. That BA maps each
 * static method whose name starts with an underscore to an event name without it, so
 * raiseEvent("service_create") reaches _service_create and the manager's events reach the
 * _manager_* methods, since the manager is initialized with the prefix "manager". _process_globals
 * has to run before service_create, because _service_create calls Initialize on the _manager that
 * _process_globals creates. Found devices, link state and signal strength land in the static
 * fields, and each received value is passed on to main's NewMessage.
 */
package MASG.Proto;

import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ServiceHelper;

public class starter extends android.app.Service {
	public static starter mostCurrent;
	public static BA processBA;
    public static Class<?> getObject() {
		return starter.class;
	}
	@Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // processBA is static, so a re-created service in the same process keeps the BA and its
        // sub table, while mostCurrent is replaced every time.
        if (processBA == null) {
		    processBA = new BA(this, null, null, "MASG.Proto", "MASG.Proto.starter");
            processBA.loadHtSubs(this.getClass());
        }
        main.initializeProcessGlobals();
        BA.LogInfo("** Service (starter) Create **");
        processBA.raiseEvent(null, "service_create");
    }
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        BA.LogInfo("** Service (starter) Start **");
        processBA.raiseEvent(null, "service_start", intent);
        // The activity that started this service goes on with its own start only now.
        ServiceHelper.StarterHelper.runWaitForLayouts();
		// START_NOT_STICKY: if Android kills the process, the service is not restarted until
		// something starts it again.
		return android.app.Service.START_NOT_STICKY;
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
public anywheresoftware.b4a.keywords.Common __c = null;
public static anywheresoftware.b4a.objects.BleManager2 _manager = null;
public static anywheresoftware.b4a.objects.RuntimePermissions _rp = null;
public static boolean _connected = false;
public static boolean _new_serial = false;
public static String _masg_serial = "";
public static double _rssi_global = 0;
public static String _serial_service = "";
public static String _serial_characteristic = "";
/**
 * Only asks the manager to drop the link; _connected turns false later, when the
 * manager_disconnected event arrives.
 */
public static String  _disconnect() throws Exception{
_manager.Disconnect();
return "";
}
public static String  _manager_connected(java.util.List<Object> _services) throws Exception{
_connected = Common.True;
// The device's replies arrive as notifications on the serial characteristic.
_manager.SetNotify(_serial_service,_serial_characteristic,Common.True);
return "";
}
public static String  _manager_dataavailable(String _serviceid,java.util.Map<Object,Object> _characteristics) throws Exception{
// Each characteristic value in the map goes to main's NewMessage as a call of its own, in the
// map's iteration order.
for (Object _value : _characteristics.values()) {
Common.CallSubNew2(processBA,main.getObject(),"NewMessage",_value);
 }
return "";
}
public static String  _manager_devicefound(String _name,String _id,java.util.Map<Object,Object> _advertisingdata,double _rssi) throws Exception{
// main lists the serial and connects to the id that follows "MAS-G ID: ".
if (_name.startsWith("MAS-G")) { 
// Example: name "MAS-G 7" with id "AA:07" gives "MAS-G ID: AA:07". A later match overwrites it,
// names without the prefix change nothing, and _new_serial stays true until other code clears it.
_masg_serial = "MAS-G ID: "+_id;
_new_serial = Common.True;
 };
return "";
}
public static String  _manager_disconnected() throws Exception{
_connected = Common.False;
return "";
}
public static String  _manager_rssiavailable(boolean _success,double _rssi) throws Exception{
// A failed reading leaves the last good value in _rssi_global.
if (_success) { 
_rssi_global = _rssi;
 };
return "";
}
public static String  _process_globals() throws Exception{
_manager = new anywheresoftware.b4a.objects.BleManager2();
_rp = new anywheresoftware.b4a.objects.RuntimePermissions();
_connected = false;
_new_serial = false;
_masg_serial = "";
_rssi_global = 0;
// Both are full 128-bit UUIDs on the Bluetooth base UUID; notifications, reads and writes all use
// this one characteristic.
_serial_service = "0000ffe0-0000-1000-8000-00805f9b34fb";
_serial_characteristic = "0000ffe1-0000-1000-8000-00805f9b34fb";
return "";
}
public static String  _sendmessage(byte[] _data) throws Exception{
_manager.WriteData(_serial_service,_serial_characteristic,_data);
return "";
}
public static String  _service_create() throws Exception{
_manager.Initialize(processBA,"manager");
return "";
}
public static String  _service_start(Intent _startingintent) throws Exception{
return "";
}
public static String  _startscan() throws Exception{
// A null list sets no service filter, so every advertiser is reported and _manager_devicefound
// does the name filtering.
_manager.Scan(null);
return "";
}
}
