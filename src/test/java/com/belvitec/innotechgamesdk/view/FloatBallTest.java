package com.belvitec.innotechgamesdk.view;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Host.touch;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.belvitec.innotechgamesdk.R;
import com.belvitec.innotechgamesdk.UHFloatActionController;
import com.belvitec.innotechgamesdk.apiservice.InnotechMethod;
import com.belvitec.innotechgamesdk.constants.ConstantsValues;
import com.belvitec.innotechgamesdk.receiver.HomeWatcherReceiver;
import com.belvitec.innotechgamesdk.util.ActivityUtils;
import com.solvarex.play.TQUnityContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import standin.StandIns;
import support.Host;

/** The float ball: FloatWindowView opened by InnotechMethod.init, and FloatView as a view the game adds. */
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {
    private TQUnityContext game;
    private final int[] initResult = new int[1];

    @Before
    public void setUp() throws Exception {
        ConstantsValues.userModel = null;
        ConstantsValues.loginDialog = null;
        game = Host.launch();
        StandIns.GAME.setBoard(0, null, null, null, null);
        Field ball = ActivityUtils.class.getDeclaredField("sfloatView");
        ball.setAccessible(true);
        ball.set(null, null); // each test's game is a new process
    }

    @Test
    public void initAddsTheBallOnceTapOpensTheInvitePageLongPressOffersHide() throws Exception {
        Host.login(game, "float_ball_1");
        StandIns.GAME.user("float_ball_1").invite_user_switch_android = true;
        InnotechMethod.createOrLoginRole(game, "7", "S7", "7001", "Baller", null); // entering runs init too
        Host.until("ball", () -> balls().size() == 1);
        init();
        assertEquals("once", 1, balls().size());
        FloatWindowView ball = balls().get(0);
        View button = ball.findViewById(R.id.iv_float_btn);

        touch(button, ACTION_DOWN, 10, 10);
        touch(button, ACTION_UP, 11, 10);
        Dialog cash = ShadowDialog.getLatestDialog();
        assertTrue(cash.isShowing());
        assertTrue("the ball hides under the page", balls().isEmpty());
        WebView page = cash.findViewById(R.id.webView);
        assertEquals("https://api.sdk.example/user/v1/invite/index?platform=google&gameid=1001&uid="
                + StandIns.GAME.user("float_ball_1").uid + "&roleid=7001&serverid=7&token="
                + ConstantsValues.userModel.getToken(), shadowOf(page).getLastLoadedUrl());
        ((CashDialog.CashJs) shadowOf(page).getJavascriptInterface("CashJs")).copyStringToClipboard("INVITE-42");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("INVITE-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        cash.onBackPressed();
        Host.idle();
        assertEquals(List.of(ball), balls());

        longPress(button);
        View rightTab = ball.findViewById(R.id.ll_unlook_r);
        assertEquals("at the left edge the hide tab opens on the right", View.VISIBLE, rightTab.getVisibility());
        assertEquals(1, homeReceivers());
        assertTrue(rightTab.performClick());
        assertTrue(balls().isEmpty());
        assertEquals("a hidden ball listens for no home key", 0, homeReceivers());
        UHFloatActionController.getInstance().show(); // the game comes back (Sdkgoogle.onRestart)
        assertEquals(List.of(ball), balls());
        assertEquals(1, homeReceivers());
    }

    @Test
    public void dragIsNoTapAndAtTheRightTheTabOpensLeft() {
        Host.login(game, "float_ball_2");
        StandIns.GAME.user("float_ball_2").invite_user_switch_android = true;
        init();
        FloatWindowView ball = balls().get(0);
        View button = ball.findViewById(R.id.iv_float_btn);
        View left = ball.findViewById(R.id.ll_unlook_l);
        int dialogs = ShadowDialog.getShownDialogs().size();

        touch(button, ACTION_DOWN, 10, 10);
        touch(button, ACTION_MOVE, 250, 40);
        touch(button, ACTION_UP, 250, 40);
        assertEquals("a drag is no tap", dialogs, ShadowDialog.getShownDialogs().size());
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) ball.getLayoutParams();
        assertEquals(240, at.x);
        assertEquals("an overlay window", WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, at.type);
        longPress(button);
        assertEquals("right half: the tab opens on the left, the ball stays put", 240 - 48, at.x);
        assertEquals(View.VISIBLE, left.getVisibility());
        longPress(button);
        assertEquals(240, at.x);
        assertEquals(View.GONE, left.getVisibility());
    }

    @Test
    public void floatViewTheGameAddsTapsDragsWithinTheScreenAndOffersHide() {
        FloatView overlay = new FloatView(game);
        game.addContentView(overlay, new ViewGroup.LayoutParams(-1, -1));
        Host.idle();
        View root = overlay.findViewById(R.id.ll_root);
        View button = overlay.findViewById(R.id.iv_float_btn);
        assertEquals("the ball starts at the left edge", 0, root.getLeft() + button.getLeft());

        touch(overlay, ACTION_DOWN, 20, 20);
        touch(overlay, ACTION_UP, 20, 20);
        Dialog cash = ShadowDialog.getLatestDialog();
        assertTrue(cash.isShowing() && cash.findViewById(R.id.webView) != null);
        cash.dismiss();
        longPress(button);
        assertEquals("at the left the hide tab opens on the right", View.VISIBLE,
                overlay.findViewById(R.id.ll_unlook_r).getVisibility());

        touch(overlay, ACTION_DOWN, 20, 20);
        touch(overlay, ACTION_MOVE, 60, 20);
        touch(overlay, ACTION_MOVE, 200, 30);
        assertEquals(-48 + 140, root.getLeft());
        assertEquals(10, root.getTop());
        touch(overlay, ACTION_MOVE, 1000, 30);
        touch(overlay, ACTION_UP, 1000, 30);
        assertSame("a drag is no tap", cash, ShadowDialog.getLatestDialog());
        int right = overlay.getWidth() - root.getWidth() + 48;
        assertEquals("kept on screen but for the hidden tab", right, root.getLeft());
        overlay.requestLayout();
        Host.idle();
        assertEquals("the released place stays", right, root.getLeft());
        View leftTab = overlay.findViewById(R.id.ll_unlook_l);
        assertEquals("the open tab moved to the inner side", View.VISIBLE, leftTab.getVisibility());
        longPress(button);
        assertEquals(View.INVISIBLE, leftTab.getVisibility());
        longPress(button);
        assertEquals("at the right a long press opens the left tab", View.VISIBLE, leftTab.getVisibility());
        assertTrue(leftTab.performClick());
        assertFalse(overlay.isShown());
    }

    private void init() {
        initResult[0] = 0;
        InnotechMethod.init(game, (code, msg) -> initResult[0] = code);
        Host.until("init answer", () -> initResult[0] != 0);
        assertEquals(200, initResult[0]);
    }

    private long homeReceivers() {
        return shadowOf(game.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver instanceof HomeWatcherReceiver).count();
    }

    private List<FloatWindowView> balls() {
        WindowManager windows = (WindowManager) game.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().stream()
                .filter(v -> v instanceof FloatWindowView).map(v -> (FloatWindowView) v).collect(Collectors.toList());
    }

    /** Holds a finger on the view past the long-press time. */
    private static void longPress(View view) {
        touch(view, ACTION_DOWN, 20, 20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        touch(view, ACTION_UP, 20, 20);
    }
}
