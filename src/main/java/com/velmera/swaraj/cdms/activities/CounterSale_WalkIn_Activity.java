/*
 * Lets a user find an existing customer by name for a walk-in counter sale, or add a new one.
 * initialize builds the screen, runs a search at once if the launching Intent carries a
 * "SearchText" extra, and wires up the search key and a text watcher. Searches go through
 * CommonBL, which was given this activity as its DataListener, so results come back in
 * dataRetreived, which shows either the customer list or a "No Customer Found" message. Adding a
 * customer opens AddEditCustomerActivity for a result, then searches again with the first name it
 * returns. mSearchText is shared across these paths and is handed to the list adapter.
 */
package com.velmera.swaraj.cdms.activities;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.CustomersAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.objects.CustomerDo;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.util.ArrayList;

public class CounterSale_WalkIn_Activity extends BaseActivity implements
        View.OnClickListener , DataListener {

    private LinearLayout llNewSpareSale ;
    private EditText etCustomerName;
    private TextView tvAddNewCustomer ;
    private ListView lvCustomers ;
    private TextView tvNoData ;

    /**
     * Starts empty, so the check in initialize skips the first search when no "SearchText" extra
     * was passed.
     */
    private String mSearchText="";

    /**
     * Replaced by the list from each successful search response.
     */
    private ArrayList<CustomerDo> arrCustomers;
    private CommonBL commonBL;
    private Preferences preferences;

    /**
     * Request code that onActivityResult matches to recognise the reply from the add-customer
     * screen.
     */
    private final static int REQUEST_ADD_NEW_CUSTOMER = 1;

    /**
     * Hides the base header, floating menu and notification icon, turns off the drawer, then
     * inflates this screen's layout into llBaseMiddle.
     */
    @Override
    public void initialize() {

        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_newsparesale));



        llFloatingMenu.setVisibility(View.GONE);
        ivNotification.setVisibility(View.GONE);

        setDrawerEnabled(false);


        // Inflated with no parent; the layout params are supplied when it is added to llBaseMiddle
        // at the end of this method.
        llNewSpareSale = (LinearLayout)inflater.inflate(R.layout.activity_countersale_walkin, null);

        etCustomerName = (EditText)llNewSpareSale.findViewById(R.id.etCustomerName);

        tvAddNewCustomer = (TextView)llNewSpareSale.findViewById(R.id.tvAddNewCustomer);

        tvNoData = (TextView)llNewSpareSale.findViewById(R.id.tvNoData);
        lvCustomers = (ListView)llNewSpareSale.findViewById(R.id.lvCustomers);

        commonBL = new CommonBL(CounterSale_WalkIn_Activity.this, this);
        preferences = new Preferences(CounterSale_WalkIn_Activity.this);


        if(getIntent().hasExtra("SearchText")){
            mSearchText = getIntent().getStringExtra("SearchText");
        }

        // Unlike the other two search paths, this first search does not check network availability
        // beforehand.
        if(!mSearchText.equalsIgnoreCase("")) {
            // Dealer, company and user ids come from preferences and fall back to 0 if unset; the
            // loader is shown only when searchCustomer returns true.
            if(commonBL.searchCustomer(mSearchText, preferences.getIntFromPreference(Preferences.DEALER_ID, 0)
                    , preferences.getIntFromPreference(Preferences.COMPANY_ID, 0)
                    , preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                showloader(getString(R.string.TXT_SEARCHING));
            }
        }

        etCustomerName.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled. Returning true consumes it, while an empty
                // entry shows an alert and falls through to return false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    if(!TextUtils.isEmpty(etCustomerName.getText().toString().trim())) {
                        if(NetworkUtility.isNetworkConnectionAvailable(CounterSale_WalkIn_Activity.this)) {

                            // The emptiness check uses trimmed text, but the untrimmed text is
                            // sent, so "  Ram " passes the check and is searched as typed.
                            if(commonBL.searchCustomer(etCustomerName.getText().toString(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0)
                                    , preferences.getIntFromPreference(Preferences.COMPANY_ID, 0)
                                    , preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                                showloader(getString(R.string.TXT_SEARCHING));
                            }

                        }else{
                            showNoInternetDialog();
                        }

                        return true;
                    }else{
                        showCustomDialog(CounterSale_WalkIn_Activity.this,
                                getString(R.string.ALERT),
                                "Invalid input data.",
                                getString(R.string.OK),"","");
                    }
                }
                return false;
            }

        });

        etCustomerName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Clearing the field hides the list and shows the no-customer message. Typing text
                // starts no search; only the search action does.
                if(TextUtils.isEmpty(etCustomerName.getText().toString().trim())) {
                    lvCustomers.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                    tvNoData.setText("No Customer Found. Please Add a New Customer");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        tvAddNewCustomer.setOnClickListener(this);

        llBaseMiddle.addView(llNewSpareSale,new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));



    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.tvAddNewCustomer:

                // Started for a result so the newly added customer's name can be searched for in
                // onActivityResult.
                Intent intent = new Intent(CounterSale_WalkIn_Activity.this, AddEditCustomerActivity.class);
                intent.putExtra("flag" , "new");

                startActivityForResult(intent,REQUEST_ADD_NEW_CUSTOMER);

                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_ADD_NEW_CUSTOMER) {
            // Only RESULT_OK is handled, so a cancelled add leaves the screen as it was.
            if (resultCode == RESULT_OK) {
                // get String data from Intent
                mSearchText = data.getExtras()
                        .getString(Extras.CUSTOMER_FIRST_NAME.name());

                // This fires the TextWatcher, but because the name is not empty the list is left
                // alone.
                etCustomerName.setText(mSearchText);

                if(NetworkUtility.isNetworkConnectionAvailable(CounterSale_WalkIn_Activity.this)) {

                    if(commonBL.searchCustomer(etCustomerName.getText().toString(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0)
                            , preferences.getIntFromPreference(Preferences.COMPANY_ID, 0)
                            , preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                        showloader(getString(R.string.TXT_SEARCHING));
                    }

                }else{
                    showNoInternetDialog();
                }


            }
        }
    }

    @Override
    public void dataRetreived(Response response) {
        super.dataRetreived(response);

        switch (response.method) {
            case WS_SEARCH_CUSTOMER:
                if(!response.isError) {
                    // The term is re-read from the field when the response arrives and passed to
                    // the adapter along with the "walkin" mode.
                    mSearchText = etCustomerName.getText().toString();
                    // For WS_SEARCH_CUSTOMER, a successful response is expected to carry an
                    // ArrayList of CustomerDo.
                    arrCustomers = (ArrayList<CustomerDo>)response.data;
                    // A null or empty result hides the list and shows the "No Customer Found"
                    // message.
                    if(arrCustomers!= null && arrCustomers.size()>0) {
                        lvCustomers.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);
                        CustomersAdapter customerAdapter = new CustomersAdapter(
                                CounterSale_WalkIn_Activity.this,
                                arrCustomers,
                                "walkin", mSearchText);
                        lvCustomers.setAdapter(customerAdapter);
                    }else{
                        lvCustomers.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                        tvNoData.setText("No Customer Found. Please Add a New Customer");
                    }

                    // The loader is hidden on both the success and error paths.
                    hideloader();

                }else{
                    hideloader();
                    // Clearing the field fires the TextWatcher, which hides the list and sets the
                    // no-customer text before the error dialog opens.
                    etCustomerName.setText("");
                    lvCustomers.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);

                    // On error, the response data is expected to be the message string shown in
                    // the dialog.
                    String errorMessage = (String)response.data;

                    showCustomDialog(CounterSale_WalkIn_Activity.this,
                            getString(R.string.ALERT), errorMessage,
                            getString(R.string.OK),"","");


                }
                break;

            // Other response methods get only the base class handling called above.
            default:
                break;
        }

    }
}
