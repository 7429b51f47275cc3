/*
 * Runs the example game under Robolectric as a JUnit test and acts as the user. The test builds
 * the Activity and waits for the login dialog's views. It fills and taps them in order, then waits
 * for the payment flag. It presses back, confirms the exit dialog and waits for the exit flag.
 * waitFor is the only place time moves on: it advances the main looper and sleeps briefly, so
 * queued UI work and other threads both get to run. main runs the test outside a test runner and
 * turns its result into the process exit code.
 */
package com.example.wygame;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.utils.ResIdUtils;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host for the example game: Android here is Robolectric. Launches the game's Activity and plays the
 * user on the login dialog (account and password, log in, skip the follow-up screens), then presses back
 * and confirms the exit.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(ExampleHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("[host] failed: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 60 seconds of wall time, not looper time.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("the game got no answer in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep gives other threads time to finish, since idleFor only moves the main
            // looper.
            Thread.sleep(20);
        }
    }

    private static View view(String id) {
        View root = LoginViewDialogFrame.getInstance().getView();
        View view = root == null ? null : root.findViewById(ResIdUtils.getResId(id, "id"));
        // A view that exists but is hidden counts as absent, so a tap waits until the screen
        // actually shows it.
        return view != null && view.isShown() ? view : null;
    }

    private static void tap(String id) throws InterruptedException {
        waitFor(() -> view(id) != null);
        view(id).performClick();
    }

    @Test
    public void play() throws Exception {
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        waitFor(() -> view("wy_et_account") != null);
        ((TextView) view("wy_et_account")).setText("demo_player");
        ((TextView) view("wy_et_pwd")).setText("demo_pass");
        tap("wy_btn_login");
        tap("wy_btn_ask_skip");
        tap("wy_btn_real_name_skip");
        waitFor(() -> ExampleGameActivity.payAnswered);
        game.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ExampleGameActivity.exited);
    }
}
