/*
 * Gives a new channel a starting class that reports the name "sdkTemplate", claims an exit window
 * but no switch-login window, and hands every operation straight to SdkBase. Each operation
 * therefore still answers NotImplement with an "strErr" entry, while exit, which is not overridden
 * here, answers Succeed.
 */
package com.solvarex.sdk;

import android.content.Intent;
import android.os.Bundle;

import com.solvarex.play.TQApplication;
import com.solvarex.play.TQSDKInterface;

import java.util.HashMap;

// sdk的模板类,继承这个类并且覆盖这些函数来实现自己的接口
// 有一些函数是不要的,可以删除不要的函数
public class SdkTemplate extends SdkBase implements TQSDKInterface {

    @Override
    public boolean initApp(TQApplication app) {
        // The super call stores the application, so getApplication returns it instead of the
        // context fallback.
        super.initApp(app);
        return true;
    }

    @Override
    public void actRegist(HashMap<String, String> parms, int pfnNotify) {
        // Only delegates, so a real-name request still comes back NotImplement until this body is
        // replaced.
        super.actRegist(parms, pfnNotify);
    }

    @Override
    public String getSdkName() {
        return "sdkTemplate";
    }

    // 退出游戏窗口
    @Override
    public boolean hasExitWindow() {
        // 返回是否有退出窗口
        return true;
    }

    @Override
    public boolean hasSwitchLogin() {
        // 返回是否有切换用户界面的窗口
        return false;
    }


    // 登录
    @Override
    public void login(HashMap<String, String> parms, int pfnNotify) {
        // Each operation override below only delegates; replacing a body here is where a channel
        // plugs in its own call.
        super.login(parms, pfnNotify);
    }

    // 注销,清楚当前登录的用户
    @Override
    public void logout(HashMap<String, String> parms, int pfnNotify) {
        super.logout(parms, pfnNotify);
    }

    // 切换用户
    @Override
    public void switchLogin(HashMap<String, String> parms, int pfnNotify) {
        super.switchLogin(parms, pfnNotify);
    }

    // 充值/支付
    @Override
    public void payProduct(HashMap<String, String> parms, int pfnNotify) {
        super.payProduct(parms, pfnNotify);
    }


    // 上报数据
    @Override
    public void reportRoleInfo(HashMap<String, String> parms, int pfnNotify) {
        super.reportRoleInfo(parms, pfnNotify);
    }

    // 调出官方的账号管理界面
    @Override
    public void showAccountCenter(HashMap<String, String> parms, int pfnNotify) {
        super.showAccountCenter(parms, pfnNotify);
    }

    // 提交一些第三方渠道必须的数据
    @Override
    public void submitExtraData(HashMap<String, String> parms, int pfnNotify) {
        super.submitExtraData(parms, pfnNotify);
    }

    ////////////////////////////////////////////////////////////////////////////////
    // 生命周期函数
    @Override
    public void onCreate(Bundle bundle) {
    }

    /**
     * These hooks skip the super call, which changes nothing because SdkBase's versions are empty.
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
}
