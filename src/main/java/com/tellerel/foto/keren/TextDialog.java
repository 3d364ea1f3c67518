/*
 * Builds a font choice at runtime from the files under the assets' "fonts" folder, one radio
 * button each, with the first preselected. The colour button opens an AmbilWarna picker that
 * starts at the current colour and stores the new one. OK packs the text, the checked font's asset
 * path and the colour into the result intent and closes.
 */
package com.tellerel.foto.keren;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.io.IOException;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Asks for a text, one of the font assets and a colour. OK returns them to MainActivity as the
 * extras "text", "textTypeface" (the asset path) and "textColor"; Cancel returns nothing.
 */
public class TextDialog extends Activity implements View.OnClickListener {

	private EditText textInput;
	private RadioGroup fontGroup;
	/**
	 * Black until the picker's OK changes it; this is what OK returns if the colour was never
	 * picked.
	 */
	private int textColor = Color.BLACK;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_dialog);
		textInput = (EditText) findViewById(R.id.text_input);
		fontGroup = (RadioGroup) findViewById(R.id.font_group);
		try {
			// Each asset name becomes a button whose tag holds the full path, so "a.ttf" is tagged
			// "fonts/a.ttf".
			for (String font : getAssets().list("fonts")) {
				RadioButton button = new RadioButton(this);
				button.setText(font);
				button.setTag("fonts/" + font);
				fontGroup.addView(button);
			}
		} catch (IOException e) {
		}
		// Preselects the first font, so OK has a checked button whose tag it can read.
		fontGroup.check(fontGroup.getChildAt(0).getId());
		findViewById(R.id.btn_text_color).setOnClickListener(this);
		findViewById(R.id.btn_text_ok).setOnClickListener(this);
		findViewById(R.id.btn_text_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_text_color:
			new AmbilWarnaDialog(this, textColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
				@Override
				public void onOk(AmbilWarnaDialog dialog, int color) {
					textColor = color;
					// The button's background shows the chosen colour.
					findViewById(R.id.btn_text_color).setBackgroundColor(color);
				}

				@Override
				public void onCancel(AmbilWarnaDialog dialog) {
				}
			}).show();
			break;
		case R.id.btn_text_ok:
			Intent result = new Intent();
			result.putExtra("text", textInput.getText().toString());
			// Reads the checked button's tag, the asset path, rather than its label.
			result.putExtra("textTypeface", (String) findViewById(fontGroup.getCheckedRadioButtonId()).getTag());
			result.putExtra("textColor", textColor);
			setResult(RESULT_OK, result);
			finish();
			break;
		case R.id.btn_text_cancel:
			// Closing without setResult leaves the caller with RESULT_CANCELED and no extras.
			finish();
			break;
		}
	}
}
