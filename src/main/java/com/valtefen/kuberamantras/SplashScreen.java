/*
 * Shows a tinted spinner while an interstitial loads, then moves on to MainActivity. A loaded ad
 * is shown at once, and closing it hides the spinner, opens MainActivity and finishes the splash.
 * A failed load hides the spinner and waits three seconds on a background thread before opening
 * MainActivity. Back is ignored, so leaving happens only through these paths.
 */
package com.valtefen.kuberamantras;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SplashScreen extends Activity {
    private InterstitialAd interstitial;
    AdRequest adRequest;
    ProgressBar rl_progressbar;
    RelativeLayout rl;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.splash_activity);

		rl_progressbar = (ProgressBar) findViewById(R.id.pb);
		rl = (RelativeLayout) findViewById(R.id.rl);

		rl_progressbar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.wallet_holo_blue_light), PorterDuff.Mode.SRC_IN);
		
		adRequest = new AdRequest.Builder().build();

		interstitial = new InterstitialAd(SplashScreen.this);
	    interstitial.setAdUnitId(getResources().getString(R.string.interstial_ad_unit_id));
	    interstitial.loadAd(adRequest);

	    rl_progressbar.setVisibility(View.VISIBLE);
		rl.setVisibility(View.VISIBLE);
	    // Prepare an Interstitial Ad Listener
		interstitial = new InterstitialAd(this);
	    interstitial.setAdUnitId(getResources().getString(R.string.interstial_ad_unit_id));
	    interstitial.loadAd(adRequest);
	    interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            	   // Shows the ad as soon as it finishes loading.
            	   displayInterstitial();    
             }
	    	
			@Override
			public void onAdClosed() {
				rl_progressbar.setVisibility(View.GONE);
				rl.setVisibility(View.GONE);
				startActivity(new Intent(SplashScreen.this,
						 MainActivity.class));
				
				finish();
				super.onAdClosed();
			}
			
			 @Override
	         public void onAdFailedToLoad(int errorCode) {
				 	rl_progressbar.setVisibility(View.GONE);
					rl.setVisibility(View.GONE);
	               // Sleeping on a separate thread keeps the UI thread free for the three-second
	               // wait; if the thread is interrupted, nothing is started and the splash stays
	               // open.
	               Thread timerThread = new Thread() {
	                   public void run() {
	                       try {
	                           sleep(3000);
	                           startActivity(new Intent(SplashScreen.this,
	                                   MainActivity.class));
	                           finish();
	                       } catch (InterruptedException e) {

	                       }
	                   }
	           };
	                timerThread.start();
	      	     super.onAdFailedToLoad(errorCode);    
	         }
	   });
	}
 
    public void displayInterstitial(){ 
          // The check skips show() when the ad has not finished loading.
          if (interstitial.isLoaded()) {
                interstitial.show();                    
          }
    }
    @Override
    public void onBackPressed() {
    	// Back button is disabled on the splash screen
    }

}
