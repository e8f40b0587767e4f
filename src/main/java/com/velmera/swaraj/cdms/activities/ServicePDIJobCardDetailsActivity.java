/*
 * Shows a PDI job card as five tabbed fragments in a pager, then uploads each job's photos after
 * the card is saved. initialize builds the pager only when the intent carries a non-null
 * TractorDO, and it blocks tab taps so that only code moves between pages. dataRetreived receives
 * the save result and starts one UploadDeliveryChallanImages task per job in tractorDo.arrJobDos.
 * Each task posts the job's local images plus a JSON part as one multipart request, and on success
 * it appends the returned file details to arrImagePaths. The tasks share tractorDo, count and the
 * inherited preferences and arrImagePaths.
 */
package com.velmera.swaraj.cdms.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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
import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.constants.TinyDB;
import com.velmera.swaraj.cdms.fragments.ServicePDIJobcardGeneralFragment;
import com.velmera.swaraj.cdms.fragments.ServicePDIJobcardOEFragment;
import com.velmera.swaraj.cdms.fragments.ServicePDIJobcardScheduleFragment;
import com.velmera.swaraj.cdms.fragments.ServicePDIJobcardServiceFragment;
import com.velmera.swaraj.cdms.fragments.Service_PDI_SparesFragment;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.JobsDo;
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

public class ServicePDIJobCardDetailsActivity extends BaseActivity implements DataListener {


    /**
     * Read from the intent in initialize. Its arrJobDos decide which uploads start, and its
     * DefectType decides whether the jobs page refreshes.
     */
    public TractorDo tractorDo;

    /**
     * Raised once for each job whose upload is started in dataRetreived, and read again in
     * onPostExecute.
     */
    private int count = 0;

    public CustomViewPager vpJobCard;
    /**
     * A single adapter is built with the activity's fragment manager when the activity is
     * constructed, and setupViewPager fills it.
     */
    public TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());

    public CommonBL commonBL;

    public TinyDB tinyDB;

    /**
     * Compared with tractorDo.DefectType when the jobs page is selected. Nothing in this file
     * assigns it, so here it stays 0.
     */
    public int mDefectId = 0;


    @Override
    public void initialize() {

        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);

        tvBaseArrowTitle.setText(getResources().getString(R.string.text_pdidetails));

        // The layout is inflated with no parent and is attached to llBaseMiddle at the end of this
        // method.
        LinearLayout rootJobcardDetails = (LinearLayout) inflater.inflate(R.layout.serviceinvoice_generation, null);

        vpJobCard = (CustomViewPager) rootJobcardDetails.findViewById(R.id.vpInvoice);
        TabLayout tbJobCardDetails = (TabLayout) rootJobcardDetails.findViewById(R.id.tbInvoice);
        commonBL=new CommonBL(this,this);

        tinyDB = new TinyDB(ServicePDIJobCardDetailsActivity.this);
        // Without the extra, or with a null value, the pager gets no adapter and the tab loops
        // below run zero times.
        if (getIntent().hasExtra("TractorDO")) {
           tractorDo = (TractorDo) getIntent().getExtras().getSerializable("TractorDO");
            if (tractorDo != null)
            {
                setupViewPager(vpJobCard);
                // Paging is turned off on the pager here, and the tabs below swallow touches, so
                // page changes come from code such as onBackPressed.
                vpJobCard.setPagingEnabled(false);
            }
        }

        tbJobCardDetails.setBackgroundColor(getResources().getColor(R.color.white));

        // The tabs are built from the adapter's page titles, so this must run before the
        // custom-view loop further down, which needs those tabs to exist.
        tbJobCardDetails.setupWithViewPager(vpJobCard);

        // consume touches on the tabs so they can't be switched by tapping
        LinearLayout tabStrip = (LinearLayout) tbJobCardDetails.getChildAt(0);
        for(int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true marks the touch as handled, so the tab never sees the click
                    // that would select it.
                    return true;
                }
            });
        }

        for (int i = 0; i < tbJobCardDetails.getTabCount(); i++) {
            // Swaps each tab for a custom view that carries the same-index title.
            tbJobCardDetails.getTabAt(i).setCustomView(adapter.getTabView(i));
        }

        llBaseMiddle.addView(rootJobcardDetails);
    }

    /**
     * The order of the addFragment calls sets both page order and tab order: general, service,
     * jobs, OE, spares.
     */
    public void setupViewPager(ViewPager viewPager) {


        adapter.addFragment(new ServicePDIJobcardGeneralFragment(), getResources().getString(R.string.text_general));
        adapter.addFragment(new ServicePDIJobcardServiceFragment(), getResources().getString(R.string.text_service));
        adapter.addFragment(new ServicePDIJobcardScheduleFragment(), getResources().getString(R.string.text_jobs));
        adapter.addFragment(new ServicePDIJobcardOEFragment(), getResources().getString(R.string.text_oe));
        adapter.addFragment(new Service_PDI_SparesFragment(), getResources().getString(R.string.text_spare));

        viewPager.setAdapter(adapter);

        //this will keep all the fragments in the memory
        viewPager.setOffscreenPageLimit(4);

        //this is for offscreen fragments refresh
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // instantiateItem returns the instance the pager actually shows, so the view fields
                // touched below belong to that same object.
                Fragment fragment = (Fragment) adapter.instantiateItem(viewPager, position);
                if (fragment != null) {
                    // Only the jobs page reacts to selection. Every other page is left as it is.
                    if (fragment instanceof ServicePDIJobcardScheduleFragment) {
                       ServicePDIJobcardScheduleFragment fragment1 = (ServicePDIJobcardScheduleFragment) fragment;

                        // Puts the jobs page back into its list state: the add-job panel is hidden
                        // and the list, add button and next button are shown.
                        fragment1.rlAddJob.setVisibility(View.GONE);
                        fragment1.llMain.setVisibility(View.VISIBLE);
                        fragment1.ivAddJobs.setVisibility(View.VISIBLE);
                        fragment1.tvNext.setVisibility(View.VISIBLE);

                        // Refreshes only for a nonzero defect type that differs from mDefectId.
                        // For example, DefectType 3 with mDefectId 0 refreshes, and DefectType 0
                        // never does.
                        if (tractorDo.DefectType != 0 && tractorDo.DefectType != mDefectId) {
                            if (fragment != null) {
                                fragment1.refreshPage();
                            }
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Keeps fragments and titles in two parallel lists. Index i in one list belongs to index i in
     * the other, and every position passed in must be below getCount.
     */
    public class TabsPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();


        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same instance that was added, not a new fragment.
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
            // Inflates the tab layout and sets the title for that position at 11sp.
            View v = LayoutInflater.from(ServicePDIJobCardDetailsActivity.this).inflate(R.layout.custom_tabview, null);
            TextView button = (TextView) v.findViewById(R.id.tab);
            button.setTextSize(11);
            button.setText(mFragmentTitleList.get(position));
            return v;
        }
    }


    @Override
    public void dataRetreived(Response response) {

        // Only the PDI job card save result is handled. Responses for any other method fall
        // through and do nothing.
        switch (response.method) {

            case WS_SAVE_PDI_JOB_CARD:

                if (!response.isError) {
                   hideloader();

                    // The job card id comes from the server's response, but the jobs and their
                    // images come from the local tractorDo.
                    TractorDo tractorDoReferen = (TractorDo) response.data;

                    if (tractorDo.arrJobDos.size() > 0) {

                        for (int i = 0; i < tractorDo.arrJobDos.size(); i++) {
                            count++;
                            JobsDo jobDo = tractorDo.arrJobDos.get(i);
                            // On newer versions the thread pool lets the uploads for several jobs
                            // run in parallel.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                new UploadDeliveryChallanImages("" +tractorDoReferen.JobCardId, jobDo).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                            } else {
                                /*
                                 * If Build Version is below Honeycomb Versions, then you only have option to Run AsyncTask only
                                 */
                                new UploadDeliveryChallanImages("" +tractorDoReferen.JobCardId, jobDo).execute();
                            }
                        }
                    }

                    // The success dialog appears at once, without waiting for the uploads that
                    // were just started.
                    showCustomDialog(ServicePDIJobCardDetailsActivity.this, getResources().getString(R.string.text_Success), "PDI marked ok", getString(R.string.OK), "", "PdiJobCardOk");
                } else {
                    // On error the response data holds the message text, which is shown in the
                    // alert.
                    String errMsg = (String) response.data;
                    showCustomDialog(ServicePDIJobCardDetailsActivity.this, getResources().getString(R.string.text_Alert), errMsg, getString(R.string.OK), "", "");
                }
                hideloader();
                break;

        }

    }


    @Override
    public void onBackPressed() {


        // Steps back one page at a time. Only on the first page does it ask before closing.
        if (vpJobCard.getCurrentItem() != 0) {
            vpJobCard.setCurrentItem(vpJobCard.getCurrentItem() - 1);
        } else {
            showCustomDialog(ServicePDIJobCardDetailsActivity.this, getResources().getString(R.string.text_Alert), "Do you want to close the PDI Job Card", getResources().getString(R.string.text_Yes), getResources().getString(R.string.text_No), "ManagerNewLeadExit");
        }
    }

    /**
     * One task per job. It sends that job's images and metadata in a single request.
     */
    private class UploadDeliveryChallanImages extends AsyncTask<Void, Integer, String> {
        /**
         * Holds the job card id as text and is sent as JobCardId.
         */
        String deliveryChallanId = "";
        JobsDo job;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        UploadDeliveryChallanImages(String id, JobsDo job) {
            this.deliveryChallanId = id;
            this.job = job;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs off the main thread and returns the raw response body, or an empty string on
            // any failure.
            return uploadFile();
        }

        @SuppressWarnings("deprecation")
        private String uploadFile() {
            String responseString = "";

            try {
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("JobCardId", deliveryChallanId);
                jsonObject.put("FileName", "");
                // Counts every entry in imgPath, including entries that are skipped below for
                // being remote or missing.
                jsonObject.put("FilesCnt", job.imgPath.size());

                jsonObject.put(JsonTags.LabourId.name(), job.LabourCodeId);

                // Ids are read from preferences and default to 0 when absent. Branch uses a
                // literal key.
                jsonObject.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                jsonObject.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                jsonObject.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));
                jsonObject.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));
                LogUtils.errorLog("delivery Photo Req", jsonObject.toString());
                // Each task uses its own client, and the finally block shuts it down whether or
                // not the request succeeds.
                HttpClient httpclient = new DefaultHttpClient();
                try {
                    HttpPost httppost = new HttpPost(ServiceURLs.getRequestedURL(ServicePDIJobCardDetailsActivity.this, ServiceMethods.WS_SAVE_PDI_JOB_CARD_ATTACHMENT));
                    LogUtils.infoLog("url", ServiceURLs.getRequestedURL(ServicePDIJobCardDetailsActivity.this, ServiceMethods.WS_SAVE_PDI_JOB_CARD_ATTACHMENT));
                    AndroidMultiPartEntity entity = new AndroidMultiPartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, new AndroidMultiPartEntity.ProgressListener() {

                        @Override
                        public void transferred(long num) {
                            // Converts the bytes written into a percentage of totalSize, which is
                            // set below before the request runs. For example, 512 of 2048 bytes
                            // gives 25.
                            publishProgress((int) ((num / (float) totalSize) * 100));
                        }
                    });
                    // Part names follow the list index plus one, so skipped entries leave gaps. If
                    // entries 0 and 2 are local and entry 1 is remote, the parts are filecontents1
                    // and filecontents3.
                    for (int i = 0; i < job.imgPath.size(); i++) {
                        String captureImagePath = job.imgPath.get(i).FilePath;
                        //if the image is not external URL send for upload
                        if (!job.imgPath.get(i).FilePath.contains("http")) {
                            try {

                                File imgFile = new File(captureImagePath);

                                if (imgFile.exists()) {
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    // RGB_565 with a sample size of 2 halves each dimension, so a
                                    // 4000x3000 photo decodes to 2000x1500 at two bytes per pixel.
                                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                                    options.inSampleSize = 2;

                                    FileInputStream fis = new FileInputStream(captureImagePath);
                                    Bitmap bitmap;
                                    try {
                                        bitmap = BitmapFactory.decodeStream(fis, null, options);
                                    } finally {
                                        // The stream is closed before compression, because the
                                        // decoded bitmap no longer needs it.
                                        fis.close();
                                    }

                                    ByteArrayOutputStream bos = new ByteArrayOutputStream();

                                    // Re-encodes at JPEG quality 50 to make the upload smaller. A
                                    // failure on one image is caught just below, so the remaining
                                    // images are still sent.
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
                                    entity.addPart("filecontents" + (i + 1), new ByteArrayBody(bos.toByteArray(), "test.jpg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The metadata travels as its own text part beside the image parts.
                    entity.addPart("photo", new StringBody(jsonObject.toString()));
                    // The length has to be known before sending, because the progress listener
                    // divides by it.
                    totalSize = entity.getContentLength();
                    httppost.setEntity(entity);
                    // Making server call
                    BasicHttpResponse response = (BasicHttpResponse) httpclient.execute(httppost);
                    response.getStatusLine().getStatusCode();
                    BasicResponseHandler handler = new BasicResponseHandler();
                    // Returns the body as a string. For a status of 300 or above it throws
                    // instead, which leaves responseString empty through the catch below.
                    responseString = handler.handleResponse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    httpclient.getConnectionManager().shutdown();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {

            // Runs on the main thread, so the toast and the list update below happen on the UI
            // thread.
            LogUtils.errorLog("Delivery pics ", "Response : " + result);
            super.onPostExecute(result);
            try {
                // An empty result fails to parse, so it is caught, nothing is added and the
                // failure is shown.
                JSONObject jsonObjectStatus = new JSONObject(result);

                // A Type that starts with $200 counts as success. Text holds a second JSON
                // document stored as a string, so it is parsed again.
                if (jsonObjectStatus.getString("Type").startsWith("$200")) {
                    JSONObject jsonObject = new JSONObject(jsonObjectStatus.getString("Text"));
                    DistrictsDO districtsDO = new DistrictsDO();
                    // A missing FileId, Url or FilePath throws, which leads to the catch below and
                    // its failure toast.
                    districtsDO.Id = jsonObject.getInt("FileId");
                    districtsDO.Type = "";
                    districtsDO.Name = "";
                    districtsDO.ImgPath = jsonObject.getString("Url");
                    districtsDO.FilePath = jsonObject.getString("FilePath");
                    arrImagePaths.add(districtsDO);
                    if (count >= tractorDo.arrImgPaths.size()) {
                    }
                } else {
                    // "PDI marked ok" may have closed the screen already, so a toast carries the
                    // failure.
                    Toast.makeText(getApplicationContext(), "Photo upload failed", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Photo upload failed", Toast.LENGTH_LONG).show();
            }
        }
        /**
         * Left empty, so the percentages published during upload are not shown.
         */
        @Override
        protected void onProgressUpdate(Integer... progress) {
        }
    }

}
