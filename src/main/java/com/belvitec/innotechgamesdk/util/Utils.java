package com.belvitec.innotechgamesdk.util;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.belvitec.innotechgamesdk.model.AccountModel;
import com.belvitec.innotechgamesdk.model.AppStartModel;
import com.belvitec.innotechgamesdk.model.CommonBaseModel;
import com.belvitec.innotechgamesdk.model.CommonExtraModel;
import com.belvitec.innotechgamesdk.model.CommonModel;
import com.belvitec.innotechgamesdk.model.CommonOrderModel;
import com.belvitec.innotechgamesdk.model.CommonStartModel;
import com.belvitec.innotechgamesdk.model.FillOrdersModel;
import com.belvitec.innotechgamesdk.orm.SugarDb;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class Utils {
    // 用户名：6-20位字母、数字或下划线
    private static final Pattern USERNAME_PATTERN = Pattern.compile("^[A-Za-z0-9_]{6,20}$");
    // 密码：6-20位字母或数字
    private static final Pattern PASSWORD_PATTERN = Pattern.compile("^[A-Za-z0-9]{6,20}$");

    private static final String SP_APP_START_COUNT = "app_start_count";

    private Utils() {
    }

    /**
     * 保存登录过的账号：同一用户名、同一登录类型只保留一条，已有时更新
     */
    public static void saveOrUpdateUser(Context context, AccountModel accountModel) {
        SugarDb.init(context);
        accountModel.setAppName(context.getPackageName());
        if (accountModel.getUsername() != null) {
            List<AccountModel> saved = AccountModel.find(AccountModel.class, "USERNAME=? and USERTYPE=?",
                    accountModel.getUsername(), "" + accountModel.getUsertype());
            for (int i = 0; i < saved.size(); i++) {
                if (i == 0) {
                    accountModel.setId(saved.get(0).getId());
                } else {
                    saved.get(i).delete();
                }
            }
        }
        accountModel.save();
    }

    /**
     * 删除保存的账号
     */
    public static void deleteUser(Context context, String username, String usertype) {
        SugarDb.init(context);
        for (AccountModel model : AccountModel.find(AccountModel.class, "USERNAME=? and USERTYPE=?", username, usertype)) {
            model.delete();
        }
    }

    /**
     * 未完成的Google订单
     */
    public static List<FillOrdersModel> getFillOrders() {
        return FillOrdersModel.listAll(FillOrdersModel.class);
    }

    /**
     * 记录一次app启动，返回累计启动次数
     */
    public static AppStartModel getAppStartModel(Context context) {
        int count = (Integer) SPUtils.get(context, SP_APP_START_COUNT, 0) + 1;
        SPUtils.put(context, SP_APP_START_COUNT, count);
        return new AppStartModel(count);
    }

    public static boolean isRightToUsername(String username) {
        return username != null && USERNAME_PATTERN.matcher(username).matches();
    }

    public static boolean isRightToPassword(String password) {
        return password != null && PASSWORD_PATTERN.matcher(password).matches();
    }

    /**
     * 服务是否在运行，serviceName为类名(可不带包名)
     */
    public static boolean isServiceRunning(Context context, String serviceName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            String className = info.service.getClassName();
            if (className.equals(serviceName) || className.endsWith("." + serviceName)) {
                return true;
            }
        }
        return false;
    }

    public static void copyStringToClipboard(Context context, String data) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", data));
    }

    /**
     * 后台读取Google广告ID，写入CommonStartModel
     */
    public static void getAdvertisingId(Context context) {
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String id = readAdvertisingId(appContext);
                if (id != null) {
                    CommonStartModel.getInstance().setGoogle_aaid(id);
                }
            }
        }).start();
    }

    /**
     * 后台读取Google广告ID，写入登录后上报用的Common*Model
     */
    public static void getAdvertisingIdForCommonModels(Context context) {
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String id = readAdvertisingId(appContext);
                if (id != null) {
                    CommonModel.getInstance().setGoogle_aaid(id);
                    CommonBaseModel.getInstance().setGoogle_aaid(id);
                    CommonExtraModel.getInstance().setGoogle_aaid(id);
                    CommonOrderModel.getInstance().setGoogle_aaid(id);
                }
            }
        }).start();
    }

    private static String readAdvertisingId(Context context) {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception e) {
            L.e("advertising id error: " + e);
            return null;
        }
    }

    public static String getAppVersionName(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getMetaDataString(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(key) != null) {
                return metaData.get(key).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            L.e("meta-data " + key + " not found");
        }
        return null;
    }

    public static String getCurrentDateString(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
    }

    /**
     * wlan0的MAC地址，取不到时为Android默认的02:00:00:00:00:00
     */
    public static String getMac() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName())) {
                    continue;
                }
                byte[] address = networkInterface.getHardwareAddress();
                if (address == null || address.length == 0) {
                    break;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : address) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            L.e("mac error: " + e);
        }
        return "02:00:00:00:00:00";
    }

    /**
     * 本机IPv4地址
     */
    public static String getLocalIpAddress(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            L.e("ip error: " + e);
        }
        return "";
    }

    /**
     * 设备IMEI，没有READ_PHONE_STATE权限或系统不允许读取时为空串
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager == null ? null : manager.getDeviceId();
            if (imei != null) {
                return imei;
            }
        } catch (Exception e) {
            L.e("imei error: " + e);
        }
        return "";
    }

    public static String getNetworkOperator(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = manager == null ? null : manager.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    /**
     * 屏幕分辨率，如 1080x1920
     */
    public static String getScreen(Context context) {
        return getScreenWidth(context) + "x" + getScreenHeight(context);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 包含状态栏、导航栏在内的屏幕宽度
     */
    public static int getRealScreenWidth(Context context) {
        return getRealMetrics(context).widthPixels;
    }

    /**
     * 包含状态栏、导航栏在内的屏幕高度
     */
    public static int getRealScreenHeight(Context context) {
        return getRealMetrics(context).heightPixels;
    }

    private static DisplayMetrics getRealMetrics(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }
}
