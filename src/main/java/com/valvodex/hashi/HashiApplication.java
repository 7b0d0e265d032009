/*
 * Sets up the Hashi puzzle app on top of the generic application framework. It registers the Hashi
 * activity classes, loads five bundled puzzle volumes from assets, scores saved progress against a
 * puzzle template, and renders small and large board thumbnails. Scoring and thumbnail rendering
 * both parse the template XML with HasFormatData and the saved-state XML with HasFormatSave.
 * Thumbnails then build a HasModelBoard from the two results and pass it to drawThumbnail once for
 * each bitmap size. Volumes go through the shared GenVolumesManager family, so a stored volume is
 * reused unless it looks incomplete.
 */
package com.valvodex.hashi;

import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.valvodex.generic.GenAppUtils;
import com.valvodex.generic.GenGraphicUtils;
import com.valvodex.generic.GenInAppPurchaseManager;
import com.valvodex.generic.GenPuzzleActivity;
import com.valvodex.generic.GenSettingsActivity;
import com.valvodex.generic.GenVolumesManager;
import com.valvodex.generic.GenericApplication;
import com.valvodex.generic.Log;
import com.valvodex.generic.model.GenModelPosition;
import com.valvodex.hashi.format.HasFormatData;
import com.valvodex.hashi.format.HasFormatSave;
import com.valvodex.hashi.model.HasModelBoard;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.xpath.XPathExpressionException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class HashiApplication extends GenericApplication {
    @Override
    protected void appInitialize() {
    	// register concrete classes will be created by base class
    	concreteClasses.put(GenPuzzleActivity.class.getName(), HasPuzzleActivity.class);
    	concreteClasses.put(GenSettingsActivity.class.getName(), HasSettingsActivity.class);
    	
        // The two registrations must come before this call, because the base initialization reads
        // concreteClasses while it runs.
        super.appInitialize();
        
        // After base setup, removes the Settings-ShowTabletOnlyVolumes key from the
        // Cocos2dxPrefsFile preferences. apply() writes the change asynchronously.
        SharedPreferences prefs = GenericApplication.getAppContext().getSharedPreferences("Cocos2dxPrefsFile", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("Settings-ShowTabletOnlyVolumes");
        editor.apply();

        // Runs only after the base initialization above, so the shared purchase manager exists in
        // an initialized app when the catalog is synchronized.
        GenInAppPurchaseManager.getSharedManager().synchronizeCatalog();
    }

    /**
     * Resolves each bundled volume in a fixed sequence: look it up in the stored family, rebuild
     * it from assets if needed, then collect it into vols. Each volume is added to vols whether or
     * not it was reloaded, and the list order is the order handed to orderBuiltinVolumes.
     */
    @Override
    protected void builtinVolumes() throws ParserConfigurationException, IOException, SAXException, XPathExpressionException {
        AssetManager am = this.getAssets();
        ArrayList<GenVolumesManager.Volume> vols = new ArrayList<GenVolumesManager.Volume>();
        boolean needLoad;

        // Ids are lowercased with Locale.ROOT, so lookups match regardless of device language.
        String volumeId = "com.valvodex.Hashi.Vol.1020".toLowerCase(Locale.ROOT);
        GenVolumesManager.Volume volume = GenVolumesManager.getSharedManager().getFamily().getVolumeWithId(volumeId);
        // Reloads when the volume is missing, has no puzzles, has no first puzzle, or its stored
        // order still equals 1020. Checking the first puzzle catches a volume whose count is set
        // but whose puzzle data is absent.
        needLoad = (volume == null) || (volume.getPuzzlesCount()==0) || (volume.getOrder()==1020) || (volume.getPuzzleAtIndex(0)==null);
        if (needLoad) {
            if (volume == null) {
                volume = GenVolumesManager.getSharedManager().newVolume(volumeId);
            }
            // Any " - " separator in the localized name becomes a line break, so "Intro - Pack 1"
            // displays on two lines.
            volume.setName(getResources().getString(R.string.LapInternalVolumeName1020).replace(" - ", "\n"));
            volume.setInfoPuzzlesCount(40);
            volume.setSmallThumbnail(BitmapFactory.decodeStream(am.open("volumes/images/Hashi.Vol.1020 - library.png")));
            volume.setLargeThumbnail(BitmapFactory.decodeStream(am.open("volumes/images/Hashi.Vol.1020 - puzzles.png")));

            InputStream is = am.open("volumes/Hashi.Vol.1020 - Intro Pack 1.xml");
            try {
                // Parses the bundled XML into the volume. Only if parsing succeeds is the volume
                // marked purchased, its progress recalculated and the family updated.
                GenInAppPurchaseManager.volumeParser(is, volume);
                volume.setIsPurchased(true);
                volume.calculateProgress();
                GenVolumesManager.getSharedManager().getFamily().updateVolume(volume);
            } catch (Exception e) {
                // A parse failure is printed and swallowed, so the volume is still added to vols
                // below with whatever state it had before the failure.
                e.printStackTrace();
            } finally {
                // The XML stream is closed in finally, on both success and failure.
                is.close();
            }
        }
        vols.add(volume);
        Log.i("volume %s with %d puzzles, total volumes = %d", volume.getVolumeId(), volume.getPuzzles().size(), GenVolumesManager.getSharedManager().getFamily().getVolumes().size());


        volumeId = "com.valvodex.Hashi.Vol.1040".toLowerCase(Locale.ROOT);
        volume = GenVolumesManager.getSharedManager().getFamily().getVolumeWithId(volumeId);
        // Same reload test as the first volume, but keyed to the order value 1040.
        needLoad = (volume == null) || (volume.getPuzzlesCount()==0) || (volume.getOrder()==1040) || (volume.getPuzzleAtIndex(0)==null);
        if (needLoad) {
            if (volume == null) {
                volume = GenVolumesManager.getSharedManager().newVolume(volumeId);
            }
            volume.setName(getResources().getString(R.string.LapInternalVolumeName1040).replace(" - ", "\n"));
            volume.setInfoPuzzlesCount(40);
            volume.setSmallThumbnail(BitmapFactory.decodeStream(am.open("volumes/images/Hashi.Vol.1040 - library.png")));
            volume.setLargeThumbnail(BitmapFactory.decodeStream(am.open("volumes/images/Hashi.Vol.1040 - puzzles.png")));

            InputStream is = am.open("volumes/Hashi.Vol.1040 - Intro Pack 2.xml");
            try {
                GenInAppPurchaseManager.volumeParser(is, volume);
                volume.setIsPurchased(true);
                volume.calculateProgress();
                GenVolumesManager.getSharedManager().getFamily().updateVolume(volume);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                is.close();
            }
        }
        vols.add(volume);
        Log.i("volume %s with %d puzzles, total volumes = %d", volume.getVolumeId(), volume.getPuzzles().size(), GenVolumesManager.getSharedManager().getFamily().getVolumes().size());


        volumeId = "com.valvodex.Hashi.Vol.11".toLowerCase(Locale.ROOT);
        volume = GenVolumesManager.getSharedManager().getFamily().getVolumeWithId(volumeId);
        // These starter volumes skip the order check and reload only when missing, empty or
        // lacking a first puzzle.
        needLoad = (volume == null) || (volume.getPuzzlesCount()==0) || (volume.getPuzzleAtIndex(0)==null);
        if (needLoad) {
            if (volume == null) {
                volume = GenVolumesManager.getSharedManager().newVolume(volumeId);
            }
            volume.setName(getResources().getString(R.string.HasInternalVolumeName1).replace(" - ", "\n"));
            volume.setInfoPuzzlesCount(25);
            volume.setSmallThumbnail(BitmapFactory.decodeStream(am.open("volumes/images/thumbnail_library_01.png")));
            volume.setLargeThumbnail(BitmapFactory.decodeStream(am.open("volumes/images/thumbnail_puzzles_01.png")));

            InputStream is = am.open("volumes/Hashi.Vol.11 - Easy Starters.xml");
            try {
                GenInAppPurchaseManager.volumeParser(is, volume);
                volume.setIsPurchased(true);
                volume.calculateProgress();
                GenVolumesManager.getSharedManager().getFamily().updateVolume(volume);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                is.close();
            }
        }
        vols.add(volume);
        Log.i("volume %s with %d puzzles, total volumes = %d", volume.getVolumeId(), volume.getPuzzles().size(), GenVolumesManager.getSharedManager().getFamily().getVolumes().size());

        volumeId = "com.valvodex.Hashi.Vol.12".toLowerCase(Locale.ROOT);
        volume = GenVolumesManager.getSharedManager().getFamily().getVolumeWithId(volumeId);
        needLoad = (volume == null) || (volume.getPuzzlesCount()==0) || (volume.getPuzzleAtIndex(0)==null);
        if (needLoad) {
            if (volume == null) {
                volume = GenVolumesManager.getSharedManager().newVolume(volumeId);
            }
            volume.setName(getResources().getString(R.string.HasInternalVolumeName2).replace(" - ", "\n"));
            volume.setInfoPuzzlesCount(25);
            volume.setSmallThumbnail(BitmapFactory.decodeStream(am.open("volumes/images/thumbnail_library_02.png")));
            volume.setLargeThumbnail(BitmapFactory.decodeStream(am.open("volumes/images/thumbnail_puzzles_02.png")));

            InputStream is = am.open("volumes/Hashi.Vol.12 - Medium Starters.xml");
            try {
                GenInAppPurchaseManager.volumeParser(is, volume);
                volume.setIsPurchased(true);
                volume.calculateProgress();
                GenVolumesManager.getSharedManager().getFamily().updateVolume(volume);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                is.close();
            }
        }
        vols.add(volume);
        Log.i("volume %s with %d puzzles, total volumes = %d", volume.getVolumeId(), volume.getPuzzles().size(), GenVolumesManager.getSharedManager().getFamily().getVolumes().size());

        volumeId = "com.valvodex.Hashi.Vol.13".toLowerCase(Locale.ROOT);
        volume = GenVolumesManager.getSharedManager().getFamily().getVolumeWithId(volumeId);
        needLoad = (volume == null) || (volume.getPuzzlesCount()==0) || (volume.getPuzzleAtIndex(0)==null);
        if (needLoad) {
            if (volume == null) {
                volume = GenVolumesManager.getSharedManager().newVolume(volumeId);
            }
            volume.setName(getResources().getString(R.string.HasInternalVolumeName3).replace(" - ", "\n"));
            volume.setInfoPuzzlesCount(25);
            volume.setSmallThumbnail(BitmapFactory.decodeStream(am.open("volumes/images/thumbnail_library_03.png")));
            volume.setLargeThumbnail(BitmapFactory.decodeStream(am.open("volumes/images/thumbnail_puzzles_03.png")));

            InputStream is = am.open("volumes/Hashi.Vol.13 - Hard Starters.xml");
            try {
                GenInAppPurchaseManager.volumeParser(is, volume);
                volume.setIsPurchased(true);
                volume.calculateProgress();
                GenVolumesManager.getSharedManager().getFamily().updateVolume(volume);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                is.close();
            }
        }
        vols.add(volume);
        Log.i("volume %s with %d puzzles, total volumes = %d", volume.getVolumeId(), volume.getPuzzles().size(), GenVolumesManager.getSharedManager().getFamily().getVolumes().size());

        // Sets the base-class field builtinVolumesCount before handing the collected list to
        // orderBuiltinVolumes.
        builtinVolumesCount = 3;
        orderBuiltinVolumes(vols);
    }

    /**
     * Returns the fraction of template solution entries equal to 1 that the save also marks as 1.
     * Example: template [1,0,1,1] with save [1,1,0] gives 1 correct out of 3 filled, so about
     * 0.333. Template entries that are not 1 are ignored, whatever the save holds at those
     * positions.
     */
    @Override
    public float calculatePuzzleProgress(String xmlTmpl, String xmlData) {
        SAXParserFactory factory = SAXParserFactory.newInstance();

        HasFormatData tmplFormatter;
        HasFormatSave dataFormatter;
        try
        {
            // One parser handles both documents in sequence, each with its own handler.
            SAXParser parser = factory.newSAXParser();

            InputSource is = new InputSource(new StringReader(xmlTmpl));
            tmplFormatter = new HasFormatData();
            parser.parse(is, tmplFormatter);

            is = new InputSource(new StringReader(xmlData));
            dataFormatter = new HasFormatSave();
            parser.parse(is, dataFormatter);
        }
        catch (Exception e)
        {
            // Any parser creation or parse error reports zero progress instead of throwing.
            return 0;
        }

        float correctValues = 0.0f;
        float filledValues = 0.0f;
        for (int i = 0; i < tmplFormatter.getSolution().size(); i++)
        {
            int val = tmplFormatter.getSolution().get(i);
            // A save shorter than the template counts its missing positions as 0, so those
            // positions can never be correct.
            int val2 = i < dataFormatter.getSolution().size() ? dataFormatter.getSolution().get(i) : 0;
            if (val == 1)
            {
                if (val == val2)
                {
                    correctValues++;
                }

                filledValues++;
            }
        }

        // filledValues counts only template entries equal to 1, so the result ranges from 0 to 1
        // when at least one such entry exists.
        return correctValues / filledValues;
    }

    /**
     * Produces a two-element array: index 0 is the small thumbnail and index 1 is the large one.
     * Both are drawn from the same board model with the same steps.
     */
    @Override
    public Bitmap[] generatePuzzleThumbnails(String xmlTmpl, String xmlData) {
        // If either XML fails to parse, this array is returned with both slots null.
        Bitmap thumbnails[] = new Bitmap[2];

        SAXParserFactory factory = SAXParserFactory.newInstance();

        HasFormatData tmplFormatter;
        HasFormatSave dataFormatter;
        try
        {
            SAXParser parser = factory.newSAXParser();

            InputSource is = new InputSource(new StringReader(xmlTmpl));
            tmplFormatter = new HasFormatData();
            parser.parse(is, tmplFormatter);

            is = new InputSource(new StringReader(xmlData));
            dataFormatter = new HasFormatSave();
            parser.parse(is, dataFormatter);
        }
        catch (Exception e)
        {
            // in case of error return an empty array of thumbnail
            return thumbnails;
        }

        // create board model
        HasModelBoard boardModel = new HasModelBoard();
        // The board combines the template's islands with the saved bridge state, and drawThumbnail
        // reads both.
        boardModel.init(tmplFormatter, dataFormatter);

        Bitmap bitmap;
        Canvas canvas;
        Paint paint = new Paint();

        DisplayMetrics metrics = GenAppUtils.getDisplayMetrics();

        // small puzzle thumbnail
        float scale = metrics.density;
        // Example at density 2 for a 10x8 board: sizePx 88, border 4, drawable area 80, cellSize
        // 8.
        int sizePx = (int)(44.0f * scale);   // 44x44 dp
        float borderWidth = 2.0f * scale;
        float thumbnailSize = sizePx - 2.0f * borderWidth;
        // The larger board dimension sets the cell size, so the board fits the square without
        // distortion.
        float cellSize = thumbnailSize / Math.max(boardModel.getColsCount(), boardModel.getRowsCount());
        // The longer side fills sizePx. The shorter side shrinks to fit its cells plus borders, so
        // in the example h becomes (int)(8*8+8) = 72.
        int w = boardModel.getColsCount() >= boardModel.getRowsCount() ? sizePx : (int)(boardModel.getColsCount() * cellSize + 2.0f * borderWidth);
        int h = boardModel.getColsCount() <= boardModel.getRowsCount() ? sizePx : (int)(boardModel.getRowsCount() * cellSize + 2.0f * borderWidth);

        Rect border = new Rect(0, 0, w - 1, h - 1);
        // Adding (sizePx - w)%2 makes each side differ from sizePx by an even amount. A side of 71
        // becomes 72, for example, so centering in the square slot lands on whole pixels.
        bitmap = Bitmap.createBitmap(metrics, w + (sizePx - w)%2, h + (sizePx - h)%2, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);

        // TRANSPARENT with the default SRC_OVER mode leaves the fresh bitmap unchanged. Any
        // padding pixel added above lies outside the border rectangle and stays clear.
        canvas.drawColor(Color.TRANSPARENT);

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(border, paint);

        // The board is drawn after the white fill and before the outline, so the outline stays on
        // top.
        drawThumbnail(canvas, boardModel, cellSize, scale, borderWidth);

        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.0f);
        // Rect spans 0 to w-1, so the 1px outline sits inside the bitmap edge.
        canvas.drawRect(border, paint);

        thumbnails[0] = bitmap;

        // large puzzle thumbnail
        sizePx = (int)(GenGraphicUtils.getPuzzleLargeThumbnailSize() * scale);
        // The large thumbnail uses a 3dp border. Its pixel size comes from the shared
        // large-thumbnail size times density, and it repeats the sizing and drawing steps of the
        // small one.
        borderWidth = 3.0f * scale;
        thumbnailSize = sizePx - 2.0f * borderWidth;
        cellSize = thumbnailSize / Math.max(boardModel.getColsCount(), boardModel.getRowsCount());
        w = boardModel.getColsCount() >= boardModel.getRowsCount() ? sizePx : (int)(boardModel.getColsCount() * cellSize + 2.0f * borderWidth);
        h = boardModel.getColsCount() <= boardModel.getRowsCount() ? sizePx : (int)(boardModel.getRowsCount() * cellSize + 2.0f * borderWidth);

        border = new Rect(0, 0, w - 1, h - 1);
        bitmap = Bitmap.createBitmap(metrics, w + (sizePx - w)%2, h + (sizePx - h)%2, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);

        canvas.drawColor(Color.TRANSPARENT);

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(border, paint);

        drawThumbnail(canvas, boardModel, cellSize, scale, borderWidth);

        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.0f);
        canvas.drawRect(border, paint);

        thumbnails[1] = bitmap;

        return thumbnails;
    }

    /**
     * Draws the bridges first and the islands second, so island circles cover the bridge ends.
     * bridgeWidth scales with density and canvas size relative to the 44-unit small size, times
     * 1.25 on tablets. Example on a phone at density 2, 10x8 board, 88x72 canvas: 2/10*88/44 =
     * 0.4.
     */
    private void drawThumbnail(Canvas canvas, HasModelBoard boardModel, float cellSize, float scaleFactor, float borderWidth) {
        // rasterize bridges
        float bridgeWidth = (GenAppUtils.isDeviceTablet() ? 1.25f : 1.0f) * scaleFactor / Math.max(boardModel.getColsCount(), boardModel.getRowsCount()) * Math.max(canvas.getWidth(), canvas.getHeight()) / 44.0f;
        for (int i=0; i<boardModel.getBridgesMap().getBridgesCount(); i++)
        {
            Integer bridge = boardModel.getBridgeCurrent(i);
            // sibling is the half-gap between the two lines of a double bridge. It is zero for
            // cells under 4px and otherwise at least 1px; for example, 15% of an 8px cell gives
            // 1.2.
            float sibling = (cellSize < 4.0f) ? 0.0f : Math.max(1.0f, 0.15f * cellSize);
            int start = boardModel.getBridgesMap().getBridgeStart(i);
            int end = boardModel.getBridgesMap().getBridgeEnd(i);

            GenModelPosition posStart = boardModel.getCellPosition(start);
            GenModelPosition posEnd = boardModel.getCellPosition(end);

            // Endpoints are the truncated pixel centers of the start and end cells: border plus
            // (index + 0.5) cells. For example, column 2 with an 8px cell and 4px border gives x =
            // 24.
            android.graphics.Point ptStart = new android.graphics.Point((int)(borderWidth + (posStart.getCol() + 0.5f) * cellSize), (int)(borderWidth + (posStart.getRow() + 0.5f) * cellSize));
            android.graphics.Point ptEnd = new android.graphics.Point((int)(borderWidth + (posEnd.getCol() + 0.5f) * cellSize), (int)(borderWidth + (posEnd.getRow() + 0.5f) * cellSize));
            // Only current bridge values 1 and 2 are drawn. Any other value leaves the bridge
            // undrawn.
            if (bridge == 1)
            {
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.STROKE);
                // A computed width under 1px is drawn as a 1px line whose gray comes from
                // makeGrayColorLighterBySteps. That call is given the inverse of the width, 2.5 in
                // the example, plus a final argument of 180.
                if (bridgeWidth < 1.0f) {
                    // slim bridges
                    paint.setStrokeWidth(1.0f);
                    paint.setColor(GenGraphicUtils.makeGrayColorLighterBySteps(Color.BLACK, 20, 1.0f / bridgeWidth, 180));
                } else {
                    // thick bridges
                    paint.setStrokeWidth((int)bridgeWidth);
                    paint.setColor(Color.BLACK);
                }

                canvas.drawLine(ptStart.x, ptStart.y, ptEnd.x, ptEnd.y, paint);
            }
            else if (bridge == 2)
            {
                // A vertical bridge (equal x) is offset sideways and any other bridge is offset up
                // and down. The two lines are drawn at plus and minus this shift.
                PointF ptShift = ptStart.x == ptEnd.x ? new PointF(sibling, 0) : new PointF(0, sibling);
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.STROKE);
                if (bridgeWidth < 1.0f)
                {
                    // slim bridges
                    paint.setStrokeWidth(1.0f);
                    // With sibling 0 the two lines of a double bridge coincide, and a final
                    // argument of 80 instead of 180 is passed for that case.
                    paint.setColor(GenGraphicUtils.makeGrayColorLighterBySteps(Color.BLACK, 20, 1.0f / bridgeWidth, sibling == 0 ? 80 : 180));
                }
                else
                {
                    // thick bridges
                    paint.setStrokeWidth((int)bridgeWidth);
                    paint.setColor(Color.BLACK);
                }

                canvas.drawLine((int)(ptStart.x + ptShift.x), (int)(ptStart.y + ptShift.y), (int)(ptEnd.x + ptShift.x), (int)(ptEnd.y + ptShift.y), paint);
                canvas.drawLine((int)(ptStart.x - ptShift.x), (int)(ptStart.y - ptShift.y), (int)(ptEnd.x - ptShift.x), (int)(ptEnd.y - ptShift.y), paint);
            }
        }

        // rasterize islands
        Rect bounds  = new Rect();
        // Every cell is visited, but only cells with a non-null island solution are drawn.
        for (int cellIndex = 0; cellIndex < boardModel.getCellsCount(); cellIndex++) {
            Integer cellValue = boardModel.getIslandSolution(cellIndex);
            if (cellValue == null) {
                continue;
            }

            GenModelPosition pos = boardModel.getCellPosition(cellIndex);
            android.graphics.Point ptOrigin = new android.graphics.Point((int)(borderWidth + (pos.getCol() + 0.5f) * cellSize), (int)(borderWidth + (pos.getRow() + 0.5f) * cellSize));
            // Example: an 8px cell gives min(7.2, 6) = 6, so r = 3. Tiny cells are clamped to a
            // 1px circle.
            float circleSize = Math.min(0.9f * cellSize, cellSize - 2.0f);
            if (circleSize < 1.0f) {
                circleSize = 1.0f;
            }
            float r = circleSize / 2.0f;

            // Cells of 4px or less get neither the white fill nor the number, only the outline.
            if (cellSize > 4.0f) {
                // draw white background
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
                paint.setColor(Color.WHITE);
                paint.setStyle(Paint.Style.FILL);
                // The fill radius is one pixel smaller than the outline radius, so the stroke
                // drawn next covers the fill edge.
                canvas.drawCircle(ptOrigin.x, ptOrigin.y, r - 1.0f, paint);
            }

            // draw black border of the circle
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
            // The island outline is as thick as the bridges but never thinner than 1px.
            paint.setStrokeWidth(Math.max(1.0f, bridgeWidth));
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(ptOrigin.x, ptOrigin.y, r, paint);

            if (cellSize > 4.0f) {
                // draw text inside the circle
                String text = String.valueOf(cellValue.intValue());
                Paint textPaint = new Paint();
                textPaint.setTextSize(cellSize * 0.8f);
                textPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG | Paint.LINEAR_TEXT_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
                textPaint.setTextAlign(Paint.Align.LEFT);
                textPaint.setColor(Color.BLACK);
                textPaint.getTextBounds(text, 0, text.length(), bounds);
                // getTextBounds measures from the text origin, so subtracting its exact center
                // from half the cell centers the digit in the cell on both axes. The shared bounds
                // Rect is overwritten for each island.
                float tx = cellSize / 2.0f - bounds.exactCenterX();
                float ty = cellSize / 2.0f - bounds.exactCenterY();
                canvas.drawText(text, borderWidth + pos.getCol() * cellSize + tx, borderWidth + pos.getRow() * cellSize + ty, textPaint);
            }
        }
    }
}
