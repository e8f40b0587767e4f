/*
 * Shows a scrollable list of agriculture news items fetched from a web service for the language
 * picked in a spinner, and opens a tapped item's link in a WebViewFragment. Building the views
 * wires up the list, the pull-to-refresh gesture and the language spinner. Picking a language or
 * pulling to refresh calls fetchDetails, whose response comes back through onServiceResponse into
 * parseResponse. newsArrayList is the shared state: parseResponse replaces it,
 * setGalleryListAdapter redraws the count and list from it, and onRowClick reads from it by
 * position. The request body is built from languageId, which only the spinner's selection handler
 * sets.
 */
package com.velmera.swaraj.cdms.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.AgriNewsActivity;
import com.velmera.swaraj.cdms.adapters.AgriNewsListingAdapter;
import com.velmera.swaraj.cdms.adapters.LanguageSpinnerAdapter;
import com.velmera.swaraj.cdms.base.BaseFragment;
import com.velmera.swaraj.cdms.constants.Config;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.listners.WebServiceCallback;
import com.velmera.swaraj.cdms.models.AgriNewsModel;
import com.velmera.swaraj.cdms.models.InfoItemModel;
import com.velmera.swaraj.cdms.utils.Utilities;
import com.velmera.swaraj.cdms.viewcomponents.VerticalSpaceItemDecoration;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgriNewsListingFragment extends BaseFragment implements WebServiceCallback {
    private View view;
    private Utilities utils;
    private Spinner spLanguage,spCategories;
    private RecyclerView rvGallery;
    /**
     * Holds the news currently on screen. It starts empty, so the first setGalleryListAdapter call
     * shows a count of 0. parseResponse swaps in a new list rather than filling this one, so
     * adapters built earlier keep the old reference.
     */
    private ArrayList<AgriNewsModel> newsArrayList = new ArrayList<AgriNewsModel>();;
    /**
     * languageId is copied from the selected spinner item and sent as the request's LanguageId; it
     * stays null until the spinner reports a selection.
     */
    private String languageId, LANG_CODE;
    private TextView txtCount;
    private SwipeRefreshLayout swipeRefreshLayout;
    ImageView ivBack;
    TextView tvHeader;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // The inflated root is kept in view because initViews looks up every widget from it, so it
        // has to be assigned before initViews runs.
        view = inflater.inflate(R.layout.fragment_agri_news_listing, null);
        initViews();
        return view;
    }

    private void initViews() {
        // utils is set first because the later steps in this method, and every fetch, parse and
        // snackbar call, go through it.
        utils = Utilities.getInstance(getActivity());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        utils.recordScreenViews(getActivity(), "AgriNewsListingFragment", "AgricultureNews");
        tvHeader = (TextView) view.findViewById(R.id.tvNewsHeader);
        tvHeader.setText(getResources().getString(R.string.text_news));
        ivBack = (ImageView) view.findViewById(R.id.ivNewsBack);
        txtCount = (TextView) view.findViewById(R.id.txtCount);
        spLanguage = (Spinner) view.findViewById(R.id.spLanguage);
        spCategories = (Spinner) view.findViewById(R.id.spCategories);
        rvGallery = (RecyclerView) view.findViewById(R.id.rvGallery);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        LinearLayoutManager mlayoutmanager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvGallery.setLayoutManager(mlayoutmanager);
        rvGallery.setItemAnimator(new DefaultItemAnimator());
        VerticalSpaceItemDecoration itemdecoration = new VerticalSpaceItemDecoration(40);
        rvGallery.addItemDecoration(itemdecoration);
        // An adapter over the still-empty list is attached before the language spinner is set up,
        // so the list and the count text exist before any response can arrive.
        setGalleryListAdapter();
        setSwipeRefreshView();
        setLanguageSpinnerAdapter();
        // Back navigation casts the host to AgriNewsActivity, so a tap throws ClassCastException
        // unless this fragment is shown inside that activity.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AgriNewsActivity)getActivity()).backToSalesman();
            }
        });
    }
    /**
     * Fills the language spinner and preselects the language stored in preferences under
     * LANGUAGE_CODE, which reads as "en" when nothing is stored.
     */
    private void setLanguageSpinnerAdapter() {
        final ArrayList<InfoItemModel> listLanguages = utils.getLanguagesListForAgriGuru(getContext());
        // Index 2 is used when no item's code matches the stored one. Otherwise the first match,
        // compared ignoring case, wins: if index 0 and index 3 both matched, position 0 is used
        // because the loop breaks.
        int selectedPosition = 2;
        for (int i = 0; i < listLanguages.size(); i++) {
            InfoItemModel itemModel = listLanguages.get(i);
            if (itemModel.getCode().equalsIgnoreCase(utils.getPreference(getContext(), JsonTags.LANGUAGE_CODE.name(), "en"))) {
                selectedPosition = i;
                break;
            }
        }
        LanguageSpinnerAdapter languagesSpinnerAdapter = new LanguageSpinnerAdapter(getContext(), R.id.txtItem, listLanguages);
        spLanguage.setAdapter(languagesSpinnerAdapter);
        spLanguage.setSelection(selectedPosition);
        languagesSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Each selection, including the one set just above once the spinner reports it, copies the
        // item's code and ID and starts a new fetch, so changing language reloads the list.
        spLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                InfoItemModel itemModel = listLanguages.get(position);
                LANG_CODE = itemModel.getCode();
                languageId = itemModel.getID();
                fetchDetails();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    private void setSwipeRefreshView() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The gesture's indicator is cleared before the request starts, so it does not
                // stay up while the fetch runs; the fetch reuses the last selected languageId.
                swipeRefreshLayout.setRefreshing(false);
                fetchDetails();
            }
        });
        swipeRefreshLayout.setColorSchemeResources(R.color.GREEN, R.color.THEME_BG_BLUE, R.color.ORANGE, R.color.RED);
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Posts the request only when utils reports a working connection; otherwise a snackbar is
     * shown and the current list stays as it is. onServiceResponse handles only request code 1,
     * the value passed here.
     */
    public void fetchDetails() {
        boolean isNetWorkAvailable = utils.isInternetWorking(getContext());
        if (isNetWorkAvailable) {
            utils.serviceCalls(getContext(), getResources().getString(R.string.GET_AGRICULTURE_NEWS_URL), 1, getJsonRequest(languageId), true, 1, this, getString(R.string.loaderMsg));
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
        }    
    }

    /**
     * Builds the JSON body for the news request, e.g. {"LanguageId":"3","CategoryId":"0"} for a
     * language ID of 3. CategoryId is always "0". If Langid is null, JSONObject.put drops the key,
     * so the body holds only CategoryId.
     */
    private String getJsonRequest(String Langid) {
        JSONObject reqData = new JSONObject();
        try {
            reqData.put(JsonTags.LanguageId.name(), Langid);
            reqData.put(JsonTags.CategoryId.name(),"0");

        } catch (JSONException e) {
            // A failed put is only logged; whatever keys were added so far are still returned.
            e.printStackTrace();
        }
        return reqData.toString();
    }
    @Override
    public void onServiceResponse(boolean isSuccess, String response, int requestcode) {
        // Any failed call, or an empty body for request 1, ends in the same generic snackbar and
        // leaves the list unchanged.
        if (isSuccess) {
            switch (requestcode) {
                case 1:
                    if (!TextUtils.isEmpty(response)) {
                        parseResponse(response);
                    } else {
                        utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                    }
                    break;
                default:
                    break;
            }
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
        }
    }

    /**
     * When the response's Status flag is true, the Data array is read into a new list with Gson.
     * On a false Status the server's Message is shown instead. On malformed JSON or a missing key
     * a generic error is shown. In both error cases newsArrayList keeps its previous items.
     */
    private void parseResponse(String response) {
        try {
            JSONObject jsonResponse = new JSONObject(response);
            if (jsonResponse.getBoolean(JsonTags.Status.name())) {
                JSONArray jsonArray = jsonResponse.getJSONArray(JsonTags.Data.name());
                newsArrayList = new Gson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<AgriNewsModel>>() {
                }.getType());
            } else {
                utils.showSnackBar(getActivity(), jsonResponse.getString(JsonTags.Message.name()), true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
        }
        // Runs on every path, so the list and count are redrawn even after an error, showing
        // whatever newsArrayList holds; an empty Data array gives a count of 0.
        setGalleryListAdapter();
    }
    private void setGalleryListAdapter() {
        // ITEM_COUNT is formatted with the list size, e.g. a list of 12 items passes 12 into the
        // string.
        txtCount.setText(getString(R.string.ITEM_COUNT,newsArrayList.size()));
        // A new adapter is built on every call so that it wraps the current list object, which
        // parseResponse replaces rather than mutates.
        AgriNewsListingAdapter newsListingAdapter = new AgriNewsListingAdapter(newsArrayList);
        rvGallery.setAdapter(newsListingAdapter);
    }

    /**
     * Opens the tapped item's link in a WebViewFragment inside mainContainer and logs an
     * Agriculture_News analytics event with the item's title, description and link. Items whose
     * link is null or empty do nothing; position must be a valid index into newsArrayList.
     */
    public void onRowClick(int position) {
        if (!TextUtils.isEmpty(newsArrayList.get(position).getUrlLink())) {
            Fragment fragment;
            fragment = new WebViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString(Extras.URL.name(), newsArrayList.get(position).getUrlLink());
            bundle.putString(Extras.TITLE.name(), getString(R.string.agriculture_news));
            fragment.setArguments(bundle);
            replaceFragment(R.id.mainContainer, fragment, "WebViewFragment", true);
            Bundle params = new Bundle();
            params.putString("news_title",newsArrayList.get(position).getTitle());
            params.putString("news_description",newsArrayList.get(position).getDescription());
            params.putString("news_link",newsArrayList.get(position).getUrlLink());
            // requireActivity throws if the fragment is no longer attached, and the cast requires
            // an AppCompatActivity host.
            Config.getInstance((AppCompatActivity)requireActivity()).logFirebaseEvent("Agriculture_News",params);
        }
    }
}
