package com.belvitec.innotechgamesdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.belvitec.innotechgamesdk.R;
import com.belvitec.innotechgamesdk.UHFloatActionController;
import com.belvitec.innotechgamesdk.constants.ConstantsValues;
import com.belvitec.innotechgamesdk.receiver.HomeWatcherReceiver;
import com.solvarex.play.TQUnityContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.stream.Collectors;

import support.Host;

/** FloatWindowService as the game starts it, with the activity going home and coming back. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowServiceTest {
    private ActivityController<TQUnityContext> activity;
    private ServiceController<FloatWindowService> service;
    private WindowManager windows;

    @After
    public void tearDown() {
        UHFloatActionController.getInstance().registerFloatCallBack(null);
    }

    @Test
    public void serviceShowsTheBallHidesItOnHomeShowsItOnRestartAndCleansUp() {
        start();
        assertEquals(1, balls().size());
        View ball = balls().get(0);
        assertEquals("an overlay window", WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ((WindowManager.LayoutParams) ball.getLayoutParams()).type);
        assertEquals(1, homeReceivers());
        home("homekey");
        assertTrue(balls().isEmpty());
        activity.pause().stop().restart().start().resume();
        assertEquals("Sdkgoogle.onRestart shows it again", List.of(ball), balls());
        service.destroy();
        assertTrue(balls().isEmpty());
        assertEquals(0, homeReceivers());
    }

    @Test
    public void homeClosesTheInvitePageForGoodAndAHiddenBallStopsCleanly() {
        start();
        View ball = balls().get(0);
        home("globalactions");
        assertEquals("other system dialogs keep the ball", List.of(ball), balls());
        View button = ball.findViewById(R.id.iv_float_btn);
        Host.touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        Host.touch(button, MotionEvent.ACTION_UP, 10, 10);
        Dialog cash = ShadowDialog.getLatestDialog();
        assertTrue("a tap opens the invite page", cash.isShowing() && cash.findViewById(R.id.webView) != null);
        home("recentapps");
        assertFalse(cash.isShowing());
        assertTrue("the closed page does not bring the ball back", balls().isEmpty());
        service.destroy();
        assertEquals(0, homeReceivers());
        assertTrue(balls().isEmpty());
    }

    /** The game runs and starts the service. */
    private void start() {
        ConstantsValues.userModel = null;
        Host.servers();
        activity = Robolectric.buildActivity(TQUnityContext.class).setup();
        TQUnityContext game = activity.get();
        service = Robolectric.buildService(FloatWindowService.class, new Intent(game, FloatWindowService.class))
                .create().startCommand(0, 1);
        Host.idle();
        windows = (WindowManager) game.getApplication().getSystemService(Context.WINDOW_SERVICE);
    }

    private void home(String reason) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        Host.idle();
    }

    private static long homeReceivers() {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver instanceof HomeWatcherReceiver).count();
    }

    private List<View> balls() {
        return ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().stream()
                .filter(v -> v.findViewById(R.id.iv_float_btn) != null).collect(Collectors.toList());
    }
}
