// Stand-in for the Unity engine's activity, which is not rebuilt here: it only
// makes itself UnityPlayer.currentActivity when it starts, as the engine does.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
