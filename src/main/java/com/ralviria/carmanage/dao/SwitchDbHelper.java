/*
 * Opens the SQLite database carManager_switch.db through ORMLite and gives access to the
 * SwitchData table. Callers share one instance from getInstance, which adds to a usage count on
 * every call. Each close subtracts one, and only when the count reaches zero is the database
 * closed and the singleton and cached DAO dropped, so each getInstance should be paired with one
 * close. onCreate creates the table; onUpgrade drops it and creates it again, discarding its rows.
 */
package com.ralviria.carmanage.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

public class SwitchDbHelper extends OrmLiteSqliteOpenHelper {

    // DB名字
    private static final String DATABASE_NAME = "carManager_switch.db";
    // DB版本
    private static final int DATABASE_VERSION = 1;

    private Dao<SwitchData, Integer> switchDataDao = null;

    /**
     * Shared instance: null until the first getInstance, and null again after the close that
     * brings the count to zero.
     */
    private static SwitchDbHelper switchDbHelper = null;

    // 计数器
    private static final AtomicInteger usageCounter = new AtomicInteger(0);

    /**
     * 构造函数，初始化DB_NAME、DB_VERSION
     */
    public SwitchDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * 单例获取该Helper
     */
    public static synchronized SwitchDbHelper getInstance(Context context) {
        if (switchDbHelper == null) {
            switchDbHelper = new SwitchDbHelper(context);
        }
        // The count is raised even when the instance already exists, so every caller must close
        // once.
        usageCounter.incrementAndGet();
        return switchDbHelper;
    }

    /**
     * 数据库创建时执行，创建表
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase,
                         ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, SwitchData.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 数据库升级时执行，删除表后重新创建
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqliteDatabase,
                          ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true flag makes ORMLite ignore errors such as the table not existing. The table
            // is then rebuilt empty.
            TableUtils.dropTable(connectionSource, SwitchData.class, true);
            onCreate(sqliteDatabase, connectionSource);
        } catch (SQLException e) {
            Log.e(SwitchDbHelper.class.getName(),
                    "Unable to upgrade database from version " + oldVersion
                            + " to new " + newVersion, e);
        }

    }

    /**
     * 返回switchDataDao
     *
     * @return Dao SwitchData
     * @throws SQLException
     */
    public Dao<SwitchData, Integer> getSwitchDataDao() throws SQLException {
        // The DAO is built on the first request and cached until the final close resets it.
        if (switchDataDao == null) {
            switchDataDao = getDao(SwitchData.class);
        }
        return switchDataDao;
    }

    /**
     * Close the database connections and clear any cached DAOs.
     */
    @Override
    public void close() {
        synchronized (SwitchDbHelper.class) {
            // Earlier close calls only decrement the count. The lock is the class object, the same
            // lock static synchronized getInstance takes, so a new acquisition cannot interleave
            // with this teardown.
            if (usageCounter.decrementAndGet() == 0) {
                super.close();
                switchDataDao = null;
                switchDbHelper = null;
            }
        }
    }

}
