/*
 * Lists the product details of a tractor purchase order, passed in through the intent, and lets
 * the user narrow the list with a search box. initialize builds the view and calls setAdapter,
 * which shows either the list or a no-data message, and updateCount writes the count label. Typing
 * in the search box reaches onTextChanged, which passes the text to the adapter's filter. The
 * cross icon clears the box, and this text change resets the filter to an empty query.
 */
package com.velmera.swaraj.cdms.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.TractorPurchaseOrdersDetailsAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.objects.TractorPurchaseProductDetails;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.util.ArrayList;

public class TractorPurchaseOrderDetailsActivity extends BaseActivity implements View.OnClickListener, DataListener, TextWatcher {

    private LinearLayout llMyOrders, llDateFilter;
    private RecyclerView rvOrders;
    private TractorPurchaseOrdersDetailsAdapter ordersAdapter;
    private TextView tvCount, tvNoData;
    private EditText etSearch;
    private ImageView ivCross;

    private ArrayList<TractorPurchaseProductDetails> arrProductDetails;

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_myorders));
        ivNotificationArrow.setVisibility(View.VISIBLE);

        llMyOrders = (LinearLayout) inflater.inflate(R.layout.activity_tractor_purchase, null);
        llDateFilter = llMyOrders.findViewById(R.id.llDateFilter);
        rvOrders = llMyOrders.findViewById(R.id.rvOrders);
        tvCount = llMyOrders.findViewById(R.id.tvCount);
        etSearch = llMyOrders.findViewById(R.id.etSearch);
        ivCross = llMyOrders.findViewById(R.id.ivCross);
        tvNoData = llMyOrders.findViewById(R.id.tvNoData);

        // The shared layout's date filter is hidden because this screen only filters by text.
        llDateFilter.setVisibility(View.GONE);
        // The activity is its own TextWatcher, so every edit of the search box calls onTextChanged
        // below.
        etSearch.addTextChangedListener(this);

        rvOrders.setLayoutManager(new LinearLayoutManager(this));
        rvOrders.setItemAnimator(new DefaultItemAnimator());
        etSearch.setHint(getString(R.string.FILTER_BY_VARIANT));
        preferences = new Preferences(this);

        if (getIntent() != null) {
            arrProductDetails = new ArrayList<>();
            // The list comes from the Extras.SELECTED_ITEM extra and is null when that extra is
            // absent; setAdapter handles both null and empty.
            arrProductDetails = (ArrayList<TractorPurchaseProductDetails>) getIntent().getSerializableExtra(Extras.SELECTED_ITEM.name());
        }
        ivCross.setOnClickListener(TractorPurchaseOrderDetailsActivity.this);
        llBaseMiddle.addView(llMyOrders, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setAdapter();
    }

    /**
     * A non-empty list shows the RecyclerView with a count of its size, for example 4 products
     * give a count of 4; otherwise the no-data text is shown with a count of 0.
     */
    private void setAdapter() {
        if (arrProductDetails != null && arrProductDetails.size() > 0) {
            rvOrders.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            ordersAdapter = new TractorPurchaseOrdersDetailsAdapter(this, arrProductDetails);
            rvOrders.setAdapter(ordersAdapter);
            updateCount(arrProductDetails.size());
        } else {
            rvOrders.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
            updateCount(0);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivCross) {
            // Clearing the text fires onTextChanged with "", which re-filters the adapter with an
            // empty query.
            etSearch.getText().clear();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void updateCount(int count) {
        // The count is formatted into the COUNT_TYPE_VARIANT string resource.
        String showCount = getResources().getString(R.string.COUNT_TYPE_VARIANT, count);
        tvCount.setText(showCount);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // The adapter exists only when the list was non-empty, so typing over an empty screen does
        // nothing.
        if (ordersAdapter != null) {
            ordersAdapter.getFilter().filter(charSequence.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
