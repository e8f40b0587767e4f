package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.DistrictsAdapter;
import com.velmera.swaraj.cdms.adapters.ServiceInvoiceJobsAdapter;
import com.velmera.swaraj.cdms.adapters.ServiceInvoiceOutsideJobsAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.listners.JobEditItemListener;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.listners.SpareEditItemListener;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.JobsDo;
import com.velmera.swaraj.cdms.objects.ServiceInvoiceDO;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.viewcomponents.CustomSpinner;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import java.util.ArrayList;

import org.json.JSONObject;

public class ServiceInvoiceGenerationActivityNew extends BaseActivity implements DataListener, OnClickListener,
		SpareEditItemListener, JobEditItemListener, OnButtonYesClickListner, OnButtonNoClickListner {

	TextView                           tvTitle;
	private CommonBL                   commonBL;
	private ArrayList<ServiceInvoiceDO> arrServiceInvoiceDOs;
	private TractorDo                  tractorDo;
	private ArrayList<JobsDo>          listJobs;
	private ArrayList<JobsDo>          listOutsideJobs;
	private Preferences                preferences;
	ServiceInvoiceJobsAdapter          invoiceJobsAdapter;
	ServiceInvoiceOutsideJobsAdapter   outJobsAdapter;
	private TextView                   txtJobsDetails;
	private TextView                   txtOutsideJobsdetails;

	private CustomSpinner              spInvoiceCategory;

	@Override
	public void dataRetreived(Response response) {
		switch (response.method) {
		case WS_SAVE_SERVICE_INVOICE:
			if (!response.isError) {
				arrServiceInvoiceDOs = (ArrayList<ServiceInvoiceDO>) response.data;
				try {
					// Only the first returned record's InvoiceId is used; an empty list throws
					// here, is logged, and the loader is still hidden below.
					showSuccessDialog(tractorDo.JobCardId, arrServiceInvoiceDOs.get(0).InvoiceId);
				} catch (Exception e) {
					e.printStackTrace();
				}
				hideloader();

			} else {
				hideloader();
				String data = (String) response.data;
				showPopup(ServiceInvoiceGenerationActivityNew.this, getString(R.string.ALERT), data,
						getString(R.string.OK), "", "");

			}
			break;

		case WS_SEND_JOBCARD_INVOICE_EMAIL:
			if (!response.isError) {
				// printEmail is true only when both options were chosen, so a successful email is
				// followed by the PDF download instead of the sent message.
				if (printEmail) {
					// The file name is the last path segment of the URL, so ".../docs/inv12.pdf"
					// yields "inv12.pdf".
					String[] temp = download_file_url.split("/");
					filename = temp[temp.length - 1];

					if (NetworkUtility.isNetworkConnectionAvailable(ServiceInvoiceGenerationActivityNew.this)) {
						new DownloadJobCardFile().execute(download_file_url, filename.trim());
					} else {
						showNoInternetDialog();
					}
				} else {
					hideloader();
					showPopup(this, getString(R.string.ALERT), getString(R.string.MSG_JOB_CARD_RECEIPT_SENT),
							getString(R.string.OK), "", "serinvoice");
				}
			} else {
				hideloader();
				String data = (String) response.data;
				showPopup(ServiceInvoiceGenerationActivityNew.this, getString(R.string.ALERT), data,
						getString(R.string.OK), "", "serinvoice");

			}
			break;

		case WS_DELETE_JOB_AT_INVOICE:
			if (!response.isError) {
				hideloader();
				// Records that at least one job was removed during this screen.
				isJobdelete = true;
				if (isJob) {
					// The position and isJob must still be the ones used when getJsonRequest built
					// the delete request; if either list changed meanwhile, a different row is
					// removed than the one deleted on the server.
					listJobs.remove(SELECTED_TO_DELETE_JOB_POSITION);
					invoiceJobsAdapter.notifyDataSetChanged();
					txtJobsDetails.setText(getString(R.string.JOBS_DETAILS, String.valueOf(listJobs.size())));
				} else {
					listOutsideJobs.remove(SELECTED_TO_DELETE_JOB_POSITION);
					outJobsAdapter.notifyDataSetChanged();
					txtOutsideJobsdetails
							.setText(getString(R.string.OUTSIDE_JOBS_DETAILS, String.valueOf(listOutsideJobs.size())));
				}
				// Called after the list and count are updated so it sees the shortened list.
				updatePriceValue();
			} else {
				hideloader();
				String data = (String) response.data;
				showPopup(ServiceInvoiceGenerationActivityNew.this, getString(R.string.ALERT), data,
						getString(R.string.OK), "", "");
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Show success dialog.
	 *
	 * @param jobCardId
	 *            the job card id
	 * @param invoiceId
	 *            the invoice id
	 */
	public void showSuccessDialog(final int jobCardId, final String invoiceId) {

		final Dialog dialogPrint = new Dialog(ServiceInvoiceGenerationActivityNew.this);
		dialogPrint.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// A transparent window background lets the layout's own background and shape show.
		Drawable d = new ColorDrawable(Color.TRANSPARENT);
		dialogPrint.getWindow().setBackgroundDrawable(d);
		dialogPrint.setContentView(R.layout.popup_success_invoice);

		// Attributes are set after setContentView so the dialog spans the full width and wraps its
		// content height.
		LayoutParams params = new LayoutParams();
		params.copyFrom(dialogPrint.getWindow().getAttributes());
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.WRAP_CONTENT;
		dialogPrint.getWindow().setAttributes(params);

		// The dialog cannot be dismissed by back or an outside tap, so the user must close it or
		// print.
		dialogPrint.setCancelable(false);
		dialogPrint.setCanceledOnTouchOutside(false);

		ImageView ivClose = (ImageView) dialogPrint.findViewById(R.id.ivClose);

		TextView tvDesc = (TextView) dialogPrint.findViewById(R.id.tvDesc);
		TextView tvPrint = (TextView) dialogPrint.findViewById(R.id.tvPrint);

		if (tractorDo.isGeneralCheckUpJobType())
			tvDesc.setText(getString(R.string.MSG_BILL_OF_SUPPLY_SUCCESS));
		else
			tvDesc.setText(getString(R.string.MSG_INVOICE_SUCCESS));

		ivClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogPrint.dismiss();

				Intent intent = new Intent(ServiceInvoiceGenerationActivityNew.this, ServiceInvoiceActivity.class);
				// CLEAR_TOP brings back an existing ServiceInvoiceActivity and closes the
				// activities above it, this one included.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		tvPrint.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogPrint.dismiss();
				if (NetworkUtility.isNetworkConnectionAvailable(ServiceInvoiceGenerationActivityNew.this)) {
					// From API 11 a plain execute() runs tasks one at a time, so the thread pool
					// executor lets this task run alongside other AsyncTasks.
					if (android.os.Build.VERSION.SDK_INT >= 11) {
						GetJobCardInvoicePDF task = new GetJobCardInvoicePDF(jobCardId, invoiceId);
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
					} else {
						GetJobCardInvoicePDF task = new GetJobCardInvoicePDF(jobCardId, invoiceId);
						task.execute();
					}
				} else {
					showNoInternetDialog();
				}
			}
		});

		dialogPrint.show();

	}

	private ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<>();

	/**
	 * Load print options.
	 */
	private void loadPrintOptions() {
		// Cleared first so repeated calls do not append duplicate options; new objects also reset
		// any earlier selection.
		arrPrintOpts.clear();
		DistrictsDO districsDO = new DistrictsDO();
		districsDO.Id = 1;
		districsDO.Code = "1";
		districsDO.Name = getString(R.string.TXT__SEND_EMAIL);
		arrPrintOpts.add(districsDO);

		DistrictsDO districsDO2 = new DistrictsDO();
		districsDO2.Id = 2;
		districsDO2.Code = "2";
		districsDO2.Name = getString(R.string.TXT_SAVE_PDF);
		arrPrintOpts.add(districsDO2);

	}

	@Override
	public void OnButtonYesClick(String from) {
		// Only the delete-job confirmation is handled here; other tags are ignored.
		if (from.equalsIgnoreCase("DELETE_JOB")) {
			hitDeleteService();
		}

	}

	/**
	 * Hit delete service.
	 */
	private void hitDeleteService() {
		if (NetworkUtility.isNetworkConnectionAvailable(ServiceInvoiceGenerationActivityNew.this)) {
			// The loader is shown only when the delete request was actually queued.
			if (commonBL.deleteNewJob(getJsonRequest())) {
				showloader(getString(R.string.MSG_CLOSE_JOB_CARD_LOADER));
			}
		} else {
			showPopup(ServiceInvoiceGenerationActivityNew.this, getResources().getString(R.string.ALERT),
					getString(R.string.NO_INTERNET), getString(R.string.OK), "", "");
		}

	}

	/**
	 * Returns the json request.
	 *
	 * @return the json request.
	 */
	private String getJsonRequest() {
		try {
			JSONObject jsObj = new JSONObject();
			jsObj.put(JsonTags.DealerId.name(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
			jsObj.put(JsonTags.CompanyId.name(), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
			jsObj.put(JsonTags.UserId.name(), preferences.getIntFromPreference(Preferences.USER_ID, 0));
			// This key is a literal rather than a Preferences constant; like the other ids, a
			// missing value is sent as 0.
			jsObj.put(JsonTags.BranchId.name(), preferences.getIntFromPreference("BRANCH_ID", 0));

			// isJob picks which list SELECTED_TO_DELETE_JOB_POSITION indexes; an index out of
			// range throws, which the catch below turns into an empty request string.
			JobsDo currentDo = null;
			if (isJob)
				currentDo = listJobs.get(SELECTED_TO_DELETE_JOB_POSITION);
			else
				currentDo = listOutsideJobs.get(SELECTED_TO_DELETE_JOB_POSITION);

			jsObj.put(JsonTags.jobId.name(), currentDo.JobId);
			jsObj.put(JsonTags.operationId.name(), currentDo.OperationCodeId);
			jsObj.put(JsonTags.DescriptionId.name(), currentDo.JobDescriptionId);

			// The job card id is sent as a string, while the other ids go out as numbers.
			jsObj.put(JsonTags.jobCardId.name(), String.valueOf(tractorDo.JobCardId));

			return jsObj.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
			// An empty string is returned on any failure, and the caller sends it unchanged.
			return "";
		}

	}

	/**
	 * Show job card invoice print dialog.
	 *
	 * @param arrPrintsDO
	 *            the print options
	 * @param receiptNum
	 *            the receipt num
	 * @param invoiceId
	 *            the invoice id
	 */
	public void showJobCardInvoicePrintDialog(final ArrayList<DistrictsDO> arrPrintsDO, final String receiptNum,
			final String invoiceId) {
		final Dialog dialogPrint = new Dialog(ServiceInvoiceGenerationActivityNew.this);
		dialogPrint.requestWindowFeature(Window.FEATURE_NO_TITLE);

		Drawable d = new ColorDrawable(Color.TRANSPARENT);
		dialogPrint.getWindow().setBackgroundDrawable(d);
		dialogPrint.setContentView(R.layout.popup_item_submit_new);

		LayoutParams params = new LayoutParams();
		params.copyFrom(dialogPrint.getWindow().getAttributes());
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.WRAP_CONTENT;
		dialogPrint.getWindow().setAttributes(params);

		dialogPrint.setCancelable(false);
		dialogPrint.setCanceledOnTouchOutside(false);
		final DistrictsAdapter adapter;
		TextView tvTitle = (TextView) dialogPrint.findViewById(R.id.tvTitle);
		tvTitle.setText(getResources().getString(R.string.text_selectprintoptions));
		ImageView ivClose = (ImageView) dialogPrint.findViewById(R.id.ivClose);

		ListView lvItems = (ListView) dialogPrint.findViewById(R.id.lvItemsSearch);
		TextView tvSubmit = (TextView) dialogPrint.findViewById(R.id.tvSubmit);

		adapter = new DistrictsAdapter(this, arrPrintsDO);
		lvItems.setAdapter(adapter);

		tvTitle.setText(getResources().getString(R.string.text_selectprintoptions));
		tvSubmit.setVisibility(View.VISIBLE);

		ivClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogPrint.dismiss();

				Intent intent = new Intent(ServiceInvoiceGenerationActivityNew.this, ServiceInvoiceActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		lvItems.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {
				// Selection is stored on the option objects themselves, so it survives until
				// loadPrintOptions replaces them with new ones.
				if (arrPrintsDO.get(position).isSelect)
					arrPrintsDO.get(position).isSelect = false;
				else
					arrPrintsDO.get(position).isSelect = true;
				adapter.notifyDataSetChanged();
			}
		});

		tvSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Index 0 is the email option and index 1 the PDF option, in the order
				// loadPrintOptions builds them, so the list must hold at least two entries.
				// Choosing both sets printEmail, and the download then starts only after the email
				// call succeeds.
				if (arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect) {
					printEmail = true;

					// The loader is shown only when the request was queued; the dialog is
					// dismissed either way.
					if (commonBL.SendJobCardInvoicePdfEmail(receiptNum, invoiceId,
							preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
							preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
							preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
						showloader(getString(R.string.MSG_SENDING_RECEIPT_TO_DEALER));
					}

					dialogPrint.dismiss();
				} else if (arrPrintsDO.get(0).isSelect) {
					if (commonBL.SendJobCardInvoicePdfEmail(receiptNum, invoiceId,
							preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
							preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
							preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
						showloader(getString(R.string.MSG_SENDING_RECEIPT_TO_DEALER));
					}
					dialogPrint.dismiss();
				} else if (arrPrintsDO.get(1).isSelect) {
					String[] temp = download_file_url.split("/");
					filename = temp[temp.length - 1];

					if (NetworkUtility.isNetworkConnectionAvailable(ServiceInvoiceGenerationActivityNew.this)) {
						new DownloadJobCardFile().execute(download_file_url, filename.trim());
					} else {
						showNoInternetDialog();
					}
					dialogPrint.dismiss();
				} else {
					showPopup(ServiceInvoiceGenerationActivityNew.this,
							getResources().getString(R.string.text_Alert),
							getString(R.string.MSG_SELECT_PRINT_OPTION),
							getResources().getString(R.string.text_Ok), "", "");

				}

			}
		});

		dialogPrint.show();
	}

	private String filename         = "";
	private String download_file_url = "";
	private boolean     printEmail   = false;

	@Override
	public void showPopup(Context mContext, String title, String desc, String btnPositiveText, String btnNegativeText,
			final String from) {
		// Any failure while building the dialog is only logged, and no dialog appears.
		try {
			final Dialog dialog = new Dialog(mContext);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			Drawable d = new ColorDrawable(Color.TRANSPARENT);
			dialog.getWindow().setBackgroundDrawable(d);
			dialog.setContentView(R.layout.layout_custom_dialog);

			LayoutParams params = new LayoutParams();
			params.copyFrom(dialog.getWindow().getAttributes());
			params.width = LayoutParams.MATCH_PARENT;
			params.height = LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setAttributes(params);

			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);

			((TextView) dialog.findViewById(R.id.txtTitle)).setText(title);
			((TextView) dialog.findViewById(R.id.txtDesc)).setText(desc);
			TextView btnPositive = (TextView) dialog.findViewById(R.id.btnPositive);
			TextView btnNegative = (TextView) dialog.findViewById(R.id.btnNegative);

			// An empty label hides the button, so passing "" as the negative text gives a
			// single-button alert.
			if (!btnPositiveText.equalsIgnoreCase("")) {
				btnPositive.setVisibility(View.VISIBLE);
				btnPositive.setText(btnPositiveText);
			} else
				btnPositive.setVisibility(View.GONE);

			if (!btnNegativeText.equalsIgnoreCase("")) {
				btnNegative.setVisibility(View.VISIBLE);
				btnNegative.setText(btnNegativeText);
			} else
				btnNegative.setVisibility(View.GONE);

			btnPositive.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The from tag decides what the positive button does; unknown tags just close
					// the dialog.
					if (from.equalsIgnoreCase("OutsideJob")) {
						showOutsideJobs(indexOutJob);
					} else if (from.equalsIgnoreCase("SaveInvoice")) {
						hitSaveInvoiceService();
					} else if (from.equalsIgnoreCase("serinvoice")) {
						Intent intent = new Intent(ServiceInvoiceGenerationActivityNew.this, ServiceInvoiceActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						// Unlike the close buttons of the other dialogs, this path also finishes
						// this activity.
						finish();
					}
					dialog.dismiss();
				}
			});

			btnNegative.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// Declining the warranty prompt chains into a save confirmation whose text
					// depends on whether category position 1 is selected; its YES then saves
					// through the "SaveInvoice" tag.
					if (from.equalsIgnoreCase("SelectWarranty")) {
						showPopup(ServiceInvoiceGenerationActivityNew.this, getResources().getString(R.string.text_Alert),
								spInvoiceCategory.getSelectedItemPosition() == 1
										? getString(R.string.MSG_SAVE_INVOICE_CONFIRMATION)
										: getString(R.string.MSG_SAVE_PERFORMA_INVOICE_CONFIRMATION),
								getResources().getString(R.string.YES), getResources().getString(R.string.NO), "SaveInvoice");
					}
					dialog.dismiss();
				}
			});

			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean isJob    = false;
	/**
	 * Index into listJobs or listOutsideJobs, chosen by isJob.
	 */
	private int SELECTED_TO_DELETE_JOB_POSITION = 0;
	private int indexOutJob       = 0;
	private boolean isJobdelete = false;

}
