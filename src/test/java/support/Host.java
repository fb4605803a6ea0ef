package support;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.belvitec.innotechgamesdk.R;
import com.solvarex.play.TQUnityContext;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandIns;

/** Plays Android's host and Unity's side for the tests: launches the game, keeps Unity's messages, waits. */
public final class Host {
    public static final List<JSONObject> messages = Collections.synchronizedList(new ArrayList<>());

    private Host() {
    }

    /** Starts the stand-in servers and hears what reaches Unity. */
    public static void servers() {
        try {
            StandIns.start();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        messages.clear();
        UnityPlayer.receiver = (gameObject, method, message) -> {
            try {
                messages.add(new JSONObject(message));
            } catch (Exception e) {
                throw new AssertionError(message, e);
            }
        };
    }

    /** Launches TQUnityContext through the manifest's application, as Android does. */
    public static TQUnityContext launch() {
        servers();
        TQUnityContext game = Robolectric.buildActivity(TQUnityContext.class).setup().get();
        idle();
        return game;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network answers arrive from other threads). */
    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for the first Unity message whose field has the value, and returns it. */
    public static JSONObject message(String field, String value) {
        JSONObject[] found = new JSONObject[1];
        until("message " + field + "=" + value, () -> {
            synchronized (messages) {
                for (JSONObject m : messages) {
                    if (value.equals(m.optString(field))) {
                        found[0] = m;
                        return true;
                    }
                }
            }
            return false;
        });
        return found[0];
    }

    /** Logs the account in through the SDK's login window (registered at the game server if new). */
    public static void login(TQUnityContext game, String username) {
        if (StandIns.GAME.user(username) == null) {
            StandIns.GAME.register(username, "pass1234", 0);
        }
        messages.clear();
        game.login(TQUnityContext.newMap(), 1);
        shownView(R.id.tv_account).performClick();
        idle();
        ((EditText) shownView(R.id.et_username)).setText(username);
        ((EditText) shownView(R.id.et_userpass)).setText("pass1234");
        shownView(R.id.btn_login).performClick();
        if (!"0".equals(message("__pfn", "1").optString("nCode"))) {
            fail("login of " + username + " failed");
        }
    }

    /** Waits for a visible view with the id in a showing dialog (the newest first) and returns it. */
    public static View shownView(int id) {
        View[] found = new View[1];
        until("a dialog with view " + id, () -> {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (int i = dialogs.size() - 1; i >= 0 && found[0] == null; i--) {
                View view = dialogs.get(i).isShowing() ? dialogs.get(i).findViewById(id) : null;
                found[0] = view != null && view.isShown() ? view : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A one-finger touch event at (x, y) of the view (raw x, y the same), then the main looper runs. */
    public static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }
}
