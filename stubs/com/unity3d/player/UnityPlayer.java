// Stand-in for the Unity engine's player, which is not rebuilt here: a message
// to the game is written to Android's log under the tag "Unity", where a person
// and the tests read what the game would receive.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

    public static final String TAG = "Unity";
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + "(" + message + ")");
    }
}
