package com.velmera.swaraj.cdms.utils;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * One shared Picasso instance for the news images, built on the application context. It uses the
 * platform's normal certificate checks.
 */
public class PicassoTrustAll {

    private static Picasso instance;

    public static synchronized Picasso getInstance(Context context) {
        if (instance == null) {
            instance = new Picasso.Builder(context.getApplicationContext()).build();
        }
        return instance;
    }
}
