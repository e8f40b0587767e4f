/*
 * Shows a dealer's monthly service and sales report for a month and year picked from two spinners,
 * and can also have that report emailed or saved as a spreadsheet. Search and export both go
 * through getReport, which validates the month, builds a JSON request and hands it to CommonBL;
 * the reply arrives in dataRetreived, which chooses between filling the on-screen totals,
 * confirming the mail or starting the file download, according to optionType. The tag on
 * imgDownArrow (UP or DOWN) is shared state: the export popup only opens while it reads UP. The
 * popup lists two options, and tapping one calls getReport again with the matching option type.
 */
package com.velmera.swaraj.cdms.activities;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.SpinnerAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.utils.DateTimeFormatter;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.Utilities;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonthlyReportActivity extends BaseActivity implements View.OnClickListener, DataListener {
	private View view;

	Button btnSearch;
	TextView txtCount,txtTitle,txtTotal, txtEmpty, btnReset;
	RelativeLayout llFilters;
	Spinner spMonth,spYear;
	LinearLayout llDetail,ll_Month_Year;

	/**
	 * These three request codes are not referenced anywhere in the class; request kinds are
	 * instead told apart by optionType and by the int passed to getJsonRequest.
	 */
	final int DEALER_MONTHLY_CALLBACK = 0,GET_REPORT_FOR_SEND_CALLBACK=1,GET_REPORT_FOR_DOWNLOAD_CALLBACK=2;
	CommonBL commonBL;
	ImageView imgDownArrow;
	/**
	 * Rows from the last successful report reply, stored whatever the option type; toggleFilters
	 * and toggleExportIcon check it before showing details or allowing export.
	 */
	JSONArray arrData;
	LinearLayout llSearch;
	Utilities utils;
	DateTimeFormatter formatter;
	ScrollView hscrollViewMain;
	TextView txtSparesPlan,txtSparesActual,txtSparesRetail,txtOilPlan,txtOilActual,txtOilRetail;
	TextView  txtPWService ,txtPWRepair ,txtTotalJob ,txtDoorStepJobs ;
	TextView  txtSameDayService ,txtRepeatJob ,txtEngineOverhaulBilling ,txtEngineOverhaulNumber,txtSFSCount,txtNewBranchCount,txtBranchLocation;
	TextView   txtWarrantyValue,txtUWService,txtUWRepair,txtSpareRetail,txtXMOilRetail,txtCustomerCount;
	TextView txtSC5Count,txtSC5CustomerCount,txtSC5SpareRetail,txtSC5XMOilRetail,txtFDFLValue,txtTractorCount;
	TextView txtTransactions;
	ArrayList<String> month;
	RadioButton rdMonth;
	private PopupWindow popupWindowFilter;
	/**
	 * Set from the ExcelPath field of a download reply; download() takes its last path segment as
	 * the local file name.
	 */
	String excelFileURL = "";
	/**
	 * Kept as a field because onPostExecute of the download task rebuilds the saved file's path
	 * from it after the background work ends.
	 */
	String filename = "";
	/**
	 * The two export choices shown in the popup; index 0 is always the email option, which
	 * isEmailType relies on.
	 */
	private ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<>();
	/**
	 * -1 means show on screen, 0 means send mail, 1 means download; set by getReport and read
	 * later by dataRetreived to decide what to do with the reply.
	 */
	int optionType=0;

	@Override
	public void initialize() {
		// Hides the base screen's regular header, badges and export icon; the export icon only
		// reappears once toggleFilters closes the search panel over a non-empty result.
		llBaseHeader.setVisibility(View.GONE);
		llBaseArrowHeader.setVisibility(View.VISIBLE);
		tvBaseArrowTitle.setText(getResources().getString(R.string.REPORT));
		llFloatingMenu.setVisibility(View.GONE);
		ivNotificationArrow.setVisibility(View.GONE);
		rlNotificationArrow.setVisibility(View.GONE);
		llArrowBadge.setVisibility(View.GONE);
		tvArrowNotificationCount.setVisibility(View.GONE);
		llBadge.setVisibility(View.GONE);
		imgExport.setVisibility(View.GONE);

		// All views are looked up on the inflated layout, which is only attached to llBaseMiddle
		// once the spinners are filled.
		setDrawerEnabled(false);
		view = inflater.inflate(R.layout.layout_report_dealer_monthly, null);
		commonBL = new CommonBL(this, this);
		preferences = new Preferences(this);
		utils = Utilities.getInstance(this);
		formatter=DateTimeFormatter.getInstance(this);

		spMonth = (Spinner) view.findViewById(R.id.spMonth);
		spYear = (Spinner) view.findViewById(R.id.spYear);
		rdMonth=(RadioButton) view.findViewById(R.id.rd_month);
		// Only the month option is offered here; ll_Month_Year is made visible below so the month
		// and year spinners show.
		rdMonth.setChecked(true);
		ll_Month_Year = (LinearLayout) view.findViewById(R.id.ll_Month_Year);
		llFilters = (RelativeLayout) view.findViewById(R.id.llFilters);
		llSearch = (LinearLayout) view.findViewById(R.id.llSearch);
		btnSearch = (Button) view.findViewById(R.id.btnSearch);
		txtCount = (TextView) view.findViewById(R.id.txtCount);
		txtTitle =(TextView) view.findViewById(R.id.txtTitle);
		txtTotal =(TextView) view.findViewById(R.id.txtTotal);
		txtEmpty = (TextView) view.findViewById(R.id.txtEmpty);
		btnReset = (TextView) view.findViewById(R.id.btnReset);

		imgDownArrow = (ImageView) view.findViewById(R.id.imgDownArrow);
		hscrollViewMain=(ScrollView)view.findViewById(R.id.scrollView);
		// DOWN means the search panel is open and export is blocked; export() acts only when the
		// tag reads UP.
		imgDownArrow.setTag(Extras.DOWN.name());

		txtSparesPlan = (TextView) view.findViewById(R.id.txtSparesPlan);
		txtSparesActual = (TextView) view.findViewById(R.id.txtSparesActual);
		txtSparesRetail = (TextView) view.findViewById(R.id.txtSparesRetail);

		txtOilPlan = (TextView) view.findViewById(R.id.txtOilPlan);
		txtOilActual = (TextView) view.findViewById(R.id.txtOilActual);
		txtOilRetail = (TextView) view.findViewById(R.id.txtOilRetail);

		txtWarrantyValue = (TextView) view.findViewById(R.id.txtWarrantyValue);
		txtUWService = (TextView) view.findViewById(R.id.txtUWService);
		txtUWRepair = (TextView) view.findViewById(R.id.txtUWRepair);
		txtPWService = (TextView) view.findViewById(R.id.txtPWService);
		txtPWRepair = (TextView) view.findViewById(R.id.txtPWRepair);
		txtTotalJob = (TextView) view.findViewById(R.id.txtTotalJob);
		txtDoorStepJobs = (TextView) view.findViewById(R.id.txtDoorStepJobs);
		txtSameDayService = (TextView) view.findViewById(R.id.txtSameDayService);
		txtRepeatJob = (TextView) view.findViewById(R.id.txtRepeatJob);
		txtEngineOverhaulBilling = (TextView) view.findViewById(R.id.txtEngineOverhaulBilling);

		txtEngineOverhaulNumber = (TextView) view.findViewById(R.id.txtEngineOverhaulNumber);
		txtNewBranchCount = (TextView) view.findViewById(R.id.txtNewBranchCount);
		txtBranchLocation = (TextView) view.findViewById(R.id.txtBranchLocation);

		txtSFSCount = (TextView) view.findViewById(R.id.txtSFSCount);
		txtCustomerCount = (TextView) view.findViewById(R.id.txtCustomerCount);
		txtSpareRetail = (TextView) view.findViewById(R.id.txtSpareRetail);
		txtXMOilRetail = (TextView) view.findViewById(R.id.txtXMOilRetail);

		txtSC5Count = (TextView) view.findViewById(R.id.txtSC5Count);
		txtSC5CustomerCount = (TextView) view.findViewById(R.id.txtSC5CustomerCount);
		txtSC5SpareRetail = (TextView) view.findViewById(R.id.txtSC5SpareRetail);
		txtSC5XMOilRetail = (TextView) view.findViewById(R.id.txtSC5XMOilRetail);

		txtFDFLValue = (TextView) view.findViewById(R.id.txtFDFLValue);
		txtTractorCount = (TextView) view.findViewById(R.id.txtTractorCount);

		txtTransactions = (TextView) view.findViewById(R.id.txtTransactions);

		llDetail = (LinearLayout) view.findViewById(R.id.llDetail);

		llFilters.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		btnReset.setOnClickListener(this);
		// imgExport belongs to the base layout, not to the inflated view, but its clicks still
		// come to this class's onClick.
		imgExport.setOnClickListener(this);

		ll_Month_Year.setVisibility(View.VISIBLE);

		getYearList();
		getMonthList();

		// Attaching with MATCH_PARENT in both directions lets the report fill the middle area of
		// the base screen.
		llBaseMiddle.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		// The second listener set below replaces this one, so back only hides the floating menu
		// and finishes the activity.
		llBack.setOnClickListener(this);
		llBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				llFloatingMenu.setVisibility(View.GONE);
				finish();
			}
		});
	}

	/**
	 * Fills the year spinner and selects its last entry, which resetFilter also treats as the
	 * default year.
	 */
	private void getYearList() {

		ArrayList<String> arrYear = utils.getYearList();
		SpinnerAdapter spinnerArrayAdapter = new SpinnerAdapter(this, R.id.txtItem, arrYear);
		spYear.setAdapter(spinnerArrayAdapter);
		spYear.setSelection(arrYear.size() - 1);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	/**
	 * Selects the position equal to Calendar.MONTH (0 for January), because getJsonRequest uses
	 * spinner positions directly as Calendar month numbers.
	 */
	private void getMonthList() {

		month = utils.getMonthlist(this);
		int current_month=Calendar.getInstance().get(Calendar.MONTH);
		SpinnerAdapter spinnerArrayAdapter = new SpinnerAdapter(this, R.id.txtItem, month);
		spMonth.setAdapter(spinnerArrayAdapter);
		spMonth.setSelection(current_month);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.llFilters:
			toggleFilters();
			break;

		case R.id.btnSearch:
			// Scrolls back to the top so a new result starts at its first section.
			hscrollViewMain.scrollTo(0,0);
			// -1 requests on-screen display; the tag is set to UP straight away, before the
			// asynchronous reply arrives.
			getReport(-1);
			imgDownArrow.setTag(Extras.UP.name());
			break;

		case R.id.btnReset:
			resetFilter();
			break;
		case R.id.imgExport:
			export();
			break;
		}
	}

	private void export() {
		// Export needs the panel closed or a result loaded, both of which leave the tag at UP.
		if(imgDownArrow.getTag().equals(Extras.UP.name()))
		{
			loadPrintOptions();
			popupWindowFilter = popupWindowBrands();
			popupWindowFilter.showAsDropDown(imgExport, 0, 0);
		}
	}

	/**
	 * Swaps the search panel and the result area. Details and the export icon only return when
	 * arrData has a first element; isNull(0) is also true for an empty array, so an empty reply
	 * keeps them hidden.
	 */
	private void toggleFilters() {
		if (llSearch.getVisibility() == View.VISIBLE) {
			llSearch.setVisibility(View.GONE);
			if(arrData!=null && !arrData.isNull(0))
			{
				llDetail.setVisibility(View.VISIBLE);
				txtEmpty.setVisibility(View.VISIBLE);
				txtCount.setVisibility(View.VISIBLE);
				imgExport.setVisibility(View.VISIBLE);
			}
			imgDownArrow.setTag(Extras.UP.name());
			imgDownArrow.setImageResource(R.drawable.ic_searchfilter_open);
		}
		else
		{
			llSearch.setVisibility(View.VISIBLE);
			llDetail.setVisibility(View.GONE);
			txtEmpty.setVisibility(View.GONE);
			txtCount.setVisibility(View.GONE);
			imgExport.setVisibility(View.GONE);
			imgDownArrow.setImageResource(R.drawable.ic_searchfilter_close);
			imgDownArrow.setTag(Extras.DOWN.name());
		}
	}

	/**
	 * Restores the same defaults initialize chose: last year in the list and the current calendar
	 * month.
	 */
	private void resetFilter() {

		ArrayList<String> arrYear = utils.getYearList();
		spYear.setSelection(arrYear.size() - 1);
		int current_month=Calendar.getInstance().get(Calendar.MONTH);
		spMonth.setSelection(current_month);
	}

	/**
	 * Maps the UI option type to the request kind used by getJsonRequest (-1 to 0 screen, 0 to 1
	 * mail, 1 to 2 download) and stores the UI value for dataRetreived.
	 */
	private void getReport(int optiontype) {
		optionType=optiontype;
		int selected_month;
		Calendar cal = Calendar.getInstance();
		selected_month = cal.get(Calendar.MONTH);
		int year=cal.get(Calendar.YEAR);

		// Rejects future months of the current year only: with April current (index 3), choosing
		// June (index 5) in the same year shows the warning, while June of an earlier year passes.
		if(spMonth.getSelectedItemPosition()>selected_month &&
				spYear.getSelectedItem().toString().equals(String.valueOf(year))){
			showPopup(MonthlyReportActivity.this, "", getString(R.string.valid_month_selection), getString(R.string.OK), "", "");
		}
		else {

			int request=0;

			if(optiontype==-1)
			{
				// display details on screen
				request=0;
			}
			else if(optiontype==0)
			{
				// send mail
				request=1;
			}
			else if(optiontype==1)
			{
				// download xls
				request=2;
			}


			if (NetworkUtility.isNetworkConnectionAvailable(this)) {

				// The loader is shown only when CommonBL reports that it accepted the request.
				if (commonBL.getMonthlyReport(getJsonRequest(request))) {
					showloader(getString(R.string.MSG_FETCHING_DETAILS));
				}

			}
			else
			{
				// No connection sends no request and leaves optionType set to the new value.
				MonthlyReportActivity.this.showPopup(this, this.getResources().getString(R.string.ALERT), getString(R.string.MSG_ERROR_IN_DATA), getString(R.string.OK), "", "");
			}
		}
	}

	/**
	 * Builds the request body from stored dealer, company, user and branch ids (0 when absent)
	 * plus flags and the first and last day of the chosen month. The parameter here uses the
	 * request numbering (0 screen, 1 mail, 2 download), not the UI numbering.
	 */
	private String getJsonRequest(int optionType) {

		JSONObject jsonObject=new JSONObject();
		try
		{
			jsonObject.put(JsonTags.DealerId.name(), preferences.getIntFromPreference(Preferences.DEALER_ID,0));
			jsonObject.put(JsonTags.CompanyId.name(), preferences.getIntFromPreference(Preferences.COMPANY_ID,0));
			jsonObject.put(JsonTags.UserId.name(), preferences.getIntFromPreference(Preferences.USER_ID,0));
			// The branch id is read with a string literal key rather than a Preferences constant.
			jsonObject.put(JsonTags.BranchId.name(), preferences.getIntFromPreference("BRANCH_ID",0));
			jsonObject.put(JsonTags.role.name(), "");
			jsonObject.put(JsonTags.duration.name(), "dr");// static
			// input
			if(optionType==0)
			{
				// display details on
				// screen
				jsonObject.put(JsonTags.IsExportExcel.name(), false);
				// IsExportExcel and IsEmailSend together pick the server action; only one of them
				// is ever set for a single request.
				jsonObject.put(JsonTags.IsEmailSend.name(), 0);
			}
			else if(optionType==2)
			{
				// download xls
				jsonObject.put(JsonTags.IsExportExcel.name(), true);
				jsonObject.put(JsonTags.IsEmailSend.name(), 0);
			}
			else if(optionType==1)
			{
				// send mail
				jsonObject.put(JsonTags.IsExportExcel.name(), false);
				jsonObject.put(JsonTags.IsEmailSend.name(), 1);
			}
			// The year comes from the spinner text and the month from the spinner position;
			// parseInt throws NumberFormatException on a non-numeric year, which the JSONException
			// catch does not handle.
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, Integer.parseInt(String.valueOf(spYear.getSelectedItem())));
			cal.set(Calendar.MONTH, spMonth.getSelectedItemPosition());
			// Day 1 is set before any field is read, so a current day such as 31 cannot roll the
			// chosen month over when Calendar resolves the fields.
			cal.set(Calendar.DAY_OF_MONTH, 1);

			// Example: February 2024 gives 29, so the strings become 01-2-2024 and 29-2-2024; the
			// month is 1-based and not zero-padded.
			int LastDate=cal.getActualMaximum(Calendar.DAY_OF_MONTH);

			String startDate="01"+"-"+(cal.get(Calendar.MONTH)+1)+"-"+cal.get(Calendar.YEAR);
			String endDate=LastDate+"-"+(cal.get(Calendar.MONTH)+1)+"-"+cal.get(Calendar.YEAR);

			// Both dates are converted from the local pattern to the server pattern by the shared
			// formatter before being sent.
			jsonObject.put(JsonTags.startDate.name(),formatter.formatDate(formatter.LOCAL_DATE_FORMAT,startDate,formatter.JOBCARD_SERVER_DATE_FORMAT));
			jsonObject.put(JsonTags.endDate.name(), formatter.formatDate(formatter.LOCAL_DATE_FORMAT,endDate,formatter.JOBCARD_SERVER_DATE_FORMAT));



		} catch (JSONException e) {
			e.printStackTrace();
		}

		// On a JSONException the partly filled object is still returned and sent.
		return jsonObject.toString();
	}

	@Override
	public void dataRetreived(Response response) {
		// The base class handles the reply first; only the monthly report method is handled here.
		super.dataRetreived(response);

		switch (response.method) {


		case WS_GET_DEALER_MONTHLY_REPORT_DETAILS:
			try {
				if (!response.isError) {
					// The reply holds the rows under objLstResponse; a download reply must also
					// carry ExcelPath.
					JSONObject jObject = new JSONObject(response.data.toString());
					arrData = jObject.getJSONArray(JsonTags.objLstResponse.name());
					hideloader();

					// Mail and download replies never refresh the on-screen details, although
					// arrData is still replaced.
					if(optionType!=-1)
					{
						if(optionType==0)
						{
							// mail sent
							showPopup(MonthlyReportActivity.this, this.getResources().getString(R.string.ALERT), getString(R.string.MAIL_SENT), getString(R.string.OK), "", "");
						}
						else if(optionType==1)
						{
							// download xls
							excelFileURL = jObject.getString(JsonTags.ExcelPath.name());
							download();
						}


					}
					else
					{
						setDetails(arrData);
					}
				} else {
					hideloader();
					// On error the payload is expected to be a plain message string, which is
					// shown as is.
					String msg = (String) response.data;
					showPopup(this, getString(R.string.ALERT), msg, getString(R.string.OK), "", "");
				}
			} catch (Exception e) {
				// Any parse failure ends up here after the loader may already be hidden, and
				// nothing is shown to the user.
				e.printStackTrace();
			}

			break;
		}
	}


	/**
	 * Example: a path ending in files/report.xls gives the file name report.xls; with no slash the
	 * whole path becomes the name.
	 */
	private void download() {

		String[] tokens = excelFileURL.split("/");
		filename = tokens[tokens.length-1];

		if (NetworkUtility.isNetworkConnectionAvailable(this)) {
			new DownloadJobCardFile().execute(excelFileURL,filename.trim());
		} else {
			showNoInternetDialog();
		}
	}

	private void setDetails(JSONArray arrMain) {
		// Called with the search panel open, this closes it and shows the details, because arrData
		// is already set by now.
		toggleFilters();
		try {

			// Every element writes to the same views, so with several elements the last one is
			// what stays on screen.
			for (int i = 0; i < arrMain.length(); i++) {

				JSONObject obj = arrMain.getJSONObject(i);

				// Money amounts are read as doubles and formatted; counts further down are shown
				// exactly as the server strings them.
				txtSparesPlan.setText(utils.formatToDecimalFormat(obj.getDouble(JsonTags.Spares_Plan.name())));
				txtSparesActual.setText(utils.formatToDecimalFormat(obj.getDouble(JsonTags.Spares_Actual.name())));
				txtSparesRetail.setText(utils.formatToDecimalFormat(obj.getDouble(JsonTags.Spares_Retail_Amount.name())));

				txtOilPlan.setText(utils.formatToDecimalFormat(obj.getDouble(JsonTags.OilPlan.name())));
				txtOilActual.setText(utils.formatToDecimalFormat(obj.getDouble(JsonTags.XM_Oil_actual.name())));
				txtOilRetail.setText(utils.formatToDecimalFormat(obj.getDouble(JsonTags.XM_Oil_Retail_Unit.name())));

				txtWarrantyValue.setText(utils.formatToDecimalFormat(obj.getDouble(JsonTags.Warranty.name())));

				txtUWService.setText(obj.getString(JsonTags.FreeServices.name()));
				txtUWRepair.setText(obj.getString(JsonTags.UnderWarrantyRepair.name()));

				txtPWService.setText(obj.getString(JsonTags.PW_Service.name()));
				txtPWRepair.setText(obj.getString(JsonTags.PW_Repair.name()));

				txtTotalJob.setText(obj.getString(JsonTags.TotalJobs.name()));
				txtDoorStepJobs.setText(obj.getString(JsonTags.DoorSteps.name()));
				txtSameDayService.setText(obj.getString(JsonTags.SameDayService.name()));
				txtRepeatJob.setText(obj.getString(JsonTags.Repeat_Jobs.name()));

				txtEngineOverhaulBilling.setText(utils.formatToDecimalFormat(obj.getDouble(JsonTags.EngineOverHaulBilling.name())));
				txtEngineOverhaulNumber.setText(obj.getString(JsonTags.NoEngineOverHaul.name()));

				txtSFSCount.setText(obj.getString(JsonTags.No_SfS_Count.name()));
				txtCustomerCount.setText(obj.getString(JsonTags.No_SfS_Cust.name()));

				txtSpareRetail.setText(utils.formatToDecimalFormat(obj.getDouble(JsonTags.Sfs_Spare_Retail.name())));
				txtXMOilRetail.setText(utils.formatToDecimalFormat(obj.getDouble(JsonTags.SFSXMOilRetail.name())));

				txtSC5Count.setText(obj.getString(JsonTags.NoSC5.name()));
				txtSC5CustomerCount.setText(obj.getString(JsonTags.NoSC5Customer.name()));
				txtSC5SpareRetail.setText(utils.formatToDecimalFormat(obj.getDouble(JsonTags.SC5SparesRetail.name())));
				txtSC5XMOilRetail.setText(utils.formatToDecimalFormat(obj.getDouble(JsonTags.SC5XMOilRetail.name())));

				txtFDFLValue.setText(obj.getString(JsonTags.FDFL.name()));
				txtTractorCount.setText(obj.getString(JsonTags.NoTractotors.name()));

				txtTransactions.setText(obj.getString(JsonTags.NoTransaction.name()));

				txtNewBranchCount.setText(obj.getString(JsonTags.BranchCount.name()));
				String location=obj.getString(JsonTags.BranchLocation.name());
				// An empty location is replaced by the NA string so the row is never blank.
				txtBranchLocation.setText((location.equals(""))?getString(R.string.NA):location);

			}

			// A missing or mistyped key throws inside the loop, skipping the filtered caption and
			// leaving later fields at their old values; toggleExportIcon below still runs.
			setFilteredText();

		} catch (Exception e) {

			e.printStackTrace();

		}

		toggleExportIcon();
	}

	private void setFilteredText() {

		// Shows the chosen period, such as the month name followed by the year, under a yellow
		// filter label.
		String filteredValue = spMonth.getSelectedItem().toString() +" "+spYear.getSelectedItem().toString();

		if (filteredValue.length() > 0) {

			txtEmpty.setVisibility(View.VISIBLE);
			Spannable keyText = new SpannableString(getString(R.string.txt_filtered));
			// The label and the value get separate colour spans so the two parts can be styled
			// apart within one TextView.
			keyText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.COLOR_BUTTON_YELLOW)), 0, keyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			txtEmpty.setText(keyText);

			Spannable valueText = new SpannableString(filteredValue);
			valueText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.COLOR_BUTTON_GREEN)), 0, valueText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			txtEmpty.append(" ");
			txtEmpty.append(valueText);

		} else {
			txtEmpty.setVisibility(View.GONE);
		}

		toggleExportIcon();
	}

	/**
	 * Re-enables export by setting UP only when the last reply held rows; with no rows the tag
	 * keeps whatever value it had.
	 */
	private void toggleExportIcon() {
		if(arrData!=null && arrData.length()>0)
		{
			imgDownArrow.setTag(Extras.UP.name());

		}
	}


	/**
	 * Rebuilt on each export so the list never grows past the two options; Id and Code are fixed
	 * as 1 and 2.
	 */
	private void loadPrintOptions() {

		arrPrintOpts.clear();

		DistrictsDO objOption = new DistrictsDO();
		objOption.Id = 1;
		objOption.Code = "1";
		objOption.Name = getString(R.string.SEND_EMAIL);
		arrPrintOpts.add(objOption);

		DistrictsDO objOption2 = new DistrictsDO();
		objOption2.Id = 2;
		objOption2.Code = "2";
		objOption2.Name = getString(R.string.DOWNLOAD);
		arrPrintOpts.add(objOption2);
	}

	/**
	 * Builds the export popup around a ListView of arrPrintOpts. The width is 140 scaled by the
	 * base activity's pixel factor; being focusable with a background drawable lets a touch
	 * outside close it.
	 */
	public PopupWindow popupWindowBrands() {

		// initialize a pop up window type
		PopupWindow popupWindow = new PopupWindow(this);
		ListView listViewOptions = new ListView(this);
		listViewOptions.setBackground(getResources().getDrawable(R.drawable.dialog_background));
		listViewOptions.setDividerHeight(0);
		listViewOptions.setAdapter(new CustomSpinnerAdapter(this,arrPrintOpts,"test"));

		// set the list view as pop up window content
		popupWindow.setFocusable(true);
		popupWindow.setWidth((int) (140 * pixel));
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setContentView(listViewOptions);
		return popupWindow;
	}


	// list adapter for the export options popup
	@SuppressWarnings("rawtypes")
	class CustomSpinnerAdapter extends BaseAdapter {
		/**
		 * One holder field is reused for whichever row getView is currently binding, since each
		 * row keeps its own holder in its tag.
		 */
		private ViewHolder holder;
		private ArrayList<DistrictsDO> printOptions;
		private LayoutInflater inflater;
		private Context context;
		private String flag ;

		@SuppressWarnings("unchecked")
		public CustomSpinnerAdapter(Context applicationContext,ArrayList<DistrictsDO> values,String flag) {
			this.context = applicationContext;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			printOptions = values;
			this.flag = flag ;
		}

		@Override
		public int getCount() {
			return printOptions.size();
		}

		@Override
		public Object getItem(int i) {
			return printOptions.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@SuppressWarnings("unchecked")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;

			// Rows are inflated only when no recycled view is given; recycled rows reuse the
			// holder kept in their tag.
			if (view == null) {
				view = inflater.inflate(R.layout.listitem_spinner, parent, false);
				holder = new ViewHolder();
				holder.brandname = (TextView) view.findViewById(R.id.tv_brandname);
				holder.ivSelect= (ImageView) view.findViewById(R.id.ivSelect);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			try {
				// The check icon is picked from isSelect but the icon view is kept hidden.
				holder.ivSelect.setVisibility(View.GONE);
				holder.brandname.setText(printOptions.get(position).Name);
				holder.ivSelect.setImageDrawable(getResources().getDrawable(R.mipmap.uncheck));
				if(printOptions.get(position).isSelect==true)
				{
					holder.ivSelect.setImageDrawable(getResources().getDrawable(R.mipmap.check));
				}
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Marks only the tapped option as selected so isEmailType can read the
						// choice back from index 0.
						for (int i = 0; i < printOptions.size(); i++) {
							if (i == position) {
								printOptions.get(i).isSelect=true;
							}
							else
							{
								printOptions.get(i).isSelect=false;
							}
						}
						notifyDataSetChanged();
						// Email maps to UI option type 0 and download to 1, then the popup is
						// closed.
						getReport((isEmailType()==true)?0:1);

						if (popupWindowFilter != null && popupWindowFilter.isShowing()) {
							popupWindowFilter.dismiss();
						}
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}

		public class ViewHolder {
			TextView brandname;
			ImageView ivSelect;
		}
	}

	/**
	 * Reads the selection from the first option, which loadPrintOptions always fills with the
	 * email entry; it fails with an index error if the list is empty.
	 */
	public boolean isEmailType() {

		if(arrPrintOpts.get(0).isSelect==true)
		{
			return true;
		}
		else
		{
			return false;
		}

	}


	/**
	 * Saves the spreadsheet given by the URL and file name in its two arguments into the report
	 * folder, then reports success or failure on the UI thread.
	 */
	private class DownloadJobCardFile extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showloader(getString(R.string.MSG_DOWNLOADING_PDF));
		}

		@Override
		protected Void doInBackground(String... URL) {

			final String fileUrl = URL[0];
			final String fileName = URL[1];
			String fileDirectoryPath = FileUtils
					.getFileDirectoryPath(MonthlyReportActivity.this);

			// The report folder sits under the app's file directory; mkdirs is harmless when it
			// already exists.
			File file = new File(fileDirectoryPath, MonthlyReportActivity.this.getResources()
					.getString(R.string.REPORT_PATH));
			file.mkdirs();
			final File pdfFile = new File(file, fileName);
			try {
				// The empty file is created first, so its length, not its existence, later shows
				// whether anything was written.
				pdfFile.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// downloadFile runs on a separate thread. This task waits for it, so onPostExecute
			// runs only after the file has been written.
			Thread thread=new Thread(new Runnable() {
				@Override
				public void run() {
					downloadFile(fileUrl,pdfFile);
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
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);

			hideloader();
			Uri pdfFileLoED;
			// The path is built by joining the directory, the report folder string and the name
			// with no separator added, so those strings must supply their own slashes.
			String path=FileUtils.getFileDirectoryPath(MonthlyReportActivity.this)
					+ MonthlyReportActivity.this.getResources().getString(
					R.string.REPORT_PATH)+filename.trim();
			File objFile=new File(path);
			pdfFileLoED = Uri.fromFile(objFile);

			// A zero-length file means the download wrote nothing, so the error popup is shown
			// instead of the saved message.
			if (pdfFileLoED != null && objFile.length() > 0) {
				showPopup(MonthlyReportActivity.this, MonthlyReportActivity.this.getResources().getString(R.string.ALERT),
						getString(R.string.MSG_EXCEL_SAVED), getString(R.string.OK), "", "");
			} else {
				showPopup(MonthlyReportActivity.this, MonthlyReportActivity.this.getResources().getString(R.string.ALERT),
						getString(R.string.MSG_ERROR_IN_DATA), getString(R.string.OK), "", "");
			}

		}
	}

}
