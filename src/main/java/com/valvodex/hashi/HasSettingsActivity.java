/*
 * Behaves exactly like GenSettingsActivity, as the screen the library's menu opens.
 */
package com.valvodex.hashi;

import com.valvodex.generic.GenSettingsActivity;

public class HasSettingsActivity extends GenSettingsActivity {
}
