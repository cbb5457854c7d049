package com.ralviria.carmanage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ralviria.carmanage.activity.Login;
import com.ralviria.carmanage.activity.R;
import com.ralviria.carmanage.activity.ToClauseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The program's start (the README's start command runs it alone): starts the fleet server
 * stand-in, opens the launcher under Robolectric as a first-time user would, prints each screen
 * it reaches and saves a screenshot of the last one under target/.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		AppTestSupport.startServer();
		System.out.println("fleet server stand-in on 127.0.0.1:8091 and 127.0.0.1:20003");
		Activity screen = Robolectric.buildActivity(Login.class).setup().get();
		Intent next = shadowOf(screen).getNextStartedActivity();
		if (next != null && next.getComponent().getClassName().equals(ToClauseActivity.class.getName())) {
			System.out.println("screen: Login sends a first-time user to ToClauseActivity (privacy clause)");
			screen = Robolectric.buildActivity(ToClauseActivity.class, next).setup().get();
			System.out.println("screen: ToClauseActivity: ticking the clause and confirming");
			screen.findViewById(R.id.ll_text).performClick();
			screen.findViewById(R.id.bt_login_login).performClick();
			screen = Robolectric.buildActivity(Login.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		}
		System.out.println("reached: " + screen.getClass().getName());
		File file = new File("target/start-" + screen.getClass().getSimpleName() + ".png");
		AppTestSupport.save(screen.getWindow().getDecorView(), file);
		System.out.println("screenshot: " + file.getAbsolutePath());
	}
}
