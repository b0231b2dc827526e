/*
 * Loads a font from the assets and writes it into a static Typeface field by reflection, so later
 * reads of that field get it; views that already hold the old typeface keep it.
 */
package com.lanteto.abraj.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Replaces one of the platform's default typefaces, so every view that uses it draws the app's font.
 */
public class FontLoader {

    public static final String TAG = FontLoader.class.getSimpleName();

    /**
     * typefaceFieldName names a static Typeface field, such as "SERIF"; assetPath is the font file
     * under the assets folder.
     */
    public static void setDefaultFont(Context context, String typefaceFieldName, String assetPath) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
        try {
            Field field = Typeface.class.getDeclaredField(typefaceFieldName);
            field.setAccessible(true);
            // The field is static, so the target object is null; if it is missing or access fails,
            // the error is logged and the default stays.
            field.set(null, typeface);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Log.e(TAG, "Can't replace the typeface " + typefaceFieldName, e);
        }
    }
}
