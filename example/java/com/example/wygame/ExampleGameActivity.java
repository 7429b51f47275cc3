/*
 * Drives the SDK through one full session from a single Activity. onCreate forwards to WyGame and
 * starts init; init's success starts login; login's success commits a role, posts a float-ball
 * message and starts a payment. Each step runs only from the previous step's success callback, so
 * a failure anywhere stops the chain there. Every lifecycle method is passed on to WyGame after
 * super. Two volatile flags record that the payment answered and that exit ran, so a host on
 * another thread can wait on them.
 */
package com.example.wygame;

import android.app.Activity;
import android.os.Bundle;

import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.result.IResult;

/**
 * The example game: forwards its lifecycle to WyGame; init, then login, then role info, a float-ball
 * message and a payment; exit on back. Prints every callback it gets.
 */
public class ExampleGameActivity extends Activity {

    /**
     * Set on payment success and on payment failure, so a waiting host is released either way.
     */
    static volatile boolean payAnswered;
    static volatile boolean exited;

    static void print(String line) {
        System.out.println("[game] " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WyGame.onCreate(this);
        WyGame.init("demo_cp", "demo_key", this, new IResult<String>() {
            @Override
            public void onSuccess(String msg) {
                print("init ok: " + msg);
                login();
            }

            @Override
            public void onFail(String msg) {
                print("init failed: " + msg);
            }
        });
    }

    private void login() {
        WyGame.login(this, new IResult<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo info) {
                print("login ok: uid=" + info.getUid() + " token=" + info.getToken());
                // Runs inside the login success callback, so the role, the message and the payment
                // all follow a logged-in session.
                WyGame.commitRoleInfo(new RoleInfo("1", "role1", "Hero", "s1"));
                WyGame.floatBallNotification("Welcome, Hero");
                pay();
            }

            @Override
            public void onFail(String msg) {
                print("login failed: " + msg);
            }
        });
    }

    private void pay() {
        WyGame.pay(this, new PaymentInfo("6", "1", "Hero", "role1", "s1"), new IResult<String>() {
            @Override
            public void onSuccess(String msg) {
                print("pay ok: " + msg);
                payAnswered = true;
            }

            @Override
            public void onFail(String msg) {
                print("pay failed: " + msg);
                payAnswered = true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The lambda is the only place exited is set; the host waits for it after confirming the
        // exit dialog.
        WyGame.exit(this, () -> {
            print("exit");
            exited = true;
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        WyGame.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WyGame.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WyGame.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        WyGame.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WyGame.onDestroy(this);
    }
}
