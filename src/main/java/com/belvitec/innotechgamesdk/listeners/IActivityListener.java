/*
 * Callback contract for activity lifecycle steps, new intents, activity results and back presses.
 */
package com.belvitec.innotechgamesdk.listeners;

import android.content.Intent;

public interface IActivityListener {
    void onDestroy();
    void onPause();
    void onStop();
    void onResume();
    void onRestart();
    void onNewIntent(Intent intent);
    void onActivityResult(int requestCode, int resultCode, Intent intent);
    void onBackPressed();
}
