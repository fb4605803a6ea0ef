package com.jalbenex.payment.request;

import android.text.TextUtils;

import java.util.HashMap;

/** The wallet payment (payments/molpoints/wallet) from the auth answer and the wallet picked in it. */
public final class WalletPaymentRequest2 extends BaseRequest {
	private String authToken;
	private String userName;
	private long amount;
	private String currencyCode;
	private Wallet wallet;

	public WalletPaymentRequest2(WalletPaymentRequest auth) {
		super(auth);
		authToken = auth.getAuthToken();
		userName = auth.getUserName();
		amount = auth.getAmount();
		currencyCode = auth.getCurrencyCode();
		wallet = auth.getSelectedWallet();
	}

	/** A wallet is picked and its balance covers the amount. */
	public final boolean isWalletEnabled() {
		return wallet != null && wallet.getBalanceAmount() >= amount;
	}

	private void putFields(HashMap map) {
		if (map != null) {
			if (!TextUtils.isEmpty(authToken))
				map.put(KEY_AUTH_TOKEN, authToken);
			if (!TextUtils.isEmpty(userName))
				map.put(KEY_USERNAME, userName);
			map.put("amount", "" + amount);
			if (!TextUtils.isEmpty(currencyCode))
				map.put("currencyCode", currencyCode);
			if (wallet != null && !TextUtils.isEmpty(wallet.getWalletRegionId()))
				map.put(KEY_WALLET_REGION_ID, wallet.getWalletRegionId());
		}
	}

	@Override
	public final HashMap getFullParams() {
		HashMap map = super.getFullParams();
		putFields(map);
		return map;
	}

	@Override
	public final HashMap getParams() {
		HashMap map = super.getParams();
		putFields(map);
		return map;
	}
}
