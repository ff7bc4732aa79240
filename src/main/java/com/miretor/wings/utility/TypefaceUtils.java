/*
 * Loads font files from the app's assets and applies them to text views. Each loaded Typeface is
 * cached by its asset path, so later calls reuse it. Every method that applies a font goes through
 * loadTypeface, using the context of the view it is given.
 */
package com.miretor.wings.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class TypefaceUtils {

    /**
     * Keyed by asset path; entries are added on first load and never removed, and the map is not
     * synchronized.
     */
    private static final Map fontCache = new HashMap(1);

    public static Typeface loadTypeface(final String assetPath, final Context context) {
        Typeface typeface = (Typeface)fontCache.get(assetPath);
        // On a cache miss the font is created from the context's assets and stored, so only the
        // first call per path reads the asset.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            fontCache.put(assetPath, typeface);
        }
        return typeface;
    }

    public static void applyTypeface(final String assetPath, final TextView... views) {
        // A null or empty argument list does nothing.
        if (views != null && views.length != 0) {
            // Only the first view's context is used to load the font; every view then gets that
            // same Typeface.
            Typeface typeface = getTypeface(assetPath, views[0]);
            for (TextView view : views) {
                view.setTypeface(typeface);
            }
        }
    }

    public static Typeface getTypeface(final String assetPath, View view) {
        return loadTypeface(assetPath, view.getContext());
    }

    public static TextView setTypeface(final String assetPath, TextView view) {
        // A null view is returned as is, without loading any font.
        if (view != null) {
            view.setTypeface(getTypeface(assetPath, view));
        }
        return view;
    }

}
