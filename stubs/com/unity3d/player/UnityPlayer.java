// Stand-in for Unity's player (com.unity3d.player.UnityPlayer): the engine is not rebuilt. The view is an
// empty FrameLayout; UnitySendMessage hands each message to whoever plays Unity (the example, a test).
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public interface Receiver {
        void onMessage(String gameObject, String method, String message);
    }

    public static volatile Receiver receiver;

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Receiver current = receiver;
        if (current != null) {
            current.onMessage(gameObject, method, message);
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    public void quit() {
    }
}
