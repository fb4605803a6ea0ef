/*
 * Shows a non-cancelable registration dialog that checks a username and password, registers the
 * account through UserLoginServiceImpl, and then finishes login. Typing in either field updates
 * the field icons and enables the confirm button only when both fields are filled. After a
 * successful registration the returned user is stored in ConstantsValues.userModel and saved
 * locally. board() then reads that user to fetch an announcement, and depending on its type either
 * opens a notice dialog or calls noBoardLogin, which reports success to the login listener. The
 * back arrow replaces this dialog with a LoginDialog.
 */
package com.belvitec.innotechgamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belvitec.innotechgamesdk.R;
import com.belvitec.innotechgamesdk.apiservice.InnotechMethod;
import com.belvitec.innotechgamesdk.apiservice.UserLoginServiceImpl;
import com.belvitec.innotechgamesdk.constants.ConstantsValues;
import com.belvitec.innotechgamesdk.constants.SDKCode;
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
import com.belvitec.innotechgamesdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册界面
 */

public class RegisterDialog implements View.OnClickListener, TextWatcher {

    private Context context;
    private View registerView;
    private Dialog dialog;
    /**
     * Receives the final onLogin result and is passed on to error handling and to every dialog
     * opened from here. It may be null, in which case noBoardLogin reports nothing but still
     * closes the dialog.
     */
    private IInnotechSDKLoginListener loginListener;
    private ImageView backView, usernameView, userpassView;
    private EditText usernameText, userpassText;
    private Button confirmButton;

    /**
     * Builds the whole view and dialog right away; nothing appears until show() is called.
     */
    public RegisterDialog(Context context, IInnotechSDKLoginListener loginListener) {
        this.context = context;
        this.loginListener = loginListener;
        init();
    }

    /**
     * Inflates the layout, finds the widgets and registers this object as click listener on the
     * back and confirm views and as text watcher on both inputs, so one afterTextChanged serves
     * both fields.
     */
    private void init() {
        registerView = LayoutInflater.from(context).inflate(R.layout.uh_dialog_register, null);
        usernameView = (ImageView) registerView.findViewById(R.id.iv_username);
        userpassView = (ImageView) registerView.findViewById(R.id.iv_userpass);
        usernameText = (EditText) registerView.findViewById(R.id.et_username);
        userpassText = (EditText) registerView.findViewById(R.id.et_userpass);
        backView = (ImageView) registerView.findViewById(R.id.iv_back);
        confirmButton = (Button) registerView.findViewById(R.id.btn_confirm);
        backView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        usernameText.addTextChangedListener(this);
        userpassText.addTextChangedListener(this);

        // The dialog cannot be closed by the back key or an outside touch, so it only closes
        // through onClick or the registration flow.
        dialog = new Dialog(context, R.style.uh_dialog);
        dialog.setContentView(registerView);
        // Clears the window's default background so only the layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        //获得dialog的window窗口
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //获得窗口的属性
        context.getResources().getDisplayMetrics();
        //获取屏幕高宽

        dialogWindow.setAttributes(lp);
    }

    /**
     * Shows the dialog and returns it so a caller can keep a handle, as onClick does with
     * LoginDialog.show().
     */
    public Dialog show() {
        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            // The new login dialog is stored in ConstantsValues.loginDialog before this one is
            // dismissed, so the shared handle points at the dialog now on screen.
            ConstantsValues.loginDialog = new LoginDialog(context, loginListener).show();
            dialog.dismiss();
        } else if (v.getId() == R.id.btn_confirm) {
            // Checks run in order: empty username, username format, empty password, password
            // format. The first one to fail shows its toast and returns without sending any
            // request.
            final String username = usernameText.getText().toString();
            final String userpass = userpassText.getText().toString();
			//用户名不能为空，且格式需正确
            if (TextUtils.isEmpty(username)) {
                Toast.makeText(context, context.getString(R.string.uh_empty_username), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!Utils.isRightToUsername(username)) {
                Toast.makeText(context, context.getString(R.string.uh_error_username), Toast.LENGTH_SHORT).show();
                return;
            }
			//密码不能为空，且格式需正确
            if (TextUtils.isEmpty(userpass)) {
                Toast.makeText(context, context.getString(R.string.uh_empty_userpass), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!Utils.isRightToPassword(userpass)) {
                Toast.makeText(context, context.getString(R.string.uh_error_userpass), Toast.LENGTH_SHORT).show();
                return;
            }
			//正常注册
            Map<String, String> map = new HashMap<>();
            // The request carries the shared CommonBaseModel serialized as JSON under "common",
            // plus the entered credentials, with usertype sent as "1".
            map.put("common", new Gson().toJson(CommonBaseModel.getInstance()));
            map.put("username", username);
            map.put("userpass", userpass);
            map.put("usertype", "1");
			//0：非游客状态
            map.put("visitor", "0");
            // The request runs through a ProgressThrowableSubscriber: onNext handles every server
            // response, including failure codes, while onError handles a thrown error with the
            // generic registration-failed text.
            UserLoginServiceImpl.getInstance().reg(new ProgressThrowableSubscriber<>(new SubscriberNextThrowableListener<HttpResultModel<UserModel>>() {
                @Override
                public void onNext(HttpResultModel<UserModel> httpResultModel) {
					//注册成功，收取登陆回调
                    if (httpResultModel.code == SDKCode.SUCCESS) {
                        // userModel must be stored before board() runs, because board reads the
                        // uid, token and username from it.
                        ConstantsValues.userModel = httpResultModel.data;
						//存储用户信息
                        Utils.saveOrUpdateUser(context, new AccountModel(username, username, userpass, 1, null, 0, System.currentTimeMillis()));
						//登录成功后调用公告接口
                        board();
                    } else {
                        // Any code other than SDKCode.SUCCESS goes to InnotechMethod.dealError
                        // with the listener, and no user is stored or saved.
                        InnotechMethod.dealError(context, httpResultModel.code, loginListener);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    InnotechMethod.dealError(context, e, loginListener, context.getString(R.string.uh_error_register));
                }
            }, context), map);

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Fires after a change in either field, so both fields are re-read each time. Example:
     * username "abc" with an empty password gives an orange user icon, a gray password icon and a
     * gray, disabled confirm button.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String username = usernameText.getText().toString();
        String userpass = userpassText.getText().toString();
        if (!TextUtils.isEmpty(username)) {
            usernameView.setImageResource(R.mipmap.uh_icon_user_orange);
        } else {
            usernameView.setImageResource(R.mipmap.uh_icon_user_gray);
        }
        if (!TextUtils.isEmpty(userpass)) {
            userpassView.setImageResource(R.mipmap.uh_icon_password_orange);
        } else {
            userpassView.setImageResource(R.mipmap.uh_icon_password_gray);
        }
        // The button is enabled only when both fields are non-empty; format checks are left to
        // onClick.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(userpass)) {
            confirmButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.uh_btn_green));
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.uh_btn_gray));
            confirmButton.setEnabled(false);
        }
    }

	/**
     *公告
     */
    private void board() {
        // Runs only after a successful registration and reads ConstantsValues.userModel for uid,
        // token and username, so that field must already be set; the uid is turned into a string
        // by appending an empty string.
        UserLoginServiceImpl.getInstance().board(new ProgressSubscriber<>(new SubscriberNextErrorListener<HttpResultModel<BoardModel>>() {
            @Override
            public void onNext(HttpResultModel<BoardModel> model) {
                if (model.code == SDKCode.SUCCESS) {
                    BoardModel boardModel = model.data;
                    // A notice is shown only when the code is SUCCESS, data is non-null, has_board
                    // is true and board_data is non-null. Every other outcome, including onError,
                    // falls through to noBoardLogin.
                    if (boardModel != null && boardModel.isHas_board()) {
                        if (boardModel.getBoard_data() != null) {
                            // Types 1, 2, 3 and 99 each open their own notice dialog with the
                            // board data and store it in ConstantsValues.loginDialog. Any other
                            // type, for example 4, logs in directly through noBoardLogin.
                            switch (boardModel.getBoard_data().getBoard_type()) {
                                case 1:
                                    ConstantsValues.loginDialog = new InterceptNoticeDialog(context, loginListener).setInfoModel(boardModel.getBoard_data()).show();
                                    break;
                                case 2:
                                    ConstantsValues.loginDialog = new ForcedUpdateNoticeDialog(context, loginListener).setInfoModel(boardModel.getBoard_data()).show();
                                    break;
                                case 3:
                                    ConstantsValues.loginDialog = new DownLoadUpdateNoticeDialog(context, loginListener).setInfoModel(boardModel.getBoard_data()).show();
                                    break;
                                case 99:
                                    ConstantsValues.loginDialog = new PreStartUpNoticeDialog(context, loginListener).setInfoModel(boardModel.getBoard_data()).show();
                                    break;
                                default:
                                    noBoardLogin();
                                    break;
                            }

                        } else {
                            noBoardLogin();
                        }
                        // Closes the registration dialog once a board was present, whether a
                        // notice dialog opened or noBoardLogin ran.
                        dialog.dismiss();
                    } else {
                        noBoardLogin();
                    }
                } else {
                    noBoardLogin();
                }
            }

            @Override
            public void onError() {
                noBoardLogin();
            }
        }, context), new Gson().toJson(CommonBoardModel.getInstance()), ConstantsValues.userModel.getUid() + "", ConstantsValues.userModel.getToken(), ConstantsValues.userModel.getUsername());
    }
	
	   //进入游戏
    private void noBoardLogin() {
        // Wraps the stored user in a LoginResultModel and reports SDKCode.SUCCESS with the
        // enter-game text. The dialog is dismissed even when no listener is set.
        if (loginListener != null) {
            LoginResultModel resultModel = new LoginResultModel(ConstantsValues.userModel);

            loginListener.onLogin(SDKCode.SUCCESS, context.getString(R.string.uh_enter_game), resultModel);
        }
        dialog.dismiss();
    }

}
