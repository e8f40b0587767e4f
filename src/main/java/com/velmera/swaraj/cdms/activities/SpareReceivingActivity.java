/*
 * Lists spare-stock transfers for receiving, switching between a Pending (in-transit) view and a
 * Received view with a date range, and lets the user email or save a transfer's PDF. Requests go
 * out through CommonBL and come back through dataRetreived, which fills a
 * SpareStockReceivingAdapter. The adapter calls back into UpdateData and print. print runs GetPDF
 * to fetch a PDF URL, then showPrintDialog sends the email through CommonBL, starts DownloadFile,
 * or does both. The fields inTransit, pdfUrl, printEmail and filename carry state between these
 * steps, so each step depends on the previous one having set them.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.velmera.swaraj.cdms.adapters.DistrictsAdapter;
import com.velmera.swaraj.cdms.adapters.SpareStockReceivingAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.listners.SpareStockReceivingListener;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.InvoiceCategoryDo;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.StoreStockTransferDo;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.HttpRequst;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.velmera.swaraj.cdms.webaccess.ServiceMethods;
import com.velmera.swaraj.cdms.webaccess.ServiceURLs;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Implements DataListener so CommonBL can deliver web responses here, and
 * SpareStockReceivingListener so the list adapter can report counts and ask for a transfer PDF.
 */
public class SpareReceivingActivity extends BaseActivity implements
		DataListener, View.OnClickListener, SpareStockReceivingListener {
	private LinearLayout llPDI, llFromDate, llToDate;
	private TextView tvFromDate, tvToDate;
	private TextView tvNodata;
	private ListView lvStockList;
	private EditText etSearch;
	private ImageView ivCross;
	LinearLayout llDate;
	private ImageView ivFilter;
	private TextView tvPendingCompleted;
	/**
	 * Filter choices shown in the popup, rebuilt by loadData. Index 0 is Pending and index 1 is
	 * Received, and CustomSpinnerAdapter maps those positions to the inTransit mode.
	 */
	private ArrayList<ItemDO> arrSearchList = new ArrayList<>();
	/**
	 * Screen density set in initialize and used to turn dp sizes into pixels, for example 140 *
	 * pixel for the popup width.
	 */
	private float pixel = 0;
	private PopupWindow popupWindowFilter;
	/**
	 * True for Pending mode: requests send empty dates and intransit "Y", and the date row is
	 * hidden. False for Received mode, where the chosen date range is sent.
	 */
	private boolean inTransit = true;

	private int fromYear;
	private int fromMonth;
	private int fromDay;
	private CommonBL commonBL;
	/**
	 * Starts 30 days before now. Both date pickers write into this calendar and toCalender
	 * directly, and getBelowExpDate compares the two calendars.
	 */
	private Calendar fromCalendar;

	private int toYear;
	private int toMonth;
	private int toDay;
	private Calendar toCalender;
	private Preferences preferences;
	private ArrayList<StoreStockTransferDo> arrStock;
	private SpareStockReceivingAdapter adapter;
	/**
	 * Set just before a DownloadFile task starts. DownloadFile.onPostExecute rebuilds the saved
	 * path from this field rather than from its own arguments.
	 */
	String filename = "", download_file_url = "";
	/**
	 * Set in the print dialog and true only when both Send Email and Save PDF are chosen. A
	 * successful email response then also triggers the download.
	 */
	boolean printEmail = false;
	/**
	 * Always two entries after loadPrintOptions: index 0 is Send Email and index 1 is Save PDF.
	 * The submit handler in showPrintDialog reads them by these fixed indices.
	 */
	public ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<>();
	/**
	 * Filled by GetPDF when the server's Type starts with $200, and used later as the download
	 * source and to derive the file name.
	 */
	private String pdfUrl = "";

	@Override
	public void initialize() {
		// Swaps the base header for the arrow header, hides the floating menu and disables the
		// drawer before inflating the screen layout into llBaseMiddle.
		llBaseHeader.setVisibility(View.GONE);
		llBaseArrowHeader.setVisibility(View.VISIBLE);
		tvBaseArrowTitle.setText(getResources().getString(
				R.string.TEXT_SPARE_RECEIVING));
		llFloatingMenu.setVisibility(View.GONE);
		pixel = getResources().getDisplayMetrics().density;
		setDrawerEnabled(false);
		llPDI = (LinearLayout) inflater.inflate(R.layout.activity_servicepdis,
				null);
		llFromDate = (LinearLayout) llPDI.findViewById(R.id.llFromDate);
		llToDate = (LinearLayout) llPDI.findViewById(R.id.llToDate);
		tvFromDate = (TextView) llPDI.findViewById(R.id.tvFromDate);
		tvToDate = (TextView) llPDI.findViewById(R.id.tvToDate);
		tvNodata = (TextView) llPDI.findViewById(R.id.tvNodata);
		lvStockList = (ListView) llPDI.findViewById(R.id.lvVehiclesList);
		etSearch = (EditText) llPDI.findViewById(R.id.etSearch);
		ivCross = (ImageView) llPDI.findViewById(R.id.ivCross);
		ivFilter = (ImageView) llPDI.findViewById(R.id.ivFilter);
		tvPendingCompleted = (TextView) llPDI
				.findViewById(R.id.tvPendingCompleted);
		llDate = (LinearLayout) llPDI.findViewById(R.id.llDate);
		// The date row starts hidden because the screen opens in Pending mode, where dates are not
		// sent.
		llDate.setVisibility(View.GONE);
		fromCalendar = Calendar.getInstance();
		fromCalendar.add(Calendar.DATE, -30);
		fromYear = fromCalendar.get(Calendar.YEAR);
		fromMonth = fromCalendar.get(Calendar.MONTH);
		fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

		toCalender = Calendar.getInstance();
		toYear = toCalender.get(Calendar.YEAR);
		toMonth = toCalender.get(Calendar.MONTH);
		toDay = toCalender.get(Calendar.DAY_OF_MONTH);
		commonBL = new CommonBL(this, this);
		preferences = new Preferences(SpareReceivingActivity.this);
		// The locale is forced to "en" only while the two date labels are filled in. It is then
		// set back using the value derived from the saved LANG_SEL_ID preference.
		changeLocale("en");
		tvFromDate.setText(CalendarUtils.getBeforeThrityDates());
		tvToDate.setText(CalendarUtils.getCurrentDate());
		changeLocale(loadData(StringUtils.getInt(preferences
				.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
		// Without a connection the no-internet dialog is shown, and the list stays empty until a
		// later reload such as a filter or date change.
		if (NetworkUtility.isNetworkConnectionAvailable(this)) {
			loadReceivedData();
		} else {
			showNoInternetDialog();
		}
		ivCross.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires onTextChanged, so the adapter filter runs again with an
				// empty query.
				etSearch.getText().clear();
				etSearch.setText("");

			}
		});
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int start, int before,
					int count) {

				// adapter is null until the first non-empty response arrives, so anything typed
				// before then is not applied.
				if (adapter != null) {
					adapter.getFilter().filter(cs.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence cs, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});
		// Builds the Pending/Received choices that the popup reads when ivFilter is tapped.
		// Pending starts selected, to match inTransit being true.
		loadData();
		loadPrintOptions();
		llFromDate.setOnClickListener(this);
		llToDate.setOnClickListener(this);
		llBack.setOnClickListener(this);
		ivFilter.setOnClickListener(this);
		llBaseMiddle.addView(llPDI, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// Shows the in-transit count string with zero until dataRetreived replaces it with the
		// real row count.
		setCountText(0);
	}

	/**
	 * The loader is shown only when CommonBL reports that it accepted the request. The result
	 * arrives later in dataRetreived under WS_GET_STORE_SPARE_STOCK_TRANSFERS.
	 */
	private void loadReceivedData() {
		if (NetworkUtility.isNetworkConnectionAvailable(this)) {
			if (commonBL.getSpareStoreStockTransfers(getJsonRequest())) {
				showloader(getString(R.string.LOADER_MSG_RECEIVED_LIST));
			}
		} else {
			showNoInternetDialog();
		}
	}

	/**
	 * Builds the transfer-list request. TransferTypeId is the categoryID of the local invoice
	 * category whose code equals "STB", ignoring case. If no category matches, 0 is sent; if
	 * several match, the last one wins.
	 */
	public String getJsonRequest() {
		int typeid = 0;
		ArrayList<InvoiceCategoryDo> arrInvoiceCategories = new SalesManagerDA()
				.getAllInvoiceCategories();
		if (arrInvoiceCategories != null && arrInvoiceCategories.size() > 0) {
			for (int i = 0; i < arrInvoiceCategories.size(); i++) {
				if (arrInvoiceCategories.get(i).categoryCode
						.equalsIgnoreCase("STB"))
					typeid = arrInvoiceCategories.get(i).categoryID;
			}
		}
		JSONObject request = new JSONObject();
		try {
			request.put("TransferTypeId", typeid);
			request.put("SearchBy", "");
			request.put("Search", "");
			// In Pending mode both dates are sent empty, so the range on screen only narrows
			// Received results.
			request.put("FromDate", inTransit ? "" : tvFromDate.getText()
					.toString());
			request.put("ToDate", inTransit ? "" : tvToDate.getText()
					.toString());
			request.put("DealerId", preferences.getIntFromPreference(
					Preferences.DEALER_ID, 0));
			request.put("CompanyId", preferences.getIntFromPreference(
					Preferences.COMPANY_ID, 0));
			request.put("UserId", preferences.getIntFromPreference(
					Preferences.USER_ID, 0));
			request.put("BranchId", preferences.getIntFromPreference(
					"BRANCH_ID", 0));
			request.put(JsonTags.intransit.name(), inTransit ? "Y" : "N");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request.toString();

	}

	@Override
	public void dataRetreived(final Response response) {
		// Only the transfer-list and email-sending responses are handled; any other method is
		// ignored.
		switch (response.method) {

		case WS_GET_STORE_SPARE_STOCK_TRANSFERS:
			if (!response.isError) {
				// A new adapter is built for each successful list. It is given the current
				// inTransit value so rows can render for the active mode.
				arrStock = (ArrayList<StoreStockTransferDo>) response.data;
				if (arrStock != null && arrStock.size() > 0) {
					setCountText(arrStock.size());
					lvStockList.setVisibility(View.VISIBLE);
					tvNodata.setVisibility(View.GONE);
					adapter = new SpareStockReceivingAdapter(
							SpareReceivingActivity.this, arrStock,
							SpareReceivingActivity.this, inTransit);
					lvStockList.setAdapter(adapter);

				} else {
					// A null or empty list, like an error response, hides the list and shows
					// tvNodata with a count of zero.
					setCountText(0);
					lvStockList.setVisibility(View.GONE);
					tvNodata.setVisibility(View.VISIBLE);
				}
				hideloader();
			} else {
				setCountText(0);
				hideloader();
				lvStockList.setVisibility(View.GONE);
				tvNodata.setVisibility(View.VISIBLE);
			}
			break;
		case WS_SEND_STOCK_TRANSFER_RECEIVING_EMAIL:
			if (!response.isError) {
				// Both options were chosen, so the download starts only after the email call
				// succeeds. The final message then comes from DownloadFile.onPostExecute.
				if (printEmail) {

					download_file_url = pdfUrl;

					// get filename from url
					String[] split = download_file_url.split("/");

					// The file name is the last path segment of the URL; for example, "a/b/c.pdf"
					// gives "c.pdf".
					filename = split[split.length - 1];
					if (NetworkUtility.isNetworkConnectionAvailable(this)) {
						new DownloadFile().execute(
								new String[] { download_file_url,
										filename.trim() });
					} else {
						showNoInternetDialog();
					}
				} else {
					// Email-only path: confirms the send here, because no download follows.
					showCustomOverrideDialog(
							SpareReceivingActivity.this,
							SpareReceivingActivity.this
									.getString(R.string.ALERT),
							"Stock Transfer PDF sent to Dealer",
							SpareReceivingActivity.this
									.getString(R.string.OK), "", "PdfSaved",
							SpareReceivingActivity.this,
							SpareReceivingActivity.this);

				}
			} else {
				// On error the response data is cast to String and shown as the alert text.
				String status = (String) response.data;
				showCustomOverrideDialog(SpareReceivingActivity.this,
						SpareReceivingActivity.this.getString(R.string.ALERT),
						status, SpareReceivingActivity.this
								.getString(R.string.OK), "", "PdfSaved",
						SpareReceivingActivity.this, SpareReceivingActivity.this);

			}
			hideloader();
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.llFromDate:

			try {
				// The picker opens on the calendar's current values, so it reopens on the last
				// accepted or attempted date.
				fromYear = fromCalendar.get(Calendar.YEAR);
				fromMonth = fromCalendar.get(Calendar.MONTH);
				fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

				DatePickerDialog fromDatePickerDialog = new DatePickerDialog(
						this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// The calendar is updated before validation because
								// getBelowExpDate compares the calendars themselves, not the
								// labels.
								fromCalendar.set(Calendar.YEAR, year);
								fromCalendar.set(Calendar.MONTH, monthOfYear);
								fromCalendar.set(Calendar.DATE, dayOfMonth);

								SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

								// A valid range updates the label and reloads the list. Otherwise
								// an alert is shown and the label keeps its old text.
								if (getBelowExpDate()){
									tvFromDate.setText(sdf
											.format(fromCalendar.getTime()));
									loadReceivedData();
								}else
								{
									showCustomDialog(SpareReceivingActivity.this,
											getResources().getString(R.string.text_Alert),
											getResources().getString(R.string.text_below_from_date),
											getResources().getString(R.string.text_Ok),"", "" );
								}


							}

						}, fromYear, fromMonth, fromDay);

				// The maximum date is now plus one hour (60 * 60 * 1000 ms), which keeps today
				// selectable while later days are blocked.
				Date currentTime = Calendar.getInstance().getTime();
				long startTime = currentTime.getTime();
				DatePicker dp = fromDatePickerDialog.getDatePicker();
				int hour = 60 * 60 * 1000;
				long maxdate = startTime + hour;
				dp.setMaxDate(maxdate);
				fromDatePickerDialog.setTitle("");
				fromDatePickerDialog.show();
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			break;

		case R.id.llToDate:

			try {

				toYear = toCalender.get(Calendar.YEAR);
				toMonth = toCalender.get(Calendar.MONTH);
				toDay = toCalender.get(Calendar.DAY_OF_MONTH);

				DatePickerDialog toDatePickerDialog = new DatePickerDialog(
						this, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
										  int monthOfYear, int dayOfMonth) {
						toCalender.set(Calendar.YEAR, year);
						toCalender.set(Calendar.MONTH, monthOfYear);
						toCalender.set(Calendar.DATE, dayOfMonth);
						SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
						if (getBelowExpDate()){
							tvToDate.setText(sdf
									.format(toCalender.getTime()));
							loadReceivedData();
						}else
						{
							// A rejected to-date resets toCalender to the values captured when the
							// dialog opened and redraws the label, so the comparison state matches
							// the screen again.
							toCalender.set(toYear, toMonth, toDay);
							tvToDate.setText(sdf.format(toCalender.getTime()));
							showCustomDialog(SpareReceivingActivity.this,
									getResources().getString(R.string.text_Alert),
									getResources().getString(R.string.text_below_from_date),
									getResources().getString(R.string.text_Ok),"", "" );
						}

					}

				}, toYear, toMonth, toDay);

				Date currentTime = Calendar.getInstance().getTime();
				long startTime = currentTime.getTime();
				DatePicker dp = toDatePickerDialog.getDatePicker();
				int hour = 60 * 60 * 1000;
				long maxdate = startTime + hour;
				dp.setMaxDate(maxdate);
				toDatePickerDialog.setTitle("");
				toDatePickerDialog.show();

			} catch (Exception exception) {
				exception.printStackTrace();
			}

			break;
			case R.id.llBack:
				// Returns to OptionsStoreManagerActivity and clears the task, the same as
				// onBackPressed.
				Intent in = new Intent(this,
						OptionsStoreManagerActivity.class);
				in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(in);
				break;
		case R.id.ivFilter:
			// A new popup is built on every tap. The selection survives because it lives in each
			// ItemDO.isSelect in arrSearchList.
			popupWindowFilter = popupWindowBrands();
			popupWindowFilter
					.showAsDropDown(ivFilter, 0, (int) (0 * pixel));
			break;
		}

	}

	/**
	 * Checks that the to date is not before the from date.
	 */
	public boolean getBelowExpDate() {
		Date d1 = fromCalendar.getTime();
		Date d2 = toCalender.getTime();
		// The from and to moments carry the time of day at which each calendar was created. A
		// from-date and a to-date on the same calendar day are accepted even when the to-time is
		// earlier, for example from at 10:05 and to at 10:00 on the same day. Otherwise the
		// to-moment must not be before the from-moment. The deprecated Date getters use the
		// default time zone.
		return (d1.getDate() == d2.getDate() && d1.getMonth() == d2.getMonth() && d1.getYear() == d2.getYear()) || !d2.before(d1);
	}

	@Override
	public void onBackPressed() {
		// Does not call super. Leaving the screen happens only through this intent, which clears
		// the task back to OptionsStoreManagerActivity.
		final Intent intent = new Intent(this,
				OptionsStoreManagerActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	/**
	 * Renders the filter choices with check icons. A tap makes that row the only selected one,
	 * switches between Pending and Received mode, reloads the list and closes the popup.
	 */
	class CustomSpinnerAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<ItemDO> brands_list;
		private ViewHolder holder;
		private LayoutInflater inflater;
		private String flag = "";

		public CustomSpinnerAdapter(Context context,
				ArrayList<ItemDO> brandslist, String filter) {
			this.context = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.brands_list = brandslist;
			this.flag = filter;
		}

		@Override
		public int getCount() {
			return brands_list.size();
		}

		@Override
		public Object getItem(int i) {
			return brands_list.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Reuses the recycled row and its ViewHolder when one is passed in, and inflates
			// listitem_spinner only for new rows.
			if (convertView == null) {

				convertView = inflater.inflate(
						R.layout.listitem_spinner, parent,
						false);
				holder = new ViewHolder();
				holder.brandname = (TextView) convertView
						.findViewById(R.id.tv_brandname);
				holder.ivSelect = (ImageView) convertView
						.findViewById(R.id.ivSelect);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {

				holder.ivSelect.setVisibility(View.VISIBLE);
				holder.brandname.setText(brands_list.get(position).ItemName);

				// Each row is reset to the unchecked icon first, so a recycled view never keeps
				// the previous row's check mark.
				holder.ivSelect.setImageDrawable(getResources().getDrawable(
						R.mipmap.uncheck));
				if (brands_list.get(position).isSelect) {
					holder.ivSelect.setImageDrawable(getResources().getDrawable(
							R.mipmap.check));
				}
				// The listener is set again on every bind, so the captured position always matches
				// the row currently shown.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Enforces single selection: only the tapped row keeps isSelect true.
						for (int i = 0; i < brands_list.size(); i++) {

							if (i == position) {
								brands_list.get(i).isSelect = true;

							} else {
								brands_list.get(i).isSelect = false;

							}
						}

						// Position 0 (Pending) sets inTransit and hides the date row; position 1
						// (Received) clears it and shows the dates. Any other position changes
						// only the check marks.
						if (position == 0) {
							inTransit = true;
							llDate.setVisibility(View.GONE);
						} else if (position == 1) {
							inTransit = false;
							llDate.setVisibility(View.VISIBLE);
						}
						// The count label is updated only when the new response arrives, through
						// setCountText in dataRetreived.
						loadReceivedData();
						notifyDataSetChanged();
						if(popupWindowFilter!=null && popupWindowFilter.isShowing())
							popupWindowFilter.dismiss();
					}
				});
			}catch (Exception exception){
				exception.printStackTrace();
			}

			return convertView;
		}

		public class ViewHolder {
			TextView brandname;
			ImageView ivSelect;

		}

	}

	/**
	 * The popup is focusable and has a transparent background drawable, so touches outside it
	 * dismiss it. Its width is 140 dp, for example 280 px at density 2.0.
	 */
	public PopupWindow popupWindowBrands() {

		// initialize a pop up window type
		PopupWindow popupWindow = new PopupWindow(this);

		// the drop list menu is a listview
		ListView listViewSort = new ListView(this);
		listViewSort.setBackground(this.getResources().getDrawable(
				R.drawable.dialog_background));
		listViewSort.setDividerHeight(0);
		// set our adapter and pass our pop up window contents
		listViewSort.setAdapter(new CustomSpinnerAdapter(this, arrSearchList,
				"loya"));
		// some other visual settings
		popupWindow.setFocusable(true);
		popupWindow.setWidth((int) (140 * pixel));
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));
		// set the list view as pop up window content
		popupWindow.setContentView(listViewSort);

		return popupWindow;
	}

	/**
	 * Replaces arrSearchList with fresh items, which resets the selection to Pending. It is called
	 * only from initialize.
	 */
	private void loadData() {
		arrSearchList = new ArrayList<>();
		ItemDO pending = new ItemDO();
		pending.ItemID = 1;
		pending.ItemName = "Pending";
		pending.isSelect = true;
		arrSearchList.add(pending);

		ItemDO completes = new ItemDO();
		completes.ItemID = 2;
		completes.ItemName = "Received";
		completes.isSelect = false;
		arrSearchList.add(completes);

	}

	/**
	 * The count is passed as a format argument to the string for the current mode.
	 */
	private void setCountText(int count) {
		if (inTransit)
			tvPendingCompleted.setText(getResources().getString(R.string.TEXT_INTRANSIT,count));
		else
			tvPendingCompleted.setText(getResources().getString(R.string.TEXT_RECEIVED,count));
	}

	/**
	 * Adapter callback that refreshes the label with a count it supplies.
	 */
	@Override
	public void UpdateData(int count) {
		setCountText(count);
	}

	/**
	 * Adapter callback for a row's print action. On API 11 and above, GetPDF runs on the
	 * thread-pool executor so it does not wait behind other AsyncTasks; older versions use
	 * execute.
	 */
	@Override
	public void print(final int strStockTransferId, String invoiceId) {
		if (NetworkUtility.isNetworkConnectionAvailable(this)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new GetPDF(strStockTransferId).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
			} else {
				new GetPDF(strStockTransferId).execute();
			}
		} else {
			showNoInternetDialog();
		}
	}

	/**
	 * Posts the transfer and user identifiers to the stock-transfer PDF service on a background
	 * thread. It then either stores the returned URL and opens the print options or shows the
	 * server's message.
	 */
	class GetPDF extends AsyncTask<Void, Void, Void> {

		/**
		 * Holds the request JSON first and then the raw server reply that onPostExecute parses.
		 */
		String response;
		private int stockTransferId;

		protected GetPDF(int stockTransferId) {
			this.stockTransferId=stockTransferId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showloader("Getting Stock Transfer PDF...");
		}

		@Override
		protected Void doInBackground(Void... params) {

			JSONObject jsonObj = new JSONObject();

			try {
				jsonObj.put("TransferId", stockTransferId);
				jsonObj.put("DealerId",
						preferences.getIntFromPreference(
								Preferences.DEALER_ID, 0));
				jsonObj.put("CompanyId",
						preferences.getIntFromPreference(
								Preferences.COMPANY_ID, 0));
				jsonObj.put("UserId",
						preferences.getIntFromPreference(Preferences.USER_ID,
								0));
				jsonObj.put("BranchId",
						preferences.getIntFromPreference("BRANCH_ID",
								0));
				response = jsonObj.toString();
				response = response.replace("\"", "");
				response = jsonObj.toString();
				// Backslashes are stripped from the serialized JSON before it is logged and sent.
				response = response.replace("\\", "");
				LogUtils.errorLog("Request", response);
				// A blocking HTTP call, safe here because it runs in doInBackground. If it throws,
				// response keeps the request JSON, which has no Type, so onPostExecute falls into
				// the "Error Occurred!" dialog.
				response = HttpRequst
						.getInsatnce()
						.getJsonRegisterResponse(
								ServiceURLs
										.getRequestedURL(
												SpareReceivingActivity.this,
												ServiceMethods.WS_GET_STOCK_TRANSFER_SPARES_RECEIVING_PDF),
								response);
				LogUtils.errorLog("Response", response);
			} catch (Exception e1) {
				e1.printStackTrace();

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			hideloader();
			try {
				// A null reply or the literal "0" is treated as no response.
				if (response != null && !"0".equals(response)) {
					LogUtils.errorLog("Response", response);
					JSONObject jResponseObj = new JSONObject(response);
					// Dispatches on the prefix of Type. For $200, Text is the PDF URL. A Type that
					// matches none of the three prefixes shows nothing.
					if (jResponseObj.getString("Type").startsWith("$200")) {
						pdfUrl = jResponseObj.getString("Text");

						// arrPrintOpts is filled in initialize, so the dialog normally opens.
						if (arrPrintOpts.size() > 0) {
							showPrintDialog(arrPrintOpts, stockTransferId);
						}

					} else if (jResponseObj.getString("Type").startsWith("$100")) {
						// exception dialog
						response = jResponseObj.getString("Type");
						// Keeps the text after the first dash, so "$100-Some message" becomes
						// "Some message". With no dash, indexOf returns -1 and the whole string is
						// kept.
						response = response.substring(response.indexOf("-") + 1);
						showCustomOverrideDialog(
								SpareReceivingActivity.this,
								SpareReceivingActivity.this
										.getString(R.string.ALERT),
								response,
								SpareReceivingActivity.this
										.getString(R.string.OK), "",
								"ErrorPdf",
								SpareReceivingActivity.this,
								SpareReceivingActivity.this);

					} else if (jResponseObj.getString("Type").startsWith("$300")) {
						response = jResponseObj.getString("Type");
						response = response.substring(response.indexOf("-") + 1);
						showCustomOverrideDialog(
								SpareReceivingActivity.this,
								SpareReceivingActivity.this
										.getString(R.string.ALERT),
								response,
								SpareReceivingActivity.this
										.getString(R.string.OK), "",
								"ErrorPdf",
								SpareReceivingActivity.this,
								SpareReceivingActivity.this);
					}
				} else {
					showCustomOverrideDialog(
							SpareReceivingActivity.this,
							SpareReceivingActivity.this
									.getString(R.string.ALERT),
							"Not Getting Response.",
							SpareReceivingActivity.this
									.getString(R.string.OK), "",
							"ErrorPdf", SpareReceivingActivity.this,
							SpareReceivingActivity.this);

				}
			} catch (Exception e) {
				showCustomOverrideDialog(
						SpareReceivingActivity.this,
						SpareReceivingActivity.this
								.getString(R.string.ALERT),
						"Error Occurred!",
						SpareReceivingActivity.this
								.getString(R.string.OK), "",
						"ErrorPdf",
						SpareReceivingActivity.this,
						SpareReceivingActivity.this);
			}
		}
	}

	/**
	 * Clears the list first so repeated calls do not duplicate entries. Submit relies on Send
	 * Email being index 0 and Save PDF index 1.
	 */
	private void loadPrintOptions() {
		arrPrintOpts.clear();
		DistrictsDO districtsDO = new DistrictsDO();
		districtsDO.Id = 1;
		districtsDO.Code = "1";
		districtsDO.Name = "Send Email";
		arrPrintOpts.add(districtsDO);
		districtsDO = new DistrictsDO();
		districtsDO.Id = 2;
		districtsDO.Code = "2";
		districtsDO.Name = "Save PDF";
		arrPrintOpts.add(districtsDO);

	}

	/**
	 * The same arrPrintOpts objects are passed on every call, so isSelect toggles persist between
	 * openings of the dialog.
	 */
	public void showPrintDialog(final ArrayList<DistrictsDO> arrPrintsDO,
			final int strStockTransferId) {

		final Dialog dialog = new Dialog(SpareReceivingActivity.this);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));

		dialog.setContentView(R.layout.popup_itemsubmit);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

		lp.copyFrom(dialog.getWindow().getAttributes());

		lp.width = WindowManager.LayoutParams.MATCH_PARENT;

		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		dialog.getWindow().setAttributes(lp);

		// Not cancellable by back or outside touch; only llClose or a valid submit closes it.
		dialog.setCancelable(false);

		dialog.setCanceledOnTouchOutside(false);

		LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);

		ListView lvItemsSearch = (ListView) dialog
				.findViewById(R.id.lvItemsSearch);

		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);

		TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);

		final DistrictsAdapter adapter = new DistrictsAdapter(this, arrPrintsDO);

		lvItemsSearch.setAdapter(adapter);

		tvTitle.setText(getResources().getString(
				R.string.text_selectprintoptions));

		tvSubmit.setVisibility(View.VISIBLE);

		llClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();

			}

		});

		lvItemsSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {

				// Unlike the filter popup, this list allows several options to be selected at
				// once.
				if (arrPrintsDO.get(pos).isSelect)
					arrPrintsDO.get(pos).isSelect = false;
				else
					arrPrintsDO.get(pos).isSelect = true;

				adapter.notifyDataSetChanged();
			}

		});

		tvSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// With both options selected, the email request goes first with printEmail true,
				// and dataRetreived then downloads the PDF. With email only, printEmail is false
				// and dataRetreived shows the confirmation. With save only, the download starts at
				// once from pdfUrl.
				if (arrPrintsDO.get(0).isSelect
						&& arrPrintsDO.get(1).isSelect) {
					printEmail = true;
					// The transfer id is sent as a String built by concatenation with "".
					if (commonBL.sendStockTransferSparesReceivingEmail(
							strStockTransferId + "",
							preferences.getIntFromPreference(
									Preferences.DEALER_ID, 0),
							preferences.getIntFromPreference(
									Preferences.COMPANY_ID, 0),
							preferences.getIntFromPreference(
									Preferences.USER_ID, 0))) {
						showloader("Sending Stock Transfer PDF To Dealer...");
					}
					dialog.dismiss();
				} else if ((arrPrintsDO.get(0).isSelect)) {
					printEmail = false;
					if (commonBL.sendStockTransferSparesReceivingEmail(
							strStockTransferId + "",
							preferences.getIntFromPreference(
									Preferences.DEALER_ID, 0),
							preferences.getIntFromPreference(
									Preferences.COMPANY_ID, 0),
							preferences.getIntFromPreference(
									Preferences.USER_ID, 0))) {
						showloader("Sending Stock Transfer PDF To Dealer...");
					}
					dialog.dismiss();
				} else if ((arrPrintsDO.get(1).isSelect)) {
					printEmail = false;
					download_file_url = pdfUrl;

					// get filename from url
					String[] split = download_file_url.split("/");

					filename = split[split.length - 1];
					if (NetworkUtility.isNetworkConnectionAvailable(SpareReceivingActivity.this)) {
						new DownloadFile().execute(new String[] {
								download_file_url, filename.trim() });
					} else {
						showNoInternetDialog();
					}
					dialog.dismiss();
				} else {
					// When nothing is selected, an alert is shown and the dialog stays open.
					showCustomDialog(
							SpareReceivingActivity.this,
							getResources().getString(
									R.string.text_Alert),
							"Please select atleast one Option",
							getResources().getString(R.string.text_Ok),
							"", "");
				}
			}

		});

		dialog.show();

	}

	/**
	 * Saves the PDF at the given URL under a fixed subfolder of the app's file directory, then
	 * shows a sent or saved message chosen by printEmail.
	 */
	private class DownloadFile extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(String... strings) {
			final String fileUrl = strings[0];
			final String fileName = strings[1];

			String iconsStoragePath = FileUtils
					.getFileDirectoryPath(SpareReceivingActivity.this);
			File myDir = new File(iconsStoragePath, "Swaraj/PDFs");
			// mkdirs creates any missing parent folders; its result is not checked.
			myDir.mkdirs();
			final File file = new File(myDir, fileName);

			try {
				// The empty file is created first. An IOException is only logged and the download
				// is still attempted.
				file.createNewFile();
			} catch (final IOException e1) {
				e1.printStackTrace();
			}
			// Joining the thread right away makes doInBackground wait for downloadFile to finish,
			// so onPostExecute runs only after the transfer returns.
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					downloadFile(fileUrl, file);
				}
			});
			thread.start();
			try {
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			hideloader();

			// The path is rebuilt from the filename field, not from the task arguments, using the
			// same directory and subfolder as doInBackground.
			Uri uri = Uri.fromFile(new File(FileUtils.getFileDirectoryPath(SpareReceivingActivity.this)
					+ "/Swaraj/PDFs/" + filename.trim()));
			if (uri != null) {
				// printEmail true means the PDF was both emailed and saved, so the sent message is
				// shown. Otherwise the saved message is shown.
				if (printEmail) {
					showCustomOverrideDialog(
							SpareReceivingActivity.this,
							SpareReceivingActivity.this.getResources()
									.getString(R.string.text_Alert),
							SpareReceivingActivity.this
									.getString(R.string.MSG_STOCK_TRANSFER_SENT),
							SpareReceivingActivity.this.getResources()
									.getString(R.string.text_Ok), "",
							"PdfSaved", SpareReceivingActivity.this,
							SpareReceivingActivity.this);
				} else {
					showCustomOverrideDialog(
							SpareReceivingActivity.this,
							SpareReceivingActivity.this.getResources()
									.getString(R.string.text_Alert),
							SpareReceivingActivity.this
									.getString(R.string.MSG_PDF_SAVED),
							SpareReceivingActivity.this.getResources()
									.getString(R.string.text_Ok), "",
							"PdfSaved", SpareReceivingActivity.this,
							SpareReceivingActivity.this);
				}
			}
		}

	}

}
