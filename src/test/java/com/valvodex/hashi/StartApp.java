/*
 * Builds the library activity under fixed screen qualifiers and walks two levels down from the
 * content view to the list of volumes. It prints the text of every second child of that list, then
 * draws the laid-out decor view into a bitmap and saves it as a PNG.
 */
package com.valvodex.hashi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvodex.generic.GenLibraryActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start (not part of the test run): the host creates the app from the manifest, opens the
 * launcher, prints what the library lists and writes a screenshot to target/library.png.
 * Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        GenLibraryActivity library = Robolectric.setupActivity(GenLibraryActivity.class);
        // Assumes the list is the first child of the first child of the content view; any other
        // layout makes these casts fail.
        ViewGroup list = (ViewGroup) ((ViewGroup) library.findViewById(android.R.id.content)).getChildAt(0);
        list = (ViewGroup) list.getChildAt(0);
        // Only even positions are read and cast to TextView, so the odd children are never
        // touched.
        for (int i = 0; i < list.getChildCount(); i += 2) {
            System.out.println(((TextView) list.getChildAt(i)).getText());
        }
        View root = library.getWindow().getDecorView();
        // The decor view already has its size here because setupActivity laid it out for the 360
        // by 640 dp screen at xhdpi.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory, and the target folder must already exist
        // or the stream cannot be opened.
        try (FileOutputStream out = new FileOutputStream("target/library.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/library.png");
    }
}
