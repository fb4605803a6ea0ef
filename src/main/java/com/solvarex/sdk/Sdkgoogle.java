/*
 * Connects the game's SDK interface to the InnotechSDK channel library. onCreate initializes it
 * with the TQUnityContext singleton, and other hooks forward start, stop, destroy and activity
 * results to its user and pay helpers. login opens the channel login window and returns uid and
 * token to the game; payProduct opens the pay window and on success starts a thread that posts the
 * order to a recharge server and relays the server's code. m_uid is set by login and sent with
 * each recharge request, and nvip is set by an enter-server report and read by VIP-change reports,
 * so login precedes payment and enter-server precedes VIP changes.
 */
package com.solvarex.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.belvitec.innotechgamesdk.InnotechSDK;
import com.belvitec.innotechgamesdk.UHFloatActionController;
import com.belvitec.innotechgamesdk.apiservice.InnotechMethod;
import com.belvitec.innotechgamesdk.listeners.IInnotechSDKListener;
import com.belvitec.innotechgamesdk.listeners.IInnotechSDKLoginListener;
import com.belvitec.innotechgamesdk.listeners.IInnotechSDKPayListener;
import com.belvitec.innotechgamesdk.model.LoginResultModel;
import com.belvitec.innotechgamesdk.model.PayParamsModel;
import com.belvitec.innotechgamesdk.model.PayResultModel;
import com.solvarex.play.TQApplication;
import com.solvarex.play.TQSDKError;
import com.solvarex.play.TQSDKInterface;
import com.solvarex.play.TQUnityContext;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

public class Sdkgoogle extends SdkBase implements TQSDKInterface {


	/**
	 * The map and callback of the latest login call, kept for the asynchronous listener; a second
	 * login before the first is answered overwrites both, so the reply goes to the newer request.
	 */
	private HashMap<String, String> loginParms;
	private  int pfnLoginCallback;
	String TAG="TQSDK";
	@Override
	public boolean initApp(TQApplication app) {
		super.initApp(app);

		return true;
	}

	// 退出游戏窗口
	@Override
	public boolean hasExitWindow() {
		// 返回是否有退出窗口
		return false;
	}

	@Override
	public boolean hasSwitchLogin() {
		// 返回是否有切换用户界面的窗口
		return false;
	}



	@Override
	public void onCreate(Bundle bundle) {
		// The two static switches are set before init, and the language is switched to "en" only
		// after the instance has been initialized with the context singleton.
		InnotechSDK.setNaverEnabled(false);
		InnotechSDK.enabledDebug(true);
		InnotechSDK.getInstance().init(this.getActivity());
		InnotechMethod.switchLanguage(this.getActivity(),"en");
		Log.d(TAG, "~~~~~onCreate~~~~~~");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed to all three channel handlers regardless of requestCode, leaving
		// each handler to pick out its own requests.
		InnotechSDK.googlePay.onActivityResult(requestCode, resultCode, data);//google支付
		InnotechSDK.googleUser.onActivityResult(requestCode, resultCode, data);//google登录
		InnotechSDK.facebookUser.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onStart(){
		super.onStart();
		// googleUser gets onStart here and onStop in onStop, keeping the pair balanced.
		InnotechSDK.googleUser.onStart();
	}

	@Override
	public void onPause(){
		super.onPause();

	}

	@Override
	public void onResume(){
		super.onResume();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onStop(){
		super.onStop();
		InnotechSDK.googleUser.onStop();
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		InnotechSDK.googlePay.onDestroy();
	}
	@Override
	public void onRestart(){
		super.onRestart();
		// Shows the floating action control again when the app comes back from a stop.
		UHFloatActionController.getInstance().show();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		try {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void login(HashMap<String, String> parms, int pfnNotify) {
      Log.d(TAG, "~~~login");
		loginParms=parms;
		pfnLoginCallback=pfnNotify;

		InnotechMethod.showLoginWindow(this.getActivity(), new IInnotechSDKLoginListener(){

			@Override
			public void onLogin(int code, String message, LoginResultModel loginResultModel) {
				Log.e(TAG,"onLogin "+"code:"+code+"msg:"+message+"result"+loginResultModel);
				// Only code 200 leads to a reply; for any other code no CallNotify is made, so the
				// game's login callback gets no answer.
				if(code==200){
					String uid =loginResultModel.getUid();
					String token=loginResultModel.getToken();
					// Kept for DoNotifyRecharge, which sends it as the uid field; until a login
					// succeeds it is null.
					m_uid=uid;
					//回调函数
					loginParms.put("strLoginUID",uid);
					loginParms.put("strLoginToken", token);
					TQUnityContext.getInstance().CallNotify(TQSDKError.Succeed,  loginParms, pfnLoginCallback);
				}
			}
		});
	}

	@Override
	public void actRegist(HashMap<String, String> parms, int pfnNotify) {

	}

	@Override
	public void logout(HashMap<String, String> parms, int pfnNotify) {
		Log.d(TAG, "~~~logout");
		// Only the game is informed: an "onLogout" event is raised first, then the request is
		// answered Succeed with its map unchanged, and m_uid keeps its value.
		TQUnityContext.getInstance().EvtNotify("onLogout");
		TQUnityContext.getInstance().CallNotify(TQSDKError.Succeed,  parms, pfnNotify);
	}

	@Override
	public void switchLogin(HashMap<String, String> parms, int pfnNotify) {
		Log.d(TAG, "~~~switchLogin");
		TQUnityContext.getInstance().CallNotify(TQSDKError.Succeed,  parms, pfnNotify);
	}

	/**
	 * String form of the last VIP level recorded by an enter-server report or by a VIP change that
	 * reached 2 or more; only the VIP-change branch reads it.
	 */
	String nvip;

	@Override
	public void payProduct(final HashMap<String, String> parms, final int pfnNotify) {
		final PayParms payParms = ParsePayParms(parms);
		// A map missing any key that ParsePayParms requires is answered ErrorParm with no window
		// shown.
		if(payParms==null){
			TQUnityContext.getInstance().CallNotify(TQSDKError.ErrorParm,  parms, pfnNotify);
			return;
		}
        Log.d(TAG, "~~~payProduct="+payParms.nProductID);
		final PayParamsModel paymodel = new PayParamsModel();
		//请求购买过程中一些参数
        paymodel.setProductCount(Integer.valueOf(payParms.nPrice)*10);//道具总价格
		paymodel.setProductUnit(1);//道具数量
		paymodel.setProductId(payParms.nProductID);
		paymodel.setRoleName(payParms.strRoleName);
		paymodel.setCurrency("KRW");
		paymodel.setAmount(Integer.valueOf(payParms.nPrice));
		paymodel.setCp_orderid(payParms.strOrderID);
		InnotechMethod.showPayWindow(this.getActivity(), paymodel, new IInnotechSDKPayListener(){

			@Override
			public void onPay(int code, String s, PayResultModel payResultModel) {
				Log.d(TAG, "~~~payProduct2="+code+","+s);
				// Success hands the channel's order id to requrl; any other code goes to the game
				// as the error code, with 400002 rewritten to -7005 first, and strErr is the code
				// followed by "code:" and the message, so 3 and "fail" give "3code:fail".
				if(code==200)
				{
					String	partner_orderid=payResultModel.getOrderid();
					Sdkgoogle.this.requrl(partner_orderid,parms,pfnNotify);
				}else{
					if(code==400002)
						code=-7005;
					parms.put("strErr", code+"code:"+s);
					TQUnityContext.getInstance().CallNotify(code,  parms, pfnNotify);
				}
			}
		},true);
	}
	@Override
	public void showAccountCenter(HashMap<String, String> parms, int pfnNotify) {

	}
	@Override
	public void submitExtraData(HashMap<String, String> parms, int pfnNotify) {

	}

	String m_uid;

	// 在后台线程中通知充值服务器发货,最多尝试100次,直到成功收到响应
	public void requrl(final String partner_orderid, final HashMap<String, String> parms, final int pfnNotify)
	{

		// The request runs on its own thread because Android does not allow network calls on the
		// main thread, so the game's answer arrives from this thread.
		new Thread()
		{
			@Override
			public void run()
			{
				int count = 100;
				boolean notified = false;
				// count-- > 0 tests before decrementing, so the values 100 down to 1 pass and at
				// most 100 attempts run back to back with no delay; the loop ends at the first
				// attempt that returns true.
				while (!notified && count-- > 0)
				{
					notified = Sdkgoogle.this.DoNotifyRecharge(partner_orderid,parms,pfnNotify);

				}
				// Reached only after 100 attempts that each ended in an exception, and the game is
				// answered -985 once.
				if (!notified) {
					parms.put("strErr", "notify recharge failed");
					TQUnityContext.getInstance().CallNotify(-985, parms, pfnNotify);
				}

			}
		}.start();

	}
	boolean DoNotifyRecharge(final String partner_orderid, final HashMap<String, String> parms, final int pfnNotify){
		//服务器通知
		HttpURLConnection huc = null;
		try {
			URL url = new URL("https://recharge.game.example/web/delivery.xl");
			// Form fields: uid from the last login, oid from the game's strOrderID, a fixed gid,
			// and orderid from the channel's payment result.
			String params="uid="+ m_uid +"&oid=" + parms.get("strOrderID") + "&gid=3031&orderid="+partner_orderid;
			huc = (HttpURLConnection) url.openConnection();
			huc.setRequestMethod("POST");
			huc.setDoOutput(true);
			huc.setDoInput(true);
			OutputStream out = huc.getOutputStream();
			Log.d(TAG,"result=====m_notifyRechargeState========"+params);
			out.write((params+"&sign=SIGN_PLACEHOLDER").getBytes());
			// getResponseCode sends the written body and waits for the status line.
			int responseCode = huc.getResponseCode();
			if (responseCode == 200) {
				InputStream in = huc.getInputStream();
				byte []buffer = new byte[1024];
				String str = "";
				int length = 0;
				while((length = in.read(buffer)) > -1){
					str += new String(buffer , 0 ,length);
				}
				Log.d("main" , "result======notifyRechargeState str======="+str);
				// Stays "-985" when the body is not JSON or has no "code" entry; a reply
				// {"code":"12"} reaches the game as 12 and {"code":"0"} as 0, while a code that is
				// not integer text makes parseInt throw, which the outer catch turns into false
				// and another attempt.
				String strCdoe = "-985";
				try {
					JSONObject jsonObject= new JSONObject(str);
					strCdoe = jsonObject.getString("code");
				} catch (Exception e) {
					Log.d(TAG, "~~~~~~~~~~~~~~strCdoe:~~~~~~~~~~~~~~~~" + strCdoe);
				}
				if (!strCdoe.equals("0")) {
					TQUnityContext.getInstance().CallNotify(Integer.parseInt(strCdoe), parms, pfnNotify);
				} else {
					TQUnityContext.getInstance().CallNotify(0, parms, pfnNotify);
				}
			} else {
				Log.d(TAG, "result======m_notifyRechargeState error=======");
				parms.put("strErr", "http status not ok "+responseCode);
				// A non-200 status is answered -985 with the status in strErr, and the method
				// still returns true, so only exceptions cause a retry.
				TQUnityContext.getInstance().CallNotify(-985, parms, pfnNotify);
			}
			return true;
		} catch (Exception e) {
			Log.d("main" , "result=======error!!!!!!!!!!!!!!======");
			e.printStackTrace();
			// False makes requrl run another attempt.
			return false;
		} finally {
			if (huc != null) {
				// The connection is closed after every attempt, whether it returned or threw.
				huc.disconnect();
			}
		}
	}
	@Override
	public void reportRoleInfo(HashMap<String, String> parms, int pfnNotify) {
		// Missing required role fields are answered ErrorParm; when parsing succeeds this method
		// sends no reply to the game, only channel calls whose results are logged.
		RoleExtraInfo exparms = ParseRoleExtraInfo(parms);
		if(exparms==null)
		{
			TQUnityContext.getInstance().CallNotify(TQSDKError.ErrorParm,  parms, pfnNotify);
			return;
		}
		Log.d(TAG, "~~~reportRoleInfo="+exparms.strOper);
		// Defaults fill the optional fields, with "无" for sex and party name and "0" for the party
		// id.
		if (exparms.strSex == null)exparms.strSex = "无";
		if (exparms.nPartyID == null)exparms.nPartyID = "0";
		if (exparms.strPartyName == null)exparms.strPartyName = "无";
		// Each branch compares strOper with one constant, so at most one runs; enter-server also
		// records nvip before calling createOrLoginRole, which the create-role branch calls with
		// the same arguments.
		if(exparms.strOper.equals(ROLE_REPORT_ENTER)){
			Log.d(TAG, "~~~~createOrLoginRole~ eRoleEnterServer~~~");
			nvip=(exparms.nVipLevel);
			InnotechMethod.createOrLoginRole(this.getActivity(), exparms.nServerID, exparms.strServerName, exparms.nRoleID, exparms.strRoleName, new IInnotechSDKListener() {
				@Override
				public void onResult(int code, String message) {
					Log.d(TAG, "~~~~createOrLoginRole~ eRoleEnterServer~~~");
				}
			});

		}
		if(exparms.strOper.equals(ROLE_REPORT_LEVEL_UP)){
			//上报角色升级
			InnotechMethod.updateLevel(this.getActivity(),Integer.parseInt(exparms.nRoleLevel),exparms.strRoleName, new IInnotechSDKListener() {
				@Override
				public void onResult(int code, String message) {
					Log.d(TAG, "~~~~updateLevel~~~~");
				}
			});
		}
		if(exparms.strOper.equals(ROLE_REPORT_CREATE)){
			InnotechMethod.createOrLoginRole(this.getActivity(), exparms.nServerID, exparms.strServerName, exparms.nRoleID, exparms.strRoleName, new IInnotechSDKListener(){
				@Override
				public void onResult(int code, String message) {
					Log.d(TAG, "~~~~createOrLoginRole~~~~");
				}
			});
		}
		if(exparms.strOper.equals(ROLE_REPORT_VIP_CHANGE)){
				Log.d(TAG, "~~~~ROLE_REPORT_VIP_CHANGE~~~~");
			// The Adjust event fires only when the new level is 2 or more and the stored nvip is
			// below 2, and only then is nvip updated: after entering at "1", a change to "3" fires
			// it and stores "3", and a later change to "5" does not. nvip must first be set by an
			// enter-server report, since Integer.valueOf(null) throws NumberFormatException.
			if(Integer.valueOf(exparms.nVipLevel)<2){
				Log.d(TAG, "~~~~ROLE_REPORT_VIP_CHANGE~~<2~~nVipLevel="+exparms.nVipLevel);
			}else {
				Log.d(TAG, "~~~~ROLE_REPORT_VIP_CHANGE~~>=2~~nVipLevel="+exparms.nVipLevel);
				if (Integer.valueOf(nvip) < 2) {
					Log.d(TAG, "~~~~ROLE_REPORT_VIP_CHANGE~~=2~~");
					Adjust.trackEvent(new AdjustEvent("YOUR_EVENT_TOKEN" ));
					nvip=(exparms.nVipLevel);
				}
			}
		}
	}

	@Override
	public void call(HashMap<String, String> parms, int pfnNotify) {
		// Logs the map and echoes any command back as Succeed.
		Log.d(TAG, "~~~call="+parms.toString());
		TQUnityContext.getInstance().CallNotify(TQSDKError.Succeed,  parms, pfnNotify);
	}

	@Override
	public String getSdkName() {
		// Name this channel reports to the game.
		return "game";
	}
}
