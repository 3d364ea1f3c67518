/*
 * Title-less rating prompt with three buttons. Five stars records the choice and opens this app's
 * Play Store page, the bad button records the choice, and close only dismisses.
 */
package com.tellerel.foto.keren.c;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;

import com.tellerel.foto.keren.R;

public final class RateDialog extends Dialog implements View.OnClickListener {
	public Activity activity;

	Boolean rated =false;


	public RateDialog(Activity activity) {

		super(activity);
		this.activity = activity;
	}

	@Override
	protected final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog);

		findViewById(R.id.btn_5_star).setOnClickListener(this);
		findViewById(R.id.btn_bad).setOnClickListener(this);
		findViewById(R.id.btn_close).setOnClickListener(this);
	}



	@Override
	public final void onClick(View view) {

		switch (view.getId()) {
		case R.id.btn_close:
			dismiss();
			break;

		case R.id.btn_5_star:
			markRated();
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
			break;

		case R.id.btn_bad :
			markRated();
			dismiss();
			break;

		default:
			break;
		}
		// Every click, whatever its id, ends by dismissing the dialog.
		dismiss();

	}



	/**
	 * Stores true under the key "flage" in the default shared preferences, and commit writes it
	 * synchronously.
	 */
	private void markRated(){


		SharedPreferences.Editor pref=PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
		pref.putBoolean("flage",true);
		pref.commit();

	}

}
