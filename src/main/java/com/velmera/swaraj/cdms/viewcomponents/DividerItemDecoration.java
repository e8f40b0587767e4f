package com.velmera.swaraj.cdms.viewcomponents;

import android.content.Context;

/**
 * Draws the theme's list divider between RecyclerView rows. orientation is
 * LinearLayoutManager.VERTICAL (1) or HORIZONTAL (0).
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
