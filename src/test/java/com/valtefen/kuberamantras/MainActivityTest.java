/*
 * Opens the home screen under Robolectric and checks that each of the two tiles launches its
 * player screen with its position as ITEM_POS. It then waits for the first tile's image to arrive
 * at its final size.
 */
package com.valtefen.kuberamantras;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void tilesShowTheirAssetImagesAndOpenTheirScreens() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.grid);
		// Runs posted work so the grid has laid out its two tiles before they are counted and
		// clicked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, grid.getChildCount());

		Class<?>[] screens = {Mantras.class, Slokas.class};
		for (int position = 0; position < 2; position++) {
			grid.performItemClick(grid.getChildAt(position), position, position);
			Intent in = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[position].getName(), in.getComponent().getClassName());
			assertEquals(position, in.getIntExtra("ITEM_POS", -1));
		}

		// Picasso shows the placeholder until it has read the asset and resized it to a third by a
		// half of the screen's width.
		ImageView tile = (ImageView) grid.getChildAt(0);
		int width = main.getResources().getDisplayMetrics().widthPixels;
		// Up to 50 rounds: the real sleep gives the image loader's own thread time, and 300 ms of
		// looper time delivers its result. On a 480-pixel-wide screen the tile should end at 160
		// by 240.
		for (int i = 0; i < 50 && tile.getDrawable().getIntrinsicWidth() != width / 3; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		}
		assertEquals(width / 3, tile.getDrawable().getIntrinsicWidth());
		assertEquals(width / 2, tile.getDrawable().getIntrinsicHeight());
	}
}
