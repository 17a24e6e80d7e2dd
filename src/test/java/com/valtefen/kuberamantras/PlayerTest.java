/*
 * Drives the Mantras and Slokas activities under Robolectric with shadow media players, checking
 * playback, seeking, repeat, sharing, the background notification, call handling and the back path
 * through an ad. The helper arrays are indexed by item, so index 0 is Mantras and 1 is Slokas.
 * freshPlayers clears the screens' static fields and registers both tracks before each test, and
 * noAds turns ad serving off so one test's ads never reach the next.
 */
package com.valtefen.kuberamantras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Both player screens, each job run over Mantras (item 0) and Slokas (item 1). */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	/**
	 * Parallel arrays: entry i of each belongs to item i, and TEXT_VIEWS holds each screen's own
	 * id for its text view.
	 */
	private static final Class<?>[] SCREENS = {Mantras.class, Slokas.class};
	private static final int[] TRACKS = {R.raw.track3, R.raw.track2};
	private static final int[] TEXTS = {R.string.aarti, R.string.chalisa};
	private static final int[] TEXT_VIEWS = {R.id.mantra_desp, R.id.sloka_dese};

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The preference file the tests expect the screens to write; "no" and "activated" are read
	 * back from it.
	 */
	private final SharedPreferences prefs = context.getSharedPreferences("myRepeatPrefs", Context.MODE_PRIVATE);

	/**
	 * The screens' static fields outlive each activity, so they are nulled first. Each track gets
	 * a 5000 ms duration and no prepare delay, so the timings below are exact.
	 */
	@Before
	public void freshPlayers() {
		Mantras.mp = null;
		Slokas.mp = null;
		for (int track : TRACKS) {
			ShadowMediaPlayer.addMediaInfo(track(track), new ShadowMediaPlayer.MediaInfo(5000, 0));
		}
	}

	@After
	public void noAds() {
		InterstitialAd.serveAds(false);
	}

	private static DataSource track(int track) {
		// Built the way the tests expect the screens to build their data source, so assertEquals
		// on getDataSource can compare them.
		return DataSource.toDataSource("android.resource://com.valtefen.kuberamantras/" + track);
	}

	@SuppressWarnings("unchecked")
	private static ActivityController<Activity> open(int item, Intent intent) {
		return Robolectric.buildActivity((Class<Activity>) SCREENS[item], intent).setup();
	}

	private static ActivityController<Activity> open(int item) {
		// Opens the screen as the home tile does, with the item's position as ITEM_POS.
		return open(item, new Intent().putExtra("ITEM_POS", item));
	}

	private static MediaPlayer player(int item) {
		return item == 0 ? Mantras.mp : Slokas.mp;
	}

	/**
	 * Idles after the click so anything the handler posted has run before the test asserts.
	 */
	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void play(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Drawables from one resource share a ConstantState, so this identity check tells which icon a
	 * view's background came from.
	 */
	private static boolean shows(Activity screen, int id, int drawable) {
		return screen.findViewById(id).getBackground().getConstantState() == screen.getDrawable(drawable).getConstantState();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String nextScreen(Activity screen) {
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void playPausesAndSeeksTheScreensOwnTrack() {
		for (int item = 0; item < 2; item++) {
			Activity screen = open(item).get();
			MediaPlayer mp = player(item);
			assertEquals(track(TRACKS[item]), shadowOf(mp).getDataSource());
			assertEquals(screen.getString(TEXTS[item]), text(screen, TEXT_VIEWS[item]));

			click(screen, R.id.play);
			assertTrue(mp.isPlaying());
			assertTrue(shows(screen, R.id.play, R.drawable.pause_icon));
			// The default of -2 tells an absent key apart from -1, the value expected once
			// playback pauses.
			assertEquals(item, prefs.getInt("no", -2));
			play(2500);
			// After 2500 ms of play the timer truncates to whole seconds: 2 s of 5 s shows 00:02
			// and gives progress 40, not 50.
			assertEquals("00:02", text(screen, R.id.starttime));
			assertEquals("00:05", text(screen, R.id.totaltime));
			// The screen itself is the seek listener and seeks when tracking stops, so progress 80
			// of the 5 s track lands at 4000 ms.
			SeekBar seek = (SeekBar) screen.findViewById(R.id.seektime);
			assertEquals(40, seek.getProgress());

			((SeekBar.OnSeekBarChangeListener) screen).onStartTrackingTouch(seek);
			seek.setProgress(80);
			((SeekBar.OnSeekBarChangeListener) screen).onStopTrackingTouch(seek);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(4000, mp.getCurrentPosition());

			click(screen, R.id.play);
			assertFalse(mp.isPlaying());
			assertTrue(shows(screen, R.id.play, R.drawable.play_icon));
			assertEquals(-1, prefs.getInt("no", -2));
		}
	}

	@Test
	public void playingStopsTheOtherScreensTrack() {
		for (int item = 0; item < 2; item++) {
			// Each round starts the other screen first and then this one; starting the second must
			// stop the first.
			click(open(1 - item).get(), R.id.play);
			click(open(item).get(), R.id.play);
			assertFalse(player(1 - item).isPlaying());
			assertTrue(player(item).isPlaying());
		}
	}

	@Test
	public void repeatFlipsLoopingAndDecidesWhatCompletionDoes() {
		for (int item = 0; item < 2; item++) {
			Activity screen = open(item).get();
			MediaPlayer mp = player(item);
			assertTrue(mp.isLooping());
			assertTrue(shows(screen, R.id.repeat, R.drawable.repeat));

			click(screen, R.id.repeat);
			assertFalse(mp.isLooping());
			assertFalse(prefs.getBoolean("activated", true));
			assertTrue(shows(screen, R.id.repeat, R.drawable.no_repeat));
			assertEquals("Repeat Off", ShadowToast.getTextOfLatestToast());
			click(screen, R.id.play);
			// 6000 ms runs past the 5000 ms track, so without looping it completes, rewinds to 0
			// and shows the play icon again.
			play(6000);
			assertFalse(mp.isPlaying());
			assertEquals(0, mp.getCurrentPosition());
			assertTrue(shows(screen, R.id.play, R.drawable.play_icon));

			click(screen, R.id.repeat);
			assertTrue(mp.isLooping());
			assertTrue(prefs.getBoolean("activated", false));
			assertTrue(shows(screen, R.id.repeat, R.drawable.repeat));
			assertEquals("Repeat On", ShadowToast.getTextOfLatestToast());
			click(screen, R.id.play);
			// With looping back on, the same wait wraps round and playback continues.
			play(6000);
			assertTrue(mp.isPlaying());
		}
	}

	@Test
	public void shareSendsTheScreensText() {
		for (int item = 0; item < 2; item++) {
			Activity screen = open(item).get();
			click(screen, R.id.imgshare);
			Intent chooser = shadowOf(screen).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			// The chooser wraps the SEND intent in EXTRA_INTENT, and that inner intent carries the
			// screen's text.
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals(screen.getString(TEXTS[item]), send.getStringExtra(Intent.EXTRA_TEXT));
		}
	}

	@Test
	public void leavingWhilePlayingNotifiesAndReopeningReattaches() {
		NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		for (int item = 0; item < 2; item++) {
			ActivityController<Activity> screen = open(item);
			screen.pause();
			// Pausing while idle must post nothing; only pausing during playback posts
			// notification 9999.
			assertNull(shadowOf(notifications).getNotification(9999));
			screen.resume();
			click(screen.get(), R.id.play);
			screen.pause();
			Notification playing = shadowOf(notifications).getNotification(9999);
			// The intent saved behind the notification's PendingIntent, used later to reopen the
			// screen as a notification tap would.
			Intent back = shadowOf(playing.contentIntent).getSavedIntent();
			assertEquals(SCREENS[item].getName(), back.getComponent().getClassName());
			screen.resume();
			// Coming back to the foreground removes the notification.
			assertNull(shadowOf(notifications).getNotification(9999));

			// After back and full destruction, a new screen must reuse the same still-playing
			// player and show the pause icon rather than start a new one.
			MediaPlayer mp = player(item);
			screen.get().onBackPressed();
			screen.pause().stop().destroy();
			Activity fromTile = open(item).get();
			assertSame(mp, player(item));
			assertTrue(mp.isPlaying());
			assertTrue(shows(fromTile, R.id.play, R.drawable.pause_icon));

			fromTile.onBackPressed();
			// Reopening through the notification's intent must reattach in the same way.
			Activity fromNotification = open(item, back).get();
			assertSame(mp, player(item));
			assertTrue(mp.isPlaying());
			assertTrue(shows(fromNotification, R.id.play, R.drawable.pause_icon));
		}
	}

	@Test
	public void callsPauseAndResumeOnlyWhatTheyPaused() {
		TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		for (int item = 0; item < 2; item++) {
			Activity screen = open(item).get();
			click(screen, R.id.play);
			// A ringing call pauses playback and going idle resumes it, but only when the call did
			// the pausing: after a user pause, ring then idle leaves playback stopped.
			shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
			assertFalse(player(item).isPlaying());
			shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
			assertTrue(player(item).isPlaying());

			click(screen, R.id.play);
			shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
			shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
			assertFalse(player(item).isPlaying());
		}
	}

	@Test
	public void backOpensTheMainScreenAfterAnyLoadedAd() {
		for (int item = 0; item < 2; item++) {
			Activity screen = open(item).get();
			screen.onBackPressed();
			assertEquals(MainActivity.class.getName(), nextScreen(screen));
			assertTrue(screen.isFinishing());

			// With an ad served, back starts nothing at once; MainActivity follows only after the
			// looper runs the posted load and close reports.
			InterstitialAd.serveAds(true);
			screen = open(item).get();
			screen.onBackPressed();
			assertNull(shadowOf(screen).getNextStartedActivity());
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(MainActivity.class.getName(), nextScreen(screen));
			assertTrue(screen.isFinishing());
			InterstitialAd.serveAds(false);
		}
	}
}
