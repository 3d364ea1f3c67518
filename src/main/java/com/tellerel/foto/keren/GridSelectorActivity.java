/*
 * Shows a grid of the numbers 1 to 45 and, when one is tapped, opens MainActivity with that number
 * in the "GridSelectorCode" extra.
 */
package com.tellerel.foto.keren;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

/**
 * The launcher: lists grids 1–45 and opens the editor with the chosen one.
 */
public class GridSelectorActivity extends Activity implements AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grid_selector);
		// The labels run "1" to "45", so cell i shows i + 1.
		String[] grids = new String[45];
		for (int i = 0; i < grids.length; i++) {
			grids[i] = String.valueOf(i + 1);
		}
		GridView gridList = (GridView) findViewById(R.id.gridList);
		gridList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, grids));
		gridList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, MainActivity.class);
		// Positions count from 0, so the first cell sends 1 and the last sends 45, matching its
		// label.
		intent.putExtra("GridSelectorCode", position + 1);
		startActivity(intent);
	}
}
