/*
 * Shows a two-step picker: first the tractor models fetched from the server for the "type" extra,
 * then the languages of the chosen model's entries, and the chosen language opens the brochure and
 * video screen. The field pos holds the state: -1 means the model list is visible, any other value
 * is the index of the model whose languages are shown. Model clicks fill arrLanguages from that
 * model's arrFabs, and the header back button and the system back key both step from languages
 * back to models before leaving. The model list is empty until dataRetreived stores the ProductFab
 * reply in arrModels.
 */
package com.velmera.swaraj.cdms.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.LanguagesAdapter;
import com.velmera.swaraj.cdms.adapters.TractorModelsAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.objects.InstModelDO;
import com.velmera.swaraj.cdms.objects.Language;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @category This class {@link SelectTractorModelActivity} is used to display
 * tractor models and the languages available for each model's videos
 */
public class SelectTractorModelActivity extends BaseActivity implements DataListener {
    private ListView lvTractorModels, lvLanguages;

    private LinearLayout llTractors;
    /**
     * Starts empty and is replaced by the server list; model row positions index into it.
     */
    private ArrayList<InstModelDO> arrModels = new ArrayList<InstModelDO>();
    private CommonBL commonBL;
    private Preferences preferences;
    private TextView tvNodata;
    private int pos = -1;
    /**
     * Reused for every model; it is cleared and refilled on each model click and handed to the
     * language adapter.
     */
    private ArrayList<Language> arrLanguages = new ArrayList<Language>();
    private String type = "";
    private InstModelDO instModelDO;


    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_selecttractor));
        llFloatingMenu.setVisibility(View.GONE);
        ivNotification.setVisibility(View.VISIBLE);
        setDrawerEnabled(false);
        llTractors = (LinearLayout) inflater.inflate(R.layout.activity_selecttractor, null);
        lvTractorModels = (ListView) llTractors.findViewById(R.id.lvTractorModels);
        lvLanguages = (ListView) llTractors.findViewById(R.id.lvLanguages);
        tvNodata = (TextView) llTractors.findViewById(R.id.tvNodata);
        commonBL = new CommonBL(this, this);
        preferences = new Preferences(this);
        if (getIntent().hasExtra("type")) {
            type = getIntent().getStringExtra("type");
        }

        // Without a network, no request is made and the lists stay empty apart from the dialog.
        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
            boolean isWebCalled = commonBL.ProductFab(type, preferences.
                    getIntFromPreference(Preferences.DEALER_ID, 0), preferences.
                    getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.
                    getIntFromPreference(Preferences.USER_ID, 0));
            // The loader is shown only when CommonBL reports the request was started, because the
            // reply path hides it.
            if (isWebCalled) {
                showloader("Getting Models List...");
            }

        } else {
            showNoInternetDialog();
        }

        lvTractorModels.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int postion, long l) {
                pos = postion;
                instModelDO = arrModels.get(pos);
                arrLanguages.clear();
                    // One Language row is added per entry in arrFabs, in order and without
                    // removing repeats, so a language row's position equals the index of its entry
                    // in arrFabs; a model with three entries, two in the same language, shows
                    // three rows.
                    if (instModelDO.arrFabs.size()>0) {
                        for (int i = 0; i < instModelDO.arrFabs.size(); i++) {
                            Language language = new Language();
                            language.Language = instModelDO.arrFabs.get(i).Language;
                            arrLanguages.add(language);
                        }
                        if(arrLanguages!=null && arrLanguages.size()>0) {
                            lvTractorModels.setVisibility(View.GONE);
                            tvNodata.setVisibility(View.GONE);
                            tvBaseArrowTitle.setText(getResources().getString(R.string.text_sellan));
                            lvLanguages.setVisibility(View.VISIBLE);
                            // The adapter gets the value -1 as its third argument.
                            lvLanguages.setAdapter(new LanguagesAdapter(SelectTractorModelActivity.this, arrLanguages ,-1));
                        }

                    } else {
                        showCustomDialog(SelectTractorModelActivity.this,getResources().getString(R.string.text_Alert),"No Videos Available for this Model",getString(R.string.OK),"","");
                    }
            }
        });
        lvLanguages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent brochures_activity = new Intent(SelectTractorModelActivity.this, BrouchersVideosActivity.class);
                // The model at pos is sent whole, so InstModelDO must implement Serializable or
                // this cast throws ClassCastException; the language position tells the next screen
                // which arrFabs entry was chosen.
                brochures_activity.putExtra("object", (Serializable) arrModels.get(pos));
                brochures_activity.putExtra("type", type);
                brochures_activity.putExtra("pos", position);
                startActivity(brochures_activity);
            }

        });
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as onBackPressed: with languages showing it resets pos and rebuilds
                // the model list, otherwise it closes the screen.
                if(pos>-1) {
                    pos=-1;
                    lvTractorModels.setVisibility(View.VISIBLE);
                    lvLanguages.setVisibility(View.GONE);
                    tvNodata.setVisibility(View.GONE);
                    tvBaseArrowTitle.setText(getResources().getString(R.string.text_selecttractor));
                    TractorModelsAdapter modelsAdapter=new TractorModelsAdapter(SelectTractorModelActivity.this,arrModels);
                    lvTractorModels.setAdapter(modelsAdapter);
                }else{
                    finish();
                }
            }
        });

        llBaseMiddle.addView(llTractors, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void dataRetreived(Response _response) {
        // The base class handles the response first, then this screen reacts to its own request.
        super.dataRetreived(_response);
        switch (_response.method) {
            case WS_GET_PRODUCTFAB:
                if (!_response.isError) {
                    arrModels = (ArrayList<InstModelDO>) _response.data;
                    // A successful but empty list leaves the views unchanged, so neither models
                    // nor the no-data text appear.
                    if (arrModels != null && arrModels.size() > 0) {
                        lvTractorModels.setVisibility(View.VISIBLE);
                        lvLanguages.setVisibility(View.GONE);
                        tvNodata.setVisibility(View.GONE);
                        TractorModelsAdapter modelsAdapter=new TractorModelsAdapter(SelectTractorModelActivity.this,arrModels);
                        lvTractorModels.setAdapter(modelsAdapter);
                    }
                    hideloader();
                } else {
                    lvTractorModels.setVisibility(View.GONE);
                    lvLanguages.setVisibility(View.GONE);
                    tvNodata.setVisibility(View.VISIBLE);
                    hideloader();
                    // On error the response data is the message text shown in the alert.
                    String strMessage = (String) _response.data;
                    showCustomDialog(SelectTractorModelActivity.this, getResources().getString(R.string.text_Alert), strMessage, getString(R.string.OK), "", "");
                }
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Going back from the language list returns to the models instead of leaving, so a second
        // back press is needed to close the screen.
        if (pos > -1) {
            pos = -1;
            lvTractorModels.setVisibility(View.VISIBLE);
            lvLanguages.setVisibility(View.GONE);
            tvNodata.setVisibility(View.GONE);
            tvBaseArrowTitle.setText(getResources().getString(R.string.text_selecttractor));
            TractorModelsAdapter modelsAdapter = new TractorModelsAdapter(SelectTractorModelActivity.this, arrModels);
            lvTractorModels.setAdapter(modelsAdapter);
        } else {
            super.onBackPressed();
        }
    }



}
