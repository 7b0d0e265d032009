/*
 * Runs the library activity under Robolectric against the volumes the app seeds at start-up. It
 * checks each volume's title and puzzle count, then taps a puzzle and opens the settings menu
 * item. Each click is verified through the intent Robolectric records, and that intent is used to
 * build the started activity, so the whole path from the library to the puzzle and settings
 * screens runs.
 */
package com.valvodex.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvodex.hashi.HasPuzzleActivity;
import com.valvodex.hashi.HasSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GenLibraryActivityTest {

    @Test
    public void libraryListsVolumesAndOpensPuzzleAndSettings() {
        GenLibraryActivity library = Robolectric.setupActivity(GenLibraryActivity.class);
        // The content frame's first child is the ScrollView, whose only child is the LinearLayout
        // of volumes.
        ViewGroup list = (ViewGroup) ((ViewGroup) library.findViewById(android.R.id.content)).getChildAt(0);
        list = (ViewGroup) list.getChildAt(0);
        String[] names = { "Intro Pack 1", "Intro Pack 2", "Easy Starters", "Medium Starters", "Hard Starters" };
        int[] counts = { 2, 2, 3, 3, 3 };
        // Each volume adds two views, a title and then a puzzle row, so five volumes give ten
        // children.
        assertEquals(10, list.getChildCount());
        for (int i = 0; i < 5; i++) {
            // startsWith skips the progress percentage at the end of the title.
            assertTrue(((TextView) list.getChildAt(2 * i)).getText().toString().startsWith(names[i] + ", " + counts[i] + " puzzles"));
            assertEquals(counts[i], ((LinearLayout) list.getChildAt(2 * i + 1)).getChildCount());
        }

        ((ViewGroup) list.getChildAt(5)).getChildAt(1).performClick();
        // Child 5 is the third volume's puzzle row and its child 1 is the second puzzle, which is
        // why the checks below use volume 2, index 1 and the title number 2.
        Intent intent = shadowOf(library).getNextStartedActivity();
        assertEquals(HasPuzzleActivity.class.getName(), intent.getComponent().getClassName());
        HasPuzzleActivity puzzle = Robolectric.buildActivity(HasPuzzleActivity.class, intent).setup().get();
        // getVolumes sorts by order, so index 2 matches the third title row on screen.
        GenVolumesManager.Puzzle chosen = GenVolumesManager.getSharedManager().getFamily().getVolumes().get(2).getPuzzleAtIndex(1);
        ImageView board = (ImageView) ((ViewGroup) puzzle.findViewById(android.R.id.content)).getChildAt(0);
        // sameAs compares pixel data rather than identity, so a freshly generated bitmap can match
        // the one shown.
        assertTrue(((BitmapDrawable) board.getDrawable()).getBitmap().sameAs(
                GenericApplication.getAppContext().generatePuzzleThumbnails(chosen.getTemplate(), chosen.getSave())[1]));
        assertEquals("Easy Starters 2", puzzle.getTitle().toString());

        // 1 is the library's MENU_SETTINGS item id.
        shadowOf(library).clickMenuItem(1);
        intent = shadowOf(library).getNextStartedActivity();
        assertEquals(HasSettingsActivity.class.getName(), intent.getComponent().getClassName());
        // The settings screen has no content, so its title is the only thing checked.
        assertEquals("Settings", Robolectric.buildActivity(HasSettingsActivity.class, intent).setup().get().getTitle().toString());
    }
}
