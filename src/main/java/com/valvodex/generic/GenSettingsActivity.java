/*
 * Shows a screen titled from the Settings string resource and sets no content view; the library's
 * menu opens the subclass the app registers.
 */
package com.valvodex.generic;

import android.app.Activity;
import android.os.Bundle;

import com.valvodex.hashi.R;

/**
 * The settings screen: its title only, since the app names no setting.
 */
public class GenSettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.Settings);
    }
}
