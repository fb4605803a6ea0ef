package com.belvitec.innotechgamesdk.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvitec.innotechgamesdk.constants.ConstantsValues;
import com.belvitec.innotechgamesdk.orm.util.SugarCursorFactory;

/**
 * SDK本地数据库(保存的账号、未完成的订单)，表在第一次使用时由SugarRecord按类的字段创建
 */
public class SugarDb extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "innotech_sdk.db";
    private static final int DATABASE_VERSION = 1;

    private static SugarDb sugarDb;

    private final Context appContext;

    private SugarDb(Context appContext) {
        super(appContext, DATABASE_NAME, new SugarCursorFactory(ConstantsValues.IS_DEBUG), DATABASE_VERSION);
        this.appContext = appContext;
    }

    /**
     * 打开数据库(同一个Application只创建一次)
     */
    public static synchronized void init(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sugarDb == null || sugarDb.appContext != appContext) {
            if (sugarDb != null) {
                sugarDb.close();
            }
            sugarDb = new SugarDb(appContext);
        }
    }

    static synchronized SQLiteDatabase getDB() {
        if (sugarDb == null) {
            throw new IllegalStateException("SugarDb.init(context) has not been called");
        }
        return sugarDb.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
