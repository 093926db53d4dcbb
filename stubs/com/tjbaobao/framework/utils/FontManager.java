// Stand-in for the maker's outside library com.tjbaobao.framework, written from this project's callers.
package com.tjbaobao.framework.utils;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FontManager {
    /** Sets the typeface on a TextView; a ViewGroup gets it on every TextView inside. */
    public static void changeFont(View view, Typeface typeface) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            changeFonts((ViewGroup) view, typeface);
        }
    }

    public static void changeFonts(ViewGroup root, Typeface typeface) {
        for (int i = 0; i < root.getChildCount(); i++) {
            changeFont(root.getChildAt(i), typeface);
        }
    }
}
