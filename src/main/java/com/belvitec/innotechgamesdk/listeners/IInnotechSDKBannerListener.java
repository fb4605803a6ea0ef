/*
 * Callback that delivers a result code with a BannerModel.
 */
package com.belvitec.innotechgamesdk.listeners;

import com.belvitec.innotechgamesdk.model.BannerModel;

public interface IInnotechSDKBannerListener {
    void onResult(int code, BannerModel bannerModel);
}
