/*
 * Hooks for application creation, base-context attachment and configuration changes.
 */
package com.belvitec.innotechgamesdk.listeners;

import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {
    void onProxyCreate();
    void onProxyAttachBaseContext(Context base);
    void onProxyConfigurationChanged(Configuration newConfig);
}
