/*
 * Runs the example end to end on Robolectric's main looper. It starts the backend, creates
 * GameActivity and prints the texts of the first dialog. It then taps that dialog's agree button,
 * asks JavaScriptProxy for the platform, sets a user id and waits for the next dialog so it can
 * print that one too. Each step that queues work on the main thread is followed by idling the
 * looper, so queued callbacks run before the next read.
 */
package com.velvabex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvabex.backend.GameBackend;
import com.velvabex.sdkmanager.JavaScriptProxy;
import com.velvabex.sdkmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the example: creates GameActivity under Robolectric, as a device would, and prints what
 * the user sees and the JavaScript code the game receives. Run by the README's example command.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

    @Test
    public void launch() throws Exception {
        GameBackend.start();
        Robolectric.buildActivity(GameActivity.class).setup();
        // Idling runs the work queued during setup, so a dialog is showing before getLatestDialog
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("Dialog showing:");
        printTexts(dialog.getWindow().getDecorView());

        System.out.println("The user taps 同意.");
        dialog.findViewById(R.id.agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("The game's JavaScript asks for the platform: " + JavaScriptProxy.getPlatform());

        System.out.println("The game's JavaScript sets its user id; the real-name check asks the backend.");
        JavaScriptProxy.setUserId("player-1");
        // Polls up to 500 rounds of 10 ms, about five seconds, idling the looper each round, until
        // a dialog other than the first becomes the latest. If that never happens, the loop ends
        // and whatever dialog is latest gets printed.
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() == dialog; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Dialog showing:");
        printTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth first and prints each TextView's text on its own line. Buttons are
     * TextViews, so their labels print too, while views that are neither TextView nor ViewGroup
     * print nothing.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
