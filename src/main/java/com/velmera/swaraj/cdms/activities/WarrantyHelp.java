/*
 * Lists warranty help entries, one per language, fetched from a web service, and opens
 * WarrantyHelpDetailActivity with the tapped entry's PDF and video URLs. initialize starts a
 * DataRetreiver AsyncTask: it fetches raw JSON in the background, then parses it on the UI thread
 * into warrantyHelpDOS. That list is shared with the adapter and the item click handler.
 * dataRetreived separately handles a WS_GET_WARRANTY_HELP response, taking its data as the list or
 * showing its error text.
 */
package com.velmera.swaraj.cdms.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.WarrantyAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.objects.InstModelDO;
import com.velmera.swaraj.cdms.objects.Language;
import com.velmera.swaraj.cdms.objects.WarrantyHelpDO;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.webaccess.HttpRequst;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.velmera.swaraj.cdms.webaccess.ServiceMethods;
import com.velmera.swaraj.cdms.webaccess.ServiceURLs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WarrantyHelp extends BaseActivity implements DataListener {
    private LinearLayout llWarranty;
    private TextView tvNodata;
    private ListView lvLanguages;
    private CommonBL commonBL;
    private Preferences preferences;
    private String type = "";
    private ArrayList<InstModelDO> arrModels = new ArrayList<>();
    private InstModelDO instModelDO;
    private int pos = -1;
    private ArrayList<Language> arrLanguages = new ArrayList<>();
    /**
     * Shared by the task, the adapter and the click handler; click positions index straight into
     * this list, so it must stay in the adapter's order.
     */
    ArrayList<WarrantyHelpDO> warrantyHelpDOS;
    WarrantyAdapter adapter;
    /**
     * Raw JSON written in doInBackground and read in onPostExecute, then overwritten with the
     * "Text" field during parsing. It stays "" when the device is offline.
     */
    String response = "";

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_sellan));
        llFloatingMenu.setVisibility(View.GONE);
        ivNotification.setVisibility(View.GONE);
        // Created before the task starts, so onPostExecute can add to it without a null check.
        warrantyHelpDOS = new ArrayList<>();
        setDrawerEnabled(false);
        llWarranty = (LinearLayout) inflater.inflate(R.layout.activity_warranty_help, null);
        lvLanguages = (ListView) llWarranty.findViewById(R.id.lvLanguages);
        tvNodata = (TextView) llWarranty.findViewById(R.id.tvNodata);

        commonBL = new CommonBL(WarrantyHelp.this, WarrantyHelp.this);
        preferences = new Preferences(WarrantyHelp.this);

        DataRetreiver dataRetreiver = new DataRetreiver();
        dataRetreiver.execute();
        lvLanguages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Clears every flag and then sets only the tapped row's flag, so at most one entry
                // is selected. The adapter gets the updated list before the detail screen opens.
                for (WarrantyHelpDO warrantyHelpDO : warrantyHelpDOS) {
                    warrantyHelpDO.setSelect(false);
                }
                warrantyHelpDOS.get(i).setSelect(true);
                adapter.changeDataList(warrantyHelpDOS);
                Intent intent = new Intent(WarrantyHelp.this, WarrantyHelpDetailActivity.class);
                intent.putExtra("PDFUrl", warrantyHelpDOS.get(i).getPdfURL());
                intent.putExtra("VideoUrl", warrantyHelpDOS.get(i).getVideoURL());
                startActivity(intent);
            }
        });
        llBaseMiddle.addView(llWarranty, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void dataRetreived(Response response) {
        // Base handling runs first; responses for other methods fall through the switch untouched.
        super.dataRetreived(response);
        switch (response.method) {
            case WS_GET_WARRANTY_HELP:
                if (!response.isError) {
                    // Replaces the list wholesale with the response data, whatever the task added
                    // earlier.
                    warrantyHelpDOS = (ArrayList<WarrantyHelpDO>) response.data;
                    if (arrModels != null && arrModels.size() > 0) {
                        adapter = new WarrantyAdapter(WarrantyHelp.this, warrantyHelpDOS);
                        lvLanguages.setAdapter(adapter);
                    }
                    hideloader();
                } else {
                    hideloader();
                    showCustomDialog(WarrantyHelp.this, getResources().getString(R.string.text_Alert), (String) response.data,
                            getString(R.string.OK), "", "");
                }

                break;

        }
    }

    class DataRetreiver extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Offline shows the no-internet dialog and skips the loader. doInBackground checks
            // again and skips the request, leaving response "".
            if (!NetworkUtility.isNetworkConnectionAvailable(WarrantyHelp.this)) {
                showNoInternetDialog();
            } else {
                showloader(getString(R.string.LOADER_MSG_GETTING_LIST));
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (NetworkUtility.isNetworkConnectionAvailable(WarrantyHelp.this)) {
                String URL = ServiceURLs.getRequestedURL(WarrantyHelp.this, ServiceMethods.WS_GET_WARRANTY_HELP);
                response = HttpRequst.getInsatnce().getJsonRegisterResponse(URL, "");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The loader is hidden before parsing, whether or not the request ran.
            hideloader();

            try {
                // An empty or non-JSON response throws JSONException here. It is caught below, so
                // the list stays empty and the no-data text appears.
                JSONObject jsonObject1 = new JSONObject(response);
                String Type = jsonObject1.getString("Type");
                // Only a Type starting with "$200" is parsed. "Text" holds a JSON array encoded as
                // a string, so it is parsed a second time. For example, Type "$200" with Text
                // "[{…},{…}]" yields two entries.
                if (Type.startsWith("$200")) {
                    response = jsonObject1.getString("Text");
                    JSONArray itemObjects = new JSONArray(response);
                    // getString and getInt throw on a missing key, which ends the loop; entries
                    // added before that stay in the list and are still shown.
                    for (int j = 0; j < itemObjects.length(); j++) {
                        JSONObject jsonObject = itemObjects.getJSONObject(j);
                        WarrantyHelpDO warrantyHelpDO = new WarrantyHelpDO();
                        warrantyHelpDO.setSelect(false);
                        warrantyHelpDO.setVideoURL(jsonObject.getString("VideoURL"));
                        warrantyHelpDO.setPdfURL(jsonObject.getString("PdfURL"));
                        warrantyHelpDO.setLanguage(jsonObject.getString("LanguageName"));
                        warrantyHelpDO.setLangID(jsonObject.getInt("LanguageId"));
                        warrantyHelpDOS.add(warrantyHelpDO);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


            // The adapter is set only when at least one entry was parsed. Otherwise the no-data
            // message is shown.
            if (warrantyHelpDOS != null && warrantyHelpDOS.size() > 0) {
                adapter = new WarrantyAdapter(WarrantyHelp.this, warrantyHelpDOS);
                lvLanguages.setAdapter(adapter);
            } else {
                tvNodata.setVisibility(View.VISIBLE);
            }
        }
    }
}
