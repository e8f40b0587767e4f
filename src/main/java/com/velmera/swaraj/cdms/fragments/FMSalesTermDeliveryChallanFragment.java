/*
 * Shows the host FMSalesTermActivity's delivery leads as a searchable, filterable list and sends
 * row taps to invoice, delivery and agreement screens. onCreateView wires the search box to
 * SalesTermAdapter's filter, builds the three-option filter menu and calls loadFilterData, which
 * takes a list from the activity and binds a fresh adapter. Picking a menu option in
 * CustomSpinnerAdapter reloads through loadFilterData with a matching type. Each filter pass
 * reports its size back through onFilterChange, so the header count follows the visible rows. The
 * host must be an FMSalesTermActivity, since data loading and printing are reached by casting the
 * activity to that type.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.FMDeliveryActivity;
import com.velmera.swaraj.cdms.activities.FMInvoiceGenerationActivity;
import com.velmera.swaraj.cdms.activities.FMInvoiceViewActivity;
import com.velmera.swaraj.cdms.activities.FMSalesAgreementActivity;
import com.velmera.swaraj.cdms.activities.FMSalesTermActivity;
import com.velmera.swaraj.cdms.adapters.DealershipAdapter;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener only for the clear-search cross; the filter icon, list rows and
 * dialogs use their own anonymous listeners.
 */
public class FMSalesTermDeliveryChallanFragment extends Fragment implements View.OnClickListener {
    /**
     * arrSalesTermDOs is the list currently bound to the ListView; loadFilterData replaces it
     * whole on each filter choice and hands it to the adapter that does the text filtering.
     */
    private ArrayList<LeadsDO> arrSalesTermDOs, arrTempFollowUps = new ArrayList<>(), arrTempManFollowUps = new ArrayList<>(), arrSearchFollowUps = new ArrayList<>();
    private ListView lvSalesTerm;
    SalesTermAdapter salesTermAdapter;
    private TextView tvNodata;
    /**
     * Options of the filter popup, rebuilt by loadData and shared by every CustomSpinnerAdapter
     * made for the popup, so the checked option survives reopening it.
     */
    private ArrayList<ItemDO> arrSearchList = new ArrayList<>();
    private EditText etSearch;
    private LinearLayout llSearch;
    /**
     * Popup currently on screen, kept here so a choice made inside CustomSpinnerAdapter can
     * dismiss it.
     */
    private PopupWindow popupWindowFilter;
    private int flag;
    private ImageView ivCross, ivFilter;
    /**
     * Screen density, used to turn the popup width from dp into pixels.
     */
    private float pixel = 0;
    TextView txtStatusHeader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_salesterm, container, false);

        lvSalesTerm = (ListView) view.findViewById(R.id.lvSalesTerm);
        tvNodata = (TextView) view.findViewById(R.id.tvNodata);
        etSearch = (EditText) view.findViewById(R.id.etSearch);
        llSearch = (LinearLayout) view.findViewById(R.id.llSearch);
        ivCross = (ImageView) view.findViewById(R.id.ivCross);
        ivFilter = (ImageView) view.findViewById(R.id.ivFilter);
        pixel = getResources().getDisplayMetrics().density;

        txtStatusHeader = (TextView) view.findViewById(R.id.txtStatusHeader);
        llSearch.setVisibility(View.VISIBLE);
        // The TextWatcher is attached only further down, so this clear runs no filtering.
        clearText();
        ivCross.setOnClickListener(this);

        ivFilter.setVisibility(View.VISIBLE);

        llSearch.setVisibility(View.VISIBLE);

        // Every keystroke re-runs the adapter's filter with the full current text; the filter
        // always starts from the adapter's original list, so deleting characters widens the result
        // again.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (salesTermAdapter != null) {
                    salesTermAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // A new PopupWindow is built on every tap, but it reads the shared arrSearchList, so the
        // option chosen last stays checked.
        ivFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowFilter = popupWindowBrands();
                popupWindowFilter.showAsDropDown(ivFilter, 0, 0);

            }
        });
        // Type 1 loads the activity's full delivery list, which matches the 'Both' option that
        // loadData marks as selected.
        loadFilterData(1);

        loadData();

        return view;
    }

    /**
     * Fetches the list for a filter type and rebinds the ListView. Type 1 takes the activity's
     * arrDeliveryDOs, type 2 getTradePlateData(false) and type 3 getTradePlateData(true); any
     * other value leaves the empty list and shows the no-data text.
     */
    private void loadFilterData(final int filerType) {
        new Thread(new Runnable() {
            public void run() {
                // The work is posted back to the UI thread, so the extra thread only defers the
                // load until the current UI task, such as onCreateView, has returned; the activity
                // calls and view updates themselves run on the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Starting from an empty list makes an unknown type fall through to the
                        // no-data branch below.
                        arrSalesTermDOs = new ArrayList<>();
                        switch (filerType) {
                            case 1:
                                // This assigns the activity's own list reference, so the adapter
                                // reads the same list the activity holds.
                                arrSalesTermDOs = ((FMSalesTermActivity) getActivity()).arrDeliveryDOs;
                                break;
                            case 2:
                                arrSalesTermDOs = ((FMSalesTermActivity) getActivity()).getTradePlateData(false);
                                break;
                            case 3:
                                arrSalesTermDOs = ((FMSalesTermActivity) getActivity()).getTradePlateData(true);
                                break;

                        }
                        if (arrSalesTermDOs != null && arrSalesTermDOs.size() > 0) {
                            lvSalesTerm.setVisibility(View.VISIBLE);
                            txtStatusHeader.setVisibility(View.VISIBLE);
                            tvNodata.setVisibility(View.GONE);

                            // A fresh adapter is made on every load with no filter applied, so any
                            // text still in the search box is not reapplied until it next changes.
                            salesTermAdapter = new SalesTermAdapter(getActivity(), arrSalesTermDOs, 3);
                            lvSalesTerm.setAdapter(salesTermAdapter);
                            // The header starts at the full size; later filter passes update it
                            // through onFilterChange.
                            updateCount(arrSalesTermDOs.size());
                        } else {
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
     * Asks SalesManagerDA for leads matching key, limited by a condition string to NpccStatus
     * SL81, SL124 or DSL90, and binds the result in a new adapter. It does not assign
     * salesTermAdapter or update the count header.
     */
    private void performSearch(String key) {
        SalesManagerDA followupda = new SalesManagerDA();
        arrSearchFollowUps = followupda.getAllSearchDeliveryLeads(key, "(NpccStatus = 'SL81' or NpccStatus = 'SL124' or NpccStatus = 'DSL90')");
        if (arrSearchFollowUps != null && arrSearchFollowUps.size() > 0) {
            lvSalesTerm.setVisibility(View.VISIBLE);
            tvNodata.setVisibility(View.GONE);
            lvSalesTerm.setAdapter(new SalesTermAdapter(getActivity(), arrSearchFollowUps, 3));
        } else {
            lvSalesTerm.setVisibility(View.GONE);
            tvNodata.setVisibility(View.VISIBLE);
            tvNodata.setText(getResources().getString(R.string.text_NoDataAvl));
        }
    }

    /**
     * Lets the user choose how a trade-plate lead is edited: as a delivery challan through
     * FMDeliveryActivity or as a sales term through FMSalesAgreementActivity. The first option
     * starts selected, and arrOption keeps exactly one option selected.
     */
    private void showTradePlateEditingPopup(final LeadsDO tractorDo) {
        final Dialog dialog = new Dialog(getActivity());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialog.setContentView(R.layout.popup_itemsubmit);

        // Copying the current window attributes before changing width and height keeps the
        // dialog's other window settings while stretching it to the full screen width.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(params);

        final LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        final ListView lvItemsSearch = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);

        final ArrayList<ItemDO> arrOption = new ArrayList<>();
        ItemDO ido = new ItemDO();
        ido.ItemID = 1;
        ido.ItemName = getString(R.string.EDIT_AS_DELIVERY_CHALLAN);
        ido.isSelect = true;
        arrOption.add(ido);

        ido = new ItemDO();
        ido.ItemID = 2;
        ido.ItemName = getString(R.string.EDIT_AS_SALES_TERM);
        ido.isSelect = false;
        arrOption.add(ido);

        final DealershipAdapter adapter = new DealershipAdapter(getActivity(), arrOption);
        lvItemsSearch.setAdapter(adapter);
        tvTitle.setText(getActivity().getResources().getString(R.string.EDITING_MODE));
        tvSubmit.setVisibility(View.VISIBLE);


        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lvItemsSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a tap on the unselected option flips both flags; tapping the selected one
                // does nothing, so exactly one stays selected. For example, with option 0
                // selected, tapping position 1 sets option 0 false and option 1 true.
                if ((position == 0 && !arrOption.get(0).isSelect) || position == 1 && !arrOption.get(1).isSelect) {
                    arrOption.get(0).isSelect = !arrOption.get(0).isSelect;
                    arrOption.get(1).isSelect = !arrOption.get(1).isSelect;
                    adapter.notifyDataSetChanged();
                }
            }
        });


        // Opens the screen for the selected option with the lead as 'object': the challan path
        // also passes the allotment id as a string and 'from' = tradeplate, the sales-term path
        // 'from' = editsalesterm and the edit-from-delivery flag. The dialog is dismissed after
        // the activity is started.
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (arrOption.get(0).isSelect) {
                    Intent iDelivery = new Intent(getActivity(), FMDeliveryActivity.class);
                    iDelivery.putExtra("AllotmentId", "" + tractorDo.allotmentId);
                    iDelivery.putExtra("object", tractorDo);
                    iDelivery.putExtra("from", "tradeplate");
                    getActivity().startActivity(iDelivery);
                } else {
                    Intent chooseAgreement = new Intent(getActivity(), FMSalesAgreementActivity.class);
                    chooseAgreement.putExtra("object", tractorDo);
                    chooseAgreement.putExtra("from", "editsalesterm");
                    chooseAgreement.putExtra(Extras.IS_EDIT_FROM_DELIVERY.name(), true);
                    getActivity().startActivity(chooseAgreement);
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Builds the filter dropdown: a ListView over arrSearchList inside a focusable PopupWindow 150
     * dp wide. With density 2.0, for example, the width is (int)(150 * 2.0) = 300 px, and the
     * height wraps the three options.
     */
    public PopupWindow popupWindowBrands() {

        // initialize a pop up window type
        PopupWindow popupWindow = new PopupWindow(getActivity());


        // ListView holds the filter options
        ListView listView = new ListView(getActivity());
        listView.setBackground(getResources().getDrawable(R.drawable.dialog_background));
        listView.setDividerHeight(0);

        CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(getActivity(), arrSearchList, "loya");

        listView.setAdapter(adapter);
        // some other visual settings for popup window
        popupWindow.setFocusable(true);
        popupWindow.setWidth((int) (150 * pixel));
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // finally, set the list view as pop up
        popupWindow.setContentView(listView);
        return popupWindow;
    }

    /**
     * Builds the three filter options in display order. Their positions, not their ItemIDs, pick
     * the load type in CustomSpinnerAdapter: position 0 gives type 2, position 1 type 3 and
     * position 2 type 1.
     */
    private void loadData() {
        arrSearchList = new ArrayList<>();
        ItemDO ido = new ItemDO();
        ido.ItemID = 1;
        ido.ItemName = "Raise Invoice";
        ido.isSelect = false;
        arrSearchList.add(ido);
        ido = new ItemDO();
        ido.ItemID = 2;
        ido.ItemName = "Trade Plate";
        ido.isSelect = false;
        arrSearchList.add(ido);
        ido = new ItemDO();
        ido.ItemID = 3;
        ido.ItemName = "Both";
        // 'Both' starts checked to match the type 1 load that onCreateView starts.
        ido.isSelect = true;
        arrSearchList.add(ido);
    }

    @Override
    public void onClick(View v) {
        // Only the cross icon is registered with this listener; the cleared text reaches the
        // TextWatcher, which resets the filter to the full list.
        switch (v.getId()) {
            case R.id.ivCross:
                clearText();
                break;
        }
    }

    /**
     * With an adapter bound, the empty text that results makes the filter return the whole
     * buffered list.
     */
    private void clearText() {
        etSearch.getText().clear();
        etSearch.setText("");
    }

    /**
     * Called by the adapter's filter after each pass so the header shows how many rows remain.
     */
    public void onFilterChange(int count) {
        updateCount(count);
    }

    /**
     * Binds LeadsDO rows and filters them by text. arrSalesTermDOs is what the list shows;
     * bufferlist keeps the list the adapter was built with and is the source for every filter
     * pass, so a narrow search never shrinks later searches.
     */
    class SalesTermAdapter extends BaseAdapter implements Filterable {
        private ArrayList<LeadsDO> arrSalesTermDOs, bufferlist;

        /**
         * Reassigned on every getView call and used only within that call.
         */
        private ViewHolder holder;
        private LayoutInflater inflater;
        private Context mContext;
        SearchFilter searchFilter;
        private int mFrom;

        /**
         * Both lists start as the same reference; only arrSalesTermDOs is later replaced, by
         * publishResults.
         */
        public SalesTermAdapter(Context _context, ArrayList<LeadsDO> arrSalesTermDOs, int mFrom) {
            this.arrSalesTermDOs = arrSalesTermDOs;
            bufferlist = arrSalesTermDOs;
            this.mContext = _context;
            this.mFrom = mFrom;
            inflater = (LayoutInflater) _context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

        /**
         * Each call re-sets the labels, visibilities and listeners, because a recycled row still
         * carries what the previous lead set on it.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_salesterm, parent, false);

                holder = new ViewHolder();

                holder.ivModelImage = (ImageView) convertView.findViewById(R.id.ivModelImage);
                holder.ivEdit = (ImageView) convertView.findViewById(R.id.ivEdit);
                holder.ivCallStatus = (ImageView) convertView.findViewById(R.id.ivCallStatus);
                holder.ivCallInfo = (ImageView) convertView.findViewById(R.id.ivCallInfo);
                holder.tvSalesmanName = (TextView) convertView.findViewById(R.id.tvSalesmanName);
                holder.tvChassisNo = (TextView) convertView.findViewById(R.id.tvChassisNo);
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
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final LeadsDO tractorDo = arrSalesTermDOs.get(position);

            // All binding sits in one try block: if a step throws, for example on a null string
            // field, the remaining steps are skipped and the row is returned as far as it got.
            try {
                holder.tvSalesTerm.setText(mContext.getResources().getString(R.string.text_salestermdate));
                holder.tvNPCC.setText(mContext.getResources().getString(R.string.text_npccdate));
                holder.tvNPCCDate.setText(tractorDo.leadGendate);

                holder.tvOperation.setVisibility(View.GONE);


                // Keeps only the text before the first space, so a value like 'D T' shows as 'D';
                // a value with no space is shown unchanged.
                if (tractorDo.saleOrderDate.contains(" ")) {
                    holder.tvSalesTermDate.setText("" + tractorDo.saleOrderDate.split(" ")[0]);
                } else {
                    holder.tvSalesTermDate.setText("" + tractorDo.saleOrderDate);
                }

                holder.tvChassisNo.setVisibility(View.VISIBLE);
                holder.tvChassisNo.setText(tractorDo.AllotmentTractorChasisNo);

                // Defaults for every row before the status checks: text 'Invoice Generated', edit
                // icon hidden and no click handler on the text, so a recycled trade-plate row
                // loses its listener.
                holder.tvOperation.setVisibility(View.VISIBLE);
                holder.ivEdit.setVisibility(View.GONE);
                holder.tvOperation.setText("Invoice Generated");
                holder.tvOperation.setOnClickListener(null);
                holder.tvOperation.setClickable(false);

                // Status SL81 or isPerforma 'Y' makes the row editable; only SL81 also changes the
                // label to 'Raise Invoice'.
                if (tractorDo.npccStatus.equalsIgnoreCase("SL81") || tractorDo.isPerforma.equalsIgnoreCase("Y")) {
                    holder.ivEdit.setVisibility(View.VISIBLE);
                    if (tractorDo.npccStatus.equalsIgnoreCase("SL81")) {
                        holder.tvOperation.setText("Raise Invoice");
                    }
                } else {
                    holder.ivEdit.setVisibility(View.GONE);
                }

                // The row tap target depends on status: SL124 or DSL90 with isPerforma 'N' opens
                // the invoice view; SL124 or DSL90 otherwise opens invoice generation with flag
                // 'salestermgen'; any other status opens invoice generation with flag 'salesterm'.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (tractorDo.npccStatus.equalsIgnoreCase("SL124") || tractorDo.npccStatus.equalsIgnoreCase("DSL90")) {
                            if (tractorDo.isPerforma.equalsIgnoreCase("N")) {

                                Intent intent = new Intent(mContext, FMInvoiceViewActivity.class);
                                intent.putExtra("object", tractorDo);
                                intent.putExtra("from", "delivery");
                                mContext.startActivity(intent);

                            } else {
                                Intent intent = new Intent(mContext, FMInvoiceGenerationActivity.class);
                                intent.putExtra("flag", "salestermgen");
                                intent.putExtra("object", tractorDo);
                                mContext.startActivity(intent);
                            }
                        } else {

                            Intent intent = new Intent(mContext, FMInvoiceGenerationActivity.class);
                            intent.putExtra("flag", "salesterm");
                            intent.putExtra("object", tractorDo);
                            mContext.startActivity(intent);
                        }
                    }
                });

                // Trade-plate leads override the above: the edit icon is shown, the label becomes
                // 'Trade Plate', and both the label and the whole row open FMDeliveryActivity with
                // 'from' = tradeplate, replacing the row listener set just before.
                if (tractorDo.isTradePlate.equalsIgnoreCase("Y")) {
                    holder.ivEdit.setVisibility(View.VISIBLE);
                    holder.tvOperation.setText("Trade Plate");
                    holder.tvOperation.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent iDelivery = new Intent(mContext, FMDeliveryActivity.class);
                            iDelivery.putExtra("AllotmentId", "" + tractorDo.allotmentId);
                            iDelivery.putExtra("object", tractorDo);
                            iDelivery.putExtra("from", "tradeplate");
                            mContext.startActivity(iDelivery);
                        }
                    });
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent iDelivery = new Intent(mContext, FMDeliveryActivity.class);
                            iDelivery.putExtra("AllotmentId", "" + tractorDo.allotmentId);
                            iDelivery.putExtra("object", tractorDo);
                            iDelivery.putExtra("from", "tradeplate");
                            mContext.startActivity(iDelivery);
                        }
                    });
                }


                // Editable leads (SL81 or isPerforma 'Y') open the trade-plate choice dialog when
                // they are trade plates and otherwise go straight to sales agreement editing;
                // non-editable trade plates still get the dialog, and any other lead does nothing
                // on this tap.
                holder.llEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (tractorDo.npccStatus.equalsIgnoreCase("SL81") || tractorDo.isPerforma.equalsIgnoreCase("Y")) {
                            if (tractorDo.isTradePlate.equalsIgnoreCase("Y")) {
                                showTradePlateEditingPopup(tractorDo);
                            } else {
                                Intent chooseAgreement = new Intent(mContext, FMSalesAgreementActivity.class);
                                chooseAgreement.putExtra("object", tractorDo);
                                chooseAgreement.putExtra("from", "editsalesterm");
                                chooseAgreement.putExtra(Extras.IS_EDIT_FROM_DELIVERY.name(), true);
                                mContext.startActivity(chooseAgreement);
                            }
                        } else {
                            if (tractorDo.isTradePlate.equalsIgnoreCase("Y")) {
                                showTradePlateEditingPopup(tractorDo);
                            }
                        }
                    }
                });


                // Passes the sale order, allotment and delivery challan ids to the host as strings
                // along with 3, which needs mContext to be an FMSalesTermActivity for the cast.
                holder.ivPrint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((FMSalesTermActivity) mContext).showPossiblePrintsDialog("" + tractorDo.saleOrderId, "" + tractorDo.allotmentId, "" + tractorDo.deliveryChallanId, 3);
                    }
                });


                // The lead level colours the llLead strip: H+ red, H pink, W yellow, C blue; other
                // levels set no colour here.
                if (tractorDo.leadLevel.equalsIgnoreCase("H+")) {
                    holder.llLead.setBackgroundColor(mContext.getResources().getColor(R.color.tab_red));
                } else if (tractorDo.leadLevel.equalsIgnoreCase("H")) {
                    holder.llLead.setBackgroundColor(mContext.getResources().getColor(R.color.tab_pink));
                } else if (tractorDo.leadLevel.equalsIgnoreCase("W")) {
                    holder.llLead.setBackgroundColor(mContext.getResources().getColor(R.color.tab_yellow));
                } else if (tractorDo.leadLevel.equalsIgnoreCase("C")) {
                    holder.llLead.setBackgroundColor(mContext.getResources().getColor(R.color.tab_blue));
                }


                // cache the model image for one day
                UrlImageViewHelper.setUrlDrawable(holder.ivModelImage, tractorDo.modelImage, R.mipmap.ic_pre_loader_machinery, 86400000L);

                // An empty customer name shows 'N/A' instead of a blank field.
                if (!tractorDo.customerName.equalsIgnoreCase(""))
                    holder.tvSalesmanName.setText(tractorDo.customerName);
                else
                    holder.tvSalesmanName.setText("N/A");

                // The area line is 'village, city', e.g. 'V, C'; when the village is empty the
                // city is dropped and the text is 'N/A, N/A'.
                if (!tractorDo.village.equalsIgnoreCase("")) {
                    holder.tvArea.setText(tractorDo.village + ", " + tractorDo.city);
                } else {
                    holder.tvArea.setText("N/A, N/A");
                }

                holder.tvNumber.setText(tractorDo.propCode);
                holder.tvModelNumber.setText(tractorDo.modelName);
                holder.tvShowRoom.setText(tractorDo.assignedBy);

                // ACTION_DIAL opens the dialer with the number filled in but places no call; a
                // null or empty number shows an alert instead, through the host cast to
                // BaseActivity.
                holder.ivCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tractorDo.mobileNumber != null && !tractorDo.mobileNumber.equalsIgnoreCase("")) {

                            try {
                                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tractorDo.mobileNumber));
                                mContext.startActivity(callIntent);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            ((BaseActivity) mContext).showCustomDialog(mContext, getString(R.string.ALERT), getString(R.string.text_NumNotListed), getString(R.string.OK), "", "");
                        }
                    }
                });


                // Call-centre status picks the icon: N no action, S or V validated, R rejected;
                // any other value, or null, gets the new-enquiry icon.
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

                // The info icon shows only when CCIsAddInfoReq is 'Y'; its tap opens
                // showInfoDialog for this lead.
                if (tractorDo.CCIsAddInfoReq != null) {
                    if (tractorDo.CCIsAddInfoReq.equalsIgnoreCase("Y")) {
                        holder.ivCallInfo.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivCallInfo.setVisibility(View.GONE);
                    }
                } else {
                    holder.ivCallInfo.setVisibility(View.GONE);
                }

                // A null date clears the text so a recycled row does not keep another lead's date.
                if (tractorDo.CCDate != null) {
                    holder.tvCCDate.setText(tractorDo.CCDate);
                } else {
                    holder.tvCCDate.setText("");
                }

                holder.ivCallInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showInfoDialog(tractorDo);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }


        /**
         * Shows call-centre notes for a lead: the reject reason when CCStatus is R, otherwise the
         * additional info; comparing from the "R" literal sends a null status to the
         * additional-info branch. Back presses and outside touches cannot cancel it, so only the
         * close icon or OK dismisses it.
         */
        public void showInfoDialog(LeadsDO ldo) {
            final Dialog dialog = new Dialog(mContext);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            dialog.setContentView(R.layout.popup_callinfo);

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();

            params.copyFrom(dialog.getWindow().getAttributes());

            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;

            dialog.getWindow().setAttributes(params);

            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
            TextView tvAdditionalInfo = (TextView) dialog.findViewById(R.id.tvAdditionalInfo);
            TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);

            if ("R".equalsIgnoreCase(ldo.CCStatus))
                tvAdditionalInfo.setText(ldo.CCRejectReason);
            else
                tvAdditionalInfo.setText(ldo.CCAddInfo);

            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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


        @Override
        public Filter getFilter() {

            // Created lazily once and reused, so every keystroke goes through the same filter
            // instance.
            if (searchFilter == null) {
                searchFilter = new SearchFilter();
            }

            return searchFilter;
        }

        /**
         * Holds the row's views in the row tag so findViewById runs only when a row is first
         * inflated.
         */
        public class ViewHolder {
            ImageView ivModelImage, ivEdit, ivCallStatus, ivCallInfo, ivCall, ivPrint;
            TextView tvSalesmanName, tvChassisNo, tvArea, tvNumber, tvOperation, tvModelNumber, tvShowRoom, tvSalesTerm, tvSalesTermDate, tvNPCC, tvNPCCDate, tvCCDate;
            LinearLayout llLead, llEdit, llCallCenter;
        }


        /**
         * Per android.widget.Filter, performFiltering runs on a worker thread and publishResults
         * on the UI thread; matching always reads bufferlist.
         */
        private class SearchFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();

                // A non-empty constraint keeps leads whose customer name, village, model name or
                // allotted chassis contains it, ignoring case; for example 'AB' matches a village
                // 'xabc'. An empty or null constraint returns bufferlist itself.
                if (constraint != null && constraint.length() > 0) {
                    List<LeadsDO> templist = new ArrayList<>();
                    for (int i = 0; i < bufferlist.size(); i++) {
                        LeadsDO ld = bufferlist.get(i);

                        if (ld.customerName.toLowerCase().contains(constraint.toString().toLowerCase()) || ld.village.toLowerCase().contains(constraint.toString().toLowerCase()) || ld.modelName.toLowerCase().contains(constraint.toString().toLowerCase())
                                || ld.chassisAllotted.toLowerCase().contains(constraint.toString().toLowerCase())) {

                            templist.add(ld);
                        }
                    }
                    results.count = templist.size();
                    results.values = templist;
                } else {
                    results.count = bufferlist.size();
                    results.values = bufferlist;
                }
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replacing the shown list, reporting its size to the fragment and then notifying
                // keeps getCount, getView and the header count in step.
                arrSalesTermDOs = (ArrayList<LeadsDO>) results.values;

                onFilterChange(arrSalesTermDOs.size());
                notifyDataSetChanged();
            }

        }
    }

    /**
     * Formats the COUNT_DELIVERY string with the given number; nothing happens while the header
     * view is not bound.
     */
    private void updateCount(int activeLeads) {
        if (txtStatusHeader != null) {
            txtStatusHeader.setText(getResources().getString(R.string.COUNT_DELIVERY, activeLeads));
        }
    }

    /**
     * Renders the filter options with a check mark on the selected one and turns a tap into a
     * reload of the lead list.
     */
    class CustomSpinnerAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<ItemDO> brands_list;
        private LayoutInflater inflater;
        private CustomSpinnerAdapter.ViewHolder holder;
        private String flag;

        public CustomSpinnerAdapter(Context context, ArrayList<ItemDO> brands_list,
                                    String flag) {
            this.context = context;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.brands_list = brands_list;
            this.flag = flag;
        }

        @Override
        public int getCount() {

            return brands_list.size();
        }

        @Override
        public Object getItem(int position) {

            return brands_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_spinner, parent, false);
                holder = new CustomSpinnerAdapter.ViewHolder();
                holder.brandname = (TextView) convertView
                        .findViewById(R.id.tv_brandname);
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                convertView.setTag(holder);
            } else {
                holder = (CustomSpinnerAdapter.ViewHolder) convertView.getTag();
            }
            try {
                holder.ivSelect.setVisibility(View.VISIBLE);

                holder.brandname.setText(brands_list.get(position).ItemName);
                // The unchecked image is set first so a recycled view never keeps the check of
                // another option.
                holder.ivSelect.setImageDrawable(getResources().getDrawable(R.mipmap.uncheck));
                if (brands_list.get(position).isSelect) {
                    holder.ivSelect.setImageDrawable(getResources().getDrawable(R.mipmap.check));
                }

                // A tap makes this the only selected option, redraws the marks, reloads the lead
                // list for the matching type and closes the popup held by the fragment.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int i = 0; i < brands_list.size(); i++) {
                            if (i == position) {
                                brands_list.get(i).isSelect = true;
                            } else {
                                brands_list.get(i).isSelect = false;
                            }
                        }
                        notifyDataSetChanged();

                        // Positions map to load types 2, 3 and 1; for example tapping 'Trade
                        // Plate' at position 1 calls loadFilterData(3), which reads
                        // getTradePlateData(true).
                        switch (position) {
                            case 0:
                                loadFilterData(2);
                                break;
                            case 1:
                                loadFilterData(3);
                                break;
                            case 2:
                                loadFilterData(1);
                                break;
                        }

                        if (popupWindowFilter != null && popupWindowFilter.isShowing()) {
                            popupWindowFilter.dismiss();
                        }
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        public class ViewHolder {
            TextView brandname;
            ImageView ivSelect;
        }
    }

}
