/*
 * Runs a multi-step form for filing a warranty claim against a tractor job card, then saves it,
 * uploads its photos and offers the claim PDF by email, by download or both. initialize reads the
 * tractor and claim type from the launching Intent, looks up the warranty type id on a background
 * thread, and builds a pager of form pages whose tabs cannot be tapped. A successful save reply in
 * dataRetreived starts UploadClaimPhotos. Its success opens the success dialog, where Print runs
 * GetPDF, which stores download_file_url and opens the print-option dialog. The chosen options
 * then send an email through CommonBL, start DownloadFile, or both, with printEmail and isFromBoth
 * carrying the choice into the later reply callbacks.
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
import android.view.ViewGroup;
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
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.fragments.WarrantyBriefNoteFMFragment;
import com.velmera.swaraj.cdms.fragments.WarrantyClaimsFMAddPhotos;
import com.velmera.swaraj.cdms.fragments.WarrantyComplaintDetailsFMFragment;
import com.velmera.swaraj.cdms.fragments.WarrantyLabourFMFragment;
import com.velmera.swaraj.cdms.fragments.WarrantyLabourFragment;
import com.velmera.swaraj.cdms.fragments.WarrantyPartsFMFragment;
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

public class FMWarrantyClaimActivity extends BaseActivity implements DataListener,OnButtonNoClickListner,OnButtonYesClickListner
{

	private LinearLayout llWarrantyClaim;
	private TextView tvHeadText;
	public CustomViewPager vpWarrantyClaim;
	private TabLayout tbWarrantyClaim;
	private TabsPagerAdapter adapter;
	/**
	 * File paths of the claim photos. After a successful save, dataRetreived uploads each of them,
	 * and an empty or null list skips straight to the success dialog.
	 */
	public ArrayList<String> listImages;
	/**
	 * Set from the "Tractor" extra. Without it, it stays null and the job card header text is left
	 * unset.
	 */
	public TractorDo tractorDo;
	private CommonBL commonBL;

	/**
	 * Records from the save reply. UploadClaimPhotos later reads the first element for the claim
	 * number and id it shows on success, so this must hold at least one record by then.
	 */
	private ArrayList<WarrantyClaimDO> arrWarrantyClaimDO;
	public int intentType=0;//1 for Regular Claim , 2 for PDI Claim , 3 for Goodwill Claim;
	/**
	 * Id looked up in tbl_warrantytypes by a code chosen from intentType. It is written on a
	 * background thread, so it reads 0 until that lookup returns, and it stays 0 for an intentType
	 * outside 1 to 3.
	 */
	public int warrantyType=0;

	/**
	 * Two print choices built by loadPrintOptions. The submit handler in showPrintDialog treats
	 * index 0 as email and index 1 as PDF download, so the order matters.
	 */
	public ArrayList<DistrictsDO> arrPrintOpts=new ArrayList<DistrictsDO>();
	/**
	 * Last path segment of download_file_url. It is set before DownloadFile starts, and
	 * DownloadFile.onPostExecute rebuilds the saved file's path from it.
	 */
	private String filename;
	/**
	 * Filled by GetPDF from the Text field of a $200 reply; it is empty until then.
	 */
	private String download_file_url="";
	/**
	 * When true, a successful email reply goes on to the download or the sent confirmation. Both
	 * email choices in showPrintDialog set it to true.
	 */
	private boolean printEmail=true;
	/**
	 * True only when both print options were chosen, so a successful claim email is followed by a
	 * download marked "y".
	 */
	private boolean isFromBoth=false;
	/**
	 * Running photo number sent as FileNo. It is reset to 0 before each upload run and incremented
	 * once per path, so the first photo is sent as 1.
	 */
	private int imgCount=0;

	/**
	 * Builds the screen. It swaps the base header for the arrow header, hides the floating menu,
	 * and adds the inflated warranty layout into llBaseMiddle as its last step.
	 */
	@Override
	public void initialize() {
		llBaseHeader.setVisibility(View.GONE);
		llBaseArrowHeader.setVisibility(View.VISIBLE);
		llFloatingMenu.setVisibility(View.GONE);
		ivArrowSearch.setVisibility(View.VISIBLE);
		listImages=new ArrayList<String>();
		llWarrantyClaim= (LinearLayout) inflater.inflate(R.layout.warranty_claim, null);
		vpWarrantyClaim= (CustomViewPager) llWarrantyClaim.findViewById(R.id.vpWarrantyClaim);
		// Paging is switched off, so swiping cannot move between pages; only code such as
		// onBackPressed changes the page.
		vpWarrantyClaim.setPagingEnabled(false);
		tvHeadText= (TextView) llWarrantyClaim.findViewById(R.id.tvHeadText);
		commonBL=new CommonBL(this, this);
		tbWarrantyClaim= (TabLayout) llWarrantyClaim.findViewById(R.id.tabs);
		tbWarrantyClaim.setBackgroundColor(getResources().getColor(R.color.white));
		tbWarrantyClaim.setupWithViewPager(vpWarrantyClaim);
		if(getIntent().hasExtra("Tractor"))
		{
			tractorDo= (TractorDo) getIntent().getSerializableExtra("Tractor");

		}

		if(getIntent().hasExtra("IntentType"))
		{
			intentType=getIntent().getIntExtra("IntentType", 0);

		}

		// Each claim type sets its title and looks up its warranty type code on a new thread,
		// keeping the database read off the UI thread. Any other intentType leaves the title and
		// warrantyType unchanged.
		switch (intentType)
		{
			case 1:
				tvBaseArrowTitle.setText(getResources().getString(R.string.text_regular_claim));
				new Thread(new Runnable() {
					@Override
					public void run() {
						SalesManagerDA salesManagerDA=new SalesManagerDA();
						warrantyType=salesManagerDA.getIdWithCode("R", "tbl_warrantytypes");
					}
				}).start();

				break;
			case 2:
				tvBaseArrowTitle.setText(getResources().getString(R.string.text_pdi_claim));
				new Thread(new Runnable() {
					@Override
					public void run() {
						SalesManagerDA salesManagerDA=new SalesManagerDA();
						warrantyType=salesManagerDA.getIdWithCode("P", "tbl_warrantytypes");
					}
				}).start();

				break;
			case 3:

				tvBaseArrowTitle.setText(getResources().getString(R.string.text_goodwill_claim));
				new Thread(new Runnable() {
					@Override
					public void run() {
						SalesManagerDA salesManagerDA=new SalesManagerDA();
						warrantyType=salesManagerDA.getIdWithCode("NG", "tbl_warrantytypes");
					}
				}).start();
				break;
		}


		if(tractorDo!=null)
		{
			tvHeadText.setText(getResources().getString(R.string.text_jobcardno)+":"+tractorDo.JobCardNumber);
		}

		// The pager must be set up before the tab loops below, because setupWithViewPager builds
		// the tabs from the adapter's pages and titles, and the loops walk those tabs.
		setupViewPager(vpWarrantyClaim);
		// Block tab clicks so pages can only be changed from code
		LinearLayout tabStrip = ((LinearLayout)tbWarrantyClaim.getChildAt(0));
		for(int i = 0; i < tabStrip.getChildCount(); i++) {
			tabStrip.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning true consumes every touch, so a tab never receives the tap that
					// would select it.
					return true;
				}
			});
		}

		// Replaces each tab's view with the custom_tabview layout showing the same title. This
		// relies on the tab count matching the adapter's page count.
		for (int i=0;i<tbWarrantyClaim.getTabCount();i++)
		{
			tbWarrantyClaim.getTabAt(i).setCustomView(adapter.getTabView(i));

		}

		loadPrintOptions();
		llBaseMiddle.addView(llWarrantyClaim, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


	}

	/**
	 * Registers the pages in this order: complaint details, brief note, labour, parts and photos.
	 * Labour is left out for intentType 2, the PDI claim, so a PDI claim has four pages and any
	 * other claim has five.
	 */
	public void setupViewPager(ViewPager viewPager)
	{
		adapter = new TabsPagerAdapter(getSupportFragmentManager());
		adapter.addFragment(new WarrantyComplaintDetailsFMFragment(), getResources().getString(R.string.text_complaint_details));
		adapter.addFragment(new WarrantyBriefNoteFMFragment(), getResources().getString(R.string.text_brief_note));

		if(intentType!=2)
		{
			adapter.addFragment(new WarrantyLabourFMFragment(), getResources().getString(R.string.text_labour));
		}
		adapter.addFragment(new WarrantyPartsFMFragment(), getResources().getString(R.string.text_parts));
		adapter.addFragment(new WarrantyClaimsFMAddPhotos(), getResources().getString(R.string.text_photos));


		viewPager.setAdapter(adapter);

		// The offscreen limit equals the page count, so every page's fragment is kept alive and
		// entries made on one page survive moving to another.
		if(intentType!=2)
		{
			viewPager.setOffscreenPageLimit(5);
		}
		else {
			viewPager.setOffscreenPageLimit(4);
		}

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{

			}
			@Override
			public void onPageSelected(int position) {

				// instantiateItem returns the instance the pager actually holds, so this is the
				// page's live fragment.
				Fragment fragment=(Fragment) adapter.instantiateItem(vpWarrantyClaim, position);
				if(fragment instanceof WarrantyLabourFragment)
				{
					((WarrantyLabourFragment) fragment).refreshView();
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Holds the page fragments and their titles in two parallel lists filled by addFragment.
	 * getItem, getPageTitle and getTabView all index into these lists by position, so the two
	 * lists must always grow together.
	 */
	public class TabsPagerAdapter extends FragmentPagerAdapter
	{
		private final List<Fragment> mFragmentList = new ArrayList<>();
		private final List<String> mFragmentTitleList = new ArrayList<>();

		public TabsPagerAdapter(FragmentManager manager) {
			super(manager);
		}

		@Override
		public Fragment getItem(int position)
		{
			return mFragmentList.get(position);
		}

		public void addFragment(Fragment fragment, String title)
		{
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
		 * Inflates a new custom_tabview on each call and sets the title text at size 11.
		 */
		public View getTabView(int position)
		{
			View v = LayoutInflater.from(FMWarrantyClaimActivity.this).inflate(R.layout.custom_tabview, null);
			TextView tvTab= (TextView) v.findViewById(R.id.tab);
			tvTab.setTextSize(11);
			tvTab.setText(mFragmentTitleList.get(position));


			return v;
		}
	}

	/**
	 * Handles the UCrop crop result only. The cropped image's Uri is passed to the photos page
	 * when that page is currently shown; otherwise it is dropped. Any exception is printed and
	 * swallowed.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP)
		{
			try
			{
				if(data!=null)
				{
					final Uri resultUri = UCrop.getOutput(data);
					Fragment fragment=(Fragment) adapter.instantiateItem(vpWarrantyClaim, vpWarrantyClaim.getCurrentItem());
					if (fragment instanceof WarrantyClaimsFMAddPhotos)
					{
						((WarrantyClaimsFMAddPhotos) fragment).showImage(resultUri);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();

			}
		}
	}

	@Override
	public void OnButtonNoClick(String from)
	{

	}
	/**
	 * Only the "NoPrint" tag does anything here: it finishes this screen and opens
	 * WarrantyOptionsActivity with IS_MACHINERY true and the clear-top flag. Other tags, such as
	 * "ManagerNewLeadExit" from onBackPressed, reach no branch in this method.
	 */
	@Override
	public void OnButtonYesClick(String from)
	{
		if(from.equalsIgnoreCase("NoPrint")) {
			Intent intent = new Intent(FMWarrantyClaimActivity.this, WarrantyOptionsActivity.class);
			intent.putExtra(Extras.IS_MACHINERY.name(), true);
			finish();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	/**
	 * Dispatches on the service method of each reply. Replies for any method not listed pass
	 * through the switch without effect.
	 */
	@Override
	public void dataRetreived(Response response)
	{

		switch (response.method)
		{
			// The claim id comes from the first saved record. When the reply holds no records,
			// claimId stays 0.
			case WS_SAVE_FM_WARRANTY_CLAIM:
				hideloader();
				if(!response.isError)
				{
					int claimId=0;
					arrWarrantyClaimDO = (ArrayList<WarrantyClaimDO>) response.data;

					if(arrWarrantyClaimDO!=null && arrWarrantyClaimDO.size()>0)
					{
						claimId=arrWarrantyClaimDO.get(0).ClaimId;
					}

					// Reset so FileNo counts from 1 again for this upload run.
					imgCount=0;
					if(listImages!=null && listImages.size()>0)
					{
						// From Honeycomb on, tasks started with execute run one at a time. The
						// thread pool executor lets this upload run alongside other AsyncTasks.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						{
							new UploadClaimPhotos(""+claimId,listImages).executeOnExecutor(UploadClaimPhotos.THREAD_POOL_EXECUTOR, (Void[])null);
						}
						else
						{
							new UploadClaimPhotos(""+claimId,listImages).execute((Void[])null);
						}
					}
					else
					{
						// Without photos the success dialog opens at once. If the reply had no
						// records, nothing more is shown.
						hideloader();
						if(arrWarrantyClaimDO!=null && arrWarrantyClaimDO.size()>0)
						{
							showSuccessDialog(arrWarrantyClaimDO.get(0).ClaimNo,arrWarrantyClaimDO.get(0).ClaimId);
						}
					}

				}
				break;

			// Reply to the claim PDF email. On success with both options chosen, the PDF is
			// downloaded next and its message mentions the mail; with email alone, a dialog
			// confirms the send. On error, response.data is shown as the alert text.
			case  WS_SEND_WARRANTY_CLAIM_EMAIL:
				if(!response.isError)
				{
					if(printEmail)
					{
						// The file name is the last segment after "/", so a URL ending in
						// "files/claim12.pdf" gives "claim12.pdf". A URL with no "/" gives the
						// whole string.
						String string = download_file_url;
						String[] parts = string.split("/");
						filename = parts[parts.length-1];

						if (NetworkUtility.isNetworkConnectionAvailable(this))
						{
							if(isFromBoth)
							{
								new DownloadFile().execute(download_file_url,filename.trim(),"y");
							}
							else
							{
								showCustomSuccessDialog(this,
										getResources().getString(R.string.text_Alert),
										"PDF sent to Dealer.",
										getResources().getString(R.string.text_Ok),
										"","invoivepdf",null);
							}
						}
						else
						{
							showNoInternetDialog();
						}
					}
				}
				else
				{
					String message=(String)response.data;
					showCustomDialog(this, getString(R.string.ALERT), message, getString(R.string.OK), "","");

				}
				// The loader is hidden on both success and error.
				hideloader();
				break;


			// Reply to the tax invoice email. When printEmail is true the PDF is downloaded marked
			// "n"; otherwise a dialog only confirms the send.
			case  WS_SEND_WARRANTY_TAX_INVOICE_EMAIL:
				if(!response.isError)
				{
					if(printEmail)
					{
						String string = download_file_url;
						String[] parts = string.split("/");
						filename = parts[parts.length-1];

						if (NetworkUtility.isNetworkConnectionAvailable(this))
						{
							new DownloadFile().execute(download_file_url,filename.trim(),"n");
						}
						else
						{
							showNoInternetDialog();
						}
					}
					else
					{
						showCustomSuccessDialog(this,
								getResources().getString(R.string.text_Alert),
								"PDF sent to Dealer.",
								getResources().getString(R.string.text_Ok),
								"","invoivepdf",null);
					}
				}
				else
				{
					String message=(String)response.data;
					showCustomDialog(this, getString(R.string.ALERT), message, getString(R.string.OK), "","");

				}
				hideloader();
				break;
		}
	}

	/**
	 * Shows the saved claim number in a dialog that back and outside touches cannot dismiss. Close
	 * returns to WarrantyOptionsActivity. Print fetches the claim PDF through GetPDF with claimId,
	 * but only when a network connection is available.
	 */
	public void showSuccessDialog(String claimno, final int claimId)
	{
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.popup_success);

		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
		wmlp.copyFrom(dialog.getWindow().getAttributes());
		wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		dialog.getWindow().setAttributes(wmlp);

		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
		TextView tvPrint = (TextView) dialog.findViewById(R.id.tvPrint);
		tvPrint.setText(getResources().getString(R.string.text_print));
		tvTitle.setText("");
		tvDesc.setText("Your claim number : "+claimno+"\nhas been requested..");
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				Intent intent = new Intent(FMWarrantyClaimActivity.this, WarrantyOptionsActivity.class);
				intent.putExtra(Extras.IS_MACHINERY.name(), true);
				finish();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		tvPrint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				if (NetworkUtility.isNetworkConnectionAvailable(FMWarrantyClaimActivity.this))
				{
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					{
						new GetPDF(""+claimId).executeOnExecutor(GetPDF.THREAD_POOL_EXECUTOR, (Void[])null);
					}
					else
					{
						new GetPDF(""+claimId).execute((Void[])null);
					}
				}
				else
				{
					showNoInternetDialog();

				}
			}
		});
		dialog.show();
	}

	/**
	 * Clears and rebuilds the two print choices so repeated calls never duplicate them. Id and
	 * Code 1 is Send Email; Id and Code 2 is Save PDF.
	 */
	private void loadPrintOptions() {

		arrPrintOpts.clear();

		DistrictsDO districtsDO1 = new DistrictsDO();
		districtsDO1.Id=1;
		districtsDO1.Code="1";
		districtsDO1.Name="Send Email";
		arrPrintOpts.add(districtsDO1);

		DistrictsDO districtsDO2 = new DistrictsDO();
		districtsDO2.Id=2;
		districtsDO2.Code="2";
		districtsDO2.Name="Save PDF";
		arrPrintOpts.add(districtsDO2);
	}

	/**
	 * Lists the print options as toggles and acts on the selection when Submit is tapped. The
	 * close button finishes this activity without printing.
	 */
	public void showPrintDialog(final ArrayList<DistrictsDO> arrPrintsDO, final String claimNum)
	{

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.popup_itemsubmit);

		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
		wmlp.copyFrom(dialog.getWindow().getAttributes());
		wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		dialog.getWindow().setAttributes(wmlp);

		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
		ListView lvItems = (ListView) dialog.findViewById(R.id.lvItemsSearch);
		TextView tvTitle= (TextView) dialog.findViewById(R.id.tvTitle);
		TextView tvSubmit= (TextView) dialog.findViewById(R.id.tvSubmit);
		final DistrictsAdapter adapter = new DistrictsAdapter(this, arrPrintsDO);
		lvItems.setAdapter(adapter);
		tvTitle.setText(getResources().getString(R.string.text_selectprintoptions));
		tvSubmit.setVisibility(View.VISIBLE);

		llClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});

		// Each tap flips the item's isSelect flag and redraws the list, so an option can be picked
		// and then unpicked.
		lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(arrPrintsDO.get(position).isSelect)
				{
					arrPrintsDO.get(position).isSelect=false;
				}
				else
				{
					arrPrintsDO.get(position).isSelect=true;
				}
				adapter.notifyDataSetChanged();

			}
		});

		tvSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Only the first two entries are checked, so arrPrintsDO must hold at least two.
				// With both selected, the email is sent with isFromBoth set, so dataRetreived
				// follows it with the download.
				if(arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect)
				{
					printEmail=true;
					isFromBoth=true;
					// The loader is shown only when sendWarrantyClaimEmail returns true; the
					// dialog closes either way.
					if(commonBL.sendWarrantyClaimEmail(""+claimNum,0,preferences.getIntFromPreference(Preferences.DEALER_ID, 0),preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),preferences.getIntFromPreference(Preferences.USER_ID, 0)))
					{
						showloader(getString(R.string.SENDING_WARRANTY_CLAIM_PDF));
					}
					dialog.dismiss();
				}
				else if(arrPrintsDO.get(0).isSelect)
				{
					printEmail=true;
					isFromBoth=false;
					if(commonBL.sendWarrantyClaimEmail(""+claimNum,0,preferences.getIntFromPreference(Preferences.DEALER_ID, 0),preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),preferences.getIntFromPreference(Preferences.USER_ID, 0)))
					{
						showloader(getString(R.string.SENDING_WARRANTY_CLAIM_PDF));
					}
					dialog.dismiss();
				}
				else if(arrPrintsDO.get(1).isSelect)
				{
					// Download only: the name is taken from the URL that GetPDF stored, and the
					// task is marked "n" so it shows the plain saved message.
					isFromBoth=false;
					String string = download_file_url;
					String[] parts = string.split("/");
					filename = parts[parts.length-1];
					if (NetworkUtility.isNetworkConnectionAvailable(FMWarrantyClaimActivity.this))
					{
						new DownloadFile().execute(download_file_url,filename.trim(),"n");
					}
					else
					{
						showNoInternetDialog();
					}
					dialog.dismiss();
				}
				else
				{
					// With nothing selected, the print dialog stays open behind this alert.
					isFromBoth=false;
					showCustomDialog(FMWarrantyClaimActivity.this,
							getResources().getString(R.string.text_Alert),
							"Please select atleast one Option",
							getResources().getString(R.string.text_Ok),
							"",
							"");
				}
			}
		});

		dialog.show();

	}


	//Download File
	private class DownloadFile extends AsyncTask<String, Void, Void>
	{
		/**
		 * This task's own flag, separate from the activity field of the same name. "y" adds the
		 * mail-sent line to the success message and "n" gives the plain message. "b" is set when
		 * the third argument is missing or empty. The flag is reset to "n" after each run.
		 */
		String isFromBoth="n";

		/**
		 * Shows the loader on the UI thread before the background download begins.
		 */
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			showloader(getString(R.string.MSG_DOWNLOADING_PDF));
		}

		/**
		 * Takes the URL, the file name and an optional marker. It creates the Swaraj/PDFs folder
		 * under the FileUtils directory, creates the file, and then has downloadFile write the
		 * URL's content into it. A failed createNewFile is only printed, and the download still
		 * goes ahead.
		 */
		@Override
		protected Void doInBackground(String... strings)
		{
			String fileUrl = strings[0];
			String fileName = strings[1];

			if(strings.length==3 && !strings[2].equalsIgnoreCase(""))
			{
				isFromBoth=strings[2];
			}
			else
			{
				isFromBoth="b";
			}

			String extStorageDirectory = FileUtils.getFileDirectoryPath(FMWarrantyClaimActivity.this);
			File folder = new File(extStorageDirectory, "Swaraj/PDFs");
			folder.mkdirs();

			File pdfFile = new File(folder, fileName);

			try
			{
				pdfFile.createNewFile();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			downloadFile(fileUrl, pdfFile);
			return null;
		}

		/**
		 * Success is judged by the saved file's size. A length above 0 shows the saved message
		 * with the file's Uri; a missing or empty file shows "Error Occurred!". The path is
		 * rebuilt from the activity's filename field, so it must match the name passed to execute.
		 */
		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			hideloader();

			Uri file=null;

			String uris = FileUtils.getFileDirectoryPath(FMWarrantyClaimActivity.this) + "/Swaraj/PDFs/"+filename.trim();
			file=Uri.fromFile(new File(uris));
			if(new File(uris).length()>0)
			{
				if(isFromBoth.equalsIgnoreCase("y"))
				{
					showCustomSuccessDialog(FMWarrantyClaimActivity.this,
							getResources().getString(R.string.text_Alert),
							"PDF saved in Download/Swaraj/PDFs folder.\n Mail sent to dealer.",
							getResources().getString(R.string.text_Ok),
							"","invoivepdf",file);
				}
				else
				{
					showCustomSuccessDialog(FMWarrantyClaimActivity.this,
							getResources().getString(R.string.text_Alert),
							"PDF saved in Download/Swaraj/PDFs folder",
							getResources().getString(R.string.text_Ok),
							"","invoivepdf",file);
				}
			}
			else
			{
				showCustomDialog(FMWarrantyClaimActivity.this, getString(R.string.ALERT), "Error Occurred!", getString(R.string.OK), "","");
			}

			isFromBoth="n";
		}
	}

	/**
	 * Asks the server off the UI thread for the location of the claim PDF, then acts on the reply
	 * type.
	 */
	class GetPDF extends AsyncTask<Void, Void, Void>
	{
		private String response;
		private String claimNum;
		protected GetPDF(String claimNum)
		{
			this.claimNum=claimNum;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			showloader(getString(R.string.GETTING_WARRANTY_CLAIM_PDF));

		}

		/**
		 * Builds the request from the claim id and the stored dealer, company, user and branch
		 * ids, each defaulting to 0, and posts it. Exceptions are swallowed here, and
		 * onPostExecute works with whatever response holds.
		 */
		@Override
		protected Void doInBackground(Void... params)
		{
			JSONObject requestJson=new JSONObject();
			try
			{
				requestJson.put("ClaimId",claimNum);
				requestJson.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
				requestJson.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
				requestJson.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));
				requestJson.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));


				response = requestJson.toString().replace("\"", "");
				response = requestJson.toString().replace("\\", "");
				LogUtils.errorLog("Request", response);
				response = HttpRequst.getInsatnce().getJsonRegisterResponse( ServiceURLs.getRequestedURL(FMWarrantyClaimActivity.this, ServiceMethods.WS_GET_WARRANTY_CLAIM_PDF), response);
				LogUtils.errorLog("Response", response);
			}
			catch (Exception e)
			{
			}

			return null;
		}
		/**
		 * The reply is JSON with Type and Text fields. "$200" stores Text as download_file_url and
		 * opens the print dialog when options exist. For "$100" and "$300", the part of Type after
		 * the first "-" is shown, so "$100-No PDF" shows "No PDF". A null or "0" reply gives "Not
		 * Getting Response.", and unparsable JSON gives "Error Occurred!".
		 */
		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			hideloader();
			try
			{
				if(response!=null && !response.equals("0"))
				{
					LogUtils.errorLog("Response",response);
					JSONObject j=null;
					j = new JSONObject(response);

					if(j.getString("Type").startsWith("$200"))
					{
						download_file_url=j.getString("Text");

						if(arrPrintOpts.size()> 0)
						{
							showPrintDialog(arrPrintOpts,claimNum);
						}
					}
					else if(j.getString("Type").startsWith("$100"))
					{
						response = j.getString("Type");
						response = response.substring(response.indexOf("-")+1);
						showCustomDialog(FMWarrantyClaimActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "","");
					}
					else if(j.getString("Type").startsWith("$300"))
					{
						response = j.getString("Type");
						response = response.substring(response.indexOf("-")+1);
						showCustomDialog(FMWarrantyClaimActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "","");
					}
				}
				else
				{
					showCustomDialog(FMWarrantyClaimActivity.this, getString(R.string.ALERT), "Not Getting Response.", getString(R.string.OK), "","");
				}
			}
			catch (Exception e)
			{
				showCustomDialog(FMWarrantyClaimActivity.this, getString(R.string.ALERT), "Error Occurred!", getString(R.string.OK), "","");
			}
		}
	}
	/**
	 * Uploads each photo path as its own multipart POST tagged with the claim id, off the UI
	 * thread, then acts on the last reply.
	 */
	private class UploadClaimPhotos extends AsyncTask<Void, Integer, String>
	{

		String claimID;
		ArrayList<String> listImages;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			showloader(getString(R.string.LOADER_MSG_PLEASE_WAIT));

		}
		UploadClaimPhotos(String claimID,ArrayList<String> listImages)
		{
			this.claimID=claimID;
			this.listImages=listImages;
		}
		@Override
		protected String doInBackground(Void... params)
		{
			return uploadFile();
		}

		/**
		 * Sends one request per path, in order. The returned string is the reply to the last
		 * request only: earlier replies are overwritten, and a failing last request yields "". A
		 * path whose file does not exist still sends the JSON part with no image.
		 */
		@SuppressWarnings("deprecation")
		private String uploadFile()
		{
			String responseString = "";

			try
			{

				for(int i=0;i<listImages.size();i++)
				{
					imgCount++;
					JSONObject jobj = new JSONObject();
					jobj.put("Claim_Id", claimID);
					jobj.put("FileName", "");
					jobj.put("FileNo", imgCount);
					jobj.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
					jobj.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
					jobj.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));
					LogUtils.errorLog("warrantyClaimPhotoReq", jobj.toString());

					HttpClient httpclient = new DefaultHttpClient();
					HttpPost httppost = new HttpPost(ServiceURLs.getRequestedURL( FMWarrantyClaimActivity.this, ServiceMethods.WS_SAVE_FM_CLAIM_PHOTOS));

					LogUtils.infoLog("url", ServiceURLs.getRequestedURL(FMWarrantyClaimActivity.this, ServiceMethods.WS_SAVE_FM_CLAIM_PHOTOS));

					AndroidMultiPartEntity entity = new AndroidMultiPartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,
							new AndroidMultiPartEntity.ProgressListener() {

								@Override
								public void transferred(long num)
								{
									// Progress is the percentage of bytes sent over totalSize;
									// 50,000 of 200,000 bytes gives 25. onProgressUpdate does
									// nothing with it.
									publishProgress((int) ((num / (float) totalSize) * 100));
								}
							});

					try
					{
						String picturePath = listImages.get(i);

						File fileImg = new File(picturePath);
						if (fileImg.exists())
						{


							// Decodes at half width and height, a quarter of the pixels, in
							// RGB_565 at two bytes per pixel, then re-encodes as JPEG at quality
							// 50 to shrink the upload.
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inPreferredConfig = Bitmap.Config.RGB_565;
							options.inSampleSize = 2;
							FileInputStream fis = new FileInputStream(picturePath);
							Bitmap bitmap;
							try
							{
								bitmap = BitmapFactory.decodeStream(fis, null,options);
							}
							finally
							{
								// The stream is closed in finally, even when decoding throws.
								fis.close();
							}

							ByteArrayOutputStream stream = new ByteArrayOutputStream();
							bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
							byte[] byte_arr = stream.toByteArray();

							// The part name carries the 1-based index, so the second photo is sent
							// as filecontents2; every file is named test.jpg.
							entity.addPart("filecontents" + (i + 1), new ByteArrayBody(byte_arr, "test.jpg"));
						}

						entity.addPart("WarrantyClaim", new StringBody(jobj.toString()));
						// The content length is read after all parts are added, so progress is
						// measured against the full request size.
						totalSize = entity.getContentLength();
						httppost.setEntity(entity);

						// Making server call
						BasicHttpResponse httpResponse = (BasicHttpResponse) httpclient.execute(httppost);
						int statusCode = httpResponse.getStatusLine().getStatusCode();

						// BasicResponseHandler throws for a status of 300 or above, and the catch
						// below turns that into an empty reply.
						responseString = new BasicResponseHandler().handleResponse(httpResponse);

					}
					catch (Exception e)
					{

						e.printStackTrace();
						responseString = "";
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				responseString = "";
			}

			return responseString;
		}

		@Override
		protected void onProgressUpdate(Integer... progress)
		{

		}

		/**
		 * Hides the loader first. A $200 reply opens the success dialog from the saved claim; any
		 * other Type shows its text after the first "-".
		 */
		@Override
		protected void onPostExecute(String result)
		{

			LogUtils.errorLog("WarrantyPics Pics ", "Response : " + result);
			super.onPostExecute(result);
			hideloader();
			try
			{
				// An empty or non-JSON result throws here and is caught. The loader is then hidden
				// and an error dialog is shown.
				JSONObject j=new JSONObject(result);

				if(j.getString("Type").startsWith("$200"))
				{
					showSuccessDialog(arrWarrantyClaimDO.get(0).ClaimNo,arrWarrantyClaimDO.get(0).ClaimId);
				}
				else
				{
					String msg = j.getString("Type");
					showCustomDialog(
							FMWarrantyClaimActivity.this, getResources().getString(
									R.string.text_Alert), msg
									.substring(msg.indexOf("-") + 1), getResources()
									.getString(R.string.text_Ok), "", "");
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
				showCustomDialog(FMWarrantyClaimActivity.this, getString(R.string.ALERT), "Error Occurred!", getString(R.string.OK), "","");
			}
		}

	}

	/**
	 * Back steps to the previous page instead of leaving. On the first page, or when there is no
	 * pager, it asks the user to confirm leaving without saving.
	 */
	@Override
	public void onBackPressed()
	{
		if(vpWarrantyClaim!=null)
		{
			if(vpWarrantyClaim.getCurrentItem()!=0)
			{
				int pos = vpWarrantyClaim.getCurrentItem();
				vpWarrantyClaim.setCurrentItem(pos-1);
			}
			else
			{
				showCustomDialog(this, getResources().getString(R.string.text_Alert), getString(R.string.ALERT_MSG_EXIT_WITHOUT_SAVING), getResources().getString(R.string.text_Yes), getResources().getString(R.string.text_No),"ManagerNewLeadExit");
			}
		}
		else
		{
			showCustomDialog(this, getResources().getString(R.string.text_Alert), getString(R.string.ALERT_MSG_EXIT_WITHOUT_SAVING), getResources().getString(R.string.text_Yes), getResources().getString(R.string.text_No),"ManagerNewLeadExit");
		}
	}

	/**
	 * Shows a message dialog that cannot be cancelled; an empty ok or no label hides that button.
	 * OK opens WarrantyOptionsActivity with the clear-top flag and finishes this screen, while
	 * cancel only finishes it.
	 */
	private void showCustomSuccessDialog(Context act, String title, String msg, String ok,String no,final String from,final Uri file)
	{
		final Dialog dialog = new Dialog(act);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog);

		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
		wmlp.copyFrom(dialog.getWindow().getAttributes());
		wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		dialog.getWindow().setAttributes(wmlp);


		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);

		tvTitle.setText(title);
		tvDesc.setText(msg);

		final TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
		final TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);

		if(!ok.equalsIgnoreCase(""))
		{
			tvOk.setVisibility(View.VISIBLE);
			tvOk.setText(ok);
		}
		else
		{
			tvOk.setVisibility(View.GONE);
		}
		if(!no.equalsIgnoreCase(""))
		{
			tvCancel.setVisibility(View.VISIBLE);
			tvCancel.setText(no);
		}
		else
		{
			tvCancel.setVisibility(View.GONE);
		}

		tvOk.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				dialog.dismiss();

				Intent intent = new Intent(FMWarrantyClaimActivity.this, WarrantyOptionsActivity.class);
				intent.putExtra(Extras.IS_MACHINERY.name(), true);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});

		tvCancel.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();
	}

}
