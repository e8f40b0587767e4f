/*
 * Builds the selected spare parts screen inside the base activity's middle container, with the
 * scan bar hidden and the next button relabelled "Submit". A background thread loads every tax
 * through SalesmanDA and then, on the UI thread, shows either the parts list (through
 * SelectedSparePartsAdapter with the parts and taxes) or the no-data label. Submit returns to
 * CounterSale_WalkIn_Activity. Scanner results come back to onActivityResult under
 * QR_SCANNER_REQUEST, and a cancelled result raises an alert dialog.
 */
package com.velmera.swaraj.cdms.activities;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.SelectedSparePartsAdapter;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.objects.TaxesDO;

import java.util.ArrayList;

public class StoreSelectedSparePartsActivitty extends BaseActivity {

	private RelativeLayout rlSpareParts;
	private LinearLayout llScan;
	private ListView lvSpareParts;
	private TextView tvNext,tvNodata;
	/**
	 * This request code pairs either scanner launch with the check in onActivityResult, so both
	 * launches must pass this same value.
	 */
	private final static int QR_SCANNER_REQUEST = 45;
	/**
	 * The UI runnable reads this list to choose between showing the list and showing the no-data
	 * label.
	 */
	private ArrayList<SparesDo> arrSparesDos = new ArrayList<>();
	/**
	 * The background thread replaces this list, and the UI runnable reads it only after that
	 * assignment, because the runnable is posted afterwards.
	 */
	private ArrayList<TaxesDO> arrTaxes = new ArrayList<>();
	@Override
	public void initialize() {
		llBaseHeader.setVisibility(View.GONE);
		llBaseArrowHeader.setVisibility(View.VISIBLE);
		llFloatingMenu.setVisibility(View.GONE);
		tvBaseArrowTitle.setText(getResources().getString(
				R.string.text_selectedspareparts));
		/**
		 * This code for Spare Sales
		 */
		rlSpareParts = (RelativeLayout) inflater.inflate(R.layout.activity_store_addsparepartss, null);
		llScan = (LinearLayout) rlSpareParts.findViewById(R.id.llScan);
		lvSpareParts = (ListView) rlSpareParts.findViewById(R.id.lvSpareParts);
		tvNodata = (TextView) rlSpareParts.findViewById(R.id.tvNodata);
		tvNext = (TextView) rlSpareParts.findViewById(R.id.tvNext);
		tvNext.setText("Submit");
		llScan.setVisibility(View.GONE);
		// The tax query runs off the main thread, and views are touched only inside runOnUiThread,
		// because Android forbids view changes from other threads.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					SalesmanDA sa = new SalesmanDA();
					arrTaxes = sa.getAllTaxes();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// With an empty list, the list view is hidden and tvNodata is shown
							// instead.
							if (arrSparesDos.size() > 0) {
								lvSpareParts.setVisibility(View.VISIBLE);
								tvNodata.setVisibility(View.GONE);
								SelectedSparePartsAdapter adapter = new SelectedSparePartsAdapter(StoreSelectedSparePartsActivitty.this, arrSparesDos,arrTaxes);
								lvSpareParts.setAdapter(adapter);
							} else {
								lvSpareParts.setVisibility(View.GONE);
								tvNodata.setVisibility(View.VISIBLE);
							}
						}
					});
				} catch (Exception e) {
					// If getAllTaxes throws, the UI runnable is never posted, so the list and the
					// no-data label keep their layout-default visibility.
					e.printStackTrace();
				}
			}
		}).start();
		llScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// LOLLIPOP_MR1 is API 22, so devices on API 23 and above open ScannerActivity2 and
				// older ones open MainActivity.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
					Intent intent = new Intent(StoreSelectedSparePartsActivitty.this, ScannerActivity2.class);
					startActivityForResult(intent, QR_SCANNER_REQUEST);
				} else {
					Intent intent = new Intent(StoreSelectedSparePartsActivitty.this, MainActivity.class);
					startActivityForResult(intent, QR_SCANNER_REQUEST);
				}
			}
		});
		tvNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent  intent = new Intent(StoreSelectedSparePartsActivitty.this,CounterSale_WalkIn_Activity.class);
				// CLEAR_TOP reuses an existing CounterSale_WalkIn_Activity in the task and finishes
				// everything above it, this screen included.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		// The inflated layout was created with no parent, so nothing appears until it is added
		// here.
		llBaseMiddle.addView(rlSpareParts);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			try {
				// A null data intent on an OK result would throw here, and the catch below absorbs
				// it.
				if (requestCode == QR_SCANNER_REQUEST) {
					data.getStringExtra("result");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				// The cancel alert does not check the request code, and result codes other than OK
				// and CANCELED show nothing.
				if (resultCode == RESULT_CANCELED) {
					showCustomDialog(this, getString(R.string.ALERT), getString(R.string.MSG_ALERT_SCAN_CANCLED), getString(R.string.OK), "", "");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
