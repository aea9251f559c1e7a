/*
 * Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer). The engine itself
 * is not rebuilt: this view takes the calls the activity makes, and UnitySendMessage, the engine
 * receiving a message from Java, prints it and keeps it for whoever reads it.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;
    /** Every message sent to Unity, as "object method message". */
    public static final List<String> messages = new ArrayList<String>();

    private final Bundle settings = new Bundle();

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public static void UnitySendMessage(String object, String method, String message) {
        String line = object + " " + method + " " + message;
        System.out.println("UnitySendMessage " + line);
        messages.add(line);
    }

    public Bundle getSettings() {
        return settings;
    }

    public void quit() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public boolean injectEvent(KeyEvent event) {
        return true;
    }

    public boolean injectEvent(MotionEvent event) {
        return true;
    }
}
