/*
 * Runs the first stage of a service job card: four form tabs in a pager that cannot be swiped,
 * then a chain of uploads once the stage-one save answers. Touch listeners on the tabs let a tab
 * open only when every earlier tab passes its validation. dataRetreived matches the save response
 * to arrTractorDos by SyncId, stores the returned ids and starts a complaint upload task for each
 * matched tractor that has complaints. That task's onPostExecute starts one accessory task per
 * accessory, and the last accessory task to finish starts the fuel image upload or shows the
 * success dialog. The stages share arrTractorDos, tractorDo, the complaint and accessory counters
 * and the failure flag, and each stage is started from the onPostExecute of the one before it.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.AndroidMultiPartEntity;
import com.velmera.swaraj.cdms.constants.CustomViewPager;
import com.velmera.swaraj.cdms.fragments.ServiceJobCard_Stage1_ChecklistFragment;
import com.velmera.swaraj.cdms.fragments.ServiceJobCard_Stage1_ComplaintsFragment;
import com.velmera.swaraj.cdms.fragments.ServiceJobCard_Stage1_GeneralFragment;
import com.velmera.swaraj.cdms.fragments.ServiceJobCard_Stage1_jobCardFragment;
import com.velmera.swaraj.cdms.objects.AccessoriesDo;
import com.velmera.swaraj.cdms.objects.ComplaintDo;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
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
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements DataListener so the CommonBL built in initialize can hand web service responses back
 * to dataRetreived on this activity.
 */
public class ServiceJobCardStage1Activity extends BaseActivity implements DataListener {

    /**
     * Root of the stage-one screen, inflated in initialize and then added to llBaseMiddle, the
     * base layout's content area.
     */
    private LinearLayout llJobCardStage1;
    /**
     * Paging is switched off in initialize, so the visible page changes only through
     * setCurrentItem calls or a tab touch the listeners allow.
     */
    public CustomViewPager viewPager;
    private TabLayout tabLayout;
    private TextView tabText;
    public TextView tvTotalAmount;
    /**
     * Built at field initialisation from the support fragment manager. getItem returns the stored
     * fragment rather than creating one, so the casts and method calls on adapter.getItem(j) in
     * this class act on the instances held in its list.
     */
    private TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
    /**
     * Each entry is matched by SyncId against the stage-one save response. Index 0 alone supplies
     * the accessories, fuel data and job card number used by the later stages, and it is the
     * object passed on to stage two.
     */
    public ArrayList<TractorDo> arrTractorDos = new ArrayList<>();
    /**
     * Read from the "Object" intent extra and left null when there is none. Its arrComplaints size
     * is the target the complaint counter must reach, and its JobCardNumber is shown when the save
     * returns no new number.
     */
    public TractorDo tractorDo;
    /**
     * Counts of finished complaint and accessory uploads, shared by all upload tasks. They are
     * compared with list sizes to decide when the next stage starts, and are reset only after a
     * failed upload.
     */
    private int complaintssize = 0, accessorysize = 0, fuelImgsize = 0;
    /** Set when an accessory upload of this save fails, so the last one reports it. */
    private boolean accessoryFailed = false;
    public CommonBL commonBL;
    /**
     * Set on ACTION_DOWN when an earlier tab fails its validation. The next event of the same
     * gesture is then consumed and the flag cleared, so the lift that follows a blocked touch does
     * not select the tab.
     */
    boolean isError = false;

    @Override
    public void initialize() {

        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText("Service Job Card");

        llFloatingMenu.setVisibility(View.GONE);

        setDrawerEnabled(false);

        // Inflated with no parent, so the layout params are supplied at the end of this method
        // when the view is added to llBaseMiddle.
        llJobCardStage1 = (LinearLayout) inflater.inflate(R.layout.service_jobcard_stage1, null);

        viewPager = (CustomViewPager) llJobCardStage1.findViewById(R.id.pager);
        viewPager.setPagingEnabled(false);
        setupViewPager(viewPager);

        try {
            // Any failure reading the extra is only printed, which leaves tractorDo null.
            if (getIntent().hasExtra("Object")) {
                tractorDo = (TractorDo) getIntent().getExtras().get("Object");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Passing this activity as the listener routes the results of CommonBL requests to
        // dataRetreived.
        commonBL = new CommonBL(this, this);
        preferences = new Preferences(this);

        tabLayout = (TabLayout) llJobCardStage1.findViewById(R.id.tabs);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.white));
        tabLayout.setupWithViewPager(viewPager);
        // The TabLayout's first child is cast to a LinearLayout whose children are the tab views,
        // one per page, so child i receives a listener that knows its own page index.
        LinearLayout tabStrip = ((LinearLayout) tabLayout.getChildAt(0));
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            // Copied into a final local so the anonymous listener keeps the index of its own tab.
            final int position = i;
            tabStrip.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // A tab can only be opened when every earlier tab passes its validation
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {


                        // Checks every tab before the touched one in page order. The general tab
                        // always passes, the job card and complaints tabs pass only if
                        // isClickSuccessful returns true, and any other tab passes. On the first
                        // failure the pager moves to that tab and the loop stops. Example:
                        // touching tab 3 while the job card tab fails leaves j at 1, shows page 1
                        // and sets isError.
                        for (int j = 0; j < position; j++) {
                            if (adapter.getItem(j) instanceof ServiceJobCard_Stage1_GeneralFragment) {
                                isError = false;
                            } else if (adapter.getItem(j) instanceof ServiceJobCard_Stage1_jobCardFragment) {
                                if (((ServiceJobCard_Stage1_jobCardFragment) adapter.getItem(j)).isClickSuccessful()) {
                                    isError = false;
                                } else {
                                    isError = true;
                                    viewPager.setCurrentItem(j);
                                    break;
                                }
                            } else if (adapter.getItem(j) instanceof ServiceJobCard_Stage1_ComplaintsFragment) {
                                if (((ServiceJobCard_Stage1_ComplaintsFragment) adapter.getItem(j)).isClickSuccessful()) {
                                    isError = false;
                                } else {
                                    isError = true;
                                    viewPager.setCurrentItem(j);
                                    break;
                                }
                            } else {
                                isError = false;
                            }
                        }

                        // Returning true consumes ACTION_DOWN, so TabLayout never starts a
                        // selection for the blocked tab.
                        if (isError) {
                            return true;
                        }
                    } else {
                        // Consumes the first non-down event after a blocked touch and clears the
                        // flag, so the next gesture is checked afresh.
                        if (isError) {
                            isError = false;
                            return true;
                        }
                    }
                    // Returning false lets TabLayout handle the event and select the tab as usual.
                    return false;
                }
            });
        }
        // Replaces each tab's default view with the smaller-text custom view; the tabs exist only
        // after setupWithViewPager above.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(adapter.getTabView(i));
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Page 3 is the checklist tab as added in setupViewPager, and this cast depends on
                // that order. onPageScrolled is called repeatedly while that page settles, so
                // loadExpdateData can run more than once per visit.
                if (position == 3) {
                    ((ServiceJobCard_Stage1_ChecklistFragment) adapter.getItem(position)).loadExpdateData();
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The inflated screen fills the base content area in both directions.
        llBaseMiddle.addView(llJobCardStage1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * The order of addFragment calls fixes the page indices that the rest of the class relies on:
     * 0 general, 1 job card, 2 complaints and 3 checklist.
     */
    public void setupViewPager(ViewPager viewPager) {

        adapter.addFragment(new ServiceJobCard_Stage1_GeneralFragment(), getResources().getString(R.string.text_general));
        adapter.addFragment(new ServiceJobCard_Stage1_jobCardFragment(), getResources().getString(R.string.text_jobcard));
        adapter.addFragment(new ServiceJobCard_Stage1_ComplaintsFragment(), getResources().getString(R.string.text_complaints));
        adapter.addFragment(new ServiceJobCard_Stage1_ChecklistFragment(), getResources().getString(R.string.text_checklist));

        viewPager.setAdapter(adapter);
        // With four pages a limit of 3 keeps every page's fragment alive, so each tab's state
        // survives while the user moves between tabs.
        viewPager.setOffscreenPageLimit(3);
    }

    /**
     * Holds fragments and titles in two parallel lists kept at the same index by addFragment.
     * Every fragment is created up front in setupViewPager rather than on demand.
     */
    public class TabsPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<Fragment>();
        private final List<String> mFragmentTitleList = new ArrayList<String>();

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

        /**
         * Inflates a fresh tab view for each position with an 11sp label. The activity field
         * tabText is overwritten on each call, so after the setup loop it refers to the label of
         * the last tab.
         */
        public View getTabView(int position) {
            View view = LayoutInflater.from(ServiceJobCardStage1Activity.this).inflate(R.layout.custom_tabview, null);
            tabText = (TextView) view.findViewById(R.id.tab);
            tabText.setTextSize(11f);
            tabText.setText(mFragmentTitleList.get(position));
            return view;
        }
    }

    @Override
    public void dataRetreived(Response response) {
        switch (response.method) {
            case WS_SAVE_SERVICE_JOBCARDSTAGE1:
                if (!response.isError) {


                    // The success data is read as a JSON array whose objects carry SyncId,
                    // JobCardId and JobCardNumber for each saved tractor.
                    String responseMsg = (String) response.data;

                    try {
                        JSONArray array = new JSONArray(responseMsg);

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);

                            // Each returned object is compared with every tractor; a
                            // case-insensitive SyncId match receives the server's JobCardId and,
                            // if the response has one, its JobCardNumber.
                            for (int j = 0; j < arrTractorDos.size(); j++) {

                                if (arrTractorDos.get(j).SyncId.equalsIgnoreCase(obj.getString("SyncId"))) {

                                    arrTractorDos.get(j).JobCardId = obj.getInt("JobCardId");

                                    // An empty JobCardNumber leaves the tractor's existing number
                                    // in place, which showSuccessDialog then reports as an update.
                                    if (!obj.getString("JobCardNumber").equalsIgnoreCase("")) {
                                        arrTractorDos.get(j).JobCardNumber = obj.getString("JobCardNumber");
                                    }

                                    // Only tractors with complaints start an upload task, and that
                                    // task's onPostExecute is what starts the accessory and fuel
                                    // stages.
                                    if (arrTractorDos.get(j).arrComplaints.size() > 0) {

                                        // From Honeycomb on, plain execute() runs tasks one at a
                                        // time on a serial executor; the thread pool lets several
                                        // tasks run at once.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                            new uploadJobCardComplaintsNew(obj.getInt("JobCardId"), arrTractorDos.get(j)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                                        } else {
                                            new uploadJobCardComplaintsNew(obj.getInt("JobCardId"), arrTractorDos.get(j)).execute();
                                        }
                                    }

                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {

                    // On a failed save the loader is hidden and the server's message is shown as
                    // is.
                    hideloader();

                    String responseMsg1 = (String) response.data;
                    showCustomDialog(ServiceJobCardStage1Activity.this, getString(R.string.ALERT), responseMsg1, getString(R.string.OK), "", "");

                }
                break;

            case WS_SEND_JOBCARD_RECEIPT_EMAIL:
                if (!response.isError) {

                    hideloader();

                    // Success and failure both pass the "SaveJobCardPdf" tag, so whatever
                    // showCustomDialog does for that tag happens in both cases.
                    showCustomDialog(ServiceJobCardStage1Activity.this, getString(R.string.ALERT), "Job Card Receipt sent to Dealer", getString(R.string.OK), "", "SaveJobCardPdf");

                } else {

                    hideloader();

                    String responseMsg1 = (String) response.data;
                    showCustomDialog(ServiceJobCardStage1Activity.this, getString(R.string.ALERT), responseMsg1, getString(R.string.OK), "", "SaveJobCardPdf");

                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a full-width success popup that back presses and outside taps cannot dismiss, so the
     * user must close it, print the job card or go on to stage two.
     */
    public void showSuccessDialog(String jobCardno, final int jobCardId) {

        final Dialog dialog = new Dialog(ServiceJobCardStage1Activity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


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
        TextView tvnext = (TextView) dialog.findViewById(R.id.tvProceetonextStage);


        tvTitle.setText("");

        // An empty number from the caller means the save returned none, and the text then shows
        // tractorDo's existing number as updated.
        if (!jobCardno.equalsIgnoreCase("")) {
            tvDesc.setText(jobCardno + " is saved Successfully");
        } else {
            tvDesc.setText(tractorDo.JobCardNumber + " is updated Successfully");
        }

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Closing goes back to the job card list with CLEAR_TOP, finishing this screen so
                // back does not return to the saved form.
                Intent intent = new Intent(ServiceJobCardStage1Activity.this, ServiceJobCardsActivity.class);
                finish();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        tvPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();

                // The PDF request is sent only when a network connection is available; otherwise
                // the no-internet dialog is shown and nothing is requested.
                if (NetworkUtility.isNetworkConnectionAvailable(ServiceJobCardStage1Activity.this)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new GetJobCardPDF(ServiceJobCardStage1Activity.this, jobCardId, "1", false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    } else {
                        new GetJobCardPDF(ServiceJobCardStage1Activity.this, jobCardId, "1", false).execute();
                    }
                } else {
                    showNoInternetDialog();
                }
            }
        });

        tvnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                Intent intent = new Intent(ServiceJobCardStage1Activity.this, ServiceJobCardStage2Activity.class);
                // Stage two receives the first tractor under the lower-case key "object", unlike
                // the "Object" key read in initialize.
                intent.putExtra("object", arrTractorDos.get(0));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Back on the first tab asks for confirmation under the "jobcard" tag. On the checklist tab
     * the fragment decides whether leaving is allowed, and on any other tab the pager steps back
     * one page.
     */
    @Override
    public void onBackPressed() {

        if (viewPager.getCurrentItem() == 0) {
            showCustomDialog(ServiceJobCardStage1Activity.this, getResources().getString(R.string.text_Alert), "Do you really want to Exit Job Card ?", getResources().getString(R.string.text_Yes), getResources().getString(R.string.text_No), "jobcard");
        } else {
            if (viewPager.getCurrentItem() == 2) {

                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);

            } else if (viewPager.getCurrentItem() == 3) {

                // The checklist fragment's onBackPressed result decides the move; when it returns
                // false the pager stays on the checklist.
                boolean canGoBack = false;
                ServiceJobCard_Stage1_ChecklistFragment fragment = (ServiceJobCard_Stage1_ChecklistFragment) adapter.getItem(viewPager.getCurrentItem());
                canGoBack = fragment.onBackPressed();
                if (canGoBack) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                }
            } else {

                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        }
    }

    /**
     * Uploads all complaints of one tractor, one after another on a single background thread, then
     * starts the accessory or fuel stage from onPostExecute.
     */
    private class uploadJobCardComplaintsNew extends AsyncTask<Void, Integer, String> {
        int jobCardID;
        TractorDo tractor;

        public uploadJobCardComplaintsNew(int jobCardID, TractorDo tractor) {
            this.tractor = tractor;
            this.jobCardID = jobCardID;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {

            // Each uploadFile call blocks until its request finishes, so complaints are sent in
            // list order and the counter is final by the time onPostExecute runs.
            for (int i = 0; i < tractor.arrComplaints.size(); i++) {
                uploadFile(jobCardID, tractor.arrComplaints.get(i));

            }

            return null;
        }

        /**
         * Builds the complaint JSON, attaches the complaint's local images, posts both as one
         * multipart request and stores the returned complaint id on cd.
         */
        private String uploadFile(int jobCardId, ComplaintDo cd) {

            String responseString = "";

            try {

                JSONObject jsonObj = new JSONObject();
                try {

                    jsonObj.put("JobCardId", jobCardId);
                    jsonObj.put("JobCardComplaintId", cd.Id);
                    // A complaint still at id 0 whose first observation has a non-zero id is sent
                    // with that observation id as its JobCardComplaintId.
                    if (cd.Id == 0 && cd.arrObservationsDOs != null && cd.arrObservationsDOs.size() > 0) {
                        if (cd.arrObservationsDOs.get(0).JobCardComplaintObservationId != 0) {
                            jsonObj.put("JobCardComplaintId", cd.arrObservationsDOs.get(0).JobCardComplaintObservationId);
                        }
                    }
                    jsonObj.put("CustComplaintGroupId", cd.ComplaintGroupId);
                    // An empty complaint-id string is sent as the number 0 instead of an empty
                    // string.
                    if (!cd.CustomerComplaintIds.equalsIgnoreCase("")) {
                        jsonObj.put("CustComplaints", cd.CustomerComplaintIds);
                    } else {
                        jsonObj.put("CustComplaints", 0);
                    }
                    jsonObj.put("CustComplaintDecp", cd.CusUserComplaint);
                    if (cd.IsRepeat) {
                        jsonObj.put("IsRepeatComplaint", "Y");
                    } else {
                        jsonObj.put("IsRepeatComplaint", "N");
                    }
                    // Paths containing "http" are counted as already on the server, so FilesCnt
                    // counts only the local paths. Example: one http path and two local paths give
                    // 2.
                    int imgCount = 0;
                    for (int i = 0; i < cd.arrImgPaths.size(); i++) {
                        if (!cd.arrImgPaths.get(i).FilePath.contains("http")) {
                            imgCount++;
                        }
                    }
                    jsonObj.put("FilesCnt", imgCount);
                    // Each id falls back to 0 when the preference has not been stored.
                    jsonObj.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                    jsonObj.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                    jsonObj.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));
                    jsonObj.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));


                    LogUtils.errorLog("Complaint Req", jsonObj.toString());

                } catch (Exception e) {
                    // If the JSON cannot be built the upload is skipped and an empty string is
                    // returned, so the complaint is not counted.
                    e.printStackTrace();
                    return responseString;
                }

                HttpClient client;
                HttpPost post;
                client = new DefaultHttpClient();
                post = new HttpPost(ServiceURLs.getRequestedURL(ServiceJobCardStage1Activity.this, ServiceMethods.WS_SAVE_SERVICE_JOBCARDSTAGE1_COMPLAINT));
                LogUtils.infoLog("url", ServiceURLs.getRequestedURL(ServiceJobCardStage1Activity.this, ServiceMethods.WS_SAVE_SERVICE_JOBCARDSTAGE1_COMPLAINT));
                // The listener turns bytes sent into a percentage of totalSize, for example 512 of
                // 2048 bytes gives 25. onProgressUpdate is empty, so the value is not shown
                // anywhere.
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,
                        new AndroidMultiPartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {
                                publishProgress((int) ((num / (float) totalSize) * 100));
                            }
                        });
                try {

                    // Only local files that still exist are decoded and re-encoded as JPEG at
                    // quality 50. The part name uses the path's position in the whole list, so for
                    // paths [http…, local] the local image goes out as "filecontents2".
                    if (cd.arrImgPaths.size() > 0) {
                        for (int i = 0; i < cd.arrImgPaths.size(); i++) {
                            if (!cd.arrImgPaths.get(i).FilePath.contains("http")) {
                                if (new File(cd.arrImgPaths.get(i).FilePath).exists()) {
                                    Bitmap bitmap = BitmapFactory.decodeFile(cd.arrImgPaths.get(i).FilePath);
                                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);

                                    entity.addPart("filecontents" + (i + 1), new ByteArrayBody(bos.toByteArray(), "test.jpg"));
                                }
                            }
                        }
                    }

                    // The complaint JSON goes into its own "jobcardcomplaint" part after any image
                    // parts.
                    entity.addPart("jobcardcomplaint", new StringBody(jsonObj.toString()));

                    // totalSize is read only after every part is added, so the progress percentage
                    // is based on the full body length.
                    totalSize = entity.getContentLength();
                    post.setEntity(entity);

                    BasicHttpResponse response = (BasicHttpResponse) client.execute(post);
                    response.getStatusLine().getStatusCode();


                    BasicResponseHandler handler = new BasicResponseHandler();
                    // BasicResponseHandler throws for status codes of 300 and above; the catch
                    // below then skips the count, so such a complaint is treated as not saved.
                    responseString = handler.handleResponse(response);

                    // The reply is expected to be a JSON object whose "Type" carries a status
                    // prefix and whose "Text" holds the saved complaint id.
                    JSONObject jObject = new JSONObject(responseString);

                    // The server returns the saved complaint id, stored on the uploaded complaint
                    if (jObject.getString("Type").startsWith("$200")) {
                        String txt = jObject.getString("Text");

                        // An empty Text leaves cd.Id unchanged.
                        if (!txt.equalsIgnoreCase("")) {
                            cd.Id = StringUtils.getInt(txt);
                        }
                    }

                    // complaintssize is the activity-wide count of saved complaint uploads.
                    // onPostExecute moves on only when it equals the complaint total, so a
                    // complaint whose upload throws or is not answered "$200" leaves the count
                    // short and the later stages are not started.
                    if (jObject.getString("Type").startsWith("$200"))
                        complaintssize++;

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // A new client is created per complaint, and shutting down its connection
                    // manager in finally releases the connection whether or not the request
                    // succeeded.
                    client.getConnectionManager().shutdown();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Returns the last raw reply, or an empty string after a failure; the caller only logs
            // it.
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            LogUtils.errorLog("Complaints pics ", "Response : " + result);
            super.onPostExecute(result);

            // A shortfall means at least one complaint was not saved; the loader is hidden and the
            // user is told something went wrong.
            if (tractorDo.arrComplaints.size() != complaintssize) {
                // Counted afresh when the user saves again.
                complaintssize = 0;
                hideloader();
                showCustomDialog(ServiceJobCardStage1Activity.this, getString(R.string.ALERT), "Something went wrong!", getString(R.string.OK), "", "");
            }
            if (tractorDo.arrComplaints.size() == complaintssize) {
                // The next stage always reads tractor index 0. Each accessory gets its own task on
                // the thread pool, so the accessories upload in parallel.
                if (arrTractorDos.get(0).arrAccessories.size() > 0) {
                    for (int j = 0; j < arrTractorDos.get(0).arrAccessories.size(); j++) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            new UploadJobCard1Accessories(arrTractorDos.get(0).JobCardId, arrTractorDos.get(0).arrAccessories.get(j), "A").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                        } else {
                            new UploadJobCard1Accessories(arrTractorDos.get(0).JobCardId, arrTractorDos.get(0).arrAccessories.get(j), "A").execute();
                        }
                    }
                } else {
                    // The fuel upload is skipped when there is no fuel id or no fuel image path;
                    // the success dialog appears right away.
                    if (arrTractorDos.get(0).FuelId == 0 || arrTractorDos.get(0).arrFuelImagePaths.size() <= 0) {
                        hideloader();
                        // The success dialog gets the id this task uploaded against, and the
                        // number of the first tractor.
                        showSuccessDialog(arrTractorDos.get(0).JobCardNumber, jobCardID);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            new UploadJobCard1FuelImages(arrTractorDos.get(0).JobCardId, arrTractorDos.get(0).arrFuelImagePaths, arrTractorDos.get(0).FuelId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                        } else {
                            new UploadJobCard1FuelImages(arrTractorDos.get(0).JobCardId, arrTractorDos.get(0).arrFuelImagePaths, arrTractorDos.get(0).FuelId).execute();
                        }
                    }
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

    }

    /**
     * Uploads a single complaint per task; the counter rises for every reply that parses, whatever
     * its status.
     */
    private class UploadJobCard1Complaints extends AsyncTask<Void, Integer, String> {
        int jobcardId;
        ComplaintDo complaintDo;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Takes the job card id and the one complaint this task sends.
         */
        UploadJobCard1Complaints(int id, ComplaintDo complaintDo) {
            this.jobcardId = id;
            this.complaintDo = complaintDo;
        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();
        }

        /**
         * Builds the same complaint JSON and multipart body as the other complaint task, for one
         * complaint only.
         */
        private String uploadFile() {
            String responseString = "";

            try {

                JSONObject jsonObj = new JSONObject();
                try {

                    jsonObj.put("JobCardId", jobcardId);
                    jsonObj.put("JobCardComplaintId", complaintDo.Id);
                    // A complaint still at id 0 whose first observation has a non-zero id is sent
                    // under that observation id.
                    if (complaintDo.Id == 0 && complaintDo.arrObservationsDOs != null && complaintDo.arrObservationsDOs.size() > 0) {
                        if (complaintDo.arrObservationsDOs.get(0).JobCardComplaintObservationId != 0) {
                            jsonObj.put("JobCardComplaintId", complaintDo.arrObservationsDOs.get(0).JobCardComplaintObservationId);
                        }
                    }
                    jsonObj.put("CustComplaintGroupId", complaintDo.ComplaintGroupId);
                    if (!complaintDo.CustomerComplaintIds.equalsIgnoreCase("")) {
                        jsonObj.put("CustComplaints", complaintDo.CustomerComplaintIds);
                    } else {
                        jsonObj.put("CustComplaints", 0);
                    }
                    jsonObj.put("CustComplaintDecp", complaintDo.CusUserComplaint);
                    if (complaintDo.IsRepeat) {
                        jsonObj.put("IsRepeatComplaint", "Y");
                    } else {
                        jsonObj.put("IsRepeatComplaint", "N");
                    }
                    // Paths containing "http" are left out of FilesCnt, as they are when the
                    // images are attached below.
                    int imgCount = 0;
                    for (int i = 0; i < complaintDo.arrImgPaths.size(); i++) {
                        if (!complaintDo.arrImgPaths.get(i).FilePath.contains("http")) {
                            imgCount++;
                        }
                    }
                    jsonObj.put("FilesCnt", imgCount);
                    jsonObj.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                    jsonObj.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                    jsonObj.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));
                    jsonObj.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));


                    LogUtils.errorLog("Complaint Req", jsonObj.toString());

                } catch (Exception e) {
                    // A JSON build failure returns an empty string before any request is made, and
                    // nothing is counted.
                    e.printStackTrace();
                    return responseString;
                }

                HttpClient client;
                HttpPost post;
                client = new DefaultHttpClient();
                post = new HttpPost(ServiceURLs.getRequestedURL(ServiceJobCardStage1Activity.this, ServiceMethods.WS_SAVE_SERVICE_JOBCARDSTAGE1_COMPLAINT));
                LogUtils.infoLog("url", ServiceURLs.getRequestedURL(ServiceJobCardStage1Activity.this, ServiceMethods.WS_SAVE_SERVICE_JOBCARDSTAGE1_COMPLAINT));
                // The percentage is published but onProgressUpdate does nothing with it.
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,
                        new AndroidMultiPartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {
                                publishProgress((int) ((num / (float) totalSize) * 100));
                            }
                        });
                try {

                    // Local files that exist are sent as JPEG at quality 50, with part numbers
                    // taken from each path's position in the full list.
                    if (complaintDo.arrImgPaths.size() > 0) {
                        for (int i = 0; i < complaintDo.arrImgPaths.size(); i++) {
                            if (!complaintDo.arrImgPaths.get(i).FilePath.contains("http")) {
                                if (new File(complaintDo.arrImgPaths.get(i).FilePath).exists()) {
                                    Bitmap bitmap = BitmapFactory.decodeFile(complaintDo.arrImgPaths.get(i).FilePath);
                                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);

                                    entity.addPart("filecontents" + (i + 1), new ByteArrayBody(bos.toByteArray(), "test.jpg"));
                                }
                            }
                        }
                    }

                    entity.addPart("jobcardcomplaint", new StringBody(jsonObj.toString()));

                    // Set after all parts are added so the progress ratio uses the full body
                    // length.
                    totalSize = entity.getContentLength();
                    post.setEntity(entity);

                    BasicHttpResponse response = (BasicHttpResponse) client.execute(post);
                    response.getStatusLine().getStatusCode();


                    BasicResponseHandler handler = new BasicResponseHandler();
                    responseString = handler.handleResponse(response);

                    JSONObject jObject = new JSONObject(responseString);

                    // The returned id is stored on the complaint at index complaintssize in
                    // tractorDo.arrComplaints, not on complaintDo.
                    if (jObject.getString("Type").startsWith("$200")) {
                        String txt = jObject.getString("Text");

                        if (!txt.equalsIgnoreCase("")) {
                            // The guard stops the index lookup once the count has reached the list
                            // size, which would otherwise go past the end.
                            if (tractorDo.arrComplaints.size() != complaintssize) {

                                tractorDo.arrComplaints.get(complaintssize).Id = StringUtils.getInt(txt);
                            }
                        }
                    }

                    // Any reply that parses increments the count, including non-"$200" ones; only
                    // an exception before this line leaves it unchanged.
                    complaintssize++;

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
            if (tractorDo.arrComplaints.size() == complaintssize) {
                // Every accessory of tractor 0 gets its own parallel upload task.
                if (arrTractorDos.get(0).arrAccessories.size() > 0) {
                    for (int i = 0; i < arrTractorDos.get(0).arrAccessories.size(); i++) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            new UploadJobCard1Accessories(arrTractorDos.get(0).JobCardId, arrTractorDos.get(0).arrAccessories.get(i), "A").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                        } else {
                            new UploadJobCard1Accessories(arrTractorDos.get(0).JobCardId, arrTractorDos.get(0).arrAccessories.get(i), "A").execute();
                        }
                    }
                } else {
                    // With no fuel id or no fuel paths the loader is hidden and the success dialog
                    // is shown directly.
                    if (arrTractorDos.get(0).FuelId == 0 || arrTractorDos.get(0).arrFuelImagePaths.size() <= 0) {
                        hideloader();
                        showSuccessDialog(arrTractorDos.get(0).JobCardNumber, jobcardId);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            new UploadJobCard1FuelImages(arrTractorDos.get(0).JobCardId, arrTractorDos.get(0).arrFuelImagePaths, arrTractorDos.get(0).FuelId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                        } else {
                            new UploadJobCard1FuelImages(arrTractorDos.get(0).JobCardId, arrTractorDos.get(0).arrFuelImagePaths, arrTractorDos.get(0).FuelId).execute();
                        }
                    }
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }
    }

    /**
     * Uploads one accessory with its images. from is sent as the request's "Context" value; every
     * call shown passes "A".
     */
    private class UploadJobCard1Accessories extends AsyncTask<Void, Integer, String> {
        int jobcardId;
        AccessoriesDo accessoriesDo;
        /**
         * Sent as "Context"; the fuel task uses the same endpoint with "F".
         */
        String from = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        UploadJobCard1Accessories(int jobCardId, AccessoriesDo accessoriesDo, String from) {
            this.jobcardId = jobCardId;
            this.accessoriesDo = accessoriesDo;
            this.from = from;

        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();
        }

        private String uploadFile() {
            String responseString = "";

            try {

                JSONObject jsonObj = new JSONObject();
                try {

                    jsonObj.put("JobCardId", jobcardId);
                    // An empty accessory id is sent as 0 instead of an empty string.
                    if (accessoriesDo.JobcardAccessoryId.equalsIgnoreCase("")) {
                        jsonObj.put("JobCardAccessoryId", 0);
                    } else {
                        jsonObj.put("JobCardAccessoryId", accessoriesDo.JobcardAccessoryId);
                    }
                    jsonObj.put("AccessoryId", accessoriesDo.accessoryToolId);
                    jsonObj.put("QTY", accessoriesDo.qty);

                    // Paths containing "http" are treated as already uploaded and are not counted
                    // in FilesCnt.
                    int imgCount = 0;
                    for (int i = 0; i < accessoriesDo.arrImagePaths.size(); i++) {
                        if (!accessoriesDo.arrImagePaths.get(i).FilePath.contains("http")) {
                            imgCount++;
                        }
                    }
                    // FilesCnt and Context go into the JSON part alongside the accessory id and
                    // quantity.
                    jsonObj.put("FilesCnt", imgCount);
                    jsonObj.put("Context", from);
                    jsonObj.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                    jsonObj.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                    jsonObj.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));
                    jsonObj.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));


                    LogUtils.errorLog("Accessorys Req", jsonObj.toString());

                } catch (Exception e) {
                    // A JSON build failure returns an empty string, which onPostExecute counts as
                    // a failed accessory.
                    e.printStackTrace();
                    return responseString;
                }

                HttpClient client;
                HttpPost post;
                client = new DefaultHttpClient();
                post = new HttpPost(ServiceURLs.getRequestedURL(ServiceJobCardStage1Activity.this, ServiceMethods.WS_SAVE_SERVICE_JOBCARDSTAGE1_ACCESSORY));
                LogUtils.infoLog("url", ServiceURLs.getRequestedURL(ServiceJobCardStage1Activity.this, ServiceMethods.WS_SAVE_SERVICE_JOBCARDSTAGE1_ACCESSORY));
                // Progress is worked out against totalSize but never shown, since onProgressUpdate
                // is empty.
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,
                        new AndroidMultiPartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {
                                publishProgress((int) ((num / (float) totalSize) * 100));
                            }
                        });
                try {

                    // Local images that exist are recompressed to JPEG quality 50 and named by
                    // their list position plus one.
                    if (accessoriesDo.arrImagePaths.size() > 0) {
                        for (int i = 0; i < accessoriesDo.arrImagePaths.size(); i++) {
                            if (!accessoriesDo.arrImagePaths.get(i).FilePath.contains("http")) {
                                if (new File(accessoriesDo.arrImagePaths.get(i).FilePath).exists()) {
                                    Bitmap bitmap = BitmapFactory.decodeFile(accessoriesDo.arrImagePaths.get(i).FilePath);
                                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);

                                    entity.addPart("filecontents" + (i + 1), new ByteArrayBody(bos.toByteArray(), "test.jpg"));
                                }
                            }
                        }
                    }

                    // The accessory JSON goes into the "jobcardaccessory" part, the part name the
                    // fuel upload also uses.
                    entity.addPart("jobcardaccessory", new StringBody(jsonObj.toString()));

                    // Read after all parts are added so the progress ratio covers the whole body.
                    totalSize = entity.getContentLength();
                    post.setEntity(entity);

                    BasicHttpResponse response = (BasicHttpResponse) client.execute(post);
                    response.getStatusLine().getStatusCode();


                    BasicResponseHandler handler = new BasicResponseHandler();
                    // A status of 300 or more makes the handler throw, which leaves responseString
                    // empty and so marks this accessory as failed in onPostExecute.
                    responseString = handler.handleResponse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Each task owns its client, and finally shuts it down whether or not the post
                    // succeeded.
                    client.getConnectionManager().shutdown();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            LogUtils.errorLog("Accessorys pics ", "Response : " + result);
            super.onPostExecute(result);

            // onPostExecute runs on the main thread, so increments from parallel accessory tasks
            // never race. The count rises whether or not the upload succeeded. The last task to
            // finish reports any failed one, else moves on to fuel images or the success dialog.
            accessorysize++;
            try {
                // An empty or non-JSON result fails to parse and is flagged like a non-"$200"
                // reply. Example: with three accessories where the second fails, the count reaches
                // 3 on the last finisher with the flag set, so the error dialog shows.
                if (!new JSONObject(result).getString("Type").startsWith("$200"))
                    accessoryFailed = true;
            } catch (Exception e) {
                e.printStackTrace();
                accessoryFailed = true;
            }
            // Only the task whose increment brings the count to the accessory total of tractor 0
            // goes on; every earlier finisher just records its outcome.
            if (arrTractorDos.get(0).arrAccessories.size() == accessorysize) {
                if (accessoryFailed) {
                    // Counted afresh when the user saves again.
                    complaintssize = accessorysize = 0;
                    accessoryFailed = false;
                    hideloader();
                    showCustomDialog(ServiceJobCardStage1Activity.this, getString(R.string.ALERT), "Something went wrong!", getString(R.string.OK), "", "");
                } else if (arrTractorDos.get(0).FuelId == 0 || arrTractorDos.get(0).arrFuelImagePaths.size() <= 0) {
                    hideloader();
                    // Uses tractor 0's own JobCardId for the dialog, which is also the id passed
                    // to the PDF request.
                    showSuccessDialog(arrTractorDos.get(0).JobCardNumber, arrTractorDos.get(0).JobCardId);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        // Tractor 0's fuel images go up in one task, with its fuel id and its
                        // JobCardId.
                        new UploadJobCard1FuelImages(arrTractorDos.get(0).JobCardId, arrTractorDos.get(0).arrFuelImagePaths, arrTractorDos.get(0).FuelId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    } else {
                        new UploadJobCard1FuelImages(arrTractorDos.get(0).JobCardId, arrTractorDos.get(0).arrFuelImagePaths, arrTractorDos.get(0).FuelId).execute();
                    }
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

    }

    /**
     * Sends the fuel images through the accessory endpoint with Context "F", the fuel id in
     * AccessoryId and a quantity of 0, and ends the chain from onPostExecute.
     */
    private class UploadJobCard1FuelImages extends AsyncTask<Void, Integer, String> {
        int jobcardId, fuelId;
        /**
         * The constructor replaces this initial list with the caller's list object, so paths is
         * the same list the tractor holds.
         */
        ArrayList<DistrictsDO> paths = new ArrayList<DistrictsDO>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        UploadJobCard1FuelImages(int jobcardId, ArrayList<DistrictsDO> paths, int fuelId) {
            this.jobcardId = jobcardId;
            this.paths = paths;
            this.fuelId = fuelId;
        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();
        }

        private String uploadFile() {
            String responseString = "";

            try {

                JSONObject jsonObj = new JSONObject();
                try {

                    jsonObj.put("JobCardId", jobcardId);
                    jsonObj.put("AccessoryId", fuelId);
                    jsonObj.put("QTY", 0);

                    // As for the other uploads, paths containing "http" are left out of FilesCnt.
                    int imgCount = 0;
                    for (int i = 0; i < paths.size(); i++) {
                        if (!paths.get(i).FilePath.contains("http")) {
                            imgCount++;
                        }
                    }
                    jsonObj.put("FilesCnt", imgCount);
                    jsonObj.put("Context", "F");
                    jsonObj.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                    jsonObj.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                    jsonObj.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));
                    jsonObj.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));

                    LogUtils.errorLog("Fuel Req", jsonObj.toString());

                } catch (Exception e) {
                    // A JSON build failure returns an empty string, which onPostExecute then fails
                    // to parse and reports as an error.
                    e.printStackTrace();
                    return responseString;
                }

                HttpClient client;
                HttpPost post;
                client = new DefaultHttpClient();
                post = new HttpPost(ServiceURLs.getRequestedURL(ServiceJobCardStage1Activity.this, ServiceMethods.WS_SAVE_SERVICE_JOBCARDSTAGE1_ACCESSORY));
                LogUtils.infoLog("url", ServiceURLs.getRequestedURL(ServiceJobCardStage1Activity.this, ServiceMethods.WS_SAVE_SERVICE_JOBCARDSTAGE1_ACCESSORY));
                // The percentage is computed against totalSize and published, but onProgressUpdate
                // ignores it.
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,
                        new AndroidMultiPartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {
                                publishProgress((int) ((num / (float) totalSize) * 100));
                            }
                        });
                try {

                    // Each existing local fuel image is sent as JPEG quality 50 under
                    // filecontentsN, with N its list position plus one.
                    if (paths.size() > 0) {
                        for (int i = 0; i < paths.size(); i++) {
                            if (!paths.get(i).FilePath.contains("http")) {
                                if (new File(paths.get(i).FilePath).exists()) {
                                    Bitmap bitmap = BitmapFactory.decodeFile(paths.get(i).FilePath);
                                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);

                                    entity.addPart("filecontents" + (i + 1), new ByteArrayBody(bos.toByteArray(), "test.jpg"));
                                }
                            }
                        }
                    }

                    // The fuel JSON uses the same "jobcardaccessory" part name as an accessory
                    // upload.
                    entity.addPart("jobcardaccessory", new StringBody(jsonObj.toString()));

                    // Set after the last part is added so the ratio uses the final length.
                    totalSize = entity.getContentLength();
                    post.setEntity(entity);

                    BasicHttpResponse response = (BasicHttpResponse) client.execute(post);
                    response.getStatusLine().getStatusCode();


                    BasicResponseHandler handler = new BasicResponseHandler();
                    // A status of 300 or more throws here and leaves responseString empty.
                    responseString = handler.handleResponse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The connection manager is shut down in finally whether the post succeeded or
                    // threw.
                    client.getConnectionManager().shutdown();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            LogUtils.errorLog("Fuel pics ", "Response : " + result);
            super.onPostExecute(result);
            try {

                // An empty result from a failed upload passes this check, fails the JSON parse and
                // lands in the catch with "Something went wrong!"; only null or "0" gives "Not
                // Getting Response."
                if (result != null && !result.equals("0")) {

                    JSONObject jsonObject = new JSONObject(result);
                    // "$200" ends the whole upload chain with the success dialog for this task's
                    // job card id.
                    if (jsonObject.getString("Type").startsWith("$200")) {
                        hideloader();
                        showSuccessDialog(arrTractorDos.get(0).JobCardNumber, jobcardId);
                    } else if (jsonObject.getString("Type").startsWith("$100")) {

                        llProgress.setVisibility(View.GONE);

                        String str = jsonObject.getString("Type");
                        // The message is whatever follows the first "-". Example: "$100-Invalid
                        // fuel" shows "Invalid fuel"; with no "-", indexOf gives -1, the start
                        // becomes 0 and the whole Type text is shown.
                        String subStr = str.substring(str.indexOf("-") + 1);

                        showCustomDialog(ServiceJobCardStage1Activity.this, getString(R.string.ALERT), subStr, getString(R.string.OK), "", "");

                    } else if (jsonObject.getString("Type").startsWith("$300")) {

                        llProgress.setVisibility(View.GONE);

                        // Uses the same rule: the text after the first "-", or the whole string
                        // when there is none.
                        String str = jsonObject.getString("Type");
                        String subStr = str.substring(str.indexOf("-") + 1);
                        showCustomDialog(ServiceJobCardStage1Activity.this, getString(R.string.ALERT), subStr, getString(R.string.OK), "", "");
                    }

                    // Runs after every parsed reply, including the success branch that already hid
                    // the loader, and also covers a Type with none of the three prefixes.
                    hideloader();
                } else {

                    hideloader();
                    showCustomDialog(ServiceJobCardStage1Activity.this, getString(R.string.ALERT), "Not Getting Response.", getString(R.string.OK), "", "");
                }
            } catch (Exception e) {
                // Any parse or JSON error ends the chain with the generic error dialog.
                hideloader();
                showCustomDialog(ServiceJobCardStage1Activity.this, getString(R.string.ALERT), "Something went wrong!", getString(R.string.OK), "", "");
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }
    }
}
