/*
 * Lists the allotted leads whose dates fall between the host screen's from and to dates, and lets
 * the user act on each one. A background task reads the leads from the local data-access layer,
 * groups them by lead level (H+, H, W, C), and hands the ordered list to a filterable adapter.
 * Text typed in the search box narrows the rows, and the count header follows the result. Each row
 * opens delivery, an edit choice, printing, dialling, call-centre info or cancellation. Cancelling
 * stores the chosen lead in selectedAllotmentModel, confirms through the host's popup, sends a
 * request through CommonBL, and on a successful response in dataRetreived deletes the local
 * allotment and restarts SalesTermActivity.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.velmera.swaraj.cdms.activities.DeliveryActivity;
import com.velmera.swaraj.cdms.activities.SalesAgreementActivity;
import com.velmera.swaraj.cdms.activities.SalesTermActivity;
import com.velmera.swaraj.cdms.adapters.DealershipAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * The listener interfaces let the host's confirmation popup call back by name
 * (OnButtonYesClick/OnButtonNoClick), and let CommonBL deliver web-service responses to
 * dataRetreived.
 */
public class SalesTermAllotmentFragment extends Fragment implements View.OnClickListener,OnButtonYesClickListner,OnButtonNoClickListner,DataListener {

    private ListView lvSalesTerm;
    private TextView tvNodata;
    private int flag;
    /**
     * The ordered list built by the load task (H+ first, then H, W, C). It becomes the adapter's
     * full, unfiltered list.
     */
    private ArrayList<LeadsDO> arrSalesTermDOs;

    /**
     * Per-level buckets, filled in doInBackground. Each run of the task replaces them with new
     * lists.
     */
    private ArrayList<LeadsDO> arrHPlusFollowUps = new ArrayList<LeadsDO>();
    private ArrayList<LeadsDO> arrHFollowUps = new ArrayList<LeadsDO>();
    private ArrayList<LeadsDO> arrWFollowUps = new ArrayList<LeadsDO>();
    private ArrayList<LeadsDO> arrCFollowUps = new ArrayList<LeadsDO>();
    private ArrayList<LeadsDO> arrTempFollowUps = new ArrayList<LeadsDO>();
    private ArrayList<LeadsDO> arrTempManFollowUps = new ArrayList<LeadsDO>();
    /**
     * Filled only by performSearch with the local search result, which then becomes the adapter's
     * data.
     */
    private ArrayList<LeadsDO> arrSearchFollowUps = new ArrayList<LeadsDO>();

    private EditText etSearch;
    private ImageView ivCross;
    private LinearLayout llSearch;
    TextView txtStatusHeader;
    /**
     * Stays null until the first load finds at least one lead, so the search watcher must check it
     * before filtering.
     */
    SalesTermAdapter salesTermAdapter;

    int SELECTED_ALLOTMENT_TO_DEALLOCATE = -1;


    /**
     * Set when a row's cancel link is tapped and read later by getJsonRequest and dataRetreived.
     * Both rely on it still pointing at the lead whose cancellation the user confirmed.
     */
    private LeadsDO selectedAllotmentModel;
    /**
     * Built with this fragment as the DataListener, so the cancel response comes back through
     * dataRetreived.
     */
    public CommonBL commonBL;

    private Preferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_salesterm, container,false);

        lvSalesTerm = (ListView) view.findViewById(R.id.lvSalesTerm);

        tvNodata = (TextView) view.findViewById(R.id.tvNodata);
        etSearch = (EditText) view.findViewById(R.id.etSearch);
        llSearch = (LinearLayout) view.findViewById(R.id.llSearch);
        ivCross = (ImageView) view.findViewById(R.id.ivCross);

        txtStatusHeader = (TextView) view.findViewById(R.id.txtStatusHeader);

        commonBL = new CommonBL(getActivity(),this);


        preferences = new Preferences(getActivity());
        llSearch.setVisibility(View.VISIBLE);
        // The search box is cleared before the TextWatcher is added, so this clear never triggers
        // a filter pass.
        clearText();
        ivCross.setOnClickListener(this);
        llSearch.setVisibility(View.VISIBLE);


        // Runs each time the view is created. The task reads the host's current date range, so a
        // new range is picked up only by a new run.
        new allotmentAsyncTask().execute();

        // Each edit starts an asynchronous filter pass on the adapter. Its publishResults swaps
        // the shown rows and updates the count header.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text typed before the first successful load is not applied later, because a new
                // adapter starts with the full, unfiltered list.
                if (salesTermAdapter != null) {
                    SalesTermAllotmentFragment.this.salesTermAdapter.getFilter().filter(s.toString());
                }

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        return view;
    }


    /**
     * onPreExecute shows a blocking progress dialog on the UI thread. doInBackground queries and
     * orders the leads off that thread. onPostExecute fills the list, or shows the no-data text
     * when doInBackground returned false.
     */
    public class  allotmentAsyncTask extends AsyncTask<Void,Void,Boolean> {

        boolean isSuccess = false;

        ProgressDialog bar;


        @Override
        protected Boolean doInBackground(Void... params) {

            // Fresh lists on every run keep a repeated load from appending to the previous result.
            arrHPlusFollowUps = new ArrayList<LeadsDO>();
            arrHFollowUps = new ArrayList<LeadsDO>();
            arrWFollowUps = new ArrayList<LeadsDO>();
            arrCFollowUps = new ArrayList<LeadsDO>();
            arrSalesTermDOs = new ArrayList<LeadsDO>();
            // Reads the date text views through a cast to SalesTermActivity. Both dates are
            // converted by CalendarUtils before the data-access query. A fragment that has left
            // its host (the screen closed or turned) loads nothing.
            SalesTermActivity host = (SalesTermActivity) getActivity();
            if (host == null)
                return false;
            arrSalesTermDOs = new SalesManagerDA().getAllMySalesTermAllotmentLeads(CalendarUtils.getFormatedDatefromDate(host.tvFromDate.getText().toString()),CalendarUtils.getFormatedDatefromDate(host.tvToDate.getText().toString()));
            // Leads that are null, have no level, or have a level other than the four known ones
            // are dropped. For example, levels [H, X, H+, null] produce the list [H+, H].
            for (int i = 0; i < arrSalesTermDOs.size(); i++) {
                if (arrSalesTermDOs.get(i)!=null && arrSalesTermDOs.get(i).leadLevel!=null) {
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

            // Each bucket is reversed separately, which flips the query order only within a level.
            // H leads returned as A, B, C appear as C, B, A, and they still follow every H+ lead.
            Collections.reverse(arrHPlusFollowUps);
            Collections.reverse(arrHFollowUps);
            Collections.reverse(arrWFollowUps);
            Collections.reverse(arrCFollowUps);

            // A new list is built instead of clearing the old one, because the adapter on screen
            // holds a reference to the previous list and would change under it.
            arrSalesTermDOs = new ArrayList<LeadsDO>();
            arrSalesTermDOs.addAll(arrHPlusFollowUps);
            arrSalesTermDOs.addAll(arrHFollowUps);
            arrSalesTermDOs.addAll(arrWFollowUps);
            arrSalesTermDOs.addAll(arrCFollowUps);

            // False also covers the case where the query returned rows but none had a recognised
            // level.
            if (arrSalesTermDOs != null && arrSalesTermDOs.size() > 0) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Not cancelable, so the user cannot dismiss it while the query runs. onPostExecute
            // dismisses it.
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

            if (bar.isShowing()) {
                bar.dismiss();
            }
            if (result) {

                lvSalesTerm.setVisibility(View.VISIBLE);
                txtStatusHeader.setVisibility(View.VISIBLE);
                tvNodata.setVisibility(View.GONE);

                // A new adapter is built on each load, so any filter text from before is not
                // applied to the new rows.
                salesTermAdapter = new SalesTermAdapter(getActivity(), arrSalesTermDOs, 2);
                lvSalesTerm.setAdapter(salesTermAdapter);
                // The header starts with the full count. Later filter passes update it through
                // onFilterChange.
                updateCount(arrSalesTermDOs.size());


            } else {
                // The header is hidden together with the list, so the count is not shown when
                // there is no data.
                lvSalesTerm.setVisibility(View.GONE);
                txtStatusHeader.setVisibility(View.GONE);
                tvNodata.setVisibility(View.VISIBLE);

                tvNodata.setText(getResources().getString(R.string.text_NoDataAvl));

            }

        }
    }
    /**
     * Keeps two references: bufferlist, the full list the filter always searches, and
     * arrSalesTermDOs, the rows currently shown. They start as the same object. publishResults
     * replaces only the shown list, so an empty search brings every row back.
     */
    class SalesTermAdapter extends BaseAdapter implements Filterable {
        private ArrayList<LeadsDO> arrSalesTermDOs;
        private ArrayList<LeadsDO> bufferlist;
        private Context mContext;

        private LayoutInflater inflater;
        SearchFilter searchFilter;
        /**
         * Shared by all getView calls and reassigned at the start of each one, so it refers to the
         * row being bound only during that call. The click listeners capture tractorDo, not the
         * holder.
         */
        private ViewHolder holder;
        private int mFrom;

        public class ViewHolder {
            ImageView ivModelImage, ivEdit, ivCallStatus, ivCallInfo, ivCall, ivPrint;
            TextView tvSalesmanName, tvArea, tvNumber, tvOperation, tvModelNumber, tvShowRoom, tvNPCC, tvSalesTerm, tvSalesTermDate, tvNPCCDate;
            TextView tvChassisNo;
            TextView tvCCDate;
            TextView txtCancelAllotment;
            LinearLayout llLead, llEdit, llCallCenter;
        }

        public SalesTermAdapter(Context context, ArrayList<LeadsDO> arrayList, int from) {
            super();
            arrSalesTermDOs = arrayList;
            bufferlist = arrayList;
            mContext = context;
            mFrom = from;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {

            // Follows the filtered list, so it shrinks and grows with the search text.
            return arrSalesTermDOs.size();
        }

        @Override
        public Object getItem(int position) {
            return arrSalesTermDOs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id, so a lead's id changes when filtering moves it.
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View rowView = convertView;

            // A new row is inflated and its views looked up once. Recycled rows reuse the holder
            // stored in their tag.
            if (rowView == null) {
                rowView = inflater.inflate(R.layout.listitem_salesterm, parent, false);
                holder = new ViewHolder();
                holder.ivModelImage = (ImageView) rowView.findViewById(R.id.ivModelImage);
                holder.ivEdit = (ImageView) rowView.findViewById(R.id.ivEdit);
                holder.ivCallStatus = (ImageView) rowView.findViewById(R.id.ivCallStatus);
                holder.ivCallInfo = (ImageView) rowView.findViewById(R.id.ivCallInfo);
                holder.tvSalesmanName = (TextView) rowView.findViewById(R.id.tvSalesmanName);
                holder.tvArea = (TextView) rowView.findViewById(R.id.tvArea);
                holder.tvNumber = (TextView) rowView.findViewById(R.id.tvNumber);
                holder.tvOperation = (TextView) rowView.findViewById(R.id.tvOperation);
                holder.tvModelNumber = (TextView) rowView.findViewById(R.id.tvModelNumber);
                holder.tvShowRoom = (TextView) rowView.findViewById(R.id.tvShowRoom);
                holder.tvSalesTerm = (TextView) rowView.findViewById(R.id.tvSalesTerm);
                holder.tvSalesTermDate = (TextView) rowView.findViewById(R.id.tvSalesTermDate);
                holder.tvNPCC = (TextView) rowView.findViewById(R.id.tvNPCC);
                holder.tvNPCCDate = (TextView) rowView.findViewById(R.id.tvNPCCDate);
                holder.tvCCDate = (TextView) rowView.findViewById(R.id.tvCCDate);
                holder.llLead = (LinearLayout) rowView.findViewById(R.id.llLead);
                holder.llEdit = (LinearLayout) rowView.findViewById(R.id.llEdit);
                holder.llCallCenter = (LinearLayout) rowView.findViewById(R.id.llCallCenter);
                holder.ivCall = (ImageView) rowView.findViewById(R.id.ivCall);
                holder.ivPrint = (ImageView) rowView.findViewById(R.id.ivPrint);
                holder.tvChassisNo = (TextView) rowView.findViewById(R.id.tvChassisNo);
                holder.txtCancelAllotment = (TextView) rowView.findViewById(R.id.txtCancelAllotment);
                rowView.setTag(holder);
            } else {
                holder = (ViewHolder) rowView.getTag();
            }

            // Final so the row's click listeners below act on this row's lead, even after the row
            // view is recycled for another position.
            final LeadsDO tractorDo = arrSalesTermDOs.get(position);

            // leadLevel is dereferenced without a null check. An exception is logged, and the row
            // is returned with only the values bound before it.
            try {



                {
                    // These labels and the chassis/cancel views are set on every row, because
                    // every row here is an allotment.
                    holder.tvSalesTerm.setText(mContext.getResources().getString(R.string.text_allotmentdate));
                    holder.tvNPCC.setText(mContext.getResources().getString(R.string.text_npccdate));
                    holder.tvNPCCDate.setText(tractorDo.leadGendate);
                    holder.tvChassisNo.setVisibility(View.VISIBLE);
                    holder.txtCancelAllotment.setVisibility(View.VISIBLE);
                    holder.tvChassisNo.setText(tractorDo.chassisAllotted);
                    holder.tvOperation.setVisibility(View.GONE);


                    // Only the text before the first space is kept, so a value of the form "date
                    // time" shows just its date part. A null date shows empty text.
                    if(tractorDo.allotmentDate != null && tractorDo.allotmentDate.contains(" ")) {
                        holder.tvSalesTermDate.setText("" + tractorDo.allotmentDate.split(" ")[0]);
                    }else
                    {
                        holder.tvSalesTermDate.setText("" + (tractorDo.allotmentDate != null ? tractorDo.allotmentDate : ""));

                    }




                        // tvOperation is hidden above and shown again here, so every row ends up
                        // showing "Ready for Delivery".
                        holder.tvOperation.setVisibility(View.VISIBLE);
                        holder.tvOperation.setText("Ready for Delivery");



                    // Tapping the row opens DeliveryActivity. The allotment id goes as a string
                    // and propId goes under the key "NpccId".
                    rowView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent intent = new Intent(mContext, DeliveryActivity.class);
                            intent.putExtra("AllotmentId", "" + tractorDo.allotmentId);
                            intent.putExtra("NpccId", tractorDo.propId);
                            mContext.startActivity(intent);

                        }
                    });

                    // Opens the choice between editing as an allotment and editing as a sales term
                    // for this row's lead.
                    holder.llEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showAllotmentEditingPopup(tractorDo);
                        }
                    });



                    // The row colour matches the lead level. A level outside the four leaves
                    // whatever background the recycled row had.
                    if (tractorDo.leadLevel.equalsIgnoreCase("H+")) {
                        holder.llLead.setBackgroundColor(mContext.getResources().getColor(R.color.tab_red));
                    } else if (tractorDo.leadLevel.equalsIgnoreCase("H")) {
                        holder.llLead.setBackgroundColor(mContext.getResources().getColor(R.color.tab_pink));
                    } else if (tractorDo.leadLevel.equalsIgnoreCase("W")) {
                        holder.llLead.setBackgroundColor(mContext.getResources().getColor(R.color.tab_yellow));
                    } else if (tractorDo.leadLevel.equalsIgnoreCase("C")) {
                        holder.llLead.setBackgroundColor(mContext.getResources().getColor(R.color.tab_blue));
                    }


                    // The placeholder shows until the image arrives. The last argument,
                    // 60*60*24*1000L, evaluates to 86,400,000.
                    UrlImageViewHelper.setUrlDrawable(holder.ivModelImage, tractorDo.modelImage, R.mipmap.pre_loader, 60 * 60 * 24 * 1000L);

                    // An empty or null name shows "N/A".
                    if (tractorDo.customerName != null && !tractorDo.customerName.equalsIgnoreCase("")) {
                        holder.tvSalesmanName.setText(tractorDo.customerName);
                    } else {
                        holder.tvSalesmanName.setText("N/A");
                    }
                    // The area shows "village, city" only when village is non-empty. Otherwise it
                    // shows "N/A, N/A" whatever the city holds.
                    if (tractorDo.village != null && !tractorDo.village.equalsIgnoreCase("")) {
                        holder.tvArea.setText(tractorDo.village + ", " + tractorDo.city);
                    } else {
                        holder.tvArea.setText("N/A" + ", " + "N/A");
                    }
                    holder.tvNumber.setText(tractorDo.propCode);
                    holder.tvModelNumber.setText(tractorDo.modelName);

                    holder.tvShowRoom.setText(tractorDo.assignedBy);

                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call. A missing number shows an alert through the host, cast to
                    // BaseActivity.
                    holder.ivCall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (tractorDo.mobileNumber != null && !tractorDo.mobileNumber.equalsIgnoreCase("")) {
                                try {
                                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tractorDo.mobileNumber));
                                    mContext.startActivity(callIntent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                ((BaseActivity) mContext).showCustomDialog(mContext, getString(R.string.ALERT), getString(R.string.text_NumNotListed), getString(R.string.OK), "", "");
                            }
                        }
                    });

                    // Status N shows the no-action icon, S or V shows validated, and R shows
                    // rejected. Any other value, or null, shows the new-enquiry icon.
                    if (tractorDo.CCStatus != null) {
                        if (tractorDo.CCStatus.equalsIgnoreCase("N")) {
                            holder.ivCallStatus.setImageResource(R.mipmap.ic_call_status_no_action_leads);
                        } else if (tractorDo.CCStatus.equalsIgnoreCase("S") || tractorDo.CCStatus.equalsIgnoreCase("V")) {
                            holder.ivCallStatus.setImageResource(R.mipmap.ic_call_status_validated_leads);
                        } else if (tractorDo.CCStatus.equalsIgnoreCase("R")) {
                            holder.ivCallStatus.setImageResource(R.mipmap.ic_call_status_rejected_leads);
                        } else {
                            holder.ivCallStatus.setImageResource(R.mipmap.ic_call_status_new_enquiry_leads);
                        }
                    } else {
                        holder.ivCallStatus.setImageResource(R.mipmap.ic_call_status_new_enquiry_leads);
                    }

                    // The info icon is shown only for "Y", in any case. Null and every other value
                    // hide it, so recycled rows do not keep a stale icon.
                    if (tractorDo.CCIsAddInfoReq != null) {
                        if (tractorDo.CCIsAddInfoReq.equalsIgnoreCase("Y")) {
                            holder.ivCallInfo.setVisibility(View.VISIBLE);
                        } else {
                            holder.ivCallInfo.setVisibility(View.GONE);
                        }
                    } else {
                        holder.ivCallInfo.setVisibility(View.GONE);
                    }

                    // A null CCDate clears the text a recycled row already had.
                    if (tractorDo.CCDate != null) {
                        holder.tvCCDate.setText(tractorDo.CCDate);
                    } else {
                        holder.tvCCDate.setText("");
                    }

                    holder.ivCallInfo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showInfoDialog(tractorDo);

                        }
                    });
                    // The host's print dialog gets the sale order id and allotment id as strings,
                    // an empty third value, and 2.
                    holder.ivPrint.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((SalesTermActivity)mContext).showPossiblePrintsDialog(""+tractorDo.saleOrderId,""+tractorDo.allotmentId,"",2);

                        }
                    });

                    // The lead is stored before the popup opens, because the confirmation comes
                    // back later through OnButtonYesClick, which reads selectedAllotmentModel. The
                    // tag "ALLOTMENT_DEALLOCATE" is the name that method matches.
                    holder.txtCancelAllotment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectedAllotmentModel = tractorDo;
                            ((SalesTermActivity) getActivity()).showPopupWithListener(getActivity(), getResources().getString(R.string.HEADER_CONFIMATION),getString(R.string.CONFIRM_DEALLOCATION), getResources().getString(R.string.YES),getResources().getString(R.string.NO), "ALLOTMENT_DEALLOCATE", SalesTermAllotmentFragment.this, SalesTermAllotmentFragment.this);
                        }
                    });



                }


            } catch (Exception e) {

                e.printStackTrace();
            }

            // If binding threw part way, the row is still returned with whatever was set before
            // the exception.
            return rowView;
        }

        /**
         * Shows one text in a modal popup. A rejected status ("R") shows the reject reason, and
         * every other status shows the additional info. Both the close icon and OK dismiss it.
         */
        public void showInfoDialog(LeadsDO ldo) {
            final Dialog dialog = new Dialog(mContext);

            // requestWindowFeature has to come before setContentView, or Android throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.popup_callinfo);

            // The current window attributes are copied first, so only the width and height change:
            // full screen width, content height.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);

            // Neither the back button nor an outside touch closes it, so the close icon or OK must
            // be used.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
            TextView tvAdditionalInfo = (TextView) dialog.findViewById(R.id.tvAdditionalInfo);
            TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);

            if ("R".equalsIgnoreCase(ldo.CCStatus)) {
                tvAdditionalInfo.setText(ldo.CCRejectReason);
            } else {
                tvAdditionalInfo.setText(ldo.CCAddInfo);
            }
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }

        /**
         * Created once and reused, so every keystroke goes through the same filter instance.
         */
        @Override
        public Filter getFilter() {
            if (searchFilter == null) {
                searchFilter = new SearchFilter();
            }
            return searchFilter;
        }
        /**
         * Android's Filter runs performFiltering on a worker thread and publishResults on the UI
         * thread, so only publishResults touches the adapter's shown list.
         */
        private class SearchFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // Null or empty text returns the full bufferlist, which restores every row.
                if (constraint != null && constraint.length() > 0) {
                    List<LeadsDO> filterList = new ArrayList<LeadsDO>();
                    //loop
                    for (int i = 0; i < bufferlist.size(); i++) {
                        LeadsDO mProduct = bufferlist.get(i);
                        // Case-insensitive substring match against customer name, village, model
                        // name or allotted chassis. For example, "mal" matches a village
                        // containing "Mal".
                        if (mProduct.customerName.toLowerCase().contains(constraint.toString().toLowerCase())
                                || mProduct.village.toLowerCase().contains(constraint.toString().toLowerCase())
                                || mProduct.modelName.toLowerCase().contains(constraint.toString().toLowerCase())
                                || mProduct.chassisAllotted.toLowerCase().contains(constraint.toString().toLowerCase())
                                ) {
                            filterList.add(mProduct);
                        }

                    }
                    filterResults.count = filterList.size();
                    filterResults.values = filterList;

                } else {
                    // The count is set along with the values, though publishResults reads only the
                    // values.
                    filterResults.count = bufferlist.size();
                    filterResults.values = bufferlist;
                }
                return filterResults;
            }


            @Override
            protected void publishResults(CharSequence contraint, FilterResults results) {
                // Only the shown list is replaced. bufferlist stays the full list for the next
                // search.
                arrSalesTermDOs = (ArrayList<LeadsDO>) results.values;
                // The header count is updated before the list redraws, so both show the filtered
                // size.
                onFilterChange(arrSalesTermDOs.size());

                // notify
                notifyDataSetChanged();
            }

        }

        /**
         * Offers two options, with exactly one selected at a time and "edit as allotment" selected
         * at first. Submit opens the editor that matches the selection.
         */
        private void showAllotmentEditingPopup(final LeadsDO tractorDo) {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.popup_itemsubmit);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);

            LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
            ListView lvItemsSearch = (ListView) dialog.findViewById(R.id.lvItemsSearch);
            TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
            TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);


            // ItemID 1 is the allotment option at index 0, and ItemID 2 is the sales-term option
            // at index 1. The click and submit handlers rely on this order.
            final ArrayList<ItemDO> arrOption = new ArrayList<ItemDO>();

            ItemDO salesAllotment = new ItemDO();
            salesAllotment.ItemID = 1;
            salesAllotment.ItemName = getString(R.string.EDIT_AS_ALLOTMENT);
            salesAllotment.isSelect = true;
            arrOption.add(salesAllotment);

            ItemDO salesTerm = new ItemDO();
            salesTerm.ItemID = 2;
            salesTerm.ItemName = getString(R.string.EDIT_AS_SALES_TERM);
            salesTerm.isSelect = false;
            arrOption.add(salesTerm);

            final DealershipAdapter adapter = new DealershipAdapter(getActivity(), arrOption);
            lvItemsSearch.setAdapter(adapter);

            tvTitle.setText(getActivity().getResources().getString(R.string.EDITING_MODE));
            tvSubmit.setVisibility(View.VISIBLE);

            //set on click listeners
            llClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.dismiss();
                }
            });

            // Tapping the unselected option flips both flags, and tapping the selected one does
            // nothing. For example, with index 0 selected, tapping index 1 gives false/true, so
            // exactly one stays selected.
            lvItemsSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                    if (position == 0 && !arrOption.get(0).isSelect || position == 1 && !arrOption.get(1).isSelect) {

                        arrOption.get(0).isSelect = !arrOption.get(0).isSelect;
                        arrOption.get(1).isSelect = !arrOption.get(1).isSelect;

                        adapter.notifyDataSetChanged();
                    }
                }
            });

            tvSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Allotment editing passes the sale order id as a string plus the allotment
                    // and prop ids. Sales-term editing first reloads the lead from local data by
                    // allotment id.
                    if (arrOption.get(0).isSelect) {
                        Intent intent = new Intent(mContext, AllotmentActivity.class);
                        intent.putExtra("salesOrderId", "" + tractorDo.saleOrderId);
                        intent.putExtra("AllotmentId", tractorDo.allotmentId);
                        intent.putExtra("NpccId", tractorDo.propId);
                        mContext.startActivity(intent);
                    } else {
                        ArrayList<LeadsDO> allotment = new SalesManagerDA().getMySalesTermAllotmentLeadByID(tractorDo.allotmentId);
                        // If no lead is found for that allotment id, nothing opens, but the dialog
                        // below is still dismissed.
                        if (allotment.size() > 0) {
                            Intent intent = new Intent(mContext, SalesAgreementActivity.class);
                            intent.putExtra("object", allotment.get(0));
                            intent.putExtra("from", "editsalesterm");
                            mContext.startActivity(intent);
                        }
                    }

                    dialog.dismiss();

                }
            });

            dialog.show();

        }
    }

    /**
     * Runs a local search with the text and the code "SL76" on the calling thread. A non-empty
     * result replaces the adapter and the count, and an empty one shows the no-data text.
     */
    private void performSearch(String text) {
        arrSearchFollowUps = new SalesManagerDA().getAllSearchLeads(text, "SL76");
        if (arrSearchFollowUps != null && arrSearchFollowUps.size() > 0) {

            lvSalesTerm.setVisibility(View.VISIBLE);
            txtStatusHeader.setVisibility(View.VISIBLE);
            tvNodata.setVisibility(View.GONE);

            salesTermAdapter = new SalesTermAdapter(getActivity(), arrSearchFollowUps, 2);
            lvSalesTerm.setAdapter(salesTermAdapter);
            updateCount(arrSearchFollowUps.size());

        } else {
            lvSalesTerm.setVisibility(View.GONE);
            txtStatusHeader.setVisibility(View.GONE);
            tvNodata.setVisibility(View.VISIBLE);
            tvNodata.setText(getResources().getString(R.string.text_NoDataAvl));
        }
    }

    /**
     * Once an adapter exists, clearing fires the TextWatcher with empty text, which restores the
     * full list and count.
     */
    public void clearText() {
        etSearch.getText().clear();
        etSearch.setText("");
    }
    /**
     * Called from the adapter's publishResults after each filter pass.
     */
    public void onFilterChange(int size){
        updateCount(size);
    }

    /**
     * The null check skips the update when the header view has not been looked up.
     */
    private void updateCount(int size) {
        if(txtStatusHeader !=null) {
            txtStatusHeader.setText(getResources().getString(R.string.COUNT_ALLOTMENT, size));
        }
    }
    /**
     * Only the cross icon is handled. It empties the search box, which in turn resets the filter.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivCross:
                clearText();
                break;
        }
    }

    /**
     * Called by the host's confirmation popup with the tag given when it was opened. Any other tag
     * is ignored.
     */
    @Override
    public void OnButtonYesClick(String name) {

        // Only the cancel-allotment confirmation is handled. Without a network connection the
        // no-internet popup is shown.
        if(name.equalsIgnoreCase("ALLOTMENT_DEALLOCATE")){

            if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
                // A true result means the request was handed off and its answer will arrive in
                // dataRetreived, so only the loader is shown here. False shows the same
                // no-internet popup as a missing connection.
                boolean isRequestSend =  commonBL.deallocateAllotment(getJsonRequest());



                if(isRequestSend)
                {
                    ((SalesTermActivity)getActivity()).showloader(getString(R.string.MSG_DEALLOCATE_ALLOTMENT));
                }else
                {
                    ((SalesTermActivity) getActivity()).showPopup(getActivity(), getResources().getString(R.string.ALERT), getString(R.string.NO_INTERNET), getString(R.string.OK), "", "");

                }




            } else {
                ((SalesTermActivity) getActivity()).showPopup(getActivity(), getResources().getString(R.string.ALERT), getString(R.string.NO_INTERNET), getString(R.string.OK), "", "");
            }

        }
    }
    /**
     * Builds the request body for cancelling the selected allotment.
     * @return the JSON request, or an empty string if it could not be built
     */
    private String getJsonRequest()
    {
        // Stays empty if building the object throws, so the caller then sends an empty string.
        String json="";
        try {
            JSONObject jobj=new JSONObject();

            // Keys are the names of the JsonTags constants. Each preference value falls back to 0
            // when it is not stored.
            jobj.put(JsonTags.SalesOrderID.name(), selectedAllotmentModel.saleOrderId);
            jobj.put(JsonTags.DealerId.name(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
            jobj.put(JsonTags.CompanyId.name(), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
            jobj.put(JsonTags.UserId.name(), preferences.getIntFromPreference(Preferences.USER_ID, 0));
            jobj.put(JsonTags.BranchId.name(), preferences.getIntFromPreference("BRANCH_ID", 0));

            json=jobj.toString();

        }catch (Exception e)
        {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Declining changes nothing: selectedAllotmentModel keeps the last lead and no request is
     * sent.
     */
    @Override
    public void OnButtonNoClick(String name) {

    }

    /**
     * Receives CommonBL responses. Only the cancel-allotment method is handled, and every other
     * method is ignored.
     */
    @Override
    public void dataRetreived(com.velmera.swaraj.cdms.webaccess.Response response) {


        switch (response.method) {

            case WS_CANCEL_ALLOTMENT: {
                ((SalesTermActivity) getActivity()).hideloader();
                // The loader shown in OnButtonYesClick is hidden first, whether the call succeeded
                // or failed.
                if (!response.isError) {
                    String result = (String) response.data;

                    try {
                        // On success the allotment row is deleted locally, and its id is removed
                        // from the lead found by propId and syncId. Both use the lead stored when
                        // cancel was tapped.
                        new SalesManagerDA().deleteAllotment(selectedAllotmentModel.allotmentId);
                        new SalesManagerDA().removingAllotmentID(""+selectedAllotmentModel.propId,selectedAllotmentModel.syncId);

                        // Restarting SalesTermActivity builds a new fragment, and its load task
                        // reads the local data without the removed allotment.
                        Intent newintent = new  Intent(getActivity(), SalesTermActivity.class);
                        newintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        startActivity(newintent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // On error the response data is shown as a string in an alert, and local data
                    // is left unchanged.
                    String errorMessage = (String) response.data;
                    ((SalesTermActivity) getActivity()).showPopup(getActivity(), getResources().getString(R.string.ALERT), errorMessage, getResources().getString(R.string.OK), "", "");
                }
            }
            break;

            default:
                break;
        }

    }

}
