package support;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solvarex.play.TQUnityContext;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.robolectric.Robolectric;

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
}
