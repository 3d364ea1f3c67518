/*
 * Creates a smart-size AdMob banner for the unit ID in the string resources, puts it into the
 * activity's bannerAd layout and starts loading an ad.
 */
package com.tellerel.foto.keren.c;

import android.app.Activity;
import android.widget.LinearLayout;

import com.tellerel.foto.keren.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public final class BannerAdManager
{
 public AdView adView;
 LinearLayout bannerContainer;
 
 
 @SuppressWarnings("deprecation")
 public BannerAdManager(Activity activity) {
	  this.adView = new AdView(activity);
	  this.adView.setAdSize(AdSize.SMART_BANNER);
	  this.adView.setAdUnitId(activity.getString(R.string.ADMOB_BANNER_ADUNIT_ID));
	  // findViewById finds the container only after the content view holding bannerAd has been
	  // set, so construct this after setContentView.
	  this.bannerContainer = ((LinearLayout)activity.findViewById(R.id.bannerAd));
	  this.bannerContainer.addView(this.adView);
	  AdRequest adReq = new AdRequest.Builder().build();
	  this.adView.loadAd(adReq);
  }
}
