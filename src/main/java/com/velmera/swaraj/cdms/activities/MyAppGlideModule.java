/*
 * Empty subclass of Glide's AppGlideModule that overrides nothing, so Glide keeps its default
 * configuration.
 */
package com.velmera.swaraj.cdms.activities;

import com.bumptech.glide.module.AppGlideModule;

public class MyAppGlideModule extends AppGlideModule {
}
