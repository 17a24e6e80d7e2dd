/*
 * Plays one bundled audio track through a static MediaPlayer that outlives each instance of this
 * screen, and shows the sloka text in a bundled Telugu font with share, play/pause, repeat and
 * seek controls. The "no" preference holds the item whose playback was last started, or -1, and
 * checkMediaPlayer reuses the player only when it matches this screen's item. A Handler task
 * refreshes the time labels and seek bar every 100 ms while the player is readable. Leaving the
 * screen during playback posts a notification that reopens it, a ringing call pauses audio until
 * the line goes idle, and Back may show an interstitial before returning to MainActivity.
 */
package com.valtefen.kuberamantras;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

@SuppressWarnings("deprecation")
public class Slokas extends Activity implements SeekBar.OnSeekBarChangeListener {

	TextView tv1, tv2, tv3;
	ImageView share;
	int itemPos;
	private SeekBar songProgressBar;
	private TextView songCurrentDurationLabel;
	private TextView songTotalDurationLabel;
	private Utilities utils;
	/**
	 * Created with the activity on the main thread, so mUpdateTimeTask runs on the UI thread and
	 * may touch views.
	 */
	private Handler mHandler = new Handler();
	private ImageButton btnPlay, btnRepeat;
	private MediaController mc;
	private InterstitialAd mInterstitialAdBrowser;
	SharedPreferences myPrefs;
	/**
	 * activated mirrors the "activated" preference, which defaults to true, so repeat is on until
	 * turned off; pausedByCall marks playback this screen paused for a ringing call, so only that
	 * playback is resumed.
	 */
	boolean activated,pausedByCall = false;
	TelephonyManager TelephonyMgr;
	/**
	 * Assigned only in Notify, so it stays null until the first notification, and the cancel calls
	 * in onResume and onDestroy rely on their catch blocks for that case.
	 */
	static NotificationManager mNotificationManager;
	public static MediaPlayer mp= null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sloka);
		
		mInterstitialAdBrowser = new InterstitialAd(this);
		mInterstitialAdBrowser.setAdUnitId(getResources().getString(R.string.interstial_ad_unit_id));
		AdRequest requestBrowser = new AdRequest.Builder().build();
		mInterstitialAdBrowser.loadAd(requestBrowser);
		
		Typeface type = Typeface.createFromAsset(getAssets(), "fonts/telugufont.ttf");
		tv1 = (TextView)findViewById(R.id.title);
		tv2 = (TextView)findViewById(R.id.sloka_dese);
		share = (ImageView) findViewById(R.id.imgshare);
		btnPlay = (ImageButton) findViewById(R.id.play);
		btnRepeat = (ImageButton) findViewById(R.id.repeat);
		songProgressBar = (SeekBar) findViewById(R.id.seektime);
		songCurrentDurationLabel = (TextView) findViewById(R.id.starttime);
		songTotalDurationLabel = (TextView) findViewById(R.id.totaltime);
		myPrefs = this.getSharedPreferences("myRepeatPrefs", MODE_PRIVATE);
		utils = new Utilities();
		songProgressBar.setOnSeekBarChangeListener(this);
		
		try {
			// A launch without extras, such as from the notification intent built in Notify, makes
			// getExtras() return null; the exception falls back to the saved item, or item 1 when
			// none is saved.
			itemPos = getIntent().getExtras().getInt("ITEM_POS");
		} catch (Exception ex) {
			itemPos = myPrefs.getInt("no", -1);
			if (itemPos==-1) {
				itemPos = 1;
			}
		}
		// Must run before the listeners below, because they dereference mp and this is where a new
		// player is created.
		checkMediaPlayer();
		
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				share.setType("text/plain");
				String shareBody = getResources().getString(R.string.chalisa);
				share.putExtra(Intent.EXTRA_TEXT,shareBody);
				startActivity(Intent.createChooser(share, "Share Image Using..."));
			}
		});
		
		tv1.setTypeface(type);
		tv2.setTypeface(type);
		
			tv2.setText(getResources().getString(R.string.chalisa));

		
		// MediaPlayer keeps one completion listener, so the listener set further down replaces
		// this one.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
				mp.start();
				btnPlay.setBackgroundResource(R.drawable.play_icon);
				updateProgressBar();
				mp.pause();
			}
		});

		btnPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				     
				// Stops the player held statically by Mantras so two tracks do not play at once.
				if(Mantras.mp != null && Mantras.mp.isPlaying())
				{
					Mantras.mp.stop();
				}
				if (mp.isPlaying()) {
					if (mp != null) {
						SharedPreferences.Editor editor = myPrefs.edit();
						// Writing -1 on pause means a later launch of this screen builds a fresh
						// player instead of reusing this paused one.
						editor.putInt("no", -1);
						editor.commit();
						mp.pause();
						btnPlay.setBackgroundResource(R.drawable.play_icon);
					}
				} else {
					if (mp != null) {
						SharedPreferences.Editor editor = myPrefs.edit();
						// Records this item as playing so a relaunch with the same item reuses the
						// running player.
						editor.putInt("no", itemPos);
						editor.commit();
						mp.start();
						btnPlay.setBackgroundResource(R.drawable.pause_icon);
						updateProgressBar();
					}
				}
			}
		});

		
		btnRepeat.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("ShowToast")
			@Override
			public void onClick(View arg0) {
				// Reads the stored flag, not the field, so the toggle always starts from the saved
				// state; commit() writes synchronously before the next tap.
				activated = myPrefs.getBoolean("activated", true);
				SharedPreferences.Editor editor = myPrefs.edit();
				if (activated) {
					btnRepeat.setBackgroundResource(R.drawable.no_repeat);
					mp.setLooping(false);
					editor.putBoolean("activated", false);
					Toast.makeText(Slokas.this, "Repeat Off", Toast.LENGTH_SHORT).show();
				} else {
					btnRepeat.setBackgroundResource(R.drawable.repeat);
					mp.setLooping(true);
					editor.putBoolean("activated", true);
					Toast.makeText(Slokas.this, "Repeat On", Toast.LENGTH_SHORT).show();
				}
				editor.commit();
			}
		});

		
		// With looping on, MediaPlayer restarts by itself and does not report completion, so this
		// mainly runs with repeat off: it rewinds to 0 and shows the play icon.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.seekTo(0);
				activated = myPrefs.getBoolean("activated", true);
				if (!activated) {
					btnPlay.setBackgroundResource(R.drawable.play_icon);
					mp.pause();
				}
			}
		});
		TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Unregistered only in onDestroy when nothing is playing, so calls can still pause and
		// resume audio after the screen closes.
		if (TelephonyMgr != null)
		TelephonyMgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	
	}
	
	/**
	 * Reuses the shared player if it belongs to this item; otherwise releases it and builds a new
	 * one. In both cases looping and the repeat icon are then set from the saved flag.
	 */
	private void checkMediaPlayer() {
		// Reuse needs both a live player and a saved item equal to this one; the saved value is -1
		// after a pause or a fresh player, so reuse happens only while playback started here is
		// still current.
		if ((mp != null)&&(itemPos==myPrefs.getInt("no", -1))) {
			if (mp.isPlaying()) {
				btnPlay.setBackgroundResource(R.drawable.pause_icon);
			} else {
				btnPlay.setBackgroundResource(R.drawable.play_icon);
			}
			songProgressBar.setProgress(0);
			songProgressBar.setMax(100);
			songTotalDurationLabel.setText(utils.milliSecondsToTimer(mp.getDuration()));
			updateProgressBar();
		} else {
			try {
				// On first launch mp is null, and the exception from release() is ignored.
				mp.release();
			} catch (Exception ex) {

			}
			mp = MediaPlayer.create(this, R.raw.track2);
			songProgressBar.setProgress(0);
			songProgressBar.setMax(100);
			songCurrentDurationLabel.setText("00:00");
			songTotalDurationLabel.setText(utils.milliSecondsToTimer(mp.getDuration()));
			SharedPreferences.Editor editor = myPrefs.edit();
			// A fresh player counts as not playing until the Play button stores itemPos.
			editor.putInt("no", -1);
			editor.commit();
		}
		activated = myPrefs.getBoolean("activated", true);
		if (activated) {
			btnRepeat.setBackgroundResource(R.drawable.repeat);
			mp.setLooping(true);
		} else {
			btnRepeat.setBackgroundResource(R.drawable.no_repeat);
			mp.setLooping(false);
		}
	}

	
	  public void updateProgressBar() { 
		  // Only schedules the first tick; each tick reposts itself until it throws or is removed.
		  mHandler.postDelayed(mUpdateTimeTask,100); }
	  
	  private Runnable mUpdateTimeTask = new Runnable() {
	  
	  // Example: position 30500 ms of 120000 ms shows "00:30" and "02:00" and sets progress 25.
	  @Override public void run() { try{ long totalDuration =
	  mp.getDuration(); long currentDuration = mp.getCurrentPosition();
	  
	  songTotalDurationLabel.setText(utils.milliSecondsToTimer(totalDuration));
	  songCurrentDurationLabel.setText(utils.milliSecondsToTimer(currentDuration));
	  
	  int progress = utils.getProgressPercentage(currentDuration,
	  totalDuration);
	  
	   songProgressBar.setProgress(progress);
			
			// Running this thread after 100 milliseconds
			mHandler.postDelayed(this, 100);
		}
		catch(Exception e)
		   {
		       // Any failure, such as a released or null player, ends the loop because the task is
		       // not reposted.
		       mHandler.removeCallbacks(mUpdateTimeTask);
		   }
		}
	    };
	  @Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromTouch) {
			
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Stops the refresh so ticks do not move the thumb while it is being dragged.
			mHandler.removeCallbacks(mUpdateTimeTask);
		}


		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			mHandler.removeCallbacks(mUpdateTimeTask);
			int totalDuration = mp.getDuration();
			// Example: progress 50 on a 200000 ms track seeks to 100000 ms.
			int currentPosition = utils.progressToTimer(seekBar
					.getProgress(), totalDuration);

			// forward or backward to certain seconds
			mp.seekTo(currentPosition);

			// update timer progress again
			updateProgressBar();
		}
	  
	@Override
	public void onDestroy() {
		// The refresh task always stops. The rest of the cleanup happens only when nothing is
		// playing: the player, notification and call listener stay alive while audio runs after the
		// screen closes.
		mHandler.removeCallbacks(mUpdateTimeTask);
		if(mp.isPlaying()==false){
			mp.release();
		    mp= null;
			try
			{
				// Fixed id 9999 matches the notification posted by Notify.
				mNotificationManager.cancel(9999);
			}
			catch(Exception ex)
			{
				
			}
			if(TelephonyMgr != null){
			TelephonyMgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			}
		}
		
		
		super.onDestroy();
	}

	private PhoneStateListener phoneStateListener = new PhoneStateListener() {
	  @Override
	  public void onCallStateChanged(int state, String incomingNumber) {
	  	try
	  	{
	  		// Pauses only audio that is playing and flags it, so idle later resumes just that
	  		// playback.
	  		if (state == TelephonyManager.CALL_STATE_RINGING)
	        {
	  			if(mp.isPlaying())
	  			{
	  				mp.pause();
	  				pausedByCall=true;
	  			}
	        }
	  	}
	  	catch(Exception ex)
	  	{
	  		
	  	}
	  	
	  	if(state == TelephonyManager.CALL_STATE_OFFHOOK)
	  	{
	  	  
	  		try
	  		{
	  			if (state == TelephonyManager.CALL_STATE_IDLE)
	          {
	              if(pausedByCall)
	              {
	            	  mp.start();
	            	  pausedByCall=false;
	              }
	          }
	  		}
	  		catch (Exception e) {
				e.printStackTrace();
			}
	  	}
	  	
	  	else
	        // This code will execute when the call is disconnected
	        if (state == TelephonyManager.CALL_STATE_IDLE)
	        {
	            // Resumes only if a ringing call paused it, then clears the flag.
	            if(pausedByCall)
	            {
	              mp.start();
	              pausedByCall = false;
	            }
	        }
	  }

	};
	
	 
	@Override
	protected void onResume() {
		super.onResume();
		try
		{
			// Returning to the screen removes the "Playing" notification.
			mNotificationManager.cancel(9999);
		}
		catch(Exception ex)
		{
			
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Posts only when audio keeps running with the screen hidden; a released or null
			// player throws and is ignored.
			if(mp.isPlaying()==true){
			Notify(getString(R.string.app_name), "Playing...");
			}
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Tapping reopens this screen; SINGLE_TOP with CLEAR_TOP brings back an instance already on
	 * top instead of stacking another, CANCEL_CURRENT replaces any older pending intent, and the
	 * fixed id 9999 replaces any earlier notification. The intent has no extras, so onCreate falls
	 * back to the saved item.
	 */
	private void Notify(String notificationTitle, String notificationMessage) {
		NotificationCompat.Builder mBuilder = 
				new NotificationCompat.Builder(this)
		.setSmallIcon(R.drawable.ic_launcher)
		.setContentTitle(notificationTitle)
		.setContentText(notificationMessage);
		mBuilder.setAutoCancel(true) ;
		Intent resultIntent = new Intent(this, Slokas.class);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0,
				resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(9999, mBuilder.getNotification());
	}


	@Override
	public void onBackPressed() {
		
		// Back goes through fullads instead of the default finish.
		fullads ();
	}

	void fullads() {
		// The listener is attached after show(); closing the ad opens MainActivity and finishes
		// this screen. With no loaded ad, super.onBackPressed() finishes it right after
		// MainActivity starts.
		if (mInterstitialAdBrowser.isLoaded()) {
			mInterstitialAdBrowser.show();
			mInterstitialAdBrowser.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					Intent in = new Intent(getApplicationContext(),MainActivity.class);
					startActivity(in);
					finish();
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					Intent in = new Intent(getApplicationContext(),MainActivity.class);
					startActivity(in);
					finish();
				}
			});
		} else {
			Intent in = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(in);
			super.onBackPressed();
		}
	}

}
