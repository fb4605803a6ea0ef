package com.belvitec.innotechgamesdk.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.belvitec.innotechgamesdk.R;
import com.belvitec.innotechgamesdk.subscribers.ProgressSubscriber;
import com.belvitec.innotechgamesdk.subscribers.SubscriberOnNextListener;
import com.belvitec.innotechgamesdk.view.CustomProgress;
import com.solvarex.play.TQUnityContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import support.Host;

@RunWith(RobolectricTestRunner.class)
public class ProgressDialogHandlerTest {

    @Test
    public void showsTheTipWhileARequestRunsDismissesAndCancels() {
        TQUnityContext game = Host.launch();
        SubscriberOnNextListener<String> ignore = value -> { };
        ProgressSubscriber<String> request = new ProgressSubscriber<>(ignore, game, "Loading rewards");
        request.onStart(); // message 1
        Host.idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof CustomProgress);
        assertTrue(progress.isShowing());
        assertEquals("Loading rewards", ((TextView) progress.findViewById(R.id.message)).getText().toString());
        request.onCompleted(); // message 2
        Host.idle();
        assertFalse(progress.isShowing());

        boolean[] cancelled = new boolean[1];
        ProgressDialogHandler handler = new ProgressDialogHandler(game, () -> cancelled[0] = true, true);
        handler.obtainMessage(ProgressDialogHandler.SHOW_PROGRESS_DIALOG).sendToTarget();
        Host.idle();
        ShadowDialog.getLatestDialog().cancel();
        Host.idle();
        assertTrue(cancelled[0]);
    }
}
