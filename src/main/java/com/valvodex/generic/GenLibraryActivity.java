/*
 * Builds the library screen in code: a scrolling vertical list that holds, for each volume in
 * order, a title line followed by a row of numbered puzzle entries. Volumes and puzzles come from
 * the shared family, and thumbnails and activity classes come from the app, so appInitialize must
 * have run first. Tapping an entry starts the app's puzzle activity with the volume id and the
 * puzzle index as extras, which GenPuzzleActivity reads back. The options menu holds a single
 * Settings item.
 */
package com.valvodex.generic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valvodex.hashi.R;

import java.util.Locale;

/**
 * The launcher: the volumes in order, each with its puzzles. A tapped puzzle opens in the app's
 * puzzle activity; the Settings menu item opens the app's settings activity.
 */
public class GenLibraryActivity extends Activity {

    /**
     * Item id of the Settings entry, matched in onOptionsItemSelected.
     */
    private static final int MENU_SETTINGS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GenericApplication app = GenericApplication.getAppContext();
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        // getVolumes returns the volumes sorted by order, and that order sets their place on
        // screen.
        for (GenVolumesManager.Volume volume : GenVolumesManager.getSharedManager().getFamily().getVolumes()) {
            TextView title = new TextView(this);
            // Locale.ROOT keeps the digits ASCII on any device locale, and %% prints a literal
            // percent sign; a progress of 0.375 shows as 38%.
            title.setText(String.format(Locale.ROOT, "%s, %d puzzles, %d%%", volume.getName(),
                    volume.getPuzzlesCount(), Math.round(volume.getProgress() * 100)));
            // Progress is the value last calculated or loaded from storage; it is not recomputed
            // here.
            title.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), volume.getSmallThumbnail()), null, null, null);
            list.addView(title);
            // The default horizontal orientation places a volume's puzzle entries side by side.
            LinearLayout puzzles = new LinearLayout(this);
            for (int i = 0; i < volume.getPuzzlesCount(); i++) {
                GenVolumesManager.Puzzle puzzle = volume.getPuzzleAtIndex(i);
                TextView item = new TextView(this);
                // Entries are numbered from 1 while the index stays 0-based, so the puzzle at
                // index 1 shows as 2.
                item.setText(String.valueOf(i + 1));
                item.setPadding(8, 4, 8, 4);
                item.setCompoundDrawablesWithIntrinsicBounds(null,
                        new BitmapDrawable(getResources(), app.generatePuzzleThumbnails(puzzle.getTemplate(), puzzle.getSave())[0]), null, null);
                // Each entry gets its own intent, so the click later starts this puzzle's volume
                // id and index.
                Intent open = new Intent(this, app.getPuzzleActivityClass())
                        .putExtra(GenPuzzleActivity.EXTRA_VOLUME, volume.getVolumeId())
                        .putExtra(GenPuzzleActivity.EXTRA_PUZZLE, i);
                item.setOnClickListener(v -> startActivity(open));
                puzzles.addView(item);
            }
            list.addView(puzzles);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, R.string.Settings);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SETTINGS) {
            // Starts whatever class the app registered for settings, looked up when appInitialize
            // ran.
            startActivity(new Intent(this, GenericApplication.getAppContext().getSettingsActivityClass()));
            return true;
        }
        // Any other item gets the default handling.
        return super.onOptionsItemSelected(item);
    }
}
