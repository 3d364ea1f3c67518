/*
 * Holds one AdMob interstitial for the unit ID in the string resources. It loads an ad on
 * construction, and each time showAd runs it shows the current ad and at once starts loading the
 * next.
 */
package com.tellerel.foto.keren.c;

import android.content.Context;

import com.tellerel.foto.keren.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public final class InterstitialAdManager 

{
	/**
	 * A single request is built once and reused for every load.
	 */
	AdRequest adRequest = new AdRequest.Builder().build();

	private InterstitialAd interstitialAd;

	public final void reloadAd(){
	
		interstitialAd.loadAd(adRequest);
	
	}
	
	public final void showAd(){
	
		interstitialAd.show();
		reloadAd();
	}
	
	
	/**
	 * Creates the interstitial ad and starts loading the first ad.
	 */
	@SuppressWarnings("deprecation")
	public InterstitialAdManager(Context context){
		
		this.interstitialAd = new InterstitialAd(context);
		
		// Insert the Ad Unit ID
		interstitialAd.setAdUnitId(context.getString(R.string.ADMOB_INTRESTITIAL_ADUNIT_ID));
		interstitialAd.loadAd(adRequest);

	}

 	
}
