/*
 * Runs the app's single screen, which controls a remote device through the starter service. It
 * turns Android activity callbacks into events for the BA runtime. processBA lives for the whole
 * process, while activityBA is rebuilt for each instance. The static handlers then swap layouts
 * (splash, MASGHOME, CONNECT, STAT, SET, CONTROL) and send text commands through the starter's
 * SendMessage sub. They also parse incoming "KEY,value" messages in _newmessage. Static flags such
 * as _stream, _charging, _am and _chargelock are shared with every handler. A chain of timers
 * drives connecting, pinging, debounced slider sends and one-shot screen refreshes.
 */
package MASG.Proto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.phone.Phone;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Every handler below is static and reaches views through mostCurrent, so view access assumes an
 * instance has been created and is not paused.
 */
public class main extends Activity implements B4AActivity{
	/**
	 * The instance that is currently in front. It is set in onCreate and onResume and cleared in
	 * onPause, and it stays null while no instance is resumed.
	 */
	public static main mostCurrent;
	/**
	 * Stops WaitForLayout from calling afterFirstLayout more than once. onCreate resets it to
	 * false so each new instance gets its own first layout pass.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create event is raised in this process. It is passed as
	 * FirstTime, so the one-time setup in _activity_create runs once per process and not on each
	 * recreation.
	 */
	static boolean isFirst = true;
    /**
     * Makes initializeProcessGlobals a one-shot, so the timers and the SoundPool are built once
     * per process.
     */
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Process-wide runtime, created by the first onCreate and kept across activity recreation. All
	 * events and timers are raised through it.
	 */
	public static BA processBA;
	/**
	 * Per-instance runtime bound to this instance's layout. It is built in afterFirstLayout and is
	 * null before that.
	 */
	BA activityBA;
    ActivityWrapper _activity;
    java.util.ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = true;
	public static final boolean includeTitle = false;
    /**
     * Weak link to an instance that paused without finishing. The next onCreate finishes it if it
     * is still alive and is a different object.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * Cached result of the activity_keypress existence lookup. It is null until the first key
     * press and is then reused for every later one.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
    
	 @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		mostCurrent = this; 
        // The first creation in the process builds processBA and sets the display scale. Later
        // creations instead finish any older instance left behind in previousOne.
        if (processBA == null) { 
		    processBA = new BA(this.getApplicationContext(), null, null, "MASG.Proto", "MASG.Proto.main");
			processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
		    
        }
        else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (main).");
				p.finish();
			}
		}
        // The runtime is kept marked as paused until afterFirstLayout raises activity_resume for
        // this instance.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
		// Android only accepts requestFeature before content is set, so this has to come before
		// setContentView below.
		if (!includeTitle) { 
            this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        if (fullScreen) 
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
        			WindowManager.LayoutParams.FLAG_FULLSCREEN);   
        
		
        // Drops the link to the previous instance's activityBA, so nothing reaches it until
        // afterFirstLayout publishes the new one.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		// Re-armed on every creation so that WaitForLayout proceeds for this instance.
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // The layout poll is posted here, 5 ms later, only when startFromActivity returns true.
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Polls every 5 ms until the layout has a nonzero width. It then writes the measured height
	 * and width into the layout params and runs afterFirstLayout once. It stops early if
	 * afterFirstLayout already ran or no instance is current.
	 */
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
            
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			// The measured size is written back as explicit params before afterFirstLayout loads
			// any layout into the view.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * The order matters here. It builds activityBA, then publishes it, then wraps the activity.
	 * Next come the process globals (once per process) and the per-instance globals. Only then are
	 * activity_create and activity_resume raised, so the handlers find initialized timers and
	 * fresh view wrappers.
	 */
	private void afterFirstLayout() {
        // The posted poll can run after another instance has become current. In that case this one
        // does nothing.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "MASG.Proto", "MASG.Proto.main");
        
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        // The view id counter restarts from zero for each new activity runtime.
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "MASG.Proto.main", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        // Process globals must exist first, because _activity_create calls Initialize on timers
        // and the SoundPool that _process_globals creates.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (main) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		// Cleared after the first create event, so a later recreation (for example after rotation)
		// skips the FirstTime block.
		isFirst = false;
		// A handler run during activity_create may have let another instance become current. If
		// so, resume is not raised for this one.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (main) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // On API 11 and later the options menu is rebuilt through reflection, so items added
        // during activity_create appear.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			try {
				Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Items are kept in the order they are added. The same item added twice appears twice in the
	 * menu.
	 */
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	/**
	 * The home button is enabled only when an activity_actionbarhomeclick handler exists. A hook
	 * that returns true takes over the menu entirely. Returning false when there are no items
	 * means Android shows no menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
                if (processBA.subExists("activity_actionbarhomeclick")) {
                    Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    		getClass().getMethod("getActionBar").invoke(this), true);
                }
            } catch (Exception e) {
            e.printStackTrace();
            }
		if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
			return true;
		if (menuItems == null)
			return false;
		for (B4AMenuItem bmi : menuItems) {
			android.view.MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				try {
                    // Only items flagged addToBar are shown in the action bar, and only when there
                    // is room.
                    if (bmi.addToBar) {
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The event name is lower-cased with the runtime's locale, so a click raises
			// "<name>_click" in lower case.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}	
 @Override
 public boolean onOptionsItemSelected(android.view.MenuItem item) {
    // The action bar home item is routed to the activity_actionbarhomeclick event.
    if (item.getItemId() == android.R.id.home) {
        processBA.raiseEvent(null, "activity_actionbarhomeclick");
        return true;
    }
    else
        return super.onOptionsItemSelected(item); 
}
 @Override
public boolean onPrepareOptionsMenu(android.view.Menu menu) {
    // The hook's result is ignored and the method returns true, so the menu is always shown.
    super.onPrepareOptionsMenu(menu);
    processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
    return true;
    
}
 protected void onStart() {
    super.onStart();
    processBA.runHook("onstart", this, null);
}
 protected void onStop() {
    super.onStop();
    processBA.runHook("onstop", this, null);
}
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       // The event is raised only when a handler for it exists, which avoids a dispatch on every
       // focus change.
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	/**
	 * Raises "<eventName>_click" with the menu item's title as the sender, and always reports the
	 * click as handled.
	 */
	private class B4AMenuItemsClickListener implements android.view.MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		public boolean onMenuItemClick(android.view.MenuItem item) {
			processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    public static Class<?> getObject() {
		return main.class;
	}
	/**
	 * The order is: hook first, then the cached check for an activity_keypress handler. Back on
	 * API 18 and later is deferred through the handler. Other keys are handled synchronously, and
	 * a true result consumes the key. With no handler, false is returned and the platform default
	 * runs.
	 */
	private Boolean onKeyDownHandler(int keyCode, KeyEvent event) {
		if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
			return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			// Back is posted, not handled inline, and is reported as consumed at once. Whether the
			// activity finishes is decided later in runDirectly.
			if (keyCode == KeyEvent.KEYCODE_BACK &&
					android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
				HandleKeyDelayed hke = new HandleKeyDelayed();
				hke.kc = keyCode;
				BA.handler.post(hke);
				return true;
			}
			else {
				boolean res = new HandleKeyDelayed().runDirectly(keyCode);
				if (res)
					return true;
			}
		}
		return false;

	}
	/**
	 * Raises activity_keypress with the key code. A null or true result means handled. A false
	 * result for Back calls finish. Any other key with a false result returns false, so onKeyDown
	 * falls through to super.
	 */
	private class HandleKeyDelayed implements Runnable {
		int kc;
		public void run() {
			runDirectly(kc);
		}
		public boolean runDirectly(int keyCode) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			// A handler that returns nothing yields null, which counts as handled. Back therefore
			// closes only when the handler explicitly returns false.
			if (res == null || res == true) {
                return true;
            }
            else if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				return true;
			}
            return false;
		}
		
	}
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
		if (onKeyDownHandler(keyCode, event))
			return true;
		else
			return super.onKeyDown(keyCode, event);
	}
    /**
     * Same flow as key down, with no special case for Back. A null or true result from
     * activity_keyup consumes the key.
     */
    @Override 
	public boolean onKeyUp(int keyCode, KeyEvent event)  {
        if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
		// Replaces the stored intent, so later getIntent calls see the newest one.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    /**
     * Returns early when afterFirstLayout never ran (_activity is null) or when another instance
     * is current. Otherwise it dismisses any message box and raises activity_pause, passing
     * isFinishing as UserClosed. It then marks the runtime paused and clears mostCurrent.
     */
    @Override 
	public void onPause() {
		super.onPause();
        if (_activity == null)
            return;
		if (this != mostCurrent)
			return;
		anywheresoftware.b4a.Msgbox.dismiss(true);
        BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        mostCurrent = null;
        // Only an instance that is paused but not finishing is remembered, so the next onCreate
        // can finish it.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}
	@Override
	public void onDestroy() {
        super.onDestroy();
		// Clears the link whichever instance it points to.
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    /**
     * On recreation (activityBA already built), activity_resume is posted so it runs after
     * onResume returns. On the first creation, afterFirstLayout raises resume instead.
     */
    @Override 
	public void onResume() {
		super.onResume();
		mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (activityBA != null) { 
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    /**
     * Holds only a weak link to its activity. Resume is skipped if that activity is no longer the
     * current one when the message runs.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
            if (mostCurrent == null || mostCurrent != activity.get())
                return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (main) Resume **");
		    if (mostCurrent != null)
                processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	    Intent data) {
        // The runtime gets the full result including data. The hook receives only the request and
        // result codes.
        processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	/**
	 * Raises the globals event, which runs _globals to reset the per-instance fields and create
	 * fresh view wrappers.
	 */
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	
    }
	/**
	 * grantResults is read at the same index as permissions. Each pair arrives as (permission,
	 * granted), and the Wait For in ResumableSub_Scan reads them as result[0] and result[1].
	 */
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		for (int i = 0;i < permissions.length;i++) {
			// One event is raised per permission, in the order they were requested.
			Object[] o = new Object[] {permissions[i], grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED};
			processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
		}
	}
    /**
     * True exactly while mostCurrent is set, that is, from onCreate or onResume until onPause.
     */
    public static boolean isAnyActivityVisible() {
        boolean vis = false;
        vis = vis | (mostCurrent != null);
        return vis;
    }
    
public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * The view wrapper fields below are replaced with new, unbound wrappers in _globals each time the
 * activity is created.
 */
public anywheresoftware.b4a.objects.ImageViewWrapper _display = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _back_arrow = null;
public anywheresoftware.b4a.objects.EditTextWrapper _txtlogs = null;
public anywheresoftware.b4a.objects.ListViewWrapper _listview_connections = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _image_status = null;
public anywheresoftware.b4a.objects.LabelWrapper _label_status = null;
public anywheresoftware.b4a.objects.LabelWrapper _label_connecting = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _shock = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _imageview1 = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _back_stat = null;
public anywheresoftware.b4a.objects.PanelWrapper _panel_stat = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _back_set = null;
public anywheresoftware.b4a.objects.PanelWrapper _panel_set = null;
public anywheresoftware.b4a.objects.LabelWrapper _label_sw_r = null;
public anywheresoftware.b4a.objects.LabelWrapper _label_fw_r = null;
public anywheresoftware.b4a.objects.LabelWrapper _label_cl_r = null;
public anywheresoftware.b4a.objects.LabelWrapper _label_bv_r = null;
public anywheresoftware.b4a.objects.LabelWrapper _label_sn_r = null;
public anywheresoftware.b4a.objects.LabelWrapper _label1 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button_clk = null;
public anywheresoftware.b4a.objects.LabelWrapper _label_set_clk = null;
public anywheresoftware.b4a.objects.SeekBarWrapper _seekbar_brightness = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button_b_off = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button_b_low = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button_mid = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button_b_full = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button_b_down = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button_b_up = null;
public anywheresoftware.b4a.objects.LabelWrapper _label_brightness = null;
public anywheresoftware.b4a.objects.LabelWrapper _label_rssi = null;
/**
 * Static objects from here on (the SoundPool and the timers) are created once per process in
 * _process_globals and survive recreation.
 */
public static anywheresoftware.b4a.audio.SoundPoolWrapper _sp = null;
public anywheresoftware.b4a.objects.ProgressBarWrapper _progressbar_signal = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _button = null;
public anywheresoftware.b4a.objects.LabelWrapper _label_baseser = null;
public anywheresoftware.b4a.objects.LabelWrapper _label_not_connected = null;
public anywheresoftware.b4a.objects.LabelWrapper _label_stat_not_connected = null;
public anywheresoftware.b4a.objects.LabelWrapper _label_set_not_connected = null;
public anywheresoftware.b4a.objects.LabelWrapper _label_shock = null;
public anywheresoftware.b4a.objects.LabelWrapper _label_trip = null;
public anywheresoftware.b4a.objects.SeekBarWrapper _seekbar_shock = null;
public anywheresoftware.b4a.objects.SeekBarWrapper _seekbar_trip = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button_am = null;
public anywheresoftware.b4a.objects.LabelWrapper _label_am = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button_shock_up = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button_shock_dn = null;
public anywheresoftware.b4a.objects.ProgressBarWrapper _progressbar_connecting = null;
public static int _somtick = 0;
/**
 * Each timer is given an event name in Initialize. Its ticks run the handler named after it, for
 * example "PING" runs _ping_tick and "CheckCONN" runs _checkconn_tick.
 */
public static anywheresoftware.b4a.objects.Timer _tmrsplashfade = null;
public static anywheresoftware.b4a.objects.Timer _checkfoundtimer = null;
public static anywheresoftware.b4a.objects.Timer _sendbrightness = null;
public static anywheresoftware.b4a.objects.Timer _sendshock = null;
public static anywheresoftware.b4a.objects.Timer _tryconnecttimer = null;
public static anywheresoftware.b4a.objects.Timer _checkconnection = null;
public static anywheresoftware.b4a.objects.Timer _firstdata = null;
public static anywheresoftware.b4a.objects.Timer _pingmasg = null;
public static anywheresoftware.b4a.objects.Timer _restartconnectiontimer = null;
public static anywheresoftware.b4a.objects.Timer _make_stream_true = null;
public static anywheresoftware.b4a.objects.Timer _setupdate = null;
public static anywheresoftware.b4a.objects.Timer _statupdate = null;
public static anywheresoftware.b4a.objects.Timer _checkformasg = null;
public static boolean _alerted = false;
public static boolean _masg_ready = false;
public static boolean _got_masgready = false;
public static boolean _alreadyconnected = false;
/**
 * True while the device link is streaming messages. Most outgoing commands and the whole KEY,value
 * parser are gated on it.
 */
public static boolean _stream = false;
public static boolean _am = false;
/**
 * Mirrors the LOCK state last reported by the device, or the state assumed before a LOCK reply
 * arrives.
 */
public static boolean _chargelock = false;
public static String _swversion = "";
public static String _fwversion = "";
public static String _bvoltage = "";
public static String _snumber = "";
public static boolean _set_open = false;
public static boolean _stat_open = false;
/**
 * Set by a BVC message and cleared by BV. While it is true, the action buttons send nothing and
 * the connected icon is not overwritten.
 */
public static boolean _charging = false;
public static String _version = "";
public static boolean _firstconnection = false;
public static boolean _wasconnected = false;
public static String _rx_string = "";
public static boolean _foundserials = false;
public static String _id = "";
/**
 * Text of the previous incoming message. _newmessage skips a message identical to it.
 */
public static String _lastmsg = "";
public static String _rx_data = "";
public static float _batteryvoltage = 0f;
public static String _brigthness = "";
public static int _intfadecount = 0;
public static int _seekbarbrightnessprev = 0;
public static int _some_integer = 0;
/**
 * The value from the last BASESER message. It is empty before one arrives and after a disconnect.
 */
public static String _base_serial = "";
public static boolean _detonated = false;
public static String _mainstatuslabel = "";
public static String _mainstatusimage = "";
public static String _mainstatuslabelcolour = "";
public static String _setconnectedlabel = "";
public static String _statconnectedlabel = "";
/**
 * After an SS message this holds the seekbar position (device value × 2.55, rounded). After
 * _sendshock_tick sends, it holds the device value just sent.
 */
public static float _shockvalue = 0f;
public static double _shockvalueint = 0;
/**
 * The starter service module. Its fields _connected, _manager, _masg_serial, _new_serial,
 * _rssi_global and _rp are read here directly.
 */
public starter _starter = null;
public static String  _activity_afterchange() throws Exception{
return "";
}
/**
 * Every creation resets the version and the placeholder readings. The first creation in the
 * process also sets up the sound pool, the flags and the timer intervals. It then loads the splash
 * layout and starts the splash and connection-check timers. Later creations only clear _stream.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._version = "0.0.0.1";
mostCurrent._snumber = "-";
mostCurrent._fwversion = "-";
mostCurrent._bvoltage = "0.00V";
if (_firsttime) { 
_alerted = Common.False;
// The SoundPool is created with room for two simultaneous streams.
_sp.Initialize((int) (2));
mostCurrent._base_serial = "";
_set_open = Common.False;
_stat_open = Common.False;
_charging = Common.False;
_got_masgready = Common.False;
_masg_ready = Common.False;
_alreadyconnected = Common.False;
mostCurrent._progressbar_connecting.Initialize(mostCurrent.activityBA,"ProgressBarConnecting");
mostCurrent._progressbar_connecting.setEnabled(Common.True);
mostCurrent._progressbar_connecting.setVisible(Common.False);
// The splash layout is loaded before tmrSplash is enabled, so the fade ticks paint over it.
mostCurrent._activity.LoadLayout("lyt_Splash",mostCurrent.activityBA);
// A 1 ms interval. _tmrsplash_tick ends the splash after 50 ticks, so its length depends on how
// fast the message loop delivers ticks.
_tmrsplashfade.Initialize(processBA,"tmrSplash",(long) (1));
_tmrsplashfade.setEnabled(Common.True);
// PING is initialized here but left disabled. The MASGREADY message and the back buttons enable
// it.
_pingmasg.Initialize(processBA,"PING",(long) (500));
_firstdata.Initialize(processBA,"FirstData",(long) (500));
// UPDATESTAT and UPDATESET are one-shot refreshes. Opening the STAT or SET screen enables them,
// and each tick disables its own timer.
_statupdate.Initialize(processBA,"UPDATESTAT",(long) (200));
_statupdate.setEnabled(Common.False);
_setupdate.Initialize(processBA,"UPDATESET",(long) (200));
_setupdate.setEnabled(Common.False);
// One-shot delay of 50 ms between the CONNECTED message and _stream becoming true.
_make_stream_true.Initialize(processBA,"MAKESTREAMTRUE",(long) (50));
mostCurrent._progressbar_signal.Initialize(mostCurrent.activityBA,"ProgressBar_Signal");
mostCurrent._progressbar_signal.setEnabled(Common.True);
// The connection watchdog runs every 50 ms from the first creation onward.
_checkconnection.Initialize(processBA,"CheckCONN",(long) (50));
_checkconnection.setEnabled(Common.True);
// SendBright and SendShock are debounce timers. Slider changes enable them, and each tick disables
// itself and sends the value current at that moment.
_sendbrightness.Initialize(processBA,"SendBright",(long) (100));
_sendbrightness.setEnabled(Common.False);
_sendshock.Initialize(processBA,"SendShock",(long) (100));
_sendshock.setEnabled(Common.False);
_chargelock = Common.False;
_firstconnection = Common.False;
_intfadecount = (int) (0);
_wasconnected = Common.False;
mostCurrent._label_not_connected.Initialize(mostCurrent.activityBA,"Label_NOT_CONNECTED");
mostCurrent._label_not_connected.setEnabled(Common.True);
mostCurrent._label_baseser.Initialize(mostCurrent.activityBA,"Label_NOT_CONNECTED");
mostCurrent._label_baseser.setEnabled(Common.True);
mostCurrent._label_bv_r.Initialize(mostCurrent.activityBA,"Label_BV_R");
mostCurrent._label_bv_r.setEnabled(Common.True);
mostCurrent._label_cl_r.Initialize(mostCurrent.activityBA,"Label_CL_R");
mostCurrent._label_cl_r.setEnabled(Common.True);
mostCurrent._label_connecting.Initialize(mostCurrent.activityBA,"Label_Connecting");
mostCurrent._label_connecting.setEnabled(Common.True);
mostCurrent._label_fw_r.Initialize(mostCurrent.activityBA,"Label_FW_R");
mostCurrent._label_fw_r.setEnabled(Common.True);
mostCurrent._label_rssi.Initialize(mostCurrent.activityBA,"Label_RSSI");
mostCurrent._label_rssi.setEnabled(Common.True);
mostCurrent._label_set_clk.Initialize(mostCurrent.activityBA,"Label_SET_CLk");
mostCurrent._label_set_clk.setEnabled(Common.True);
mostCurrent._label_sn_r.Initialize(mostCurrent.activityBA,"Label_SN_R");
mostCurrent._label_sn_r.setEnabled(Common.True);
mostCurrent._label_status.Initialize(mostCurrent.activityBA,"Label_Status");
mostCurrent._label_status.setEnabled(Common.True);
mostCurrent._label_sw_r.Initialize(mostCurrent.activityBA,"Label_SW_R");
mostCurrent._label_sw_r.setEnabled(Common.True);
mostCurrent._label_set_not_connected.Initialize(mostCurrent.activityBA,"Label_SET_NOT_CONNECTED");
mostCurrent._label_set_not_connected.setEnabled(Common.True);
mostCurrent._label_stat_not_connected.Initialize(mostCurrent.activityBA,"Label_STAT_NOT_CONNECTED");
mostCurrent._label_stat_not_connected.setEnabled(Common.True);
 };
// Cleared on every creation. Streaming therefore resumes only after the device says CONNECTED
// again and MAKESTREAMTRUE fires.
_stream = Common.False;
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
public static String  _activity_resume() throws Exception{
return "";
}
public static String  _audioclik() throws Exception{
// Plays sound id _somtick at full left and right volume with priority 1, no loop and normal rate.
_sp.Play(_somtick,(float) (1),(float) (1),(int) (1),(int) (0),(float) (1));
return "";
}
public static String  _back_arrow_click() throws Exception{
_loadhome();
// Leaving the CONNECT screen also stops the scan started by _scan.
mostCurrent._starter._manager.StopScan();
return "";
}
/**
 * Returns to the home layout. When streaming, it restarts the RSSI ping and redraws the connected
 * status, because a fresh layout shows only what _updatehome sets.
 */
public static String  _back_click() throws Exception{
_loadhome();
if (_stream==Common.True) { 
_pingmasg.setEnabled(Common.True);
_displayconnected();
 };
return "";
}
public static String  _back_set_click() throws Exception{
_loadhome();
// The SET screen is closed before its refresh timer stops, so later AM and LOCK replies no longer
// touch the SET-only views.
_set_open = Common.False;
_setupdate.setEnabled(Common.False);
if (_stream==Common.True) { 
_pingmasg.setEnabled(Common.True);
_displayconnected();
 };
return "";
}
public static String  _back_stat_click() throws Exception{
_loadhome();
_stat_open = Common.False;
_statupdate.setEnabled(Common.False);
if (_stream==Common.True) { 
_pingmasg.setEnabled(Common.True);
_displayconnected();
 };
return "";
}
public static String  _btndisconnect_click() throws Exception{
Common.CallSubNew(processBA,mostCurrent._starter.getObject(),"Disconnect");
return "";
}
/**
 * Each click starts a new resumable instance and runs it until its first Sleep.
 */
public static void  _button_am_click() throws Exception{
ResumableSub_Button_AM_Click rsub = new ResumableSub_Button_AM_Click(null);
rsub.resume(processBA, null);
}
/**
 * Toggles auto mode. Only while streaming, it hides the button and sends "AM,1" when _am is false
 * or "AM,0" when it is true. After a 200 ms pause it sends "AM?". The AM reply in _newmessage
 * shows the button again when SET is open. parent is null, but every member read through it is
 * static, so Java resolves them on the class.
 */
public static class ResumableSub_Button_AM_Click extends BA.ResumableSub {
public ResumableSub_Button_AM_Click(main parent) {
this.parent = parent;
}
main parent;
String _s = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 12;
// When not streaming, state 12 is kept and the sub ends without sending anything.
if (parent._stream==anywheresoftware.b4a.keywords.Common.True) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
parent.mostCurrent._button_am.setVisible(anywheresoftware.b4a.keywords.Common.False);
if (true) break;

case 4:
this.state = 11;
// switchObjectToInt returns 0 for false and 1 for true, which picks state 6 ("AM,1") or state 8
// ("AM,0").
switch (BA.switchObjectToInt(parent._am,anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.True)) {
case 0: {
this.state = 6;
break; }
case 1: {
this.state = 8;
break; }
case 2: {
this.state = 10;
break; }
}
if (true) break;

case 6:
this.state = 11;
_s = "AM,1";
anywheresoftware.b4a.keywords.Common.CallSubNew2(processBA,parent.mostCurrent._starter.getObject(),"SendMessage",(Object)(_s.getBytes("utf8")));
 if (true) break;

case 8:
this.state = 11;
_s = "AM,0";
anywheresoftware.b4a.keywords.Common.CallSubNew2(processBA,parent.mostCurrent._starter.getObject(),"SendMessage",(Object)(_s.getBytes("utf8")));
 if (true) break;

case 10:
this.state = 11;
;
 if (true) break;

case 11:
this.state = 12;
// Sleep saves state 13 and returns. The runtime calls resume again after 200 ms, and the query is
// sent from there.
anywheresoftware.b4a.keywords.Common.Sleep(parent.mostCurrent.activityBA,this,(int) (200));
this.state = 13;
return;
case 13:
this.state = 12;
_s = "AM?";
anywheresoftware.b4a.keywords.Common.CallSubNew2(processBA,parent.mostCurrent._starter.getObject(),"SendMessage",(Object)(_s.getBytes("utf8")));
 if (true) break;

case 12:
this.state = -1;
;
if (true) break;
}
}
}
}
public static String  _button_b_down_click() throws Exception{
// One step down. The seekbar's own range decides what happens below its minimum.
mostCurrent._seekbar_brightness.setValue((int) (mostCurrent._seekbar_brightness.getValue()-1));
return "";
}
public static String  _button_b_full_click() throws Exception{
// Jumps to 255. The seekbar's change event then arms SendBright.
mostCurrent._seekbar_brightness.setValue((int) (255));
return "";
}
public static String  _button_b_low_click() throws Exception{
mostCurrent._seekbar_brightness.setValue((int) (5));
return "";
}
public static String  _button_b_off_click() throws Exception{
mostCurrent._seekbar_brightness.setValue((int) (0));
return "";
}
public static String  _button_b_up_click() throws Exception{
mostCurrent._seekbar_brightness.setValue((int) (mostCurrent._seekbar_brightness.getValue()+1));
return "";
}
/**
 * Same toggle pattern as auto mode, applied to the charge lock. It sends "LOCK,1" or "LOCK,0" from
 * _chargelock, waits 200 ms, then sends "LOCK?".
 */
public static void  _button_clk_click() throws Exception{
ResumableSub_Button_CLk_Click rsub = new ResumableSub_Button_CLk_Click(null);
rsub.resume(processBA, null);
}
public static class ResumableSub_Button_CLk_Click extends BA.ResumableSub {
public ResumableSub_Button_CLk_Click(main parent) {
this.parent = parent;
}
main parent;
String _s = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 12;
if (parent._stream==anywheresoftware.b4a.keywords.Common.True) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
parent.mostCurrent._button_clk.setVisible(anywheresoftware.b4a.keywords.Common.False);
if (true) break;

case 4:
this.state = 11;
switch (BA.switchObjectToInt(parent._chargelock,anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.True)) {
case 0: {
this.state = 6;
break; }
case 1: {
this.state = 8;
break; }
case 2: {
this.state = 10;
break; }
}
if (true) break;

case 6:
this.state = 11;
_s = "LOCK,1";
anywheresoftware.b4a.keywords.Common.CallSubNew2(processBA,parent.mostCurrent._starter.getObject(),"SendMessage",(Object)(_s.getBytes("utf8")));
 if (true) break;

case 8:
this.state = 11;
_s = "LOCK,0";
anywheresoftware.b4a.keywords.Common.CallSubNew2(processBA,parent.mostCurrent._starter.getObject(),"SendMessage",(Object)(_s.getBytes("utf8")));
 if (true) break;

case 10:
this.state = 11;
;
 if (true) break;

case 11:
this.state = 12;
anywheresoftware.b4a.keywords.Common.Sleep(parent.mostCurrent.activityBA,this,(int) (200));
this.state = 13;
return;
case 13:
this.state = 12;
_s = "LOCK?";
anywheresoftware.b4a.keywords.Common.CallSubNew2(processBA,parent.mostCurrent._starter.getObject(),"SendMessage",(Object)(_s.getBytes("utf8")));
 if (true) break;

case 12:
this.state = -1;
;
if (true) break;
}
}
}
}
/**
 * Only when not charging, it sends COUNTDOWN, marks the device detonated and shows a message box.
 * A charging device ignores the long press.
 */
public static String  _button_longclick() throws Exception{
if (_charging==Common.False) { 
Common.CallSubNew2(processBA,mostCurrent._starter.getObject(),"SendMessage",(Object)("COUNTDOWN".getBytes("utf8")));
_detonated = Common.True;
Common.Msgbox(BA.ObjectToCharSequence("COUNTDOWN"),BA.ObjectToCharSequence(""),mostCurrent.activityBA);
 };
return "";
}
public static String  _button_mid_click() throws Exception{
mostCurrent._seekbar_brightness.setValue((int) (50));
return "";
}
public static String  _button_shock_dn_click() throws Exception{
// Steps of 3 seekbar units move the device value by about 1. For example, 51 → 48 sends round(48 /
// 2.55) = 19 instead of round(51 / 2.55) = 20.
mostCurrent._seekbar_shock.setValue((int) (mostCurrent._seekbar_shock.getValue()-3));
return "";
}
public static String  _button_shock_up_click() throws Exception{
mostCurrent._seekbar_shock.setValue((int) (mostCurrent._seekbar_shock.getValue()+3));
return "";
}
/**
 * A new instance starts every 50 ms tick and does work only when the starter reports no
 * connection.
 */
public static void  _checkconn_tick() throws Exception{
ResumableSub_CheckCONN_Tick rsub = new ResumableSub_CheckCONN_Tick(null);
rsub.resume(processBA, null);
}
/**
 * When the starter reports no connection while streaming, it resets, shows disconnected and
 * vibrates three times for 200 ms, 250 ms apart. _stream is cleared and the ping stopped whenever
 * there is no connection. _reseteverything clears _stream before the first Sleep, so ticks
 * arriving during the vibration skip this branch.
 */
public static class ResumableSub_CheckCONN_Tick extends BA.ResumableSub {
public ResumableSub_CheckCONN_Tick(main parent) {
this.parent = parent;
}
main parent;
Phone.PhoneVibrate _p = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 8;
if (parent.mostCurrent._starter._connected==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
if (true) break;

case 4:
this.state = 7;
if (parent._stream==anywheresoftware.b4a.keywords.Common.True) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
_reseteverything();
_displaydisconnected();
_p = new Phone.PhoneVibrate();
_p.Vibrate(processBA,(long) (200));
Common.Sleep(mostCurrent.activityBA,this,(int) (250));
this.state = 9;
return;
case 9:
this.state = 7;
_p.Vibrate(processBA,(long) (200));
Common.Sleep(mostCurrent.activityBA,this,(int) (250));
this.state = 10;
return;
case 10:
this.state = 7;
_p.Vibrate(processBA,(long) (200));
 if (true) break;

case 7:
this.state = 8;
parent._stream = Common.False;
parent._pingmasg.setEnabled(Common.False);
 if (true) break;

case 8:
this.state = -1;
;
if (true) break;
}
}
}
}
/**
 * Every 50 ms it checks the starter's new-serial flag. On the first find it removes the
 * placeholder at index 0. It then adds the serial unless the list already holds it, and clears the
 * flag so the same serial is not processed again.
 */
public static String  _checkfoundtimer_tick() throws Exception{
int _lastindex = 0;
boolean _serial_is_listed = false;
String _s = "";
int _index = 0;
if (mostCurrent._starter._new_serial==Common.True) { 
if (_foundserials==Common.False) { 
_foundserials = Common.True;
mostCurrent._listview_connections.RemoveAt((int) (0));
 };
// With an empty list _lastindex is -1 and the duplicate loop does not run, so the serial is added.
_lastindex = (int) (mostCurrent._listview_connections.getSize()-1);
_serial_is_listed = Common.False;
_s = mostCurrent._starter._masg_serial;
{
final int step7 = 1;
final int limit7 = _lastindex;
// A serial that is already listed is not added a second time.
for (_index = (int) (0) ; (step7 > 0 && _index <= limit7) || (step7 < 0 && _index >= limit7); _index = ((int)(0 + _index + step7))) {
if (_s.equals(BA.ObjectToString(mostCurrent._listview_connections.GetItem(_index)))) { 
_serial_is_listed = Common.True;
 };
 }
};
if (_serial_is_listed==Common.False) { 
mostCurrent._listview_connections.AddSingleLine(BA.ObjectToCharSequence(_s));
 };
mostCurrent._starter._new_serial = Common.False;
 };
return "";
}
/**
 * Runs when the 10 s CheckMASG watchdog fires before MASGREADY arrives. It resets the link state,
 * reports an error and returns to a fresh CONNECT screen with a new search.
 */
public static String  _checkmasg_tick() throws Exception{
_reseteverything();
_checkformasg.setEnabled(Common.False);
Common.Msgbox(BA.ObjectToCharSequence("ERROR"),BA.ObjectToCharSequence("CONNECTION"),mostCurrent.activityBA);
mostCurrent._activity.RemoveAllViews();
mostCurrent._activity.LoadLayout("CONNECT",mostCurrent.activityBA);
_checkfoundtimer.Initialize(processBA,"CheckFoundTimer",(long) (50));
_checkfoundtimer.setEnabled(Common.True);
mostCurrent._listview_connections.AddSingleLine(BA.ObjectToCharSequence("Searching for MAS-G's....."));
_foundserials = Common.False;
_scan();
return "";
}
public static String  _clock_click() throws Exception{
if (_charging==Common.False) { 
Common.CallSubNew2(processBA,mostCurrent._starter.getObject(),"SendMessage",(Object)("SEC".getBytes("utf8")));
 };
return "";
}
/**
 * While charging, the status image and label set by the BVC path are kept. Only the not-connected
 * label is hidden.
 */
public static String  _displayconnected() throws Exception{
if (_charging==Common.False) { 
mostCurrent._image_status.setBitmap((android.graphics.Bitmap)(Common.LoadBitmap(Common.File.getDirAssets(),"MAS-G_CONN.png").getObject()));
mostCurrent._label_status.setText(BA.ObjectToCharSequence("CONNECTED"));
mostCurrent._label_status.setTextColor(Common.Colors.Blue);
 };
mostCurrent._label_not_connected.setVisible(Common.False);
return "";
}
/**
 * Resets the stored home status to red "NOT CONNECTED" and redraws it. It also forgets the base
 * serial and clears the ready and connected flags so a reconnect starts from the beginning.
 */
public static String  _displaydisconnected() throws Exception{
mostCurrent._label_not_connected.setVisible(Common.True);
mostCurrent._label_rssi.setText(BA.ObjectToCharSequence("No Signal"));
mostCurrent._label_rssi.setTextColor(Common.Colors.Red);
_mainstatuslabel = "NOT CONNECTED";
_mainstatuslabelcolour = "Red";
_mainstatusimage = "MAS-G_NOCONN.png";
_updatehome();
mostCurrent._base_serial = "";
_got_masgready = Common.False;
_alreadyconnected = Common.False;
return "";
}
/**
 * Runs on every creation through the globals event. It resets the per-instance flags and strings
 * and replaces each view wrapper with an unbound one, which a layout load or Initialize must bind
 * before use.
 */
public static String  _globals() throws Exception{
_alerted = false;
_masg_ready = false;
_got_masgready = false;
_alreadyconnected = false;
_stream = false;
_am = false;
_chargelock = false;
mostCurrent._swversion = "";
mostCurrent._fwversion = "";
mostCurrent._bvoltage = "";
mostCurrent._snumber = "";
_set_open = false;
_stat_open = false;
_charging = false;
mostCurrent._version = "";
_firstconnection = false;
_wasconnected = false;
mostCurrent._rx_string = "";
_foundserials = false;
mostCurrent._id = "";
mostCurrent._lastmsg = "";
mostCurrent._rx_data = "";
_batteryvoltage = 0f;
mostCurrent._brigthness = "";
_intfadecount = 0;
mostCurrent._display = new anywheresoftware.b4a.objects.ImageViewWrapper();
mostCurrent._back_arrow = new anywheresoftware.b4a.objects.ImageViewWrapper();
mostCurrent._txtlogs = new anywheresoftware.b4a.objects.EditTextWrapper();
_seekbarbrightnessprev = 0;
mostCurrent._listview_connections = new anywheresoftware.b4a.objects.ListViewWrapper();
mostCurrent._image_status = new anywheresoftware.b4a.objects.ImageViewWrapper();
mostCurrent._label_status = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._label_connecting = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._shock = new anywheresoftware.b4a.objects.ImageViewWrapper();
mostCurrent._imageview1 = new anywheresoftware.b4a.objects.ImageViewWrapper();
mostCurrent._back_stat = new anywheresoftware.b4a.objects.ImageViewWrapper();
mostCurrent._panel_stat = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._back_set = new anywheresoftware.b4a.objects.ImageViewWrapper();
mostCurrent._panel_set = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._label_sw_r = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._label_fw_r = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._label_cl_r = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._label_bv_r = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._label_sn_r = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._label1 = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._button_clk = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._label_set_clk = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._seekbar_brightness = new anywheresoftware.b4a.objects.SeekBarWrapper();
mostCurrent._button_b_off = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._button_b_low = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._button_mid = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._button_b_full = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._button_b_down = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._button_b_up = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._label_brightness = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._label_rssi = new anywheresoftware.b4a.objects.LabelWrapper();
_some_integer = 0;
mostCurrent._base_serial = "";
mostCurrent._progressbar_signal = new anywheresoftware.b4a.objects.ProgressBarWrapper();
mostCurrent._button = new anywheresoftware.b4a.objects.ImageViewWrapper();
mostCurrent._label_baseser = new anywheresoftware.b4a.objects.LabelWrapper();
_detonated = false;
mostCurrent._label_not_connected = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._mainstatuslabel = "";
mostCurrent._mainstatusimage = "";
mostCurrent._mainstatuslabelcolour = "";
mostCurrent._setconnectedlabel = "";
mostCurrent._statconnectedlabel = "";
mostCurrent._label_stat_not_connected = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._label_set_not_connected = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._label_shock = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._label_trip = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._seekbar_shock = new anywheresoftware.b4a.objects.SeekBarWrapper();
mostCurrent._seekbar_trip = new anywheresoftware.b4a.objects.SeekBarWrapper();
mostCurrent._button_am = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._label_am = new anywheresoftware.b4a.objects.LabelWrapper();
_shockvalue = 0f;
_shockvalueint = 0;
mostCurrent._button_shock_up = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._button_shock_dn = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._progressbar_connecting = new anywheresoftware.b4a.objects.ProgressBarWrapper();
return "";
}
/**
 * _grenade_click, _shock_click and _trip_click send SM,1, SM,2 and SM,3, and all are blocked while
 * charging.
 */
public static String  _grenade_click() throws Exception{
if (_charging==Common.False) { 
Common.CallSubNew2(processBA,mostCurrent._starter.getObject(),"SendMessage",(Object)("SM,1".getBytes("utf8")));
 };
return "";
}
public static String  _image_status_click() throws Exception{
// Opening the search screen is allowed only while not streaming. CONNECT must be loaded before the
// placeholder line is added, because the list view comes from that layout.
if (_stream==Common.False) { 
mostCurrent._activity.RemoveAllViews();
mostCurrent._activity.LoadLayout("CONNECT",mostCurrent.activityBA);
_checkfoundtimer.Initialize(processBA,"CheckFoundTimer",(long) (50));
_checkfoundtimer.setEnabled(Common.True);
// _listview_connections_itemclick compares this exact placeholder text to ignore clicks during the
// search.
mostCurrent._listview_connections.AddSingleLine(BA.ObjectToCharSequence("Searching for MAS-G's....."));
_foundserials = Common.False;
_scan();
 };
return "";
}
/**
 * Only while the starter reports a connection, it asks the device to reset its link, disconnects
 * and resets local state.
 */
public static String  _image_status_longclick() throws Exception{
if (mostCurrent._starter._connected==Common.True) { 
Common.CallSubNew2(processBA,mostCurrent._starter.getObject(),"SendMessage",(Object)("BT_RESET".getBytes("utf8")));
mostCurrent._starter._manager.Disconnect();
_reseteverything();
mostCurrent._starter._manager.Disconnect();
_displaydisconnected();
 };
return "";
}
public static String  _imageview1_click() throws Exception{
mostCurrent._activity.RemoveAllViews();
// _stat_open is set and the one-shot STAT refresh is started, so the new labels are filled 200 ms
// later.
mostCurrent._activity.LoadLayout("STAT",mostCurrent.activityBA);
_stat_open = Common.True;
_statupdate.setEnabled(Common.True);
return "";
}
/**
 * Opens the CONTROL screen only while streaming and only when the base serial parses to a value
 * above 1. For example, "" gives 0 and "1" gives 1, and both show NO BASE, while "2" opens CONTROL
 * and asks "MODE?". A non-numeric serial makes parseDouble throw.
 */
public static String  _imageview2_click() throws Exception{
int _basestatus = 0;
if (_stream==Common.True) { 
// The base serial is empty until BASESER arrives, and after a disconnect. It then counts as no base.
if ((mostCurrent._base_serial).equals("")==Common.False) { 
_basestatus = (int)(Double.parseDouble(mostCurrent._base_serial));};
Common.LogImpl("21900548",BA.NumberToString(_basestatus),0);
if (_basestatus>0 && _basestatus>1) { 
mostCurrent._activity.RemoveAllViews();
mostCurrent._activity.LoadLayout("CONTROL",mostCurrent.activityBA);
if (_stream==Common.True) { 
Common.CallSubNew2(processBA,mostCurrent._starter.getObject(),"SendMessage",(Object)("MODE?".getBytes("utf8")));};
 }else{
Common.Msgbox(BA.ObjectToCharSequence("NO BASE"),BA.ObjectToCharSequence(""),mostCurrent.activityBA);
 };
 }else{
Common.Msgbox(BA.ObjectToCharSequence("NOT CONNECTED"),BA.ObjectToCharSequence(""),mostCurrent.activityBA);
 };
return "";
}
/**
 * Loads SET and marks it open. While streaming, it queries BRIGHTNESS?, SS? and AM? 250 ms apart
 * so the replies can fill the controls. The one-shot SET refresh is enabled in either case.
 */
public static void  _imageview3_click() throws Exception{
ResumableSub_ImageView3_Click rsub = new ResumableSub_ImageView3_Click(null);
rsub.resume(processBA, null);
}
public static class ResumableSub_ImageView3_Click extends BA.ResumableSub {
public ResumableSub_ImageView3_Click(main parent) {
this.parent = parent;
}
main parent;
String _s = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
parent.mostCurrent._activity.RemoveAllViews();
parent.mostCurrent._activity.LoadLayout("SET",mostCurrent.activityBA);
parent._set_open = anywheresoftware.b4a.keywords.Common.True;
if (true) break;

case 1:
this.state = 4;
if (parent._stream==anywheresoftware.b4a.keywords.Common.True) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
_s = "BRIGHTNESS?";
anywheresoftware.b4a.keywords.Common.CallSubNew2(processBA,parent.mostCurrent._starter.getObject(),"SendMessage",(Object)(_s.getBytes("utf8")));
anywheresoftware.b4a.keywords.Common.Sleep(parent.mostCurrent.activityBA,this,(int) (250));
this.state = 5;
return;
case 5:
this.state = 4;
_s = "SS?";
anywheresoftware.b4a.keywords.Common.CallSubNew2(processBA,parent.mostCurrent._starter.getObject(),"SendMessage",(Object)(_s.getBytes("utf8")));
anywheresoftware.b4a.keywords.Common.Sleep(parent.mostCurrent.activityBA,this,(int) (250));
this.state = 6;
return;
case 6:
this.state = 4;
_s = "AM?";
anywheresoftware.b4a.keywords.Common.CallSubNew2(processBA,parent.mostCurrent._starter.getObject(),"SendMessage",(Object)(_s.getBytes("utf8")));
if (true) break;

case 4:
this.state = -1;
;
parent._setupdate.setEnabled(anywheresoftware.b4a.keywords.Common.True);
if (true) break;
}
}
}
}
public static String  _listview_connections_itemclick(int _position,Object _value) throws Exception{
// While the search placeholder is still at index 0, clicks do nothing.
if (mostCurrent._listview_connections.GetItem((int) (0)).equals((Object)("Searching for MAS-G's....."))) { 
 }else {
// A 10 s watchdog is started. Reaching MASGREADY disables it, and otherwise _checkmasg_tick
// abandons the attempt.
_checkformasg.Initialize(processBA,"CheckMASG",(long) (10000));
_checkformasg.setEnabled(Common.True);
mostCurrent._starter._manager.StopScan();
mostCurrent._progressbar_connecting.setVisible(Common.True);
mostCurrent._progressbar_connecting.setProgress((int) (10));
mostCurrent._label_connecting.setTextColor(Common.Colors.Green);
mostCurrent._label_connecting.setText(BA.ObjectToCharSequence("CONNECTING..."));
mostCurrent._id = "";
Common.LogImpl("21572876",mostCurrent._starter._masg_serial,0);
// The id is the item text after its first 10 characters. A 15-character item gives its last 5, a
// 10-character item gives "", and a shorter one makes substring throw.
mostCurrent._id = BA.ObjectToString(_value).substring((int) (10));
Common.LogImpl("21572878",mostCurrent._id,0);
// Connect2 is retried every 3 s. The CONNECTED branch of _newmessage stops this timer.
_tryconnecttimer.Initialize(processBA,"TryConnect",(long) (3000));
_tryconnecttimer.setEnabled(Common.True);
 };
return "";
}
public static String  _loadhome() throws Exception{
mostCurrent._activity.RemoveAllViews();
// The layout is replaced first, so _updatehome paints the views of the new MASGHOME layout.
mostCurrent._activity.LoadLayout("MASGHOME",mostCurrent.activityBA);
_updatehome();
return "";
}
/**
 * Fires once, 50 ms after CONNECTED, and opens the stream gate for the KEY,value parser.
 */
public static String  _makestreamtrue_tick() throws Exception{
_stream = Common.True;
mostCurrent._progressbar_connecting.setProgress((int) (20));
_make_stream_true.setEnabled(Common.False);
return "";
}
/**
 * Decodes the message as UTF-8 and ignores it if it equals the previous message. Before streaming,
 * only an exact "CONNECTED" (once per connection) matters. While streaming, a "KEY,value" pair is
 * dispatched by key, and the connect progress bar advances: BASESER 40, FW 60, SN 80, AM 95, LOCK
 * and MASGREADY 100.
 */
public static String  _newmessage(byte[] _value) throws Exception{
String[] _ss = null;
String _s1 = "";
String _s2 = "";
Phone.PhoneVibrate _p = null;
mostCurrent._rx_data = Common.BytesToString(_value,(int) (0),_value.length,"utf8");
// Consecutive duplicates are dropped. A second "BV,3.9" right after the first does nothing, and
// neither does a repeated "DET,2".
if (mostCurrent._lastmsg.equals(mostCurrent._rx_data)==Common.False) { 
Common.LogImpl("2851976",mostCurrent._rx_data,0);
if (_stream==Common.False) { 
// On the first CONNECTED it stops the Connect2 retries and starts the 50 ms stream gate. It also
// starts RestartConnection, which sends BT_ON every second until BASESER arrives.
if ((Common.BytesToString(_value,(int) (0),_value.length,"utf8")).equals("CONNECTED") && _alreadyconnected==Common.False) { 
mostCurrent._progressbar_connecting.setProgress((int) (20));
_tryconnecttimer.setEnabled(Common.False);
_make_stream_true.setEnabled(Common.True);
_alreadyconnected = Common.True;
_restartconnectiontimer.Initialize(processBA,"RestartConnection",(long) (1000));
_restartconnectiontimer.setEnabled(Common.True);
 };
 };
if (_stream==Common.True) { 
// stream messages are "KEY,value" pairs
_s1 = Common.BytesToString(_value,(int) (0),_value.length,"utf8");
_ss = Common.Regex.Split(",",_s1);
// The key must be non-empty, so a message with no comma or starting with a comma is ignored. Only
// the first two fields are used.
if (_s1.indexOf(",")>0) { 
_s1 = _ss[(int) (0)].trim();
_s2 = _ss[(int) (1)].trim();
switch (BA.switchObjectToInt(_s1,"MASGREADY","OFF","BV","DET","BVC","SN","FW","SS","BRIGHTNESS","BASESER","AM","LOCK","LED")) {
case 0: {
// MASGREADY completes the connection. It stops the 10 s watchdog, shows the connected home screen
// and starts the 500 ms RSSI ping.
_checkformasg.setEnabled(Common.False);
mostCurrent._progressbar_connecting.setProgress((int) (100));
_mainstatuslabel = "CONNECTED";
_mainstatusimage = "MAS-G_CONN.png";
_mainstatuslabelcolour = "Blue";
_loadhome();
_displayconnected();
_stream = Common.True;
_pingmasg.setEnabled(Common.True);
_detonated = Common.False;
 break; }
case 1: {
_reseteverything();
_displaydisconnected();
_detonated = Common.False;
 break; }
case 2: {
mostCurrent._label_status.setText(BA.ObjectToCharSequence(_s2));
mostCurrent._bvoltage = _s2;
_stream = Common.True;
_charging = Common.False;
_mainstatusimage = "MAS-G_CONN.png";
_mainstatuslabel = mostCurrent._bvoltage;
_updatehome();
 break; }
case 3: {
// Only the first DET after a reset is acted on. "1" sets the flag without an alert, "2" and "3"
// vibrate for 1 s and show Shock or Trip. _reseteverything clears _alerted.
if (_alerted==Common.False) { 
_alerted = Common.True;
switch (BA.switchObjectToInt(_s2,"1","2","3")) {
case 0: {
 break; }
case 1: {
_p = new Phone.PhoneVibrate();
_p.Vibrate(processBA,(long) (1000));
Common.Msgbox(BA.ObjectToCharSequence("Shock"),BA.ObjectToCharSequence("ALERT"),mostCurrent.activityBA);
 break; }
case 2: {
_p = new Phone.PhoneVibrate();
_p.Vibrate(processBA,(long) (1000));
Common.Msgbox(BA.ObjectToCharSequence("Trip"),BA.ObjectToCharSequence("ALERT"),mostCurrent.activityBA);
 break; }
}
;
 };
 break; }
// BVC means charging. It stores the voltage, switches the home icon to the charging image and sets
// _charging, which blocks the action buttons until a BV message arrives.
case 4: {
mostCurrent._bvoltage = _s2;
_stream = Common.True;
_mainstatusimage = "Charging.png";
_mainstatuslabel = "Charging "+mostCurrent._bvoltage;
_charging = Common.True;
_updatehome();
 break; }
case 5: {
mostCurrent._progressbar_connecting.setProgress((int) (80));
mostCurrent._snumber = _s2;
 break; }
case 6: {
mostCurrent._progressbar_connecting.setProgress((int) (60));
mostCurrent._fwversion = _s2;
 break; }
case 7: {
// The device sends 0 to 100 and the seekbar works in 0 to 255. For example, "SS,40" gives 40 ×
// 2.55 = 102. If setValue raises ValueChanged, _sendshock_tick finds the bar equal to _shockvalue
// and sends nothing back.
_shockvalue = (float)(Double.parseDouble(_s2));
Common.LogImpl("2852092","Shock In="+BA.NumberToString(_shockvalue),0);
_shockvalueint = Double.parseDouble(_s2)*2.55;
Common.LogImpl("2852094","ShockValue*2.55="+BA.NumberToString(_shockvalueint),0);
_shockvalue = (float) (Common.Round(_shockvalueint));
Common.LogImpl("2852096","Set Seekbar to="+BA.NumberToString(_shockvalue),0);
if (mostCurrent._seekbar_shock.getValue()!=_shockvalue) { 
mostCurrent._seekbar_shock.setValue((int) (_shockvalue));};
mostCurrent._label_shock.setText(BA.ObjectToCharSequence(_s2));
 break; }
case 8: {
mostCurrent._seekbar_brightness.setValue((int) (Double.parseDouble(_s2)));
mostCurrent._label_brightness.setText(BA.ObjectToCharSequence(_s2));
 break; }
case 9: {
mostCurrent._progressbar_connecting.setProgress((int) (40));
// BASESER stops the repeated BT_ON sends from RestartConnection.
_restartconnectiontimer.setEnabled(Common.False);
mostCurrent._base_serial = _s2;
 break; }
case 10: {
mostCurrent._progressbar_connecting.setProgress((int) (95));
// Only "0" and "1" change _am. Any other value leaves it as it was.
switch (BA.switchObjectToInt(_s2,"0","1")) {
case 0: {
_am = Common.False;
 break; }
case 1: {
_am = Common.True;
 break; }
}
;
// The button and label exist only in the SET layout, so they are updated only while SET is open.
if (_set_open==Common.True) { 
mostCurrent._button_am.setVisible(Common.True);
switch (BA.switchObjectToInt(_am,Common.False,Common.True)) {
case 0: {
_am = Common.False;
mostCurrent._label_am.setText(BA.ObjectToCharSequence("Off"));
mostCurrent._label_am.setTextColor(Common.Colors.Red);
 break; }
case 1: {
_am = Common.True;
mostCurrent._label_am.setText(BA.ObjectToCharSequence("On"));
mostCurrent._label_am.setTextColor(Common.Colors.Green);
 break; }
}
;
 };
 break; }
case 11: {
mostCurrent._progressbar_connecting.setProgress((int) (100));
// LOCK uses "OFF" and "ON" instead of 0 and 1. Other values leave _chargelock unchanged.
switch (BA.switchObjectToInt(_s2,"OFF","ON")) {
case 0: {
_chargelock = Common.False;
 break; }
case 1: {
_chargelock = Common.True;
 break; }
}
;
if (_set_open==Common.True) { 
mostCurrent._button_clk.setVisible(Common.True);
switch (BA.switchObjectToInt(_chargelock,Common.False,Common.True)) {
case 0: {
_chargelock = Common.False;
mostCurrent._label_set_clk.setText(BA.ObjectToCharSequence("Off"));
mostCurrent._label_set_clk.setTextColor(Common.Colors.Red);
 break; }
case 1: {
_chargelock = Common.True;
mostCurrent._label_set_clk.setText(BA.ObjectToCharSequence("On"));
mostCurrent._label_set_clk.setTextColor(Common.Colors.Green);
 break; }
}
;
 };
 break; }
case 12: {
// Chooses the LED bitmap by value: "0" to "9" map to LED__0 to LED__9, "g" to LED__g, "S" to
// LED__5 and "t" to LED__t. Any other value leaves the image as it is.
switch (BA.switchObjectToInt(_s2,BA.NumberToString(0),BA.NumberToString(1),BA.NumberToString(2),BA.NumberToString(3),BA.NumberToString(4),BA.NumberToString(5),BA.NumberToString(6),BA.NumberToString(7),BA.NumberToString(8),BA.NumberToString(9),"g","S","t")) {
case 0: {
mostCurrent._display.setBitmap((android.graphics.Bitmap)(Common.LoadBitmap(Common.File.getDirAssets(),"LED__0.BMP").getObject()));
 break; }
case 1: {
mostCurrent._display.setBitmap((android.graphics.Bitmap)(Common.LoadBitmap(Common.File.getDirAssets(),"LED__1.BMP").getObject()));
 break; }
case 2: {
mostCurrent._display.setBitmap((android.graphics.Bitmap)(Common.LoadBitmap(Common.File.getDirAssets(),"LED__2.BMP").getObject()));
 break; }
case 3: {
mostCurrent._display.setBitmap((android.graphics.Bitmap)(Common.LoadBitmap(Common.File.getDirAssets(),"LED__3.BMP").getObject()));
 break; }
case 4: {
mostCurrent._display.setBitmap((android.graphics.Bitmap)(Common.LoadBitmap(Common.File.getDirAssets(),"LED__4.BMP").getObject()));
 break; }
case 5: {
mostCurrent._display.setBitmap((android.graphics.Bitmap)(Common.LoadBitmap(Common.File.getDirAssets(),"LED__5.BMP").getObject()));
 break; }
case 6: {
mostCurrent._display.setBitmap((android.graphics.Bitmap)(Common.LoadBitmap(Common.File.getDirAssets(),"LED__6.BMP").getObject()));
 break; }
case 7: {
mostCurrent._display.setBitmap((android.graphics.Bitmap)(Common.LoadBitmap(Common.File.getDirAssets(),"LED__7.BMP").getObject()));
 break; }
case 8: {
mostCurrent._display.setBitmap((android.graphics.Bitmap)(Common.LoadBitmap(Common.File.getDirAssets(),"LED__8.BMP").getObject()));
 break; }
case 9: {
mostCurrent._display.setBitmap((android.graphics.Bitmap)(Common.LoadBitmap(Common.File.getDirAssets(),"LED__9.BMP").getObject()));
 break; }
case 10: {
mostCurrent._display.setBitmap((android.graphics.Bitmap)(Common.LoadBitmap(Common.File.getDirAssets(),"LED__g.BMP").getObject()));
 break; }
case 11: {
mostCurrent._display.setBitmap((android.graphics.Bitmap)(Common.LoadBitmap(Common.File.getDirAssets(),"LED__5.BMP").getObject()));
 break; }
case 12: {
mostCurrent._display.setBitmap((android.graphics.Bitmap)(Common.LoadBitmap(Common.File.getDirAssets(),"LED__t.BMP").getObject()));
 break; }
}
;
 break; }
}
;
 };
 };
 };
// The last message is stored even when it was skipped as a duplicate, and _rx_data is emptied for
// the next message.
mostCurrent._lastmsg = mostCurrent._rx_data;
mostCurrent._rx_data = "";
return "";
}
public static void  _ping_tick() throws Exception{
ResumableSub_PING_Tick rsub = new ResumableSub_PING_Tick(null);
rsub.resume(processBA, null);
}
/**
 * Every 500 ms it computes a signal level from the starter's RSSI. The level is RSSI + 120 minus a
 * floor of 18, with zero as the minimum. For example, -90 gives 30 - 18 = 12 (green), -100 gives 2
 * (red) and -105 gives 0. At 0 the phone vibrates for 100 ms and the sub waits 500 ms. The label
 * shows the level and the bar shows twice the level.
 */
public static class ResumableSub_PING_Tick extends BA.ResumableSub {
public ResumableSub_PING_Tick(main parent) {
this.parent = parent;
}
main parent;
double _rssi_above_floor = 0;
int _signal_level = 0;
Phone.PhoneVibrate _p = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// The RSSI read is requested here, but the value used just below is whatever the starter stored in
// _rssi_global last.
parent.mostCurrent._starter._manager.ReadRemoteRssi();
_rssi_above_floor = 0;
_signal_level = (int) (0);
// signal level relative to the RSSI floor, clamped at zero below
_rssi_above_floor = parent.mostCurrent._starter._rssi_global - -120;
_signal_level = (int) (_rssi_above_floor);
if (true) break;

case 1:
this.state = 6;
if (_signal_level>=18) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
this.state = 6;
_signal_level = (int) (_signal_level-18);
 if (true) break;

case 5:
this.state = 6;
_signal_level = (int) (0);
 if (true) break;

case 6:
this.state = 15;
// The bands are: 0 vibrates, 1 to 3 red, 4 to 9 yellow, 10 and above green.
if (_signal_level==0) { 
this.state = 8;
}else if(_signal_level<4) { 
this.state = 10;
}else if(_signal_level>=4 && _signal_level<10) { 
this.state = 12;
}else if(_signal_level>=10) { 
this.state = 14;
}if (true) break;

case 8:
this.state = 15;
_p = new Phone.PhoneVibrate();
_p.Vibrate(processBA,(long) (100));
anywheresoftware.b4a.keywords.Common.Sleep(mostCurrent.activityBA,this,(int) (500));
this.state = 16;
return;
case 16:
this.state = 15;
 if (true) break;

case 10:
this.state = 15;
parent.mostCurrent._label_rssi.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Red);
 if (true) break;

case 12:
this.state = 15;
parent.mostCurrent._label_rssi.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Yellow);
 if (true) break;

case 14:
this.state = 15;
parent.mostCurrent._label_rssi.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Green);
 if (true) break;

case 15:
this.state = -1;
;
parent.mostCurrent._label_rssi.setText(BA.ObjectToCharSequence(_signal_level));
// Bar progress is level × 2. For example, a level of 12 sets the bar to 24.
parent.mostCurrent._progressbar_signal.setProgress((int) (_signal_level*2));
if (true) break;
}
}
}
}
/**
 * Runs this module's and the starter's process globals once per process. Their checked exceptions
 * are rethrown unchecked.
 */
public static void initializeProcessGlobals() {
    if (processGlobalsRun == false) {
	    processGlobalsRun = true;
		try {
		    _process_globals();
            starter._process_globals();
        } catch (Exception e) {
			throw new RuntimeException(e);
		}
    }
}
public static String  _process_globals() throws Exception{
// The objects are only created here. Their Initialize calls, with event names and intervals,
// happen in the FirstTime block of _activity_create.
_sp = new anywheresoftware.b4a.audio.SoundPoolWrapper();
_somtick = 0;
_tmrsplashfade = new anywheresoftware.b4a.objects.Timer();
_checkfoundtimer = new anywheresoftware.b4a.objects.Timer();
_sendbrightness = new anywheresoftware.b4a.objects.Timer();
_sendshock = new anywheresoftware.b4a.objects.Timer();
_tryconnecttimer = new anywheresoftware.b4a.objects.Timer();
_checkconnection = new anywheresoftware.b4a.objects.Timer();
_firstdata = new anywheresoftware.b4a.objects.Timer();
_pingmasg = new anywheresoftware.b4a.objects.Timer();
_restartconnectiontimer = new anywheresoftware.b4a.objects.Timer();
_make_stream_true = new anywheresoftware.b4a.objects.Timer();
_setupdate = new anywheresoftware.b4a.objects.Timer();
_statupdate = new anywheresoftware.b4a.objects.Timer();
_checkformasg = new anywheresoftware.b4a.objects.Timer();
return "";
}
/**
 * Clears the connection flags and stops the connect, stream-gate, BT_ON and ping timers.
 * CheckFoundTimer, CheckMASG and the screen refresh timers are left as they are.
 */
public static String  _reseteverything() throws Exception{
_alerted = Common.False;
mostCurrent._rx_data = "";
_alreadyconnected = Common.False;
_tryconnecttimer.setEnabled(Common.False);
_make_stream_true.setEnabled(Common.False);
_restartconnectiontimer.setEnabled(Common.False);
_stream = Common.False;
_pingmasg.setEnabled(Common.False);
_detonated = Common.False;
_firstconnection = Common.False;
_masg_ready = Common.False;
_got_masgready = Common.False;
return "";
}
public static String  _restartconnection_tick() throws Exception{
Common.CallSubNew2(processBA,mostCurrent._starter.getObject(),"SendMessage",(Object)("BT_ON".getBytes("utf8")));
return "";
}
/**
 * Starts a resumable instance that asks for coarse location permission and waits for
 * activity_permissionresult.
 */
public static void  _scan() throws Exception{
ResumableSub_Scan rsub = new ResumableSub_Scan(null);
rsub.resume(processBA, null);
}
public static class ResumableSub_Scan extends BA.ResumableSub {
public ResumableSub_Scan(main parent) {
this.parent = parent;
}
main parent;
String _permission = "";
boolean _result = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// The permission result comes back through onRequestPermissionsResult as the
// activity_permissionresult event, which the Wait For below consumes.
parent.mostCurrent._starter._rp.CheckAndRequest(processBA,"android.permission.ACCESS_COARSE_LOCATION");
anywheresoftware.b4a.keywords.Common.WaitFor("activity_permissionresult", processBA, this, null);
this.state = 7;
return;
case 7:
this.state = 1;
_permission = (String) result[0];
_result = (Boolean) result[1];
;
if (true) break;

case 1:
this.state = 6;
if (_result==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 6;
if (true) break;

case 6:
this.state = -1;
;
// StartScan is called whether or not the permission was granted.
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,parent.mostCurrent._starter.getObject(),"StartScan");
if (true) break;
}
}
}
}
public static void  _activity_permissionresult(String _permission,boolean _result) throws Exception{
}
public static String  _seekbar_brightness_valuechanged(int _value,boolean _userchanged) throws Exception{
Common.LogImpl("22883591","Seekbar Value Changed",0);
// A slider change only arms the debounce timer. The value is read later, in _sendbright_tick.
_sendbrightness.setEnabled(Common.True);
return "";
}
public static String  _seekbar_shock_valuechanged(int _value,boolean _userchanged) throws Exception{
Common.LogImpl("23014660","Seekbar Value Changed",0);
_sendshock.setEnabled(Common.True);
return "";
}
/**
 * The timer is disabled first, so each arming sends at most once. While streaming it sends
 * "BRIGHTNESS," plus the current seekbar value, for example "BRIGHTNESS,128".
 */
public static String  _sendbright_tick() throws Exception{
String _s = "";
_sendbrightness.setEnabled(Common.False);
if (_stream==Common.True) { 
_s = "BRIGHTNESS,"+BA.NumberToString(mostCurrent._seekbar_brightness.getValue());
Common.CallSubNew2(processBA,mostCurrent._starter.getObject(),"SendMessage",(Object)(_s.getBytes("utf8")));
 };
return "";
}
/**
 * Sends only when the bar differs from _shockvalue. The bar value is converted back to device
 * units, so a bar at 102 gives 102 / 2.55 = 40 and sends "SS," followed by the rounded 40.
 */
public static String  _sendshock_tick() throws Exception{
String _s = "";
_sendshock.setEnabled(Common.False);
if (_stream==Common.True) { 
if (mostCurrent._seekbar_shock.getValue()!=_shockvalue) { 
Common.LogImpl("23080197","Shockbar Value="+BA.NumberToString(mostCurrent._seekbar_shock.getValue()),0);
_shockvalue = (float) (mostCurrent._seekbar_shock.getValue()/(double)2.55);
Common.LogImpl("23080199","ShockValue/2.55="+BA.NumberToString(_shockvalue),0);
_shockvalue = (float) (Common.Round(_shockvalue));
Common.LogImpl("23080201","ShockBar Sent="+BA.NumberToString(_shockvalue),0);
_s = "SS,"+BA.NumberToString(_shockvalue);
Common.CallSubNew2(processBA,mostCurrent._starter.getObject(),"SendMessage",(Object)(_s.getBytes("utf8")));
 };
 };
return "";
}
public static String  _shock_click() throws Exception{
if (_charging==Common.False) { 
Common.CallSubNew2(processBA,mostCurrent._starter.getObject(),"SendMessage",(Object)("SM,2".getBytes("utf8")));
 };
return "";
}
/**
 * Stops the fade timer before showing the warning, so no further tick calls this again. It then
 * sets the home status to red "NOT CONNECTED" and loads the home layout.
 */
public static String  _splash_end() throws Exception{
_tmrsplashfade.setEnabled(Common.False);
Common.Msgbox2(BA.ObjectToCharSequence(" WARNING"),BA.ObjectToCharSequence("GLOVES MUST BE"+Common.CRLF+"USED AT ALL TIMES"),"I AGREE","","",Common.LoadBitmap(Common.File.getDirAssets(),"Exclamaition100.png").getObject(),mostCurrent.activityBA);
_mainstatuslabel = "NOT CONNECTED";
_mainstatusimage = "MAS-G_NOCONN.png";
_mainstatuslabelcolour = "Red";
_loadhome();
return "";
}
public static String  _startconnection_tick() throws Exception{
_tryconnecttimer.setEnabled(Common.True);
_restartconnectiontimer.setEnabled(Common.False);
return "";
}
/**
 * Each tick paints the background opaque black. On the 50th tick the splash ends.
 */
public static String  _tmrsplash_tick() throws Exception{
_intfadecount = (int) (_intfadecount+1);
mostCurrent._activity.setColor(Common.Colors.ARGB((int) (255),(int) (0),(int) (0),(int) (0)));
if (_intfadecount>=50) { 
_splash_end();
 };
return "";
}
public static String  _trip_click() throws Exception{
if (_charging==Common.False) { 
Common.CallSubNew2(processBA,mostCurrent._starter.getObject(),"SendMessage",(Object)("SM,3".getBytes("utf8")));
 };
return "";
}
/**
 * Calls Connect2 with the id chosen in the list unless _rx_data holds CONNECTED, then empties
 * _rx_data.
 */
public static String  _tryconnect_tick() throws Exception{
if (mostCurrent._rx_data.equals("CONNECTED")==Common.False) { 
mostCurrent._starter._manager.Connect2(mostCurrent._id,Common.False);
mostCurrent._rx_data = "";
 };
return "";
}
/**
 * Repaints the home icon and label from the stored status. "Red" and "Blue" pick those colours,
 * and any other string, such as "" after _globals, gives magenta.
 */
public static String  _updatehome() throws Exception{
mostCurrent._image_status.setBitmap((android.graphics.Bitmap)(Common.LoadBitmap(Common.File.getDirAssets(),mostCurrent._mainstatusimage).getObject()));
mostCurrent._label_status.setText(BA.ObjectToCharSequence(mostCurrent._mainstatuslabel));
switch (BA.switchObjectToInt(mostCurrent._mainstatuslabelcolour,"Red","Blue")) {
case 0: {
mostCurrent._label_status.setTextColor(Common.Colors.Red);
 break; }
case 1: {
mostCurrent._label_status.setTextColor(Common.Colors.Blue);
 break; }
default: {
mostCurrent._label_status.setTextColor(Common.Colors.Magenta);
 break; }
}
;
return "";
}
/**
 * One-shot refresh 200 ms after SET opens. It shows the lock state only while streaming, and it
 * always copies the home status text and colour into the SET screen's status label.
 */
public static String  _updateset_tick() throws Exception{
_setupdate.setEnabled(Common.False);
if (_stream==Common.True) { 
switch (BA.switchObjectToInt(_chargelock,Common.False,Common.True)) {
case 0: {
_chargelock = Common.False;
mostCurrent._label_set_clk.setText(BA.ObjectToCharSequence("Off"));
mostCurrent._label_set_clk.setTextColor(Common.Colors.Red);
 break; }
case 1: {
_chargelock = Common.True;
mostCurrent._label_set_clk.setText(BA.ObjectToCharSequence("On"));
mostCurrent._label_set_clk.setTextColor(Common.Colors.Green);
 break; }
}
;
 };
mostCurrent._label_set_not_connected.setText(BA.ObjectToCharSequence(mostCurrent._mainstatuslabel));
switch (BA.switchObjectToInt(mostCurrent._mainstatuslabelcolour,"Red","Blue")) {
case 0: {
mostCurrent._label_set_not_connected.setTextColor(Common.Colors.Red);
 break; }
case 1: {
mostCurrent._label_set_not_connected.setTextColor(Common.Colors.Blue);
 break; }
default: {
mostCurrent._label_set_not_connected.setTextColor(Common.Colors.Magenta);
 break; }
}
;
return "";
}
/**
 * One-shot refresh 200 ms after STAT opens. It copies the stored version, firmware, serial, base
 * serial and voltage into the labels and shows the lock state and the home status text.
 */
public static String  _updatestat_tick() throws Exception{
_statupdate.setEnabled(Common.False);
mostCurrent._label_sw_r.setText(BA.ObjectToCharSequence(mostCurrent._version));
mostCurrent._label_fw_r.setText(BA.ObjectToCharSequence(mostCurrent._fwversion));
mostCurrent._label_sn_r.setText(BA.ObjectToCharSequence(mostCurrent._snumber));
mostCurrent._label_baseser.setText(BA.ObjectToCharSequence(mostCurrent._base_serial));
mostCurrent._label_bv_r.setText(BA.ObjectToCharSequence(mostCurrent._bvoltage));
// A base serial of "1" is shown as "No Base", which matches _imageview2_click refusing CONTROL for
// values up to 1.
if (mostCurrent._base_serial.equals("1")) { 
mostCurrent._label_baseser.setText(BA.ObjectToCharSequence("No Base"));
 }else {
mostCurrent._label_baseser.setText(BA.ObjectToCharSequence(mostCurrent._base_serial));
 };
switch (BA.switchObjectToInt(_chargelock,Common.False,Common.True)) {
case 0: {
_chargelock = Common.False;
mostCurrent._label_cl_r.setText(BA.ObjectToCharSequence("Off"));
mostCurrent._label_cl_r.setTextColor(Common.Colors.Red);
 break; }
case 1: {
_chargelock = Common.True;
mostCurrent._label_cl_r.setText(BA.ObjectToCharSequence("On"));
mostCurrent._label_cl_r.setTextColor(Common.Colors.Green);
 break; }
}
;
mostCurrent._label_stat_not_connected.setText(BA.ObjectToCharSequence(mostCurrent._mainstatuslabel));
switch (BA.switchObjectToInt(mostCurrent._mainstatuslabelcolour,"Red","Blue")) {
case 0: {
mostCurrent._label_stat_not_connected.setTextColor(Common.Colors.Red);
 break; }
case 1: {
mostCurrent._label_stat_not_connected.setTextColor(Common.Colors.Blue);
 break; }
default: {
mostCurrent._label_stat_not_connected.setTextColor(Common.Colors.Magenta);
 break; }
}
;
return "";
}
}
