/*
 * Plays a bundled mantra clip through a static MediaPlayer that can outlive the activity, with
 * play/pause, a repeat toggle, a seek bar and elapsed/total time labels. The preference "no" holds
 * the item position that is playing, or -1, and onCreate reads the position before
 * checkMediaPlayer so a reopened screen can keep a running player. While audio plays, a Handler
 * reruns mUpdateTimeTask every 100 ms to refresh the labels and bar; touching the bar halts it and
 * a seek restarts it. Leaving during playback posts notification 9999, calls pause and resume the
 * audio, and Back may show an interstitial before MainActivity.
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

public class Mantras extends Activity implements SeekBar.OnSeekBarChangeListener {
	
	ImageView share;
	TextView tv1,tv2,tv3;
	/**
	 * Static so playback survives this activity: a new Mantras instance finds the player here and
	 * checkMediaPlayer decides whether to keep it, while onDestroy nulls it only when it is idle.
	 */
	public static MediaPlayer mp = null;
    boolean activated;
    SharedPreferences myPrefs;
    private ImageButton btnPlay;
    private ImageButton btnRepeat;
    private MediaController mc;
    private SeekBar songProgressBar;
    private TextView songCurrentDurationLabel;
    private TextView songTotalDurationLabel;
    private Utilities utils;
    private Handler mHandler = new Handler();
    static NotificationManager mNotificationManager;
    int itemPos;
    TelephonyManager TelephonyMgr;
    /**
     * Set only when the ringing handler pauses playback, so the end of a call resumes audio that
     * the call interrupted, not audio the user paused.
     */
    boolean pausedByCall=false;
    private InterstitialAd mInterstitialAdBrowser; 
    /**
     * Reads duration and position from the static player, updates both labels and the 0-100
     * progress, then reposts itself, so one scheduled run keeps the bar moving until it is
     * removed.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
           public void run() {
               try{
               long totalDuration = mp.getDuration();
               long currentDuration = mp.getCurrentPosition();
    
               // Displaying Total Duration time
               songTotalDurationLabel.setText(utils.milliSecondsToTimer(totalDuration));
               // Displaying time completed playing
               songCurrentDurationLabel.setText(utils.milliSecondsToTimer(currentDuration));
               
               // Updating progress bar
               int progress = utils.getProgressPercentage(currentDuration, totalDuration);
               songProgressBar.setProgress(progress);
               
               // Running this task again after 100 milliseconds
               mHandler.postDelayed(this, 100);
               } catch(Exception e){ mHandler.removeCallbacks(mUpdateTimeTask);}
           }
        };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mantras);

		// Starts loading the interstitial now so it may be ready when Back is pressed; fullads
		// checks isLoaded rather than assuming it.
		mInterstitialAdBrowser=new InterstitialAd(this);
		 mInterstitialAdBrowser.setAdUnitId(getResources().getString(R.string.interstial_ad_unit_id));
		 
		    AdRequest adRequestInter = new AdRequest.Builder().build();
		     
		    // Load ads into Interstitial Ads
		    mInterstitialAdBrowser.loadAd(adRequestInter);
		Typeface type = Typeface.createFromAsset(getAssets(),
				"fonts/telugufont.ttf");

		tv1 = (TextView) findViewById(R.id.title);
		tv2 = (TextView) findViewById(R.id.mantra_desp);
		share=(ImageView)findViewById(R.id.imgshare);
		btnPlay=(ImageButton)findViewById(R.id.play);
        btnRepeat = (ImageButton) findViewById(R.id.repeat);
         songProgressBar = (SeekBar)findViewById(R.id.seektime);
         songCurrentDurationLabel = (TextView)findViewById(R.id.starttime);
         songTotalDurationLabel = (TextView)findViewById(R.id.totaltime);
         // "no" is the item position currently playing or -1, and "activated" is the repeat flag,
         // read with a default of true.
         myPrefs = getSharedPreferences("myRepeatPrefs", MODE_PRIVATE);

         utils = new Utilities();
       // Listeners
       songProgressBar.setOnSeekBarChangeListener(this); // Important
   
    // getExtras() returns null when the activity starts without extras, as it does from the
    // notification's intent; the exception then falls back to the saved "no", or to 1 when that is
    // -1. Extras without ITEM_POS give 0 without an exception.
    try {
    	itemPos = getIntent().getExtras().getInt("ITEM_POS");
    }
    catch( Exception e) {
    	itemPos = myPrefs.getInt("no", -1);
    	if(itemPos == -1)
    		itemPos = 1;
		
	}
       // Runs after itemPos is read, so the saved "no" is compared with the item being opened.
       checkMediaPlayer();
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Sends the text of the aarti string as plain text through the system chooser.
				Intent share = new Intent(Intent.ACTION_SEND);
		        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		        share.setType("text/plain"); 

				String shareBody =getResources().getString(R.string.aarti);
				share.putExtra(Intent.EXTRA_TEXT, shareBody);
				startActivity(Intent.createChooser(share, "Share Image Using..."));
			}

		});
		tv1.setTypeface(type);
		tv2.setTypeface(type);
		tv2.setText(getResources().getString(R.string.aarti));
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer arg0) {
                
                   mp.start();
                   btnPlay.setBackgroundResource(R.drawable.play_icon);
                   updateProgressBar();
                  
                   
                mp.pause();
            }
        });
		
		 btnPlay.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View arg0) {
	                
	            // Stops the player held in Slokas.mp if it is playing, so it does not sound over
	            // this one.
	            if (Slokas.mp != null && Slokas.mp.isPlaying()) {
	                    Slokas.mp.stop();
	                }
	            // Pausing stores -1 in "no", so a later instance will not match and builds a fresh
	            // player; starting stores itemPos, e.g. 3, so reopening item 3 keeps the running
	            // player and its position.
	            if (mp.isPlaying()) {
	                    
	                    
	                    if(mp!=null){
	                        SharedPreferences.Editor editor = myPrefs.edit();
	                  editor.putInt("no", -1);
	                  editor.commit();
	                        mp.pause();
	                        // Changing button image to play button
	                        btnPlay.setBackgroundResource(R.drawable.play_icon);
	                    }
	                }else{
	                    
	                    // Resume song
	                    if(mp!=null){
	                    	SharedPreferences.Editor editor = myPrefs.edit();
		                  editor.putInt("no", itemPos);
		                  editor.commit();
	                        mp.start();
	                        // Changing button image to pause button
	                        btnPlay.setBackgroundResource(R.drawable.pause_icon);
	                       updateProgressBar();
	                        
	                    }
	                    
	                }
	                
	                
	            }
	        });
	        
	          
	          
	          /**
	           * Repeat Button click Listener
	           * */
	          btnRepeat.setOnClickListener(new View.OnClickListener() {
	              
	              @Override
	              @SuppressLint("ShowToast")
	              public void onClick(View arg0) {
	                  
	                  // Flips the stored repeat flag and matches the icon, looping and toast to
	                  // the new value; commit writes it before the click returns.
	                  activated = myPrefs.getBoolean("activated", true);
	                  
	                  SharedPreferences.Editor editor = myPrefs.edit();
	                  
	                  
	                  if(activated){
	                      // If repeat is activated, change to non-active icon
	                      btnRepeat.setBackgroundResource (R.drawable.no_repeat);
	                      // Inactive Repeat
	                      
	                      mp.setLooping(false);
	                      
	                      editor.putBoolean("activated", false);
	                      
	                      Toast.makeText(Mantras.this, "Repeat Off", Toast.LENGTH_SHORT).show();
	                      
	                      
	                  }else{
	                      // If repeat is inactive, change to active icon
	                      btnRepeat.setBackgroundResource(R.drawable.repeat);
	                      // Active Repeat
	                      
	                      mp.setLooping(true);
	                      
	                      editor.putBoolean("activated", true);
	                      
	                      Toast.makeText(Mantras.this, "Repeat On", Toast.LENGTH_SHORT).show();
	                      
	                  }
	                  
	                  editor.commit();
	                  
	              }
	              
	          });
	          
	         // Runs when playback ends: rewinds to the start and, when repeat is off, stays paused
	         // there and shows the play icon.
	         mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	              public void onCompletion(MediaPlayer mp) {
	                  mp.seekTo(0);
	                   
	                  activated = myPrefs.getBoolean("activated", true);
	                  
	                  
	                  
	                  if(!activated){
	                      
	                      btnPlay.setBackgroundResource(R.drawable.play_icon);
	                      mp.pause();
	                  }
	                  
	              }
	          });
	        	 // Call-state events go to phoneStateListener; onDestroy unregisters it only when
	        	 // it also releases the player.
	        	 TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 
	         if (TelephonyMgr != null) {
				TelephonyMgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	         }

	}
	/**
	 * Reuses the static player when it belongs to the item last saved as playing, and syncs the
	 * icons and progress with it. Otherwise it releases any old player and loads track3 from
	 * scratch. Either way the looping state is then reapplied from preferences.
	 */
	private void checkMediaPlayer() {
		// Reuse needs a live player and a saved "no" equal to this item, e.g. itemPos 2 with "no"
		// 2 keeps the player, while a saved -1 after a pause sends itemPos 2 to the branch that
		// builds a new one.
		if(mp != null && itemPos == myPrefs.getInt("no", -1))
        {
			if(mp.isPlaying())
                btnPlay.setBackgroundResource(R.drawable.pause_icon);
			else
				btnPlay.setBackgroundResource(R.drawable.play_icon);
				
			songProgressBar.setProgress(0);
			songProgressBar.setMax(100);
			songTotalDurationLabel.setText(utils.milliSecondsToTimer(mp.getDuration()));
			updateProgressBar();
        } 
        else
        {
	         try
             {
                 // On the first launch mp is null, so release() throws and the empty catch lets
                 // creation go on.
                 mp.release();
                   
             }
             catch(Exception e)
             {
                   
             }
	         
                // track3 is loaded whatever itemPos is, and "no" goes back to -1 because the new
                // player is not playing yet.
                mp = MediaPlayer.create(this, R.raw.track3 );
                songProgressBar.setProgress(0);
				songProgressBar.setMax(100);
				
				songCurrentDurationLabel.setText("00:00");
				songTotalDurationLabel.setText(utils.milliSecondsToTimer(mp.getDuration()));
                SharedPreferences.Editor editor = myPrefs.edit(); 
          editor.putInt("no", -1);
          editor.commit();
         }
		// Applies the saved repeat flag to whichever player is now current, so looping holds after
		// both reuse and recreation.
		activated = myPrefs.getBoolean("activated", true);
          if(activated){
              // If repeat is activated, show the active icon
              btnRepeat.setBackgroundResource (R.drawable.repeat);
              mp.setLooping(true);
              
          }
          else
          {
        	  btnRepeat.setBackgroundResource(R.drawable.no_repeat);
        	  mp.setLooping(false);
          }
          
        
	}

	/**
	 * Schedules one run of mUpdateTimeTask after 100 ms; the task keeps itself going from there.
	 */
	public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);        
    }

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromTouch) {
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		 // Stops the refresh so the timer does not move the thumb back while the user drags it.
		 mHandler.removeCallbacks(mUpdateTimeTask);
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Converts the 0-100 progress back to milliseconds through Utilities.progressToTimer,
		// seeks there, and restarts the refresh.
		mHandler.removeCallbacks(mUpdateTimeTask);
        int totalDuration = mp.getDuration();
        int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);

        // forward or backward to certain seconds
        mp.seekTo(currentPosition);
        // update timer progress again
        updateProgressBar();
		
	}
	 @Override
	    public void onDestroy() {
		 // The refresh task always stops. While playing, the static player is kept alive so audio
		 // continues after the activity is gone. Only an idle player is released, and only then are
		 // the notification and call listener removed.
		 mHandler.removeCallbacks(mUpdateTimeTask);
		 if(mp.isPlaying()){
		 }
		 else{
	        mp.release();
	        mp=null;
	        try {
	            mNotificationManager.cancel(9999);
			} catch (Exception e) {
			}
	        if(TelephonyMgr != null)
	        {
	        	 TelephonyMgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
	             
	        }

		 }
	        super.onDestroy();
	    }
	 @Override
		protected void onResume() {
			super.onResume();
			try {
	            // Removes the playing notification on return; before Notify has run,
	            // mNotificationManager is null and the catch swallows the failure.
	            mNotificationManager.cancel(9999);
			} catch (Exception e) {
			}
		}
	 @Override
		protected void onPause() {
			super.onPause();
			try {
				// Notification 9999 is posted only while audio plays; a null player ends in the
				// empty catch.
				if(mp.isPlaying()) {
					Notify(getString(R.string.app_name),"Playing...");
				}
			}
			catch(Exception e) {
				
			}
		}
	 private void Notify(String notificationTitle, String notificationMessage){
         NotificationCompat.Builder mBuilder =
                 new NotificationCompat.Builder(this)
                 .setSmallIcon(R.drawable.ic_launcher)
                 .setContentTitle(notificationTitle)
                 .setContentText(notificationMessage);
                 // The notification clears itself once tapped, and the tap reopens Mantras with
                 // CLEAR_TOP and SINGLE_TOP; FLAG_CANCEL_CURRENT replaces any earlier pending
                 // intent for request 0.
                 mBuilder.setAutoCancel(true);
                 Intent resultIntent = new Intent(this, Mantras.class);
                 resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

               PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0,
               resultIntent,
               PendingIntent.FLAG_CANCEL_CURRENT);
               mBuilder.setContentIntent(resultPendingIntent);
               // Kept in the static field so onResume and onDestroy can cancel id 9999 later.
               mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
               mNotificationManager.notify(9999, mBuilder.getNotification());
     }
	 private PhoneStateListener phoneStateListener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				// Ringing pauses audio only if it is actually playing and marks pausedByCall.
				if (state == TelephonyManager.CALL_STATE_RINGING) {
				    //Incoming call: Pause music
				    {
						try {
							if (mp.isPlaying()) {
								mp.pause();
								pausedByCall = true;
							}
						} catch (Exception e) {
						}
					}
				} else if(state == TelephonyManager.CALL_STATE_OFFHOOK) {
				    //A call is dialing, active or on hold
					try {
						if (state == TelephonyManager.CALL_STATE_IDLE) {
				    	if(pausedByCall) {
				    		mp.start();
				    		pausedByCall = false;
				    	}
				    }
					
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				else
				{
					// Back to idle, playback resumes only if the ringing handler paused it, and
					// the flag is cleared.
					if (state == TelephonyManager.CALL_STATE_IDLE) {
				    	if(pausedByCall) {
				    		mp.start();
				    		pausedByCall = false;
				    	}
				    }
				}
				}
		};
		@Override
		public void onBackPressed() {
			fullads();
			
		}
		void fullads()
		{
			
			// With an ad loaded, leaving happens in its listener: closing it, or a load failure,
			// opens MainActivity and finishes this activity. Without one, MainActivity opens at
			// once and the default Back handling closes this screen.
			if (mInterstitialAdBrowser.isLoaded())
			{
			      mInterstitialAdBrowser.show();
			   mInterstitialAdBrowser.setAdListener(new AdListener() {
					
					@Override
					public void onAdClosed() {
						Intent in=new Intent(getApplicationContext(),MainActivity.class);
						startActivity(in);
						finish();
					};
							@Override
							public void onAdFailedToLoad(int errorCode) {
								Intent in=new Intent(getApplicationContext(),MainActivity.class);
								startActivity(in);
								finish();
							};
						});  

				}
				else
				{
					Intent in=new Intent(getApplicationContext(),MainActivity.class);
					startActivity(in);
					super.onBackPressed();
				}

						 
				}
}
