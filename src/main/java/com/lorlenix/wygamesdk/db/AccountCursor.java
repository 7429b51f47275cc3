/*
 * Turns the current row of an accounts query into an AccountInfo, looking each column up by the
 * names AccountDao's table uses.
 */
package com.lorlenix.wygamesdk.db;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.lorlenix.wygamesdk.bean.AccountInfo;

public class AccountCursor extends CursorWrapper {

    public AccountCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Reads only the current row, so move the cursor onto a row before calling.
     */
    public AccountInfo getAccountInfo() {
        return new AccountInfo(getString(getColumnIndex("uid")), getString(getColumnIndex("account")),
                getString(getColumnIndex("pwd")), getString(getColumnIndex("token")),
                getString(getColumnIndex("login_type")), getString(getColumnIndex("phone")),
                getLong(getColumnIndex("time")));
    }
}
