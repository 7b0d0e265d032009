/*
 * Shows one puzzle full screen as an image. It finds the volume and index that the library's
 * intent carries, titles the window with the volume name and the 1-based puzzle number, and draws
 * element 1 of the app's thumbnail pair, the large board bitmap.
 */
package com.valvodex.generic;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows a puzzle's board, titled with its volume's name and its number.
 */
public class GenPuzzleActivity extends Activity {

    public static final String EXTRA_VOLUME = "volume";
    public static final String EXTRA_PUZZLE = "puzzle";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GenVolumesManager.Volume volume = GenVolumesManager.getSharedManager().getFamily().getVolumeWithId(getIntent().getStringExtra(EXTRA_VOLUME));
        // If the index extra is missing, the first puzzle is shown.
        int index = getIntent().getIntExtra(EXTRA_PUZZLE, 0);
        GenVolumesManager.Puzzle puzzle = volume.getPuzzleAtIndex(index);
        setTitle(volume.getName() + " " + (index + 1));
        ImageView board = new ImageView(this);
        board.setImageBitmap(GenericApplication.getAppContext().generatePuzzleThumbnails(puzzle.getTemplate(), puzzle.getSave())[1]);
        setContentView(board);
    }
}
