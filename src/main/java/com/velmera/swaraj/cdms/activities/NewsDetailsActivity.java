/*
 * Shows one news item, received as the intent extra "object", by filling title, time and
 * description views in a layout that is then placed in the base screen's middle area.
 */
package com.velmera.swaraj.cdms.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.objects.NewsDO;

import java.util.ArrayList;

/**
 * <h1>NewsDetailsActivity </h1>
 * <p>
 * NewsDetailsActivity to display details of a News .
 *
 *
 */

public class NewsDetailsActivity extends BaseActivity {
    private LinearLayout llNewsDetail;
    private TextView tvTitle, tvTime, tvDesc;
    private NewsDO newsDO;

    private ArrayList<NewsDO> arrNewsDos;

    private ListView lvNews;

    @Override
    public void initialize() {

        // Uses the arrow header with its own title instead of the main header, and disables the
        // drawer so this detail screen is reached only by navigation.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_newsdetails));
        setDrawerEnabled(false);

        llNewsDetail = (LinearLayout) inflater.inflate(R.layout.activity_news_details, null);
        tvTitle = llNewsDetail.findViewById(R.id.tvTitle);
        tvTime = llNewsDetail.findViewById(R.id.tvTime);
        tvDesc = llNewsDetail.findViewById(R.id.tvDesc);

        // Without the "object" extra, the three text views keep whatever the layout defines.
        if (getIntent().hasExtra("object")) {
            newsDO = (NewsDO) getIntent().getExtras().get("object");
            tvTitle.setText(newsDO.Title);
            tvTime.setText(newsDO.Time);
            tvDesc.setText(newsDO.Desc);
        }

        // Added last, so the views are already filled when they appear.
        llBaseMiddle.addView(llNewsDetail);

    }

}
