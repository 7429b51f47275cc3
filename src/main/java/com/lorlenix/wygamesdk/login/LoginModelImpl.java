/*
 * Gives the login presenter access to accounts stored through AccountDao and sends login requests
 * through RetrofitUtils. loadAccount reads the first stored row, so hasNoAccounts is the check for
 * whether such a row exists.
 */
package com.lorlenix.wygamesdk.login;

import android.database.Cursor;

import com.lorlenix.wygamesdk.db.AccountCursor;
import com.lorlenix.wygamesdk.db.AccountDao;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.utils.RequestBodyFactory;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import io.reactivex.Observer;

import okhttp3.ResponseBody;

public class LoginModelImpl implements LoginContract.LoginModel {

    public LoginModelImpl() {
    }

    @Override
    public void saveAccount(AccountInfo accountInfo) {
        //保存到数据库
        AccountDao.save(accountInfo.getUid(), accountInfo.getAccount(), accountInfo.getPwd(), accountInfo.getToken(),
                accountInfo.getLoginType(), accountInfo.getPhone());
    }

    @Override
    public boolean hasNoAccounts() {
        Cursor cursor = AccountDao.query();
        // The cursor is closed before returning, because only the row count is needed.
        int count = cursor.getCount();
        cursor.close();
        if (count > 0) {
            return false;
        }
        return true;
    }

    /**
     * 查询数据库中的第一条账户信息。
     *
     * @return 数据库中保存的第一条账户信息。
     */

    @Override
    public AccountInfo loadAccount() {
        //从数据库读取帐号、密码、token
        AccountCursor accountCursor = new AccountCursor(AccountDao.query());
        // With no stored rows, moveToFirst finds nothing. routeLogin checks hasNoAccounts before
        // taking the delayLogin path that leads here through autoLogin.
        accountCursor.moveToFirst();
        AccountInfo accountInfo = accountCursor.getAccountInfo();
        accountCursor.close();
        return accountInfo;
    }

    @Override
    public void login(String account, String pwd, String type, Observer<ResponseBody> callback) {
        // The login type is passed both inside the request body and to RetrofitUtils.login; the
        // other body fields are left empty or null.
        RetrofitUtils.getInstance().login(RequestBodyFactory.getInstance().createLoginBody("", account, pwd, type, "", "",
                "", null), type, callback);
    }

}
