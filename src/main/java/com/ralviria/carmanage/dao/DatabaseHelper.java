/*
 * Opens the app's SQLite database through ORMLite and hands out one DAO for each of its two
 * tables. getInstance keeps a single helper for the process, built on the application context so
 * that no Activity is held. Both tables are created on first open; on a version change both are
 * dropped and created again, which discards saved accounts and unread counts. Each DAO is created
 * on first request and then reused.
 */
package com.ralviria.carmanage.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.ralviria.carmanage.data.Constants;

import java.sql.SQLException;

/**
 * 应用数据库 carManager.db：登录过的账号（AccountData）和报警未读数（NewsData）。
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	// DB版本
	private static final int DATABASE_VERSION = 1;

	/**
	 * Shared by all callers and set only inside the synchronized getInstance.
	 */
	private static DatabaseHelper databaseHelper = null;

	private Dao<AccountData, Integer> accountDataDao = null;

	private Dao<NewsData, Integer> newsDataDao = null;

	private DatabaseHelper(Context context) {
		// A null cursor factory makes SQLite use its default one.
		super(context, Constants.DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * 单例获取该Helper（持有 ApplicationContext）
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		if (databaseHelper == null) {
			databaseHelper = new DatabaseHelper(context.getApplicationContext());
		}
		return databaseHelper;
	}

	/**
	 * 数据库创建时执行，创建表
	 */
	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
		try {
			// With IfNotExists a second call gives no error when a table is already there.
			TableUtils.createTableIfNotExists(connectionSource, AccountData.class);
			TableUtils.createTableIfNotExists(connectionSource, NewsData.class);
		} catch (SQLException e) {
			// Errors are logged and not rethrown to the caller.
			Log.e(DatabaseHelper.class.getName(), "Unable to create tables", e);
		}
	}

	/**
	 * 数据库升级时执行，删除表后重新创建
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			// The true argument ignores errors, so dropping a table that does not exist still goes
			// on to onCreate.
			TableUtils.dropTable(connectionSource, AccountData.class, true);
			TableUtils.dropTable(connectionSource, NewsData.class, true);
			onCreate(sqLiteDatabase, connectionSource);
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "Unable to upgrade database from version "
					+ oldVersion + " to new " + newVersion, e);
		}
	}

	/**
	 * synchronized so two threads asking at the same time get the same DAO instance.
	 */
	public synchronized Dao<AccountData, Integer> getAccountDataDao() throws SQLException {
		if (accountDataDao == null) {
			accountDataDao = getDao(AccountData.class);
		}
		return accountDataDao;
	}

	public synchronized Dao<NewsData, Integer> getNewsDataDao() throws SQLException {
		if (newsDataDao == null) {
			newsDataDao = getDao(NewsData.class);
		}
		return newsDataDao;
	}
}
