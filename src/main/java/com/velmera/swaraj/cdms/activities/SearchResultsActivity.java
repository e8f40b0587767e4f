/*
 * Lets the user type a keyword and shows matching records in one list, either prospects found in
 * the local store or service job cards fetched from the server. The "From" extra read in
 * initialize decides the mode: performSearch searches locally at once when it is empty, and
 * otherwise starts a CommonBL request whose answer returns through dataRetreived. Tapping a job
 * card row leads to getServicejobCardById, whose reply opens the job card screen and closes this
 * one. The list, the no-data text and the loader are switched together in every branch so only one
 * of list or message is visible.
 */
package com.velmera.swaraj.cdms.activities;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.SearchAdapter;
import com.velmera.swaraj.cdms.adapters.SearchLocalAdapter;
import com.velmera.swaraj.cdms.adapters.ServiceJobCardsAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.objects.SearchDo;
import com.velmera.swaraj.cdms.objects.ServiceJobCardModel;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.util.ArrayList;

/**
 * @category This class {@link SearchResultsActivity} is used to search a keyword
 * and show the matching prospects or service job cards
 */
public class SearchResultsActivity extends BaseActivity implements DataListener, View.OnClickListener {
    /**
     * Holds the latest job card listing from the server; it is replaced on each successful listing
     * reply.
     */
    public ArrayList<ServiceJobCardModel> arrJobcards;
    private EditText etSearch;
    private TextView tvNoData;
    private LinearLayout llSearch;
    private ImageView ivBack;
    private ListView lvSearchResults;
    private ArrayList<LeadsDO> arrProspects;
    private SearchDo searchDo;
    /**
     * An empty value means local prospect search; any non-empty "From" extra switches
     * performSearch to the server job card search.
     */
    private String strFrom = "";
    private CommonBL commonBL;
    private Preferences preferences;
    private ArrayList<ServiceJobCardModel> selectedJobCard;


    @Override
    public void initialize() {

        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_asngdleads));
        llFloatingMenu.setVisibility(View.GONE);
        // Inflated with a null root, so the match-parent layout params are supplied only when the
        // view is added to llBaseMiddle at the end of initialize.
        llSearch = (LinearLayout) inflater.inflate(R.layout.activity_searchresults, null);
        lvSearchResults = (ListView) llSearch.findViewById(R.id.lvSearchResults);
        etSearch = (EditText) llSearch.findViewById(R.id.etSearch);
        tvNoData = (TextView) llSearch.findViewById(R.id.tvNoData);
        ivBack = (ImageView) llSearch.findViewById(R.id.ivBack);
        etSearch.requestFocus();
        commonBL = new CommonBL(this, this);
        preferences = new Preferences(this);
        ivBack.setOnClickListener(this);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The length is checked before trimming, so text of only spaces passes here
                    // and is searched as an empty string.
                    if (etSearch.length() > 0) {
                        performSearch(etSearch.getText().toString().trim().toLowerCase());
                        return true;
                    } else {
                        showCustomDialog(SearchResultsActivity.this,
                                getString(R.string.ALERT), "Invalid input data.",
                                getString(R.string.OK), "", "");
                    }
                }
                // Returning false for other IME actions, and after the invalid input dialog,
                // leaves the editor's default handling in place.
                return false;
            }
        });

        etSearch.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A tap on the right compound drawable clears the search text
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of the compound drawables is the right one; a release at or beyond
                    // its left edge counts as a tap on it.
                    if (event.getRawX() >= (etSearch.getRight() - etSearch.getCompoundDrawables()[2].getBounds().width())) {
                        etSearch.setText("");
                        return true;
                    }
                }
                // Touches that do not hit the drawable are not consumed, so the field still gets
                // focus and cursor placement.
                return false;
            }
        });

        if (getIntent().hasExtra("From")) {
            strFrom = getIntent().getStringExtra("From");
        }


        llBaseMiddle.addView(llSearch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Receives text that is already trimmed and lower-cased by the editor listener.
     */
    private void performSearch(String strSearchText) {

        if (!strFrom.equalsIgnoreCase("")) {

            // The boolean tells whether the request was started; only then is the loader shown,
            // since dataRetreived hides it when the listing arrives. Missing preference ids are
            // sent as 0.
            if (commonBL.getServiceJobCardsListing(strSearchText, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                showloader("Getting JobCards ...");
            } else {
                showNoInternetDialog();
            }


        } else {

            SalesManagerDA salesManagerDA = new SalesManagerDA();
            // The local lookup runs synchronously on this thread and its result is shown
            // immediately, without a loader.
            arrProspects = salesManagerDA.getAllSearchLeads(strSearchText);
            if (arrProspects != null && arrProspects.size() > 0) {
                lvSearchResults.setVisibility(View.VISIBLE);
                tvNoData.setVisibility(View.GONE);
                SearchLocalAdapter adapter = new SearchLocalAdapter(SearchResultsActivity.this, arrProspects);
                lvSearchResults.setAdapter(adapter);

            } else {
                lvSearchResults.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void dataRetreived(Response _response) {
        switch (_response.method) {
            case WS_SEARCH:

                // A successful reply with no prospects or a null payload falls through to the
                // no-data view.
                if (!_response.isError) {
                    hideloader();
                    searchDo = (SearchDo) _response.data;
                    if (searchDo != null && searchDo.arrProspects.size() > 0) {
                        lvSearchResults.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);
                        SearchAdapter adapter = new SearchAdapter(this, searchDo.arrProspects);
                        lvSearchResults.setAdapter(adapter);
                    } else {
                        hideloader();
                        lvSearchResults.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                    }

                } else {
                    hideloader();
                    lvSearchResults.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                    // On error the response data carries the message text to show.
                    String strError = (String) _response.data;
                    showCustomDialog(SearchResultsActivity.this,
                            getString(R.string.ALERT), strError,
                            getString(R.string.OK), "", "");
                }
                break;
            case WS_GET_SERVICEJOBCARDS_LISTING:
                if (!_response.isError) {
                    tvNoData.setVisibility(View.GONE);
                    lvSearchResults.setVisibility(View.VISIBLE);
                    arrJobcards = (ArrayList<ServiceJobCardModel>) _response.data;
                    // The adapter is created with the mode value 4.
                    lvSearchResults.setAdapter(new ServiceJobCardsAdapter(SearchResultsActivity.this, arrJobcards, 4));
                    hideloader();
                } else {
                    tvNoData.setVisibility(View.VISIBLE);
                    lvSearchResults.setVisibility(View.GONE);
                    hideloader();
                }
                break;
            case WS_GET_SERVICEJOBCARDS_BYID:
                if (!_response.isError) {
                    selectedJobCard = new ArrayList<ServiceJobCardModel>();
                    selectedJobCard = (ArrayList<ServiceJobCardModel>) _response.data;
                    Intent intent = new Intent(SearchResultsActivity.this, ServiceJobCard_NewActivity.class);
                    intent.putExtra(Extras.JOB_CARD_TYPE.name(), "C");
                    // Only the first card of the reply is passed on, marked with job card type
                    // "C".
                    intent.putExtra(Extras.JOB_CARD.name(), selectedJobCard.get(0));
                    startActivity(intent);
                    // Finishing here means returning from the job card screen skips this search
                    // screen.
                    finish();
                    hideloader();
                }else{
                    hideloader();
                }

                break;
        }
    }

    /**
     * Unlike performSearch, this checks connectivity first and shows the loader whether or not the
     * request reports that it started.
     */
    public void getServicejobCardById(Long serviceid, boolean topendingItem) {
        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
            // The id passes through its decimal string into an int, so a value above
            // Integer.MAX_VALUE throws NumberFormatException here.
            commonBL.getServiceJobCardById("", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0), Integer.parseInt(String.valueOf(serviceid)));
            showloader(getString(R.string.MSG_GETTING_JOBCARDS_DETAILS));
        } else {
            showNoInternetDialog();
        }
    }


    @Override
    public void onClick(View view) {
        // Only the back arrow is registered with this listener.
        if (view.getId() == R.id.ivBack) {
            finish();
        }

    }
}
