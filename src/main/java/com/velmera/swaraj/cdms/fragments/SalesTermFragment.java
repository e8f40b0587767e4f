/*
 * Loads lead records for the date range shown in the host activity, groups them by lead level and
 * shows them in a searchable list under a count header. When the view is created, an AsyncTask
 * converts the host's from and to date text, queries SalesManagerDA off the UI thread and orders
 * the records as H+, H, W, then C. Back on the UI thread it installs a SalesTermAdapter, or a
 * no-data message if nothing qualified. The adapter keeps the full result as its search source and
 * a displayed list that filtering replaces; each keystroke runs its filter, which swaps the
 * displayed rows and updates the header through onFilterChange. Each row binds one LeadsDO, and
 * its buttons open allotment or agreement editing, print a PDF through the host, dial the customer
 * or show a call-centre info popup.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.AllotmentActivity;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.SalesAgreementActivity;
import com.velmera.swaraj.cdms.activities.SalesTermActivity;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SalesTermFragment extends Fragment implements OnClickListener {

    /**
     * Views from fragment_salesterm are looked up once in onCreateView; the load task and adapter
     * callbacks use them later, so they rely on the view having been created.
     */
    private ListView lvSalesTerm;
    private TextView tvNodata;
    private EditText etSearch;
    private ImageView ivCross;
    private LinearLayout llSearch;

    /**
     * The per-level buckets are rebuilt on each load; they exist only to put the loaded records
     * into H+, H, W, C order before merging.
     */
    private ArrayList<LeadsDO> arrHPlusFollowUps = new ArrayList<>();
    private ArrayList<LeadsDO> arrHFollowUps = new ArrayList<>();
    private ArrayList<LeadsDO> arrWFollowUps = new ArrayList<>();
    private ArrayList<LeadsDO> arrCFollowUps = new ArrayList<>();
    private ArrayList<LeadsDO> arrTempFollowUps = new ArrayList<>();
    private ArrayList<LeadsDO> arrTempManFollowUps = new ArrayList<>();
    private ArrayList<LeadsDO> arrSearchFollowUps = new ArrayList<>();
    /**
     * Holds the merged, ordered result of the last load, which is handed to the adapter; inside
     * SalesTermAdapter a field of the same name shadows this one.
     */
    private ArrayList<LeadsDO> arrSalesTermDOs;
    /**
     * Stays null until a load finds records, which is why the search watcher checks it; a load
     * with no records leaves it null, so typing then does nothing.
     */
    SalesTermAdapter salesTermAdapter;
    /**
     * Count header, hidden when there is no data and updated both after the load and after every
     * filter pass.
     */
    TextView txtStatusHeader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_salesterm, container, false);
        lvSalesTerm = (ListView) v.findViewById(R.id.lvSalesTerm);
        tvNodata = (TextView) v.findViewById(R.id.tvNodata);
        etSearch = (EditText) v.findViewById(R.id.etSearch);
        llSearch = (LinearLayout) v.findViewById(R.id.llSearch);
        ivCross = (ImageView) v.findViewById(R.id.ivCross);
        txtStatusHeader = (TextView) v.findViewById(R.id.txtStatusHeader);
        llSearch.setVisibility(View.VISIBLE);
        // The text watcher is attached only further down, so this clear does not run any
        // filtering.
        clearText();
        ivCross.setOnClickListener(this);

        // execute() runs onPreExecute right away on this thread, so the progress dialog is showing
        // before the view is returned.
        new salesTermAsyncTask().execute();

        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Each keystroke filters from the adapter's full list, not from the previous
                // result, so deleting characters widens the list again: typing "ab" and then
                // removing "b" filters by "a".
                if (salesTermAdapter != null) {
                    salesTermAdapter.getFilter().filter(s.toString());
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

        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivCross:
                clearText();
                break;
        }
    }

    /**
     * Once the watcher is attached, clearing the text fires onTextChanged with an empty string,
     * which makes the filter restore the adapter's full list and its count.
     */
    public void clearText() {
        etSearch.getText().clear();
        etSearch.setText("");
    }

    /**
     * The adapter's filter calls this on the UI thread with the size of the newly shown list, so
     * the header follows search results.
     */
    public void onFilterChange(int count) {
        updateCount(count);
    }

    /**
     * doInBackground runs on a worker thread and onPreExecute and onPostExecute on the UI thread;
     * the Boolean result tells onPostExecute whether any record survived grouping.
     */
    public class salesTermAsyncTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Created in onPreExecute and made non-cancelable, so only onPostExecute closes it.
         */
        ProgressDialog bar;
        boolean isSuccess = false;

        @Override
        protected Boolean doInBackground(Void... params) {
            // Fresh lists on each run keep records from an earlier load out of this one; these
            // fields are written here on the worker and read in onPostExecute on the UI thread.
            arrHPlusFollowUps = new ArrayList<LeadsDO>();
            arrHFollowUps = new ArrayList<LeadsDO>();
            arrWFollowUps = new ArrayList<LeadsDO>();
            arrCFollowUps = new ArrayList<LeadsDO>();
            arrSalesTermDOs = new ArrayList<LeadsDO>();
            // The range comes from the date text shown in the host, so this fragment has to sit in
            // a SalesTermActivity or the cast throws. A fragment that has left its host (the
            // screen closed or turned) loads nothing.
            SalesTermActivity host = (SalesTermActivity) getActivity();
            if (host == null)
                return false;
            // Both date texts go through CalendarUtils.getFormatedDatefromDate first, so the query
            // receives the converted strings rather than the text as shown.
            arrSalesTermDOs = new SalesManagerDA().getAllMySalesTermLeads(CalendarUtils.getFormatedDatefromDate(host.tvFromDate.getText().toString()), CalendarUtils.getFormatedDatefromDate(host.tvToDate.getText().toString()));
            // A record is kept only if it and its leadLevel are non-null and the level equals H+,
            // H, W or C ignoring case; anything else is dropped and never shown or counted.
            // Example: A(H), B(H+), C(W), D(H+), E(no level), F(X) give H+ [B, D], H [A], W [C], C
            // [].
            for (int i = 0; i < arrSalesTermDOs.size(); i++) {
                if (arrSalesTermDOs.get(i) != null) {
                    if (arrSalesTermDOs.get(i).leadLevel != null) {
                        if (arrSalesTermDOs.get(i).leadLevel.equalsIgnoreCase("H+")) {
                            arrHPlusFollowUps.add(arrSalesTermDOs.get(i));
                        } else if (arrSalesTermDOs.get(i).leadLevel.equalsIgnoreCase("H")) {
                            arrHFollowUps.add(arrSalesTermDOs.get(i));
                        } else if (arrSalesTermDOs.get(i).leadLevel.equalsIgnoreCase("W")) {
                            arrWFollowUps.add(arrSalesTermDOs.get(i));
                        } else if (arrSalesTermDOs.get(i).leadLevel.equalsIgnoreCase("C")) {
                            arrCFollowUps.add(arrSalesTermDOs.get(i));
                        }
                    }
                }
            }

            // Each bucket's own order is reversed while the groups stay in level order: continuing
            // the example, H+ becomes [D, B] and the merged list is [D, B, A, C], size 4.
            Collections.reverse(arrHPlusFollowUps);
            Collections.reverse(arrHFollowUps);
            Collections.reverse(arrWFollowUps);
            Collections.reverse(arrCFollowUps);

            // A new list is built here, so the list the query returned is left as it was; the four
            // addAll calls fix the display order H+, H, W, C.
            arrSalesTermDOs = new ArrayList<LeadsDO>();

            arrSalesTermDOs.addAll(arrHPlusFollowUps);
            arrSalesTermDOs.addAll(arrHFollowUps);
            arrSalesTermDOs.addAll(arrWFollowUps);
            arrSalesTermDOs.addAll(arrCFollowUps);

            // True only when at least one record passed the level check; a query whose records all
            // have other levels counts as no data.
            if (arrSalesTermDOs != null && arrSalesTermDOs.size() > 0) {
                return true;
            }

            return false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the fragment's context; this runs inside execute(), while onCreateView is still
            // in progress.
            bar = new ProgressDialog(getContext());
            bar.setCancelable(false);
            bar.setMessage(getResources().getString(R.string.loader_msg));
            bar.show();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Once the fragment has left its host, the host and the progress dialog's window are
            // gone, and there is no view to fill.
            if (getActivity() == null)
                return;
            // Dismissed before either branch, so the loader closes whether or not data was found.
            if (bar.isShowing())
                bar.dismiss();

            if (result) {
                lvSalesTerm.setVisibility(View.VISIBLE);
                txtStatusHeader.setVisibility(View.VISIBLE);
                tvNodata.setVisibility(View.GONE);
                // The new adapter receives the merged list as both its search source and its
                // displayed list.
                salesTermAdapter = new SalesTermAdapter(getActivity(), arrSalesTermDOs, 1);
                lvSalesTerm.setAdapter(salesTermAdapter);
                // Shows the full result size; later filtering overwrites it through
                // onFilterChange.
                updateCount(arrSalesTermDOs.size());
            } else {
                // With no data, the list and header are hidden so only the message shows.
                lvSalesTerm.setVisibility(View.GONE);
                txtStatusHeader.setVisibility(View.GONE);
                tvNodata.setVisibility(View.VISIBLE);
                tvNodata.setText(getResources().getString(R.string.text_NoDataAvl));
            }
        }

    }

    /**
     * Formats R.string.COUNT_SALESTERM with the size as its argument; the null check covers calls
     * made before onCreateView has found the header.
     */
    private void updateCount(int size) {
        if (txtStatusHeader != null) {
            txtStatusHeader.setText(getResources().getString(R.string.COUNT_SALESTERM, size));
        }
    }

    /**
     * Adapter over a displayed list that filtering replaces, with bufferlist kept as the
     * unfiltered source; as an inner class it uses the fragment's getString and onFilterChange.
     */
    class SalesTermAdapter extends BaseAdapter implements Filterable {

        private Context mContext;
        private LayoutInflater inflater;
        private int mFrom;
        /**
         * Full list from the constructor; filtering always starts from it, so successive searches
         * don't narrow each other.
         */
        private ArrayList<LeadsDO> bufferlist;
        /**
         * Rows currently shown; this starts as the same list object as bufferlist, and
         * publishResults reassigns it rather than editing it.
         */
        private ArrayList<LeadsDO> arrSalesTermDOs;
        /**
         * Holder for the row being bound; it is reassigned at the start of each getView, so it is
         * valid only within that call.
         */
        private ViewHolder holder;
        SearchFilter searchFilter;

        public SalesTermAdapter(Context mContext, ArrayList<LeadsDO> arrSalesTermDOs, int from) {
            super();
            this.arrSalesTermDOs = arrSalesTermDOs;
            this.bufferlist = arrSalesTermDOs;
            this.mContext = mContext;
            this.mFrom = from;
            this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrSalesTermDOs.size();
        }

        @Override
        public Object getItem(int position) {
            return arrSalesTermDOs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row inflates listitem_salesterm and caches its child views in a ViewHolder
            // tag, while a recycled row reads that tag back; any field not set on every call keeps
            // the previous lead's value.
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.listitem_salesterm, parent, false);
                holder = new ViewHolder();

                holder.ivModelImage = (ImageView) view.findViewById(R.id.ivModelImage);
                holder.ivEdit = (ImageView) view.findViewById(R.id.ivEdit);
                holder.ivCallStatus = (ImageView) view.findViewById(R.id.ivCallStatus);
                holder.ivCallInfo = (ImageView) view.findViewById(R.id.ivCallInfo);
                holder.tvSalesmanName = (TextView) view.findViewById(R.id.tvSalesmanName);
                holder.tvArea = (TextView) view.findViewById(R.id.tvArea);
                holder.tvNumber = (TextView) view.findViewById(R.id.tvNumber);
                holder.tvOperation = (TextView) view.findViewById(R.id.tvOperation);
                holder.tvModelNumber = (TextView) view.findViewById(R.id.tvModelNumber);
                holder.tvShowRoom = (TextView) view.findViewById(R.id.tvShowRoom);
                holder.tvSalesTerm = (TextView) view.findViewById(R.id.tvSalesTerm);
                holder.tvSalesTermDate = (TextView) view.findViewById(R.id.tvSalesTermDate);
                holder.tvNPCC = (TextView) view.findViewById(R.id.tvNPCC);
                holder.tvNPCCDate = (TextView) view.findViewById(R.id.tvNPCCDate);
                holder.tvCCDate = (TextView) view.findViewById(R.id.tvCCDate);
                holder.llLead = (LinearLayout) view.findViewById(R.id.llLead);
                holder.llEdit = (LinearLayout) view.findViewById(R.id.llEdit);
                holder.llCallCenter = (LinearLayout) view.findViewById(R.id.llCallCenter);
                holder.ivCall = (ImageView) view.findViewById(R.id.ivCall);
                holder.ivPrint = (ImageView) view.findViewById(R.id.ivPrint);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Declared final so the listeners below capture this row's record; each call installs
            // fresh listeners in place of those on the recycled view.
            final LeadsDO tractorDo = arrSalesTermDOs.get(position);

            // An exception while binding is printed and stops binding at that point, so the row is
            // returned with only the earlier steps applied.
            try {

                holder.tvSalesTerm.setText(mContext.getResources().getString(R.string.text_salestermdate));
                holder.tvNPCC.setText(mContext.getResources().getString(R.string.text_npccdate));
                holder.tvNPCCDate.setText(tractorDo.leadGendate);
                holder.tvOperation.setVisibility(View.GONE);
                // Keeps only the text before the first space, so a value like "<date> <time>"
                // shows just "<date>"; a value without a space shows whole.
                if (tractorDo.saleOrderDate.contains(" ")) {
                    holder.tvSalesTermDate.setText("" + tractorDo.saleOrderDate.split(" ")[0]);
                } else {
                    holder.tvSalesTermDate.setText("" + tractorDo.saleOrderDate);
                }

                // Tapping the row opens AllotmentActivity with the sale order id as a string and
                // propId under NpccId.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(mContext, AllotmentActivity.class);
                        i.putExtra("salesOrderId", "" + tractorDo.saleOrderId);
                        i.putExtra("NpccId",tractorDo.propId);
                        mContext.startActivity(i);
                    }
                });

                // The whole LeadsDO goes as an extra, which requires it to be Serializable or
                // Parcelable, together with from set to editsalesterm.
                holder.ivEdit.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(mContext, SalesAgreementActivity.class);
                        i.putExtra("object", tractorDo);
                        i.putExtra("from", "editsalesterm");
                        mContext.startActivity(i);
                    }
                });

                // Casts the adapter's context to SalesTermActivity, so printing works only when
                // the adapter was built with that activity as its context.
                holder.ivPrint.setOnClickListener( new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((SalesTermActivity) mContext).getRequiredPDF("" + tractorDo.saleOrderId, 1);
                    }
                });

                // Colours the lead strip by level; a level outside H+, H, W, C sets no colour and
                // would keep a recycled row's colour, though loading already drops such records.
                if (tractorDo.leadLevel.equalsIgnoreCase("H+")) {
                    holder.llLead.setBackgroundColor(mContext.getResources().getColor(R.color.tab_red));
                } else if (tractorDo.leadLevel.equalsIgnoreCase("H")) {
                    holder.llLead.setBackgroundColor(mContext.getResources().getColor(R.color.tab_pink));
                } else if (tractorDo.leadLevel.equalsIgnoreCase("W")) {
                    holder.llLead.setBackgroundColor(mContext.getResources().getColor(R.color.tab_yellow));
                } else if (tractorDo.leadLevel.equalsIgnoreCase("C")) {
                    holder.llLead.setBackgroundColor(mContext.getResources().getColor(R.color.tab_blue));
                }
                // Loads the model image from its URL with pre_loader as placeholder, passing one
                // day in milliseconds (24*60*60*1000 = 86,400,000) as the last argument.
                UrlImageViewHelper.setUrlDrawable(holder.ivModelImage, tractorDo.modelImage, R.mipmap.pre_loader, 24 * 60 * 60 * 1000L);
                // An empty customer name shows N/A.
                if (!tractorDo.customerName.equalsIgnoreCase("")) {
                    holder.tvSalesmanName.setText(tractorDo.customerName);
                } else {
                    holder.tvSalesmanName.setText("N/A");
                }
                // An empty village shows "N/A, N/A" even when city has a value.
                if (!tractorDo.village.equalsIgnoreCase("")) {
                    holder.tvArea.setText(tractorDo.village + ", " + tractorDo.city);
                } else {
                    holder.tvArea.setText("N/A, N/A");
                }
                holder.tvNumber.setText(tractorDo.propCode);
                holder.tvModelNumber.setText(tractorDo.modelName);
                holder.tvShowRoom.setText(tractorDo.assignedBy);
                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user; a null or empty number instead shows an alert through the
                // host, which must be a BaseActivity.
                holder.ivCall.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tractorDo.mobileNumber != null && !tractorDo.mobileNumber.equalsIgnoreCase("")) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tractorDo.mobileNumber));
                                mContext.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            ((BaseActivity) mContext).showCustomDialog(mContext, getString(R.string.ALERT), getString(R.string.text_NumNotListed), getString(R.string.OK), "", "");
                        }
                    }
                });

                // Call-centre status icon: N means no action, S or V validated and R rejected,
                // while any other value or null falls back to the new-enquiry icon, so every row
                // gets one.
                if(tractorDo.CCStatus!=null) {
                    if(tractorDo.CCStatus.equalsIgnoreCase("N")){
                        holder.ivCallStatus.setImageResource(R.mipmap.ic_call_status_no_action_leads);
                    } else if(tractorDo.CCStatus.equalsIgnoreCase("S") || tractorDo.CCStatus.equalsIgnoreCase("V")){
                        holder.ivCallStatus.setImageResource(R.mipmap.ic_call_status_validated_leads);
                    } else if(tractorDo.CCStatus.equalsIgnoreCase("R")){
                        holder.ivCallStatus.setImageResource(R.mipmap.ic_call_status_rejected_leads);
                    } else {
                        holder.ivCallStatus.setImageResource(R.mipmap.ic_call_status_new_enquiry_leads);
                    }
                } else {
                    holder.ivCallStatus.setImageResource(R.mipmap.ic_call_status_new_enquiry_leads);
                }

                // The info icon shows only for Y ignoring case; null or any other value hides it,
                // which also resets recycled rows.
                if (tractorDo.CCIsAddInfoReq != null) {
                    if (tractorDo.CCIsAddInfoReq.equalsIgnoreCase("Y")) {
                        holder.ivCallInfo.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivCallInfo.setVisibility(View.GONE);
                    }
                } else {
                    holder.ivCallInfo.setVisibility(View.GONE);
                }

                // Set to empty when missing so a recycled row doesn't keep another lead's date.
                if(tractorDo.CCDate!=null){
                    holder.tvCCDate.setText(tractorDo.CCDate);
                }else{
                    holder.tvCCDate.setText("");
                }

                holder.ivCallInfo.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showInfoDialog(tractorDo);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }

        public class ViewHolder {
            ImageView ivEdit, ivCall, ivModelImage, ivCallStatus, ivCallInfo, ivPrint;
            TextView tvSalesmanName, tvArea, tvNumber, tvOperation, tvModelNumber, tvShowRoom, tvSalesTermDate, tvNPCCDate, tvSalesTerm, tvNPCC, tvCCDate;
            LinearLayout llLead, llEdit, llCallCenter;
        }

        /**
         * Builds a fresh popup of call-centre text each time a row's info icon is tapped.
         */
        public void showInfoDialog(final LeadsDO ldo) {
            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Gives the window a transparent background, then copies the current attributes and
            // changes only width to MATCH_PARENT and height to WRAP_CONTENT, so the other window
            // settings keep their values.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.popup_callinfo);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);

            // Back presses and taps outside don't close it; only the close icon and OK dismiss it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
            TextView tvAdditionalInfo = (TextView) dialog.findViewById(R.id.tvAdditionalInfo);
            TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);

            // Comparing from the literal keeps a null CCStatus from throwing; a rejected lead
            // shows CCRejectReason and any other status shows CCAddInfo.
            if ("R".equalsIgnoreCase(ldo.CCStatus)) {
                tvAdditionalInfo.setText(ldo.CCRejectReason);
            } else {
                tvAdditionalInfo.setText(ldo.CCAddInfo);
            }

            ivClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            tvOk.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }

        /**
         * One SearchFilter is created lazily and reused; because every keystroke goes through the
         * same Filter, a new request cancels earlier requests that have not yet run.
         */
        @Override
        public Filter getFilter() {
            if (searchFilter == null) {
                searchFilter = new SearchFilter();
            }
            return searchFilter;
        }

        private class SearchFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();
                if (constraint != null && constraint.length() > 0) {
                    List<LeadsDO> filterSalesTerm = new ArrayList<LeadsDO>();
                    for (int i = 0; i < bufferlist.size(); i++) {
                        LeadsDO obj = bufferlist.get(i);
                        if (obj.customerName.toLowerCase().contains(constraint.toString().toLowerCase())
                                || obj.modelName.toLowerCase().contains(constraint.toString().toLowerCase())
                                || obj.village.toLowerCase().contains(constraint.toString().toLowerCase())) {
                            filterSalesTerm.add(obj);
                        }

                    }
                    results.count = filterSalesTerm.size();
                    results.values = filterSalesTerm;
                } else {
                    results.count = bufferlist.size();
                    results.values = bufferlist;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread; it replaces the displayed list, sends its size to the
                // fragment's header and then redraws, so the count and rows change together.
                arrSalesTermDOs = (ArrayList<LeadsDO>) results.values;
                onFilterChange(arrSalesTermDOs.size());
                notifyDataSetChanged();
            }
        }
    }

    private void performSearch(String searchText) {
        arrSearchFollowUps = new SalesManagerDA().getAllSearchLeads(searchText, "SL74");
        if (arrSearchFollowUps != null && arrSearchFollowUps.size() > 0) {
            lvSalesTerm.setVisibility(View.VISIBLE);
            tvNodata.setVisibility(View.GONE);
            lvSalesTerm.setAdapter(new SalesTermAdapter(getActivity(), arrSearchFollowUps, 1));
        } else {
            lvSalesTerm.setVisibility(View.GONE);
            tvNodata.setVisibility(View.VISIBLE);
            tvNodata.setText(getResources().getString(R.string.text_NoDataAvl));
        }
    }
}
