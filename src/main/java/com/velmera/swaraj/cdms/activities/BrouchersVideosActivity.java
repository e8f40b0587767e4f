/*
 * Shows a single brochure or video entry, taken from the model object passed in the launching
 * intent. The intent may carry a model object, a type flag and a position, and each is read only
 * when present. The entry at that position in the model's list goes into a one-item list for
 * Brochures_Videos_Adapter. When the model is missing or its list is empty, a no-data message
 * replaces the list.
 */
package com.velmera.swaraj.cdms.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.Brochures_Videos_Adapter;
import com.velmera.swaraj.cdms.objects.FabDo;
import com.velmera.swaraj.cdms.objects.InstModelDO;

import java.util.ArrayList;

public class BrouchersVideosActivity extends BaseActivity {
    private LinearLayout llTractors;
    private ListView lvTractorModels;
    private InstModelDO instModelDO;
    private TextView tvNoData;
    private String type = "";
    private ArrayList<FabDo> arrFabs = new ArrayList<>();
    private int pos = 0;
    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        ivNotification.setVisibility(View.VISIBLE);

        llTractors = (LinearLayout) inflater.inflate(R.layout.activity_selecttractor, null);
        lvTractorModels = (ListView) llTractors.findViewById(R.id.lvTractorModels);
        tvNoData = (TextView) llTractors.findViewById(R.id.tvNodata);
        if (getIntent().hasExtra("object")) {
            instModelDO = (InstModelDO) getIntent().getExtras().get("object");
        }
        if (getIntent().hasExtra("type")) {
            type = getIntent().getStringExtra("type");
        }
        // A type of "b" in any case gives the brochures title. Any other value, including the
        // default empty string, gives the videos title.
        tvBaseArrowTitle.setText(type.equalsIgnoreCase("b") ? getResources().getString(R.string.text_brochures) : getResources().getString(R.string.text_videos));
        if (getIntent().hasExtra("pos")) {
            pos = getIntent().getIntExtra("pos", 0);
        }
        // The loop copies only the element whose index equals pos and then stops. For example, pos
        // 2 on a list of five yields a one-item list holding element 2. The same type is passed to
        // the adapter.
        if(instModelDO != null && instModelDO.arrFabs.size() >0) {
            for(int i=0;i<instModelDO.arrFabs.size();i++){
                if(i==pos) {
                    arrFabs.add(instModelDO.arrFabs.get(i));
                    break;
                }
            }
            if(arrFabs.size() >0) {
                lvTractorModels.setVisibility(View.VISIBLE);
                tvNoData.setVisibility(View.GONE);
                lvTractorModels.setAdapter(new Brochures_Videos_Adapter(this, arrFabs, type));
            }
        }else{
            lvTractorModels.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        }
        llBaseMiddle.addView(llTractors, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

    }
}
