/*
 * Runs a four-tab FM delivery form (general, win reason, checklist, photos) and exposes the lead
 * and delivery challan being edited as public fields. initialize reads the lead from the intent,
 * seeds the challan from it, builds the pager and blocks swiping and tab taps, so only code
 * changes pages. When the save-challan service replies through dataRetreived, the returned ids are
 * copied back and each photo path is either kept as a server URL or uploaded by
 * UploadDeliveryChallanImages. The screen then opens FMDeliveryDetailsActivity. Image records
 * gather in arrImagePaths and are stored through SalesmanDA once count equals the number of
 * photos.
 */
package com.velmera.swaraj.cdms.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.AndroidMultiPartEntity;
import com.velmera.swaraj.cdms.constants.CustomViewPager;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.fragments.FMDeliveryAddPhotosFragment;
import com.velmera.swaraj.cdms.fragments.FMDeliveryCheckListFragment;
import com.velmera.swaraj.cdms.fragments.FMDeliveryGeneralFragment;
import com.velmera.swaraj.cdms.fragments.FMDeliveryWinReasonFragment;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.DeliveryChallanDO;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.velmera.swaraj.cdms.webaccess.ServiceMethods;
import com.velmera.swaraj.cdms.webaccess.ServiceURLs;
import com.google.android.material.tabs.TabLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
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

public class FMDeliveryActivity extends BaseActivity implements DataListener, OnButtonYesClickListner, OnButtonNoClickListner {

	/**
	 * Built when the activity is constructed, so setupViewPager only appends fragments to it. The
	 * order in which they are added sets both the page order and the tab titles.
	 */
	private TabsPagerAdapter adapter = new TabsPagerAdapter(
			getSupportFragmentManager());

	private LinearLayout llDelivery;
	private ImageView ivAllotment, ivDelivery;
	private TabLayout tabLayout;
	private TextView tabText;
	private View viewsales_allot, viewallot_delivery;
	public LeadsDO leadsDO;
	public CustomViewPager viewPager;
	/**
	 * Seeded in initialize from the lead and updated with the server-assigned DeliveryId after a
	 * successful save, which later upload tasks read.
	 */
	public DeliveryChallanDO deliveryChallanDO = new DeliveryChallanDO();
	public CommonBL commonBL;
	public int npccId = 0;
	public String mFrom = "";
	/**
	 * Counts photo paths walked in dataRetreived. It reaches the full path count within that loop,
	 * and that equality triggers the local save of image records.
	 */
	private int count = 0;
	/**
	 * Gathers server image records: URLs already on the lead plus records parsed from each
	 * successful upload response.
	 */
	public ArrayList<DistrictsDO> arrImagePaths = new ArrayList<>();


	@Override
	public void initialize() {
		llFloatingMenu.setVisibility(View.GONE);
		llBaseHeader.setVisibility(View.GONE);
		llBaseArrowHeader.setVisibility(View.VISIBLE);
		tvBaseArrowTitle.setText("FM Delivery");

		llDelivery = (LinearLayout) inflater.inflate(
				R.layout.manager_salesterm_delivery, null);

		viewsales_allot = llDelivery.findViewById(R.id.viewsales_allot);
		viewallot_delivery = llDelivery.findViewById(R.id.viewallot_delivery);
		ivAllotment = (ImageView) llDelivery.findViewById(R.id.ivAllotment);
		ivDelivery = (ImageView) llDelivery.findViewById(R.id.ivDelivery);
		viewPager = (CustomViewPager) llDelivery.findViewById(R.id.pager);

		commonBL = new CommonBL(this, this);

		viewsales_allot.setBackgroundColor(getResources().getColor(
				R.color.lightblack));
		viewallot_delivery.setBackgroundColor(getResources().getColor(
				R.color.lightblack));
		ivAllotment.setImageResource(R.mipmap.ic_radio_button_on);
		ivDelivery.setImageResource(R.mipmap.ic_radio_button_on);

		// Without the "object" extra, leadsDO stays null, yet dataRetreived reads it on every save
		// reply.
		if(getIntent().hasExtra("object")){
			leadsDO = (LeadsDO) getIntent().getExtras().get("object");
			deliveryChallanDO.AllotmentId = getIntent().getExtras().getString("AllotmentId");
			deliveryChallanDO.SalesOrderId = leadsDO.saleOrderId +"";
			deliveryChallanDO.DeliveryId = leadsDO.deliveryChallanId;
			deliveryChallanDO.DeliveryCode = leadsDO.deliveryChallanCode;
			deliveryChallanDO.DeliveryChallanSyncId = leadsDO.deliveryChallanSyncId;
			deliveryChallanDO.DeliveryDate = leadsDO.deliveryChallanDate;
		}

		if(getIntent().hasExtra("from")){
			mFrom = getIntent().getExtras().getString("from");
		}

		// Must run before setupWithViewPager and the custom-view loop, which take their tab count
		// and titles from the filled adapter.
		setupViewPager(viewPager);
		tabLayout = (TabLayout) llDelivery.findViewById(R.id.tabs);
		tabLayout.setBackgroundColor(getResources().getColor(
				R.color.white));
		tabLayout.setupWithViewPager(viewPager);
		viewPager.setPagingEnabled(false);

		// Swallow touches on the tabs so pages can only be changed from code
		LinearLayout tabStrip = ((LinearLayout) tabLayout.getChildAt(0));
		for (int i = 0; i < tabStrip.getChildCount(); i++) {
			tabStrip.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		}
		// Replaces each tab's default view with the inflated custom_tabview so the titles show in
		// 11sp text.
		for (int i = 0; i < tabLayout.getTabCount(); i++) {
			TabLayout.Tab tab = tabLayout.getTabAt(i);
			tab.setCustomView(adapter.getTabView(i));
		}

		// The header back arrow asks the same exit question as the hardware back key on page 0,
		// tagged "AllotmentExit".
		llBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showCustomDialog(FMDeliveryActivity.this, getResources()
								.getString(R.string.text_Alert),
						getString(R.string.MSG_EXIT_DELIVERY),
						getResources().getString(R.string.text_Yes),
						getResources().getString(R.string.text_No),
						"AllotmentExit");
			}
		});


		hideloader();
		llBaseMiddle.addView(llDelivery);

	}

	public void setupViewPager(ViewPager viewPager) {
		adapter.addFragment(new FMDeliveryGeneralFragment(), getResources()
				.getString(R.string.text_general));
		adapter.addFragment(new FMDeliveryWinReasonFragment(), getResources()
				.getString(R.string.text_winreason));
		adapter.addFragment(new FMDeliveryCheckListFragment(), getResources()
				.getString(R.string.text_checklist));
		adapter.addFragment(new FMDeliveryAddPhotosFragment(), getResources()
				.getString(R.string.text_photos));
		viewPager.setAdapter(adapter);
		// A limit of 4 exceeds the three other pages, so all fragments stay alive and keep their
		// entries while the user moves between tabs.
		viewPager.setOffscreenPageLimit(4);

	}

	/**
	 * Handling the adapter on the Tabs...
	 * */
	public class TabsPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Parallel lists indexed by page position; addFragment appends to both so a title always
		 * matches its fragment.
		 */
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
		 * Inflates a fresh tab view on each call and shares the tabText field, which ends up
		 * pointing at the last tab built.
		 */
		public View getTabView(int position) {
			View v = LayoutInflater.from(FMDeliveryActivity.this).inflate(
					R.layout.custom_tabview, null);
			tabText = (TextView) v.findViewById(R.id.tab);
			tabText.setTextSize(11);
			tabText.setText(mFragmentTitleList.get(position));

			return v;
		}

	}


	@Override
	public void dataRetreived(Response response) {
		// Only a challan save reply is acted on. A WS_DELETE_FILE reply is only read into a local,
		// and anything else is ignored.
		switch (response.method) {
			case WS_SAVE_FM_DELIVERY_CHALLAN:
				if(!response.isError){
					hideloader();
					ArrayList<DeliveryChallanDO> resultSet = (ArrayList<DeliveryChallanDO>)response.data;
					// If the server returns several rows, each overwrites the same fields, so the
					// last row's id, date and code remain.
					if(resultSet !=null && resultSet.size() > 0){
						for(int i=0;i<resultSet.size();i++){
							DeliveryChallanDO challanDO = resultSet.get(i);
							leadsDO.deliveryChallanId = challanDO.DeliveryId;
							deliveryChallanDO.DeliveryId = challanDO.DeliveryId;
							leadsDO.deliveryChallanDate = challanDO.DeliveryDate;
							leadsDO.deliveryChallanCode = challanDO.DeliveryCode;
						}
					}
					if(leadsDO.arrImgPaths.size() > 0){
						for(int j=0;j<leadsDO.arrImgPaths.size();j++){
							count++;
							// A path containing "http" is already on the server and is kept as is.
							// Others are local files that must be uploaded against the new
							// DeliveryId.
							if(leadsDO.arrImgPaths.get(j).ImgPath.contains("http")){
								arrImagePaths.add(leadsDO.arrImgPaths.get(j));
								// Save trace for three paths where only the last is a URL: count
								// hits 3 on that URL and the list, holding just it, is stored.
								// Each upload finishing later finds count already at 3 and stores
								// the grown list again.
								if(count == leadsDO.arrImgPaths.size()){
									new SalesmanDA().updateDeliveryChallanImgPaths(arrImagePaths, npccId+"");
								}
							}else{
								// From Honeycomb on, the thread-pool executor lets uploads run
								// side by side instead of one after another.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
									new UploadDeliveryChallanImages(deliveryChallanDO.DeliveryId+"", leadsDO.arrImgPaths.get(j).ImgPath).executeOnExecutor(
											AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
								else
									new UploadDeliveryChallanImages(deliveryChallanDO.DeliveryId+"", leadsDO.arrImgPaths.get(j).ImgPath).execute(new Void[0]);
							}
						}
					}
					// Opens the details screen before uploads finish, and CLEAR_TOP drops screens
					// above any existing instance. The tasks keep running after finish.
					Intent intent = new Intent(this, FMDeliveryDetailsActivity.class);
					intent.putExtra("object",leadsDO);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}else{
					hideloader();
					String ErrorCode = (String) response.data;
					// Only a "Sale Return Date" error uses a listener popup tagged
					// DELIVERY_VALIDATION, whose OK sends the user back to the General tab. Other
					// errors show a plain alert.
					if(ErrorCode.contains("Sale Return Date")){
						showPopupWithListener(this, getString(R.string.ALERT),
								ErrorCode,
								getString(R.string.OK), "",
								"DELIVERY_VALIDATION",this,this);
					}else{
						showCustomDialog(this, getString(R.string.ALERT),
								ErrorCode,
								getString(R.string.OK), "", "");
					}
				}
				break;

			case WS_DELETE_FILE :
				boolean resultSet = response.isError;
				break;
			default:
				break;
			}
	}

	/**
	 * Uploads one local photo for a challan on a background thread and returns the raw server
	 * reply to onPostExecute as a string, or an empty string on any failure.
	 */
	private class UploadDeliveryChallanImages extends AsyncTask<Void, Integer, String>{

		String deliveryChallanId,imgPath;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		UploadDeliveryChallanImages(String deliveryChallanId, String imgPath){
			this.deliveryChallanId = deliveryChallanId;
			this.imgPath =imgPath;
		}

		@Override
		protected String doInBackground(Void... params) {
			return uploadFile();
		}

		@SuppressWarnings("deprecation")
		private String uploadFile() {
			String responseString = "";
			JSONObject jsonContacts = null;
			try {
				jsonContacts = new JSONObject();
				jsonContacts.put("DeliveryChallanId", deliveryChallanId);
				jsonContacts.put("FileName", "");
				jsonContacts.put("FileNo", 1);
				jsonContacts.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
				jsonContacts.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
				jsonContacts.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));

				LogUtils.errorLog("delivery Photo Req",jsonContacts.toString());
			} catch (Exception e) {
				e.printStackTrace();
				return responseString;
			}

			HttpClient httpclient = new DefaultHttpClient();
			try {
				HttpPost httppost = new HttpPost(ServiceURLs.getRequestedURL(FMDeliveryActivity.this, ServiceMethods.WS_SAVE_DELIVERY_CHALLAN_ATTACHMENT));

				LogUtils.infoLog("url",ServiceURLs.getRequestedURL(FMDeliveryActivity.this, ServiceMethods.WS_SAVE_DELIVERY_CHALLAN_ATTACHMENT));

				AndroidMultiPartEntity multipartContent = new AndroidMultiPartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE,
						new AndroidMultiPartEntity.ProgressListener() {

							@Override
							public void transferred(long num) {
								// Converts bytes sent into a percentage. For example, 50,000 of
								// 200,000 bytes publishes 25.
								publishProgress((int) ((num / (float) totalSize) * 100));

							}
						});
				LogUtils.infoLog("selectedImagePath", imgPath+"");

				File sourceFile = new File(imgPath);

				// A missing file returns the empty result, which then fails JSON parsing in
				// onPostExecute and shows the failure toast.
				if (sourceFile.exists()) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					// Decodes at half width and height, so a 4000x3000 photo becomes 2000x1500.
					// RGB_565 stores 2 bytes per pixel, shrinking memory before the quality-50
					// JPEG re-encode.
					options.inSampleSize = 2;
					FileInputStream fis = new FileInputStream(imgPath);
					Bitmap bitmap;
					try {
						bitmap = BitmapFactory.decodeStream(fis, null, options);
					} finally {
						fis.close();
					}

					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
					ByteArrayBody reportPhotoBody = new ByteArrayBody(
							bos.toByteArray(), "test.jpg");
					multipartContent.addPart("filecontents", reportPhotoBody);

				} else {
					return responseString;
				}
				multipartContent.addPart("photo", new StringBody(
						jsonContacts.toString()));
				// The total is taken only after both parts are added, so the progress percentages
				// cover the whole body.
				totalSize = multipartContent.getContentLength();
				httppost.setEntity(multipartContent);

				// Making server call
				BasicHttpResponse response = (BasicHttpResponse) httpclient.execute(httppost);
				response.getStatusLine().getStatusCode();

				// Throws for error statuses, which leaves the empty result
				responseString = new BasicResponseHandler()
						.handleResponse(response);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				httpclient.getConnectionManager().shutdown();
			}

			return responseString;

		}


		@Override
		protected void onPostExecute(String result) {
			LogUtils.errorLog("Delivery pics ", "Response : "+result);
			super.onPostExecute(result);
			try{
				// An empty or non-JSON result throws here and lands in the catch, which shows the
				// same toast as a non-success Type.
				JSONObject Jsonobject = new JSONObject(result);
				// Success is a Type starting with "$200". Text is then a nested JSON string
				// holding FileId, Url and FilePath. Any other type, or a parse failure, adds
				// nothing and says the upload failed.
				if (Jsonobject.getString("Type").startsWith("$200")) {
					Jsonobject = new JSONObject(Jsonobject.getString("Text"));
					DistrictsDO districtsDO = new DistrictsDO();
					districtsDO.Id = Jsonobject.getInt("FileId");
					districtsDO.Type = "";
					districtsDO.Name = "";
					districtsDO.ImgPath = Jsonobject.getString("Url");
					districtsDO.FilePath = Jsonobject.getString("FilePath");
					arrImagePaths.add(districtsDO);
					// count is already complete when any upload finishes, because the whole
					// dataRetreived loop ran on the main thread before these callbacks. Each
					// successful upload therefore stores the list gathered so far.
					if(count == leadsDO.arrImgPaths.size()){
						new SalesmanDA().updateDeliveryChallanImgPaths(arrImagePaths, npccId+"");
					}
				} else {
					// The screen has usually closed by now, so a toast carries the failure.
					Toast.makeText(getApplicationContext(), "Photo upload failed", Toast.LENGTH_LONG).show();
				}
			}catch (Exception e){
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "Photo upload failed", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

		}

	}

	@Override
	public void onBackPressed() {
		// Back never leaves the form directly: it steps one tab left, and only from the first tab
		// does it ask for exit confirmation.
		if (viewPager.getCurrentItem() == 0) {
			showCustomDialog(FMDeliveryActivity.this, getResources()
							.getString(R.string.text_Alert),
					getString(R.string.MSG_EXIT_DELIVERY),
					getResources().getString(R.string.text_Yes),
					getResources().getString(R.string.text_No),
					"AllotmentExit");
		} else {
			viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
		}
	}


	@Override
	public void OnButtonYesClick(String from) {

		// Tied to the "Sale Return Date" popup from dataRetreived, sending the user back to the
		// General tab to correct the entry.
		if (from.equalsIgnoreCase("DELIVERY_VALIDATION")) {
			viewPager.setCurrentItem(0);
		}

	}

	@Override
	public void OnButtonNoClick(String from) {

	}

}
