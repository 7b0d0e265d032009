/*
 * Base class the concrete app extends. onCreate stores this instance as the static context that
 * other classes reach through getAppContext, then appInitialize picks the registered puzzle and
 * settings activity classes and opens the volume store. A subclass must have put entries in
 * concreteClasses by the time appInitialize reads them. It also supplies the bundled volumes,
 * puzzle progress and board bitmaps through the abstract methods.
 */
package com.valvodex.generic;

import android.app.Application;
import android.graphics.Bitmap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.xml.sax.SAXException;

/**
 * Base of a puzzle app: keeps the app context, takes the concrete activity classes that the app
 * registers, opens the stored volumes and seeds the bundled ones.
 */
public abstract class GenericApplication extends Application {

    private static GenericApplication appContext;

    /** Concrete classes by the name of the generic class they stand for. */
    protected HashMap<String, Class<?>> concreteClasses = new HashMap<String, Class<?>>();
    protected int builtinVolumesCount;
    private Class<?> puzzleActivityClass;
    private Class<?> settingsActivityClass;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that anything appInitialize reaches through getAppContext sees this
        // instance.
        appContext = this;
        appInitialize();
    }

    public static GenericApplication getAppContext() {
        return appContext;
    }

    protected void appInitialize() {
        // Keys are the generic class names; if a class has no entry, its getter returns null.
        puzzleActivityClass = concreteClasses.get(GenPuzzleActivity.class.getName());
        settingsActivityClass = concreteClasses.get(GenSettingsActivity.class.getName());
        // A manager left from an earlier call has its database closed before the new one is made.
        if (GenVolumesManager.sharedManager != null) {
            GenVolumesManager.sharedManager.getFamily().close();
        }
        // Creating the manager loads all stored volumes, so builtinVolumes sees what is already
        // saved.
        GenVolumesManager.sharedManager = new GenVolumesManager(this);
        try {
            builtinVolumes();
        } catch (Exception e) {
            // A failure while seeding is logged, and start-up continues with whatever volumes were
            // already stored.
            Log.i("builtin volumes failed: %s", e);
        }
    }

    /**
     * Gives each volume its position in the list as order, and stores it.
     */
    protected void orderBuiltinVolumes(ArrayList<GenVolumesManager.Volume> vols) {
        // Order follows list position, so the third volume gets 2. Each volume is written
        // separately, so a failure partway leaves the earlier ones stored.
        for (int i = 0; i < vols.size(); i++) {
            vols.get(i).setOrder(i);
            GenVolumesManager.getSharedManager().getFamily().updateVolume(vols.get(i));
        }
    }

    public Class<?> getPuzzleActivityClass() {
        return puzzleActivityClass;
    }

    public Class<?> getSettingsActivityClass() {
        return settingsActivityClass;
    }

    protected abstract void builtinVolumes() throws ParserConfigurationException, IOException, SAXException, XPathExpressionException;

    /**
     * Gives one puzzle's progress; Volume.calculateProgress averages these over a volume.
     */
    public abstract float calculatePuzzleProgress(String xmlTmpl, String xmlData);

    /** Small and large board bitmaps of a puzzle; both null when its XML cannot be parsed. */
    public abstract Bitmap[] generatePuzzleThumbnails(String xmlTmpl, String xmlData);
}
