package com.jalbenex.payment.request;

import org.json.JSONObject;

/** A MOLPoints wallet of the auth answer (and the remaining balance of the wallet payment answer). */
public final class Wallet {
	private String walletRegionId;
	private String walletRegionName;
	private String currencyCode;
	private long balancePoints;
	private long balanceAmount;
	private boolean selected;

	public Wallet(JSONObject json) {
		walletRegionId = json.optString(BaseRequest.KEY_WALLET_REGION_ID, null);
		walletRegionName = json.optString("walletRegionName", walletRegionId);
		currencyCode = json.optString("currencyCode", null);
		balancePoints = json.optLong("balancePoints");
		balanceAmount = json.optLong("balanceAmount");
		selected = json.optBoolean("selected");
	}

	public final String getWalletRegionId() {
		return walletRegionId;
	}

	public final String getWalletRegionName() {
		return walletRegionName;
	}

	public final String getCurrencyCode() {
		return currencyCode;
	}

	public final long getBalancePoints() {
		return balancePoints;
	}

	/** The balance in cents of currencyCode. */
	public final long getBalanceAmount() {
		return balanceAmount;
	}

	public final boolean isSelected() {
		return selected;
	}

	public final void setSelected(boolean selected) {
		this.selected = selected;
	}
}
