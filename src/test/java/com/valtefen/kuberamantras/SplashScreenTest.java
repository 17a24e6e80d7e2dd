/*
 * Checks both ways out of the splash screen: with no ad it waits and then opens the home screen,
 * and with a served ad it opens it once the ad reports closed. noAds resets serving after each
 * test.
 */
package com.valtefen.kuberamantras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	@After
	public void noAds() {
		InterstitialAd.serveAds(false);
	}

	@Test
	public void withoutAdOpensMainScreenAfterItsWait() throws Exception {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// Back is expected to be ignored during the wait, and idling the looper alone must start
		// nothing.
		splash.onBackPressed();
		assertFalse(splash.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(splash).getNextStartedActivity());

		// Real time passes here, not looper time, so the test expects the wait to run off the main
		// looper.
		Thread.sleep(3500);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals(2, ((GridView) main.findViewById(R.id.grid)).getAdapter().getCount());
	}

	@Test
	public void withAdOpensMainScreenWhenTheAdCloses() {
		InterstitialAd.serveAds(true);
		// setup() is expected to run the posted load and close, so the home screen has already
		// started with no wait.
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
