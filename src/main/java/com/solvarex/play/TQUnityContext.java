/*
 * Connects a Unity game to an SDK object that the application supplies, and gives the game device,
 * network, storage, package and photo services. Calls from the game are posted with runOnUiThread
 * to the SDK. Results go back as JSON strings through UnityPlayer.UnitySendMessage to the
 * "Startup" object's NotifySdkMsg handler, tagged "call" with the caller's callback id or "notify"
 * with an event type. Lifecycle callbacks are forwarded to the SDK, and onResume/onPause pair a
 * screen wake lock with a battery receiver whose latest percentage `call` can report. A device ID
 * is cached in memory and in a file, an album pick is chained into a crop activity and saved as
 * PNG, and an OBB archive can be unzipped on a background thread with progress events.
 */
package com.solvarex.play;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.solvarex.sdk.GetTargetGid;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static _instance is set in onCreate so that static helpers and posted runnables can reach
 * the activity through getInstance(). It stays null until the first onCreate.
 */
public class TQUnityContext extends UnityPlayerNativeActivity {
	private  String TAG                 = "TQSDK";
	public static TQUnityContext _instance = null;
	
	/**
	 * These request codes let onActivityResult tell the album pick and the crop result apart from
	 * results meant for the SDK. Any other code is passed to super and then to the SDK.
	 */
	private static final int   OPEN_ALBUM_REQUEST_CODE	= 0xFFEC28;
	private static final int   PROCESS_PHOTO_CODE		= 0xFFEC29;
	/**
	 * Feature flag passed to the reflective isFeatureSupport query in the notch checks below.
	 */
	public  static final int   NOTCH_IN_SCREEN_VOIO 	= 0x00000020; //刘海屏全面屏显示与挖孔屏显示

	/**
	 * Static so that the lock made in the latest onResume is the one onPause releases. It is null
	 * until the first onResume.
	 */
	private static PowerManager.WakeLock wakeLock=null;
	
	/**
	 * Raw level and scale from the last battery broadcast. They feed the percentage in
	 * _Electricity.
	 */
	private int intLevel = 0;
	private int intScale = 0;
	//当前电量
	private int _Electricity = 0;
	//电量更新广播
	private BroadcastReceiver mBatInfoReveiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                intLevel = intent.getIntExtra("level", 0);//当前电量
                // Scale defaults to 100 when the extra is missing, so the percentage then equals
                // the raw level.
                intScale = intent.getIntExtra("scale", 100);//总电量
                // Integer division truncates. A level of 57 on a scale of 200 gives 5700 / 200 =
                // 28.
                int percent = intLevel * 100 / intScale;//电量百分比
                _Electricity = percent;
            }
       }
	};


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Assigned before super.onCreate, so getInstance() is already non-null for anything that
		// runs during the superclass's creation.
		_instance = this;
		super.onCreate(savedInstanceState);
		Log.i(TAG, "$TQUnityContex onCreate tid:" + android.os.Process.myTid());
		// Building this log line calls getDeviceId, so on every launch the ID is loaded or
		// created, and persisted, before the SDK starts.
		Log.i(TAG, "$TQUnityContex onCreate DevID:"+ getDeviceId(this));

		GetTargetGid.reportSdkStart(this);

		this.initSDK(savedInstanceState);
	}

	/**
	 * Errors thrown by the SDK's onCreate are logged and swallowed, so a failing SDK does not stop
	 * the activity from starting.
	 */
	protected void initSDK(Bundle savedInstanceState)
	{

		Log.i(TAG,"call initSDK tid:"+android.os.Process.myTid());

		// 初始化融合SDK，尽快调用
		try {
			getSdk().onCreate(savedInstanceState);
		}catch (Exception e) {
			Log.d(TAG,"++++++++++++++++++onCreate+++++++++++++++++++++++");
			e.printStackTrace();
			Log.d(TAG,"+++++++++++++++++++onCreate++++++++++++++++++++++");
		}
		Log.i(TAG,"call getSdk().onCreate finish tid:"+android.os.Process.myTid());
	}

	// 获取全局Application，方便SDK调用
	public TQApplication getTQApplication() {
		// The cast requires the application class to be TQApplication. Any other application class
		// makes it throw ClassCastException.
		return (TQApplication) this.getApplication();
	}
	/**
	 * Resolved through the application on every call. The activity keeps no reference of its own
	 * to the SDK.
	 */
	public TQSDKInterface getSdk() {
		return this.getTQApplication().getSdk();
	}
	public static TQUnityContext getInstance() {
		return _instance;
	}


	//提供给sdk发送消息
	public void CallNotify(int nCode,HashMap<String,String> parms,int pfnNotify){
		String msgName = "NotifySdkMsg";
		parms.put("_msgType","call");
		parms.put("__pfn",Integer.toString(pfnNotify));
		parms.put("nCode",Integer.toString(nCode));

		JSONObject jsonParams = new JSONObject();
		try {
			Iterator<Map.Entry<String, String>> iter = parms.entrySet().iterator();
			while (iter.hasNext()) {
				HashMap.Entry<String,String> entry = iter.next();
				String key = entry.getKey();
				String val = entry.getValue();
				jsonParams.put(key, val);
			}
			// If a put throws JSONException, the send is skipped entirely and the game gets no
			// reply for that call.
			UnityPlayer.UnitySendMessage("Startup", msgName, jsonParams.toString());
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void EvtNotify(String evtType){
		// evtType goes into the JSON text as is, so it must not contain quotes or backslashes if
		// the game is to parse the message.
		String jsonParams = String.format("{\"_msgType\":\"notify\",\"evtType\":\"%s\"}",evtType);
		UnityPlayer.UnitySendMessage("Startup", "NotifySdkMsg", jsonParams);
	}

	public void EvtNotify(String evtType,String parm1,String parm2){
		// Null becomes an empty string, so the JSON holds "" rather than the word null. As in the
		// one-argument form, the values are inserted without escaping.
		String strParm1 = parm1==null?"":parm1;
		String strParm2 = parm2==null?"":parm2;
		String jsonParams = String.format("{\"_msgType\":\"notify\",\"evtType\":\"%s\",\"parm1\":\"%s\",\"parm2\":\"%s\"}",evtType,strParm1,strParm2);
		UnityPlayer.UnitySendMessage("Startup", "NotifySdkMsg", jsonParams);
	}

	//------------------new map----------------------------
	public static HashMap<String,String> newMap(){
		return new HashMap<String,String>();
	}
	
	//------------------登录-------------------------------
	public void login(final HashMap<String,String> parms,final int pfnCallback) {
		Log.i(TAG,"$TQUnityContext call login tid:"+android.os.Process.myTid());
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG,"~~~~~login~~~~~~~~~ tid:"+android.os.Process.myTid());
				try {
					// Goes through getInstance() rather than the enclosing instance, so the call
					// targets whichever activity was created last.
					TQUnityContext.getInstance().getSdk().login(parms, pfnCallback);
				}catch (Exception e) {
					Log.d(TAG,"++++++++++++++++++login+++++++++++++++++++++++");
					e.printStackTrace();
					Log.d(TAG,"+++++++++++++++++++login++++++++++++++++++++++");
				}
			}
		});
	}
	
	//------------------注销-------------------------------
	public void logout(final HashMap<String,String> parms,final int pfnNotify) {
		Log.i(TAG,"$TQUnityContext call logout");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					TQUnityContext.getInstance().getSdk().logout(parms, pfnNotify);
				}catch (Exception e) {
					Log.d(TAG,"++++++++++++++++++logout+++++++++++++++++++++++");
					e.printStackTrace();
					Log.d(TAG,"+++++++++++++++++++logout++++++++++++++++++++++");
				}
			}
		});
	}
	
	//------------------切换-------------------------------
	public void switchLogin(final HashMap<String,String> parms,final int pfnNotify) {
		Log.i(TAG,"$TQUnityContext call switchLogin");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					TQUnityContext.getInstance().getSdk().switchLogin(parms, pfnNotify);
				}catch (Exception e) {
					Log.d(TAG,"++++++++++++++++++switchLogin+++++++++++++++++++++++");
					e.printStackTrace();
					Log.d(TAG,"+++++++++++++++++++switchLogin++++++++++++++++++++++");
				}
			}
		});
	}
	
	//------------------充值-------------------------------
	public void payProduct(final HashMap<String,String> parms,final int pfnNotify) {
		Log.i(TAG,"$TQUnityContext call payProduct");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					TQUnityContext.getInstance().getSdk().payProduct(parms, pfnNotify);
				}catch (Exception e) {
					Log.d(TAG,"++++++++++++++++++payProduct+++++++++++++++++++++++");
					e.printStackTrace();
					Log.d(TAG,"+++++++++++++++++++payProduct++++++++++++++++++++++");
				}
			}
		});
	}
	
	//------------------账号中心----------------------------
	public void showAccountCenter(final HashMap<String,String> parms,final int pfnNotify) {
		Log.i(TAG,"$TQUnityContext call showAccountCenter");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					TQUnityContext.getInstance().getSdk().showAccountCenter(parms, pfnNotify);
				}catch (Exception e) {
					Log.d(TAG,"++++++++++++++++++showAccountCenter+++++++++++++++++++++++");
					e.printStackTrace();
					Log.d(TAG,"+++++++++++++++++++showAccountCenter++++++++++++++++++++++");
				}
			}
		});
	}
	
	//------------------角色信息----------------------------
	public void submitExtraData(final HashMap<String,String> parms,final int pfnNotify) {
		Log.i(TAG,"$TQUnityContext call submitExtraData");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					TQUnityContext.getInstance().getSdk().submitExtraData(parms, pfnNotify);
				}catch (Exception e) {
					Log.d(TAG,"++++++++++++++++++submitExtraData+++++++++++++++++++++++");
					e.printStackTrace();
					Log.d(TAG,"+++++++++++++++++++submitExtraData++++++++++++++++++++++");
				}
			}
		});
	}


	public void reportRoleInfo(final HashMap<String,String> parms,final int pfnNotify) {
		Log.i(TAG,"$TQUnityContext call reportRoleInfo");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					TQUnityContext.getInstance().getSdk().reportRoleInfo(parms, pfnNotify);
				}catch (Exception e) {
					Log.d(TAG,"++++++++++++++++++reportRoleInfo+++++++++++++++++++++++");
					e.printStackTrace();
					Log.d(TAG,"+++++++++++++++++++reportRoleInfo++++++++++++++++++++++");
				}
			}
		});
	}

	//------------------退出游戏----------------------------
	public void exit(final HashMap<String,String> parms,final int pfnNotify) {
		Log.i(TAG,"$TQUnityContext call exit");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					TQUnityContext.getInstance().getSdk().exit(parms, pfnNotify);
				}catch (Exception e) {
					Log.d(TAG,"++++++++++++++++++exit+++++++++++++++++++++++");
					e.printStackTrace();
					Log.d(TAG,"+++++++++++++++++++exit++++++++++++++++++++++");
				}
			}
		});
	}
	
	//------------------一些通用通信----------------------------
	public void call(final HashMap<String,String> parms, final int pfnNotify){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				//checkdownload
				String bcheckdown = parms.get("bCheckDownLoad");
				// Only the exact value "loadfile" triggers an immediate success reply, with
				// loadfile set to "100".
				if(bcheckdown!=null && !"".equals(bcheckdown) && bcheckdown.equals("loadfile")){
					parms.put("loadfile","100");
					// CallNotify adds _msgType, __pfn and nCode to parms, and those keys stay in
					// the map passed on to the SDK below.
					TQUnityContext.getInstance().CallNotify(TQSDKError.Succeed,parms,pfnNotify);
				}
				String bElectricity = parms.get("bCheckElectricity");
				if(bElectricity!=null && !"".equals(bElectricity) && bElectricity.equals("mElectricity")){
					// Reports the percentage last stored by the battery receiver. It is 0 until
					// the first broadcast arrives and keeps its last value while the activity is
					// paused.
					parms.put("mElectricity",""+TQUnityContext.this._Electricity);//获取当前电池电量
					TQUnityContext.getInstance().CallNotify(TQSDKError.Succeed,parms,pfnNotify);
				}
				
				try {
					TQUnityContext.getInstance().getSdk().call(parms, pfnNotify);
				}catch (Exception e) {
					Log.d(TAG,"++++++++++++++++++call+++++++++++++++++++++++");
					e.printStackTrace();
					Log.d(TAG,"+++++++++++++++++++call++++++++++++++++++++++");
				}
			}
		});
	}


	//------------------获取设备ID----------------------------
	private String _strDeviceID = null;

	/**
	 * Lookup order is the memory cache, the saved file, then IMEI, SIM serial and a random UUID.
	 * Each new value gets the prefix "imei:", "sn:" or "id:" and is saved to file. The context is
	 * used only for the telephony service. Example: with no saved file and an IMEI of 12345, the
	 * result is "imei:12345".
	 */
	public String getDeviceId(Context context) {
		if(_strDeviceID!=null) {
			return _strDeviceID;
		}

		_strDeviceID = TryGetDeviceID();
		if(_strDeviceID!=null) {
			return _strDeviceID;
		}
		
		StringBuilder deviceStringBuilder = new StringBuilder();

		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
			Context.TELEPHONY_SERVICE);

			// 特别注意需要READ_PHONE_STATE权限
			String imei = telephonyManager.getDeviceId();
			if (null != imei && !imei.isEmpty()) {
				deviceStringBuilder.append("imei:");
				deviceStringBuilder.append(imei);
				SaveDeviceID(deviceStringBuilder.toString());
				return deviceStringBuilder.toString();
			}

			String sn = telephonyManager.getSimSerialNumber();
			if (null != sn && !sn.isEmpty()) {
				deviceStringBuilder.append("sn:");
				deviceStringBuilder.append(sn);
				SaveDeviceID(deviceStringBuilder.toString());
				return deviceStringBuilder.toString();
			}

			// getUUID always returns a fresh, non-empty random string, so this branch ends the
			// chain. The lines after the try therefore run only when an exception was thrown.
			String id = getUUID(context);
			if (null != id && !id.isEmpty()) {
				deviceStringBuilder.append("id:");
				deviceStringBuilder.append(id);
				SaveDeviceID(deviceStringBuilder.toString());
				return deviceStringBuilder.toString();
			}

		} catch (Exception e) {
			e.printStackTrace();
			
			deviceStringBuilder.append("id:");
			deviceStringBuilder.append(getUUID(context));
		}
		
		SaveDeviceID(deviceStringBuilder.toString());
		return deviceStringBuilder.toString();
	}

	/**
	 * The context argument is not used. Each call returns a new random value, so a stable ID
	 * depends on SaveDeviceID persisting it.
	 */
	public String getUUID(Context context) {
		UUID uuid = UUID.randomUUID();
		return uuid.toString();
	}

	// 返回的是设备ID
	public String getMacAddress() {
		Log.i(TAG,"$TQUnityContext call GetMacAddress");
		return getDeviceId(this);
	}

	/**
	 * Returns the Wi-Fi MAC that WifiManager reports, or the marker "_get_macAddress_failed_" when
	 * the service or the connection info throws.
	 */
	public String getNetAddress() {
		String value = null;
		
		try {
			WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			value = info.getMacAddress();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			value = "_get_macAddress_failed_";
		}

		return value;
	}

	public String getIMEI(){
		return getDeviceId(this);
	}
	// 获取操作系统和版本信息
	public String getModelVersion() {
		// Joins the model, the getCurrentNetType label and "android-" plus the release with "###".
		// Example: model X on Wi-Fi running release 10 gives "X###wifi###android-10".
		String ret = Build.MODEL+"###"+getCurrentNetType(this)+"###android-"+Build.VERSION.RELEASE;
		Log.i(TAG,"$TQUnityContext call getModelVersion "+ret);
		return ret;
	}

	/**
	 * Reads the package name back through PackageManager and returns "" on failure. That empty
	 * result also changes the device-ID file name built from it.
	 */
	public String getBundleName() {
		PackageManager packageManager = getPackageManager();
		String strBundleName = "";
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
			strBundleName = packageInfo.packageName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strBundleName;
	}

	public String getDeviceInfo(){
		return  Build.MODEL;
	}

	public String getOSVersion(){
		return Build.VERSION.RELEASE;
	}

	public String getDeviceType(){
		return  Build.MODEL;
	}

	//屏幕判断
	public Boolean checkScreenAdapt(){
		//厂商的刘海屏判断方式
		Boolean ret = false;

		ret = oppoNotchScreen();
		if(ret){
			Log.d(TAG,"~~~oppoNotchScreen");
			return ret;
		}
		ret = huaweiNotchScreen();
		if(ret){
			Log.d(TAG,"~~~huaweiNotchScreen");
			return ret;
		}
		ret = vivoNotchScreen();
		if(ret){
			Log.d(TAG,"~~~vivoNotchScreen");
			return ret;
		}
		ret = xiaomiNotchScreen();
		if(ret){
			Log.d(TAG,"~~~xiaomiNotchScreen");
			return ret;
		}
		Log.d(TAG,"~~~phone NotchScreen is false");
		return ret;
	}

	/**
	 * Calls the hidden SystemProperties.getInt through reflection, with default 0 when the
	 * property is absent. Only a value of exactly 1 counts as a notch.
	 */
	private Boolean xiaomiNotchScreen() {
		try {
			boolean hasNotch = false;
			try {
				Class c = Class.forName("android.os.SystemProperties");
				Method get = c.getMethod("getInt", String.class, int.class);
				hasNotch = (int) (get.invoke(c, "ro.miui.notch", 0)) == 1;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return hasNotch;
		} catch (Throwable e) {
			return false;
		}
	}

	private Boolean vivoNotchScreen() {
		try {
			boolean ret = false;
			try {
				// Loaded through the app's class loader. On devices without this class,
				// ClassNotFoundException is logged and the result stays false.
				Class FtFeature = this.getClassLoader().loadClass("com.util.FtFeature");
				Method get = FtFeature.getMethod("isFeatureSupport", int.class);
				ret = (boolean) get.invoke(FtFeature, NOTCH_IN_SCREEN_VOIO);
			} catch (ClassNotFoundException e) {
				Log.e(TAG, "~~~ vivo hasNotchInScreen ClassNotFoundException");
			} catch (NoSuchMethodException e) {
				Log.e(TAG, "~~~ vivo hasNotchInScreen NoSuchMethodException");
			} catch (Exception e) {
				Log.e(TAG, "~~~ vivo hasNotchInScreen Exception");
			}
			return ret;
		} catch (Throwable e) {
			return false;
		}
	}

	private Boolean huaweiNotchScreen() {
		try {
			boolean ret = false;
			try {
				Class HwNotchSizeUtil = this.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
				Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
				// hasNotchInScreen is static and takes no arguments, so the Class object passed as
				// receiver is ignored by invoke.
				ret = (boolean) get.invoke(HwNotchSizeUtil);
			} catch (ClassNotFoundException e) {
				Log.e(TAG, "~~~ huawei hasNotchInScreen ClassNotFoundException");
			} catch (NoSuchMethodException e) {
				Log.e(TAG, "~~~ huawei hasNotchInScreen NoSuchMethodException");
			} catch (Exception e) {
				Log.e(TAG, "~~~ huawei hasNotchInScreen Exception");
			}
			return ret;
		} catch (Throwable e) {
			return false;
		}
	}

	private Boolean oppoNotchScreen() {
		// Needs no reflection: hasSystemFeature only reports whether the system declares this
		// feature name.
		return this.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
	}

	//返回网络类型
	public String getNetType() {
		return  getCurrentNetType(this);
	}

	public String getRealOP(String strOP,int localCallBack){
		// Delegates straight to the SDK without posting to the UI thread, so it runs on the
		// caller's thread and returns the SDK's answer synchronously.
		return TQUnityContext.getInstance().getSdk().getRealOP(strOP,localCallBack);
	}

    //获取手机存储路径可用空间
    @SuppressLint("NewApi")
    public long getPathAvailableBytes(String path){
        // From API 18, getAvailableBytes is used. Older versions multiply the int block count by
        // the int block size after widening both to long, so 1,000,000 blocks of 4096 bytes give
        // 4,096,000,000 without overflow. StatFs throws IllegalArgumentException for a path it
        // cannot stat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            StatFs stat = new StatFs(path);
            return stat.getAvailableBytes();
        } else {
            StatFs stat = new StatFs(path);
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize;
        }
    }

    //获取手机存储路径总空间
    @SuppressLint("NewApi")
    public long getPathBytes(String path){
        // Same version split as getPathAvailableBytes, but for the total capacity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            StatFs stat = new StatFs(path);
            return stat.getTotalBytes();
        } else {
            StatFs stat = new StatFs(path);
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            return totalBlocks * blockSize;
        }
    }

	public String getAppVersion() {
		// "1.0.0" is returned only when the lookup throws NameNotFoundException. Otherwise
		// versionName is returned as is, and it can be null if the package declares none.
		String strAppVer = "1.0.0";

		try {
			PackageManager manager = getApplicationContext().getPackageManager();
			PackageInfo info = manager.getPackageInfo(getApplicationContext().getPackageName(), 0);
			strAppVer = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		Log.i(TAG,"$TQUnityContext call getLocalVersion "+strAppVer);
		return strAppVer;
	}

	//获取网络类型
	public static String getCurrentNetType(Context context) {
		// Returns the text "null" when there is no active network, "wifi" for Wi-Fi, or a
		// generation label for mobile. Mobile subtypes outside the listed ones, and other
		// connection types such as Ethernet, give "". Example: LTE gives "4g", while HSPAP gives
		// "".
		String type = "";
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
			Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			type = "null";
		} else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			type = "wifi";
		} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			int subType = networkInfo.getSubtype();
			if (subType == TelephonyManager.NETWORK_TYPE_CDMA ||
				subType == TelephonyManager.NETWORK_TYPE_GPRS ||
				subType == TelephonyManager.NETWORK_TYPE_EDGE) {
				type = "2g";
			} else if (subType == TelephonyManager.NETWORK_TYPE_UMTS ||
				subType == TelephonyManager.NETWORK_TYPE_HSDPA ||
				subType == TelephonyManager.NETWORK_TYPE_EVDO_0 ||
				subType == TelephonyManager.NETWORK_TYPE_EVDO_A ||
				subType == TelephonyManager.NETWORK_TYPE_EVDO_B) {
				type = "3g";
			} else if (subType == TelephonyManager.NETWORK_TYPE_LTE) {
				type = "4g";
			}
		}

		Log.i("TQSDK","$TQUnityContext call getCurrentNetType "+type);
		return type;
	}

	
	public boolean hasExitWindow(){
		return this.getSdk().hasExitWindow();
	}
	
	public boolean hasSwitchLogin(){
		return this.getSdk().hasSwitchLogin();
	}
	
	public boolean hasCustomer(){
		return this.getSdk().hasCustomer();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG,"TQUnityContext.onActivityResult tid:"+android.os.Process.myTid());
		// The two private request codes are consumed here and never reach super or the SDK. Every
		// other code goes to both.
		if(requestCode == OPEN_ALBUM_REQUEST_CODE){
			if(data == null){
				// A cancelled pick delivers null data. This return leaves _lastOAUParms set and
				// sends no reply for the request.
				return;
			}
			Log.i(TAG, "select photo complete.");
			startPhotoZoom(data);
		}else if(requestCode == PROCESS_PHOTO_CODE){
			// 剪切结果写在_cropImageUri里，data可能为null
			if(resultCode != RESULT_OK){
				return;
			}
			// try-with-resources closes the stream even when decoding or saving throws. An
			// IOException is reported as -991 and clears the pending request.
			try (InputStream in = getContentResolver().openInputStream(_cropImageUri)) {
				Log.i("Unity","\u00cb\u00f5\u00b7\u00c5\u00cd\u00bc\u00c6\u00ac\u00cd\u00ea\u00b1\u00cf\u00a3\u00ac\u00d7\u00bc\u00b1\u00b8\u00b1\u00a3\u00b4\u00e6Bitmap");
				Bitmap image = BitmapFactory.decodeStream(in);
				_cropImageUri = null;
				OAUISaveBitmap(image,_lastOAUParms,_lastOAUNotify);
			} catch (IOException e) {
				Log.i("Unity",e.getMessage());
				e.printStackTrace();
				CallNotify(-991,_lastOAUParms,_lastOAUNotify);
				_lastOAUParms = null;
				_lastOAUNotify = 0;
			}
		}else {
			// super runs first and the SDK second, so the base activity sees every other result
			// before the SDK's handler.
			super.onActivityResult(requestCode, resultCode, data);
			try {
				getSdk().onActivityResult(requestCode, resultCode, data);
			}catch (Exception e) {
				Log.d(TAG,"++++++++++++++++++onActivityResult+++++++++++++++++++++++");
				e.printStackTrace();
				Log.d(TAG,"+++++++++++++++++++onActivityResult++++++++++++++++++++++");
			}
		}
		
	}
	
	@Override
	public void onStart() {
		Log.i(TAG,"TQUnityContext.onStart tid:"+android.os.Process.myTid());
		super.onStart();
		try {
			getSdk().onStart();
		}catch (Exception e) {
			Log.d(TAG,"++++++++++++++++++onStart+++++++++++++++++++++++");
			e.printStackTrace();
			Log.d(TAG,"+++++++++++++++++++onStart++++++++++++++++++++++");
		}
	}

	@Override
	public void onPause() {
		Log.i(TAG,"TQUnityContext.OnPause tid:"+android.os.Process.myTid());
		super.onPause();

		// A new lock is made and acquired on every onResume, so each resume/pause pair acquires
		// one lock and releases it here.
		if(wakeLock!=null){
			wakeLock.release();
		}
		// Pairs with the registration in onResume. The receiver must be registered at this point,
		// or unregisterReceiver throws IllegalArgumentException.
		this.unregisterReceiver(mBatInfoReveiver);

		try {
			getSdk().onPause();
		}catch (Exception e) {
			Log.d(TAG,"++++++++++++++++++onPause+++++++++++++++++++++++");
			e.printStackTrace();
			Log.d(TAG,"+++++++++++++++++++onPause++++++++++++++++++++++");
		}
	}
	
	@Override
	public void onResume() {
		Log.i(TAG,"TQUnityContext.OnResume tid:"+android.os.Process.myTid());
		super.onResume();

		PowerManager powerManager=(PowerManager)_instance.getSystemService(Context.POWER_SERVICE);
	    // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness, and ON_AFTER_RELEASE
	    // keeps it lit a little longer after release. The lock is acquired without a timeout and
	    // is held until onPause.
	    wakeLock=powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK|PowerManager.ON_AFTER_RELEASE, "==KeepScreenOn==");
	    wakeLock.acquire();
	    
		// ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery state at
		// once and _Electricity is filled soon after each resume.
		registerReceiver(mBatInfoReveiver,new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		
		try {
			getSdk().onResume();
		}catch (Exception e) {
			Log.d(TAG,"++++++++++++++++++onResume+++++++++++++++++++++++");
			e.printStackTrace();
			Log.d(TAG,"+++++++++++++++++++onResume++++++++++++++++++++++");
		}
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		Log.i(TAG,"TQUnityContext.onNewIntent tid:"+android.os.Process.myTid());
		super.onNewIntent(intent);
		
		try {
			getSdk().onNewIntent(intent);
		}catch (Exception e) {
			Log.d(TAG,"++++++++++++++++++onNewIntent+++++++++++++++++++++++");
			e.printStackTrace();
			Log.d(TAG,"+++++++++++++++++++onNewIntent++++++++++++++++++++++");
		}
	}
	
	@Override
	public void onStop(){
		Log.i(TAG,"TQUnityContext.OnStop tid:"+android.os.Process.myTid());
		// onStop and onDestroy notify the SDK before the superclass call, the reverse of onStart,
		// onResume and onRestart.
		try {
			getSdk().onStop();
		}catch (Exception e) {
			Log.d(TAG,"++++++++++++++++++onStop+++++++++++++++++++++++");
			e.printStackTrace();
			Log.d(TAG,"+++++++++++++++++++onStop++++++++++++++++++++++");
		}
		super.onStop();
	}

	@Override
	public void onDestroy(){
		Log.i(TAG,"TQUnityContext.onDestroy tid:"+android.os.Process.myTid());
		
		try {
			getSdk().onDestroy();
		}catch (Exception e) {
			Log.d(TAG,"++++++++++++++++++onDestroy+++++++++++++++++++++++");
			e.printStackTrace();
			Log.d(TAG,"+++++++++++++++++++onDestroy++++++++++++++++++++++");
		}
		super.onDestroy();
	}
	
	@Override
	public void onRestart(){
		Log.i(TAG,"TQUnityContext.onRestart tid:"+android.os.Process.myTid());
		super.onRestart();
		try {
			getSdk().onRestart();
		}catch (Exception e) {
			Log.d(TAG,"++++++++++++++++++onRestart+++++++++++++++++++++++");
			e.printStackTrace();
			Log.d(TAG,"+++++++++++++++++++onRestart++++++++++++++++++++++");
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		Log.i(TAG,"TQUnityContext.onConfigurationChanged tid:"+android.os.Process.myTid());
		super.onConfigurationChanged(newConfig);

		try {
			getSdk().onConfigurationChanged(newConfig);
		}catch (Exception e) {
			Log.d(TAG,"++++++++++++++++++onConfigurationChanged+++++++++++++++++++++++");
			e.printStackTrace();
			Log.d(TAG,"+++++++++++++++++++onConfigurationChanged++++++++++++++++++++++");
		}
	}
	
	@Override
	public void onBackPressed() {
		
		Log.i(TAG,"TQUnityContext.onBackPressed tid:"+android.os.Process.myTid());
		// super.onBackPressed runs first and may finish the activity before the SDK sees the back
		// press.
		super.onBackPressed();
		
		try {
			getSdk().onBackPressed();
		}catch (Exception e) {
			Log.d(TAG,"++++++++++++++++++onBackPressed+++++++++++++++++++++++");
			e.printStackTrace();
			Log.d(TAG,"+++++++++++++++++++onBackPressed++++++++++++++++++++++");
		}
	}
	
	//返回临时支付中心
	public String getRechargeHost(){
		// Always returns the empty string.
		return "";
	}

	/**
	 * Returns the meta-data value as text: Strings as is and every other type through toString.
	 * Example: the integer 1001 gives "1001". An absent key logs an error and returns null, and a
	 * failed package lookup returns "".
	 */
	public static String getMeteDataByKeyString(Context context, String key) {
		try {
			PackageManager mPackageManager = context.getApplicationContext().getPackageManager();

			ApplicationInfo mApplicationInfo = mPackageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

			Object result =mApplicationInfo.metaData.get(key);
			if(result == null) {
				Log.e("TQSDK","call getMeteDataByKeyString failed key "+key);
				return null;
			}
			if(result instanceof String) {
				return (String)result;
			}

			if(result instanceof Integer) {
				return result.toString();
			}

			if(result instanceof Double) {
				return result.toString();
			}

			if(result instanceof Long) {
				return result.toString();
			}

			return result.toString();
		}catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Overwrites the file with the ID's bytes in the platform default charset. Returns true only
	 * if opening, writing and flushing all succeed.
	 */
	private boolean DoSaveToPath(String strSavePath,String strDeviceID) {
		boolean bRet = false;
		try (FileOutputStream fout = new FileOutputStream(strSavePath)) {
			fout.write(strDeviceID.getBytes());
			fout.flush();
			Log.i(TAG,"save device id to path:" + strSavePath + " id:" + strDeviceID);
			bRet = true;
		}catch (Exception e) {
			Log.e(TAG, strSavePath + e.toString());
			bRet = false;
		}
		
		return bRet;
	}
	
	/**
	 * Reads with a single call into a 1024-byte buffer, so at most 1024 bytes of an ID come back.
	 * A missing, unreadable or empty file gives null.
	 */
	private String DoLoadDeviceID(String strLoadPath) {
		String ret = null;
		try{
			File file = new File(strLoadPath);
			if(file.canRead() == false){
				return ret;
			}
			byte [] inbuf = new byte[1024];
			int iCntLen;
			try (FileInputStream fin = new FileInputStream(strLoadPath)) {
				iCntLen = fin.read(inbuf);
			}
			if(iCntLen <= 0){
				return ret;
			}

			ret = new String(inbuf,0,iCntLen);
			Log.i(TAG,"load device id from path:" + strLoadPath + " id:" + ret);
		}catch (Exception e) {
			Log.e(TAG,e.toString());
			ret = null;
		}

		return ret;
	}

	//保存设备ID
	private void SaveDeviceID(String strDeviceID){

		try{
			_strDeviceID = strDeviceID;
	    	String strSaveName = "/solvarex" + getBundleName();
	        // The first two locations are tried only when external storage is mounted. Otherwise
	        // only the internal files dir is used.
	        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))  {
	        	if(DoSaveToPath(getExternalFilesDir("").getPath() + strSaveName,strDeviceID)) {
					return;
				}

	        	if(DoSaveToPath(Environment.getDataDirectory().getPath() + strSaveName,strDeviceID)) {
					return;
				}
	        }
	        
        	if(DoSaveToPath(getFilesDir().getPath() + strSaveName,strDeviceID)) {
				return;
			}

			Log.e(TAG, "save device id to path failed:" + strSaveName);

		}catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}
	
	/**
	 * Same location order as SaveDeviceID, but it tests canWrite on each directory and returns ""
	 * when none is writable. Its result is used only for a log line in OAUISaveBitmap.
	 */
	private String getWriteAblePath() {
		String ret = "";
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))  {
			if(getExternalFilesDir("").canWrite()){
				ret = getExternalFilesDir("").getPath();
				return ret;
			}

			if(Environment.getDataDirectory().canWrite()){
				ret = Environment.getDataDirectory().getPath();
				return ret;
			}
		}

		if(getFilesDir().canWrite()){
			ret = getFilesDir().getPath();
			return ret;
		}

		return ret;
	}
	
	/**
	 * Looks in the same three places, in the same order, that SaveDeviceID writes to, so an ID
	 * saved on one launch is found on the next. The first readable, non-empty file wins.
	 */
	private String TryGetDeviceID() {
		if(_strDeviceID != null) {
			return _strDeviceID;
		}
		
		String strSaveName = "";
		try{
	    	strSaveName = "/solvarex" + getBundleName();
	        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))  {
	        	_strDeviceID = DoLoadDeviceID(getExternalFilesDir("").getPath() + strSaveName);
        		if(_strDeviceID != null) {
					return _strDeviceID;
				}else {
        			_strDeviceID = DoLoadDeviceID(Environment.getDataDirectory().getPath() + strSaveName);
        			if(_strDeviceID != null) {
						return _strDeviceID;
					}
				}
	        }
	        
	        _strDeviceID = DoLoadDeviceID(getFilesDir().getPath() + strSaveName);
        	if(_strDeviceID != null) {
				return _strDeviceID;
			}

			Log.e(TAG, "try load device id failed:" + strSaveName);
		}catch (Exception e) {
			Log.e(TAG, e.toString());
			_strDeviceID = null;
		}
		
		return _strDeviceID;
	}
	
	
	//--------------------修改用户头像关键数据---------------------
	private HashMap<String,String> _lastOAUParms		= null;
	private int 				   _lastOAUNotify		= 0;
	private Uri                    _cropImageUri;
	
	/**
	 * The request is stored before the picker launches, because the result arrives later in
	 * onActivityResult with no other link to the caller.
	 */
	private void doOpenAlbumAndUpdateImg(HashMap<String,String> parms,int pfnNotify){
		Intent intent = new Intent(Intent.ACTION_PICK,null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		_lastOAUParms  = parms;
		_lastOAUNotify = pfnNotify;
		startActivityForResult(intent, OPEN_ALBUM_REQUEST_CODE);
	}
	
	public void openAlbumAndUpdateImg(final HashMap<String,String> parms,final int pfnNotify){
		Log.i(TAG,"$TQUnityContext call openAlbumAndUpdateImg");
		
		// savePath is checked before any UI work. A missing value is answered at once with code
		// 8101 on the calling thread.
		String strSavePath = parms.get("savePath");
		if(strSavePath == null){
			CallNotify(8101,parms,pfnNotify);
			return;
		}
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					TQUnityContext.getInstance().doOpenAlbumAndUpdateImg(parms, pfnNotify);
				}catch (Exception e) {
					Log.d(TAG,"++++++++++++++++++exit+++++++++++++++++++++++");
					e.printStackTrace();
					Log.d(TAG,"+++++++++++++++++++exit++++++++++++++++++++++");
				}
			}
		});
	}
	
	/**
	 * Passes the picked image to a crop activity that writes a square 300x300 image to a fresh
	 * file in the external cache dir. Each failure reports its own code and clears the pending
	 * request: -997 for a null URI, -990 when the file cannot be created, and -998 when starting
	 * the crop activity throws.
	 */
	private void startPhotoZoom(Intent data) {
		Uri inputUri = data.getData();

		if(inputUri == null) {
			Log.i(TAG, "\u00b6\u00c1\u00c8\u00a1\u00cf\u00e0\u00b2\u00e1\u00cb\u00f5\u00b7\u00c5\u00cd\u00bc\u00c6\u00ac ==>> uri\u00ce\u00aaNull");
			CallNotify(-997,_lastOAUParms,_lastOAUNotify);
			_lastOAUParms = null;
			_lastOAUNotify = 0;
			return;
		}

		File file = new File(getExternalCacheDir(), "crop_image.jpg");
		try {
			// Deleting and recreating the file means a crop left from an earlier request is never
			// read back as this request's result.
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			CallNotify(-990,_lastOAUParms,_lastOAUNotify);
			_lastOAUParms = null;
			_lastOAUNotify = 0;
			return;
		}
		_cropImageUri = Uri.fromFile(file);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(inputUri, "image/*");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
         	// From API 24, this flag grants the crop activity read access to the picked image URI.
         	intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, _cropImageUri);// 将剪切的图片保存到目标Uri中
		intent.putExtra("noFaceDetection", true); // no face detection
		Log.d(TAG,"\u00bf\u00aa\u00ca\u00bc\u00cb\u00f5\u00b7\u00c5");
		
		try {
			startActivityForResult(intent, PROCESS_PHOTO_CODE);
		}catch (Exception e){
			Log.d("TQSDK ~~~startPhotoZoom~~~~~",e.getMessage());
			e.printStackTrace();
			CallNotify(-998,_lastOAUParms,_lastOAUNotify);
			_lastOAUParms = null;
			_lastOAUNotify = 0;
		}
	}
	
	/**
	 * Writes the bitmap as PNG to savePath. PNG is lossless, so the quality of 100 has no effect.
	 * A null bitmap reports -901 with strErr added, and a write failure reports -900; both leave
	 * the pending request set. Success reports the success code and clears it.
	 */
	private void OAUISaveBitmap(Bitmap image,HashMap<String,String> parms,int pfnNotify) throws IOException {
		if(image == null){
			Log.d(TAG,"OAUISaveBitmap=>bitmap\u00ce\u00aaNull");
			parms.put("strErr","call OAUISaveBitmap  failed ~~");
			CallNotify(-901,parms,pfnNotify);
			return;
		}

		String strWriteAblePath = getWriteAblePath();
		// savePath is read from _lastOAUParms, which is the same map onActivityResult passes in as
		// parms.
		String strSavePath = _lastOAUParms.get("savePath");
		Log.d(TAG,"write to path ~~111~~~~ "+strWriteAblePath);
		Log.d(TAG,"write to path ~~222~~~~~ "+strSavePath);
		try (FileOutputStream fos = new FileOutputStream(strSavePath)) {
			image.compress(Bitmap.CompressFormat.PNG, 100, fos);// 把位图输出到指定的文件中
			fos.flush();
			
		}catch (Exception e) {
			Log.d(TAG,"~~~~~~~~~~~OAUISaveBitmap~~~"+e.getMessage());
			CallNotify(-900,parms,pfnNotify);
			return;
		}
		
		CallNotify(TQSDKError.Succeed,parms,pfnNotify);
		_lastOAUParms = null;
		_lastOAUNotify = 0;
	}
	
	
	//--------------------解压---------------------
	
	public void unZip(File src, String desDirectory) throws IOException {
		createDirectoryIfNeeded(desDirectory);

		// 解压
		FileInputStream fis = new FileInputStream(src);
		ZipInputStream zis = new ZipInputStream(fis);
		byte data[] = new byte[1024 * 1024];
		int count = 0;
		int doneFiles = 0;
		ZipEntry zipEntry;
		try {
			while ((zipEntry = zis.getNextEntry()) != null) {
				String fileName = zipEntry.getName();
				if (zipEntry.isDirectory()) {
					// Directory entry names end with "/", which is cut before resolving, so
					// "data/" becomes "data".
					fileName = fileName.substring(0, fileName.length() - 1);
					File f = resolveEntryFile(desDirectory, fileName);
					f.mkdirs();
				} else {
					File f = resolveEntryFile(desDirectory, fileName);
					f.getParentFile().mkdirs(); // 压缩包里可能没有单独的目录项
					f.createNewFile();
					try (FileOutputStream fos = new FileOutputStream(f)) {
						// read returns -1 at the end of the current entry, so this loop copies
						// exactly one entry.
						while ((count = zis.read(data)) != -1) {
							fos.write(data, 0, count);
						}
					}
					doneFiles++;
					getInstance().EvtNotify("UnzipObb",String.valueOf(doneFiles),null);
				}
			}
		} finally {
			// Closing the ZipInputStream also closes the FileInputStream under it, and finally
			// makes this happen when an entry throws.
			zis.close();
		}
		getInstance().EvtNotify("UnzipObbFinished");
	}

	/**
	 * Compares canonical paths, which resolve ".." and symbolic links. With target /t, entry
	 * "../x" resolves to /x, lacks the prefix "/t/" and throws, while "a/b" resolves to /t/a/b and
	 * passes. The separator is appended to the base so that a sibling such as /tx does not count
	 * as inside /t.
	 */
	private File resolveEntryFile(String desDirectory, String fileName) throws IOException {
		String basePath = new File(desDirectory).getCanonicalPath();
		File f = new File(desDirectory + File.separator + fileName);
		String entryPath = f.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!entryPath.equals(basePath) && !entryPath.startsWith(prefix)) {
			throw new IOException("zip entry outside target directory: " + fileName);
		}
		return f;
	}

	/**
	 * Any exception while building or checking the File is reported as false.
	 */
	public Boolean fileExist(String path) {
		boolean ret = false;

		try{
			File fp = new File(path);
			ret = fp.exists();
		}catch (Exception e){
			ret = false;
		}
		return ret;
	}

	/**
	 * Also calls mkdirs when a regular file already has this name. That mkdirs fails without an
	 * exception, and the path is returned either way.
	 */
	public String createDirectoryIfNeeded(String desDirectory) {
		File file = new File(desDirectory);
		if (!file.exists() || !file.isDirectory()) {
			file.mkdirs();
		}
		return desDirectory;
	}

	/**
	 * Builds "<external storage>/Android/obb/<package>/main.<versionCode>.<package>.obb". Example:
	 * package p with versionCode 7 ends in "/Android/obb/p/main.7.p.obb". Returns null if the
	 * package lookup fails.
	 */
	public String getObbFilePath() {
		String path = null;
		try {
			path = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/Android/obb/"
					+ getPackageName()
					+ File.separator
					+ "main"
					+ "."
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionCode
					+ "."
					+ getPackageName()
					+ ".obb";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return path;
	}

	/**
	 * Returns false for a missing archive or any exception, including the IOException for an entry
	 * outside the target, and true once unZip completes. toPath is created first if it does not
	 * exist.
	 */
	private Boolean DoUnzipObb(String toPath,String obbfile){

		try {
			File src = new File(obbfile);
			if(!src.exists()) {
				return false;
			}

			File fp = new File(toPath);
			if(!fp.exists()) {
				fp.mkdirs();
				unZip(src, fp.getAbsolutePath());
			}else {
				File[] sub = fp.listFiles();
				if(sub == null){
					unZip(src, fp.getAbsolutePath());
				}else {
					unZip(src, fp.getAbsolutePath());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Runs the unzip on a new background thread and returns at once. Progress and completion
	 * events come from unZip, and "UnzipObbFailed" is sent when DoUnzipObb returns false. A null
	 * obbfile is ignored with no event.
	 */
	public void unZipObb(final String toPath, final String obbfile){
		Log.i(TAG,"$TQUnityContext call unZipObb "+toPath);

		if(obbfile==null){
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!DoUnzipObb(toPath,obbfile)) {
					getInstance().EvtNotify("UnzipObbFailed");
				}
			}
		}).start();
	}

}
