/*
 * Shows the PDI job card for the tractor passed in the "TractorDO" extra as three pager pages
 * (general, service, spares) whose tabs and swipes are disabled, so the back key steps the pages
 * backwards. The save reply for WS_SAVE_FM_PDI_JOB_CARD arrives in dataRetreived. On success it
 * starts one background upload per job in the field tractorDo's arrJobDos, each sending that job's
 * local images and a JSON "photo" part under the job card id from the reply. Each upload whose
 * reply Type starts with "$200" appends the returned file record to arrImagePaths.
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
import com.velmera.swaraj.cdms.fragments.ServiceMachineryPDIJobcardGeneralFragment;
import com.velmera.swaraj.cdms.fragments.ServiceMachineryPDIJobcardServiceFragment;
import com.velmera.swaraj.cdms.fragments.ServiceMachineryPDISparesFragment;
import com.velmera.swaraj.cdms.fragments.ServicePDIJobcardScheduleFragment;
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

public class ServiceMachineryPDIJobCardDetailsActivity extends BaseActivity implements DataListener {

    /**
     * Created at field initialisation, so the pager setup and the tab loop both work on this one
     * instance.
     */
    public TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
    private TabLayout tbInvoice;
    private LinearLayout llInvoice;
    public CommonBL commonBL;
    public TinyDB tinyDB;
    public CustomViewPager vpJobCard;
    public TractorDo tractorDo;
    /**
     * Compared with tractorDo.DefectType when a schedule page is selected; a mismatch triggers
     * that page's refresh.
     */
    public int mDefectId = 0;
    /**
     * Incremented once per upload started and never reset in this class, so it keeps counting
     * across repeated saves.
     */
    private int count = 0;

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_pdidetails));
        llInvoice = (LinearLayout) inflater.inflate(R.layout.serviceinvoice_generation, null);
        vpJobCard = (CustomViewPager) llInvoice.findViewById(R.id.vpInvoice);
        tbInvoice = (TabLayout) llInvoice.findViewById(R.id.tbInvoice);
        commonBL = new CommonBL(this, this);
        tinyDB = new TinyDB(this);
        // Without the extra, or with a null tractor, the pager gets no adapter and the tab loops
        // below find no tabs.
        if (getIntent().hasExtra("TractorDO")) {
            tractorDo = (TractorDo) getIntent().getExtras().getSerializable("TractorDO");
            if (tractorDo != null) {
                setupViewPager(vpJobCard);
                // Swiping is off, so pages change only through setCurrentItem calls, such as the
                // one in onBackPressed.
                vpJobCard.setPagingEnabled(false);
            }
        }

        tbInvoice.setBackgroundColor(getResources().getColor(R.color.white));
        tbInvoice.setupWithViewPager(vpJobCard);
        // Tabs are not selectable by touch; navigation happens through the pages themselves
        LinearLayout ll1 = (LinearLayout) (tbInvoice.getChildAt(0));
        // The TabLayout's first child is the strip that holds one view per tab; this must run
        // after setupWithViewPager has created those views.
        for (int i = 0; i < ll1.getChildCount(); i++) {
            ll1.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    return true;
                }
            });
        }
        // Replaces each default tab with the custom layout from getTabView; the titles come from
        // the adapter in the order the fragments were added.
        for (int i = 0; i < tbInvoice.getTabCount(); i++) {
            tbInvoice.getTabAt(i).setCustomView(adapter.getTabView(i));
        }
        // The inflated layout is attached to the base screen only after the pager and tabs are
        // fully configured.
        llBaseMiddle.addView(llInvoice);
    }

    public void setupViewPager(ViewPager viewPager) {
        // The order of these calls fixes the page positions: 0 general, 1 service, 2 spares.
        adapter.addFragment(new ServiceMachineryPDIJobcardGeneralFragment(), getResources().getString(R.string.text_general));
        adapter.addFragment(new ServiceMachineryPDIJobcardServiceFragment(), getResources().getString(R.string.text_service));
        adapter.addFragment(new ServiceMachineryPDISparesFragment(), getResources().getString(R.string.text_spare));
        viewPager.setAdapter(adapter);
        // A limit of 4 is more than the three pages need, so every page stays created whichever
        // page is current.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Fragment f = adapter.getItem(position);
                // Only a schedule-fragment page gets this treatment: its add-job panel is hidden
                // and its list, add button and next label are shown.
                if (f instanceof ServicePDIJobcardScheduleFragment) {

                    ServicePDIJobcardScheduleFragment f1 = (ServicePDIJobcardScheduleFragment) f;
                    f1.rlAddJob.setVisibility(View.GONE);
                    f1.llMain.setVisibility(View.VISIBLE);
                    f1.ivAddJobs.setVisibility(View.VISIBLE);
                    f1.tvNext.setVisibility(View.VISIBLE);
                    // Refreshes only when the tractor has a non-zero defect type that differs from
                    // mDefectId; e.g. DefectType 3 with mDefectId 0 refreshes, while DefectType 0
                    // never does.
                    if (tractorDo.DefectType != 0 && tractorDo.DefectType != mDefectId) {
                        if (f != null)
                            f1.refreshPage();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void dataRetreived(Response response) {
        // Only the job-card save reply is handled; replies for any other method fall through the
        // switch and are ignored.
        switch (response.method) {
            case WS_SAVE_FM_PDI_JOB_CARD:
                if (!response.isError) {

                    hideloader();
                    // This local shadows the field. The job card id (the reply's PDIId, parsed into
                    // JobCardId) comes from the server reply, while the jobs to upload come from the field.
                    TractorDo tractorDo = (TractorDo) response.data;
                    // With no jobs, no upload starts, but the success dialog below is still shown.
                    if (this.tractorDo.arrJobDos.size() > 0) {
                        for (int i = 0; i < this.tractorDo.arrJobDos.size(); i++) {
                            count = count + 1;
                            JobsDo jobsDo = this.tractorDo.arrJobDos.get(i);
                            // From Honeycomb on, plain execute() runs tasks one after another, so
                            // the thread-pool executor lets the uploads for several jobs run at
                            // the same time.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                new UploadDeliveryChallanImages("" + tractorDo.JobCardId, jobsDo).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                            } else {
                                new UploadDeliveryChallanImages("" + tractorDo.JobCardId, jobsDo).execute();
                            }
                        }
                    }
                    // Shown right after the uploads are started, without waiting for them; their
                    // results arrive later in onPostExecute.
                    showCustomDialog(this, getResources().getString(R.string.text_Success), "PDI marked ok", getString(R.string.OK), "", "FMPdiJobCardOk");
                } else {
                    String errorMsg = (String) response.data;
                    showCustomDialog(this, getResources().getString(R.string.text_Alert), errorMsg, getString(R.string.OK), "", "");
                }
                // Runs on both paths, so on success the loader is hidden twice.
                hideloader();
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // Any page after the first steps back one page; only on the first page does back ask for
        // confirmation to close.
        if (vpJobCard.getCurrentItem() != 0)
            vpJobCard.setCurrentItem(vpJobCard.getCurrentItem() - 1);
        else
            showCustomDialog(this,
                    getResources().getString(R.string.text_Alert),
                    "Do you want to close the PDI Job Card",
                    getResources().getString(R.string.text_Yes),
                    getResources().getString(R.string.text_No), "ManagerNewLeadExit");
    }

    /**
     * Keeps fragments and titles in two parallel lists that addFragment grows together, so an
     * index is both a page position and its tab title.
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
         * Builds the custom tab view for a position, with the title at text size 11.
         */
        public View getTabView(int position) {
            View v = LayoutInflater.from(ServiceMachineryPDIJobCardDetailsActivity.this).inflate(
                    R.layout.custom_tabview, null);
            TextView tv = (TextView) v.findViewById(R.id.tab);
            tv.setTextSize(11.0f);
            tv.setText(mFragmentTitleList.get(position));

            return v;
        }
    }

    /**
     * One task uploads the images of one job; the job card id is carried as a string in
     * deliveryChallanId.
     */
    private class UploadDeliveryChallanImages extends
            AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        String deliveryChallanId;
        JobsDo jobsDo;

        UploadDeliveryChallanImages(String deliveryChallanID, JobsDo jobsDo) {
            this.deliveryChallanId = deliveryChallanID;
            this.jobsDo = jobsDo;
        }

        @Override
        protected String doInBackground(Void... unsued) {
            return uploadFile();
        }

        @SuppressWarnings("deprecation")
        private String uploadFile() {
            String responseString = "";

            try {
                JSONObject query = new JSONObject();

                query.put("JobCardId", deliveryChallanId);
                query.put("FileName", "");
                // Counts every path in the list, including the remote and missing files that the
                // loop below does not attach.
                query.put("FilesCnt", jobsDo.imgPath.size());
                query.put(JsonTags.LabourId.name(), jobsDo.LabourCodeId);
                // Each id comes from preferences with 0 as the default when absent; the branch id
                // is read with a literal key.
                query.put("DealerId", preferences.getIntFromPreference(
                        Preferences.DEALER_ID, 0));
                query.put("CompanyId", preferences.getIntFromPreference(
                        Preferences.COMPANY_ID, 0));
                query.put("BranchId",
                        preferences.getIntFromPreference("BRANCH_ID", 0));
                query.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));

                LogUtils.errorLog("delivery Photo Req", query.toString());

                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(
                        ServiceURLs.getRequestedURL(ServiceMachineryPDIJobCardDetailsActivity.this, ServiceMethods.WS_SAVE_FM_PDI_JOB_CARD_ATTACHMENT));
                LogUtils.infoLog("url", ServiceURLs.getRequestedURL(ServiceMachineryPDIJobCardDetailsActivity.this, ServiceMethods.WS_SAVE_FM_PDI_JOB_CARD_ATTACHMENT));
                AndroidMultiPartEntity androidMultiPartEntity = new AndroidMultiPartEntity(
                        HttpMultipartMode.BROWSER_COMPATIBLE,
                        new AndroidMultiPartEntity.ProgressListener() {
                            @Override
                            public void transferred(long num) {
                                // Reports the share of totalSize sent so far; e.g. 50,000 of
                                // 200,000 bytes gives 25.
                                publishProgress((int) ((num / (float) totalSize) * 100));
                            }
                        });

                // Part names use the list position plus one, so a skipped entry leaves a gap; if
                // entry 0 is remote and entry 1 is local, the only file part is "filecontents2".
                for (int j = 0; j < jobsDo.imgPath.size(); j++) {
                    String filedata = jobsDo.imgPath.get(j).FilePath;

                    // Only local files are uploaded; remote ones are already on the server
                    if (!jobsDo.imgPath.get(j).FilePath.contains("http")) {
                        try {

                            File imagePath = new File(filedata);
                            // A local path whose file no longer exists is skipped without any
                            // message.
                            if (imagePath.exists()) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                Bitmap bitmap = null;
                                // RGB_565 uses two bytes per pixel, and a sample size of 2 halves
                                // each dimension, so the decoded image has a quarter of the
                                // pixels.
                                options.inPreferredConfig = Bitmap.Config.RGB_565;
                                options.inSampleSize = 2;
                                // If decoding fails and returns null, compress throws; the inner
                                // catch skips that image and the loop goes on to the next.
                                bitmap = BitmapFactory.decodeStream(
                                        new FileInputStream(imagePath), null,
                                        options);
                                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                // Re-encodes as JPEG at quality 50, and every part is sent under
                                // the same file name "test.jpg".
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 50,
                                        bos);
                                byte[] data = bos.toByteArray();
                                androidMultiPartEntity
                                        .addPart("filecontents" + (j + 1),
                                                new ByteArrayBody(data, "test.jpg"));
                                data = null;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The metadata goes in as a text part named "photo", after all the image parts.
                androidMultiPartEntity.addPart("photo", new StringBody(
                        query.toString()));
                // Measured only after every part is added, so the progress percentage is based on
                // the full body length.
                totalSize = androidMultiPartEntity.getContentLength();
                httppost.setEntity(androidMultiPartEntity);

                BasicHttpResponse httpResponse = (BasicHttpResponse) httpClient.execute(httppost);
                httpResponse.getStatusLine().getStatusCode();
                BasicResponseHandler responseHandler = new BasicResponseHandler();
                // BasicResponseHandler throws for a status of 300 or above; the outer catch then
                // returns the empty string.
                responseString = responseHandler.handleResponse(httpResponse);

            } catch (Exception e) {
                e.printStackTrace();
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


                // An empty result from a failed upload makes this throw, and the catch reports it.
                JSONObject obj = new JSONObject(result);
                if (obj.getString("Type").startsWith("$200")) {
                    // The "Text" field holds a nested JSON string with FileId, Url and FilePath,
                    // which are copied into a new DistrictsDO.
                    JSONObject json = new JSONObject(obj.getString("Text"));
                    DistrictsDO districtsDO = new DistrictsDO();
                    districtsDO.Id = json.getInt("FileId");
                    districtsDO.Type = "";
                    districtsDO.Name = "";
                    districtsDO.ImgPath = json.getString("Url");
                    districtsDO.FilePath = json.getString("FilePath");
                    arrImagePaths.add(districtsDO);

                    if (count == tractorDo.arrImgPaths.size()) {
                    }
                } else {
                    // "PDI marked ok" may have closed the screen already, so a toast carries the
                    // failure.
                    Toast.makeText(getApplicationContext(), "Photo upload failed", Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                // The parse failure gets the same toast as an explicit failure reply, so both
                // cases look the same to the user.
                Toast.makeText(getApplicationContext(), "Photo upload failed", Toast.LENGTH_LONG).show();
            }
        }
    }
}
