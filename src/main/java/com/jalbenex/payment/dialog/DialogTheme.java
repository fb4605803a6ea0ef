package com.jalbenex.payment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbenex.payment.flow.PaymentFlow;

/**
 * The look of the SDK's dialogs, which are built in code (no layouts): WAITING is the dark
 * progress panel, LIGHT the panel of messages and forms. Views a user acts on carry a tag
 * ("serial", "pin", "email", "password", "msisdn", "wallet0".., "message", "ok", "cancel").
 */
public enum DialogTheme {
	WAITING(0xE0333333, Color.WHITE),
	LIGHT(Color.WHITE, 0xFF333333);

	private final int background;
	private final int textColor;

	DialogTheme(int background, int textColor) {
		this.background = background;
		this.textColor = textColor;
	}

	static int dp(Context context, int value) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics()));
	}

	/** The vertical panel every dialog puts its views into. */
	LinearLayout panel(Context context) {
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(background);
		int padding = dp(context, 16);
		panel.setPadding(padding, padding, padding, padding);
		panel.setMinimumWidth(dp(context, 280));
		return panel;
	}

	TextView text(Context context, CharSequence text, float sizeSp, String tag) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextColor(textColor);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
		view.setPadding(0, dp(context, 4), 0, dp(context, 4));
		view.setTag(tag);
		return view;
	}

	EditText input(Context context, String hint, int inputType, String tag) {
		EditText view = new EditText(context);
		view.setHint(hint);
		view.setSingleLine(true);
		view.setInputType(inputType);
		view.setTextColor(textColor);
		view.setTag(tag);
		return view;
	}

	static int passwordType() {
		return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
	}

	Button button(Context context, String label, String tag, View.OnClickListener onClick) {
		Button view = new Button(context);
		view.setText(label);
		view.setTag(tag);
		view.setOnClickListener(onClick);
		return view;
	}

	/** Cancel: closes the dialog and tells its flow (onCancel). */
	Button cancelButton(Context context, final Dialog dialog, final PaymentFlow flow) {
		return button(context, "Cancel", "cancel", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				flow.onCancel();
			}
		});
	}

	/** A right-aligned row of the given buttons (nulls left out). */
	LinearLayout buttonRow(Context context, Button... buttons) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.END);
		for (Button button : buttons) {
			if (button != null) {
				row.addView(button);
			}
		}
		return row;
	}

	/** Puts content into dialog: no title, not cancelable by back or outside touch. */
	static void setContent(Dialog dialog, View content) {
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(content);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
	}
}
