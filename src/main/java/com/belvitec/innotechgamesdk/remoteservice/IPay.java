/*
 * Contract for starting a payment from a PayParamsModel.
 */
package com.belvitec.innotechgamesdk.remoteservice;

import com.belvitec.innotechgamesdk.model.PayParamsModel;

public interface IPay {
    void pay(PayParamsModel payParamsModel);
}
