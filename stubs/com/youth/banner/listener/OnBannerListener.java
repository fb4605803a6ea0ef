// Replacement for com.youth.banner.listener.OnBannerListener (Banner library): told which image was clicked.
package com.youth.banner.listener;

public interface OnBannerListener {
    /** @param position the clicked image's index in the list given to Banner.setImages */
    void OnBannerClick(int position);
}
