package com.jalbenex.payment.flow;

import android.os.Bundle;

/** What a flow answers when it ends: its back code and the result bundle (result, resultInfo, ...). */
public interface PaymentFlowListener {
	void onBack(int backCode, Bundle result);
}
