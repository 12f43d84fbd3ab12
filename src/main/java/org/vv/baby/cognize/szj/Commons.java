package org.vv.baby.cognize.szj;

import android.graphics.Typeface;

/**
 * App-wide settings.
 */
public class Commons {
    /**
     * Typeface of the outline in StrokeSpellTextView; the app ships no font, so it is the default one.
     */
    public static Typeface kt = Typeface.DEFAULT;
    /**
     * Whether res/raw/py is AES encrypted; it ships as plain UTF-8 text.
     */
    public static boolean encrypt = false;
}
