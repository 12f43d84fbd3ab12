/*
 * Stand-in for the maker's ad banner library (an ad service, not rebuilt here): it shows no ad.
 */
package org.vv.business;

import android.app.Activity;

public class GDTBanner {
    public GDTBanner(Activity activity) {
    }
}
