/*
 * Hosts a two-tab service job-card screen inside the base activity's middle area. Swiping between
 * pages is turned off, and tab touches are gated so a later tab can't be reached until the
 * service/delivery fragment reports a successful click. Network results arrive in dataRetreived,
 * keyed by service method: a closed job card opens a success dialog, a sent receipt email finishes
 * the screen, and errors show an alert. The success dialog can return to the job-card list, fetch
 * a job-card PDF, or move on to the invoice screen with the TractorDo received as the "object"
 * extra. A background task posts one complaint as multipart JSON plus compressed images, and a
 * shared counter opens the success dialog once every complaint's task has finished.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.AndroidMultiPartEntity;
import com.velmera.swaraj.cdms.constants.CustomViewPager;
import com.velmera.swaraj.cdms.fragments.ServiceJobsJobCardCloseFragment;
import com.velmera.swaraj.cdms.fragments.Service_Delivery_Fragment;
import com.velmera.swaraj.cdms.objects.ComplaintDo;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.velmera.swaraj.cdms.webaccess.ServiceMethods;
import com.velmera.swaraj.cdms.webaccess.ServiceURLs;
import com.google.android.material.tabs.TabLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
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
 * Passes itself as listener to CommonBL, so results of calls made through commonBL come back to
 * dataRetreived.
 */
public class ServiceJobCard_JobCardActivity extends BaseActivity implements DataListener{
    /**
     * Read from the "object" intent extra; stays null if the extra is absent or the cast throws,
     * yet showSuccessDialog and onPostExecute dereference it.
     */
    public TractorDo tractorDo;
    public CustomViewPager viewPager;
    private TabLayout tabLayout;
    private View viewStage1_stage2,viewStage2_Jobclose;
    private ImageView ivStage2,ivJobClose;
    public CommonBL commonBL;
    public Preferences preferences;
    /**
     * Built at field initialisation; setupViewPager fills it and the tab touch listeners query its
     * fragments directly.
     */
    private TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
    private TextView tabText;
    private LinearLayout llJobCard;
    /**
     * Number of finished complaint upload tasks; only ever incremented, in onPostExecute.
     */
    private int complaintssize = 0;
    /**
     * Shared by every tab's touch listener: set on ACTION_DOWN, then read and cleared on the
     * following event of the same gesture.
     */
    boolean isError = false;
    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_servicejobcard));
         llFloatingMenu.setVisibility(View.GONE);
        setDrawerEnabled(false);
        llJobCard = (LinearLayout) inflater.inflate(R.layout.service_jobcard_stage1, null);
        viewStage1_stage2 = llJobCard.findViewById(R.id.viewStage1_stage2);
        viewStage2_Jobclose = llJobCard.findViewById(R.id.viewStage2_Jobclose);

        ivStage2 = (ImageView) llJobCard.findViewById(R.id.ivStage2);
        ivJobClose = (ImageView) llJobCard.findViewById(R.id.ivJobClose);


        viewStage1_stage2.setBackgroundColor(getResources().getColor(R.color.lightblack));
        viewStage2_Jobclose.setBackgroundColor(getResources().getColor(R.color.lightblack));

        ivStage2.setImageResource(R.mipmap.ic_radio_button_on);
        ivJobClose.setImageResource(R.mipmap.ic_radio_button_on);

        commonBL = new CommonBL(this, this);
        preferences = new Preferences(this);
        // A failing extra read is swallowed, so the screen still builds with tractorDo left null.
        try{
        if (getIntent().hasExtra("object")){
            tractorDo = (TractorDo) getIntent().getExtras().get("object");
        }}catch (Exception e){
            e.printStackTrace();
        }


        viewPager = (CustomViewPager) llJobCard.findViewById(R.id.pager);
        // With swiping off, tab taps and setCurrentItem calls are the only ways the page changes.
        viewPager.setPagingEnabled(false);
        setupViewPager(viewPager);
        tabLayout = (TabLayout) llJobCard.findViewById(R.id.tabs);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.white));
        tabLayout.setupWithViewPager(viewPager);

        // Block switching to a later tab while an earlier service/delivery step is incomplete
        LinearLayout tabLayout_child = (LinearLayout) tabLayout.getChildAt(0);
        // The TabLayout's first child is the strip holding one view per tab; each view gets a
        // listener that captures its own index.
        for (int i_loop = 0; i_loop < tabLayout_child.getChildCount(); i_loop++) {
            final int position = i_loop;
            View tabView = tabLayout_child.getChildAt(i_loop);
            tabView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean bool = false;
                    // Example: tapping tab 1 while the service/delivery fragment at index 0
                    // reports no successful click sets isError, moves the pager to 0 and returns
                    // true, so TabLayout never selects tab 1. For tab 0 the loop runs zero times,
                    // so isError keeps its earlier value.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {


                        for (int i = 0; i < position; i++) {


                            if (adapter.getItem(i) instanceof Service_Delivery_Fragment) {
                                if (!((Service_Delivery_Fragment) adapter.getItem(i)).isClickSuccessful()) {
                                    isError = true;
                                    viewPager.setCurrentItem(i);
                                    break;
                                } else {
                                    isError = false;
                                }

                            } else {
                                isError = false;
                            }

                        }
                        if (isError) {
                            bool = true;
                        } else {
                            bool = false;
                        }

                    } else {
                        // After a blocked ACTION_DOWN, the next event of that gesture is consumed
                        // too and the flag is cleared, so later gestures start fresh.
                        if (isError) {
                            bool = true;
                            isError = false;
                        }


                    }

                    return bool;

                }

            });
        }


        // Replaces each tab's default label with the custom view, which is why this runs after
        // setupWithViewPager.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(adapter.getTabView(i));
        }

        // Fills the base middle container with the inflated job-card layout.
        llBaseMiddle.addView(llJobCard, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * The order of addFragment calls sets the tab order, and the touch gate depends on
     * service/delivery sitting at index 0. ViewPager raises an offscreen limit below 1 to 1, so
     * the neighbouring page is still kept alive.
     */
    public void setupViewPager(ViewPager viewPager) {
        adapter.addFragment(new Service_Delivery_Fragment(), getResources().getString(R.string.text_serviceanddelivery));
        adapter.addFragment(new ServiceJobsJobCardCloseFragment(), getResources().getString(R.string.text_jobs));
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(0);
    }

    /**
     * Holds the fragment instances themselves, so getItem returns the same object each time and
     * its state can be queried from outside the pager.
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


        /**
         * Fragments and titles go into parallel lists in one call, keeping each index paired.
         */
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
         * Text size 11 is in sp. Each call overwrites the shared tabText field, which ends up
         * pointing at the last tab built.
         */
        public View getTabView(int position) {
            View view = LayoutInflater.from(ServiceJobCard_JobCardActivity.this).inflate(R.layout.custom_tabview, null);
            tabText = (TextView) view.findViewById(R.id.tab);
            tabText.setTextSize(11);
            tabText.setText(mFragmentTitleList.get(position));
            return view;
        }
    }

    @Override
    public void onBackPressed() {
        // On a later page, back steps one page left; on the first page it asks for confirmation
        // through a dialog tagged "jobcard".
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        } else {
            showCustomDialog(ServiceJobCard_JobCardActivity.this, getResources().getString(R.string.text_Alert), "Do you want to close the Service Job Close", getResources().getString(R.string.text_Yes), getResources().getString(R.string.text_No), "jobcard");
        }
    }

    @Override
    public void dataRetreived(Response response) {
        // Only the two methods below are handled; any other response method is ignored.
        switch (response.method) {
            case WS_SAVE_SERVICE_JOBCARDCLOSE:
                if (!response.isError) {
                    String data = (String) response.data;
                    hideloader();
                    showSuccessDialog();
                } else {
                    hideloader();
                    String data = (String) response.data;
                    // On a close error, response.data holds the message shown in the alert.
                    showCustomDialog(ServiceJobCard_JobCardActivity.this, getString(R.string.ALERT), data, getString(R.string.OK), "", "");
                }
                break;
            case WS_SEND_JOBCARD_RECEIPT_EMAIL:
                // A successful receipt email ends this screen; on error the alert carries the
                // "SaveJobCardPdf" tag.
                if (!response.isError) {
                    hideloader();
                    ServiceJobCard_JobCardActivity.this.finish();
                } else {
                    hideloader();
                    String data = (String) response.data;
                    showCustomDialog(ServiceJobCard_JobCardActivity.this, getString(R.string.ALERT), data, getString(R.string.OK), "", "SaveJobCardPdf");
                }

                break;

        }
    }


    /**
     * Full-width, non-cancellable dialog, so the user must leave through one of its three actions.
     */
    public void showSuccessDialog() {
        final Dialog dialog = new Dialog(ServiceJobCard_JobCardActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_jobcard_success);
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
        TextView tvPrint = (TextView) dialog.findViewById(R.id.tvPrint);
        TextView tvProceed = (TextView) dialog.findViewById(R.id.tvProceetonextStage);
        tvTitle.setText("");

        // Only the label depends on the job type; both cases open ServiceInvoiceActivity below.
        if (tractorDo.isGeneralCheckUpJobType()){
            tvProceed.setText(getString(R.string.TXT_PROCCED_TO_BOS));
        }else {
            tvProceed.setText(getString(R.string.TXT_PROCCED_TO_INVOICE));
        }
        tvDesc.setText("Job card has been closed successfully ");
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Finishes this screen, and with CLEAR_TOP an existing job-card list instance is
                // brought forward with the activities above it cleared.
                Intent intent = new Intent(ServiceJobCard_JobCardActivity.this, ServiceJobCardsActivity.class);
                ServiceJobCard_JobCardActivity.this.finish();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        });
        tvPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Without a network, only the no-internet dialog appears. On HONEYCOMB and later
                // the PDF task runs on the thread pool rather than queuing behind other AsyncTasks
                // on the serial executor.
                if (NetworkUtility.isNetworkConnectionAvailable(ServiceJobCard_JobCardActivity.this)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        new GetJobCardPDF(ServiceJobCard_JobCardActivity.this, tractorDo.JobCardId, "C", false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    else
                        new GetJobCardPDF(ServiceJobCard_JobCardActivity.this, tractorDo.JobCardId, "C", false).execute();

                } else {
                    showNoInternetDialog();
                }
            }
        });
        tvProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Passes the same TractorDo on to the invoice screen.
                Intent intent = new Intent(ServiceJobCard_JobCardActivity.this, ServiceInvoiceActivity.class);
                intent.putExtra("object", tractorDo);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                ServiceJobCard_JobCardActivity.this.finish();
            }
        });
        dialog.show();


    }



    /**
     * Uploads one complaint per instance; the job card id and complaint are fixed at construction.
     */
    private class UploadJobCard1Complaints extends AsyncTask<Void, Integer, String> {
        ComplaintDo complaintDo;
        int jobcardId;


        UploadJobCard1Complaints(int JobCardId, ComplaintDo complaintDo) {
            this.jobcardId = JobCardId;
            this.complaintDo = complaintDo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();
        }

        @SuppressWarnings("deprecation")
        private String uploadFile() {
            // Every exception below is caught, so any failure returns this empty string instead of
            // throwing.
            String responseString = "";
            try {

                JSONObject jsonmainobject = new JSONObject();

                jsonmainobject.put("JobCardId", jobcardId);
                jsonmainobject.put("CustComplaintGroupId", complaintDo.ComplaintGroupId);
                jsonmainobject.put("CustComplaints", complaintDo.CustomerComplaintIds);
                jsonmainobject.put("CustComplaintDecp", complaintDo.CusUserComplaint);
                // The boolean repeat flag is sent as "Y" or "N".
                if (complaintDo.IsRepeat) {
                    jsonmainobject.put("IsRepeatComplaint", "Y");
                } else {
                    jsonmainobject.put("IsRepeatComplaint", "N");
                }
                // Counts every path in the list, including ones skipped below when their file is
                // missing.
                jsonmainobject.put("FilesCnt", complaintDo.arrImgPaths.size());
                // Each id defaults to 0 when its preference is not set.
                jsonmainobject.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                jsonmainobject.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                jsonmainobject.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));


                LogUtils.errorLog("Complaint Req", jsonmainobject.toString());
                try {

                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost(ServiceURLs.getRequestedURL(ServiceJobCard_JobCardActivity.this, ServiceMethods.WS_SAVE_SERVICE_JOBCARDSTAGE1_COMPLAINT));
                    LogUtils.infoLog("URL", ServiceURLs.getRequestedURL(ServiceJobCard_JobCardActivity.this, ServiceMethods.WS_SAVE_SERVICE_JOBCARDSTAGE1_COMPLAINT));
                    AndroidMultiPartEntity entity = new AndroidMultiPartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,
                            new AndroidMultiPartEntity.ProgressListener() {
                                @Override
                                public void transferred(long num) {
                                    // Percentage of bytes sent, for example 512 of 2048 bytes
                                    // gives 25; totalSize is only assigned once all parts are
                                    // added.
                                    publishProgress((int) ((num / (float) totalSize) * 100));
                                }
                            });


                    // Adding file data to http body
                    if (complaintDo.arrImgPaths.size() > 0) {
                        for (int k = 0; k < complaintDo.arrImgPaths.size(); k++) {
                            File imgFile = new File(complaintDo.arrImgPaths.get(k).FilePath);
                            if (imgFile.exists()) {
                                // Each existing image is decoded and re-encoded as JPEG at quality
                                // 50. Part names follow the list index, so index 0 becomes
                                // "filecontents1", and a missing file leaves a gap in the
                                // numbering.
                                Bitmap bitmap = BitmapFactory.decodeFile(complaintDo.arrImgPaths.get(k).FilePath);
                                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
                                byte[] data = bos.toByteArray();
                                entity.addPart("filecontents" + (k + 1), new ByteArrayBody(data, "test.jpg"));

                            }

                        }


                    }
                    // The complaint JSON goes in its own "jobcardcomplaint" part after the images.
                    entity.addPart("jobcardcomplaint",  new StringBody(jsonmainobject.toString()));
                    // Measured after every part is added, so the progress denominator covers the
                    // whole body.
                    totalSize = entity.getContentLength();
                    httppost.setEntity(entity);
                    BasicHttpResponse httpResponse =
                            (BasicHttpResponse) httpclient.execute(httppost);
                    httpResponse.getStatusLine().getStatusCode();
                    // BasicResponseHandler throws for a status of 300 or above; the catch below
                    // then leaves the result empty.
                    responseString = new BasicResponseHandler().handleResponse(httpResponse);

                } catch (Exception e) {
                    e.printStackTrace();
                }


            } catch (Exception e) {


                e.printStackTrace();
            }

            return responseString;

        }

        @Override
        protected void onPostExecute(String result) {
            LogUtils.errorLog("Complaints pics ", "Response : " + result);
            super.onPostExecute(result);
            // Runs on the UI thread and counts a task whatever its response. Example: with 3
            // complaints, the success dialog opens when the third task finishes, even if an upload
            // returned an empty string.
            complaintssize = complaintssize + 1;
            if (tractorDo.arrComplaints.size() == complaintssize) {
                hideloader();
                showSuccessDialog();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

    }
}
