package com.jalbenex.payment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalbenex.payment.flow.PaymentFlow;

/** MOLPoints wallet login: email and password; Login answers onInputFinish, Cancel onCancel. */
public final class WalletLoginDialog extends Dialog {
	public WalletLoginDialog(Context context, final PaymentFlow flow) {
		super(context);
		DialogTheme theme = DialogTheme.LIGHT;
		LinearLayout panel = theme.panel(context);
		panel.addView(theme.text(context, "MOLPoints Wallet", 18, "title"));
		final EditText email = theme.input(context, "Email",
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, "email");
		final EditText password = theme.input(context, "Password", DialogTheme.passwordType(), "password");
		panel.addView(email);
		panel.addView(password);
		panel.addView(theme.buttonRow(context,
				theme.cancelButton(context, this, flow),
				theme.button(context, "Login", "ok", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String emailText = email.getText().toString().trim();
						String passwordText = password.getText().toString();
						if (TextUtils.isEmpty(emailText)) {
							email.setError("Please enter your email.");
							return;
						}
						if (TextUtils.isEmpty(passwordText)) {
							password.setError("Please enter your password.");
							return;
						}
						dismiss();
						flow.onInputFinish(emailText, passwordText);
					}
				})));
		DialogTheme.setContent(this, panel);
	}
}
