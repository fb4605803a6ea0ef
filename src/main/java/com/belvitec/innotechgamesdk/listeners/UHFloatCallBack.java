/*
 * Two argument-free callbacks: one hides and one shows.
 */
package com.belvitec.innotechgamesdk.listeners;

public interface UHFloatCallBack {
    public void hide();
    public void show();
}
