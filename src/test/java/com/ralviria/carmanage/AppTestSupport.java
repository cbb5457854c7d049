package com.ralviria.carmanage;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralviria.carmanage.dao.DatabaseHelper;
import com.ralviria.carmanage.data.DataPreferences;
import com.ralviria.carmanage.server.FleetServer;

import java.lang.reflect.Field;

import java.util.function.BooleanSupplier;

/** Starts the fleet server stand-in and points the app at it; waits for Volley's answers. */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	/**
	 * Starts the server (once) with fresh state and points every URL of the app at this machine.
	 * The app's singletons keep the first Context they get; each test has a new Application, so
	 * they are dropped here.
	 */
	public static void startServer() {
		System.setProperty("carmanage.server", FleetServer.HOST);
		FleetServer.start();
		FleetServer.reset();
		clearStatic(DataPreferences.class, "instance");
		clearStatic(DatabaseHelper.class, "databaseHelper");
	}

	private static void clearStatic(Class<?> type, String field) {
		try {
			Field f = type.getDeclaredField(field);
			f.setAccessible(true);
			f.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitUntil(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting for the app");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
