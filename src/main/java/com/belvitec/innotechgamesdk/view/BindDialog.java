/*
 * Lets the current account be bound to a Google, Facebook or Naver login; the Naver entry is
 * hidden unless SDKConfig enables it. After a successful bind, the locally saved record of the
 * account from setCurrentModel is deleted and the same notice-board flow as registration follows:
 * a board type opens a notice dialog, otherwise the login is reported as successful. A failed bind
 * shows a toast and passes its status and message to the listener with no result. Call
 * setCurrentModel before a bind can finish, since the success path reads that model.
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
import com.belvitec.innotechgamesdk.apiservice.UserLoginServiceImpl;
import com.belvitec.innotechgamesdk.constants.ConstantsValues;
import com.belvitec.innotechgamesdk.constants.SDKCode;
import com.belvitec.innotechgamesdk.constants.SDKConfig;
import com.belvitec.innotechgamesdk.listeners.IInnotechSDKListener;
import com.belvitec.innotechgamesdk.listeners.IInnotechSDKLoginListener;
import com.belvitec.innotechgamesdk.model.AccountModel;
import com.belvitec.innotechgamesdk.model.BoardModel;
import com.belvitec.innotechgamesdk.model.CommonBoardModel;
import com.belvitec.innotechgamesdk.model.HttpResultModel;
import com.belvitec.innotechgamesdk.model.LoginResultModel;
import com.belvitec.innotechgamesdk.subscribers.ProgressSubscriber;
import com.belvitec.innotechgamesdk.subscribers.SubscriberNextErrorListener;
import com.belvitec.innotechgamesdk.util.Utils;

public class BindDialog implements View.OnClickListener {
    private Context context;

    private Dialog dialog;

    private View rootView;
    private TextView facebookView;
    private TextView googleView;
    private ImageView backView;
    private TextView naverView;

    /**
     * The account being bound. On every successful bind its username and user type pick which
     * saved record to delete.
     */
    private AccountModel currentModel;

    private IInnotechSDKLoginListener loginListener;

    public BindDialog(Context context, IInnotechSDKLoginListener loginListener) {
        this.context = context;
        this.loginListener = loginListener;
        init();
    }

    private void init() {
        rootView = LayoutInflater.from(context).inflate(R.layout.uh_dialog_bind, null);

        googleView = (TextView) rootView.findViewById(R.id.tv_google);
        facebookView = (TextView) rootView.findViewById(R.id.tv_facebook);
        backView = (ImageView) rootView.findViewById(R.id.iv_back);

        googleView.setOnClickListener(this);
        facebookView.setOnClickListener(this);

        //naver登录
        naverView = (TextView) rootView.findViewById(R.id.tv_naver);
        naverView.setOnClickListener(this);
        // When Naver sign-in is off, the entry is hidden, though its click listener stays
        // attached.
        if (!SDKConfig.Naver_SignIn_Open){
            naverView.setVisibility(View.GONE);
        }

        backView.setOnClickListener(this);

        dialog = new Dialog(context, R.style.uh_dialog);
        dialog.setContentView(rootView);
        // The dialog cannot be cancelled by the back key or an outside touch; the back icon is the
        // way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setAttributes(params);
    }

    public Dialog show() {
        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // The Google, Facebook and Naver branches all follow the same pattern and differ only in
        // which provider object starts the bind.
        if (v.getId() == R.id.tv_google) {
            //google账号绑定
            InnotechSDK.googleUser.bindGoogle(new IInnotechSDKListener() {
                @Override
                public void onResult(int statusCode, String message) {
                    if (statusCode == SDKCode.SUCCESS) {
                        // The user type is turned into a string before the delete, so type 1
                        // becomes "1". board() then continues the login.
                        Utils.deleteUser(context, currentModel.getUsername(), currentModel.getUsertype() + "");
                        board();
                    } else {
                        // On failure the provider's message is shown as a toast and also forwarded
                        // with its status code and a null result.
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        if (loginListener != null) {
                            loginListener.onLogin(statusCode, message, null);
                        }
                    }
                }
            });
        } else if (v.getId() == R.id.tv_facebook) {
            //facebook账号绑定
            InnotechSDK.facebookUser.bindFacebook(new IInnotechSDKListener() {
                @Override
                public void onResult(int statusCode, String message) {
                    if (statusCode == SDKCode.SUCCESS) {
                        Utils.deleteUser(context, currentModel.getUsername(), currentModel.getUsertype() + "");
                        board();
                    } else {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        if (loginListener != null) {
                            loginListener.onLogin(statusCode, message, null);
                        }
                    }
                }
            });
        } else if (v.getId() == R.id.iv_back) {
            // The back icon opens the quick login dialog as ConstantsValues.loginDialog and closes
            // this one.
            ConstantsValues.loginDialog = new QuickLoginDialog(context, loginListener).show();
            dialog.dismiss();
        }else if(v.getId() == R.id.tv_naver){
            //naver账号绑定
            InnotechSDK.naverUser.bindNaver(new IInnotechSDKListener() {
                @Override
                public void onResult(int statusCode, String message) {
                    if (statusCode == SDKCode.SUCCESS) {
                        Utils.deleteUser(context, currentModel.getUsername(), currentModel.getUsertype() + "");
                        board();
                    } else {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        if (loginListener != null) {
                            loginListener.onLogin(statusCode, message, null);
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns this so the calls can be chained, as in new BindDialog(c,
     * l).setCurrentModel(m).show().
     */
    public BindDialog setCurrentModel(AccountModel currentModel) {
        this.currentModel = currentModel;
        return this;
    }

    /**
     * Fetches the notice board with the common board model as JSON plus uid (as a string), token
     * and username, all read from ConstantsValues.userModel, which must be non-null here.
     */
    private void board() {
        UserLoginServiceImpl.getInstance().board(new ProgressSubscriber<>(new SubscriberNextErrorListener<HttpResultModel<BoardModel>>() {
            @Override
            public void onNext(HttpResultModel<BoardModel> model) {
                if (model.code == SDKCode.SUCCESS){
                    BoardModel data = model.data;
                    if (data != null && data.isHas_board()){
                        if (data.getBoard_data() != null){
                            // Types 1, 2, 3 and 99 open their own notice dialog, which becomes
                            // ConstantsValues.loginDialog; any other type logs in directly.
                            switch (data.getBoard_data().getBoard_type()) {
                                case 1:
                                    ConstantsValues.loginDialog = new InterceptNoticeDialog(context,loginListener)
                                            .setInfoModel(data.getBoard_data()).show();
                                    break;
                                case 2:
                                    ConstantsValues.loginDialog =new ForcedUpdateNoticeDialog(context,loginListener)
                                            .setInfoModel(data.getBoard_data()).show();
                                    break;
                                case 3:
                                    ConstantsValues.loginDialog = new DownLoadUpdateNoticeDialog(context,loginListener)
                                            .setInfoModel(data.getBoard_data()).show();
                                    break;
                                case 99:
                                    ConstantsValues.loginDialog = new PreStartUpNoticeDialog(context,loginListener)
                                            .setInfoModel(data.getBoard_data()).show();
                                    break;
                                default:
                                    noBoardLogin();
                                    break;
                            }
                        }else {
                            noBoardLogin();
                        }
                        dialog.dismiss();
                    }else {
                        noBoardLogin();
                    }
                }else {
                    noBoardLogin();
                }
            }

            @Override
            public void onError() {
                noBoardLogin();
            }
        },context),new Gson().toJson(CommonBoardModel.getInstance()),ConstantsValues.userModel.getUid()+"",
                ConstantsValues.userModel.getToken(),ConstantsValues.userModel.getUsername());
    }

    /**
     * Reports SUCCESS with the login-success message and a result built from the stored user, then
     * closes the dialog whether or not there is a listener.
     */
    private void noBoardLogin(){
        if (loginListener != null){
            LoginResultModel loginResultModel = new LoginResultModel(ConstantsValues.userModel);
            loginListener.onLogin(SDKCode.SUCCESS,
                    context.getString(R.string.uh_success_login), loginResultModel);
        }
        dialog.dismiss();
    }
}
