/*
 * Shows a change-password dialog with username, old-password and new-password fields, sends the
 * change to the server and then returns the user to the login dialog. Construction inflates the
 * layout, wires this object as both the click listener and the text watcher for all three fields,
 * and builds a dialog that cannot be cancelled; the caller then calls show(). Text edits recolour
 * the field icons and enable the confirm button only when every field has text. A confirm click
 * validates locally, then calls UserLoginServiceImpl.changepass.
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
import com.belvitec.innotechgamesdk.model.CommonBaseModel;
import com.belvitec.innotechgamesdk.model.HttpResultModel;
import com.belvitec.innotechgamesdk.model.UserModel;
import com.belvitec.innotechgamesdk.subscribers.ProgressThrowableSubscriber;
import com.belvitec.innotechgamesdk.subscribers.SubscriberNextThrowableListener;
import com.belvitec.innotechgamesdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles its own clicks and text changes, so all listeners are registered against this one
 * instance in init().
 */
public class ChangePasswordDialog implements View.OnClickListener,TextWatcher {
    private Context context;
    private View cpView;
    /**
     * Icons paired one-to-one with the edit texts below; afterTextChanged swaps each between its
     * orange and gray image.
     */
    private ImageView usernameView,oldpassView,newpassView;
    private EditText usernameText,oldpassText,newpassText;
    private ImageView backView;
    private Button confirmButton;
    private Dialog dialog;
    /**
     * May be null; the failure path checks it before calling, and it is passed on unchanged to the
     * LoginDialog this dialog opens.
     */
    private IInnotechSDKLoginListener loginListener;

    public ChangePasswordDialog(Context context,IInnotechSDKLoginListener loginListener) {
        this.context = context;
        this.loginListener = loginListener;

        init();
    }

    private void init(){
        // Inflated with a null parent, so the layout's root params are applied only once
        // setContentView attaches it to the dialog.
        cpView = LayoutInflater.from(context).inflate(R.layout.uh_dialog_change_password,null);

        usernameView = (ImageView) cpView.findViewById(R.id.iv_username);
        oldpassView = (ImageView) cpView.findViewById(R.id.iv_oldpass);
        newpassView = (ImageView) cpView.findViewById(R.id.iv_newpass);
        usernameText = (EditText) cpView.findViewById(R.id.et_username);
        oldpassText = (EditText) cpView.findViewById(R.id.et_oldpass);
        newpassText = (EditText) cpView.findViewById(R.id.et_newpass);
        backView = (ImageView) cpView.findViewById(R.id.iv_back);
        confirmButton = (Button) cpView.findViewById(R.id.btn_confirm);

        backView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        usernameText.addTextChangedListener(this);
        oldpassText.addTextChangedListener(this);
        newpassText.addTextChangedListener(this);

        dialog = new Dialog(context,R.style.uh_dialog);
        dialog.setContentView(cpView);
        // A transparent window background leaves only the inflated layout's own drawables visible
        // around the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Neither the back key nor an outside touch closes the dialog, so it can only be left
        // through the back icon or a successful change.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wParams = window.getAttributes();
        context.getResources().getDisplayMetrics();
        window.setAttributes(wParams);
    }

    public Dialog show(){
        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(final View view) {
        if(view.getId() == R.id.iv_back){
            // The LoginDialog is shown and stored in ConstantsValues.loginDialog before this
            // dialog is dismissed, so a login dialog reference is always in place.
            ConstantsValues.loginDialog = new LoginDialog(context,loginListener).show();
            dialog.dismiss();
        }else if(view.getId() == R.id.btn_confirm){
            final String username = usernameText.getText().toString();
            final String oldpass = oldpassText.getText().toString();
            final String newpass = newpassText.getText().toString();

            // Checks run in order and only the first failure is toasted; with username and old
            // password both empty, only the empty-username message appears.
            if(TextUtils.isEmpty(username)){
                Toast.makeText(context,context.getString(R.string.uh_empty_username),Toast.LENGTH_SHORT).show();
            }else if(!Utils.isRightToUsername(username)){
                Toast.makeText(context,context.getString(R.string.uh_error_username),Toast.LENGTH_SHORT).show();
            }else if (TextUtils.isEmpty(oldpass)){
                Toast.makeText(context,context.getString(R.string.uh_empty_oldpass),Toast.LENGTH_SHORT).show();
            }else if(TextUtils.isEmpty(newpass)) {
                Toast.makeText(context,context.getString(R.string.uh_empty_newpass),Toast.LENGTH_SHORT).show();
            }else if(!Utils.isRightToPassword(oldpass) || !Utils.isRightToPassword(newpass)){
                Toast.makeText(context,context.getString(R.string.uh_error_userpass),Toast.LENGTH_SHORT).show();
            }else{
                // "common" carries the JSON of the shared CommonBaseModel; the old password
                // travels under "userpass" and the new one under "newpass".
                Map<String, String> params = new HashMap<String, String>();
                params.put("common",new Gson().toJson(CommonBaseModel.getInstance()));
                params.put("username",username);
                params.put("userpass",oldpass);
                params.put("newpass",newpass);
                UserLoginServiceImpl.getInstance().changepass(new ProgressThrowableSubscriber<HttpResultModel<UserModel>>(new SubscriberNextThrowableListener<HttpResultModel<UserModel>>() {
                    @Override
                    public void onNext(HttpResultModel<UserModel> httpResultModel) {
                        // Only SDKCode.SUCCESS counts as a completed change; any other code falls
                        // through to the error toast and an ERROR callback with null data.
                        if (httpResultModel.code == SDKCode.SUCCESS) {
                            ConstantsValues.userModel = httpResultModel.data;
                            // Utils.deleteUser is called for this username with "1" before the
                            // login dialog is reopened.
                            Utils.deleteUser(context,username,"1");
                            ConstantsValues.loginDialog = new LoginDialog(context,loginListener).show();
                            dialog.dismiss();
                        }else{
                            Toast.makeText(context,context.getString(R.string.uh_error_change_password),Toast.LENGTH_SHORT).show();
                            if(loginListener!=null){
                                loginListener.onLogin(SDKCode.ERROR,context.getString(R.string.uh_error_change_password),null);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport or parsing failures are handed to InnotechMethod.dealError
                        // along with the listener and the change-password error text as its
                        // message.
                        InnotechMethod.dealError(context,e,loginListener,context.getString(R.string.uh_error_change_password));
                    }
                },context),params);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * The same watcher is registered on all three fields, so this reads every field afresh instead
     * of using s, keeping icons and button consistent whichever field changed.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String username = usernameText.getText().toString();
        String oldpass = oldpassText.getText().toString();
        String newpass = newpassText.getText().toString();

        if(!TextUtils.isEmpty(username)){
            usernameView.setImageResource(R.mipmap.uh_icon_user_orange);
        }else{
            usernameView.setImageResource(R.mipmap.uh_icon_user_gray);
        }

        if(!TextUtils.isEmpty(oldpass)){
            oldpassView.setImageResource(R.mipmap.uh_icon_password_orange);
        }else{
            oldpassView.setImageResource(R.mipmap.uh_icon_password_gray);
        }

        if(!TextUtils.isEmpty(newpass)){
            newpassView.setImageResource(R.mipmap.uh_icon_password_orange);
        }else{
            newpassView.setImageResource(R.mipmap.uh_icon_password_gray);
        }


        // The button is enabled only when all three fields are non-empty; until the first edit it
        // keeps whatever state the layout gives it.
        if(TextUtils.isEmpty(username)  || TextUtils.isEmpty(oldpass) || TextUtils.isEmpty(newpass)){
            confirmButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.uh_btn_gray));
            confirmButton.setEnabled(false);
        }else{
            confirmButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.uh_btn_green));
            confirmButton.setEnabled(true);
        }
    }
}
