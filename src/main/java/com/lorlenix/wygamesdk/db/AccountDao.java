/*
 * A SQLite helper for the accounts table, reached only through static methods. db() builds the
 * helper lazily on ResIdUtils' context and rebuilds it when that context object changes. save
 * upserts one row per account, stamped with the current time, and query returns every row newest
 * first. The caller owns the returned Cursor and must close it.
 */
package com.lorlenix.wygamesdk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorlenix.wygamesdk.utils.ResIdUtils;

/**
 * 本地账号库：每个账号一行，按最近登录时间排序
 */
public class AccountDao extends SQLiteOpenHelper {

    static final String TABLE = "accounts";

    private static AccountDao sInstance;

    private final Context context;

    private AccountDao(Context context) {
        super(context, "wy_accounts.db", null, 1);
        this.context = context;
    }

    /**
     * Synchronized so two threads cannot each build a helper at the same time.
     */
    private static synchronized SQLiteDatabase db() {
        if (sInstance == null || sInstance.context != ResIdUtils.getContext()) {
            sInstance = new AccountDao(ResIdUtils.getContext());
        }
        return sInstance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (account TEXT PRIMARY KEY, uid TEXT, pwd TEXT, token TEXT,"
                + " login_type TEXT, phone TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 按账号保存（已有则覆盖），记录保存时间
     */
    public static void save(String uid, String account, String pwd, String token, String loginType, String phone) {
        // account is the primary key, so saving the same account twice leaves one row with the
        // newer time, and query then lists that row first.
        db().execSQL("INSERT OR REPLACE INTO " + TABLE + " (account, uid, pwd, token, login_type, phone, time)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?)",
                new Object[]{account, uid, pwd, token, loginType, phone, System.currentTimeMillis()});
    }

    /**
     * 全部账号，最近登录的在前
     */
    public static Cursor query() {
        return db().rawQuery("SELECT * FROM " + TABLE + " ORDER BY time DESC", null);
    }
}
