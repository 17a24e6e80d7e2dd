/*
 * Launches the app from its launcher intent and follows each activity it starts until the home
 * screen appears, printing each step and the grid's tiles. Both tracks are registered first with a
 * 5000 ms duration so that player screens opened along the way find them.
 */
package com.valtefen.kuberamantras;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the app as the launcher does, Robolectric playing the device, and prints the screen it
 * reaches: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		for (int track : new int[] {R.raw.track2, R.raw.track3}) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.valtefen.kuberamantras/" + track),
					new ShadowMediaPlayer.MediaInfo(5000, 0));
		}
		Context context = RuntimeEnvironment.getApplication();
		Activity screen = open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		System.out.println("Started " + screen.getClass().getSimpleName());
		// Allows at most 100 rounds with a 100 ms real sleep each, about 10 s, so a wait that runs
		// off the main looper has time to finish.
		for (int waited = 0; waited < 100 && !(screen instanceof MainActivity); waited++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null) {
				screen = open(next);
				System.out.println("Opened " + screen.getClass().getSimpleName());
			}
			Thread.sleep(100);
		}
		GridView grid = (GridView) screen.findViewById(R.id.grid);
		System.out.println(grid.getAdapter().getCount() + " tiles: " + grid.getAdapter().getItem(0) + ", " + grid.getAdapter().getItem(1));
	}

	private static Activity open(Intent intent) throws ClassNotFoundException {
		// The started activity's class is resolved by name from its component, so any screen in
		// the app can be followed.
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
