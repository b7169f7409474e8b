/*
 * Base of the plug-in's Robolectric tests. Before each test it clears the recorded native lines
 * and starts a fresh GameActivity through create, start and resume, keeping the controller so
 * tests can pause and resume it. Subclasses drain the main looper with idle() and read the
 * recorded lines with calls().
 */
package com.syvodor.admob;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import com.epicgames.unreal.GameActivity;
import com.epicgames.unreal.nativeside.NativeSide;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * What the tests share: the engine's running activity and its native side.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHost {
    protected ActivityController<GameActivity> controller;
    protected GameActivity activity;

    @Before
    public void startGame() {
        // Cleared first, so lines recorded by the static NativeSide during an earlier test don't
        // leak into this one.
        NativeSide.clear();
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
    }

    /** Runs what the SDKs posted to the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static List<String> calls() {
        return NativeSide.lines();
    }

    /** Presses the content of the dialog on top, then closes it, as a player would. */
    protected static void pressAndClose() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        dialog.dismiss();
        // Idles so that anything the close posted runs before the caller reads calls().
        idle();
    }
}
