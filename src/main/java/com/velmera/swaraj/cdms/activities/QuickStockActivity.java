/*
 * Android screen for looking up spare-part stock: the user picks a supplier line, then searches by
 * free text, part number or part description, or scans a code. initialize builds the view, loads
 * supplier lines on a background thread and preselects the entry whose Code is "99", filling
 * mSupplierId and selectedPosSupplier; the picker dialog later overwrites both. Every search path
 * calls CommonBL.GetQuickStockSpares with the supplier id plus dealer, company and user ids read
 * from Preferences. Results arrive asynchronously in dataRetreived, which fills the list, and
 * tapping a row opens QuickStockDetailsActivity with the chosen spare and the last part-number or
 * description text.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.QuickStockSparesAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.dataaccesslayer.StoreManagerDA;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.util.ArrayList;

public class QuickStockActivity extends BaseActivity implements DataListener, View.OnClickListener {
    private LinearLayout llStock, llSupplierType, llScanClick;
    private EditText etPartnumber, etPartDescription, etSearchPart;
    private CommonBL commonBL;
    private DistrictsDO selectedSpareSuppliertype;
    private TextView tvSupplierType, tvNoData;
    private ListView lvSpares;
    private Preferences preferences;
    /**
     * Zero means no supplier chosen; the free-text search and the scan button refuse to run while
     * it is zero.
     */
    private int mSupplierId = 0;
    /**
     * Last part number or part description searched. Each of those two searches clears the other,
     * so at most one is non-empty when passed to the details screen; free-text search and scanning
     * leave both untouched.
     */
    private String mPartNumText = "", mPartDescText = "";
    /**
     * Request code given to both scanner activities and matched in onActivityResult.
     */
    private static final int QR_SCANNER_REQUEST = 45;
    /**
     * Latest successful search result, replaced on each WS_GET_QUICK_STOCK response; the list
     * click handler indexes into it by row position.
     */
    private ArrayList<SparesDo> arrSpares;
    private SparesDo sparesDo;
    private ArrayList<DistrictsDO> arrSpareSuppliersDos = new ArrayList<>();
    /**
     * Row shown checked in the supplier dialog; -1 leaves every row unchecked.
     */
    private int selectedPosSupplier = -1;

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_quickstockspares));
        llFloatingMenu.setVisibility(View.GONE);
        ivNotification.setVisibility(View.VISIBLE);

        llStock = (LinearLayout) inflater.inflate(R.layout.activity_quickstock, null);
        llSupplierType = (LinearLayout) llStock.findViewById(R.id.llSupplierType);
        llScanClick = (LinearLayout) llStock.findViewById(R.id.llScanClick);
        etPartnumber = (EditText) llStock.findViewById(R.id.etPartnumber);
        etPartDescription = (EditText) llStock.findViewById(R.id.etPartDescription);
        etSearchPart = (EditText) llStock.findViewById(R.id.etSearchPart);
        lvSpares = (ListView) llStock.findViewById(R.id.lvSpares);
        tvSupplierType = (TextView) llStock.findViewById(R.id.tvSupplierType);
        tvNoData = (TextView) llStock.findViewById(R.id.tvNoData);

        commonBL = new CommonBL(this, this);
        preferences = new Preferences(this);

        // Supplier lines are read off the main thread, and the view updates are posted back
        // through runOnUiThread because views may only be touched on the UI thread. Until this
        // finishes the field still holds the empty list from its initializer, so tapping the
        // supplier selector does nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                arrSpareSuppliersDos = new StoreManagerDA().getSpareSupplyLines();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (arrSpareSuppliersDos != null && arrSpareSuppliersDos.size() > 0) {
                            for (int i = 0; i < arrSpareSuppliersDos.size(); i++) {
                                // The loop does not break, so if several entries have Code "99"
                                // (ignoring case) the last one wins. If none match, mSupplierId
                                // stays 0 and searches ask the user to pick a supplier.
                                if (arrSpareSuppliersDos.get(i).Code.equalsIgnoreCase("99")) {
                                    arrSpareSuppliersDos.get(i).isSelect = true;
                                    selectedPosSupplier = i;
                                    tvSupplierType.setText(arrSpareSuppliersDos.get(i).Name);
                                    mSupplierId = arrSpareSuppliersDos.get(i).Id;
                                }
                            }
                        }
                    }
                });
            }
        }).start();

        etSearchPart.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Needs at least three characters: "ab" shows the alert, "abc" goes on. The
                    // too-short branch falls through to return false, leaving the editor action
                    // unconsumed.
                    if (etSearchPart.length() > 2) {
                        if (mSupplierId != 0) {
                            if (NetworkUtility.isNetworkConnectionAvailable(QuickStockActivity.this)) {
                                // The loader is shown only when GetQuickStockSpares returns true;
                                // dataRetreived hides it again.
                                if (commonBL.GetQuickStockSpares(mSupplierId, etSearchPart.getText().toString(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                                    showloader("Getting Spares List...");
                            } else {
                                showNoInternetDialog();
                            }
                        } else {
                            showCustomDialog(QuickStockActivity.this, getResources().getString(R.string.text_Alert), "Please select supplier types", getString(R.string.OK), "", "");
                        }
                        return true;
                    } else {
                        showCustomDialog(QuickStockActivity.this, getString(R.string.ALERT), "Please enter atlast 3 charecters to search.", getString(R.string.OK), "", "");
                    }
                }
                return false;
            }
        });
        // Part-number search. Unlike free-text search it does not check mSupplierId, so the
        // request carries whatever id is current, including 0.
        etPartnumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (etPartnumber.length() > 0) {
                        // Description text is cleared before the number is stored, so the details
                        // screen receives only the field that produced these results.
                        mPartDescText = "";
                        mPartNumText = etPartnumber.getText().toString();
                        if (NetworkUtility.isNetworkConnectionAvailable(QuickStockActivity.this)) {
                            if (commonBL.GetQuickStockSpares(mSupplierId, etPartnumber.getText().toString(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                                showloader("Getting Spares List...");
                        } else {
                            showNoInternetDialog();
                        }
                        return true;
                    } else {
                        showCustomDialog(QuickStockActivity.this, getString(R.string.ALERT), "Invalid input data.", getString(R.string.OK), "", "");
                    }
                }
                return false;
            }
        });
        // Mirror of the part-number handler, with the roles of mPartNumText and mPartDescText
        // swapped.
        etPartDescription.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (etPartDescription.length() > 0) {
                        mPartNumText = "";
                        mPartDescText = etPartDescription.getText().toString();
                        if (NetworkUtility.isNetworkConnectionAvailable(QuickStockActivity.this)) {
                            if (commonBL.GetQuickStockSpares(mSupplierId, etPartDescription.getText().toString(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                                showloader("Getting Spares List...");
                        } else {
                            showNoInternetDialog();
                        }
                        return true;
                    } else {
                        showCustomDialog(QuickStockActivity.this, getString(R.string.ALERT), "Invalid input data.", getString(R.string.OK), "", "");
                    }
                }
                return false;
            }
        });


        llSupplierType.setOnClickListener(this);
        tvSupplierType.setOnClickListener(this);
        llScanClick.setOnClickListener(this);

        lvSpares.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int Position, long ID) {
                // The new SparesDo is replaced at once by the list element. The supplier name is
                // therefore written onto the object inside arrSpares itself, then passed as the
                // "object" extra, which needs SparesDo to be Parcelable or Serializable.
                sparesDo = new SparesDo();
                sparesDo = arrSpares.get(Position);
                sparesDo.SupplierName = tvSupplierType.getText().toString();
                Intent mIntent = new Intent(QuickStockActivity.this, QuickStockDetailsActivity.class);
                mIntent.putExtra("NumText", mPartNumText);
                mIntent.putExtra("DescText", mPartDescText);
                mIntent.putExtra("object", sparesDo);
                startActivity(mIntent);
            }
        });

        // The inflated screen fills the base activity's middle container.
        llBaseMiddle.addView(llStock, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void dataRetreived(Response response) {
        // The base class sees the response first; this override then handles only
        // WS_GET_QUICK_STOCK.
        super.dataRetreived(response);
        switch (response.method) {
            case WS_GET_QUICK_STOCK:
                // A successful but empty or null result hides the list and shows the no-data
                // text. Either way the loader is hidden.
                if (!response.isError) {
                    // The payload is cast without a check; a non-list payload on a successful
                    // response would throw here.
                    arrSpares = (ArrayList<SparesDo>) response.data;
                    if (arrSpares != null && arrSpares.size() > 0) {
                        lvSpares.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);
                        lvSpares.setAdapter(new QuickStockSparesAdapter(QuickStockActivity.this, arrSpares));
                    } else {
                        lvSpares.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                    hideloader();
                } else {
                    lvSpares.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                    hideloader();
                    // On error the payload is treated as the message text and shown in an alert.
                    showCustomDialog(this, getResources().getString(R.string.text_Alert), (String) response.data, getString(R.string.OK), "", "");
                }
        }
    }

    /**
     * Generic single-choice picker rebuilt on each call. TYPE only selects the title (1 order
     * type, 2 supplier type, 3 mode of transport); this screen passes 2. Whatever the TYPE, a
     * choice writes selectedPosSupplier and mSupplierId and sets tvTextView to the chosen Name.
     */
    public void showLanguageDialog(final ArrayList<DistrictsDO> arrDistrictsDOs, final TextView tvTextView, int TYPE) {


        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialog.setContentView(R.layout.popup_language);

        // The dialog's current window attributes are copied, then widened to the screen width
        // while keeping the height to its content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvLanguage = (ListView) dialog.findViewById(R.id.lvLanguage);
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);

        // The adapter receives selectedPosSupplier at creation, so the current supplier appears
        // checked when the dialog opens.
        lvLanguage.setAdapter(new DialogAdapter(QuickStockActivity.this, arrDistrictsDOs, selectedPosSupplier));

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        switch (TYPE) {
            case 1:
                tvDialogTitle.setText(getResources().getString(R.string.text_order_type));
                break;
            case 2:
                tvDialogTitle.setText(getResources().getString(R.string.text_suppliertype));
                break;
            case 3:
                tvDialogTitle.setText(getResources().getString(R.string.text_mode_of_transport));
                break;
        }
        lvLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                selectedPosSupplier = position;
                selectedSpareSuppliertype = arrDistrictsDOs.get(position);
                // A null entry leaves mSupplierId at its previous value, though the selected
                // position is still updated.
                if(selectedSpareSuppliertype!=null)
                    mSupplierId=selectedSpareSuppliertype.Id;

                tvTextView.setText("" + arrDistrictsDOs.get(position).Name);
                dialog.dismiss();

            }
        });

        dialog.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_OK is handled only for the scanner request code; any other request code is
        // ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case QR_SCANNER_REQUEST:
                    try {
                        // Worked example: "AB-12345 X" splits to "12345 X", which contains a
                        // space, so "12345" is sent. "AB-12345" gives "12345" with no space, so
                        // the whole "AB-12345" is sent. "AB-" splits to ["AB"], because split
                        // drops trailing empty strings; index 1 then throws and the catch swallows
                        // it, so no request is made. A null data or result is swallowed in the
                        // same way.
                        String result = data.getStringExtra("result");
                        String parts = null;
                        if (result.contains("-")) {
                            parts = "" + result.split("-")[1];
                        }
                        // Only the part after "-" and before the first space is used; otherwise the whole scan result
                        if (parts != null && parts.contains(" ")) {
                            parts = "" + parts.trim().split(" ")[0];
                        } else {
                            parts = result;
                        }
                        if (NetworkUtility.isNetworkConnectionAvailable(QuickStockActivity.this)) {
                            if (commonBL.GetQuickStockSpares(mSupplierId, parts, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                                showloader("Getting Spares List...");
                        } else {
                            showNoInternetDialog();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();

                    }
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            try {
                showCustomDialog(QuickStockActivity.this, getString(R.string.ALERT), "You Have Cancelled Scan\nPlease Press Scan Spare Part to Start Again!", "", getString(R.string.text_Ok), "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llSupplierType:
            case R.id.tvSupplierType:
                // The picker opens only once the background load has produced at least one
                // supplier line.
                if (arrSpareSuppliersDos != null && arrSpareSuppliersDos.size() > 0) {
                showLanguageDialog(arrSpareSuppliersDos, tvSupplierType, 2);
                }
                break;
            case R.id.llScanClick:
                if (mSupplierId != 0) {
                    // On API 23 and above ScannerActivity2 is used, otherwise MainActivity. Both
                    // use the same request code, so onActivityResult handles their results alike.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        Intent mIntent = new Intent(QuickStockActivity.this, ScannerActivity2.class);
                        startActivityForResult(mIntent, QR_SCANNER_REQUEST);
                    } else {
                        Intent mIntent = new Intent(QuickStockActivity.this, MainActivity.class);
                        startActivityForResult(mIntent, QR_SCANNER_REQUEST);
                    }
                } else {
                    showCustomDialog(QuickStockActivity.this, getResources().getString(R.string.text_Alert), "Please select supplier types", getString(R.string.OK), "", "");
                }
                break;

        }
    }

    /**
     * List adapter for the picker dialog. selectedPos is fixed at construction: the row at that
     * index shows the check image and every other row shows the uncheck image.
     */
    class DialogAdapter extends BaseAdapter {
        private ArrayList<DistrictsDO> arrDistrictsDOs;
        private Context mContext;
        private LayoutInflater inflater;
        private int selectedPos;

        public DialogAdapter(Context mContext, ArrayList<DistrictsDO> arrDistrictsDOs, int selectedPos) {
            this.arrDistrictsDOs = arrDistrictsDOs;
            this.mContext = mContext;
            this.selectedPos = selectedPos;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrDistrictsDOs.size();
        }

        @Override
        public Object getItem(int i) {
            return arrDistrictsDOs.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id.
            return i;
        }

        public class ViewHolder {
            TextView tvLanguageName;
            ImageView ivSelect;
        }

        /**
         * One holder field is shared across rows and reassigned on every getView call. That works
         * because it is read only within the same call.
         */
        private ViewHolder holder;

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // New rows are inflated and tagged with their holder; recycled rows reuse the holder
            // stored in their tag, so the findViewById lookups happen once per created row.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_language, viewGroup, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvLanguageName = (TextView) convertView.findViewById(R.id.tvLanguageName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (selectedPos == i) {
                holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check));
            } else {
                holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.uncheck));
            }

            // Any exception while setting the name is swallowed, leaving the recycled row's
            // previous text in place.
            try {
                holder.tvLanguageName.setText(arrDistrictsDOs.get(i).Name);
            } catch (Exception e) {
            }

            return convertView;
        }

        /**
         * Swaps in a new list and redraws the rows; selectedPos is not changed, so the check stays
         * on the same index even if the list order changed.
         */
        public void Refresh(ArrayList<DistrictsDO> list) {
            this.arrDistrictsDOs = list;
            notifyDataSetChanged();
        }
    }
}
