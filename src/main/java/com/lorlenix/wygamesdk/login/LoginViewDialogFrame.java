/*
 * Hosts the login flow in one frameless dialog fragment and swaps child fragments inside it for
 * each screen. showDialog stores the open type and shows the shared instance. onCreate then builds
 * a LoginPresenterImpl, which registers itself through setPresenter, and openByType picks the
 * first step from the type. The presenter calls back into the LoginView methods here, each of
 * which builds the next screen, attaches its arguments or presenter, and replaces the content. A
 * pending automatic login is posted on a Handler and removed in onDestroy.
 */
package com.lorlenix.wygamesdk.login;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.base.BaseDialogFragment;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.common.SdkCallbacks;
import com.lorlenix.wygamesdk.login.first.FirstLoginFragment;
import com.lorlenix.wygamesdk.login.first.FirstLoginModel;
import com.lorlenix.wygamesdk.login.first.FirstLoginPresenter;
import com.lorlenix.wygamesdk.login.phone.bind.AskBindPhoneFragment;
import com.lorlenix.wygamesdk.login.phone.bind.BindPhoneFragment;
import com.lorlenix.wygamesdk.login.phone.bind.BindPhoneModel;
import com.lorlenix.wygamesdk.login.phone.bind.BindPhonePresenter;
import com.lorlenix.wygamesdk.login.realname.RealNameFragment;
import com.lorlenix.wygamesdk.login.second.select.SwitchAccountModel;
import com.lorlenix.wygamesdk.login.second.select.SwitchAccountPresenter;
import com.lorlenix.wygamesdk.login.second.select.SwitchLoggedinAccountFragment;
import com.lorlenix.wygamesdk.login.wyaccount.changepwd.ChangePwdFragment;
import com.lorlenix.wygamesdk.login.wyaccount.changepwd.ChangePwdModel;
import com.lorlenix.wygamesdk.login.wyaccount.changepwd.ChangePwdPresenter;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.ReportUtils;
import com.lorlenix.wygamesdk.utils.ResIdUtils;
import com.lorlenix.wygamesdk.view.LoggingInDialog;

/**
 * 登陆弹框控制类
 */

public class LoginViewDialogFrame extends BaseDialogFragment implements LoginContract.LoginView {

    /**
     * volatile together with the double check in getInstance lets only one instance be created
     * even when threads race.
     */
    private static volatile LoginViewDialogFrame instance;
    public static boolean loginStarted = false;

    public LoginContract.LoginPresenter presenter;
    private LoggingInDialog loadingDialog;

    private Activity activity;

    /**
     * The no-argument Handler constructor binds it to the looper of the thread that creates this
     * fragment.
     */
    private Handler handler = new Handler();

    /**
     * Reads presenter only when it runs, so it relies on openByType having set it first;
     * delayLogin posts it.
     */
    private Runnable delayedLoginTask = new Runnable() {
        @Override
        public void run() {
            presenter.autoLogin();
        }
    };

    private boolean loginSucceeded = false;

    private boolean forcedLogin = false;

    private boolean dismissOnBack = false;

    private String openType = "";

    /**
     * Every screen goes into the content_fl container through the child fragment manager,
     * replacing the one shown. commit schedules the change rather than applying it at once.
     */
    private void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(ResIdUtils.getResId("content_fl", "id"), fragment);
        transaction.commit();
    }

    //登录入口发起方式：0->正常；1->切换账号；2->修改密码；3->修改手机号
    private void openByType(String type) {
        // The presenter constructor calls setPresenter, so presenter is set before the switch
        // below.
        LoginModelImpl model = new LoginModelImpl();
        new LoginPresenterImpl(this, model);
        // A type that is not a number makes Integer.valueOf throw NumberFormatException. Any
        // number other than 0 to 3 falls to default, which logs and cancels the login.
        switch (Integer.valueOf(type)) {
            case 0:
                presenter.routeLogin();
                break;
            case 1:
                presenter.showAccountChoice();
                break;
            case 2:
                presenter.showChangePwd();
                break;
            case 3:
                presenter.showBindPhone();
                break;
            default:
                LogUtils.e("登录异常，请重启游戏");
                SdkCallbacks.cancelLogin();
                break;
        }
    }

    /**
     * 返回单例
     */
    public static LoginViewDialogFrame getInstance() {
        if (instance == null) {
            synchronized (LoginViewDialogFrame.class) {
                if (instance == null) {
                    instance = new LoginViewDialogFrame();
                }
            }
        }
        return instance;
    }

    @Override
    public void showFirstLogin() {
        FirstLoginFragment firstLoginFragment = FirstLoginFragment.newInstance();
        FirstLoginModel firstLoginModel = new FirstLoginModel();
        new FirstLoginPresenter(firstLoginFragment, firstLoginModel);
        replaceFragment(firstLoginFragment);
    }

    /**
     * 展示登陆弹框（同一时刻只能有一个弹框出现）
     *
     * @param activity 用于展示弹框的Activity
     */
    public void showDialog(Activity activity, String openType) {
        // openType is stored before show because onCreate reads it to choose the first screen.
        this.openType = openType;
        if (activity != null) {
            this.activity = activity;
            // Goes through the static instance, so getInstance must have run first; openType also
            // serves as the fragment tag.
            instance.show(activity.getFragmentManager(), openType);
            // With cancelable set to false, back presses and outside touches do not close the
            // dialog.
            instance.setCancelable(false);
        } else {
            LogUtils.e("登录参数异常：activity is null.");
            ReportUtils.report("登录参数异常：activity is null.");
        }
    }

    @Override
    public void showSwitchAccount(AccountInfo accountInfo) {
        SwitchLoggedinAccountFragment switchAccountFragment = SwitchLoggedinAccountFragment.newInstance();
        Bundle bundle = new Bundle();
        // The child screens receive the account in their argument bundle under the
        // key_account_info string resource.
        bundle.putParcelable(ResIdUtils.getString(ResIdUtils.getResId("key_account_info", "string")), accountInfo);
        switchAccountFragment.setArguments(bundle);
        SwitchAccountModel switchAccountModel = new SwitchAccountModel();
        new SwitchAccountPresenter(switchAccountFragment, switchAccountModel);
        replaceFragment(switchAccountFragment);
    }

    @Override
    public void showBindPhone(AccountInfo accountInfo, String action) {
        // The ask-binding screen gets the account and the action string built by
        // handleLoginResult, and no presenter is attached here.
        AskBindPhoneFragment bindPhoneFragment = new AskBindPhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ResIdUtils.getString(ResIdUtils.getResId("key_account_info", "string")), accountInfo);
        bundle.putString(ResIdUtils.getString(ResIdUtils.getResId("wy_real_name_action", "string")), action);
        bindPhoneFragment.setArguments(bundle);
        replaceFragment(bindPhoneFragment);
    }

    @Override
    public void showRealName(AccountInfo accountInfo, boolean isForce) {
        RealNameFragment realNameFragment = new RealNameFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ResIdUtils.getString(ResIdUtils.getResId("key_account_info", "string")), accountInfo);
        // The forced flag is stored under the wy_is_coerce key.
        bundle.putBoolean(ResIdUtils.getString(ResIdUtils.getResId("wy_is_coerce", "string")), isForce);
        realNameFragment.setArguments(bundle);
        replaceFragment(realNameFragment);
    }

    @Override
    public void setPresenter(LoginContract.LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showToast(String toast) {
        // Messages only go to the log; nothing is shown on screen.
        LogUtils.i(toast);
    }

    @Override
    public void delayLogin() {
        // The delay comes from the delayed_login_duration integer resource and is read as
        // milliseconds, as postDelayed expects.
        handler.postDelayed(delayedLoginTask, ResIdUtils.getInteger(ResIdUtils.getResId("delayed_login_duration", "integer")));
    }

    @Override
    public void showChangePwd() {
        ChangePwdFragment changePwdFragment = ChangePwdFragment.newInstance();
        new ChangePwdPresenter(changePwdFragment, new ChangePwdModel());
        replaceFragment(changePwdFragment);
    }

    @Override
    public void showDefaultBindPhone() {
        BindPhoneFragment bindPhoneFragment = BindPhoneFragment.newInstance();
        // Built from the current session in SdkConfig rather than from the database, and the
        // action is "none" rather than one built by handleLoginResult.
        AccountInfo accountInfo = new AccountInfo(SdkConfig.uid, SdkConfig.account, "", SdkConfig.token, "",
                "", System.currentTimeMillis());
        Bundle bundle = new Bundle();
        bundle.putParcelable(ResIdUtils.getString(ResIdUtils.getResId("key_account_info", "string")), accountInfo);
        bundle.putString(ResIdUtils.getString(ResIdUtils.getResId("wy_real_name_action", "string")), "none");
        bindPhoneFragment.setArguments(bundle);
        BindPhoneModel model = new BindPhoneModel();
        new BindPhonePresenter(bindPhoneFragment, model);
        replaceFragment(bindPhoneFragment);
    }

    @Override
    public void closeLogin() {
        // Closing is left to SdkCallbacks.cancelLogin.
        SdkCallbacks.cancelLogin();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 移除单例
     */
    public void dismissInstance() {
        // Clearing the field lets the next getInstance build a fresh dialog.
        if (instance != null) {
            instance.dismiss();
            instance = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //无边框模式
        setStyle(STYLE_NO_FRAME, ResIdUtils.getResId("TransparentTheme", "style"));
        // An empty openType means showDialog did not set one, so no screen is chosen and the
        // problem is logged and reported.
        if (!TextUtils.isEmpty(openType)) {
            openByType(openType);
        } else {
            LogUtils.e("登录参数异常：openType is null.");
            ReportUtils.report("登录参数异常：activity is null.");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the task keeps a pending autoLogin from running after the dialog is gone.
        handler.removeCallbacks(delayedLoginTask);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle
            savedInstanceState) {
        return inflater.inflate(ResIdUtils.getResId("wy_activity_login", "layout"), container, false);
    }
}
