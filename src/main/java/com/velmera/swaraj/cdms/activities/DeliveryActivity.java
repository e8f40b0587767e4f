/*
 * Runs a four-tab delivery challan form for one lead, then handles the server's reply to saving
 * it. initialize reads the intent extras, loads the lead, the tractor and any existing challan
 * from SalesmanDA, and seeds deliveryChallanDO. dataRetreived handles the save reply. On success
 * it completes the returned challan from the lead and the form and updates local records. It then
 * starts one UploadDeliveryChallanImages task per local photo, opens DeliveryDetailsActivity and
 * finishes. Uploads complete later and write the collected server paths back to local storage.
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
import com.velmera.swaraj.cdms.fragments.DeliveryAddPhotosFragment;
import com.velmera.swaraj.cdms.fragments.DeliveryCheckListFragment;
import com.velmera.swaraj.cdms.fragments.DeliveryGeneralFragment;
import com.velmera.swaraj.cdms.fragments.DeliveryWinReasonFragment;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.DeliveryChallanDO;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.objects.TractorDo;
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

public class DeliveryActivity extends BaseActivity implements DataListener, OnButtonYesClickListner,
        OnButtonNoClickListner {
    /**
     * Built when the activity object is built. setupViewPager fills it, and getTabView reads its
     * titles, so the custom tab loop in initialize must run after setupViewPager.
     */
    private TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
    public CustomViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Seeded in initialize from the intent and the lead. After a successful save, its trade-plate
     * and FM fields are copied onto the challan the server returns.
     */
    public DeliveryChallanDO deliveryChallanDO = new DeliveryChallanDO();
    /**
     * Stays 0 unless the "NpccId" extra is present. It keys the lead, tractor and challan lookups
     * and every later local update.
     */
    public  int npccId = 0;
    private  TextView tabText;
    private View viewsales_allot,viewallot_delivery;
    private ImageView ivAllotment,ivDelivery;
    private LinearLayout llDelivery;
    public String mFrom="";
    public   DeliveryChallanDO deliveryDetails;
    public  LeadsDO leadsDO;
    public  TractorDo tractorDo;
    public CommonBL commonBL;
   /**
    * Counts photos visited by the loop in dataRetreived. Uploads and the loop compare it with the
    * lead's photo count to decide when to store the path list.
    */
   private  int count=0;
    /**
     * Collects server-side photo records, both kept http paths and finished uploads. It is handed
     * whole to updateDeliveryChallanImgPaths.
     */
    public ArrayList<DistrictsDO> arrImagePaths = new ArrayList<>();

    @Override
    public void initialize() {
        llFloatingMenu.setVisibility(View.GONE);
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText("New Agreement");
        // Inflated without a parent and attached to llBaseMiddle only at the end of initialize.
        llDelivery = (LinearLayout) inflater.inflate(R.layout.manager_salesterm_delivery, null);
        viewsales_allot = llDelivery.findViewById(R.id.viewsales_allot);
        viewallot_delivery = llDelivery.findViewById(R.id.viewallot_delivery);
        ivAllotment = llDelivery.findViewById(R.id.ivAllotment);
        ivDelivery = llDelivery.findViewById(R.id.ivDelivery);
        viewPager = llDelivery.findViewById(R.id.pager);
        commonBL = new CommonBL(DeliveryActivity.this, this);
        // Both connectors and both step icons are set to the reached state, so the step header
        // shows allotment and delivery as done.
        viewsales_allot.setBackgroundColor(getResources().getColor(R.color.lightblack));
        viewallot_delivery.setBackgroundColor(getResources().getColor(R.color.lightblack));
        ivAllotment.setImageResource(R.mipmap.ic_radio_button_on);
        ivDelivery.setImageResource(R.mipmap.ic_radio_button_on);
        if (getIntent().hasExtra("NpccId")) {
            npccId = getIntent().getExtras().getInt("NpccId");
            leadsDO = new SalesmanDA().getMyLead(npccId);
            tractorDo = new SalesmanDA().getTractorDetails(npccId);
            // The null check guards only the AllotmentId assignment on the next line. The challan
            // fields below read leadsDO with no check.
            if(tractorDo!=null)
            tractorDo.AllotmentId = getIntent().getExtras().getString("AllotmentId");
            deliveryChallanDO.AllotmentId = getIntent().getExtras().getString("AllotmentId");
            // The sale order id is kept as text by appending an empty string.
            deliveryChallanDO.SalesOrderId = leadsDO.saleOrderId + "";
            deliveryChallanDO.DeliveryId = leadsDO.deliveryChallanId;
            deliveryChallanDO.DeliveryCode = leadsDO.deliveryChallanCode;
            deliveryChallanDO.DeliveryChallanSyncId = leadsDO.deliveryChallanSyncId;
            deliveryChallanDO.DeliveryDate = leadsDO.deliveryChallanDate;
        }
        // Uses npccId, so the existing challan is looked up with the id read above, or with 0 if
        // "NpccId" was absent.
        if (getIntent().hasExtra("from")) {
            mFrom = getIntent().getExtras().getString("from");
            deliveryDetails = new SalesmanDA().getDeliveryChallanDetails(npccId + "");
        }
        setupViewPager(viewPager);
        tabLayout =  llDelivery.findViewById(R.id.tabs);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.white));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setPagingEnabled(false);
        // Takes the tab strip as the TabLayout's first child. Every touch listener returns true
        // and consumes the touch, so tapping a tab never changes the page. Pages move only through
        // setCurrentItem in onBackPressed and OnButtonYesClick.
        LinearLayout tabStrip = ((LinearLayout) tabLayout.getChildAt(0));
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        // Replaces each tab's default label with custom_tabview. Index i matches the title order
        // given in setupViewPager.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(adapter.getTabView(i));
        }

        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the same exit confirmation as the back key on the first tab.
                showCustomDialog(DeliveryActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_EXIT_DELIVERY), getResources().getString(R.string.text_Yes), getResources().getString(R.string.text_No), "AllotmentExit");

            }
        });
        hideloader();
        llBaseMiddle.addView(llDelivery);
    }
    public void setupViewPager(ViewPager viewPager) {
        adapter.addFragment(new DeliveryGeneralFragment(), getResources().getString(R.string.text_general));
        adapter.addFragment(new DeliveryWinReasonFragment(), getResources().getString(R.string.text_winreason));
        adapter.addFragment(new DeliveryCheckListFragment(), getResources().getString(R.string.text_checklist));
        adapter.addFragment(new DeliveryAddPhotosFragment(), getResources().getString(R.string.text_photos));
        viewPager.setAdapter(adapter);
        // A limit of 4 with four pages keeps every fragment alive, so input on one tab survives
        // moving to another.
        viewPager.setOffscreenPageLimit(4);
    }

    /**
     * mFragmentList and mFragmentTitleList are parallel lists, and addFragment is their only
     * writer, so index i in both always refers to the same tab.
     */
    public class TabsPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public TabsPagerAdapter(FragmentManager manager) {
            super(manager);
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

        public View getTabView(int position) {
            View v = LayoutInflater.from(DeliveryActivity.this).inflate(R.layout.custom_tabview, null);
            // The field is overwritten on each call, so after the tab loop it holds the last tab's
            // text view.
            tabText = v.findViewById(R.id.tab);
            // The float overload of setTextSize uses scaled pixels, so this is 11sp.
            tabText.setTextSize(11);
            tabText.setText(mFragmentTitleList.get(position));
            return v;
        }
    }

    @Override
    public void dataRetreived(Response response) {
        // Only the save reply does work here. WS_DELETE_FILE is matched but changes nothing.
        switch (response.method) {
            case WS_SAVE_DELIVERY_CHALLAN:
                if (!response.isError) {
                    hideloader();
                    // On success, data is a list of DeliveryChallanDO. An empty or null list shows
                    // the generic unsuccessful message.
                    ArrayList<Object> arrCompnay = (ArrayList<Object>) response.data;
                    if (arrCompnay != null && arrCompnay.size() > 0) {
                        for (int i = 0; i < arrCompnay.size(); i++) {
                            DeliveryChallanDO dcdo=((DeliveryChallanDO) arrCompnay.get(i));
                            // A non-zero Status is an accepted challan. Status 0 shows that item's
                            // own Message instead.
                            if (dcdo!= null&&dcdo.Status!=0) {
                                // Name and address come from the lead and the FM fields from the
                                // form, so the stored record and the details screen carry them.
                                dcdo.CustomerAddress = leadsDO.address;
                                dcdo.CustomerName = leadsDO.customerName;
                                dcdo.IsTradePlate = deliveryChallanDO.IsTradePlate;
                                dcdo.FMChasisNo = deliveryChallanDO.FMChasisNo;
                                dcdo.FMModelID = deliveryChallanDO.FMModelID;
                                dcdo.FMModelColor = deliveryChallanDO.FMModelColor;
                                dcdo.FMModelName = deliveryChallanDO.FMModelName;
                                new SalesmanDA().updateDeliveryChallan(dcdo, npccId, leadsDO.saleOrderId + "");
                                // Extra challan details are stored locally only when IsTradePlate
                                // is "Y", compared ignoring case.
                                if(deliveryChallanDO.IsTradePlate.equalsIgnoreCase("Y")){
                                    new SalesmanDA().insertDeliveryChallanDetails(deliveryChallanDO,npccId+"");

                                }
                                if(leadsDO.arrImgPaths.size()>0){
                                    for(int j=0;j<leadsDO.arrImgPaths.size();j++){
                                        count++;
                                        // A path containing "http" counts as already on the server
                                        // and is kept without uploading.
                                        if(leadsDO.arrImgPaths.get(j).ImgPath.contains("http")){
                                            arrImagePaths.add(leadsDO.arrImgPaths.get(j));
                                            if(count==leadsDO.arrImgPaths.size()){
                                                new SalesmanDA().updateDeliveryChallanImgPaths(arrImagePaths,npccId+"");
                                            }
                                        }else {
                                            // From Honeycomb on, plain execute runs tasks one at a
                                            // time, so the thread-pool executor is used to upload
                                            // the photos in parallel.
                                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
                                                new UploadDeliveryChallanImages(dcdo.DeliveryId + "",leadsDO.arrImgPaths.get(j).ImgPath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                                            else
                                                new UploadDeliveryChallanImages(dcdo.DeliveryId + "",leadsDO.arrImgPaths.get(j).ImgPath).execute(new Void[] {});
                                        }
                                    }
                                }
                                // Navigation does not wait for the uploads. They finish after this
                                // activity has closed.
                                Intent intent = new Intent(DeliveryActivity.this, DeliveryDetailsActivity.class);
                                intent.putExtra("npccId", npccId);
                                intent.putExtra("object", dcdo);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }else {
                                hideloader();
                                showCustomDialog(DeliveryActivity.this, getString(R.string.ALERT),(((DeliveryChallanDO)arrCompnay.get(i)).Message),getString(R.string.OK), "", "");

                            }
                        }

                    }else {
                        hideloader();
                        showCustomDialog(DeliveryActivity.this, getString(R.string.ALERT), getString(R.string.MSG_DELIVERY_CHLALLAN_UNSUCCESSFUL),getString(R.string.OK), "", "");
                    }

                } else {
                    hideloader();
                    // On error, data is a message string.
                    String arrCompnay = ((String)response.data);
                    // A message mentioning "Sale Return Date" opens a popup tagged
                    // DELIVERY_VALIDATION, whose Yes returns to the General tab. Any other message
                    // only shows a plain alert.
                    if(arrCompnay.contains("Sale Return Date")) {
                        showPopupWithListener(DeliveryActivity.this,getString(R.string.ALERT),arrCompnay,getString(R.string.OK), "","DELIVERY_VALIDATION",this,this);

                    }
                    else {
                        showCustomDialog(DeliveryActivity.this, getString(R.string.ALERT), arrCompnay,
                                getString(R.string.OK), "", "");
                    }
                }
                break;
            case WS_DELETE_FILE:
                boolean check=response.isError;
                break;

        }

    }

    /**
     * Each instance uploads one image file for one challan id. The result string is parsed in
     * onPostExecute on the main thread.
     */
    private class UploadDeliveryChallanImages extends AsyncTask<Void, Integer, String> {
        String  deliveryChallanId="",imgPath="";


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * bCode is the challan id the upload is filed under.
         */
        UploadDeliveryChallanImages(String bCode, String imgPath){
            this.deliveryChallanId = bCode;
            this.imgPath=imgPath;
        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();
        }



        private String uploadFile() {

            // This stays "" if building the JSON fails, the file is missing or the request throws.
            // onPostExecute then fails to parse it, adds nothing and says the upload failed.
            String responseString = "";

            try {

                // Metadata sent in the "photo" part. FileNo is always 1 and FileName is empty. The
                // ids come from preferences and default to 0.
                JSONObject object_ = new JSONObject();

                try {
                    object_.put("DeliveryChallanId", deliveryChallanId + "");
                    object_.put("FileName", "");
                    object_.put("FileNo", 1);
                    object_.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID,0));
                    object_.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID,0));
                    object_.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));

                    LogUtils.errorLog("delivery Photo Req", object_.toString());


                } catch (Exception e) {
                    e.printStackTrace();
                    return responseString;
                }


                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    try {
                        // The attachment endpoint URL is resolved from ServiceMethods through
                        // ServiceURLs, for this activity's context.
                        HttpPost httppost = new HttpPost(ServiceURLs.getRequestedURL(DeliveryActivity.this, ServiceMethods.WS_SAVE_DELIVERY_CHALLAN_ATTACHMENT));
                        LogUtils.infoLog("url", ServiceURLs.getRequestedURL(DeliveryActivity.this, ServiceMethods.WS_SAVE_DELIVERY_CHALLAN_ATTACHMENT));
                        // Turns bytes written into a percentage of totalSize, for example 250 of
                        // 1000 bytes gives 25. totalSize is assigned before execute, so it is set
                        // while the body is written. onProgressUpdate ignores the value.
                        AndroidMultiPartEntity entity = new AndroidMultiPartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,the -> {
                            // publishing the progress....
                            publishProgress((int) ((the / (float) totalSize) * 100));
                        });
                        LogUtils.infoLog("selectedImagePath", "" + imgPath);
                        // A missing file skips the request entirely and leaves the empty result.
                        File sourceFile = new File(imgPath);
                        // Adding file data to http body
                        if (sourceFile.exists()) {

                            // Set the Options
                            BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
                            // RGB_565 uses 2 bytes per pixel. inSampleSize 2 halves each side, so
                            // a 4000x3000 photo decodes to 2000x1500, a quarter of the pixels.
                            bmpFactoryOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                            bmpFactoryOptions.inSampleSize = 2;

                            FileInputStream fis = new FileInputStream(imgPath);
                            Bitmap bmp;
                            try {
                                bmp = BitmapFactory.decodeStream(fis, null, bmpFactoryOptions);
                            } finally {
                                // Closes the stream whether or not decoding succeeds.
                                fis.close();
                            }

                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            // Re-encodes at JPEG quality 50. Every upload goes out under the same
                            // file name, test.jpg.
                            bmp.compress(Bitmap.CompressFormat.JPEG, 50, bos);
                            byte[] data = bos.toByteArray();

                            entity.addPart("filecontents", new ByteArrayBody(data, "test.jpg"));
                            entity.addPart("photo", new StringBody(object_.toString()));

                            // Measured after both parts are added, so it covers the full multipart
                            // body.
                            totalSize = entity.getContentLength();
                            httppost.setEntity(entity);

                            // Making server call
                            BasicHttpResponse response = (BasicHttpResponse) httpClient.execute(httppost);
                            // The status code is read but not kept. BasicResponseHandler throws
                            // for any status of 300 or above, which the catch below absorbs,
                            // leaving the result empty.
                            response.getStatusLine().getStatusCode();

                            BasicResponseHandler basicResponseHandler = new BasicResponseHandler();
                            responseString = basicResponseHandler.handleResponse(response);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Releases the connection whether the request succeeded or threw.
                        httpClient.getConnectionManager().shutdown();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Throwable e) {
                throw e;

            }
            return responseString;

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected void onPostExecute(String result) {
            LogUtils.errorLog("Delivery pics ", "Response : " + result);
            super.onPostExecute(result);
            try {
                JSONObject object = new JSONObject(result);
                // A Type starting with $200 means success. Text holds a nested JSON string with
                // FileId, Url and FilePath.
                if (object.getString("Type").startsWith("$200")) {

                    JSONObject object2 = new JSONObject(object.getString("Text"));
                    DistrictsDO textDO = new DistrictsDO();
                    textDO.Id=object2.getInt("FileId");
                    textDO.Type="";
                    textDO.Name="";
                    textDO.ImgPath=object2.getString("Url");
                    textDO.FilePath=object2.getString("FilePath");
                    arrImagePaths.add(textDO);
                    // The loop in dataRetreived has already raised count to the full photo count
                    // before any upload finishes, so every successful upload rewrites the whole
                    // list. For example, with one http photo and two local ones, count is 3 and
                    // each finished upload writes the list, the second one with all three entries.
                    if(count == leadsDO.arrImgPaths.size()){
                        new SalesmanDA().updateDeliveryChallanImgPaths(arrImagePaths,npccId+"");
                    }
                } else {
                    // The screen has usually closed by now, so a toast carries the failure.
                    Toast.makeText(getApplicationContext(), "Photo upload failed", Toast.LENGTH_LONG).show();
                }
            }
            catch (Exception e) {
                // Also reached when the result is empty after a failed request, because parsing an
                // empty string throws.
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Photo upload failed", Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Tab taps are consumed, so back is how the user returns to an earlier tab. Only the first
        // tab asks whether to exit.
        if (viewPager.getCurrentItem() == 0) {
            showCustomDialog(DeliveryActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_EXIT_DELIVERY), getResources().getString(R.string.text_Yes), getResources().getString(R.string.text_No), "AllotmentExit");

        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }
    @Override
    public void OnButtonYesClick(String from) {
        // Confirms the sale-return-date popup by sending the user back to the General tab to
        // correct the entry.
        if (from.equalsIgnoreCase("DELIVERY_VALIDATION")) {
            viewPager.setCurrentItem(0);
        }
    }
    /**
     * The No button needs no action; DELIVERY_VALIDATION is shown with an empty No label.
     */
    @Override
    public void OnButtonNoClick(String from) {

    }
}
