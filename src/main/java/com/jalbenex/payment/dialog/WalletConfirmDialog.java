package com.jalbenex.payment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalbenex.payment.crypto.AppUtils;
import com.jalbenex.payment.flow.PaymentFlow;
import com.jalbenex.payment.request.Wallet;
import com.jalbenex.payment.request.WalletPaymentRequest;

import java.util.ArrayList;

/** The wallets of the auth answer with their balances: pick one, Pay answers onPay, Cancel onCancel. */
public final class WalletConfirmDialog extends Dialog {
	public WalletConfirmDialog(Context context, final PaymentFlow flow, WalletPaymentRequest auth,
			String description) {
		super(context);
		DialogTheme theme = DialogTheme.LIGHT;
		LinearLayout panel = theme.panel(context);
		panel.addView(theme.text(context, description, 18, "description"));
		panel.addView(theme.text(context, "Amount: " + auth.getCurrencyCode() + " "
				+ AppUtils.formatAmount(auth.getAmount()), 16, "amount"));
		panel.addView(theme.text(context, "Account: " + auth.getUserName(), 14, "username"));

		@SuppressWarnings("unchecked")
		final ArrayList<Wallet> wallets = auth.getWallets();
		RadioGroup group = new RadioGroup(context);
		for (int i = 0; i < wallets.size(); i++) {
			final Wallet wallet = wallets.get(i);
			RadioButton item = new RadioButton(context);
			item.setId(View.generateViewId());
			item.setTag("wallet" + i);
			item.setText(wallet.getWalletRegionName() + ": " + AppUtils.formatPoints(wallet.getBalancePoints())
					+ " MOLPoints / " + wallet.getCurrencyCode() + " "
					+ AppUtils.formatAmount(wallet.getBalanceAmount()));
			group.addView(item);
			item.setChecked(wallet.isSelected());
			item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean checked) {
					if (checked) {
						for (Wallet other : wallets) {
							other.setSelected(other == wallet);
						}
					}
				}
			});
		}
		panel.addView(group);
		panel.addView(theme.buttonRow(context,
				theme.cancelButton(context, this, flow),
				theme.button(context, "Pay", "ok", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
						flow.onPay();
					}
				})));
		DialogTheme.setContent(this, panel);
	}
}
