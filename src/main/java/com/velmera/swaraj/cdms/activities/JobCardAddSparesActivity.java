/*
 * Lets a user find a spare part for a service job card by typing a part code or scanning one, pick
 * it from the returned rows, set a quantity bounded by stock, and send the chosen parts back to
 * the calling screen as a "List" extra. A search goes through CommonBL, whose answer arrives in
 * dataRetreived and fills the results list. A row click copies that part into a pending list, and
 * the plus and minus buttons change its first entry. Save returns at once, while Save and Add
 * moves the pending part into the selected list and clears the form for another search. An
 * "object" extra switches the screen to editing that one part and refreshing its stock, and a
 * "SelectedParts" extra supplies parts already on the card so they cannot be picked twice.
 */
package com.velmera.swaraj.cdms.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.listners.AddJobSpareListner;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Serves as its own click listener, as the DataListener for CommonBL responses, and as the
 * AddJobSpareListner through which the search adapter's filter pushes its visible rows back into
 * arrServiceSpares.
 */
public class JobCardAddSparesActivity extends BaseActivity implements
		View.OnClickListener, DataListener, AddJobSpareListner {

	private EditText etPartNumber, etSearch;
	private TextView tvPartDescription, tvHsnCode, tvAvailableStock;
	private TextView tvMrp, tvTotalCost, tvQuantity, tvSave, tvSaveandAdd;
	private ImageView ivBarcode, ivMinus, ivPlus;
	private ListView lvAddSpareJobCard;
	private SparePartsAdapter sparePartsAdapter;
	/**
	 * Request code shared by both scanner screens; onActivityResult only starts a search for
	 * results carrying it.
	 */
	private final static int QR_SCANNER_REQUEST = 45;
	/**
	 * arrServiceSpares holds the latest search results in the same order as the list rows;
	 * arrScanSparesDos holds the picked but uncommitted part, whose index 0 the quantity buttons
	 * edit; arrSelectedSparesDos collects what is returned to the caller.
	 */
	private ArrayList<SparesDo> arrServiceSpares, arrScanSparesDos = new ArrayList<>(), arrSelectedSparesDos = new ArrayList<>();
	private CommonBL commonBL;
	private Preferences preferences;
	private SparesDo sparesDo;
	private LinearLayout llSparePart, llScanBarCode, rlAddSpares, llSearch;
	/**
	 * Set only in initialize when an "object" extra is present; it makes Save, the back paths and
	 * the quantity buttons work on sparesDo.
	 */
	private boolean isEdit = false;
	/**
	 * Set by a row click to whether the part passed the duplicate check; only when true does the
	 * row fill the detail panel.
	 */
	private boolean canDisplay =false;
	/**
	 * Parts already on the job card, seeded from the "SelectedParts" extra and extended on each
	 * commit; isValidObj refuses any SparePartId found here.
	 */
	private ArrayList<SparesDo> arrListedSparesDos = new ArrayList<>();

	@Override
	public void initialize() {
		// This screen uses the arrow header with no floating menu, badge or drawer, so the back
		// arrow and system back are the ways out.
		llBaseHeader.setVisibility(View.GONE);
		llFloatingMenu.setVisibility(View.GONE);
		llBaseArrowHeader.setVisibility(View.VISIBLE);
		tvBaseArrowTitle.setText(getResources().getString(
				R.string.text_servicejobcard));
		ivNotificationArrow.setVisibility(View.GONE);
		llArrowBadge.setVisibility(View.GONE);
		setDrawerEnabled(false);

		// Inflated without a parent; it is attached to llBaseMiddle only at the end of this
		// method.
		rlAddSpares = (LinearLayout) inflater.inflate(
				R.layout.activity_job_addspares, null);

		etPartNumber = (EditText) rlAddSpares.findViewById(R.id.etPartNumber);

		tvPartDescription = (TextView) rlAddSpares.findViewById(R.id.tvPartDescription);
		tvHsnCode = (TextView) rlAddSpares.findViewById(R.id.tvHsnCode);
		tvAvailableStock = (TextView) rlAddSpares.findViewById(R.id.tvAvailableStock);
		tvMrp = (TextView) rlAddSpares.findViewById(R.id.tvMrp);
		tvTotalCost = (TextView) rlAddSpares.findViewById(R.id.tvTotalCost);
		tvSave = (TextView) rlAddSpares.findViewById(R.id.tvSave);
		tvSaveandAdd = (TextView) rlAddSpares.findViewById(R.id.tvSaveandAdd);
		tvQuantity = (TextView) rlAddSpares.findViewById(R.id.tvQuantity);

		ivBarcode = (ImageView) rlAddSpares.findViewById(R.id.ivBarcode);
		ivMinus = (ImageView) rlAddSpares.findViewById(R.id.ivMinus);
		ivPlus = (ImageView) rlAddSpares.findViewById(R.id.ivPlus);

		llSparePart = (LinearLayout) rlAddSpares.findViewById(R.id.llSparePart);
		llScanBarCode = (LinearLayout) rlAddSpares.findViewById(R.id.llScanBarCode);

		lvAddSpareJobCard = (ListView) rlAddSpares.findViewById(R.id.lvAddSpareJobCard);
		etSearch = (EditText) rlAddSpares.findViewById(R.id.etSearch);
		llSearch = (LinearLayout) rlAddSpares.findViewById(R.id.llSearch);

		preferences = new Preferences(this);
		// CommonBL reports its results back through this activity's dataRetreived.
		commonBL = new CommonBL(JobCardAddSparesActivity.this, this);

		tvSave.setOnClickListener(this);
		tvSaveandAdd.setOnClickListener(this);
		ivMinus.setOnClickListener(this);
		ivPlus.setOnClickListener(this);
		ivBarcode.setOnClickListener(this);
		llScanBarCode.setOnClickListener(this);

		// The keyboard's search action sends the trimmed part code to the server; the loader is
		// shown only when getSparePart reports the request was started, and returning true marks
		// the action as consumed.
		etPartNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (!etPartNumber.getText().toString()
							.equalsIgnoreCase("")) {
						if (NetworkUtility
								.isNetworkConnectionAvailable(JobCardAddSparesActivity.this)) {
							// Dealer, company and user ids fall back to 0 when they are absent
							// from preferences.
							if (commonBL.getSparePart(etPartNumber.getText()
									.toString().trim(), "Y", preferences
									.getIntFromPreference(
											Preferences.DEALER_ID, 0),
									preferences.getIntFromPreference(
											Preferences.COMPANY_ID, 0),
									preferences.getIntFromPreference(
											Preferences.USER_ID, 0))) {
								showloader(getString(R.string.MSG_SPARE_PARTDETAILS_LOADER));
							}
						} else {
							showNoInternetDialog();
						}
					} else {
						showCustomDialog(
								JobCardAddSparesActivity.this,
								getString(R.string.ALERT),
								"Please Enter Spare Part Code to Search",
								"",
								getString(R.string.OK),
								"");
					}
					handled = true;
				}
				return handled;
			}
		});
		// Without an "object" extra, isEdit stays false and the screen opens in search mode.
		if (getIntent().hasExtra("object")) {
			sparesDo = (SparesDo) getIntent().getExtras().get("object");
		}
		if (getIntent().hasExtra("SelectedParts")) {
			arrListedSparesDos= (ArrayList<SparesDo>) getIntent().getExtras().getSerializable("SelectedParts");
		}
		// Edit mode shows the detail panel straight away and hides the search box and results.
		if (sparesDo != null) {
			isEdit = true;
			llSparePart.setVisibility(View.VISIBLE);
			llSearch.setVisibility(View.GONE);
			lvAddSpareJobCard.setVisibility(View.GONE);
			etPartNumber.setText("" + sparesDo.PartNo);
			tvPartDescription.setText(sparesDo.PartDescription);
			tvHsnCode.setText(sparesDo.HSNCode);
			tvAvailableStock.setText("" + sparesDo.StockUnits);
			tvMrp.setText(sparesDo.MRP);
			tvQuantity.setText("" + sparesDo.QTY);
			// Total is MRP times quantity to two decimals, e.g. MRP "120.50" and quantity 2 give
			// "241.00"; MRP must parse as a number.
			tvTotalCost.setText("" + String.format("%.2f", Double.parseDouble(sparesDo.MRP) * Double.parseDouble(tvQuantity.getText().toString())) );

			// Refetches the part to get its current stock; the answer arrives as
			// WS_GET_EDIT_SPAREPART and updates sparesDo.StockUnits.
			if (commonBL.getEditSparePart(sparesDo.PartNo, "Y", preferences
					.getIntFromPreference(Preferences.DEALER_ID, 0),
					preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
					preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
				showloader(getString(R.string.LOADER_MSG_SPARE_PART_STOCK));
			}
		}
		// The header arrow returns RESULT_OK with only the edited part in edit mode, otherwise
		// RESULT_CANCELED with the parts kept by Save and Add; onBackPressed instead returns
		// RESULT_OK in both modes.
		llBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isEdit) {
					arrSelectedSparesDos.clear();
					arrSelectedSparesDos.add(sparesDo);
					Intent returnIntent = new Intent();
					returnIntent.putExtra("List", arrSelectedSparesDos);
					setResult(RESULT_OK, returnIntent);
					finish();
				} else {
					Intent returnIntent = new Intent();
					returnIntent.putExtra("List", arrSelectedSparesDos);
					setResult(RESULT_CANCELED, returnIntent);
					finish();
				}
			}
		});

		lvAddSpareJobCard
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
						// arg2 indexes arrServiceSpares, which UpdateJobCardPartsArray keeps equal
						// to the filtered rows; a part already listed or pending is refused with
						// an alert, otherwise it is appended to the pending list.
						if(isValidObj(arrServiceSpares.get(arg2).SparePartId))
						{
							canDisplay=true;
							arrScanSparesDos.add(arrServiceSpares.get(arg2));
						}
						else
						{
							canDisplay=false;
							showCustomDialog(
									JobCardAddSparesActivity.this,
									JobCardAddSparesActivity.this.getResources()
											.getString(
													R.string.text_Alert),
									"Entered spare part is already used.Please scan other",
									"",
									getString(R.string.OK), "");
						}
						// A picked part starts at quantity 1, and its TotalPrice stores the same
						// formatted text shown in the total field.
						if(canDisplay==true) {
							arrServiceSpares.get(arg2).QTY = 1;
							llSearch.setVisibility(View.GONE);
							lvAddSpareJobCard.setVisibility(View.GONE);
							llSparePart.setVisibility(View.VISIBLE);
							etPartNumber.setText("" + arrServiceSpares.get(arg2).PartNo);
							tvPartDescription.setText(
									arrServiceSpares.get(arg2).PartDescription);
							tvHsnCode.setText(
									arrServiceSpares.get(arg2).HSNCode);
							tvAvailableStock.setText(""
									+ arrServiceSpares.get(arg2).StockUnits);
							tvMrp.setText(arrServiceSpares.get(arg2).MRP);
							tvQuantity.setText("" + arrServiceSpares.get(arg2).QTY);
							tvTotalCost.setText(""
									+ String.format("%.2f", Double.parseDouble(arrServiceSpares.get(arg2).MRP) * Double.parseDouble(tvQuantity.getText().toString())));
							arrServiceSpares.get(arg2).TotalPrice=tvTotalCost.getText().toString();
						}
					}
				});
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// The adapter only exists once search results have arrived
				if (sparePartsAdapter != null) {
					// Filtering runs asynchronously; publishResults then swaps the adapter rows
					// and rewrites arrServiceSpares.
					sparePartsAdapter.getFilter().filter(arg0.toString());
				}

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

		// Fills the base layout's middle area with this screen, stretched to its full size.
		llBaseMiddle.addView(rlAddSpares, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Both scan controls open the same scanner with the same request code; the quantity buttons
	 * edit pending entry 0; the save buttons move pending parts into the returned list.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.llScanBarCode:
		{
			// Above API 22 (LOLLIPOP_MR1) ScannerActivity2 is opened, on older versions
			// MainActivity; onActivityResult reads the result of either.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
				Intent i = new Intent(JobCardAddSparesActivity.this,
						ScannerActivity2.class);
				startActivityForResult(i, QR_SCANNER_REQUEST);
			} else {
				Intent i = new Intent(JobCardAddSparesActivity.this,
						MainActivity.class);
				startActivityForResult(i, QR_SCANNER_REQUEST);
			}
			break;
		}
		case R.id.ivBarcode:
		{
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
				Intent i = new Intent(this, ScannerActivity2.class);
				startActivityForResult(i, QR_SCANNER_REQUEST);
			} else {
				Intent i = new Intent(this, MainActivity.class);
				startActivityForResult(i, QR_SCANNER_REQUEST);
			}

			break;
		}

		case R.id.ivMinus:
		{
			// In edit mode nothing is pending at first, so the edited part itself becomes entry 0
			// and the change lands on sparesDo.
			if(isEdit && arrScanSparesDos.size() == 0) {
				arrScanSparesDos.add(sparesDo);
			}
			// Quantity never goes below 1: a press at 1 does nothing.
			if (StringUtils.getInt(tvQuantity.getText().toString()) > 1) {
				arrScanSparesDos.get(0).QTY = StringUtils
						.getInt(tvQuantity.getText().toString()) - 1;
				tvQuantity.setText("" + arrScanSparesDos.get(0).QTY);

				tvTotalCost.setText(""
						+ String.format("%.2f", Double.parseDouble(arrScanSparesDos.get(0).MRP) * Double.parseDouble(tvQuantity.getText().toString())));
				arrScanSparesDos.get(0).TotalPrice=tvTotalCost.getText().toString();
			}

			break;
		}

		case R.id.ivPlus:
		{
			if(isEdit && arrScanSparesDos.size() == 0) {
				arrScanSparesDos.add(sparesDo);
			}
			// Quantity rises only while below StockUnits; e.g. with stock 3, a press at 2 gives 3,
			// and a press at 3 resets the text to 3 and shows the alert.
			if (StringUtils.getInt(tvQuantity.getText().toString()) < arrScanSparesDos.get(0).StockUnits) {
				arrScanSparesDos.get(0).QTY = StringUtils
						.getInt(tvQuantity.getText().toString()) + 1;
				tvQuantity.setText("" + arrScanSparesDos.get(0).QTY);

				tvTotalCost.setText(""
						+ String.format("%.2f", Double.parseDouble(arrScanSparesDos.get(0).MRP) * Double.parseDouble(tvQuantity.getText().toString())));
				arrScanSparesDos.get(0).TotalPrice=tvTotalCost.getText().toString();
			}
			else {
				tvQuantity.setText("" + arrScanSparesDos.get(0).StockUnits);
				showCustomDialog(
						JobCardAddSparesActivity.this,
						getResources().getString(
								R.string.text_Alert),
						"Quantity should not be greater than Available Stock",
						"", getResources()
								.getString(
										R.string.text_Ok),
						"");
			}
			break;
		}
		case R.id.tvSave:
		{
			// In edit mode with nothing pending, sparesDo is added unless a selected part already
			// has the same description, compared ignoring case; with something pending, the
			// pending parts replace the whole selection.
			if (isEdit) {
				if (arrScanSparesDos == null || arrScanSparesDos.size() <= 0) {
					if (arrSelectedSparesDos != null
							&& arrSelectedSparesDos.size() > 0) {
						int count = 0;
						for (int i = 0; i < arrSelectedSparesDos.size(); i++) {
							if (arrSelectedSparesDos.get(i).PartDescription
									.equalsIgnoreCase(sparesDo.PartDescription)) {
								count++;
							}
						}
						if (count == 0) {
							arrSelectedSparesDos.add(sparesDo);
						}
					} else {
						arrSelectedSparesDos.add(sparesDo);
					}
				}
				else
				{
					arrSelectedSparesDos.clear();
					arrSelectedSparesDos.addAll(arrScanSparesDos);
				}
			} else {
				// Outside edit mode, pending parts are appended to both the returned list and the
				// duplicate-check list.
				if (arrScanSparesDos != null && arrScanSparesDos.size() > 0) {
					arrSelectedSparesDos.addAll(arrScanSparesDos);
					arrListedSparesDos.addAll(arrScanSparesDos);

				}
			}
			// The screen closes only if at least one part is selected, counting parts kept earlier
			// by Save and Add.
			if (arrSelectedSparesDos != null && arrSelectedSparesDos.size() > 0) {
				Intent returnIntent = new Intent();
				returnIntent.putExtra("List", arrSelectedSparesDos);
				setResult(RESULT_OK, returnIntent);
				finish();
			} else {
				showCustomDialog(
						JobCardAddSparesActivity.this,
						getResources().getString(
								R.string.text_Alert),
						"Please scan or enter spare part code to proceed further",
						"",
						getResources()
								.getString(
										R.string.text_Ok), "");
			}
			break;
		}
		case R.id.tvSaveandAdd:
		{
			// Edit mode with nothing pending commits the edited part itself.
			if (isEdit) {
				if (arrScanSparesDos == null || arrScanSparesDos.size() <= 0) {
					arrScanSparesDos.add(sparesDo);
				}
			}
			// Committed parts join the returned and duplicate-check lists, then the form is
			// cleared for the next search while the activity stays open.
			if (arrScanSparesDos != null && arrScanSparesDos.size() > 0) {
				arrSelectedSparesDos.addAll(arrScanSparesDos);
				arrListedSparesDos.addAll(arrScanSparesDos);
				llSparePart.setVisibility(View.GONE);
				etPartNumber.setText("");
				arrScanSparesDos.clear();
			} else {
				// Text typed with no part pending means no row was taken from a search, hence the
				// hint to search instead of the scan prompt.
				if (etPartNumber.getText().toString().length() > 0) {
					showCustomDialog(
							JobCardAddSparesActivity.this,
							getResources()
									.getString(
											R.string.text_Alert),
							"Please click search to get spare part details",
							"",
							getResources()
									.getString(
											R.string.text_Ok),
							"");
				} else {
					showCustomDialog(
							JobCardAddSparesActivity.this,
							getResources()
									.getString(
											R.string.text_Alert),
							"Please scan or enter spare part code to proceed further",
							"",
							getResources()
									.getString(
											R.string.text_Ok),
							"");
				}
			}
			break;
		}
		}
	}

	/**
	 * Responses from CommonBL arrive here after the base class handles them; each branch hides the
	 * loader that its request started.
	 */
	public void dataRetreived(Response response) {
		super.dataRetreived(response);
		switch (response.method) {
		case WS_GET_SPAREPART:
		{
			if (!response.isError) {
				hideloader();
				// A new search drops any pending, uncommitted part.
				arrScanSparesDos = new ArrayList<>();
				arrServiceSpares = (ArrayList) response.data;
				// An empty or missing result clears the list and nulls the adapter, which the
				// search box checks before filtering.
				if (arrServiceSpares != null && arrServiceSpares.size() > 0) {
					llSparePart.setVisibility(View.GONE);
					lvAddSpareJobCard.setVisibility(View.VISIBLE);
					sparePartsAdapter = new SparePartsAdapter(JobCardAddSparesActivity.this, arrServiceSpares, this);

					lvAddSpareJobCard.setAdapter(sparePartsAdapter);
				} else {
					sparePartsAdapter = null;
					lvAddSpareJobCard.setAdapter(null);
				}
			} else {
				hideloader();
				// On error, response.data carries the message text shown in the alert.
				showCustomDialog(
						JobCardAddSparesActivity.this,
						getResources().getString(
								R.string.text_Alert),
						(String) response.data,
						"",
						getString(R.string.OK), "");
			}
			break;
		}
		case WS_GET_EDIT_SPAREPART:
		{
			if (!response.isError) {
				hideloader();
				// Emptying the pending list makes the quantity buttons fall back to sparesDo in
				// edit mode.
				arrScanSparesDos = new ArrayList<>();
				arrServiceSpares = (ArrayList) response.data;

				if (arrServiceSpares != null && arrServiceSpares.size() > 0) {
					// Only stock and HSN code are taken from the first result; the fresh stock
					// becomes the upper bound for the plus button.
					if (sparesDo != null) {
						sparesDo.StockUnits = arrServiceSpares.get(0).StockUnits;
					}
					tvHsnCode.setText(arrServiceSpares.get(0).HSNCode);
					tvAvailableStock
							.setText("" + arrServiceSpares.get(0).StockUnits);
				}
			} else {
				hideloader();
				// On failure the stock field shows 0, while sparesDo.StockUnits keeps its earlier
				// value.
				tvAvailableStock.setText("0");
				showCustomDialog(
						JobCardAddSparesActivity.this,
						getResources().getString(
								R.string.text_Alert),
						(String) response.data,
						"",
						getString(R.string.OK), "");
			}
			break;
		}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any exception here, such as a missing data intent, is printed and then swallowed.
		try {
			if (resultCode == RESULT_OK) {
				switch (requestCode) {
				case QR_SCANNER_REQUEST:
					String strContents = data.getStringExtra("result");
					// Scanned codes may carry the part number after a dash, followed by extra text
					if (strContents.contains("-")) {
						// The scan is cut only when the text after the first dash holds a space;
						// e.g. "AB-1234 X" becomes "1234", while "AB-1234" is sent whole.
						String[] arrContents = strContents.split("-");
						if (arrContents.length > 1) {
							String strData = arrContents[1].toString().trim();
							if(strData.contains(" ")){
								strContents = strData.split(" ")[0];
							}
						}
					}
					// The code then takes the same path as a typed search and is answered as
					// WS_GET_SPAREPART.
					if (NetworkUtility
							.isNetworkConnectionAvailable(JobCardAddSparesActivity.this)) {
						if (commonBL.getSparePart(strContents, "Y",
								preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
								preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
								preferences.getIntFromPreference(Preferences.USER_ID,0))) {
							showloader(getString(R.string.MSG_SPARE_PARTDETAILS_LOADER));
						}
					} else {
						showNoInternetDialog();
					}
					break;
				default:
					break;
				}
			}
			else if(resultCode == RESULT_CANCELED) {
				// A cancelled scanner leads to a reminder to start the scan again.
				showCustomDialog(
						JobCardAddSparesActivity.this,
						getString(R.string.ALERT),
						"You Have Cancelled Scan\nPlease Press Scan Spare Part to "
								+ "Start Again!", "",
						getString(R.string.OK), ""
				);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Backs the results list: arrCustomers holds the rows shown, and bufferlist is a separate list
	 * holding every result, from which filtering always starts.
	 */
	class SparePartsAdapter extends BaseAdapter implements Filterable {

        private Context context;
        private ViewHolder holder;
        private LayoutInflater inflater;
        private ArrayList<SparesDo> arrCustomers,bufferlist = new ArrayList<>();
        private AddJobSpareListner addJobSpareListner;
        private ModelFilter modelFilter;

		public SparePartsAdapter(Context context, ArrayList<SparesDo> arrCustomers, AddJobSpareListner addJobSpareListner) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // arrCustomers begins as the activity's own arrServiceSpares list, not as a copy.
            this.arrCustomers = arrCustomers;
			this.addJobSpareListner = addJobSpareListner;
            bufferlist.addAll(arrCustomers);
         }
 
        @Override
        public int getCount() {
            return arrCustomers.size();
        }
 
        @Override
        public Object getItem(int position) {
            return arrCustomers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, and the ViewHolder stored as the view's tag saves repeated
            // findViewById calls.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.sparejobcard_cell, parent, false);
                holder = new ViewHolder();
                holder.tvPartDescription = (TextView) convertView.findViewById(R.id.tvPartDescription);
                holder.tvSparePartNumber = (TextView) convertView.findViewById(R.id.tvSparePartNumber);
                holder.tvHsnCode = (TextView) convertView.findViewById(R.id.tvHsnCode);
                holder.tvAvailableStock = (TextView) convertView.findViewById(R.id.tvAvailableStock);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
 
            try {
                holder.tvPartDescription.setText(arrCustomers.get(position).PartDescription);
                holder.tvSparePartNumber.setText(arrCustomers.get(position).PartNo);
                holder.tvHsnCode.setText(arrCustomers.get(position).HSNCode);
                holder.tvAvailableStock.setText(arrCustomers.get(position).StockUnits+"");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

		@Override
        public Filter getFilter() {
            // One filter instance is created lazily and reused for every query.
            if (modelFilter == null) {
                modelFilter = new ModelFilter();
            }
            return modelFilter;
        }
         
        public class ViewHolder {
            TextView tvPartDescription, tvSparePartNumber, tvHsnCode, tvAvailableStock;
        }
		/**
		 * Filters in place on the calling thread: clears the rows and refills them from bufferlist
		 * by case-insensitive match on description or part number; empty text restores all rows.
		 */
		public void filter(String charText) {
			charText = charText.toLowerCase();
			arrCustomers.clear();
			if(charText.length() == 0)
				arrCustomers.addAll(bufferlist);
			else
			{
				for(SparesDo s : bufferlist) {
					if(s.PartDescription.toLowerCase(Locale.getDefault()).contains(charText) || s.PartNo.toLowerCase(Locale.getDefault()).contains(charText))
						arrCustomers.add(s);
				}
			}
			notifyDataSetChanged();
		}
		private class ModelFilter extends Filter {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				if (constraint != null && constraint.length() > 0) {
					ArrayList<SparesDo> filterList = new ArrayList<SparesDo>();
					for (int i = 0; i < bufferlist.size(); i++) {
						SparesDo customer = bufferlist.get(i);
						if ((customer.PartDescription.toLowerCase())
								.contains(constraint.toString().toLowerCase())|| (customer.PartNo.toLowerCase())
								.contains(constraint.toString().toLowerCase())) {
							filterList.add(customer);
						}
					}
					results.count = filterList.size();
					results.values = filterList;
				} else {
					results.count = bufferlist.size();
					results.values = bufferlist;
				}
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
										  FilterResults results) {
				// Rows become the result list, and the listener copies them into arrServiceSpares
				// so row positions and the activity's list agree.
				arrCustomers = (ArrayList<SparesDo>) results.values;
				addJobSpareListner.UpdateJobCardPartsArray(arrCustomers);
				notifyDataSetChanged();

			}
		}
	}
	@Override
	public void UpdateJobCardPartsArray(ArrayList<SparesDo> partsDos) {
		arrServiceSpares.clear();
		arrServiceSpares.addAll(partsDos);
	}
	/**
	 * Returns false when sparePartId matches any listed part; the pending list is checked only
	 * when no listed parts exist. E.g. with listed ids 7 and 9, id 9 is refused and id 8 accepted,
	 * whatever is pending.
	 */
	private boolean isValidObj(int sparePartId) {
		boolean isValidObj =true;

		if(arrListedSparesDos!= null && arrListedSparesDos.size()>0)
		{
			for(int i=0;i<arrListedSparesDos.size();i++)
			{
				if(arrListedSparesDos.get(i).SparePartId == sparePartId) {
					isValidObj = false;
				}
			}
		}
		else {
			for (int i = 0; i < arrScanSparesDos.size(); i++) {
				if (arrScanSparesDos.get(i).SparePartId == sparePartId) {
					isValidObj = false;
				}
			}
		}
		return isValidObj;
	}

	@Override
	public void onBackPressed() {
		if (isEdit) {
			arrSelectedSparesDos.clear();
			arrSelectedSparesDos.add(sparesDo);
			Intent returnIntent = new Intent();
			returnIntent.putExtra("List", arrSelectedSparesDos);
			setResult(RESULT_OK, returnIntent);
			super.onBackPressed();
		} else {
			Intent returnIntent = new Intent();
			returnIntent.putExtra("List", arrSelectedSparesDos);
			setResult(RESULT_OK, returnIntent);
			finish();
		}
	}
}
