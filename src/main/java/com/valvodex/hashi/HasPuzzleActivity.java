/*
 * Behaves exactly like GenPuzzleActivity, as the puzzle screen the library starts.
 */
package com.valvodex.hashi;

import com.valvodex.generic.GenPuzzleActivity;

public class HasPuzzleActivity extends GenPuzzleActivity {
}
