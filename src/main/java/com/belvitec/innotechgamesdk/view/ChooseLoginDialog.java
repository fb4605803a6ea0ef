/*
 * Presents the login choices and drives each one to a finished login. The visitor option registers
 * a generated username and password; the account option switches to LoginDialog; Google, Facebook
 * and Naver delegate to the matching InnotechSDK user object; and the back icon returns to
 * QuickLoginDialog. After a successful visitor registration or third-party login, board() asks the
 * server for a notice and shows one of four notice dialogs by board type. Every other outcome goes
 * to noBoardLogin, which reports success to the caller's listener. Two static flags control
 * whether the back icon and the visitor option are visible, and they carry over to later
 * instances.
 */
package com.belvitec.innotechgamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belvitec.innotechgamesdk.InnotechSDK;
import com.belvitec.innotechgamesdk.R;
import com.belvitec.innotechgamesdk.apiservice.InnotechMethod;
import com.belvitec.innotechgamesdk.apiservice.UserLoginServiceImpl;
import com.belvitec.innotechgamesdk.constants.ConstantsValues;
import com.belvitec.innotechgamesdk.constants.SDKCode;
import com.belvitec.innotechgamesdk.constants.SDKConfig;
import com.belvitec.innotechgamesdk.listeners.IInnotechSDKLoginListener;
import com.belvitec.innotechgamesdk.model.AccountModel;
import com.belvitec.innotechgamesdk.model.BoardModel;
import com.belvitec.innotechgamesdk.model.CommonBaseModel;
import com.belvitec.innotechgamesdk.model.CommonBoardModel;
import com.belvitec.innotechgamesdk.model.HttpResultModel;
import com.belvitec.innotechgamesdk.model.LoginResultModel;
import com.belvitec.innotechgamesdk.model.UserModel;
import com.belvitec.innotechgamesdk.subscribers.ProgressSubscriber;
import com.belvitec.innotechgamesdk.subscribers.ProgressThrowableSubscriber;
import com.belvitec.innotechgamesdk.subscribers.SubscriberNextErrorListener;
import com.belvitec.innotechgamesdk.subscribers.SubscriberNextThrowableListener;
import com.belvitec.innotechgamesdk.util.SPUtils;
import com.belvitec.innotechgamesdk.util.Utils;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class ChooseLoginDialog implements View.OnClickListener {
    private Context context;
    private View chooseLoginView;
    private TextView touristsView, accountView, googleView, facebookView, naverView;
    private ImageView backView;
    private Dialog dialog;
    private IInnotechSDKLoginListener loginListener;
    /**
     * Static, so a value set through either setter on one instance is read by init() of every
     * later instance until it is set again.
     */
    private static boolean showBack,hasTourists;

    public ChooseLoginDialog(Context context, IInnotechSDKLoginListener loginListener) {
        this.context = context;
        this.loginListener = loginListener;

        init();
    }

    private void init(){
        chooseLoginView = LayoutInflater.from(context).inflate(R.layout.uh_dialog_choose_login,null);

        touristsView = (TextView) chooseLoginView.findViewById(R.id.tv_tourists);
        accountView = (TextView) chooseLoginView.findViewById(R.id.tv_account);
        googleView = (TextView) chooseLoginView.findViewById(R.id.tv_google);
        facebookView = (TextView) chooseLoginView.findViewById(R.id.tv_facebook);
        naverView = (TextView) chooseLoginView.findViewById(R.id.tv_naver);

        // The Naver option is hidden whenever SDKConfig.Naver_SignIn_Open is false; its click
        // listener is still attached but cannot be reached.
        if(!SDKConfig.Naver_SignIn_Open){
            naverView.setVisibility(View.GONE);
        }
        backView = (ImageView) chooseLoginView.findViewById(R.id.iv_back);

        touristsView.setOnClickListener(this);
        accountView.setOnClickListener(this);
        googleView.setOnClickListener(this);
        facebookView.setOnClickListener(this);
        naverView.setOnClickListener(this);
        backView.setOnClickListener(this);

        // Applies the static flags at construction; setShowBack and setHasTourists can change the
        // result afterwards on this instance.
        if(showBack){
            backView.setVisibility(View.VISIBLE);
        }else{
            backView.setVisibility(View.GONE);
        }

        // The flag has the inverse sense: true hides the visitor option, false shows it.
        if(hasTourists){
            touristsView.setVisibility(View.GONE);
        }else{
            touristsView.setVisibility(View.VISIBLE);
        }

        dialog = new Dialog(context,R.style.uh_dialog);
        dialog.setContentView(chooseLoginView);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wParams = window.getAttributes();
        window.setAttributes(wParams);
    }

    public Dialog show(){
        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.tv_tourists){
            // Visitor credentials are generated locally and sent with usertype and visitor both
            // "1" to the registration call.
            final String username = generateUsername();
            final String userpass = generateUserpass();
            Map<String, String> params = new HashMap<String, String>();
            params.put("common",new Gson().toJson(CommonBaseModel.getInstance()));
            params.put("username",username);
            params.put("userpass",userpass);
            params.put("usertype","1");
            params.put("visitor","1");
            UserLoginServiceImpl.getInstance().reg(new ProgressThrowableSubscriber<>(new SubscriberNextThrowableListener<HttpResultModel<UserModel>>() {
                @Override
                public void onNext(HttpResultModel<UserModel> httpResultModel) {
                    if(httpResultModel.code == SDKCode.SUCCESS){
                        // The returned user becomes the global current user and is marked as a
                        // visitor before the account is saved, since board() reads this global for
                        // its request.
                        ConstantsValues.userModel = httpResultModel.data;
                        ConstantsValues.userModel.isVisitor = 1;
                        Utils.saveOrUpdateUser(context,new AccountModel(username,username,
                                userpass,1,null,1, System.currentTimeMillis()));
                        board();
                    }else{
                        // A non-success response code is routed to InnotechMethod.dealError with
                        // that code and the listener; no board request is made.
                        InnotechMethod.dealError(context,httpResultModel.code,loginListener);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Transport or parsing failures use the registration error text as the message
                    // given to dealError.
                    InnotechMethod.dealError(context,e,loginListener,context.getString(R.string.uh_error_register));
                }
            },context),params);
        }else if(view.getId() == R.id.tv_account){
            ConstantsValues.loginDialog = new LoginDialog(context,loginListener).show();
            dialog.dismiss();
        }else if(view.getId() == R.id.tv_google){
            // The result listener is set before login() is called so the third-party result comes
            // back here; success continues to board(), and failure is toasted and forwarded
            // unchanged to the caller's listener.
            InnotechSDK.googleUser.setLoginListener(new IInnotechSDKLoginListener() {
                @Override
                public void onLogin(int code, String message, LoginResultModel data) {
                    if(code == SDKCode.SUCCESS){
                        board();
                    }else{
                        Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
                        if(loginListener!=null){
                            loginListener.onLogin(code,message,data);
                        }
                    }
                }
            });

            InnotechSDK.googleUser.login();
        }else if(view.getId() == R.id.tv_facebook){
            InnotechSDK.facebookUser.setLoginListener(new IInnotechSDKLoginListener() {
                @Override
                public void onLogin(int code, String message, LoginResultModel data) {
                    if(code == SDKCode.SUCCESS){
                        board();
                    }else{
                        Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
                        if(loginListener!=null){
                            loginListener.onLogin(code,message,data);
                        }
                    }
                }
            });

            InnotechSDK.facebookUser.login();
        }else if(view.getId() == R.id.tv_naver){
            InnotechSDK.naverUser.setLoginListener(new IInnotechSDKLoginListener() {
                @Override
                public void onLogin(int code, String message, LoginResultModel data) {
                    if(code == SDKCode.SUCCESS){
                        board();
                    }else{
                        Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
                        if(loginListener!=null){
                            loginListener.onLogin(code,message,data);
                        }
                    }
                }
            });

            InnotechSDK.naverUser.login();
        }else if(view.getId() == R.id.iv_back){
            // Back replaces this dialog with a QuickLoginDialog, stored as the current login
            // dialog before this one is dismissed.
            ConstantsValues.loginDialog = new QuickLoginDialog(context,loginListener).show();
            dialog.dismiss();
        }
    }

    private void board(){
        // The request carries the CommonBoardModel JSON plus the current user's uid (turned into a
        // string by concatenation), token and username, so ConstantsValues.userModel must already
        // be set when board() runs.
        UserLoginServiceImpl.getInstance().board(new ProgressSubscriber<>(new SubscriberNextErrorListener<HttpResultModel<BoardModel>>() {
            @Override
            public void onNext(HttpResultModel<BoardModel> httpResultModel) {
                if (httpResultModel.code == SDKCode.SUCCESS) {
                    BoardModel model = httpResultModel.data;
                    if (model != null && model.isHas_board()) {
                        if (model.getBoard_data() != null) {
                            // Board type selects the notice: 2 opens ForcedUpdateNoticeDialog, 3
                            // DownLoadUpdateNoticeDialog, 1 InterceptNoticeDialog and 99
                            // PreStartUpNoticeDialog; any other value skips the notice and
                            // completes the login at once.
                            switch (model.getBoard_data().getBoard_type()) {
                                case 2:
                                    ConstantsValues.loginDialog = new ForcedUpdateNoticeDialog(context, loginListener).setInfoModel(model.getBoard_data()).show();
                                    break;
                                case 3:
                                    ConstantsValues.loginDialog = new DownLoadUpdateNoticeDialog(context, loginListener).setInfoModel(model.getBoard_data()).show();
                                    break;
                                case 1:
                                    ConstantsValues.loginDialog = new InterceptNoticeDialog(context, loginListener).setInfoModel(model.getBoard_data()).show();
                                    break;
                                case 99:
                                    ConstantsValues.loginDialog = new PreStartUpNoticeDialog(context, loginListener).setInfoModel(model.getBoard_data()).show();
                                    break;
                                default:
                                    noBoardLogin();
                                    break;
                            }
                        } else {
                            noBoardLogin();
                        }

                        // Runs after any branch of the switch; once a notice dialog is shown it
                        // becomes ConstantsValues.loginDialog and this dialog closes.
                        dialog.dismiss();
                    } else {
                        // A response without a board, a non-success code and a request error all
                        // fall back to noBoardLogin, so a failed notice lookup still completes the
                        // login.
                        noBoardLogin();
                    }
                }else{
                    noBoardLogin();
                }
            }

            @Override
            public void onError() {
                noBoardLogin();
            }
        },context), new Gson().toJson(CommonBoardModel.getInstance()),
                "" + ConstantsValues.userModel.getUid(),ConstantsValues.userModel.getToken(),ConstantsValues.userModel.getUsername());
    }

    private void noBoardLogin(){
        if(loginListener!=null){
            // Platform name and head URL are read from SPUtils with "" as the default, then
            // removed so they are not reused on a later login.
            LoginResultModel loginResultModel = new LoginResultModel(ConstantsValues.userModel);
            loginResultModel.setPlatform_name((String) SPUtils.get(context,"platform_name",""));
            loginResultModel.setPlatform_head_url((String) SPUtils.get(context,"platform_head_url",""));
            SPUtils.remove(context,"platform_name");
            SPUtils.remove(context,"platform_head_url");
            loginListener.onLogin(SDKCode.SUCCESS,context.getString(R.string.uh_enter_game),loginResultModel);
        }
        // Dismissed even when no listener was supplied, so the dialog never stays open after login
        // completes.
        dialog.dismiss();
    }

    // Visitor name: "lc" followed by the last 7 digits of the current time in millis
    private String generateUsername(){
        StringBuffer sb = new StringBuffer();
        sb.append("lc");
        String time = System.currentTimeMillis()+"";
        return sb.append(time.substring(time.length()-7,time.length())).toString();
    }

    // Random six-digit visitor password
    private String generateUserpass(){
        // nextInt(900000) returns 0 to 899999; adding 100000 gives 100000 to 999999, so the
        // password always has exactly six digits with no leading zero.
        return (new SecureRandom().nextInt(900000)+100000)+"";
    }

    /**
     * Writes the static flag so later instances inherit it, updates this instance's back icon at
     * once, and returns this for chaining.
     */
    public ChooseLoginDialog setShowBack(boolean showBack){
        this.showBack = showBack;
        if(showBack){
            backView.setVisibility(View.VISIBLE);
        }else{
            backView.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Same pattern as setShowBack: true hides the visitor option on this instance and on later
     * ones.
     */
    public ChooseLoginDialog setHasTourists(boolean hasTourists){
        this.hasTourists = hasTourists;
        if(hasTourists){
            touristsView.setVisibility(View.GONE);
        }else{
            touristsView.setVisibility(View.VISIBLE);
        }
        return this;
    }
}
