/*
 * Lets the user search earlier spare orders by order type, order date or order number, and opens
 * NewSpareOrderActivity with the order they tap. initialize reads the intent extras, then loads
 * order types on a background thread; if an order was passed in, its type is preselected on the UI
 * thread. Each search calls CommonBL.getSparesMyOrdersCopyPOOrder with the shared mOrderTypeCode.
 * Results return through dataRetreived as WS_GET_SPAREORDERS, which fills arrOrders and the list.
 * Tapping a row either opens that order or appends its spares to the passed-in order, then
 * finishes this screen.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.CustomSpinnerAdapter;
import com.velmera.swaraj.cdms.adapters.Storemanager_MyordersAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.dataaccesslayer.StoreManagerDA;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.OrdersDo;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Lets the user search previous spare orders and copy one into a spare order.
 */
public class CopyPoActivity extends BaseActivity implements View.OnClickListener, DataListener {

    /**
     * Root view inflated from activity_copypo; every widget below is found inside it, and it is
     * added to llBaseMiddle as the last step of initialize.
     */
    private LinearLayout llCopyPo;

    private ListView lvOrders;
    private LinearLayout llSearchType, llOrderType, llOrderDate, llOrderNo;
    private TextView tvOrderType, tvOrderDate, tvSearchText;
    /**
     * The three search modes built by loadData; BrandsOnItemClickListener uses each entry's ItemID
     * (1, 2 or 3) to choose which input row is visible.
     */
    private ArrayList<ItemDO> arrSearchList = new ArrayList<>();
    private PopupWindow popupWindowBrands;
    private TextView tvNoData;
    /**
     * Filled by the background thread in initialize and empty until it finishes, so opening the
     * type dialog before then shows an empty list.
     */
    private ArrayList<DistrictsDO> arrSpareOrderDos = new ArrayList<>();
    private EditText etOrderNum;
    /**
     * Code of the chosen order type, sent with every search request; it stays an empty string
     * until a type is picked in the dialog or preselected from the passed-in order.
     */
    private String mOrderTypeCode = "";
    /**
     * Index of the chosen type in arrSpareOrderDos; -1 means none, so DialogAdapter shows every
     * row unchecked.
     */
    private int selectedPosOrder = -1;

    private DistrictsDO selectedSpareOrderType;
    /**
     * Latest successful search result; null until the first WS_GET_SPAREORDERS response arrives,
     * and the row click listener reads it by list position.
     */
    private ArrayList<OrdersDo> arrOrders;
    private CommonBL commonBL;

    /**
     * Keeps the date last picked, so the date picker reopens on that date; before any pick it
     * holds the current date.
     */
    private Calendar fromCalendar;
    private int fromYear, fromMonth, fromDay;
    /**
     * Read from the "flag" extra and passed on to the results adapter and to
     * NewSpareOrderActivity; set to "edit" when spares are merged into a passed-in order, unless
     * it is already "copypo".
     */
    private String flag = "";
    /**
     * Order passed in through the "object" extra; when present, a tapped result is merged into it
     * instead of being opened on its own.
     */
    private OrdersDo ordersDo;
    /**
     * Read from the IS_FM extra and forwarded to the order-type query, every search request and
     * the next activity.
     */
    boolean isFM = false;

    /**
     * The extras must be read before the thread starts, because the thread reads isFM and
     * ordersDo. commonBL must exist before any listener can fire a search.
     */
    @Override
    public void initialize() {

        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_copypo));
        llFloatingMenu.setVisibility(View.GONE);
        ivNotification.setVisibility(View.GONE);
        ivNotificationArrow.setVisibility(View.GONE);
        ivAddMore.setVisibility(View.GONE);

        // Builds the search-mode list that the search-type popup shows.
        loadData();
        llCopyPo = (LinearLayout) inflater.inflate(R.layout.activity_copypo, null);
        llSearchType = (LinearLayout) llCopyPo.findViewById(R.id.llSearchType);
        llOrderType = (LinearLayout) llCopyPo.findViewById(R.id.llOrderType);
        llOrderDate = (LinearLayout) llCopyPo.findViewById(R.id.llOrderDate);
        llOrderNo = (LinearLayout) llCopyPo.findViewById(R.id.llOrderNo);
        tvOrderType = (TextView) llCopyPo.findViewById(R.id.tvOrderType);
        tvOrderDate = (TextView) llCopyPo.findViewById(R.id.tvOrderDate);
        tvSearchText = (TextView) llCopyPo.findViewById(R.id.tvSearchText);
        tvNoData = (TextView) llCopyPo.findViewById(R.id.tvNoData);
        lvOrders = (ListView) llCopyPo.findViewById(R.id.lvOrders);
        etOrderNum = (EditText) llCopyPo.findViewById(R.id.etOrderNum);
        fromCalendar = Calendar.getInstance();
        fromYear = fromCalendar.get(Calendar.YEAR);
        fromMonth = fromCalendar.get(Calendar.MONTH);
        fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

        // This activity is passed as the DataListener, so search responses come back to
        // dataRetreived.
        commonBL = new CommonBL(this, this);
        if (getIntent().hasExtra("flag")) {
            flag = getIntent().getStringExtra("flag");
        }
        if (getIntent().hasExtra("object")) {
            ordersDo = (OrdersDo) getIntent().getExtras().get("object");
        }
        if (getIntent().hasExtra(JsonTags.IS_FM.name())) {
            isFM = getIntent().getExtras().getBoolean(JsonTags.IS_FM.name());
        }
        // Load the order types and preselect the type of the order being edited
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The database read runs off the UI thread; the views are updated only inside
                // runOnUiThread.
                arrSpareOrderDos = new StoreManagerDA().getSpareOrderTypes(isFM);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Matches the passed order's OrderTypeCode case-insensitively and stops at
                        // the first match. For example, a match at index 2 sets selectedPosOrder
                        // to 2, so that row is checked when the type dialog opens.
                        if (null != ordersDo) {
                            for (int i = 0; i < arrSpareOrderDos.size(); i++) {
                                if (ordersDo.OrderTypeCode.equalsIgnoreCase(arrSpareOrderDos.get(i).Code)) {
                                    tvOrderType.setText(arrSpareOrderDos.get(i).Name);
                                    llOrderType.setClickable(false);
                                    selectedPosOrder = i;
                                    selectedSpareOrderType = arrSpareOrderDos.get(i);
                                    mOrderTypeCode = selectedSpareOrderType.Code;
                                    break;
                                }
                            }
                        }
                    }
                });
            }
        });
        mThread.start();

        // Searches by order number when the keyboard's search action is pressed.
        etOrderNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean stay = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Only a completely empty field is rejected with an alert; the number sent to
                    // the server is trimmed.
                    if (!etOrderNum.getText().toString().equalsIgnoreCase("")) {
                        if (NetworkUtility.isNetworkConnectionAvailable(CopyPoActivity.this)) {
                            // The order type code and order number are filled in and the date is
                            // left empty. Dealer, company and user ids come from preferences,
                            // defaulting to 0, and the loader is shown only when the call returns
                            // true.
                            if (commonBL.getSparesMyOrdersCopyPOOrder("", "", mOrderTypeCode, "", etOrderNum.getText().toString().trim(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0), isFM))
                                showloader(getString(R.string.LOADER_MSG_ORDERS_LIST));
                        } else {
                            showNoInternetDialog();
                        }
                    } else {
                        showCustomDialog(CopyPoActivity.this, getString(R.string.ALERT), "Please Enter Spare Part Code to Search", "", getString(R.string.OK), "");
                    }
                    // The search action is always consumed, whether or not a request started; any
                    // other action returns false so the default handling runs.
                    stay = true;
                }
                return stay;
            }
        });

        lvOrders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CopyPoActivity.this, NewSpareOrderActivity.class);
                if (null != ordersDo) {
                    // OrderIds are compared case-insensitively; picking the order that is being
                    // edited shows an error and stays on this screen.
                    if (ordersDo.OrderId.equalsIgnoreCase(arrOrders.get(position).OrderId)) {
                        showCustomDialog(CopyPoActivity.this, getString(R.string.ALERT), getString(R.string.ERROR_SAME_ORDER_COPYPO), getString(R.string.OK), "", "");
                        return;
                    } else {
                        if (!flag.equalsIgnoreCase("copypo")) {
                            flag = "edit";
                        }
                        // Adds the tapped order's spares to the passed-in order's own list, with
                        // no duplicate check, before that object is put in the intent.
                        ordersDo.arrSparesDos.addAll(arrOrders.get(position).arrSparesDos);
                        intent.putExtra("object", ordersDo);
                    }
                } else {
                    intent.putExtra("object", arrOrders.get(position));
                }
                intent.putExtra("flag", flag);
                intent.putExtra(JsonTags.IS_FM.name(), isFM);
                // With CLEAR_TOP, an existing NewSpareOrderActivity in the task is reused and the
                // activities above it are removed; finish then closes this screen as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        llSearchType.setOnClickListener(this);
        llOrderType.setOnClickListener(this);
        llOrderDate.setOnClickListener(this);
        llBaseMiddle.addView(llCopyPo, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds the search modes in a fixed order: ItemID 1 is Order Type, 2 is Order Date and 3 is
     * Order No.
     */
    public void loadData() {
        arrSearchList = new ArrayList<>();
        ItemDO itemDO = new ItemDO();
        itemDO.ItemID = 1;
        itemDO.ItemName = "Order Type";
        arrSearchList.add(itemDO);
        itemDO = new ItemDO();
        itemDO.ItemID = 2;
        itemDO.ItemName = "Order Date";
        arrSearchList.add(itemDO);
        itemDO = new ItemDO();
        itemDO.ItemID = 3;
        itemDO.ItemName = "Order No.";
        arrSearchList.add(itemDO);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.llOrderType) {
            // Type 1 is the only dialog type that showLanguageDialog sets an adapter and title
            // for.
            showLanguageDialog(arrSpareOrderDos, tvOrderType, 1);
        } else if (id == R.id.llOrderDate) {
            try {
                // Read again from fromCalendar so the picker opens on the last chosen date.
                fromYear = fromCalendar.get(Calendar.YEAR);
                fromMonth = fromCalendar.get(Calendar.MONTH);
                fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);
                // The language is switched before the picker is created and switched back in the
                // dismiss listener below.
                changeLocale("en");
                final DatePickerDialog dialogFrom = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        fromCalendar.set(Calendar.YEAR, year);
                        fromCalendar.set(Calendar.MONTH, monthOfYear);
                        fromCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // Month values from the picker start at 0 and are formatted with
                        // Locale.US. For example, day 5 with monthOfYear 2 gives text starting
                        // "05-03-".
                        SimpleDateFormat inputSdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                        tvOrderDate.setText(inputSdf.format(fromCalendar.getTime()));
                        if (NetworkUtility.isNetworkConnectionAvailable(CopyPoActivity.this)) {
                            // The date search also sends mOrderTypeCode, so a type picked earlier
                            // is part of this request too.
                            if (commonBL.getSparesMyOrdersCopyPOOrder("", "", mOrderTypeCode, tvOrderDate.getText().toString(), "", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0), isFM))
                                showloader(getString(R.string.LOADER_MSG_ORDERS_LIST));
                        } else {
                            showNoInternetDialog();
                        }
                    }
                }, fromYear, fromMonth, fromDay);
                // Allow dates up to one hour from now
                Date javaDate = Calendar.getInstance().getTime();
                // Adds 3,600,000 ms (1 × 60 × 60 × 1000) to the current time.
                long timeInMilliseconds = javaDate.getTime() + 1 * 60 * 60 * 1000;
                dialogFrom.getDatePicker().setMaxDate(timeInMilliseconds);
                dialogFrom.setTitle("");
                dialogFrom.show();
                // Restore the user's selected language once the picker closes
                dialogFrom.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        // The saved language id is a string preference, parsed to an int before it
                        // is passed on.
                        changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                    }
                });
            } catch (Exception e) {
                // If building or showing the picker throws, the stack trace is printed and the tap
                // does nothing else.
                e.printStackTrace();
            }
        } else if (id == R.id.llSearchType) {
            // The dropdown opens only when there are search modes, anchored directly under the
            // tapped row.
            if (arrSearchList != null && arrSearchList.size() > 0) {
                popupWindowBrands = popupWindowBrands();
                popupWindowBrands.showAsDropDown(v, 0, 0);
            }
        }
    }

    @Override
    public void dataRetreived(Response response) {
        // The base class handles the response first; this switch acts only on WS_GET_SPAREORDERS.
        super.dataRetreived(response);
        switch (response.method) {
            case WS_GET_SPAREORDERS:
                if (!response.isError) {
                    // Each successful response replaces arrOrders and sets a new adapter, so rows
                    // from an earlier search are dropped.
                    arrOrders = (ArrayList<OrdersDo>) response.data;
                    // A null or empty result hides the list and shows the no-data text.
                    if (arrOrders != null && arrOrders.size() > 0) {
                        lvOrders.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);
                        lvOrders.setAdapter(new Storemanager_MyordersAdapter(this, arrOrders, this, flag));
                    } else {
                        lvOrders.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                    hideloader();
                } else {
                    hideloader();
                    lvOrders.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                    // On error, response.data is cast to a String and shown as the alert message.
                    showCustomDialog(this, getResources().getString(R.string.text_Alert), (String) response.data, getString(R.string.OK), "", "");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Handles a pick in the search-mode dropdown: it closes the popup, shows the chosen label and
     * the matching input row.
     */
    public class BrandsOnItemClickListener implements AdapterView.OnItemClickListener {
        String TAG = "DogsDropdownOnItemClickListener.java";

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CopyPoActivity mainActivity = ((CopyPoActivity) view.getContext());
            Animation animationFade = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_in);
            // A 10 ms fade-in gives brief feedback on the tapped row.
            animationFade.setDuration(10);
            view.startAnimation(animationFade);

            popupWindowBrands.dismiss();

            tvSearchText.setText(arrSearchList.get(position).ItemName);
            // Order Type also searches at once, but only when an order was passed in and its type
            // was preselected; otherwise the search waits for a pick in the type dialog.
            if (arrSearchList.get(position).ItemID == 1) {
                llOrderType.setVisibility(View.VISIBLE);
                llOrderDate.setVisibility(View.GONE);
                llOrderNo.setVisibility(View.GONE);
                if (null != ordersDo) {
                    if (NetworkUtility.isNetworkConnectionAvailable(CopyPoActivity.this)) {
                        if (commonBL.getSparesMyOrdersCopyPOOrder("", "", mOrderTypeCode, "", "", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0), isFM))
                            showloader(getString(R.string.LOADER_MSG_ORDERS_LIST));
                    } else {
                        showNoInternetDialog();
                    }
                }
            } else if (arrSearchList.get(position).ItemID == 2) {
                // Order Date and Order No. only change which row is visible; their searches start
                // from the date picker or the keyboard search action.
                llOrderType.setVisibility(View.GONE);
                llOrderDate.setVisibility(View.VISIBLE);
                llOrderNo.setVisibility(View.GONE);
            } else if (arrSearchList.get(position).ItemID == 3) {
                llOrderType.setVisibility(View.GONE);
                llOrderDate.setVisibility(View.GONE);
                llOrderNo.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds a new popup on each call, sized to llSearchType's current width, so the row must
     * already be laid out. It uses a transparent background and is focusable.
     */
    public PopupWindow popupWindowBrands() {
        final PopupWindow popupWindow;
        popupWindow = new PopupWindow(this);
        ListView listViewBrands = new ListView(this);
        listViewBrands.setDividerHeight(0);
        listViewBrands.setAdapter(new CustomSpinnerAdapter(this, arrSearchList, "loya"));
        listViewBrands.setOnItemClickListener(new BrandsOnItemClickListener());
        popupWindow.setFocusable(true);
        popupWindow.setWidth(llSearchType.getWidth());
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setContentView(listViewBrands);
        return popupWindow;
    }

    /**
     * Shows a list dialog of order types that closes on outside touch or on llClose. A type other
     * than 1 leaves the list without an adapter and the title unset.
     */
    public void showLanguageDialog(final ArrayList<DistrictsDO> arrDistrictsDOs, final TextView tvTextView, final int type) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_language);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvLanguage = (ListView) dialog.findViewById(R.id.lvLanguage);
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        DialogAdapter adapter = null;
        switch (type) {
            case 1:
                // The checkmark starts at selectedPosOrder as it is when the dialog opens.
                adapter = new DialogAdapter(this, arrDistrictsDOs, selectedPosOrder);
                break;

            default:
                break;
        }
        lvLanguage.setAdapter(adapter);
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        switch (type) {
            case 1:
                tvDialogTitle.setText(getResources().getString(R.string.text_order_type));
                break;

            default:
                break;
        }
        lvLanguage.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (type) {
                    case 1:
                        // Stores the pick in the shared selection fields, closes the dialog and
                        // starts a type-only search straight away.
                        selectedPosOrder = position;
                        selectedSpareOrderType = arrDistrictsDOs.get(position);
                        mOrderTypeCode = selectedSpareOrderType.Code;
                        break;

                    default:
                        break;
                }
                tvTextView.setText(arrDistrictsDOs.get(position).Name + "");
                dialog.dismiss();

                if (NetworkUtility.isNetworkConnectionAvailable(CopyPoActivity.this)) {
                    if (commonBL.getSparesMyOrdersCopyPOOrder("", "", mOrderTypeCode, "", "", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0), isFM))
                        showloader(getString(R.string.LOADER_MSG_ORDERS_LIST));
                } else {
                    showNoInternetDialog();
                }
            }
        });
        dialog.show();
    }

    /**
     * Single-choice list of DistrictsDO names with check and uncheck icons. selectedPos is fixed
     * when the adapter is built, so the checkmark moves only when the dialog is shown again.
     */
    class DialogAdapter extends BaseAdapter {

        private ViewHolder holder;
        private ArrayList<DistrictsDO> arrDistrictsDOs;
        private LayoutInflater inflater;
        private Context mContext;
        private int selectedPos;

        public DialogAdapter(Context context, ArrayList<DistrictsDO> arrDistrictsDOs,
                             int selectedPos) {
            this.arrDistrictsDOs = arrDistrictsDOs;
            this.mContext = context;
            this.selectedPos = selectedPos;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrDistrictsDOs.size();
        }

        @Override
        public Object getItem(int position) {
            return arrDistrictsDOs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Inflates a row only when there is no view to recycle; otherwise it reuses the
            // ViewHolder stored in the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_language, parent, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvLanguageName = (TextView) convertView.findViewById(R.id.tvLanguageName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Exactly one row is checked when selectedPos is in range; with -1, none are.
            if (selectedPos == position) {
                holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check));
            } else {
                holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.uncheck));
            }
            // An exception while setting the name is swallowed, leaving that row's text as it was.
            try {
                holder.tvLanguageName.setText(arrDistrictsDOs.get(position).Name);
            } catch (Exception e) {

            }
            return convertView;
        }

        /**
         * Replaces the list and redraws it; selectedPos stays the same, so the checkmark stays at
         * the same index.
         */
        public void Refresh(ArrayList<DistrictsDO> arrDistrictsDOs) {
            this.arrDistrictsDOs = arrDistrictsDOs;
            notifyDataSetChanged();
        }

        public class ViewHolder {
            public ImageView ivSelect;
            public TextView tvLanguageName;
        }
    }
}
