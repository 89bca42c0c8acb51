package com.wellaren.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import thalles.org.gerador.de.nickname.R;

/**
 * The app's theme, read from its settings.
 */
public class ThemeManager {
    public final Theme theme = new Theme();

    public ThemeManager(Context context) {
        theme.PrimaryBgColor = context.getString(R.string.primary_bg_color);
        theme.ActionBarBgColor = context.getString(R.string.action_bar_bg_color);
    }

    /** Paints the activity's action bar in ActionBarBgColor. */
    public void colorActionBar(Activity activity) {
        activity.getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(theme.ActionBarBgColor)));
    }

    public static class Theme {
        /** DARK picks the dark layouts; anything else the light ones. */
        public String PrimaryBgColor;
        /** The action bar's colour, as Color.parseColor reads it. */
        public String ActionBarBgColor;
    }
}
