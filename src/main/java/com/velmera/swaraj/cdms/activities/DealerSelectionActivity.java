/*
 * Lets the user pick a dealer from a list and submit it to the server, then stores the confirmed
 * dealer in preferences and closes with result code 999. initialize builds the screen inside the
 * base activity's middle area, shows the saved state name, and loads the dealer list through
 * SalesManagerDA on a background thread. Tapping the dealer row opens a picker dialog once that
 * list is non-empty; the pick is kept in selectedDealersDO and shown in tvDealerName. Submit
 * passes the dealer, company and user ids to CommonBL, whose reply comes back through
 * dataRetreived, and only a successful reply writes the dealer fields to preferences. A second
 * picker works the same way over EmployeeDO items and fills selectedEmployeeDO.
 */
package com.velmera.swaraj.cdms.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.objects.EmployeeDO;
import com.velmera.swaraj.cdms.objects.RcnmDealersDO;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.util.ArrayList;

public class DealerSelectionActivity extends BaseActivity implements OnClickListener, DataListener {
    private LinearLayout llDealerSelection, llDealerName;
    private TextView tvCustomerState;
    private TextView tvDealerName;
    private TextView tvSubMit;
    /**
     * Set only by the dealer picker's item click; both the submit branch of onClick and the
     * success branch of dataRetreived read it, so both depend on a pick having been made first.
     */
    private RcnmDealersDO selectedDealersDO;
    /**
     * Null until the background thread started in initialize assigns it; onClick checks null and
     * size, so a tap before loading ends or on an empty list opens nothing.
     */
    private ArrayList<RcnmDealersDO> arrRcnmDealersDOs;
    private ArrayList<EmployeeDO> arrEmployeeDOs = new ArrayList<>();
    /**
     * Set only by the item click in showSalesManagerDialog.
     */
    private EmployeeDO selectedEmployeeDO;
    private Preferences preferences;
    private CommonBL commonBL;

    @Override
    public void initialize() {
        // Swaps the base layout's main header and floating menu for the arrow header carrying this
        // screen's title, with the notification arrow hidden.
        llFloatingMenu.setVisibility(View.GONE);
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        ivNotificationArrow.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_Select_Dealer));
        // Inflated with no parent, so the view gets its size only from the MATCH_PARENT params
        // passed to addView at the end of initialize.
        llDealerSelection = (LinearLayout) inflater.inflate(R.layout.rcnm_dealer_selection, null);
        tvCustomerState = (TextView) llDealerSelection.findViewById(R.id.tvCustomerState);
        tvDealerName = (TextView) llDealerSelection.findViewById(R.id.tvDealerName);
        llDealerName = (LinearLayout) llDealerSelection.findViewById(R.id.llDealerName);
        tvSubMit = (TextView) llDealerSelection.findViewById(R.id.tvSubMit);
        preferences = new Preferences(this);
        commonBL = new CommonBL(this, this);
        // The dealer query runs off the UI thread and writes the field once it returns; nothing
        // posts back to the UI, so the list is simply available to later taps.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SalesManagerDA managerDA = new SalesManagerDA();
                arrRcnmDealersDOs = managerDA.getAllRcnmDealers();

            }
        }).start();
        // Falls back to an empty string when no STATE_NAME has been saved.
        tvCustomerState.setText(preferences.getStringFromPreference("STATE_NAME", ""));
        llDealerName.setOnClickListener(this);
        tvSubMit.setOnClickListener(this);


        llBaseMiddle.addView(llDealerSelection, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Both the dealer row and the submit button use this activity as listener, so the view id
        // decides the action.
        if (id == R.id.llDealerName) {
            if (arrRcnmDealersDOs != null && arrRcnmDealersDOs.size() > 0) {
                showDealersDialog(arrRcnmDealersDOs, tvDealerName);
            }
        } else if (id == R.id.tvSubMit) {
            // A dealer counts as chosen when the name text is non-empty; only the picker sets that
            // text, and it sets selectedDealersDO in the same step.
            if (tvDealerName.getText().toString().length() > 0) {
                // A true return is treated as the request having been sent, with the reply
                // arriving later in dataRetreived; company and user ids default to 0 when absent
                // from preferences.
                boolean networkStatus = commonBL.saveRcnmDealer(selectedDealersDO.DealerId, preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0));
                if (networkStatus) {
                    // The loader stays up until dataRetreived hides it in either branch.
                    showloader(getString(R.string.LOADER_MSG_UPDATING_DEALER));
                } else {
                    showNoInternetDialog();
                }
            } else {
                // Nothing is sent when no dealer has been picked; an alert is shown instead.
                showCustomDialog(this, getResources().getString(R.string.text_Alert),
                        getString(R.string.MSG_SELECT_DEALER), getResources().getString(R.string.text_Ok), "", "");
            }
        }

    }

    /**
     * Shows the dealer picker. A pick stores the dealer in selectedDealersDO and writes its name into
     * tvTextView; nothing is saved until the server has confirmed the dealer.
     */
    public void showDealersDialog(final ArrayList<RcnmDealersDO> arrRcnmDealersDOs, final TextView tvTextView) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the popup layout's own background show; copying the
        // current attributes first keeps everything but the width and height.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        // Back or an outside tap closes the dialog without touching the current selection.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        final ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        tvDialogTitle.setText(getResources().getString(R.string.text_Select_Dealer));
        // The adapter receives tvTextView so it can tick the row whose name matches the text
        // already shown.
        InstModelAdapter modelAdapter = new InstModelAdapter(this, arrRcnmDealersDOs, tvTextView);
        lvInstModel.setAdapter(modelAdapter);
        llClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The list view shows this same list in order, so position indexes the tapped
                // dealer directly.
                selectedDealersDO = arrRcnmDealersDOs.get(position);
                tvTextView.setText("" + arrRcnmDealersDOs.get(position).Name);
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Same dialog as the dealer picker but over EmployeeDO rows; it keeps the layout's default
     * title and stores the pick in selectedEmployeeDO instead.
     */
    public void showSalesManagerDialog(final ArrayList<EmployeeDO> arrRcnmDealersDOs, final TextView tvTextView) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        final ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
        SalesManagerAdapter modelAdapter = new SalesManagerAdapter(this, arrRcnmDealersDOs, tvTextView);
        lvInstModel.setAdapter(modelAdapter);
        llClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                selectedEmployeeDO = arrRcnmDealersDOs.get(position);
                tvTextView.setText("" + arrRcnmDealersDOs.get(position).Name);
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    @Override
    public void dataRetreived(Response response) {
        // Only WS_UPDATE_RCNM_DEALER replies are handled; any other method falls to default and is
        // ignored.
        switch (response.method) {
            case WS_UPDATE_RCNM_DEALER:
                if (response.isError) {
                    hideloader();
                    // On error the response data is cast to String and shown as the alert text.
                    String description = (String) response.data;
                    showCustomDialog(this, getString(R.string.ALERT), description, getString(R.string.OK), "",
                            "AllotmentExit");

                } else {
                    hideloader();
                    // Dealer id, name, location and code are stored only after the server reports
                    // success, taken from the dealer picked before submit.
                    preferences.saveIntInPreference(Preferences.DEALER_ID, selectedDealersDO.DealerId);
                    preferences.saveStringInPreference(Preferences.DEALER_NAME, selectedDealersDO.Name);
                    preferences.saveStringInPreference(Preferences.DEALER_LOCATION, selectedDealersDO.Location);
                    preferences.saveStringInPreference(Preferences.DEALER_CODE, selectedDealersDO.Code);
                    // Result code 999 goes to whichever activity started this one for a result,
                    // and finish closes the screen.
                    setResult(999);
                    finish();
                }
                break;

            default:
                break;

        }

    }

    /**
     * Builds dealer rows as "Name - Code" with the location below, ticking the row whose name
     * equals tvTextView's text ignoring case; for example, text "Agro Motors" ticks a row named
     * "AGRO MOTORS".
     */
    class InstModelAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context mContext;
        private ArrayList<RcnmDealersDO> arrInstModelDO;
        /**
         * One holder field is shared across getView calls; each call assigns it before use, so it
         * always refers to the row being bound.
         */
        private ViewHolder holder;
        private TextView tvTextView;

        @SuppressLint("ViewHolder")
        public InstModelAdapter(Context context, ArrayList<RcnmDealersDO> arrInstModelDO, TextView tvTextView) {
            this.arrInstModelDO = arrInstModelDO;
            mContext = context;
            this.tvTextView = tvTextView;
            inflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrInstModelDO.size();
        }

        @Override
        public Object getItem(int position) {
            return arrInstModelDO.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position; nothing here uses a dealer id for it.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row view is inflated only when the list has none to recycle; the holder saved
            // in the tag spares repeated findViewById calls on recycled views.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_instmodel, parent, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvModelName = (TextView) convertView.findViewById(R.id.tvModelName);
                holder.tvLocationName = (TextView) convertView.findViewById(R.id.tvLocationName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Any exception while binding is swallowed, and the row view is still returned with
            // whatever fields were set before it.
            try {
                // Reset to unchecked first because a recycled view may still show the tick of the
                // row it displayed before.
                holder.ivSelect.setImageResource(R.mipmap.uncheck);
                if (tvTextView.getText().toString().equalsIgnoreCase(arrInstModelDO.get(position).Name)) {
                    holder.ivSelect.setImageResource(R.mipmap.check);
                }
                holder.tvModelName.setText(arrInstModelDO.get(position).Name + " - " + arrInstModelDO.get(position).Code);
                // Location is made visible on every bind; SalesManagerAdapter never touches this
                // view, so its rows keep the layout's default visibility.
                holder.tvLocationName.setVisibility(View.VISIBLE);
                holder.tvLocationName.setText(arrInstModelDO.get(position).Location);


            } catch (Exception e) {

            }

            return convertView;
        }

        public class ViewHolder {
            LinearLayout llText;
            TextView tvModelName;
            TextView tvLocationName;
            ImageView ivSelect;
        }


    }

    /**
     * Same recycling and tick logic as InstModelAdapter, but each row shows only the employee
     * name.
     */
    class SalesManagerAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context mContext;
        private ArrayList<EmployeeDO> arrInstModelDO;
        private ViewHolder holder;
        private TextView tvTextView;

        @SuppressLint("ViewHolder")
        public SalesManagerAdapter(Context context, ArrayList<EmployeeDO> arrInstModelDO, TextView tvTextView) {
            this.arrInstModelDO = arrInstModelDO;
            mContext = context;
            this.tvTextView = tvTextView;
            inflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrInstModelDO.size();
        }

        @Override
        public Object getItem(int position) {
            return arrInstModelDO.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_instmodel, parent, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvModelName = (TextView) convertView.findViewById(R.id.tvModelName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                // Reset first for the same reason as in InstModelAdapter: recycled views can carry
                // another row's tick.
                holder.ivSelect.setImageResource(R.mipmap.uncheck);
                if (tvTextView.getText().toString().equalsIgnoreCase(arrInstModelDO.get(position).Name)) {
                    holder.ivSelect.setImageResource(R.mipmap.check);
                }
                holder.tvModelName.setText(arrInstModelDO.get(position).Name);


            } catch (Exception e) {

            }

            return convertView;
        }

        /**
         * Holds no location view, since these rows never bind one.
         */
        public class ViewHolder {
            LinearLayout llText;
            TextView tvModelName;
            ImageView ivSelect;
        }


    }
}
