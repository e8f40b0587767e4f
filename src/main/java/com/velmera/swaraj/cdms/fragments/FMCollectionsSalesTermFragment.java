/*
 * Lists one of two record sets held by the host FMCollectionActivity, chosen by the integer "from"
 * argument: 1 takes delivery records and 2 takes invoiced records. onCreateView reads the argument
 * and then posts the list setup to the UI thread. That setup shows a no-data message for a null or
 * empty set, or builds an FMSaleCollectionAdapter and a count header for a non-empty one. Text
 * typed in the search box goes to that adapter's filter, onFilterChange rewrites the header with a
 * new count, and the cross icon empties the search box.
 */
package com.velmera.swaraj.cdms.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.FMCollectionActivity;
import com.velmera.swaraj.cdms.adapters.CollectionSalesAdapter;
import com.velmera.swaraj.cdms.adapters.FMSaleCollectionAdapter;
import com.velmera.swaraj.cdms.objects.LeadsDO;

import java.util.ArrayList;

/**
 * Fragment showing delivery records or invoiced records, depending on the "from" argument.
 */
public class FMCollectionsSalesTermFragment extends Fragment implements View.OnClickListener {

    private ArrayList<LeadsDO> arrSearchFollowUps = new ArrayList<>();
    private ArrayList<LeadsDO> arrInvoices;
    private ArrayList<LeadsDO> arrInvInvoices;
    private ListView lvVehiclesList;
    private TextView tvNodata;
    private CollectionSalesAdapter adapter;
    FMSaleCollectionAdapter collectionSalesAdapter;
    /**
     * Selects the record set: 1 for delivery, 2 for invoiced. With any other value, including the
     * default 0, neither branch of the setup runs and no adapter is set.
     */
    private int mFrom;
    private LinearLayout llSearch;
    private EditText etSearch;
    private ImageView ivCross;
    TextView txtStatusHeader;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.manager_collections_salesterm, container, false);

        lvVehiclesList = (ListView) view.findViewById(R.id.lvVehiclesList);
        tvNodata = (TextView) view.findViewById(R.id.tvNodata);
        txtStatusHeader = (TextView) view.findViewById(R.id.txtStatusHeader);
        etSearch = (EditText) view.findViewById(R.id.etSearch);
        ivCross = (ImageView) view.findViewById(R.id.ivCross);

        llSearch = (LinearLayout) view.findViewById(R.id.llSearch);
        llSearch.setVisibility(View.VISIBLE);

        try {
            // getInt returns 0 when the key is absent. A null arguments bundle throws here and is
            // caught, leaving mFrom at 0 on a fresh instance.
            mFrom = getArguments().getInt("from");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs before the text watcher is attached below, so this initial clearing does not reach
        // any filter.
        clearText();
        ivCross.setOnClickListener(this);

        // The background thread only hands a Runnable to runOnUiThread, so reading the activity's
        // lists and touching the views all happen on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (mFrom == 1) {
                                                        // The cast requires the host activity to be an
                                                        // FMCollectionActivity, and the list is read from it
                                                        // rather than from arguments.
                                                        arrInvoices = ((FMCollectionActivity) getActivity()).getDeliveryRecords();
                                                        if (arrInvoices == null || arrInvoices.size() <= 0) {
                                                            lvVehiclesList.setVisibility(View.GONE);
                                                            txtStatusHeader.setVisibility(View.GONE);
                                                            tvNodata.setVisibility(View.VISIBLE);
                                                            tvNodata.setText(getResources().getString(R.string.text_no_data));
                                                        } else {
                                                            lvVehiclesList.setVisibility(View.VISIBLE);
                                                            tvNodata.setVisibility(View.GONE);
                                                            txtStatusHeader.setVisibility(View.VISIBLE);
                                                            // A non-null collectionSalesAdapter is what lets the
                                                            // search watcher filter. On the empty branch it
                                                            // stays null, so typing has no effect.
                                                            collectionSalesAdapter = new FMSaleCollectionAdapter(getActivity(), arrInvoices,mFrom);
                                                            lvVehiclesList.setAdapter(collectionSalesAdapter);

                                                            // The header starts with the full set size, e.g. 12
                                                            // delivery records gives COUNT_DELIVERY formatted
                                                            // with 12.
                                                            updateCount(arrInvoices.size());
                                                        }
                                                    } else if (mFrom == 2) {
                                                        arrInvInvoices = ((FMCollectionActivity) getActivity()).getInvoicedRecords();
                                                        if (arrInvInvoices == null || arrInvInvoices.size() <= 0) {
                                                            lvVehiclesList.setVisibility(View.GONE);
                                                            txtStatusHeader.setVisibility(View.GONE);
                                                            tvNodata.setVisibility(View.VISIBLE);
                                                            tvNodata.setText(getResources().getString(R.string.text_no_data));
                                                        } else {
                                                            lvVehiclesList.setVisibility(View.VISIBLE);
                                                            txtStatusHeader.setVisibility(View.VISIBLE);
                                                            tvNodata.setVisibility(View.GONE);
                                                            collectionSalesAdapter = new FMSaleCollectionAdapter(getActivity(), arrInvInvoices,mFrom);
                                                            lvVehiclesList.setAdapter(collectionSalesAdapter);

                                                            updateCount(arrInvInvoices.size());
                                                        }
                                                    }
                                                }
                                            }

                );
            }
        }).

                start();

        // Every text change sends the whole current text to the adapter's filter, not just the
        // typed characters.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (collectionSalesAdapter != null) {
                    collectionSalesAdapter.getFilter().filter(s.toString());
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;
    }

    /**
     * Once the watcher is attached, as when the cross icon calls this, the emptied text reaches
     * onTextChanged and is passed to the adapter's filter as an empty string.
     */
    public void clearText() {
        etSearch.getText().clear();
        etSearch.setText("");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivCross) {
            clearText();
        }
    }

    /**
     * Public entry point that refreshes the header with a count supplied by the caller, such as
     * the number of rows left after filtering.
     */
    public void onFilterChange(int jobcount) {
        updateCount(jobcount);
    }

    private void updateCount(int jobcount) {
        // Guards against a call before onCreateView has bound the header view.
        if (txtStatusHeader != null){
            // Any mFrom other than 1, including 0, uses the invoice wording, e.g. mFrom 2 with
            // count 5 gives COUNT_INVOICES formatted with 5.
            if (mFrom == 1) {

                txtStatusHeader.setText(getResources().getString(R.string.COUNT_DELIVERY,jobcount));
            }else{
                txtStatusHeader.setText(getResources().getString(R.string.COUNT_INVOICES,jobcount));
            }
        }

    }
}
