package com.ralviria.carmanage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralviria.carmanage.dao.DatabaseHelper;
import com.ralviria.carmanage.data.DataPreferences;
import com.ralviria.carmanage.server.FleetServer;

import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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

	/** {@link #assertUsable(View, String)} for the screen's window. */
	public static <T extends Activity> T assertUsable(T screen) {
		assertUsable(screen.getWindow().getDecorView(), screen.getClass().getSimpleName());
		return screen;
	}

	/**
	 * Checks that a person can use what is shown: every shown view that has a click listener has a
	 * width and a height, and no text shows its view's own id. Under native graphics (for instance
	 * {@code -Drobolectric.graphicsMode=NATIVE}) it also saves a screenshot as target/screens/name.png.
	 */
	public static void assertUsable(View root, String name) {
		shadowOf(Looper.getMainLooper()).idle(); // lets the layout run
		if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE && root.getWidth() > 0) {
			save(root, new File("target/screens/" + name + ".png"));
		}
		check(root, name);
	}

	/** Draws the view into a PNG file (under native graphics). */
	public static void save(View root, File file) {
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	private static void check(View view, String screen) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = "(no id)";
		try {
			id = view.getResources().getResourceEntryName(view.getId());
		} catch (RuntimeException e) {
			// a view without a resource id
		}
		if (view.hasOnClickListeners() && (view.getWidth() == 0 || view.getHeight() == 0)) {
			throw new AssertionError(screen + ": " + id + " can't be tapped, " + view.getWidth() + "x" + view.getHeight());
		}
		if (view instanceof TextView && id.equals(((TextView) view).getText().toString())) {
			throw new AssertionError(screen + ": " + id + " shows its id");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				check(group.getChildAt(i), screen);
			}
		}
	}
}
