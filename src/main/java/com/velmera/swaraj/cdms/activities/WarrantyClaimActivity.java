/*
 * Runs a five-step warranty claim form and then offers the saved claim as a PDF to email, save or
 * both. The form sits in a tab pager that ignores swipes and tab taps, so the fragments or the
 * back button change pages. When the save-claim reply reaches dataRetreived, any paths in
 * listImages are uploaded one request per photo by UploadClaimPhotos, and only then does the
 * success dialog appear. From that dialog GetPDF fetches the PDF link into download_file_url,
 * showPrintDialog records the user's choice in printEmail and isFromBoth, and dataRetreived or
 * DownloadFile act on those fields once the email reply or the download finishes. The filename
 * field is set before each DownloadFile starts and is read again in its onPostExecute.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.DistrictsAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.AndroidMultiPartEntity;
import com.velmera.swaraj.cdms.constants.CustomViewPager;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.fragments.WarrantyBriefNoteFragment;
import com.velmera.swaraj.cdms.fragments.WarrantyClaimsAddPhotos;
import com.velmera.swaraj.cdms.fragments.WarrantyComplaintDetailsFragment;
import com.velmera.swaraj.cdms.fragments.WarrantyLabourFragment;
import com.velmera.swaraj.cdms.fragments.WarrantyPartsFragment;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.objects.WarrantyClaimDO;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.webaccess.HttpRequst;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.velmera.swaraj.cdms.webaccess.ServiceMethods;
import com.velmera.swaraj.cdms.webaccess.ServiceURLs;
import com.google.android.material.tabs.TabLayout;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHttpResponse;
import org.json.JSONObject;

/**
 * Registers itself as the DataListener of its CommonBL, so the save and email calls report back
 * through dataRetreived, and as the yes/no listener for the custom dialogs it opens.
 */
public class WarrantyClaimActivity extends BaseActivity implements
		DataListener, OnButtonNoClickListner,OnButtonYesClickListner {

	/**
	 * intentType selects the title and the claim-type code that is looked up: 1 is "R", 2 is "P",
	 * 3 is "NG" and 4 is "ZR". Any other value keeps the default title text and leaves
	 * warrantyType at 0.
	 */
	public int intentType = 0, warrantyType = 0;
	private LinearLayout llWarrantyClaim;
	private TextView tvHeadText;

	public TractorDo tractorDo;
	public CustomViewPager vpWarrantyClaim;
	private TabLayout tbWarrantyClaim;
	private TabsPagerAdapter adapter;

	/**
	 * Filled by loadPrintOptions with "Send Email" at index 0 and "Save PDF" at index 1. The
	 * submit handler in showPrintDialog reads those two positions by index, so the order must stay
	 * as it is.
	 */
	public ArrayList<DistrictsDO> arrPrintOpts=new ArrayList<>();
	/**
	 * Empty until GetPDF gets a success reply and stores the Text field here. Every download path
	 * takes the file name from the last "/" segment of this value.
	 */
	private String download_file_url = "";
	/**
	 * Read when an email reply succeeds: in the claim-email branch, true lets the PDF download or
	 * the success dialog go ahead; in the tax-invoice branch, true starts a download and false
	 * shows the success dialog.
	 */
	private boolean printEmail = true;
	/**
	 * Set true only when both print options are chosen. The download then waits for the email
	 * reply to succeed and runs with the "y" flag, so the final dialog reports both actions.
	 */
	private boolean isFromBoth = false;
	/*Images upload*/
	public ArrayList<String> listImages;
	private boolean allImagesUploaded = false;
	/**
	 * Set from the save-claim reply. Element 0 supplies the claim number and id for the success
	 * dialog, both right away and later in UploadClaimPhotos.onPostExecute.
	 */
	private ArrayList<WarrantyClaimDO> arrWarrantyClaimDO;
	private CommonBL commonBL;
	/**
	 * Last path segment of download_file_url, for example "claim12.pdf" from "a/b/claim12.pdf".
	 * DownloadFile.onPostExecute rebuilds the saved file's path from it, so it must not change
	 * while a download runs.
	 */
	private String filename;

	@Override
	public void initialize() {

		// Swaps the base screen's plain header for the arrow header and hides the floating menu on
		// this screen.
		llBaseHeader.setVisibility(View.GONE);
		llBaseArrowHeader.setVisibility(View.VISIBLE);
		llFloatingMenu.setVisibility(View.GONE);
		ivArrowSearch.setVisibility(View.VISIBLE);
		listImages = new ArrayList<>();
		// Inflated with no parent because it is added to llBaseMiddle at the end with MATCH_PARENT
		// sizes.
		llWarrantyClaim = (LinearLayout) inflater.inflate(R.layout.warranty_claim,null);
		vpWarrantyClaim = (CustomViewPager) llWarrantyClaim.findViewById(R.id.vpWarrantyClaim);
		vpWarrantyClaim.setPagingEnabled(false);//Disabling Going from one tab to another
		tvHeadText = (TextView) llWarrantyClaim.findViewById(R.id.tvHeadText);

		// Passing this as the listener routes every reply from CommonBL calls to dataRetreived
		// below.
		commonBL = new CommonBL(this, this);
		tbWarrantyClaim = (TabLayout) llWarrantyClaim.findViewById(R.id.tabs);
		tbWarrantyClaim.setBackgroundColor(getResources().getColor(R.color.white));
		tbWarrantyClaim.setupWithViewPager(vpWarrantyClaim);

		// The tractor extra is optional. Without it tractorDo stays null and the job card number
		// header is left unset.
		if (getIntent().hasExtra("Tractor")) {
			tractorDo = (TractorDo) getIntent().getSerializableExtra("Tractor");
		}

		if (getIntent().hasExtra("IntentType")) {
			intentType = getIntent().getIntExtra("IntentType", 0);
		}
		switch (intentType) {
			case 1:
				tvBaseArrowTitle.setText(getResources().getString(R.string.text_regular_claim));
				// The code lookup runs on a plain thread, off the UI thread. warrantyType stays 0
				// until the thread assigns it.
				new Thread(new Runnable() {
					@Override
					public void run() {
						warrantyType=new SalesManagerDA().getIdWithCode("R","tbl_warrantytypes");
					}
				}).start();
				break;
			case 2:
				tvBaseArrowTitle.setText(getResources().getString(R.string.text_pdi_claim));
				new Thread(new Runnable() {
					@Override
					public void run() {
						warrantyType=new SalesManagerDA().getIdWithCode("P","tbl_warrantytypes");
					}
				}).start();
				break;
			case 3:
				tvBaseArrowTitle.setText(getResources().getString(R.string.text_goodwill_claim));
				new Thread(new Runnable() {
					@Override
					public void run() {
						warrantyType=new SalesManagerDA().getIdWithCode("NG","tbl_warrantytypes");
					}
				}).start();
				break;
			case 4:
				tvBaseArrowTitle.setText(getResources().getString(R.string.TXT_RECTROFITMENT_CLAIM));
				new Thread(new Runnable() {
					@Override
					public void run() {
						warrantyType=new SalesManagerDA().getIdWithCode("ZR","tbl_warrantytypes");
					}
				}).start();
				break;
		}
		// For example, a tractor with job card number 45 shows the job card label followed by
		// ":45".
		if (tractorDo != null) {
			tvHeadText.setText(getResources().getString(R.string.text_jobcardno)+":"+tractorDo.JobCardNumber);
		}

		// Tabs come from the adapter set here, so the touch blocking and the custom tab views
		// below must run after this call.
		setupViewPager(vpWarrantyClaim);

		// The TabLayout's first child is the strip that holds one view per tab. Returning true
		// from onTouch consumes every touch, so tapping a tab never changes the page.
		LinearLayout llTabs = (LinearLayout) tbWarrantyClaim.getChildAt(0);
		for (int i = 0; i < llTabs.getChildCount(); i++) {
		    View tab = llTabs.getChildAt(i);
		    tab.setOnTouchListener(new View.OnTouchListener() {
		        @Override
		        public boolean onTouch(View v, MotionEvent event) {
		            return true;
		        }
		    });
		}

		// Replaces each tab's default label with the 11sp layout from getTabView. The index runs
		// over getTabCount, which matches the five fragments added in setupViewPager.
		for (int i = 0; i < tbWarrantyClaim.getTabCount(); i++) {
			tbWarrantyClaim.getTabAt(i).setCustomView(adapter.getTabView(i));
		}

		loadPrintOptions();
		llBaseMiddle.addView(llWarrantyClaim, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
	}
	
	 
	 /**
	  * The order of the addFragment calls fixes the tab positions: 0 complaint details, 1 brief
	  * note, 2 labour, 3 parts and 4 photos. onBackPressed steps back through these positions one
	  * at a time.
	  */
	 public void setupViewPager(ViewPager viewPager) { 
		 adapter = new TabsPagerAdapter(getSupportFragmentManager());

		 adapter.addFragment(new WarrantyComplaintDetailsFragment(), getResources().getString(R.string.text_complaint_details));
		 adapter.addFragment(new WarrantyBriefNoteFragment(), getResources().getString(R.string.text_brief_note));
		 adapter.addFragment(new WarrantyLabourFragment(), getResources().getString(R.string.text_labour));
		 adapter.addFragment(new WarrantyPartsFragment(), getResources().getString(R.string.text_parts));
		 adapter.addFragment(new WarrantyClaimsAddPhotos(), getResources().getString(R.string.text_photos));

		 viewPager.setAdapter(adapter);
		 // A limit of 5 is at least the four neighbours that five pages can have, so every
		 // fragment stays alive and keeps its entered data while the user moves between tabs.
		 viewPager.setOffscreenPageLimit(5);
		 viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

		 @Override
		 public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		 }

		 @Override
		 public void onPageSelected(int position) {

			 // instantiateItem returns the instance the pager actually holds, so the labour tab is
			 // refreshed each time it is shown.
			 Fragment fragment = (Fragment) adapter.instantiateItem(vpWarrantyClaim, position);

			 if (fragment instanceof WarrantyLabourFragment) {
				 WarrantyLabourFragment labourFragment = (WarrantyLabourFragment) fragment;
				 labourFragment.refreshView();
			 }

		 }

		 @Override
		 public void onPageScrollStateChanged(int state) {

		 }
		 });
	 }
	 
	 
	 /**
	  * Keeps two parallel lists that addFragment grows together, so a single position indexes both
	  * the fragment and its title. getItem returns the prebuilt instance; other code calls
	  * instantiateItem to get the instance the pager actually holds.
	  */
	 public class TabsPagerAdapter extends FragmentPagerAdapter {
		 private final List<Fragment> mFragmentList = new ArrayList<Fragment>();
		 private final List<String> mFragmentTitleList = new ArrayList<String>();

		 public TabsPagerAdapter(FragmentManager fm) {
			 super(fm);
		 }

		 @Override
		 public Fragment getItem(int position) {

		 return mFragmentList.get(position);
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
		  * Builds a fresh tab view each call from custom_tabview with 11sp text. The position must
		  * be below getCount, or the title lookup throws.
		  */
		 public View getTabView(int position) {

			 View view = LayoutInflater.from(WarrantyClaimActivity.this).inflate(R.layout.custom_tabview, null);
			 TextView tv = (TextView) view.findViewById(R.id.tab);
			 tv.setTextSize(11);
			 tv.setText(mFragmentTitleList.get(position));
			 return view;
		 }
	 }


	@Override
	public void OnButtonYesClick(String clickType) {
		if (clickType.equalsIgnoreCase("NoPrint")) {
			Intent intent = new Intent(this, WarrantyOptionsActivity.class);
			finish();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == UCrop.REQUEST_CROP) {
                if (data != null) {
                    try {
                        final Uri resultUri = UCrop.getOutput(data);
                        int index = vpWarrantyClaim.getCurrentItem();
                        Fragment fragment = (Fragment) adapter.instantiateItem(vpWarrantyClaim, index);
                        if (fragment instanceof WarrantyClaimsAddPhotos) {
                            WarrantyClaimsAddPhotos photosFragment = (WarrantyClaimsAddPhotos) fragment;
							photosFragment.showImage(resultUri);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

	@Override
	public void dataRetreived(Response response) {
		switch (response.method) {

			case WS_SAVE_WARRANTY_CLAIM:
				if (!response.isError) {
					arrWarrantyClaimDO = (ArrayList<WarrantyClaimDO>) response.data;
					// Stays 0 if the reply carries no claim, and the photo upload then sends "0"
					// as the claim id.
					int claimId=0;
					if (arrWarrantyClaimDO != null && arrWarrantyClaimDO.size() > 0) {
						 claimId = arrWarrantyClaimDO.get(0).ClaimId;
					}
					// Resets the counter that UploadClaimPhotos increments per photo, so FileNo
					// runs 1, 2, 3 for this claim.
					imgCount=0;
					if (listImages != null && listImages.size() > 0) {
						// On API 11 and later the task runs on the thread pool executor instead of
						// the default serial queue.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							new UploadClaimPhotos(claimId+"",listImages).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
						} else {
							new UploadClaimPhotos(claimId+"",listImages).execute();
						}
					}else {
						// Without photos, the success dialog opens at once, but only when the
						// reply actually returned a claim.
						hideloader();
						if (arrWarrantyClaimDO != null && arrWarrantyClaimDO.size() > 0) {
							showSuccessDialog(arrWarrantyClaimDO.get(0).ClaimNo,arrWarrantyClaimDO.get(0).ClaimId);
						}
					}

				} else {
					hideloader();
					// On error, response.data holds the message string and is shown as is.
					String msg = (String) response.data;
					showCustomDialog(this, getString(R.string.ALERT), msg,
							getString(R.string.OK), "", "");
				}

				break;

			case WS_SEND_WARRANTY_CLAIM_EMAIL: {
				if (!response.isError) {
					if (printEmail) {
						// Example: a stored link ending in "/claim12.pdf" gives the name
						// "claim12.pdf", which is trimmed before use.
						String fileNames[] = download_file_url.split("/");
						filename = fileNames[fileNames.length - 1];
						if (NetworkUtility.isNetworkConnectionAvailable(this)) {
							// When both options were chosen, the download starts now with the "y"
							// flag. When only email was chosen, the success dialog confirms the
							// PDF was sent.
							if (isFromBoth) {
								new DownloadFile().execute(download_file_url,filename.trim(),"y");
							} else {
								showCustomSuccessDialog(
										this,
										getResources().getString(R.string.text_Alert),
										"PDF sent to Dealer.",
										getResources().getString(R.string.text_Ok),
										"", "invoivepdf",null);

							}

						} else {
							showNoInternetDialog();
						}
					}

				} else {
					String msg = (String) response.data;
					showCustomDialog(this, getString(R.string.ALERT),msg, getString(R.string.OK), "", "");
				}
				// The loader is hidden on every path, including error and no-network.
				hideloader();
			}
			break;

			// Handles the tax-invoice email reply. Here printEmail true leads to a download with
			// the "n" flag, and false shows the sent message instead.
			case WS_SEND_WARRANTY_TAX_INVOICE_EMAIL: {
				if (!response.isError) {
					if (printEmail) {
						String fileNames[] = download_file_url.split("/");
						filename = fileNames[fileNames.length - 1];
						if (NetworkUtility.isNetworkConnectionAvailable(this)) {
								new DownloadFile().execute(download_file_url,filename.trim(),"n");
						} else {
							showNoInternetDialog();
						}
					} else {
						showCustomSuccessDialog(
								this,
								getResources().getString(R.string.text_Alert),
								"PDF sent to Dealer.",
								getResources().getString(R.string.text_Ok),
								"", "invoivepdf",null);

					}

				} else {
					String msg = (String) response.data;
					showCustomDialog(this, getString(R.string.ALERT),msg, getString(R.string.OK), "", "");
				}
				hideloader();
			}
			break;

			default:
				break;
		}
		
	}
	
	/**
	 * Shows the claim number as msg and keeps claimId for the PDF request. The dialog cannot be
	 * cancelled or dismissed by an outside touch, so only the close icon or Print leave it.
	 */
	public void showSuccessDialog(final String msg, final int claimId) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.popup_success);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
		final TextView tvPrint = (TextView) dialog.findViewById(R.id.tvPrint);
		tvPrint.setText(getResources().getString(R.string.text_print));
		tvTitle.setText("");
		tvDesc.setText("Your claim number : " + msg +"\n" + "has been requested..");

		// Closing returns to the warranty options screen and finishes this one, so the claim form
		// cannot be reopened with Back.
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(WarrantyClaimActivity.this, WarrantyOptionsActivity.class);
				finish();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

			}
		});

		// Print asks the server for the PDF link. On success GetPDF opens the print options
		// dialog.
		tvPrint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (NetworkUtility.isNetworkConnectionAvailable(WarrantyClaimActivity.this)) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						new GetPDF(claimId+"").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
					} else {
						new GetPDF(claimId+"").execute();
					}
				} else {
					showNoInternetDialog();
				}
			}
		}); 
		dialog.show();
	}
	
	 /**
	  * Rebuilds the two options after clearing the list, so calling it again does not duplicate
	  * them. Ids and codes 1 and 2 follow the list order.
	  */
	 private void loadPrintOptions() {
			arrPrintOpts.clear();

			DistrictsDO ddo = new DistrictsDO();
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
	  * The claimNumber argument is the claim id string that GetPDF was built with, not the claim
	  * number shown to the user. The isSelect flags set on the list entries persist on those
	  * objects after the dialog closes.
	  */
	 public void showPrintDialog(final ArrayList<DistrictsDO> arrPrintsDO, final String claimNumber) {
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.setContentView(R.layout.popup_itemsubmit);
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

			lp.copyFrom(dialog.getWindow().getAttributes());
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setAttributes(lp);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);

			LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
			ListView lvItemsSearch = (ListView) dialog.findViewById(R.id.lvItemsSearch);
			TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
			TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);
			
			final DistrictsAdapter adapter = new DistrictsAdapter(this, arrPrintsDO);
			lvItemsSearch.setAdapter(adapter);
			tvTitle.setText(getResources().getString(R.string.text_selectprintoptions));
			tvSubmit.setVisibility(View.VISIBLE);

			// Closing finishes the whole activity without returning to the options screen.
			llClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					finish();
				}
			});
			
			lvItemsSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Each tap flips the option's isSelect flag and redraws the list, so a second
					// tap deselects it.
					if (arrPrintsDO.get(position).isSelect == true) {
						arrPrintsDO.get(position).isSelect = false;
					} else {
						arrPrintsDO.get(position).isSelect = true;
					}
					adapter.notifyDataSetChanged();
				}
			});
			
			tvSubmit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With both options selected, only the email request is sent now. The download
					// follows in dataRetreived once the email reply succeeds, because isFromBoth
					// is true.
					if (arrPrintsDO.get(0).isSelect == true && arrPrintsDO.get(1).isSelect == true) {
							printEmail = true;
							isFromBoth = true;

							// The loader is shown only when the call returns true, and the dialog
							// closes in either case.
							if (commonBL.sendWarrantyClaimEmail(claimNumber+"", 0, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
								showloader(getString(R.string.SENDING_WARRANTY_CLAIM_PDF));
							}
						dialog.dismiss();
					}  else if (arrPrintsDO.get(0).isSelect == true) {
						printEmail = true;
						isFromBoth = false;

						if (commonBL.sendWarrantyClaimEmail(claimNumber+"", 0, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
							showloader(getString(R.string.SENDING_WARRANTY_CLAIM_PDF));
						}
						dialog.dismiss();
					} else if (arrPrintsDO.get(1).isSelect == true) {//Only Save Option
						isFromBoth = false;
						String fileNames[] = download_file_url.split("/");
						filename = fileNames[fileNames.length - 1];
						if (NetworkUtility.isNetworkConnectionAvailable(WarrantyClaimActivity.this)) {
							new DownloadFile().execute(download_file_url,filename.trim(),"n");

						} else {
							showNoInternetDialog();
						}
						dialog.dismiss();
					} else {
						// With nothing selected, an alert appears and the print dialog stays open.
						isFromBoth = false;
						showCustomDialog(WarrantyClaimActivity.this, getResources().getString(R.string.text_Alert),"Please select atleast one Option", getResources().getString(R.string.text_Ok), "", "");
					}
				}
			});
			dialog.show();
		}
	 
	 /**
	  * An empty positive or negative label hides that button. The positive button returns to the
	  * options screen, and the negative one only finishes this screen.
	  */
	 private void showCustomSuccessDialog(Context context, String title,String message, final String positive, String negative, final String type, final Uri pdfUri) {
			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.setContentView(R.layout.dialog);
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

			lp.copyFrom(dialog.getWindow().getAttributes());
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setAttributes(lp);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);

			TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
			tvTitle.setText(title);

			TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
			tvDesc.setText(message);

			TextView btnPositive = (TextView) dialog.findViewById(R.id.tvOk);
			TextView btnnegative = (TextView) dialog.findViewById(R.id.tvCancel);

			if (!positive.equalsIgnoreCase("")) {
				btnPositive.setVisibility(View.VISIBLE);
				btnPositive.setText(positive);
			} else {
				btnPositive.setVisibility(View.GONE);
			}

			if (!negative.equalsIgnoreCase("")) {
				btnnegative.setVisibility(View.VISIBLE);
				btnnegative.setText(negative);
			} else {
				btnnegative.setVisibility(View.GONE);
			}

			btnPositive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent(WarrantyClaimActivity.this, WarrantyOptionsActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();

				}
			});
			btnnegative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					finish();
				}
			});

			dialog.show();

		}

	@Override
	public void OnButtonNoClick(String clickType) {
	}

	@Override
	public void onBackPressed() {
		// Back moves one tab to the left. Only on the first tab does it ask whether to leave
		// without saving.
		if (vpWarrantyClaim != null && vpWarrantyClaim.getCurrentItem() != 0) {
			vpWarrantyClaim.setCurrentItem(vpWarrantyClaim.getCurrentItem() - 1);
		} else {
			showCustomDialog(this, getResources().getString(R.string.text_Alert), getString(R.string.ALERT_MSG_EXIT_WITHOUT_SAVING), getResources().getString(R.string.text_Yes), getResources().getString(R.string.text_No), "ManagerNewLeadExit");
		}
	}

	/*********Download Files and save in Downloads***********************/
	private class DownloadFile extends AsyncTask<String, Void, Void> {

		/**
		 * Flag read in onPostExecute: "y" means an email was also sent. This field belongs to the
		 * task and is separate from the activity's boolean of the same name.
		 */
		String isFromBoth = "n";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showloader(getString(R.string.MSG_DOWNLOADING_PDF));
		}

		@Override
		protected Void doInBackground(String... strings) {
			String fileUrl = strings[0];
			String fileName = strings[1];
			// A missing or empty third argument sets "b", which onPostExecute handles the same way
			// as "n".
			if (strings.length == 3 && !strings[2].equalsIgnoreCase("")) {
				isFromBoth = strings[2];
			} else {
				isFromBoth = "b";
			}

			String extStorageDirectory = FileUtils.getFileDirectoryPath(WarrantyClaimActivity.this);

			// mkdirs creates any missing parent folders, and the file is created empty before
			// downloadFile writes to it.
			File folder = new File(extStorageDirectory, "Swaraj/PDFs");
			folder.mkdirs();

			File pdfFile = new File(folder, fileName);

			try {
				pdfFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			downloadFile(fileUrl, pdfFile);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			hideloader();
			File pdfFile = null;
			// This path must match the folder and name used in doInBackground, which is why the
			// trimmed filename field is used again.
			pdfFile = new File(FileUtils.getFileDirectoryPath(WarrantyClaimActivity.this) + "/Swaraj/PDFs/" + filename.trim());
			Uri pdfUri = Uri.fromFile(pdfFile);
			// A zero-length file counts as a failed download and shows the error dialog.
			if (pdfFile.length() > 0) {
				if (isFromBoth.equalsIgnoreCase("y")) {
					showCustomSuccessDialog(
							WarrantyClaimActivity.this,
							getResources().getString(R.string.text_Alert),
							"PDF saved in Download/Swaraj/PDFs folder.\n Mail sent to dealer.",
							getResources().getString(R.string.text_Ok),
							"", "invoivepdf",pdfUri);
				} else {
					showCustomSuccessDialog(
							WarrantyClaimActivity.this,
							getResources().getString(R.string.text_Alert),
							getResources().getString(R.string.MSG_PDF_SAVED),
							getResources().getString(R.string.text_Ok),
							"", "invoivepdf",pdfUri);
				}
			} else {
				showCustomDialog(WarrantyClaimActivity.this, getString(R.string.ALERT), "Error Occurred!",
						getString(R.string.OK), "", "");
			}
			isFromBoth = "n";

		}
	}


	/**
	 * Builds a JSON body from the claim id and the dealer, company, user and branch ids in
	 * preferences, posts it to the claim-PDF service, and interprets the reply on the UI thread.
	 */
	class GetPDF extends AsyncTask<Void, Void, Void> {
		private String response;
		private String claimNum;

		protected GetPDF(String claimNumber) {
			this.claimNum=claimNumber;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showloader(getString(R.string.GETTING_WARRANTY_CLAIM_PDF));
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Any exception inside the try below is swallowed, so onPostExecute only sees whatever
			// is in response at that point.
			JSONObject jsonObj = new JSONObject();

			try {
				jsonObj.put("ClaimId", claimNum);
				jsonObj.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
				jsonObj.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
				jsonObj.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));
				jsonObj.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));
				response = jsonObj.toString().replace("\"", "");
				response = jsonObj.toString().replace("\\", "");

				LogUtils.errorLog("Request", response);

				HttpRequst service = HttpRequst.getInsatnce();
				response = service.getJsonRegisterResponse(ServiceURLs.getRequestedURL(WarrantyClaimActivity.this, ServiceMethods.WS_GET_WARRANTY_CLAIM_PDF),response);

				LogUtils.errorLog("Response", response);

			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			hideloader();
			try {
				// A null reply or the literal "0" is treated as no response.
				if (response != null && !"0".equals(response)) {
					LogUtils.errorLog("Response", response);
					JSONObject jsonObj = new JSONObject(response);

					// A Type starting with "$200" is treated as success, and Text then holds the
					// PDF link used by every later download.
					if (jsonObj.getString("Type").startsWith("$200")) {//Success
						download_file_url = jsonObj.getString("Text");

						if (arrPrintOpts.size() > 0) {
							showPrintDialog(arrPrintOpts,claimNum);
						}
					} else if (jsonObj.getString("Type").startsWith("$100")) {
						response = jsonObj.getString("Type");
						response = response.substring(response.indexOf("-") + 1);

						showCustomDialog(WarrantyClaimActivity.this, getString(R.string.ALERT),
								response, getString(R.string.OK), "", "");
					} else if (jsonObj.getString("Type").startsWith("$300")) {
						response = jsonObj.getString("Type");
						response = response.substring(response.indexOf("-") + 1);

						showCustomDialog(WarrantyClaimActivity.this, getString(R.string.ALERT), response,
								getString(R.string.OK), "", "");
					}

				} else {
					showCustomDialog(WarrantyClaimActivity.this, getString(R.string.ALERT),
							"Not Getting Response.",
							getString(R.string.OK), "", "");
				}
			} catch (Exception e) {
				showCustomDialog(WarrantyClaimActivity.this, getString(R.string.ALERT), "Error Occurred!",
						getString(R.string.OK), "", "");
			}
		}
	}

	/***************** AsyncTask code for uploading photos to server********/
	private int imgCount = 0;

	/**
	 * Sends one multipart POST per photo path. Each request carries the compressed image and the
	 * claim JSON, and only the last reply's body is returned for onPostExecute to judge.
	 */
	private class UploadClaimPhotos extends
			AsyncTask<Void, Integer, String> {
		String claimID;
		ArrayList<String> listImages;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showloader(getString(R.string.LOADER_MSG_PLEASE_WAIT));


		}

		UploadClaimPhotos(final String claimId, ArrayList<String> listImages) {
			this.claimID = claimId;
			this.listImages = listImages;

		}

		@Override
		protected String doInBackground(Void... params) {
			return uploadFile();
		}

		private String uploadFile() {
			String responseString = "", responseStr = "";

			try {

				for (int i = 0; i < listImages.size(); i++) {
					try {
						// The counter lives in the activity and is reset before each upload run,
						// so the three photos of a claim get FileNo 1, 2 and 3.
						imgCount++;
						JSONObject jsonObj = new JSONObject();
						jsonObj.put("Claim_Id", claimID);
						jsonObj.put("FileName", "");
						jsonObj.put("FileNo", imgCount);
						jsonObj.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
						jsonObj.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
						jsonObj.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));

						LogUtils.errorLog("warrantyClaimPhotoReq", jsonObj.toString());

						HttpClient httpclient = new DefaultHttpClient();
						HttpPost httppost = new HttpPost(ServiceURLs.getRequestedURL(WarrantyClaimActivity.this, ServiceMethods.WS_SAVE_CLAIM_PHOTOS));
						LogUtils.infoLog("url",ServiceURLs.getRequestedURL(WarrantyClaimActivity.this, ServiceMethods.WS_SAVE_CLAIM_PHOTOS));
						AndroidMultiPartEntity mpEntity = new AndroidMultiPartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,new AndroidMultiPartEntity.ProgressListener() {

							@Override
							public void transferred(long num) {
								// Converts bytes written into a percentage; for example 512 of
								// 2048 bytes gives 25.
								publishProgress((int) ((num / (float) totalSize) * 100));
							}
						});

						String imagepath = listImages.get(i);

						try {
							File file = new File(imagepath);
							// If the file is missing, the request is still sent with only the JSON
							// part.
							if (file.exists()) {

								// RGB_565 uses 2 bytes per pixel, and a sample size of 2 halves
								// each side. A 4000x3000 photo therefore decodes to 2000x1500,
								// about 6 MB instead of 48 MB.
								BitmapFactory.Options op = new BitmapFactory.Options();
								op.inPreferredConfig = Bitmap.Config.RGB_565;
								op.inSampleSize = 2;

								InputStream in = new FileInputStream(imagepath);
								Bitmap bitmap;
								try {
									bitmap = BitmapFactory.decodeStream(in, null, op);
								} finally {
									in.close();
								}

								ByteArrayOutputStream baos = new ByteArrayOutputStream();
								// Re-encodes the image as JPEG at quality 50 before it is
								// uploaded.
								bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);

								byte[] imageBytes = baos.toByteArray();

								ByteArrayBody filebody = new ByteArrayBody(imageBytes, "test.jpg");
								// The part name follows the list position, so the second photo is
								// sent as "filecontents2".
								mpEntity.addPart("filecontents"+(i+1), filebody);
							}
							mpEntity.addPart("WarrantyClaim", new StringBody(jsonObj.toString()));

							// The content length is read before the request runs, so the progress
							// callback has a total to divide by.
							totalSize = mpEntity.getContentLength();
							httppost.setEntity(mpEntity);
							BasicHttpResponse response = (BasicHttpResponse) httpclient.execute(httppost);
							response.getStatusLine().getStatusCode();
							// BasicResponseHandler returns the body for status codes below 300 and
							// throws for higher ones, which sends control to the catch below.
							responseStr = new BasicResponseHandler().handleResponse(response);

						} catch (Exception e) {
							e.printStackTrace();
							// A failed request leaves an empty reply. If it is the last one, the
							// JSON parse in onPostExecute throws and an error dialog is shown.
							responseStr = "";
						}

					} catch (Exception e) {
						e.printStackTrace();
						return responseString;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returns the reply to the last request only. The success of earlier photos is not
			// checked here.
			return responseStr;
		}

		@Override
		protected void onPostExecute(String result) {
			LogUtils.errorLog("WarrantyPics Pics ", "Response : " + result);
			super.onPostExecute(result);
			hideloader();

			try {

				// An empty result fails to parse and falls through to the error dialog.
				JSONObject jsonObj = new JSONObject(result);

				// On "$200" the success dialog uses the claim stored when the save reply arrived.
				if (jsonObj.getString("Type").startsWith("$200")) {
					showSuccessDialog(arrWarrantyClaimDO.get(0).ClaimNo,arrWarrantyClaimDO.get(0).ClaimId);


				} else {
					String msg = jsonObj.getString("Type");
					// Shows the text after the first hyphen of Type, the same way GetPDF does.
					msg = msg.substring(msg.indexOf("-") + 1);
					showCustomDialog(WarrantyClaimActivity.this,getResources().getString(R.string.text_Alert), msg, getResources().getString(R.string.text_Ok), "", "");

				}


			} catch (Exception e) {
				e.printStackTrace();
				showCustomDialog(WarrantyClaimActivity.this, getString(R.string.ALERT), "Error Occurred!",
						getString(R.string.OK), "", "");
			}

		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}
	}


}
