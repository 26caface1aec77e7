package com.misano.comic.ui.utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public class MyShape {

    /**
     * A rounded background of the given colour, such as "#80000000".
     */
    public static GradientDrawable setMyshape(int radius, String color) {
        GradientDrawable drawable = new GradientDrawable();
        // The radius is in pixels and rounds all four corners alike.
        drawable.setCornerRadius(radius);
        // parseColor throws IllegalArgumentException for text it cannot read, such as a colour
        // without its #.
        drawable.setColor(Color.parseColor(color));
        return drawable;
    }
}
