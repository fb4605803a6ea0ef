/*
 * Supplies the default behaviour that every channel SDK class inherits for TQSDKInterface.
 * Operations the game requests with a parameter map and a callback id are answered through
 * TQUnityContext.CallNotify on that same map. Most of them put an "strErr" entry and report
 * TQSDKError.NotImplement, exit and call report Succeed, and the lifecycle hooks do nothing.
 * Helpers turn the game's string maps into PayParms and RoleExtraInfo holders, returning null when
 * a required key is missing, and build a URL-encoded JSON login string. The application given to
 * initApp is kept and handed out by getApplication.
 */
package com.solvarex.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.solvarex.play.TQApplication;
import com.solvarex.play.TQSDKError;
import com.solvarex.play.TQSDKInterface;
import com.solvarex.play.TQUnityContext;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

// sdk的基础类,任何sdk都应该继承这个类,并覆盖该类的函数来实现自己的接口
public class SdkBase implements TQSDKInterface {

    /**
     * The four ROLE_REPORT values are what a caller puts under the "strOper" key and what
     * subclasses compare in reportRoleInfo; the two CALL_CMD values are not read in this class.
     */
    public static String ROLE_REPORT_ENTER = "eRoleEnterServer";
    public static String ROLE_REPORT_CREATE = "eRoleCreate";
    public static String ROLE_REPORT_LEVEL_UP = "eRoleLevelup";
    public static String ROLE_REPORT_VIP_CHANGE = "eRoleVIPChange";
    public static String CALL_CMD_REAL_NAME_REGIST = "eRealNameRegist";
    public static String CALL_CMD_UNDER_AGE_CHECK = "eUnderAgeCheck";

    /**
     * Stays null until initApp runs, and getApplication checks it before falling back to the
     * context singleton.
     */
    private TQApplication _app;

    @Override
    public boolean initApp(TQApplication app) {
        _app = app;
        return true;
    }


    // 使用android log接口输出程序日志
    public void writeInfo(String info) {
        // Both log helpers use the fixed tag "TQSDK", so channel output can be filtered by one
        // tag; writeInfo logs at info level and writeError at error level.
        Log.i("TQSDK", info);
    }

    public void writeError(String info) {
        Log.e("TQSDK", info);
    }

    /**
     * Prefers the instance stored by initApp; before initApp, or if initApp was given null, the
     * TQApplication held by TQUnityContext is returned instead.
     */
    public TQApplication getApplication() {
        // 返回自定义Application类的实例
        if (_app != null) {
            return _app;
        }
        return TQUnityContext.getInstance().getTQApplication();
    }

    /**
     * The returned object is the TQUnityContext singleton itself, which subclasses pass as the
     * context argument of channel SDK calls.
     */
    public TQUnityContext getActivity() {
        // 返回游戏的主Activity
        return TQUnityContext.getInstance();
    }

    // 用来封装数据给游戏使用
    class PayParms {
        /**
         * Every field is the raw string from the game's map, including those with an n prefix, so
         * numeric values such as nPrice must be parsed where they are used, for example with
         * Integer.valueOf(nPrice).
         */
        public String strAccount;
        public String nProductID;
        public String nServerID;
        public String nRoleID;
        public String nPrice;
        public String strProductName;
        public String strProductDesc;
        public String nBuyAmount;
        public String strUserParm;
        public String strOrderID;
        public String strPaySign;
        public String strCallbackUrl;
        public String strServerName;
        public String strRoleName;
        public String nRoleLevel;
        public String nVipLevel;
        public String nMoneyNum;
    }

    /**
     * Filled only by ParseRoleExtraInfo; apart from the eight required fields, every field except
     * nRoleCTime and nRoleLevelIMTime may be null after parsing.
     */
    class RoleExtraInfo {
        public String strOper;
        public String nServerID;
        public String strServerName;
        public String nRoleID;
        public String strRoleName;
        public String nRoleLevel;
        public String nMoneyNum;
        public String nMoneyTB;
        public String nMoneyBind;
        public String nRoleCTime;
        public String nRoleLastEnterTime;
        public String nRoleOnlineTime;
        public String nRoleLevelIMTime;
        public String nProfID;
        public String strProfession;
        public String strSex;
        public String nPower;
        public String nVipLevel;
        public String nPartyID;
        public String strPartyName;
    }

    /**
     * Applies form URL encoding with UTF-8, so spaces become '+' and bytes other than letters,
     * digits and a few marks become %XX; UTF-8 is a charset every Java platform must support, so
     * the null return from the catch does not occur here.
     */
    public static String EncodeString(String src) {
        String encoded = null;
        try {
            encoded = URLEncoder.encode(src, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encoded;
    }

    /**
     * With both values, appid "7" and token "ab" give {"appid":"7","token":"ab"}, encoded as
     * %7B%22appid%22%3A%227%22%2C%22token%22%3A%22ab%22%7D; with only a token the appid field is
     * left out, and a null token yields null whatever the appid is.
     */
    public String EncodeJsonLoginParm(String appid, String token) {
        String strParms = null;
        // format: {"appid":"","token":"xxx"}
        if (appid != null && token != null) {
            strParms = String.format("{\"appid\":\"%s\",\"token\":\"%s\"}", appid, token);
        } else if (token != null) {
            strParms = String.format("{\"token\":\"%s\"}", token);
        }
        return strParms == null ? null : EncodeString(strParms);
    }

    // 将 HashMap 转成 PayParms 对象
    public PayParms ParsePayParms(HashMap<String, String> parm) {
        // Reads sixteen keys into a new holder; strPaySign has no key read here and stays null,
        // and an absent key looks the same as a key mapped to null.
        PayParms pay = new PayParms();
        pay.strAccount = parm.get("strAccount");
        pay.nProductID = parm.get("nProductID");
        pay.strOrderID = parm.get("strOrderID");
        pay.strUserParm = parm.get("strUserParm");
        pay.strProductName = parm.get("strProductName");
        pay.strProductDesc = parm.get("strProductDesc");
        pay.nBuyAmount = parm.get("nBuyAmount");
        pay.strCallbackUrl = parm.get("strCallbackUrl");
        pay.nPrice = parm.get("nPrice");
        pay.nServerID = parm.get("nServerID");
        pay.strServerName = parm.get("strServerName");
        pay.nRoleID = parm.get("nRoleID");
        pay.strRoleName = parm.get("strRoleName");
        pay.nRoleLevel = parm.get("nRoleLevel");
        pay.nVipLevel = parm.get("nVipLevel");
        pay.nMoneyNum = parm.get("nMoneyNum");

        // Every key read above except strCallbackUrl is required: one null rejects the whole
        // request with null, while an empty string passes, so callers treat null as a parameter
        // error.
        if (pay.strAccount == null || pay.strOrderID == null
                || pay.strUserParm == null || pay.strProductName == null
                || pay.strProductDesc == null || pay.nBuyAmount == null
                || pay.nProductID == null || pay.nPrice == null
                || pay.nServerID == null || pay.strServerName == null
                || pay.nRoleID == null || pay.strRoleName == null
                || pay.nRoleLevel == null || pay.nVipLevel == null
                || pay.nMoneyNum == null) {
            return null;
        }
        return pay;
    }

    // 将 HashMap 转成 RoleExtraInfo 对象
    public RoleExtraInfo ParseRoleExtraInfo(HashMap<String, String> parm) {
        RoleExtraInfo extroleinfo = new RoleExtraInfo();
        extroleinfo.strOper = parm.get("strOper");
        extroleinfo.nServerID = parm.get("nServerID");
        extroleinfo.strServerName = parm.get("strServerName");
        extroleinfo.nRoleID = parm.get("nRoleID");
        extroleinfo.strRoleName = parm.get("strRoleName");
        extroleinfo.nRoleLevel = parm.get("nRoleLevel");
        extroleinfo.nMoneyNum = parm.get("nMoneyNum");
        extroleinfo.nMoneyTB = parm.get("nMoneyTB");
        extroleinfo.nMoneyBind = parm.get("nMoneyBind");
        extroleinfo.nRoleCTime = parm.get("nRoleCTime");
        extroleinfo.nRoleLastEnterTime = parm.get("nRoleLastEnterTime");
        extroleinfo.nRoleOnlineTime = parm.get("nRoleOnlineTime");
        extroleinfo.nRoleLevelIMTime = parm.get("nRoleLevelIMTime");
        extroleinfo.nProfID = parm.get("nProfID");
        extroleinfo.strProfession = parm.get("strProfession");
        extroleinfo.strSex = parm.get("strSex");
        extroleinfo.nPower = parm.get("nPower");
        extroleinfo.nVipLevel = parm.get("nVipLevel");
        extroleinfo.nPartyID = parm.get("nPartyID");
        extroleinfo.strPartyName = parm.get("strPartyName");

        // An absent creation time or level-up time defaults to "0", so these two fields are never
        // null in a returned holder.
        if (null == extroleinfo.nRoleCTime)
            extroleinfo.nRoleCTime = "0";
        if (null == extroleinfo.nRoleLevelIMTime)
            extroleinfo.nRoleLevelIMTime = "0";

        // Only strOper, nServerID, strServerName, nRoleID, strRoleName, nRoleLevel, nMoneyNum and
        // nProfID are required; nVipLevel, strSex and the other fields can still be null in the
        // result.
        if (null == extroleinfo.strOper || null == extroleinfo.nServerID
                || null == extroleinfo.strServerName
                || null == extroleinfo.nRoleID
                || null == extroleinfo.strRoleName
                || null == extroleinfo.nRoleLevel
                || null == extroleinfo.nMoneyNum
                || null == extroleinfo.nProfID)
            return null;
        return extroleinfo;
    }

    /**
     * Default for real-name registration and the model for the other unsupported operations: the
     * caller's own map gets "strErr" added and is sent back with NotImplement, so the game finds
     * the error text in the map it passed.
     */
    public void actRegist(HashMap<String, String> parms, int pfnNotify) {
        // 实名注册用
        parms.put("strErr", "not implement yet");
        TQUnityContext.getInstance().CallNotify(TQSDKError.NotImplement, parms, pfnNotify);
    }

    // 在op前拼上 "0|" 前缀, 并在后面接上回调号
    @Override
    public String getRealOP(String strOP, int localCallBack) {
        // For strOP "1001" and callback 5 the result is "0|1001|5", with the callback number
        // written in decimal after a second bar.
        return "0|" + strOP + "|" + localCallBack;
    }

    // 登录
    @Override
    public void login(HashMap<String, String> parms, int pfnNotify) {
        parms.put("strErr", "not implement yet");
        TQUnityContext.getInstance().CallNotify(TQSDKError.NotImplement, parms, pfnNotify);
    }

    // 注销,清楚当前登录的用户
    @Override
    public void logout(HashMap<String, String> parms, int pfnNotify) {
        parms.put("strErr", "not implement yet");
        TQUnityContext.getInstance().CallNotify(TQSDKError.NotImplement, parms, pfnNotify);
    }

    /**
     * Null until a subclass returns its agreed name, as SdkTemplate and Sdkgoogle do.
     */
    @Override
    public String getSdkName() {
        // 待重载函数:
        // 返回约定的sdk名称字符串
        return null;
    }

    // 退出游戏窗口
    @Override
    public boolean hasExitWindow() {
        // 待重载函数:
        // 返回是否有退出窗口
        return false;
    }

    /**
     * Unlike the unsupported operations, exit replies Succeed with the map untouched, so the
     * game's exit request completes on a channel that has no exit window of its own.
     */
    @Override
    public void exit(HashMap<String, String> parms, int pfnNotify) {
        // 待重载函数:
        // 弹出退出窗口
        TQUnityContext.getInstance().CallNotify(TQSDKError.Succeed, parms, pfnNotify);
    }

    @Override
    public boolean hasSwitchLogin() {
        // 待重载函数:
        // 返回是否有切换用户界面的窗口
        return false;
    }

    // 切换用户
    @Override
    public void switchLogin(HashMap<String, String> parms, int pfnNotify) {
        parms.put("strErr", "not implement yet");
        TQUnityContext.getInstance().CallNotify(TQSDKError.NotImplement, parms, pfnNotify);
    }


    // 充值/支付
    @Override
    public void payProduct(HashMap<String, String> parms, int pfnNotify) {
        // The default never parses the map with ParsePayParms; a channel that sells items must
        // override this to check and use the payment fields.
        parms.put("strErr", "not implement yet");
        TQUnityContext.getInstance().CallNotify(TQSDKError.NotImplement, parms, pfnNotify);
    }


    // 上报数据
    @Override
    public void reportRoleInfo(HashMap<String, String> parms, int pfnNotify) {
        parms.put("strErr", "not implement yet");
        TQUnityContext.getInstance().CallNotify(TQSDKError.NotImplement, parms, pfnNotify);
    }

    // 调出官方的账号管理界面
    @Override
    public void showAccountCenter(HashMap<String, String> parms, int pfnNotify) {
        parms.put("strErr", "not implement yet");
        TQUnityContext.getInstance().CallNotify(TQSDKError.NotImplement, parms, pfnNotify);
    }

    // 是否有客服中心
    @Override
    public boolean hasCustomer() {
        // 待重载函数:
        // 返回是否有客服中心
        return false;
    }

    // 提交一些第三方渠道必须的数据
    @Override
    public void submitExtraData(HashMap<String, String> parms, int pfnNotify) {
        parms.put("strErr", "not implement yet");
        TQUnityContext.getInstance().CallNotify(TQSDKError.NotImplement, parms, pfnNotify);
    }

    // 渠道的特殊函数，可以来为特殊函数进行调用，如果sdk实例有这个函数，sdk会进行执行回调函数。
    @Override
    public void call(HashMap<String, String> parms, int pfnNotify) {
        // Channel-specific commands are echoed back as Succeed with the map unchanged, so a
        // command this channel has no handling for still completes.
        TQUnityContext.getInstance().CallNotify(TQSDKError.Succeed, parms, pfnNotify);
    }

    ////////////////////////////////////////////////////////////////////////////////
    // 生命周期函数
    @Override
    public void onCreate(Bundle bundle) {
    }

    /**
     * These lifecycle hooks are all empty; subclasses override only the ones their channel needs,
     * and their super calls reach these bodies with no effect.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }
}
