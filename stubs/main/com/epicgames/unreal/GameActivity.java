// Stand-in for the Unreal Engine's Android activity, which is not rebuilt here. It does only what
// the plug-in relies on: Get() returns the running activity, and like the engine's it has no title.
package com.epicgames.unreal;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class GameActivity extends Activity {
    private static GameActivity sActivity;

    public static GameActivity Get() {
        return sActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        sActivity = this;
    }
}
