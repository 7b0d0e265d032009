/*
 * Runs the Hashi application under Robolectric and checks what its startup leaves in the shared
 * volumes manager. It also checks how bundled puzzles and a small sample puzzle parse into a board
 * model, and how progress and thumbnails are derived from a template plus a save. Robolectric
 * calls onCreate once before each test. Tests that call it again see the same GenVolumesManager
 * singleton and the static BillingService set, so any product a test marks as owned must be
 * unmarked before the test ends.
 */
package com.valvodex.hashi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.valvodex.generic.GenVolumesManager;
import com.valvodex.hashi.format.HasFormatData;
import com.valvodex.hashi.format.HasFormatSave;
import com.valvodex.hashi.model.HasModelBoard;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.InputSource;

import store.BillingService;

@RunWith(RobolectricTestRunner.class)
public class HashiApplicationTest {

    /** Islands 0 (0,0), 1 (0,2), 2 (2,0), 3 (2,4), 4 (4,2), 5 (4,4); the unused bridge 1-4 crosses 2-3. */
    static final String PUZZLE = "<puzzle width=\"5\" height=\"5\"><placement><row>0,,1,,</row><row>,,,,</row>"
            + "<row>2,,,,3</row><row>,,,,</row><row>,,4,,5</row></placement><source>3,1,3,3,1,3</source>"
            + "<solution>0,1,1, 0,2,2, 1,4,0, 2,3,1, 3,5,2, 4,5,1</solution></puzzle>";

    /**
     * The application Robolectric created and started for this test, cast so its puzzle helpers
     * can be called directly.
     */
    private final HashiApplication app = (HashiApplication) RuntimeEnvironment.getApplication();

    /**
     * Parses the template into HasFormatData and the save into HasFormatSave with separate SAX
     * handlers, and only then calls init, which needs both. A malformed string makes the parse
     * throw here rather than yield a partial board.
     */
    static HasModelBoard board(String template, String save) throws Exception {
        HasFormatData data = new HasFormatData();
        HasFormatSave saved = new HasFormatSave();
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(template)), data);
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(save)), saved);
        HasModelBoard board = new HasModelBoard();
        board.init(data, saved);
        return board;
    }

    /**
     * Always goes through the shared manager, so changes made by one onCreate call are visible to
     * the next within a test.
     */
    private GenVolumesManager.Family family() {
        return GenVolumesManager.getSharedManager().getFamily();
    }

    @Test
    public void startRemovesTabletPreferenceAndSynchronizesPurchases() {
        // The preference is planted first so the onCreate below has something to remove.
        app.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit().putBoolean("Settings-ShowTabletOnlyVolumes", true).commit();
        String id = "com.valvodex.hashi.vol.21";
        family().updateVolume(GenVolumesManager.getSharedManager().newVolume(id));
        app.onCreate();
        assertFalse(app.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).contains("Settings-ShowTabletOnlyVolumes"));
        // A volume created here starts unpurchased because the billing stub owns nothing yet.
        assertFalse(family().getVolumeWithId(id).getIsPurchased());

        BillingService.setOwned(id, true);
        try {
            app.onCreate();
        } finally {
            BillingService.setOwned(id, false);
        }
        // The product is no longer owned at this point, yet the volume must stay purchased: once a
        // start has seen the purchase, it is kept rather than re-derived from the store on every
        // start.
        app.onCreate();
        assertTrue(family().getVolumeWithId(id).getIsPurchased());
    }

    @Test
    public void builtinVolumesAreSeededThenReusedOrRebuilt() {
        ArrayList<GenVolumesManager.Volume> volumes = family().getVolumes();
        String[] ids = { "1020", "1040", "11", "12", "13" };
        int[] names = { R.string.LapInternalVolumeName1020, R.string.LapInternalVolumeName1040,
                R.string.HasInternalVolumeName1, R.string.HasInternalVolumeName2, R.string.HasInternalVolumeName3 };
        int[] counts = { 2, 2, 3, 3, 3 };
        // These are the volumes seeded by the onCreate that ran before the test, and each one's
        // order equals its list position, 0 to 4.
        assertEquals(5, volumes.size());
        for (int i = 0; i < 5; i++) {
            GenVolumesManager.Volume volume = volumes.get(i);
            assertEquals("com.valvodex.hashi.vol." + ids[i], volume.getVolumeId());
            assertEquals(i, volume.getOrder());
            assertEquals(app.getString(names[i]), volume.getName());
            assertEquals(counts[i], volume.getPuzzlesCount());
            assertTrue(volume.getIsPurchased());
            assertNotNull(volume.getSmallThumbnail());
        }

        // Volume 2 gets only a solved save, while volume 0 also gets a changed order. After
        // onCreate, only volume 0 is reset to a fresh save and order 0, so in this test the order
        // change is what separates reuse from rebuild.
        GenVolumesManager.Volume easy = volumes.get(2);
        easy.getPuzzleAtIndex(0).setSave("<save solved=\"true\"/>");
        family().updateVolume(easy);
        GenVolumesManager.Volume intro = volumes.get(0);
        intro.getPuzzleAtIndex(0).setSave("<save solved=\"true\"/>");
        intro.setOrder(1020);
        family().updateVolume(intro);

        app.onCreate();
        assertEquals("<save solved=\"true\"/>", family().getVolumeWithId(easy.getVolumeId()).getPuzzleAtIndex(0).getSave());
        assertNotNull(family().getVolumeWithId(easy.getVolumeId()).getSmallThumbnail());
        assertEquals("<save/>", family().getVolumeWithId(intro.getVolumeId()).getPuzzleAtIndex(0).getSave());
        assertEquals(0, family().getVolumeWithId(intro.getVolumeId()).getOrder());
    }

    @Test
    public void everyBundledPuzzleIsFilledByItsSolution() throws Exception {
        for (GenVolumesManager.Volume volume : family().getVolumes()) {
            for (GenVolumesManager.Puzzle puzzle : volume.getPuzzles()) {
                // Each template is loaded with a solved save, and every cell index below
                // getCellsCount is checked as an island.
                HasModelBoard board = board(puzzle.getTemplate(), "<save solved=\"true\"/>");
                for (int island = 0; island < board.getCellsCount(); island++) {
                    assertTrue(volume.getName() + " " + island, board.getIsIslandFilled(island));
                }
            }
        }
    }

    @Test
    public void boardModelReadsIslandsBridgesAndSave() throws Exception {
        // Bridge indexes follow the solution list: 0 is 0-1, 1 is 0-2, 2 is 1-4, 3 is 2-3, 4 is
        // 3-5 and 5 is 4-5. The save entry 2,0,2 still sets bridge 1 although its pair is
        // reversed, and 0,4,1 names no bridge, as the -1 below shows.
        HasModelBoard board = board(PUZZLE, "<save><solution>2,0,2, 2,3,1, 0,4,1, 3,5,1</solution></save>");
        assertEquals(3, board.getIslandSolution(0).intValue());
        assertEquals(6, board.getBridgesMap().getBridgesCount());
        assertEquals(-1, board.getBridgesMap().getBridgeIndex(0, 4));
        assertEquals(Integer.valueOf(2), board.getBridgeCurrent(1));
        assertEquals(Integer.valueOf(0), board.getBridgeCurrent(0));
        // Island 2 needs 3 and gets 2 from 0-2 plus 1 from 2-3. Island 0 needs 3 but has only the
        // 2 from 0-2, and island 4's bridges stay at 0.
        assertTrue(board.getIsIslandFilled(2));
        assertFalse(board.getIsIslandFilled(0));
        assertFalse(board.getIsIslandFilled(4));
        // Crossings are recorded both ways: bridge 2 (1-4) lists bridge 3 (2-3) and bridge 3 lists
        // bridge 2, while bridge 1 (0-2) crosses nothing.
        assertEquals(3, board.getBridgesMap().getBridgeCrossings(2).get(0).intValue());
        assertEquals(2, board.getBridgesMap().getBridgeCrossings(3).get(0).intValue());
        assertTrue(board.getBridgesMap().getBridgeCrossings(1).isEmpty());

        // a fresh save holds one empty entry per bridge, no more
        board = board(PUZZLE, "<save/>");
        assertEquals(Integer.valueOf(0), board.getBridgeCurrent(5));
        assertNull(board.getBridgeCurrent(6));

        // With solved set, every island counts as filled, even though the save's only entry gives
        // 0-1 no bridges.
        board = board(PUZZLE, "<save solved=\"true\"><solution>0,1,0</solution></save>");
        for (int island = 0; island < 6; island++) {
            assertTrue(board.getIsIslandFilled(island));
        }
    }

    @Test
    public void progressComparesTheSaveWithTheSolution() {
        // The save matches the solution on 0-1 and 0-2. Those are two of the five bridges the
        // solution uses (1-4 has 0), which gives 0.4. An unclosed save tag yields 0 rather than an
        // exception.
        assertEquals(0.4f, app.calculatePuzzleProgress(PUZZLE, "<save><solution>0,1,1, 0,2,2</solution></save>"), 1e-6);
        assertEquals(0f, app.calculatePuzzleProgress(PUZZLE, "<save>"), 0);
    }

    @Test
    public void thumbnailsDrawTheBoard() {
        // Index 0 holds the 44-pixel small thumbnail and index 1 the 240-pixel large one.
        Bitmap[] thumbnails = app.generatePuzzleThumbnails(PUZZLE, "<save solved=\"true\"/>");
        assertEquals(44, thumbnails[0].getWidth());
        assertEquals(44, thumbnails[0].getHeight());
        Bitmap large = thumbnails[1];
        assertEquals(240, large.getWidth());
        assertEquals(240, large.getHeight());
        // island 0 at (26, 26), radius 21, has no bridge leftwards; bridge 2-3 runs along y = 120 and
        // the unused bridge 1-4 along x = 120
        assertTrue(Color.red(large.getPixel(4, 26)) < 200);
        assertTrue(Color.red(large.getPixel(70, 120)) < 200);
        // A zero-count bridge is not drawn, so the pixel on the 1-4 line stays white while the
        // used 2-3 line at (70, 120) is darkened.
        assertEquals(Color.WHITE, large.getPixel(120, 70));
        // A template that cannot be parsed gives an array of two nulls rather than an exception.
        assertArrayEquals(new Bitmap[2], app.generatePuzzleThumbnails("<puzzle", "<save/>"));
    }
}
