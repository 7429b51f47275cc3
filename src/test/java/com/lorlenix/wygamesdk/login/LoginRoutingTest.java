/*
 * Checks which dialog screen LoginPresenterImpl.handleLoginResult picks for the action entries in
 * a login reply, with no server and no UI. route builds a dynamic proxy for LoginView that records
 * only show* and closeLogin calls, each with its last argument. The recorded calls are joined with
 * commas, so several calls in one result show up together. Tests reset SDK state first, because
 * the no-remind preferences and SdkConfig.subscribeAction are shared between calls.
 */
package com.lorlenix.wygamesdk.login;

import com.lorlenix.wygamesdk.SdkTestSupport;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.utils.JsonUtils;
import com.lorlenix.wygamesdk.utils.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * LoginPresenterImpl.handleLoginResult: which screen each set of login actions leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRoutingTest {

    private String route(String actions) {
        List<String> calls = new ArrayList<>();
        LoginContract.LoginView view = (LoginContract.LoginView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{LoginContract.LoginView.class}, (proxy, method, args) -> {
                    // Only screen calls are recorded. Other view methods return null and are
                    // ignored, so the string lists just the chosen screens.
                    if (method.getName().matches("show.*|closeLogin")) {
                        calls.add(method.getName() + (args == null ? "" : " " + args[args.length - 1]));
                    }
                    return null;
                });
        // Parses a leniently written JSON body with unquoted names and splices the given actions
        // into its list.
        new LoginPresenterImpl(view, new LoginModelImpl()).handleLoginResult(new AccountInfo("1", "a", "p", "t", "1", "", 0),
                JsonUtils.fromJson("{status:ok,actions:[" + actions + "]}", ResultLoginBody.class));
        return String.join(",", calls);
    }

    @Test
    public void actionsChooseTheFollowUpScreen() {
        SdkTestSupport.reset();
        // subscribe only sets the flag and closes. Phone and real-name actions merge into one
        // showBindPhone argument, joined by "&", with "_must" marking the forced ones.
        assertEquals("closeLogin", route("{type:subscribe,force:0}"));
        assertTrue(SdkConfig.subscribeAction);
        assertEquals("showBindPhone mobile", route("{type:mobile,force:0}"));
        assertEquals("showBindPhone mobile_must", route("{type:mobile,force:1}"));
        assertEquals("showRealName false", route("{type:real_name,force:0}"));
        assertEquals("showRealName true", route("{type:real_name,force:1}"));
        assertEquals("showBindPhone mobile&real_name_must", route("{type:mobile,force:0},{type:real_name,force:1}"));
        assertEquals("showBindPhone mobile_must&real_name", route("{type:mobile,force:1},{type:real_name,force:0}"));
    }

    @Test
    public void noRemindHoldsTheOptionalPhonePromptBackForADay() {
        SdkTestSupport.reset();
        PrefsStore.getInstance().putBoolean("key_no_remind_again", true);
        // A no-remind time of now lies within a day, so the optional phone prompt is dropped;
        // forced prompts and real name still show.
        PrefsStore.getInstance().putLong("key_no_remind_again_time", System.currentTimeMillis());
        assertEquals("closeLogin", route("{type:mobile,force:0}"));
        assertEquals("showRealName false", route("{type:mobile,force:0},{type:real_name,force:0}"));
        assertEquals("showRealName true", route("{type:mobile,force:0},{type:real_name,force:1}"));
        assertEquals("showBindPhone mobile_must&real_name_must", route("{type:mobile,force:1},{type:real_name,force:1}"));
        // 25 × 3600 × 1000 ms is 90,000,000 ms, 25 hours back, past the one-day hold, so the
        // optional phone prompt shows again.
        PrefsStore.getInstance().putLong("key_no_remind_again_time", System.currentTimeMillis() - 25 * 3600 * 1000L);
        assertEquals("showBindPhone mobile", route("{type:mobile,force:0}"));
    }
}
