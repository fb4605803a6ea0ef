/*
 * Presents a username and password login screen in a dialog that cannot be dismissed by back press
 * or outside touch, and drives the sign-in flow. The constructor builds and wires every view, so
 * show() works right after construction. Edits to either field toggle the field icons and enable
 * the login button only when both are filled. A login checks the input locally, posts it with the
 * shared common-parameter JSON, stores the returned user in ConstantsValues.userModel, saves the
 * account, then asks for a board notice. The board's type picks one of four notice dialogs, or
 * success is reported to the listener; the back, register and change-password actions each record
 * the dialog they open in ConstantsValues.loginDialog before closing this one.
 */
package com.belvitec.innotechgamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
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
 * Serves as its own click and text listener, so all four clickable views go through onClick and
 * both fields go through afterTextChanged.
 */
public class LoginDialog implements View.OnClickListener, TextWatcher {

    /**
     * Used for inflation, resources and toasts, and passed to every dialog opened from here.
     */
    private Context context;
    /**
     * Handed on to each dialog opened from here and told of a finished login in noBoardLogin; may
     * be null, in which case no result is reported.
     */
    private IInnotechSDKLoginListener loginListener;
    private Dialog dialog;

    /**
     * Icons beside the fields, switched between orange and gray to show whether each field has
     * text.
     */
    private ImageView usernameView;
    private ImageView userpassView;

    private View loginView;

    private EditText usernameText;
    private EditText userpassText;
    private Button loginButton;

    private Button regButton;

    private TextView changePasswordView;

    private ImageView backView;

    /**
     * All views are built here, so a caller only needs show() afterwards.
     */
    public LoginDialog(Context context, IInnotechSDKLoginListener loginListener) {
        this.context = context;
        this.loginListener = loginListener;
        init();
    }

    private void init() {
        // Inflated without a parent; the dialog becomes its container through setContentView
        // below.
        loginView = LayoutInflater.from(context).inflate(R.layout.
                uh_dialog_login, null);

        backView = (ImageView) loginView.findViewById(R.id.iv_back);

        usernameView = (ImageView) loginView.findViewById(R.id.iv_username);
        userpassView = (ImageView) loginView.findViewById(R.id.iv_userpass);

        usernameText = (EditText) loginView.findViewById(R.id.et_username);
        userpassText = (EditText) loginView.findViewById(R.id.et_userpass);

        changePasswordView = (TextView) loginView.findViewById(R.id.tv_change_password);

        regButton = (Button) loginView.findViewById(R.id.btn_reg);
        loginButton = (Button) loginView.findViewById(R.id.btn_login);

        backView.setOnClickListener(this);
        changePasswordView.setOnClickListener(this);
        regButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        // Both fields share one listener, so a change to either re-evaluates both icons and the
        // button.
        usernameText.addTextChangedListener(this);
        userpassText.addTextChangedListener(this);

        dialog = new Dialog(context, R.style.uh_dialog);
        dialog.setContentView(loginView);
        // Back press and outside touches cannot close it; it leaves through the onClick navigation
        // or the end of a login.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        Window dialogWindow = dialog.getWindow();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        dialogWindow.setAttributes(lp);
    }

    /**
     * Returns the Dialog so callers can keep it, as onClick does with ConstantsValues.loginDialog
     * for the dialogs it opens.
     */
    public Dialog show() {
        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // The next screen is shown and stored in ConstantsValues.loginDialog before this one is
        // dismissed, so that field refers to the dialog now on screen.
        if (v.getId() == R.id.iv_back) {
            ConstantsValues.loginDialog = new ChooseLoginDialog(context, loginListener).
                    show();
            dialog.dismiss();
        } else if (v.getId() == R.id.btn_reg) {
            ConstantsValues.loginDialog = new RegisterDialog(context, loginListener).show();
            dialog.dismiss();
        } else if (v.getId() == R.id.btn_login) {
            // No dismissal here; the dialog closes only once the login and board requests finish.
            doLogin();
        } else if (v.getId() == R.id.tv_change_password) {
            ConstantsValues.loginDialog = new ChangePasswordDialog(context, loginListener).show();
            dialog.dismiss();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both fields are read on every edit, whichever changed. Example: username "abc" and empty
        // password give an orange user icon, a gray password icon and a gray, disabled button.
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
        // Only emptiness is checked here; the format rules are applied in doLogin.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(userpass)) {
            loginButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.uh_btn_green));
            loginButton.setEnabled(true);
        } else {
            loginButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.uh_btn_gray));
            loginButton.setEnabled(false);
        }
    }

    private void doLogin() {
        final String username = usernameText.getText().toString();
        final String userpass = userpassText.getText().toString();

        // Checked in order: empty username, username format, empty password, password format; the
        // first failure shows one toast and returns, so no request is sent.
        if (TextUtils.isEmpty(username)) {
            Toast.makeText(context, context.getString(R.string.uh_empty_username), Toast.LENGTH_SHORT).
                    show();
            return;
        }
        if (!Utils.isRightToUsername(username)) {
            Toast.makeText(context, context.getString(R.string.uh_error_username), Toast.LENGTH_SHORT).
                    show();
            return;
        }

        if (TextUtils.isEmpty(userpass)) {
            Toast.makeText(context, context.getString(R.string.uh_empty_userpass), Toast.LENGTH_SHORT).
                    show();
            return;
        }
        if (!Utils.isRightToPassword(userpass)) {
            Toast.makeText(context, context.getString(R.string.uh_error_userpass), Toast.LENGTH_SHORT).
                    show();
            return;
        }
        // "common" carries the CommonBaseModel singleton as JSON; usertype is fixed at "1" and
        // loginresult is sent empty.
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("common", new Gson().toJson(CommonBaseModel.getInstance()));
        datas.put("username", username);
        datas.put("userpass", userpass);
        datas.put("usertype", "1");
        datas.put("loginresult", "");
        UserLoginServiceImpl.getInstance().login(new ProgressThrowableSubscriber<>(new
                SubscriberNextThrowableListener<HttpResultModel<UserModel>>() {
            @Override
            public void onNext(HttpResultModel<UserModel> httpResultModel) {
                if (httpResultModel.code == SDKCode.SUCCESS) {
                    // Must be set before board(), which reads uid, token and username from it.
                    ConstantsValues.userModel = httpResultModel.data;
                    // The account is saved with the username in both name fields, type 1, and the
                    // current time in milliseconds.
                    Utils.saveOrUpdateUser(context, new AccountModel(username,
                            username, userpass,
                            1,
                            null, 0, System.currentTimeMillis()));
                    board();
                } else {
                    // Non-success codes and thrown errors both go to InnotechMethod.dealError with
                    // the listener; this dialog stays open for another try.
                    InnotechMethod.dealError(context, httpResultModel.code, loginListener);
                }
            }

            @Override
            public void onError(Throwable e) {
                InnotechMethod.dealError(context, e, loginListener, context.getString(R.
                        string.uh_error_login));
            }
        }, context), datas);
    }

    /**
     * Runs only after a successful login; a request error, a non-success code, no board, null
     * board data or an unknown type all still finish the login through noBoardLogin.
     */
    private void board() {
        UserLoginServiceImpl.getInstance().board(new ProgressSubscriber<HttpResultModel<BoardModel>>(new
                SubscriberNextErrorListener<HttpResultModel<BoardModel>>() {
            @Override
            public void onNext(HttpResultModel<BoardModel> httpResultModel) {
                if (httpResultModel.code == SDKCode.SUCCESS) {
                    BoardModel boardModel = httpResultModel.data;
                    if (boardModel != null && boardModel.isHas_board()) {
                        if (boardModel.getBoard_data() != null) {
                            // Types 1, 2, 3 and 99 each open a notice dialog fed the board data
                            // and the listener; for example type 2 opens ForcedUpdateNoticeDialog.
                            // Any other value falls back to noBoardLogin.
                            switch (boardModel.getBoard_data().getBoard_type()) {
                                case 1:
                                    ConstantsValues.loginDialog = new InterceptNoticeDialog(context, loginListener).
                                            setInfoModel(boardModel.getBoard_data()).show();
                                    break;
                                case 2:
                                    ConstantsValues.loginDialog = new ForcedUpdateNoticeDialog(context, loginListener).
                                            setInfoModel(boardModel.getBoard_data()).show();
                                    break;
                                case 3:
                                    ConstantsValues.loginDialog = new DownLoadUpdateNoticeDialog(context, loginListener).
                                            setInfoModel(boardModel.getBoard_data()).show();
                                    break;
                                case 99:
                                    ConstantsValues.loginDialog = new PreStartUpNoticeDialog(context, loginListener).
                                            setInfoModel(boardModel.getBoard_data()).show();
                                    break;
                                default:
                                    noBoardLogin();
                                    break;
                            }
                        } else {
                            noBoardLogin();
                        }
                        // Runs for every case where a board exists, including the fallbacks where
                        // noBoardLogin has already dismissed.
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
        }, context), new Gson().toJson(CommonBoardModel.getInstance()),
                ConstantsValues.userModel.getUid() + "",
                ConstantsValues.userModel.getToken(),
                ConstantsValues.userModel.getUsername());
    }

    /**
     * Wraps the stored userModel in a LoginResultModel for the listener; the dialog is dismissed
     * whether or not a listener is set.
     */
    private void noBoardLogin() {
        if (loginListener != null) {
            LoginResultModel resultModel = new LoginResultModel(ConstantsValues.userModel);
            loginListener.onLogin(SDKCode.SUCCESS, context.getString(R.string.uh_success_login), resultModel);
        }
        dialog.dismiss();
    }

}
