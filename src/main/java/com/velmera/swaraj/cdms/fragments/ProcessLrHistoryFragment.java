/*
 * Loads the dealer's processed LR history from the backend, lists each entry's batch number and
 * dispatch date, and opens the LR detail screen for a tapped entry. The flow matches the packing
 * slip history screen: onCreateView starts the request with ids from preferences. dataRetreived
 * then hides the loading view and shows the list, a no-data text or the error. The adapter reuses
 * the packing slip cell layout and overwrites its captions, so the same two lines read as batch
 * number and dispatched date.
 */
package com.velmera.swaraj.cdms.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.ProcessLRDetailsActivity;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.objects.PackingClaimDetailsDO;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.util.ArrayList;

public class ProcessLrHistoryFragment extends Fragment implements DataListener {
    private ListView lvDealerList;
    private TextView tvDealerListNodata;
    private EditText etSearch;
    private LinearLayout llSeachFilter,llLoading;
    private CommonBL commonBL;
    private ImageView ivCross;
    /**
     * Set only from a successful response; null before that.
     */
    private ArrayList<PackingClaimDetailsDO> arrPackingClaimDetailsDOs;
    private Preferences preferences;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.packing_lr_history, container, false);

        lvDealerList = (ListView) view.findViewById(R.id.lvDealerList);
        tvDealerListNodata= (TextView) view.findViewById(R.id.tvDealerListNodata);
        etSearch = (EditText) view.findViewById(R.id.etSearch);
        llSeachFilter = (LinearLayout) view.findViewById(R.id.llSeachFilter);
        llLoading = (LinearLayout) view.findViewById(R.id.llLoading);
        ivCross = (ImageView) view.findViewById(R.id.ivCross);

        // Registering this fragment as the listener routes the history result to dataRetreived.
        commonBL = new CommonBL(getActivity(), this);
        preferences = new Preferences(getActivity());
        // The cross icon only empties the search field.
        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setText("");
            }
        });
        // Ids default to 0 when none is stored; the loading view stays up until dataRetreived
        // handles the reply.
        commonBL.getProcessLRHistoryDetails(preferences.getIntFromPreference(Preferences.DEALER_ID,0),preferences.getIntFromPreference(Preferences.COMPANY_ID,0),preferences.getIntFromPreference(Preferences.USER_ID,0));
        return view;
    }
    public class PackingHistoryAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<PackingClaimDetailsDO> arrPackingClaimDetailsDOs;
        private ViewHolder viewHolder;

        public class ViewHolder {
            TextView  tvPackingSlipNumber,tvPackingDate,tvPackingSlipNumberText,tvPackingDateText;
        }

        protected PackingHistoryAdapter(Context ctx, ArrayList<PackingClaimDetailsDO> arrPackingClaimDetailsDOs) {
            this.context = ctx;
            this.arrPackingClaimDetailsDOs = arrPackingClaimDetailsDOs;
        }

        @Override
        public int getCount() {
            return arrPackingClaimDetailsDOs.size();
        }

        @Override
        public Object getItem(int position) {
            return arrPackingClaimDetailsDOs.get(position);
        }

        /**
         * One view type per position means a row is recycled only for its own position; 1 is
         * reported for an empty list because a ListView needs at least one type.
         */
        @Override
        public int getViewTypeCount() {
            if (arrPackingClaimDetailsDOs.size() == 0) {
                return 1;
            } else {
                return arrPackingClaimDetailsDOs.size();
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A row's type is its position, matching getViewTypeCount.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View row = convertView;
            // Besides the two value fields, the holder also caches the two caption views, which
            // this screen relabels.
            if (row == null) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                row = (LinearLayout) inflater.inflate(R.layout.packing_history_cell, null);
                viewHolder = new ViewHolder();
                viewHolder.tvPackingSlipNumberText= (TextView) row.findViewById(R.id.tvPackingSlipNumberText);
                viewHolder.tvPackingSlipNumber= (TextView) row.findViewById(R.id.tvPackingSlipNumber);
                viewHolder.tvPackingDate= (TextView) row.findViewById(R.id.tvPackingDate);
                viewHolder.tvPackingDateText= (TextView) row.findViewById(R.id.tvPackingDateText);
                row.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) row.getTag();
            }
            final PackingClaimDetailsDO packingClaimDetailsDO=arrPackingClaimDetailsDOs.get(position);
            if (packingClaimDetailsDO!=null)
            {
                // The captions are overwritten on every bind because the shared cell layout is
                // built for packing slips; the values shown are the LR number and dispatch date.
                viewHolder.tvPackingSlipNumberText.setText(getResources().getString(R.string.batch_no));
                viewHolder.tvPackingDateText.setText(getResources().getString(R.string.text_dispatched_date));
                viewHolder.tvPackingSlipNumber.setText(packingClaimDetailsDO.ProcessLRNo);
                viewHolder.tvPackingDate.setText(packingClaimDetailsDO.DispatchDate);
            }
            // Reattached on every bind so a tap opens the entry bound here. Only the type "lr" and
            // the whole object are passed; no separate id extra is sent.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent processLrDetailsIntent = new Intent(getActivity(), ProcessLRDetailsActivity.class);
                    processLrDetailsIntent.putExtra("Type","lr");
                    processLrDetailsIntent.putExtra("Object",packingClaimDetailsDO);
                    startActivity(processLrDetailsIntent);
                }
            });
            return row;
        }
    }
    @Override
    public void dataRetreived(Response response) {
        // Only the process history method is handled; other methods fall through untouched.
        switch (response.method) {
            case WS_GET_PROCESS_HISTORY_DETAILS: {
                if (!response.isError) {
                    // A successful response is expected to carry the list; a null or empty one
                    // shows the no-data view with its existing text.
                    arrPackingClaimDetailsDOs = ((ArrayList<PackingClaimDetailsDO>) response.data);
                    if (arrPackingClaimDetailsDOs != null && arrPackingClaimDetailsDOs.size() > 0) {
                        llLoading.setVisibility(View.GONE);
                        lvDealerList.setVisibility(View.VISIBLE);
                        tvDealerListNodata.setVisibility(View.GONE);
                        lvDealerList.setAdapter(new PackingHistoryAdapter(getActivity(),arrPackingClaimDetailsDOs));
                    } else {
                        llLoading.setVisibility(View.GONE);
                        lvDealerList.setVisibility(View.GONE);
                        tvDealerListNodata.setVisibility(View.VISIBLE);
                    }
                } else {
                    llLoading.setVisibility(View.GONE);
                    lvDealerList.setVisibility(View.GONE);
                    tvDealerListNodata.setVisibility(View.VISIBLE);
                    // On error, the String message in data replaces the no-data text.
                    String errorMessage = (String) response.data;
                    tvDealerListNodata.setText(errorMessage);
                }
            }
            break;
        }
    }

}
