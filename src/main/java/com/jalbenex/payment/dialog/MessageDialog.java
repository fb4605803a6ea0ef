package com.jalbenex.payment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalbenex.payment.flow.PaymentFlow;

/** A waiting panel (setLoadingStyle) or a message with buttons that answer the flow's onOk / onCancel. */
public final class MessageDialog extends Dialog {
	private final PaymentFlow flow;
	private final DialogTheme theme;
	private final ProgressBar progressBar;
	private final TextView messageView;
	private final LinearLayout buttonArea;

	public MessageDialog(Context context, PaymentFlow flow, DialogTheme theme) {
		super(context);
		this.flow = flow;
		this.theme = theme;
		LinearLayout panel = theme.panel(context);
		progressBar = new ProgressBar(context);
		progressBar.setVisibility(View.GONE);
		messageView = theme.text(context, "", 16, "message");
		buttonArea = new LinearLayout(context);
		panel.addView(progressBar);
		panel.addView(messageView);
		panel.addView(buttonArea);
		DialogTheme.setContent(this, panel);
	}

	public void setLoadingStyle() {
		progressBar.setVisibility(View.VISIBLE);
		buttonArea.removeAllViews();
	}

	public void setMessageText(String message) {
		messageView.setText(message);
	}

	/** Message style: OK calls the flow's onOk, Cancel (when cancelText is not null) its onCancel. */
	public void setButtons(String okText, String cancelText) {
		progressBar.setVisibility(View.GONE);
		buttonArea.removeAllViews();
		Context context = getContext();
		Button cancel = cancelText == null ? null : theme.button(context, cancelText, "cancel",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
						flow.onCancel();
					}
				});
		Button ok = theme.button(context, okText, "ok", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				flow.onOk();
			}
		});
		buttonArea.addView(theme.buttonRow(context, cancel, ok));
	}
}
