/*
 * Holds every volume in memory and mirrors them in an SQLite database, with one row per volume and
 * one row per puzzle. GenericApplication creates the single manager at start-up, and building its
 * Family opens the database and loads everything at once. After that, reads only touch the
 * in-memory map. Each updateVolume rewrites one volume and all its puzzles in one transaction,
 * then puts that object in the map. Volume setters change memory only, so a change is lost on
 * restart unless updateVolume follows it.
 */
package com.valvodex.generic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

/**
 * The volumes of the app, kept in one family that is stored in SQLite.
 */
public class GenVolumesManager {

    /**
     * Package-visible so that GenericApplication can replace it; it stays null until appInitialize
     * runs, and getSharedManager returns null before then.
     */
    static GenVolumesManager sharedManager;
    private final Family family;

    /**
     * Building the family reads the whole database on the calling thread.
     */
    GenVolumesManager(Context context) {
        family = new Family(context);
    }

    public static GenVolumesManager getSharedManager() {
        return sharedManager;
    }

    public Family getFamily() {
        return family;
    }

    /**
     * A new volume whose order is the number after the id's last '.'; stored only by updateVolume.
     */
    public Volume newVolume(String volumeId) {
        Volume volume = new Volume(volumeId);
        // The text after the last dot becomes the order, so an id ending in ".12" gets 12. With no
        // dot, lastIndexOf gives -1 and the whole id is parsed; a non-numeric tail throws
        // NumberFormatException.
        volume.setOrder(Integer.parseInt(volumeId.substring(volumeId.lastIndexOf('.') + 1)));
        return volume;
    }

    /**
     * One puzzle: its template text, fixed once created, and its save text, which setSave changes
     * in memory only.
     */
    public static class Puzzle {

        private final String template;
        private String save;

        public Puzzle(String template, String save) {
            this.template = template;
            this.save = save;
        }

        public String getTemplate() {
            return template;
        }

        public String getSave() {
            return save;
        }

        public void setSave(String save) {
            this.save = save;
        }
    }

    /**
     * A volume's stored fields plus its ordered puzzle list. getPuzzles hands out the live list,
     * so callers such as volumeParser change it in place.
     */
    public static class Volume {

        private final String volumeId;
        private String name;
        private int order;
        private int infoPuzzlesCount;
        private boolean isPurchased;
        /**
         * Mean puzzle progress as a fraction, shown times 100 by the library; it is set only by
         * calculateProgress or by loading from the database.
         */
        private float progress;
        private Bitmap smallThumbnail;
        private Bitmap largeThumbnail;
        /**
         * Final, so the contents change but the list object stays the same; a puzzle's position
         * here is what gets stored as idx.
         */
        private final ArrayList<Puzzle> puzzles = new ArrayList<Puzzle>();

        Volume(String volumeId) {
            this.volumeId = volumeId;
        }

        public String getVolumeId() {
            return volumeId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public void setInfoPuzzlesCount(int infoPuzzlesCount) {
            this.infoPuzzlesCount = infoPuzzlesCount;
        }

        public boolean getIsPurchased() {
            return isPurchased;
        }

        public void setIsPurchased(boolean isPurchased) {
            this.isPurchased = isPurchased;
        }

        public float getProgress() {
            return progress;
        }

        public Bitmap getSmallThumbnail() {
            return smallThumbnail;
        }

        public void setSmallThumbnail(Bitmap smallThumbnail) {
            this.smallThumbnail = smallThumbnail;
        }

        public void setLargeThumbnail(Bitmap largeThumbnail) {
            this.largeThumbnail = largeThumbnail;
        }

        public ArrayList<Puzzle> getPuzzles() {
            return puzzles;
        }

        public int getPuzzlesCount() {
            return puzzles.size();
        }

        public Puzzle getPuzzleAtIndex(int index) {
            // Any out-of-range index, negative ones included, gives null instead of throwing.
            return index >= 0 && index < puzzles.size() ? puzzles.get(index) : null;
        }

        /**
         * The mean of the app's progress of each puzzle, 0 with none.
         */
        public void calculateProgress() {
            float sum = 0;
            for (Puzzle puzzle : puzzles) {
                // Each puzzle's share comes from the app subclass: three puzzles scoring 1, 0.5
                // and 0 give a progress of 0.5.
                sum += GenericApplication.getAppContext().calculatePuzzleProgress(puzzle.getTemplate(), puzzle.getSave());
            }
            // The empty check avoids 0/0, which in float arithmetic would give NaN. The result is
            // kept in memory only until updateVolume stores it.
            progress = puzzles.isEmpty() ? 0 : sum / puzzles.size();
        }
    }

    /**
     * All volumes, read from storage when the family is made; updateVolume writes one back.
     */
    public static class Family extends SQLiteOpenHelper {

        /**
         * Keyed by volume id, so there is one entry per id; HashMap iteration order is arbitrary,
         * which is why getVolumes sorts.
         */
        private final HashMap<String, Volume> volumes = new HashMap<String, Volume>();

        Family(Context context) {
            // Names the database file and sets schema version 1. The getReadableDatabase call
            // below runs onCreate first when the file is new, so the tables exist before the
            // query.
            super(context, "volumes.db", null, 1);
            SQLiteDatabase db = getReadableDatabase();
            // Columns are read by position, so the order in this SELECT must match the indices
            // passed to the getters below.
            Cursor c = db.rawQuery("SELECT id, name, ord, info_count, purchased, progress, small, large FROM volumes", null);
            while (c.moveToNext()) {
                Volume volume = new Volume(c.getString(0));
                volume.name = c.getString(1);
                volume.order = c.getInt(2);
                volume.infoPuzzlesCount = c.getInt(3);
                // Booleans are stored as 0 or 1, and any non-zero value reads as purchased.
                volume.isPurchased = c.getInt(4) != 0;
                volume.progress = c.getFloat(5);
                volume.smallThumbnail = decode(c.getBlob(6));
                volume.largeThumbnail = decode(c.getBlob(7));
                // One query per volume; ORDER BY idx restores the list order that updateVolume
                // wrote.
                Cursor p = db.rawQuery("SELECT template, save FROM puzzles WHERE volume_id = ? ORDER BY idx", new String[] { volume.volumeId });
                while (p.moveToNext()) {
                    volume.puzzles.add(new Puzzle(p.getString(0), p.getString(1)));
                }
                p.close();
                volumes.put(volume.volumeId, volume);
            }
            c.close();
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Puzzle rows have no key; updateVolume deletes a volume's rows before inserting,
            // which keeps a single set of rows per volume.
            db.execSQL("CREATE TABLE volumes (id TEXT PRIMARY KEY, name TEXT, ord INTEGER, info_count INTEGER, purchased INTEGER, progress REAL, small BLOB, large BLOB)");
            db.execSQL("CREATE TABLE puzzles (volume_id TEXT, idx INTEGER, template TEXT, save TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        public Volume getVolumeWithId(String volumeId) {
            // Gives null for an unknown id; synchronizeCatalog checks for that.
            return volumes.get(volumeId);
        }

        /**
         * Builds a new list on each call, sorted ascending by order. Volumes with equal order come
         * out in no defined relative order, because the map's order is arbitrary.
         */
        public ArrayList<Volume> getVolumes() {
            ArrayList<Volume> list = new ArrayList<Volume>(volumes.values());
            list.sort(Comparator.comparingInt(Volume::getOrder));
            return list;
        }

        public void updateVolume(Volume volume) {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("id", volume.volumeId);
            values.put("name", volume.name);
            values.put("ord", volume.order);
            values.put("info_count", volume.infoPuzzlesCount);
            values.put("purchased", volume.isPurchased ? 1 : 0);
            values.put("progress", volume.progress);
            values.put("small", encode(volume.smallThumbnail));
            values.put("large", encode(volume.largeThumbnail));
            // The volume row and its puzzle rows change together: if a step throws, endTransaction
            // runs without setTransactionSuccessful and everything rolls back.
            db.beginTransaction();
            try {
                // CONFLICT_REPLACE on the id primary key turns this into insert-or-overwrite, so
                // the same call adds new volumes and updates existing ones.
                db.insertWithOnConflict("volumes", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                // Deleting and then reinserting keeps the stored puzzles exactly equal to the
                // list, even when the list has shrunk.
                db.delete("puzzles", "volume_id = ?", new String[] { volume.volumeId });
                for (int i = 0; i < volume.puzzles.size(); i++) {
                    ContentValues puzzle = new ContentValues();
                    puzzle.put("volume_id", volume.volumeId);
                    // idx is the list position, read back by the ORDER BY in the constructor.
                    puzzle.put("idx", i);
                    puzzle.put("template", volume.puzzles.get(i).template);
                    puzzle.put("save", volume.puzzles.get(i).save);
                    db.insert("puzzles", null, puzzle);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            // Reached only when no exception escapes the transaction. Passing a new object for an
            // existing id replaces the old object in the map.
            volumes.put(volume.volumeId, volume);
        }

        private static byte[] encode(Bitmap bitmap) {
            if (bitmap == null) {
                return null;
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // PNG is lossless, so the stored blob decodes back to the same pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            return png.toByteArray();
        }

        private static Bitmap decode(byte[] png) {
            // Null in gives null out, matching encode, so a volume without thumbnails loads back
            // without them.
            return png == null ? null : BitmapFactory.decodeByteArray(png, 0, png.length);
        }
    }
}
