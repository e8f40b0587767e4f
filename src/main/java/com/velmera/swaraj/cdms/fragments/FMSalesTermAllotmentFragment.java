/*
 * Shows the allotments held by the hosting FMSalesTermActivity in a searchable list, where each
 * row can open delivery, open an editor, dial the customer, print, show call-centre notes or
 * cancel the allotment. Typing in the search box runs the adapter's filter, which swaps the
 * displayed list and reports the new size back through onFilterChange to the count header.
 * Cancelling is a three-step chain: the row's cancel button stores the row in
 * selectedAllotmentModel and shows a confirmation, OnButtonYesClick sends getJsonRequest through
 * CommonBL, and dataRetreived handles the reply by restarting the screen or showing the error
 * text. The host activity must be an FMSalesTermActivity, because the code casts to it throughout.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.FMAllotmentActivity;
import com.velmera.swaraj.cdms.activities.FMDeliveryActivity;
import com.velmera.swaraj.cdms.activities.FMSalesAgreementActivity;
import com.velmera.swaraj.cdms.activities.FMSalesTermActivity;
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
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The fragment is its own click, yes/no and DataListener callback, so it can be handed both to the
 * confirmation popup and to CommonBL and receive their results here.
 */
public class FMSalesTermAllotmentFragment extends Fragment implements View.OnClickListener, OnButtonYesClickListner, OnButtonNoClickListner, DataListener {

    private ListView lvSalesTerm;
    private TextView tvNodata;

    private EditText etSearch;
    private LinearLayout llSearch;
    private ImageView ivCross;
    TextView txtStatusHeader;

    private int flag;

    /**
     * Set in loadList to the host activity's own arrAllotmentDOs reference rather than to a new
     * list.
     */
    private ArrayList<LeadsDO> arrSalesTermDOs;
    private ArrayList<LeadsDO> arrHPlusFollowUps = new ArrayList<LeadsDO>();
    private ArrayList<LeadsDO> arrHFollowUps = new ArrayList<LeadsDO>();
    private ArrayList<LeadsDO> arrWFollowUps = new ArrayList<LeadsDO>();
    private ArrayList<LeadsDO> arrCFollowUps = new ArrayList<LeadsDO>();
    private ArrayList<LeadsDO> arrTempFollowUps = new ArrayList<LeadsDO>();
    private ArrayList<LeadsDO> arrTempManFollowUps = new ArrayList<LeadsDO>();
    private ArrayList<LeadsDO> arrSearchFollowUps = new ArrayList<LeadsDO>();
    /**
     * Stays null until loadList finds at least one allotment, which is why the search watcher
     * checks for null before filtering.
     */
    SalesTermAdapter salesTermAdapter;

    public CommonBL commonBL;
    private Preferences preferences;
    /**
     * Written by a row's cancel button and read by getJsonRequest when Yes is pressed, so it
     * always holds the last row whose cancel button was tapped.
     */
    private LeadsDO selectedAllotmentModel;

    int SELECTED_ALLOTMENT_TO_DEALLOCATE = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false for attachToRoot because the fragment manager attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_salesterm, container, false);

        lvSalesTerm = (ListView) view.findViewById(R.id.lvSalesTerm);
        tvNodata = (TextView) view.findViewById(R.id.tvNodata);

        etSearch = (EditText) view.findViewById(R.id.etSearch);
        llSearch = (LinearLayout) view.findViewById(R.id.llSearch);
        ivCross = (ImageView) view.findViewById(R.id.ivCross);

        txtStatusHeader = (TextView) view.findViewById(R.id.txtStatusHeader);

        // This fragment is passed as the DataListener, so web-call replies started by commonBL
        // arrive in dataRetreived.
        commonBL = new CommonBL(getActivity(), this);
        preferences = new Preferences(getActivity());

        llSearch.setVisibility(View.VISIBLE);

        // Runs before the text watcher is registered, so clearing the box here does not start a
        // filter on an adapter that does not yet exist.
        clearText();

        ivCross.setOnClickListener(this);
        llSearch.setVisibility(View.VISIBLE);
        // loadList only posts its work, so the adapter is created after onCreateView returns and
        // after the watcher below is attached.
        loadList();
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (salesTermAdapter != null) {
                    // Android's Filter runs performFiltering on a worker thread and then calls
                    // publishResults on the UI thread, so this call returns before the list
                    // changes.
                    salesTermAdapter.getFilter().filter(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        return view;
    }

    /**
     * Starts a thread whose only job is to post a runnable to the UI thread, so the list is built
     * on the UI thread after the current call returns. The fragment must still be attached when
     * that thread runs, because getActivity() is dereferenced without a check.
     */
    public void loadList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Depends on the host being FMSalesTermActivity; any other host makes this
                        // cast throw ClassCastException.
                        arrSalesTermDOs = ((FMSalesTermActivity) getActivity()).arrAllotmentDOs;
                        // A null list and an empty list both take the no-data branch below.
                        if (arrSalesTermDOs != null && arrSalesTermDOs.size() > 0) {
                            lvSalesTerm.setVisibility(View.VISIBLE);
                            txtStatusHeader.setVisibility(View.VISIBLE);
                            tvNodata.setVisibility(View.GONE);
                            // Passes 2 as the from value, which the adapter keeps in mFrom.
                            salesTermAdapter = new SalesTermAdapter(getActivity(), arrSalesTermDOs, 2);
                            lvSalesTerm.setAdapter(salesTermAdapter);
                            // With five allotments, the header shows the COUNT_ALLOTMENT string
                            // formatted with 5.
                            updateCount(arrSalesTermDOs.size());
                        } else {
                            // Hides both the list and the count header, so only the no-data text
                            // is visible.
                            lvSalesTerm.setVisibility(View.GONE);
                            txtStatusHeader.setVisibility(View.GONE);
                            tvNodata.setVisibility(View.VISIBLE);
                            tvNodata.setText(getResources().getString(R.string.text_NoDataAvl));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Queries SalesManagerDA with the constraint and a fixed code on the calling thread, then
     * builds a new adapter over the results using the same visible or no-data rules as loadList.
     * Replacing salesTermAdapter means later filtering uses these results as its unfiltered list.
     */
    private void performSearch(String constraint) {

        SalesManagerDA managerDA = new SalesManagerDA();
        arrSearchFollowUps = managerDA.getAllSearchLeads(constraint, "SL76");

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
     * When the watcher is registered, as it is for the cross-icon tap, the change filters with an
     * empty string, and that restores the full list.
     */
    private void clearText(){
        etSearch.getText().clear();
        etSearch.setText("");

    }

    /**
     * Called by SearchFilter.publishResults with the size of the list now shown.
     */
    public void onFilterChange(int count)
    {
        updateCount(count);
    }

    private void updateCount(int count){

        // Guards against a call made before onCreateView has found the header view.
        if(txtStatusHeader != null)
            txtStatusHeader.setText(getResources().getString(R.string.COUNT_ALLOTMENT, count));


    }


    @Override
    public void onClick(View view) {

        // The cross icon is the only view that registers this fragment as its click listener.
        int id = view.getId();

        if(id == R.id.ivCross){
            clearText();
        }


    }

    @Override
    public void OnButtonYesClick(String from) {

        // Matches the tag that the row's cancel button passes to showPopupWithListener, ignoring
        // case. Any other tag is ignored.
        if (from.equalsIgnoreCase("ALLOTMENT_DEALLOCATE")){
            if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
                // The loader is shown only when deallocateFMAllotment returns true; dataRetreived
                // hides it again when the reply arrives.
                if (commonBL.deallocateFMAllotment(getJsonRequest())) {
                    ((FMSalesTermActivity) getActivity()).showloader(getString(R.string.MSG_DEALLOCATE_ALLOTMENT));
                }
            } else {
                ((FMSalesTermActivity) getActivity()).showPopup(getActivity(), getResources().getString(R.string.ALERT), getString(R.string.NO_INTERNET),
                        getString(R.string.OK), "", "");
            }
        }

    }

    /**
     * Builds the deallocation body. The sales order id comes from selectedAllotmentModel, and the
     * dealer, company, user and branch ids come from preferences, each defaulting to 0 when it has
     * not been stored. Keys are the JsonTags constant names. Any exception is printed and the
     * empty string is returned; for example, a null selectedAllotmentModel throws
     * NullPointerException, which is caught here.
     */
    private String getJsonRequest() {
        try {
            JSONObject object = new JSONObject();
            object.put(JsonTags.SalesOrderID.name(), selectedAllotmentModel.saleOrderId);
            object.put(JsonTags.DealerId.name(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
            object.put(JsonTags.CompanyId.name(), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
            object.put(JsonTags.UserId.name(), preferences.getIntFromPreference(Preferences.USER_ID, 0));
            // The branch id is read with the literal key "BRANCH_ID", which must match the key
            // used wherever it is stored.
            object.put(JsonTags.BranchId.name(), preferences.getIntFromPreference("BRANCH_ID", 0));

            return object.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return "";
    }

    @Override
    public void dataRetreived(Response response) {
        // WS_CANCEL_FM_ALLOTMENT is the only method handled; replies for any other method are
        // ignored.
        switch (response.method) {

            case WS_CANCEL_FM_ALLOTMENT:
                ((FMSalesTermActivity) getActivity()).hideloader();
                if (!response.isError) {
                    String data = (String) response.data;

                    try {
                        // Restart the sales term screen so the list reloads without the deallocated entry
                        Intent intent =  new Intent(getActivity(),FMSalesTermActivity.class);
                        // Clears the activity stack so that the new FMSalesTermActivity rebuilds
                        // its allotment list from scratch.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // On failure, response.data is expected to hold the message text, and it is
                    // shown unchanged in the alert.
                    String data = (String) response.data;
                    ((FMSalesTermActivity) getActivity()).showPopup(getActivity(), getResources().getString(R.string.ALERT), data,
                            getResources().getString(R.string.OK), "", "");
                }
                break;

            default:
                break;
        }
    }


    /**
     * Declining leaves selectedAllotmentModel set; the next cancel tap overwrites it before it is
     * used.
     */
    @Override
    public void OnButtonNoClick(String from) {

    }

    /**
     * A non-static inner class, so it can reach the fragment's selectedAllotmentModel,
     * getActivity(), getString() and onFilterChange(). It keeps two references: arrSalesTermDOs is
     * what the list shows, and bufferlist is the unfiltered source that every search starts from.
     */
    class SalesTermAdapter extends BaseAdapter implements Filterable {
        private Context mContext;
        /**
         * Shadows the fragment's field of the same name, so inside the adapter this name always
         * means the displayed list.
         */
        private ArrayList<LeadsDO> arrSalesTermDOs;
        /**
         * Shared by every getView call; each call reassigns it, from a new view or from the tag,
         * before any use.
         */
        private ViewHolder holder;
        private LayoutInflater inflater;
        private int mFrom;


        SearchFilter searchFilter;
        private ArrayList<LeadsDO> bufferlist;



        public SalesTermAdapter(Context context, ArrayList<LeadsDO> arrSalesTermDOs, int from) {
            this.arrSalesTermDOs = arrSalesTermDOs;
            // Both fields start as the same list, but only arrSalesTermDOs is reassigned by the
            // filter, so bufferlist keeps every row.
            bufferlist = arrSalesTermDOs;

            mContext = context;
            mFrom = from;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
            // Uses the position as the id, so an id describes a place in the current filtered
            // list, not a particular allotment.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new view is inflated only when there is no recycled view; recycled views bring
            // their holder back through the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_salesterm, parent, false);
                holder = new ViewHolder();

                holder.ivModelImage = (ImageView) convertView.findViewById(R.id.ivModelImage);
                holder.ivEdit = (ImageView) convertView.findViewById(R.id.ivEdit);
                holder.ivCallStatus = (ImageView) convertView.findViewById(R.id.ivCallStatus);
                holder.ivCallInfo = (ImageView) convertView.findViewById(R.id.ivCallInfo);
                holder.tvSalesmanName = (TextView) convertView.findViewById(R.id.tvSalesmanName);
                holder.tvArea = (TextView) convertView.findViewById(R.id.tvArea);
                holder.tvNumber = (TextView) convertView.findViewById(R.id.tvNumber);
                holder.tvOperation = (TextView) convertView.findViewById(R.id.tvOperation);
                holder.tvModelNumber = (TextView) convertView.findViewById(R.id.tvModelNumber);
                holder.tvShowRoom = (TextView) convertView.findViewById(R.id.tvShowRoom);
                holder.tvSalesTerm = (TextView) convertView.findViewById(R.id.tvSalesTerm);
                holder.tvSalesTermDate = (TextView) convertView.findViewById(R.id.tvSalesTermDate);
                holder.tvNPCC = (TextView) convertView.findViewById(R.id.tvNPCC);
                holder.tvNPCCDate = (TextView) convertView.findViewById(R.id.tvNPCCDate);
                holder.tvCCDate = (TextView) convertView.findViewById(R.id.tvCCDate);

                holder.llLead = (LinearLayout) convertView.findViewById(R.id.llLead);
                holder.llEdit = (LinearLayout) convertView.findViewById(R.id.llEdit);
                holder.llCallCenter = (LinearLayout) convertView.findViewById(R.id.llCallCenter);
                holder.ivCall = (ImageView) convertView.findViewById(R.id.ivCall);
                holder.ivPrint = (ImageView) convertView.findViewById(R.id.ivPrint);

                holder.tvChassisNo = (TextView) convertView.findViewById(R.id.tvChassisNo);
                holder.txtCancelAllotment = (TextView) convertView.findViewById(R.id.txtCancelAllotment);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Declared final so the listeners below can capture it. Listeners are set again on
            // every bind, so a recycled view never acts on its previous row.
            final LeadsDO tractorDo = arrSalesTermDOs.get(position);

            try {
                holder.tvSalesTerm.setText(mContext.getResources().getString(R.string.text_salestermdate));
                holder.tvNPCC.setText(mContext.getResources().getString(R.string.text_npccdate));
                holder.tvNPCCDate.setText(tractorDo.leadGendate);
                holder.tvChassisNo.setVisibility(View.VISIBLE);
                holder.txtCancelAllotment.setVisibility(View.VISIBLE);
                holder.tvChassisNo.setText(tractorDo.AllotmentTractorChasisNo);

                holder.tvOperation.setVisibility(View.GONE);

                // Keeps only the text before the first space, so a value "A B" is shown as "A". A
                // null saleOrderDate throws here, and the outer catch then skips the rest of the
                // binding for this row.
                if (tractorDo.saleOrderDate.contains(" ")) {
                    holder.tvSalesTermDate.setText("" + (tractorDo.saleOrderDate).split(" ")[0]);
                } else {
                    holder.tvSalesTermDate.setText("" + tractorDo.saleOrderDate);
                }

                holder.tvOperation.setVisibility(View.VISIBLE);
                holder.tvOperation.setText("Ready for Delivery");

                // A row tap sends allotmentId as a String extra and the whole LeadsDO under
                // "object", so LeadsDO has to be a type that putExtra accepts.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, FMDeliveryActivity.class);
                        intent.putExtra("AllotmentId", tractorDo.allotmentId + "");
                        intent.putExtra("object", tractorDo);
                        mContext.startActivity(intent);
                    }
                });

                holder.llEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showAllotmentEditingPopup(tractorDo);
                    }
                });
                // Picks the lead-level colour without regard to case. Any other level sets no
                // colour, so the row keeps whatever background its view already had.
                if (tractorDo.leadLevel.equalsIgnoreCase("H+")) {
                    holder.llLead.setBackgroundColor(mContext.getResources().getColor(R.color.tab_red));
                } else if (tractorDo.leadLevel.equalsIgnoreCase("H")) {
                    holder.llLead.setBackgroundColor(mContext.getResources().getColor(R.color.tab_pink));
                } else if (tractorDo.leadLevel.equalsIgnoreCase("W")) {
                    holder.llLead.setBackgroundColor(mContext.getResources().getColor(R.color.tab_yellow));
                } else if (tractorDo.leadLevel.equalsIgnoreCase("C")) {
                    holder.llLead.setBackgroundColor(mContext.getResources().getColor(R.color.tab_blue));
                }

                // The last argument is 1000 * 60 * 60 * 24 = 86,400,000 milliseconds, which is one
                // day.
                UrlImageViewHelper.setUrlDrawable(holder.ivModelImage, tractorDo.modelImage, R.mipmap.ic_pre_loader_machinery, 1000 * 60 * 60 * 24l);

                // An empty or null name shows "N/A".
                if (tractorDo.customerName != null && !tractorDo.customerName.equalsIgnoreCase("")) {
                    holder.tvSalesmanName.setText(tractorDo.customerName);
                } else {
                    holder.tvSalesmanName.setText("N/A");
                }
                // Only the village is checked; when it is present, the city is appended after a
                // comma whatever its value.
                if (tractorDo.village != null && !tractorDo.village.equalsIgnoreCase("")) {
                    holder.tvArea.setText(tractorDo.village + ", " + tractorDo.city);
                } else {
                    holder.tvArea.setText("N/A, N/A");
                }
                holder.tvNumber.setText(tractorDo.propCode);
                holder.tvModelNumber.setText(tractorDo.modelName);
                holder.tvShowRoom.setText(tractorDo.assignedBy);

                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call. With no number, an alert is shown, which needs mContext to be a
                // BaseActivity.
                holder.ivCall.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (tractorDo.mobileNumber != null
                                && !tractorDo.mobileNumber.equalsIgnoreCase("")) {
                            try {
                                Intent dialIntent = new Intent(
                                        Intent.ACTION_DIAL, Uri
                                        .parse("tel:"
                                                + tractorDo.mobileNumber));
                                mContext.startActivity(dialIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            ((BaseActivity)mContext).showCustomDialog(mContext,
                                    getString(R.string.ALERT),
                                    getString(R.string.text_NumNotListed),
                                    getString(R.string.OK), "", "");

                        }
                    }
                });

                // Maps the call-centre status ignoring case: N means no action, S or V means
                // validated, R means rejected, and any other value or null means new enquiry.
                if (tractorDo.CCStatus != null) {
                    if (tractorDo.CCStatus.equalsIgnoreCase("N")) {
                        holder.ivCallStatus
                                .setImageResource(R.mipmap.ic_call_status_no_action_leads);
                    } else if (tractorDo.CCStatus
                            .equalsIgnoreCase("S")
                            || tractorDo.CCStatus
                            .equalsIgnoreCase("V")) {
                        holder.ivCallStatus
                                .setImageResource(R.mipmap.ic_call_status_validated_leads);
                    } else if (tractorDo.CCStatus
                            .equalsIgnoreCase("R")) {
                        holder.ivCallStatus
                                .setImageResource(R.mipmap.ic_call_status_rejected_leads);
                    } else {
                        holder.ivCallStatus
                                .setImageResource(R.mipmap.ic_call_status_new_enquiry_leads);
                    }
                } else {
                    holder.ivCallStatus
                            .setImageResource(R.mipmap.ic_call_status_new_enquiry_leads);
                }
                // The info icon appears only when CCIsAddInfoReq is "Y" in any case; null or any
                // other value hides it.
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
                if (tractorDo.CCDate != null)
                    holder.tvCCDate.setText(tractorDo.CCDate);
                else
                    holder.tvCCDate.setText("");
                holder.ivCallInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showInfoDialog(tractorDo);
                    }
                });

                // Passes the sale order and allotment ids as strings, an empty third argument and
                // 2 to the host's print chooser, which needs mContext to be an
                // FMSalesTermActivity.
                holder.ivPrint.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ((FMSalesTermActivity) mContext).showPossiblePrintsDialog(tractorDo.saleOrderId + "", tractorDo.allotmentId + "", "", 2);
                    }
                });
                holder.txtCancelAllotment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Must be set before the popup opens, because OnButtonYesClick builds its
                        // request from this field.
                        selectedAllotmentModel = tractorDo;
                        ((FMSalesTermActivity) getActivity()).showPopupWithListener(getActivity(), getResources().getString(R.string.HEADER_CONFIMATION),
                                getString(R.string.CONFIRM_DEALLOCATION),
                                getResources().getString(R.string.YES), getResources().getString(R.string.NO), "ALLOTMENT_DEALLOCATE", FMSalesTermAllotmentFragment.this, FMSalesTermAllotmentFragment.this);
                    }
                });
            } catch (Exception e) {
                // Any binding error is printed, and the view is still returned with whatever
                // fields were set before the error.
                e.printStackTrace();
            }

            return convertView;
        }

        /**
         * Shows a full-width dialog with no title. It displays the reject reason when the status
         * is "R" and the additional info otherwise. Putting the literal first in the comparison
         * means a null status falls to the additional-info text without throwing.
         */
        public void showInfoDialog(LeadsDO ldo) {
            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.popup_callinfo);
            WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
            lWindowParams.copyFrom(dialog.getWindow().getAttributes());
            lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lWindowParams);
            // With cancelling turned off, only the close icon or OK can dismiss the dialog.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
            TextView tvAdditionalInfo = (TextView) dialog
                    .findViewById(R.id.tvAdditionalInfo);
            TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);

            if ("R".equalsIgnoreCase(ldo.CCStatus)) {
                tvAdditionalInfo.setText(ldo.CCRejectReason);
            } else {
                tvAdditionalInfo.setText(ldo.CCAddInfo);
            }
            ivClose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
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
         * Holds the row's views so that a recycled view skips the findViewById lookups.
         */
        public class ViewHolder {

            public ImageView ivModelImage, ivEdit, ivCallStatus, ivCallInfo, ivCall, ivPrint;
            public TextView tvSalesmanName, tvArea, tvNumber, tvOperation, tvModelNumber, tvShowRoom, tvSalesTerm, tvSalesTermDate, tvNPCC, tvNPCCDate, tvCCDate, tvChassisNo, txtCancelAllotment;

            public LinearLayout llLead, llEdit, llCallCenter;

        }


        /**
         * Offers two editing modes, with "edit as allotment" selected at the start. Submit opens
         * FMAllotmentActivity or FMSalesAgreementActivity with the row object. Here allotmentId is
         * put with its own field type, while the row tap puts it as a String, so each receiver
         * must read it with the matching getter.
         */
        private void showAllotmentEditingPopup(final LeadsDO tractorDo) {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.popup_itemsubmit);
            WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
            lWindowParams.copyFrom(dialog.getWindow().getAttributes());
            lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lWindowParams);

            LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
            ListView lvItemsSearch = (ListView) dialog.findViewById(R.id.lvItemsSearch);
            TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
            TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);

            final ArrayList<ItemDO> arrOption = new ArrayList<>();
            ItemDO ido = new ItemDO();
            ido.ItemID=1;
            ido.ItemName=getString(R.string.EDIT_AS_ALLOTMENT);
            ido.isSelect=true;
            arrOption.add(ido);
            ItemDO ido1 = new ItemDO();
            ido1.ItemID=2;
            ido1.ItemName=getString(R.string.EDIT_AS_SALES_TERM);
            ido1.isSelect=false;
            arrOption.add(ido1);

            final DealershipAdapter adapter = new DealershipAdapter(getActivity(), arrOption);
            lvItemsSearch.setAdapter(adapter);

            tvTitle.setText(getActivity().getResources().getString(R.string.EDITING_MODE));
            tvSubmit.setVisibility(View.VISIBLE);

            llClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // The two options behave as a radio group: selecting the unselected one swaps both flags
            lvItemsSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Tapping an option that is already selected does nothing. Tapping the other
                    // one flips both flags; for example, tapping index 1 from (true, false) gives
                    // (false, true).
                    if (((i == 0) && !arrOption.get(0).isSelect) || ((i == 1) && !arrOption.get(1).isSelect)) {
                        arrOption.get(0).isSelect = !arrOption.get(0).isSelect;
                        arrOption.get(1).isSelect = !arrOption.get(1).isSelect;
                        adapter.notifyDataSetChanged();
                    }
                }
            });

            tvSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the first flag is checked, because the item handler keeps exactly one
                    // option selected; the else branch therefore means edit as sales term.
                    if (arrOption.get(0).isSelect) {
                        Intent intent = new Intent(mContext, FMAllotmentActivity.class);
                        intent.putExtra("object", tractorDo);
                        intent.putExtra("AllotmentId", tractorDo.allotmentId);
                        mContext.startActivity(intent);
                    }else{
                        Intent intent = new Intent(mContext, FMSalesAgreementActivity.class);
                        intent.putExtra("object", tractorDo);
                        // The receiving activity uses the "from" value "editsalesterm" to tell
                        // this entry point apart.
                        intent.putExtra("from", "editsalesterm");
                        mContext.startActivity(intent);
                    }

                    dialog.dismiss();
                }
            });

            dialog.show();
        }


        @Override
        public Filter getFilter() {
            // Created once and then reused, so every keystroke goes through the same filter
            // instance.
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

                    List<LeadsDO> filterList = new ArrayList<LeadsDO>();
                    for (int i = 0; i < bufferlist.size(); i++) {
                        LeadsDO display = bufferlist.get(i);
                        if (display.customerName.toLowerCase()
                                .contains(constraint.toString().toLowerCase())
                                || display.village.toLowerCase()
                                .contains(constraint.toString().toLowerCase())
                                || display.modelName.toLowerCase()
                                .contains(constraint.toString().toLowerCase())
                                || display.chassisAllotted.toLowerCase()
                                .contains(constraint.toString().toLowerCase())) {
                            filterList.add(display);

                        }
                    }
                    results.count = filterList.size();
                    results.values = filterList;

                } else {
                    // An empty or null constraint returns the unfiltered list itself, so clearing
                    // the search box shows every row again.
                    results.count = bufferlist.size();
                    results.values = bufferlist;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {

                // Runs on the UI thread. It replaces the displayed list reference, updates the
                // fragment's count header with the new size, and then redraws; both branches of
                // performFiltering return an ArrayList, so the cast holds.
                arrSalesTermDOs = (ArrayList<LeadsDO>) results.values;
                onFilterChange(arrSalesTermDOs.size());
                notifyDataSetChanged();

            }
        }


    }
}
