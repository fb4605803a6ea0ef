package com.belvitec.innotechgamesdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitec.innotechgamesdk.R;
import com.belvitec.innotechgamesdk.apiservice.InnotechMethod;
import com.belvitec.innotechgamesdk.constants.ConstantsValues;
import com.belvitec.innotechgamesdk.model.BannerModel;
import com.solvarex.play.TQUnityContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.StandIns;
import support.Host;

/** The notice banner as the game shows it (ShowBannerView's answer into new MyBanner(context, model).show()),
 * ForumDialog, AlterDialog and CustomProgress as the game opens them. */
@RunWith(RobolectricTestRunner.class)
public class NoticeAndWebDialogsTest {
    private TQUnityContext game;
    private Object[] answer;

    @Before
    public void setUp() {
        ConstantsValues.userModel = null;
        ConstantsValues.loginDialog = null;
        game = Host.launch();
        StandIns.GAME.setBoard(0, null, null, null, null);
        StandIns.GAME.clearNotices();
    }

    @Test
    public void noticesPageThroughTheBannerAClickOpensItsPageHiddenForTheDay() throws Exception {
        assertEquals("before login", 400000, ask()[0]);
        Host.login(game, "notice_user_1");
        assertEquals("no notices", 400000, ask()[0]);
        StandIns.GAME.addNotice(image("one"), "https://api.portal.example/notice/1");
        StandIns.GAME.addNotice(image("two"), "");
        Object[] notices = ask();
        assertEquals(200, notices[0]);
        Dialog shown = new MyBanner(game, (BannerModel) notices[1]).show();
        ViewGroup banner = shown.findViewById(R.id.banner);

        tap(banner);
        Dialog web = ShadowDialog.getLatestDialog();
        assertTrue(web != shown && web.isShowing());
        assertEquals("https://api.portal.example/notice/1",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        web.findViewById(R.id.iv_back).performClick();
        assertFalse(web.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000)); // the banner plays on to the second
        tap(banner);
        assertSame("a notice without a url opens nothing", web, ShadowDialog.getLatestDialog());
        Host.until("both images loaded", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return ((ImageView) banner.getChildAt(0)).getDrawable() != null
                    && ((ImageView) banner.getChildAt(1)).getDrawable() != null;
        });

        shown.findViewById(R.id.btn_hidden).performClick();
        shown.findViewById(R.id.btn_closed).performClick();
        assertFalse(shown.isShowing());
        InnotechMethod.ShowBannerView(game, (code, m) -> answer = new Object[]{code, m});
        Host.idle();
        assertSame("not asked again today", web, ShadowDialog.getLatestDialog());
    }

    @Test
    public void forumAlertAndProgressShowWhatTheyAreGiven() {
        Host.login(game, "forum_user_1");
        Dialog forum = new ForumDialog(game).show();
        assertEquals("https://api.portal.example/sso/login_forum.php?gameid=1001&uid="
                        + StandIns.GAME.user("forum_user_1").uid + "&token=" + ConstantsValues.userModel.getToken() + "&gid=1001",
                shadowOf((WebView) forum.findViewById(R.id.webView)).getLastLoadedUrl());
        forum.onBackPressed();
        assertTrue("not cancelable", forum.isShowing());
        forum.findViewById(R.id.iv_back).performClick();
        assertFalse(forum.isShowing());

        ShadowSettings.setCanDrawOverlays(true); // the user lets the game draw over other apps
        Dialog alert = new AlterDialog(game, "Server under maintenance").show();
        assertEquals("Server under maintenance", text(alert, R.id.tv_message));
        assertEquals("the overlay permission is held", WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                alert.getWindow().getAttributes().type);
        alert.findViewById(R.id.tv_confirm).performClick();
        assertFalse(alert.isShowing());
        ShadowSettings.setCanDrawOverlays(false);
        Dialog again = new AlterDialog(game, "again").show();
        assertEquals("without it the game's own dialog", WindowManager.LayoutParams.TYPE_APPLICATION,
                again.getWindow().getAttributes().type);
        assertTrue(again.isShowing());

        CustomProgress progress = CustomProgress.create(game, "Paying...");
        progress.show();
        assertEquals("Paying...", text(progress, R.id.message));
        progress.onWindowFocusChanged(true);
        assertTrue(((AnimationDrawable) progress.findViewById(R.id.spinnerImageView).getBackground()).isRunning());
        CustomProgress quiet = CustomProgress.create(game, "");
        quiet.show();
        assertEquals(View.GONE, quiet.findViewById(R.id.message).getVisibility());
        quiet.setMessage("Almost done");
        assertEquals("Almost done", text(quiet, R.id.message));
        assertEquals(View.VISIBLE, quiet.findViewById(R.id.message).getVisibility());
    }

    private Object[] ask() {
        answer = null;
        InnotechMethod.ShowBannerView(game, (code, m) -> answer = new Object[]{code, m});
        Host.until("notices", () -> answer != null);
        return answer;
    }

    private String image(String name) throws Exception {
        File file = new File(game.getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return "file://" + file.getAbsolutePath();
    }

    /** A frame later (the banner is laid out), a finger taps its middle; the click arrives by post(). */
    private static void tap(View banner) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Host.touch(banner, MotionEvent.ACTION_DOWN, banner.getWidth() / 2f, banner.getHeight() / 2f);
        Host.touch(banner, MotionEvent.ACTION_UP, banner.getWidth() / 2f, banner.getHeight() / 2f);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
