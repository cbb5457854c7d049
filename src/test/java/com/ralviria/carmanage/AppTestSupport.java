package com.ralviria.carmanage;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralviria.carmanage.server.FleetServer;

import java.util.function.BooleanSupplier;

/** Starts the fleet server stand-in and points the app at it; waits for Volley's answers. */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	/** Starts the server (once) with fresh state and points every URL of the app at this machine. */
	public static void startServer() {
		System.setProperty("carmanage.server", "127.0.0.1");
		FleetServer.start();
		FleetServer.reset();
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
