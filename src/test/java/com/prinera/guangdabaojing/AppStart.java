package com.prinera.guangdabaojing;

import android.app.Activity;

import com.prinera.guangdabaojing.ui.login.LoginBeforeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Starts the app in its host (README: the start command). Robolectric creates the application
 * from the manifest; this opens the launcher activity, creates the service that the app starts,
 * opens each activity that the app starts, lets time pass and prints which screen is up and what
 * it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		// The saved server settings must exist before the launcher activity reads them.
		Host.UseStubServer();

		Activity Screen = Robolectric.buildActivity(LoginBeforeActivity.class).setup().get();
		Show(Screen);
		// Ten rounds of 500 ms, 5 s in all. Each round creates a requested service and opens any
		// newly started activity.
		for (int Step = 0; Step < 10; Step++) {
			Host.StartServices();
			Host.Idle(500);
			Activity Next = Host.OpenNext(Screen);
			if (Next != null) {
				Screen = Next;
				Show(Screen);
			}
		}
	}

	static void Show(Activity a) {
		// Only visible, non-empty texts, in view-tree order.
		ArrayList<String> Texts = Host.Texts(a.getWindow().getDecorView(), new ArrayList<String>());
		System.out.println("== SCREEN: " + a.getClass().getSimpleName() + " " + Texts);
	}
}
