/*
 * Builds the home grid from two asset image paths and the screen width, hands them to CusromAdpt,
 * and turns a tile tap into an Intent for the matching player screen. Each tap builds a fresh
 * Intent, and no other state is kept.
 */
package com.valtefen.kuberamantras;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

/**
 * Main screen: one tile per player screen. Tile 0 opens Mantras and tile 1 opens Slokas, each with
 * the tile's position as "ITEM_POS".
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// List order is tile order, so index 0 must stay the Mantras image for the click mapping
		// below to stay in step with what the tile shows.
		ArrayList<String> assetPaths = new ArrayList<String>();
		assetPaths.add("images/mantras.png");
		assetPaths.add("images/slokas.png");
		int widthOfTheScreen = getResources().getDisplayMetrics().widthPixels;

		GridView grid = (GridView) findViewById(R.id.grid);
		grid.setAdapter(new CusromAdpt(this, assetPaths, widthOfTheScreen));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only position 0 opens Mantras; every other position, not just 1, opens Slokas.
				Intent in = new Intent(MainActivity.this, position == 0 ? Mantras.class : Slokas.class);
				in.putExtra("ITEM_POS", position);
				startActivity(in);
			}
		});
	}
}
