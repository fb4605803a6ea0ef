/*
 * Single callback that hands over a NewIapResult.
 */
package com.belvitec.innotechgamesdk.listeners;

import com.belvitec.innotechgamesdk.model.NewIapResult;

public interface onOneStoreSupportListener {
    void onOneStoreSupportListener(NewIapResult result);
}
