/*
 * Hosts four tabbed fragments in a view pager inside the base screen and lets the user fetch and
 * handle a return invoice PDF. Back handling reads view fields that the activity does not look up
 * itself, so it can step the first, dealer and branch tabs back to an earlier panel before moving
 * to the previous tab or finishing. The PDF flow runs in order: showPrintOptions, then
 * getRequiredPDF, then the GetRequiredPDF task, then showPrintDialog, then an email request whose
 * reply arrives in dataRetreived and/or the DownloadFile task. The steps pass data through the
 * shared fields download_file_url, filename and printEmail.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.DistrictsAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.constants.CustomViewPager;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.fragments.ServiceTractorReceivingBranchFragment;
import com.velmera.swaraj.cdms.fragments.ServiceTractorReceivingCustomerNewFragment;
import com.velmera.swaraj.cdms.fragments.ServiceTractorReceivingDealerFragment;
import com.velmera.swaraj.cdms.fragments.ServiceTractorReceivingSwarajFragment;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.TractorModel;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.HttpRequst;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.velmera.swaraj.cdms.webaccess.ServiceMethods;
import com.velmera.swaraj.cdms.webaccess.ServiceURLs;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ServiceTractorReceivingActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout llInvoice;
	private TabLayout tbInvoice;
	private CustomViewPager vpInvoice;
	/**
	 * Built at field initialisation and filled by setupViewPager. The page order it holds (0 to 3)
	 * is what onBackHandle and the customer-tab forwarding methods rely on.
	 */
	private TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
	private CommonBL commonBL;
	/**
	 * Rebuilt on every getRequiredPDF call. Index 0 is the email option and index 1 is the save
	 * option, and the submit handler in showPrintDialog depends on that order.
	 */
	public ArrayList<DistrictsDO> arrPrintOpts;
	private String filename;
	/**
	 * Both flags are read by onBackHandle to decide which first-tab panel a back press returns to.
	 * isPendingListClicked is reset there together with the fragment's own copy.
	 */
	public boolean isListClicked = false;
	public boolean isPendingListClicked= false;
	/**
	 * Holds the Text value from the last accepted GetRequiredPDF response. Its last path segment
	 * becomes the saved file name.
	 */
	private String download_file_url = "";
	/**
	 * Set only when both print options are submitted together. dataRetreived then chains a
	 * download after the email succeeds and clears the flag on either outcome.
	 */
	private boolean printEmail = false;

	/**
	 * None of these views are looked up in this class, but onBackHandle dereferences them. They
	 * must be assigned before the first back press on the matching tab.
	 */
	public LinearLayout llListheader,llDealerDetails,llDealerScan,llBranchListHeader,llBranchDetails,llSwarajDetails,llSwarajScan;
	public RelativeLayout rlBranchListView,llSwarajTractorsReceived;
	public ScrollView svBranchDetails;
	public ScrollView svDealerDetails;
	public ScrollView svTractorReceiving;
	public ListView lvDealerList;
	public ListView lvBrnachList;
	public TextView tvPendingCompleted,tvBranchProceed,tvProceed,tvSwarajProceed;
	public RelativeLayout rlListView;

	@Override
	public void initialize() {
		llBaseHeader.setVisibility(View.GONE);
		llBaseArrowHeader.setVisibility(View.VISIBLE);
		llFloatingMenu.setVisibility(View.GONE);
		tvBaseArrowTitle.setText(getResources().getString(R.string.text_tractorreceivingfrom));
		setDrawerEnabled(false);
		// Converts the saved language id from its stored string form to an int and applies that
		// locale before the tab layout is inflated.
		changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));

		commonBL = new CommonBL(this,this);

		llInvoice = (LinearLayout) inflater.inflate(R.layout.serviceinvoice_generation, null);
		vpInvoice = (CustomViewPager) llInvoice.findViewById(R.id.vpInvoice);
		// The pager needs its adapter before setupWithViewPager, so the TabLayout can create one
		// tab per page. The loop then swaps each default tab for the custom view built by
		// getTabView.
		setupViewPager();
		vpInvoice.setPagingEnabled(false);
		tbInvoice = (TabLayout) llInvoice.findViewById(R.id.tbInvoice);
		tbInvoice.setBackgroundColor(getResources().getColor(R.color.white));
		tbInvoice.setupWithViewPager(vpInvoice);
		for (int i = 0; i < tbInvoice.getTabCount(); i++) {
			TabLayout.Tab tab = tbInvoice.getTabAt(i);
			tab.setCustomView(adapter.getTabView(i));
		}

		llBack.setOnClickListener(this);
		// The inflated tab layout becomes the content of the base screen's middle container.
		llBaseMiddle.addView(llInvoice);
	}

	/**
	 * Insertion order fixes the page indexes: 0 is the first tab, 1 customer, 2 dealer and 3
	 * branch. An offscreen limit of 3 with four pages keeps every page attached, so fragment views
	 * stay alive when the user switches tabs.
	 */
	public void setupViewPager() {
		adapter.addFragment(new ServiceTractorReceivingSwarajFragment(), getResources().getString(R.string.text_swaraj));
		adapter.addFragment(new ServiceTractorReceivingCustomerNewFragment(), getResources().getString(R.string.text_customer));
		adapter.addFragment(new ServiceTractorReceivingDealerFragment(), getResources().getString(R.string.text_dealer));
		adapter.addFragment(new ServiceTractorReceivingBranchFragment(), getResources().getString(R.string.text_branch));
		vpInvoice.setAdapter(adapter);
		vpInvoice.setOffscreenPageLimit(3);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.llBack:
				onBackHandle();
				break;

		}
	}

	/**
	 * This and the two methods below forward to the customer fragment only while page 1 is
	 * showing; on any other page the call is ignored. The cast holds only while index 1 keeps that
	 * fragment.
	 */
	public void dismissPopup(int position){
		if(vpInvoice.getCurrentItem() == 1)
		((ServiceTractorReceivingCustomerNewFragment)adapter.getItem(vpInvoice.getCurrentItem())).dismissPopup(position);
	}

	public void onFilterChange(List<TractorModel> searchtractorList){
		if(vpInvoice.getCurrentItem() == 1)
			((ServiceTractorReceivingCustomerNewFragment)adapter.getItem(vpInvoice.getCurrentItem())).onFilterChange(searchtractorList);
	}

	public void onItemClick(int position){
		if(vpInvoice.getCurrentItem() == 1)
		((ServiceTractorReceivingCustomerNewFragment)adapter.getItem(vpInvoice.getCurrentItem())).onItemClick(position);
	}



	/**
	 * Builds a two-choice print dialog. The first choice only shows a "print available soon"
	 * alert. The second appears only for sale returns and starts getRequiredPDF with type 1 and
	 * the model's invoice id. Both choices mark themselves and close the dialog first.
	 */
	public void showPrintOptions(final TractorModel tractorModel) {

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.jobcard_edit_dialog);
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.copyFrom(dialog.getWindow().getAttributes());
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(layoutParams);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		final LinearLayout llclose = (LinearLayout)dialog.findViewById(R.id.llClose);
		final LinearLayout llStage1 = (LinearLayout)dialog.findViewById(R.id.llStage1);
		final LinearLayout llStage2 = (LinearLayout)dialog.findViewById(R.id.llStage2);
		final LinearLayout llJobCardClose = (LinearLayout)dialog.findViewById(R.id.llJobCardClose);

		final View viewStage1 = dialog.findViewById(R.id.vStage1);
		final View viewStage2 = dialog.findViewById(R.id.vStage2);
		final ImageView ivStage1Select = (ImageView) dialog.findViewById(R.id.ivStage1Select);
		final ImageView ivStage2Select = (ImageView) dialog.findViewById(R.id.ivStage2Select);
		final ImageView ivCloseSelect = (ImageView) dialog.findViewById(R.id.ivCloseSelect);
		final ImageView ivCloseSelect1 = (ImageView) dialog.findViewById(R.id.ivCloseSelect1);
		final TextView tvStage1Text = (TextView) dialog.findViewById(R.id.tvStage1Text);
		final TextView tvStage2Text = (TextView) dialog.findViewById(R.id.tvStage2Text);

		TextView tvTitle = (TextView)dialog.findViewById(R.id.tvTitle);
		tvTitle.setText(getResources().getString(R.string.text_take_print_of));
		tvStage1Text.setText(getResources().getString(R.string.SALES_RETURN));
		tvStage2Text.setText(getResources().getString(R.string.RETURN_INVOICE));

		// When the model is not a sale return, only the first choice and no divider are shown.
		if (!tractorModel.isSaleReturn()) {
			llStage2.setVisibility(View.GONE);
			viewStage1.setVisibility(View.GONE);
		} else {
			llStage2.setVisibility(View.VISIBLE);
			viewStage1.setVisibility(View.VISIBLE);
		}
		// The job-card close row and the second divider are never used in this dialog.
		llJobCardClose.setVisibility(View.GONE);
		viewStage2.setVisibility(View.GONE);
		llclose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});


		llStage1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ivStage1Select.setImageDrawable(getResources().getDrawable(R.mipmap.check));
				dialog.dismiss();
				showCustomDialog(ServiceTractorReceivingActivity.this,getString(R.string.ALERT), getResources().getString(R.string.PRINT_AVAILABLE_SOON), getString(R.string.OK), "", "");
			}
		});
		llStage2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ivStage2Select.setImageDrawable(getResources().getDrawable(R.mipmap.check));
				dialog.dismiss();
				getRequiredPDF(1,tractorModel.getInvoiceID());
			}
		});
		dialog.show();
	}


	@Override
	public void onBackPressed() {
		onBackHandle();
	}

	/**
	 * On pages 3 and 2, a visible details panel is swapped back to that tab's list; otherwise the
	 * pager moves one page left. Page 1 always moves to page 0. On page 0 the checks run in order
	 * and the first match wins. Example: details visible, isListClicked false and
	 * isPendingListClicked false goes back to the scan panel, and a second back press then shows
	 * the received list. Only when no panel rule matches does the activity finish.
	 */
	private void onBackHandle() {
		if(vpInvoice.getCurrentItem()!= 0 ){
			if(vpInvoice.getCurrentItem()==3){

				if(llBranchDetails.getVisibility()== View.VISIBLE){
					svBranchDetails.setVisibility(View.GONE);
					rlBranchListView.setVisibility(View.VISIBLE);
					lvBrnachList.setVisibility(View.VISIBLE);
					llBranchDetails.setVisibility(View.GONE);
					tvBranchProceed.setVisibility(View.GONE);
				}
				else {
					vpInvoice.setCurrentItem(vpInvoice.getCurrentItem() - 1);
				}
			}
			else if(vpInvoice.getCurrentItem()==2){
				if(llDealerDetails.getVisibility()== View.VISIBLE){
				svDealerDetails.setVisibility(View.GONE);
				rlListView.setVisibility(View.VISIBLE);
				lvDealerList.setVisibility(View.VISIBLE);
				llDealerDetails.setVisibility(View.GONE);
				tvProceed.setVisibility(View.GONE);
			}
				else {
					vpInvoice.setCurrentItem(vpInvoice.getCurrentItem() - 1);
				}}
			else {
				vpInvoice.setCurrentItem(vpInvoice.getCurrentItem() - 1);
			}
		}
		else {
			// Returning from details opened from the list clears the flag and shows the received
			// list again, with the proceed button hidden and its label reset.
			if (llSwarajDetails.getVisibility() == View.VISIBLE && isListClicked) {
				isListClicked = false;
				llSwarajDetails.setVisibility(View.GONE);
				llSwarajTractorsReceived.setVisibility(View.VISIBLE);
				llSwarajScan.setVisibility(View.GONE);
				svTractorReceiving.setVisibility(View.GONE);
				tvSwarajProceed.setVisibility(View.GONE);
				tvSwarajProceed.setText("Proceed");
				tvPendingCompleted.setVisibility(View.VISIBLE);

			}
			else if (llSwarajDetails.getVisibility() == View.VISIBLE && !isPendingListClicked) {
				llSwarajDetails.setVisibility(View.GONE);
				llSwarajTractorsReceived.setVisibility(View.GONE);
				llSwarajScan.setVisibility(View.VISIBLE);
				svTractorReceiving.setVisibility(View.VISIBLE);
				tvSwarajProceed.setText("Proceed");
				tvPendingCompleted.setVisibility(View.GONE);
			}
			else if (llSwarajScan.getVisibility() == View.VISIBLE && !isPendingListClicked) {
				llSwarajDetails.setVisibility(View.GONE);
				llSwarajScan.setVisibility(View.GONE);
				svTractorReceiving.setVisibility(View.GONE);
				llSwarajTractorsReceived.setVisibility(View.VISIBLE);
				tvSwarajProceed.setVisibility(View.GONE);
				tvPendingCompleted.setVisibility(View.VISIBLE);
			}
			else if (llSwarajDetails.getVisibility() == View.VISIBLE && isPendingListClicked ) {
				isPendingListClicked = false;
				// The current item is 0 in this branch, so the cast reaches the first tab's
				// fragment and its own pending flag is cleared as well.
				if(vpInvoice.getCurrentItem() == 0)
					((ServiceTractorReceivingSwarajFragment)adapter.getItem(vpInvoice.getCurrentItem())).isPendingListClicked = false;
				llSwarajDetails.setVisibility(View.GONE);
				llSwarajScan.setVisibility(View.GONE);
				svTractorReceiving.setVisibility(View.GONE);
				llSwarajTractorsReceived.setVisibility(View.VISIBLE);
				tvSwarajProceed.setVisibility(View.GONE);
				tvPendingCompleted.setVisibility(View.VISIBLE);
			}

			else {
				finish();
			}
		}


	}

	/**
	 * Print options are reset before the network check, so arrPrintOpts exists and has both
	 * entries by the time the task's onPostExecute reads it. On API 11 and later the task runs on
	 * the thread pool executor rather than the default serial one.
	 */
	public void getRequiredPDF(int type,String invoiceId) {
		loadPrintOptions();
		if (NetworkUtility.isNetworkConnectionAvailable(this)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new GetRequiredPDF(type,invoiceId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
			} else {
				new GetRequiredPDF(type,invoiceId).execute((Void) null);
			}
		} else {
			showNoInternetDialog();
		}

	}

	/**
	 * Fetches the PDF location on a background thread. Type 0 and type 1 only change the loader
	 * text, except that type 1 also adds the invoice id and calls the return invoice service. The
	 * reply is kept in response for onPostExecute.
	 */
	class GetRequiredPDF extends AsyncTask<Void, Void, Void> {

		String response;
		String invoiceID;
		int type;

		/**
		 * This constructor leaves invoiceID null.
		 */
		GetRequiredPDF(int type) {

			this.type = type;
		}

		public GetRequiredPDF(int type, String invoiceID) {
			this.invoiceID = invoiceID;
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(type == 0) {
				showloader("Getting Sales Return PDF...");
			} else if(type == 1) {
				showloader("Getting Return Invoice PDF...");
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			JSONObject job = new JSONObject();
			try {
				if (type == 1) {
					job.put(JsonTags.SaleInvoiceId.name(),invoiceID);
				}
				// Each id is read from preferences and falls back to 0 when it is missing.
				job.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));
				job.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
				job.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
				job.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));

				// response is first set to the request with quotes removed, then overwritten on
				// the next line with the request with backslashes removed. That second value is
				// what gets logged and posted. Example: {"BranchId":4,"DealerId":9,...} is sent
				// with its quotes intact.
				response = job.toString().replace("\"", "");
				LogUtils.errorLog("Request", response = job.toString().replace("\\", ""));
				if (type == 1) {
					response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(ServiceTractorReceivingActivity.this, ServiceMethods.WS_GET_RETURN_INVOICE), response);
				}
				LogUtils.errorLog("Response", response);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			hideloader();
			try {
				// A null or "0" reply shows "Not Getting Response.". A Type not starting with any
				// of the three checked prefixes shows nothing, and any JSON failure shows "Error
				// Occurred!".
				if (response != null && !"0".equals(response)) {
					LogUtils.errorLog("Response", response);
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("Type").startsWith("$200")) {
						download_file_url = jsonObject.getString("Text");
						// After loadPrintOptions this list always has two entries, so the print
						// dialog opens. It carries the type so only type 1 triggers the email
						// request.
						if (arrPrintOpts.size() > 0) {
							showPrintDialog(arrPrintOpts,invoiceID,type);
						}
					} else if (jsonObject.getString("Type").startsWith("$100")) {
						response = jsonObject.getString("Type");
						// Shows the text after the first hyphen; for example "$100-No invoice"
						// becomes "No invoice". With no hyphen, indexOf gives -1, so the substring
						// starts at 0 and the whole Type is shown.
						response = response.substring(response.indexOf("-") + 1);
						showCustomDialog(ServiceTractorReceivingActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "", "");
					} else if (jsonObject.getString("Type").startsWith("$300")) {
						response = jsonObject.getString("Type");
						response = response.substring(response.indexOf("-") + 1);
						showCustomDialog(ServiceTractorReceivingActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "", "");
					}
				} else {
					showCustomDialog(ServiceTractorReceivingActivity.this, getString(R.string.ALERT), "Not Getting Response.", getString(R.string.OK), "", "");
				}
			} catch (Exception e) {
				showCustomDialog(ServiceTractorReceivingActivity.this, getString(R.string.ALERT), "Error Occurred!", getString(R.string.OK), "", "");
			}
		}

	}

	/**
	 * A fresh list on each call means both options start unselected. Ids and codes 1 and 2 match
	 * the list order that showPrintDialog checks by index.
	 */
	private void loadPrintOptions() {
		arrPrintOpts = new ArrayList<>();
		DistrictsDO ddo = null;
		arrPrintOpts.clear();

		ddo = new DistrictsDO();
		ddo.Id = 1;
		ddo.Code = "1";
		ddo.Name = "Send Email";
		arrPrintOpts.add(ddo);

		ddo = new DistrictsDO();
		ddo.Id = 2;
		ddo.Code = "2";
		ddo.Name = "Save PDF";
		arrPrintOpts.add(ddo);

	}

	/**
	 * Lets the user toggle any mix of the given options, then acts on the selection when Submit is
	 * tapped. The handler reads indexes 0 and 1 directly, so the list must hold at least two
	 * entries in email-then-save order. Close just dismisses without acting.
	 */
	public void showPrintDialog(final ArrayList<DistrictsDO> arrPrintsDO,final String invoiceID, final int type) {

		final Dialog dialog;
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.popup_itemsubmit);
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.copyFrom(dialog.getWindow().getAttributes());
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(layoutParams);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		final LinearLayout llclose = (LinearLayout) dialog.findViewById(R.id.llClose);
		final ListView lvItems = (ListView) dialog.findViewById(R.id.lvItemsSearch);
		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);

		final DistrictsAdapter adapter = new DistrictsAdapter(this, arrPrintsDO);
		lvItems.setAdapter(adapter);
		tvTitle.setText(getResources().getString(R.string.text_selectprintoptions));

		tvSubmit.setVisibility(View.VISIBLE);

		llclose.setOnClickListener(new View.OnClickListener()

		{
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a row flips its isSelect, and notifyDataSetChanged redraws the rows to
				// show the new state.
				if (arrPrintsDO.get(position).isSelect) arrPrintsDO.get(position).isSelect = false;
				else arrPrintsDO.get(position).isSelect = true;

				adapter.notifyDataSetChanged();
			}
		});

		tvSubmit.setOnClickListener(new View.OnClickListener()

		{
			@Override
			public void onClick(View v) {
				// With both options selected, only the email request is sent here. printEmail
				// makes dataRetreived start the download once the email succeeds.
				if (arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect) {
					printEmail = true;
					if(type == 1) {
						if (commonBL.sendReturnInvoiceEmail("" + invoiceID, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
								preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
								preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
							// The loader is shown only when sendReturnInvoiceEmail returns true.
							// dataRetreived hides it when the reply arrives.
							showloader("Sending Invoice To Dealer...");
						}
					}
					dialog.dismiss();
				} else if (arrPrintsDO.get(0).isSelect) { //When Email Button Selects
					if(type == 1) {
						if (commonBL.sendReturnInvoiceEmail("" + invoiceID, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
								preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
								preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
							showloader("Sending Invoice To Dealer...");
						}
					}
					dialog.dismiss();
				} else if (arrPrintsDO.get(1).isSelect) { //When Save PDF Button Selects
					// The file name is the last path segment of the stored URL; for example
					// "files/ri/RI_12.pdf" gives "RI_12.pdf". filename is kept in the field
					// because DownloadFile.onPostExecute rebuilds the path from it.
					String[] arrfileName = download_file_url.split("/");
					filename = arrfileName[arrfileName.length - 1];
					if (NetworkUtility.isNetworkConnectionAvailable(ServiceTractorReceivingActivity.this)) {
						new DownloadFile(type).execute(download_file_url, filename.trim());
					} else {
						showNoInternetDialog();
					}
					dialog.dismiss();
				} else {
					showCustomDialog(ServiceTractorReceivingActivity.this, getResources().getString(R.string.text_Alert),
							"Please select at least one Option", getResources().getString(R.string.text_Ok), "", "");
				}
			}
		}

		);

		dialog.show();
	}
	/**
	 * Shows an alert with up to two buttons; a button is hidden when its title is empty. Both
	 * buttons only dismiss the dialog.
	 */
	private void showCustomSuccessDialog(final Context context, String title, String desc, String bTitle1, String bTitle2, String from, final Uri uri) {

		final Dialog dialog;
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog);
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.copyFrom(dialog.getWindow().getAttributes());
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(layoutParams);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
		tvTitle.setText(title);
		tvDesc.setText(desc);

		final TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
		final TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);

		if (!bTitle1.equalsIgnoreCase("")) {
			tvOk.setVisibility(View.VISIBLE);
			tvOk.setText(bTitle1);
		} else {
			tvOk.setVisibility(View.GONE);
		}

		if (!bTitle2.equalsIgnoreCase("")) {
			tvCancel.setVisibility(View.VISIBLE);
			tvCancel.setText(bTitle2);
		} else {
			tvCancel.setVisibility(View.GONE);
		}

		tvOk.setOnClickListener(new View.OnClickListener()

		{
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Only the return-invoice email reply is handled here. On success with printEmail set, it
	 * starts a type 1 download of the stored URL and then clears the flag. On success without it,
	 * it reports that the invoice was sent. On error, it shows response.data as a String and
	 * clears printEmail.
	 */
	@Override
	public void dataRetreived(Response response) {
		switch (response.method) {
			case WS_SEND_RETURN_INVOICE_EMAIL:
				if(!response.isError) {
					hideloader();
					if(printEmail) {
						String[] arrfileName = download_file_url.split("/");
						filename = arrfileName[arrfileName.length - 1];
						if (NetworkUtility.isNetworkConnectionAvailable(ServiceTractorReceivingActivity.this)) {
							new DownloadFile(1).execute(download_file_url, filename.trim());
						} else {
							showNoInternetDialog();
						}
						printEmail = false;
					} else {
						showCustomDialog(this, getString(R.string.ALERT), "Invoice sent to Dealer", getString(R.string.OK), "", "");
					}
				} else {
					hideloader();
					printEmail = false;
					String data = (String) response.data;
					showCustomDialog(this, getString(R.string.ALERT), data, getString(R.string.OK), "", "");
				}
				break;
		}

	}

	/**
	 * Saves a file to a PDFs folder under the app file directory. The task takes the URL and the
	 * file name, in that order, as its two string arguments. The type only selects the loader
	 * text.
	 */
	private class DownloadFile extends AsyncTask<String, Void, Void> {
		private int type;

		DownloadFile(int type) {
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(type == 0) {
				showloader("Downloading sales return PDF...");
			} else if(type == 1) {
				showloader("Downloading return invoice PDF...");
			}
		}

		@Override
		protected Void doInBackground(String... strings) {
			String fileUrl = strings[0];
			String fileName = strings[1];
			String extStorageDirectory = FileUtils.getFileDirectoryPath(ServiceTractorReceivingActivity.this);
			File folder = new File(extStorageDirectory, "Swaraj/PDFs");
			// mkdirs creates any missing parent folders and does nothing if the folder already
			// exists. createNewFile leaves an empty file in place before the download writes to
			// it.
			folder.mkdirs();
			final File pdfFile = new File(folder, fileName);

			try {
				pdfFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The download runs on its own thread, but join blocks this background thread until it
			// ends. onPostExecute therefore runs only after downloadFile returns.
			Thread downloadThread = new Thread(new Runnable() {
				@Override
				public void run() {
					downloadFile(fileUrl, pdfFile);
				}
			});
			downloadThread.start();
			try {
				downloadThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			hideloader();
			// Rebuilds the same path that doInBackground used, from the shared filename field,
			// which still holds the name passed to execute.
			File pdfFile = new File(FileUtils.getFileDirectoryPath(ServiceTractorReceivingActivity.this) + "/Swaraj/PDFs" + "/" + filename.trim());
			Uri uri = Uri.fromFile(pdfFile);
			if (uri != null) {
				if(printEmail) {
					showCustomSuccessDialog(ServiceTractorReceivingActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_PDF_SAVED), getResources().getString(R.string.text_Ok), "", "email", uri);
				} else {
					showCustomSuccessDialog(ServiceTractorReceivingActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_PDF_SAVED), getResources().getString(R.string.text_Ok), "", "email", uri);
				}
			}
		}

	}


	/**
	 * Keeps fragments and their titles in two parallel lists indexed by page position. addFragment
	 * appends to both lists, so each position keeps a matching title.
	 */
	public class TabsPagerAdapter extends FragmentPagerAdapter {
		private final List<Fragment> mFragmentList = new ArrayList<>();
		private final List<String> mFragmentTitleList = new ArrayList<>();

		public TabsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragmentList.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// After the activity is recreated the pager shows the restored fragment, so it
			// replaces the one added in setupViewPager.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			mFragmentList.set(position, fragment);
			return fragment;
		}

		public void addFragment(Fragment fragment, String title) {
			mFragmentList.add(fragment);
			mFragmentTitleList.add(title);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mFragmentTitleList.get(position);
		}

		@Override
		public int getCount() {
			return mFragmentList.size();
		}

		/**
		 * Inflates the custom tab layout and sets the page title at a text size of 11, which
		 * setTextSize reads as scaled pixels by default.
		 */
		public View getTabView(int position) {
			View v = LayoutInflater.from(ServiceTractorReceivingActivity.this).inflate(R.layout.custom_tabview, null);
			TextView tv = (TextView) v.findViewById(R.id.tab);
			tv.setTextSize(11);
			tv.setText(mFragmentTitleList.get(position));
			return v;
		}
	}

}
