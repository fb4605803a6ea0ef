package com.jalbenex.payment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalbenex.payment.crypto.AppUtils;
import com.jalbenex.payment.flow.PaymentFlow;
import com.jalbenex.payment.request.CarrierBillingRequest;

/** Carrier billing: the mobile number goes into the request; Pay answers onInputFinish, Cancel onCancel. */
public final class CarrierBillingDialog extends Dialog {
	public CarrierBillingDialog(Context context, final PaymentFlow flow, final CarrierBillingRequest request) {
		super(context);
		DialogTheme theme = DialogTheme.LIGHT;
		LinearLayout panel = theme.panel(context);
		panel.addView(theme.text(context, request.getDescription(), 18, "description"));
		panel.addView(theme.text(context, "Amount: " + request.getCurrencyCode() + " "
				+ AppUtils.formatAmount(request.getAmount()), 16, "amount"));
		final EditText msisdn = theme.input(context, "Mobile number", InputType.TYPE_CLASS_PHONE, "msisdn");
		panel.addView(msisdn);
		panel.addView(theme.buttonRow(context,
				theme.cancelButton(context, this, flow),
				theme.button(context, "Pay", "ok", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String number = msisdn.getText().toString().replace(" ", "").trim();
						if (TextUtils.isEmpty(number)) {
							msisdn.setError("Please enter your mobile number.");
							return;
						}
						request.setMsisdn(number);
						dismiss();
						flow.onInputFinish(number, null);
					}
				})));
		DialogTheme.setContent(this, panel);
	}
}
