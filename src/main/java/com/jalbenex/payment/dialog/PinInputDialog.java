package com.jalbenex.payment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalbenex.payment.flow.PaymentFlow;

/** The MOLPoints card: serial number and PIN; Pay answers onInputFinish, Cancel onCancel. */
public final class PinInputDialog extends Dialog {
	public PinInputDialog(Context context, final PaymentFlow flow, String description) {
		super(context);
		DialogTheme theme = DialogTheme.LIGHT;
		LinearLayout panel = theme.panel(context);
		panel.addView(theme.text(context, description, 18, "description"));
		final EditText serial = theme.input(context, "Serial number", InputType.TYPE_CLASS_TEXT, "serial");
		final EditText pin = theme.input(context, "PIN",
				InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, "pin");
		panel.addView(serial);
		panel.addView(pin);
		panel.addView(theme.buttonRow(context,
				theme.cancelButton(context, this, flow),
				theme.button(context, "Pay", "ok", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String serialText = serial.getText().toString().trim();
						String pinText = pin.getText().toString().trim();
						if (TextUtils.isEmpty(serialText)) {
							serial.setError("Please enter the serial number.");
							return;
						}
						if (TextUtils.isEmpty(pinText)) {
							pin.setError("Please enter the PIN.");
							return;
						}
						dismiss();
						// PinPayment.onInputFinish(a, b) sets code = b and pin = a
						flow.onInputFinish(pinText, serialText);
					}
				})));
		DialogTheme.setContent(this, panel);
	}
}
