/*
 * Runs the leads screen: a two-tab pager of lead fragments, a floating menu and a voice-lead
 * recorder. The menu's first button opens the new-lead screen and its second opens the recorder. A
 * recording goes customDialogRecording, then onRecord and startRecording with a 60-second
 * countdown from showProgress, then stopRecording and showVoiceLeadDialog, where the user can
 * replay, record again or continue. Continuing uploads the .3gp file through the UploadFile task
 * when a network is available; otherwise SalesmanDA stores its path. The fields mFileName,
 * mStartRecording, mRecorder and mPlayer and the static countDownTimer carry state between these
 * dialogs and callbacks, so each step relies on the one before having set them.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.LanguagesAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.constants.AndroidMultiPartEntity;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.floatingmenu.FloatingActionButton;
import com.velmera.swaraj.cdms.floatingmenu.FloatingActionMenu;
import com.velmera.swaraj.cdms.fragments.AssignedLeads;
import com.velmera.swaraj.cdms.fragments.MyLeadsFragment;
import com.velmera.swaraj.cdms.objects.InstModelDO;
import com.velmera.swaraj.cdms.objects.Language;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.objects.MasterDo;
import com.velmera.swaraj.cdms.objects.TransactionsDO;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.ServiceMethods;
import com.velmera.swaraj.cdms.webaccess.ServiceURLs;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHttpResponse;
import org.json.JSONObject;

/**
 * The screen is built in initialize(), not onCreate, and draws on inherited members: inflater,
 * tvHeadertext, llBaseMiddle, showCustomDialog, showloader and hideloader.
 */
public class LeadsActivity extends BaseActivity {
    private FrameLayout llLeads;
    private LinearLayout llFloatingMenu;
    private Preferences preferences;
    private ListView lvLeads;
    private ArrayList<LeadsDO> arrTractor;
    private ArrayList<InstModelDO> arrModelDOs;
    private TransactionsDO transactionsDO;
    private CommonBL commonBL;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Created when the field is initialized, with the support fragment manager. The adapter stays
     * empty until setupViewPager adds the two fragments.
     */
    private TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
    private Locale myLocale;
    private boolean langShow = true;
    /**
     * Holds the saved language id as a string, such as "1" for English, or "" when no language has
     * been saved yet.
     */
    private String mLangId = "";
    private ArrayList<Language> arrLanguage;
    private Handler mHandler = new Handler();
    private TextView tabText, tvTimerCount;
    private MasterDo masterDo;

    /**
     * True means the next onRecord call starts a recording and false means it stops one. onRecord
     * flips it, and the timer's finish path, the close icon and a stop click with no file path set
     * it back to true.
     */
    private boolean mStartRecording = true;
    /**
     * Only the play button reads this flag, and this class never sets it to false, so the play
     * check passes on each click.
     */
    private boolean mStartPlaying = true;

    private MediaRecorder mRecorder = null;
    private MediaPlayer mPlayer = null;
    private Dialog vocRecDialog;
    private ProgressBar progressBar1;
    /**
     * Path of the current recording, set when Start is clicked and cleared to "" by the close
     * icon. Uploading and offline saving both skip their work while it is empty. Being static, it
     * is shared by every instance of this activity.
     */
    private static String mFileName = "";
    /**
     * Static, so one timer is shared across instances. It is cancelled on a manual stop, on back,
     * on destroy, on the close icon and in its own finish path.
     */
    private static CountDownTimer countDownTimer;
    /**
     * Whole seconds left as of the last tick, for example 12 when 12400 ms remain. onFinish reads
     * it to decide whether to end the recording.
     */
    private int count = 0;
    /**
     * Length in bytes of the multipart upload body. It is set after both parts are added and
     * before the request runs, so the progress listener can divide by it.
     */
    long totalSize = 0;
    /**
     * Replaced on each Start click, so its millisecond time gives each recording a distinct file
     * name.
     */
    private Date curDate = new Date();
    /**
     * Request code passed to requestPermissions. onRequestPermissionsResult only looks at results
     * that carry this code.
     */
    private static final int REQUEST_RECORD_AUDIO_PERMISSION = 200;
    private String[] permissions = {android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private FloatingActionMenu menuYellow;
    private FloatingActionButton fab1, fab2;
    private static final int REQUEST_CAMERA = 101;
    private static final int SELECT_FILE = 102;

    /**
     * Playback position and duration in milliseconds, held as doubles and cast to long for
     * formatting and to int for the seek bar.
     */
    private double startTime = 0;
    private double finalTime = 0;
    private Handler myHandler = new Handler();
    /**
     * Reset to 0 on each play click, so the seek bar's maximum is set again from the new player's
     * duration every time.
     */
    public static int oneTimeOnly = 0;

    @Override
    public void initialize() {
        tvHeadertext.setText(getResources().getString(R.string.text_leads));
        // Inflated with no parent; the finished layout is attached to llBaseMiddle as the last
        // step of initialize.
        llLeads = (FrameLayout) inflater.inflate(R.layout.leads, null);
        lvLeads = llLeads.findViewById(R.id.lvLeads);
        llFloatingMenu = llLeads.findViewById(R.id.llFloatingMenu);
        commonBL = new CommonBL(this, this);
        viewPager = llLeads.findViewById(R.id.pager);
        menuYellow = (FloatingActionMenu) llLeads.findViewById(R.id.menu_yellow);
        fab1 = (FloatingActionButton) llLeads.findViewById(R.id.fab1);
        fab2 = (FloatingActionButton) llLeads.findViewById(R.id.fab2);
        arrLanguage = new ArrayList<>();
        preferences = new Preferences(this);
        // The list must be filled here, because the default-language block below walks it to mark
        // the selected entry.
        loadLanguageData();

        // Fragments are added to the adapter before setupWithViewPager, so the tabs exist when the
        // loop below gives each one a custom view.
        setupViewPager(viewPager);
        tabLayout = llLeads.findViewById(R.id.tabs);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.white));
        tabLayout.setupWithViewPager(viewPager);
        // Replaces each tab's default view with custom_tabview showing that page's title. With two
        // fragments added, this runs for positions 0 and 1.
        for (int k = 0; k < tabLayout.getTabCount(); k++) {
            TabLayout.Tab tab = tabLayout.getTabAt(k);
            tab.setCustomView(adapter.getTabView(k));
        }

        // While the menu is open the backdrop takes the transparentcolor resource; when it closes
        // it returns to fully transparent.
        menuYellow.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                if (opened) {
                    llFloatingMenu.setBackgroundColor(getResources().getColor(R.color.transparentcolor));
                } else {
                    llFloatingMenu.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });

        fab1.setOnClickListener(clickListener);
        fab2.setOnClickListener(clickListener);

        // Runtime permission checks run only above API 22, that is from API 23 on, the first level
        // where dangerous permissions are granted at run time.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            verifyLocationPermissions(LeadsActivity.this);
        }

        mLangId = preferences.getStringFromPreference(Preferences.LANG_SEL_ID, "");
        // Runs on a fresh launch with no saved language. It does not run on a restart that carries
        // the "Refresh" extra, which the language picker adds. Example: a saved id of "" becomes
        // "1" with code "en", so English at index 0 gets isSelect true and the other nine get
        // false.
        if (!getIntent().hasExtra("Refresh") && mLangId.equalsIgnoreCase("")) {
            preferences.saveStringInPreference(Preferences.LANG_SEL_ID, "1");
            preferences.saveStringInPreference(Preferences.LANG_SEL, "en");
            mLangId = preferences.getStringFromPreference(Preferences.LANG_SEL_ID, "");
            for (int i = 0; i < arrLanguage.size(); i++) {
                if (arrLanguage.get(i).LangID.equalsIgnoreCase(mLangId)) {
                    arrLanguage.get(i).isSelect = true;
                } else {
                    arrLanguage.get(i).isSelect = false;
                }
            }
        }
        llBaseMiddle.addView(llLeads);
    }

    /**
     * Tab order follows the add order: position 0 is the own-leads fragment and position 1 is the
     * assigned-leads fragment.
     */
    public void setupViewPager(ViewPager viewPager) {
        adapter.addFragment(new MyLeadsFragment(), getResources().getString(R.string.text_myleads));
        adapter.addFragment(new AssignedLeads(), getResources().getString(R.string.text_asngdleads));

        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(0);
    }

    @Override
    public void verifyLocationPermissions(Activity activity) {
        int permission1 = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.RECORD_AUDIO);
        int permission2 = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA);
        int permission3 = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if ((permission1 != PackageManager.PERMISSION_GRANTED) || (permission2 != PackageManager.PERMISSION_GRANTED) ||
                (permission3 != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_RECORD_AUDIO_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Check which request we're responding to
        if (requestCode == REQUEST_RECORD_AUDIO_PERMISSION) {
            // Only the first grant result is read, and only into a local; nothing else in this
            // method depends on the outcome.
            if (grantResults.length > 0) {
                int grantResult = grantResults[0];
            }
        }
    }

    //Starts or stops recording depending on the current state
    private void onRecord(boolean start) {
        // When starting, the countdown is scheduled before the recorder starts. showProgress hops
        // through a thread back to the UI thread, so the timer actually begins just after
        // startRecording returns. When stopping, the timer is cancelled first so its onFinish
        // cannot run a second stop and a second dialog.
        if (start) {
            showProgress(60);
            startRecording();
            mStartRecording = !mStartRecording;
        } else {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                LogUtils.errorLog("Timer", " is cancelled");
            }
            stopRecording();
            mStartRecording = !mStartRecording;
            showVoiceLeadDialog(getResources().getString(R.string.text_Alert), "Your voice lead has been saved successfully, do you want to listen else continue to upload?");
        }
    }

    //Start recording
    private void startRecording() {
        // MediaRecorder needs this setter order: audio source, then output format, then output
        // file and encoder, then prepare, then start. Reordering the calls makes the framework
        // throw an IllegalStateException.
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mRecorder.setOutputFile(mFileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        // The 60000 ms cap matches the 60 seconds passed to showProgress by onRecord, so the
        // recorder and the countdown end together.
        mRecorder.setMaxDuration(60000);
        try {
            mRecorder.prepare();
        } catch (IOException e) {
            Log.e("Rec:  ", "prepare() failed");
            mRecorder.release();
            mRecorder = null;
            return;
        }
        mRecorder.start();
    }

    //Stop recording
    private void stopRecording() {
        if (mRecorder != null) {
            try {
                // MediaRecorder.stop throws a RuntimeException when no valid audio has been
                // captured, for instance if stop comes right after start. It is caught so that
                // release and the dialog dismissal below still run.
                mRecorder.stop();
            } catch (RuntimeException e) {
                Log.e("Rec:  ", "stop() failed");
            }
            mRecorder.release();
            mRecorder = null;
        }
        // Stopping also closes the recording dialog that customDialogRecording stored in
        // vocRecDialog.
        if (vocRecDialog != null) {
            vocRecDialog.dismiss();
        }
    }

    /**
     * Builds the countdown on the UI thread, because CountDownTimer posts its ticks through a
     * Handler on the thread that creates it. It runs for sec times 1000 ms with a tick each
     * second; with sec 60 that is 60000 ms.
     */
    private void showProgress(final int sec) {
        try {
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            fab2.setMax(sec);
                            countDownTimer = new CountDownTimer(sec * 1000, 1000) {

                                public void onTick(long millisUntilFinished) {
                                    // Example tick with 45000 ms left: the label reads 45 sec,
                                    // count becomes 45 and the bar shows 60 minus 45, which is 15.
                                    tvTimerCount.setText("Time remaining " + millisUntilFinished / 1000 + " sec");
                                    count = StringUtils.getInt(millisUntilFinished / 1000 + "");
                                    LogUtils.errorLog("millisUntilFinished", count + " is pending");
                                    progressBar1.setProgress(sec - count);
                                }

                                public void onFinish() {
                                    // The stop-and-ask step runs if the last tick reported 1 or 0
                                    // whole seconds left. count is integer seconds, so 1999 ms
                                    // gives 1 and 999 ms gives 0. A manual stop cancels the timer
                                    // first, so this path does not run a second time.
                                    if (count <= 1) {
                                        // Resets the flag to true outright rather than toggling
                                        // it, fills the bar to 60 and then asks whether to replay
                                        // or continue. Like the start path, it reaches the UI
                                        // thread by way of a short-lived thread.
                                        Thread thread = new Thread() {
                                            public void run() {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        stopRecording();
                                                        mStartRecording = true;
                                                        progressBar1.setProgress(60);
                                                        if (countDownTimer != null) {
                                                            countDownTimer.cancel();
                                                            LogUtils.errorLog("Timer", " is cancelled");
                                                        }
                                                        showVoiceLeadDialog(getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_VoiceLeadMsg));
                                                    }
                                                });
                                            }
                                        };
                                        thread.start();
                                    }
                                }
                            }.start();
                        }
                    });
                }
            });
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            LogUtils.errorLog("Timer", " is cancelled");
        }
        showCustomDialog(LeadsActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_Exit), getResources().getString(R.string.text_Yes), getResources().getString(R.string.text_No), "Exit");
    }

    @Override
    protected void onDestroy() {
        // Cancels the shared static timer so that no tick or finish runs against the views of this
        // instance after it is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            LogUtils.errorLog("Timer", " is cancelled");
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A recorder still held when the activity stops is released without stop; release alone
        // frees it.
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * Builds ten fixed entries whose LangID values, "1" to "10", match the values saved under
     * LANG_SEL_ID. The list is cleared first, so calling this again does not duplicate entries.
     */
    private void loadLanguageData() {
        arrLanguage.clear();
        Language language = new Language();
        language.LangID = "1";
        language.LangCode = "en";
        language.Language = "English";
        language.isSelect = false;
        arrLanguage.add(language);
        language = new Language();
        language.LangID = "2";
        language.LangCode = "hi";
        language.Language = "Hindi";
        language.isSelect = false;
        arrLanguage.add(language);
        language = new Language();
        language.LangID = "3";
        language.LangCode = "pa";
        language.Language = "Punjabi";
        language.isSelect = false;
        arrLanguage.add(language);
        language = new Language();
        language.LangID = "4";
        language.LangCode = "mr";
        language.Language = "Marathi";
        language.isSelect = false;
        arrLanguage.add(language);
        language = new Language();
        language.LangID = "5";
        language.LangCode = "ta";
        language.Language = "Tamil";
        language.isSelect = false;
        arrLanguage.add(language);
        language = new Language();
        language.LangID = "6";
        language.LangCode = "te";
        language.Language = "Telugu";
        language.isSelect = false;
        arrLanguage.add(language);
        language = new Language();
        language.LangID = "7";
        language.LangCode = "kn";
        language.Language = "Kannada";
        language.isSelect = false;
        arrLanguage.add(language);
        language = new Language();
        language.LangID = "8";
        language.LangCode = "ml";
        language.Language = "Malayalam";
        language.isSelect = false;
        arrLanguage.add(language);
        language = new Language();
        language.LangID = "9";
        language.LangCode = "gu";
        language.Language = "Gujarathi";
        language.isSelect = false;
        arrLanguage.add(language);
        language = new Language();
        language.LangID = "10";
        language.LangCode = "bn";
        language.Language = "Bengali";
        language.isSelect = false;
        arrLanguage.add(language);
    }

    /**
     * A pick saves the language id and code, marks only the picked row and switches the locale. It
     * then restarts this activity with the "Refresh" extra, which makes initialize skip its
     * default-language block.
     */
    public void showLanguageDialog(final ArrayList<Language> arrLanguage) {
        final Dialog dialog = new Dialog(LeadsActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_language);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        final LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        final ListView lvLanguage = (ListView) dialog.findViewById(R.id.lvLanguage);
        final LanguagesAdapter languagesAdapter = new LanguagesAdapter(this, arrLanguage, 0);
        lvLanguage.setAdapter(languagesAdapter);
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        lvLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String strLocale = arrLanguage.get(position).LangCode;
                preferences.saveStringInPreference(Preferences.LANG_SEL_ID, arrLanguage.get(position).LangID);
                preferences.saveStringInPreference(Preferences.LANG_SEL, strLocale);
                // Exactly one entry ends up selected. Example: picking position 2 sets Punjabi's
                // isSelect to true and the other nine to false.
                for (int i = 0; i < arrLanguage.size(); i++) {
                    if (i == position) {
                        arrLanguage.get(i).isSelect = true;
                    } else {
                        arrLanguage.get(i).isSelect = false;
                    }
                }
                languagesAdapter.Refresh(arrLanguage);
                changeLocale(strLocale);
                Intent intent = getIntent();
                intent.putExtra("Refresh", "Refresh");
                // Finishing and then starting the same intent rebuilds the screen, so its strings
                // load in the new locale.
                finish();
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Both buttons restart this activity with the "Refresh" extra; only Cancel dismisses the
     * dialog first.
     */
    private void showDialog(String title, String desc) {
        final Dialog dialog = new Dialog(LeadsActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        tvTitle.setText(title);
        tvDesc.setText(desc);
        final TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
        final TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        dialog.show();
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = getIntent();
                intent.putExtra("Refresh", "Refresh");
                finish();
                startActivity(intent);
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                intent.putExtra("Refresh", "Refresh");
                finish();
                startActivity(intent);
            }
        });
    }

    /**
     * An empty label hides its button. Example: a positive of "Yes" and a negative of "" show only
     * OK. OK uploads the current recording, or saves it for later when there is no network.
     * Nothing happens when mFileName is empty.
     */
    public void showConfirmDialog(final Context mContext, String title, String desc, String positive, String negative, final String from) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        tvTitle.setText(title);
        tvDesc.setText(desc);
        final TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        final TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
        if (!positive.equalsIgnoreCase("")) {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(positive);
        } else {
            tvOk.setVisibility(View.GONE);
        }
        if (!negative.equalsIgnoreCase("")) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(negative);
        } else {
            tvCancel.setVisibility(View.GONE);
        }
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mFileName != null && !mFileName.equalsIgnoreCase("")) {
                    if (NetworkUtility.isNetworkConnectionAvailable(LeadsActivity.this)) {
                        // The click already runs on the UI thread, so this runnable runs at once.
                        // AsyncTask must be executed from the UI thread.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // From API 11 on, the thread-pool executor lets this upload run
                                // alongside other tasks instead of queuing behind them on the
                                // serial default.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    new UploadFile().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                                } else {
                                    new UploadFile().execute();
                                }
                            }
                        });
                    } else {
                        // With no network, only the file path is stored through SalesmanDA and the
                        // file stays in the cache directory. The user is told the lead was saved
                        // without an internet connection.
                        new SalesmanDA().insertVoiceLead(mFileName);
                        showCustomDialog(LeadsActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_LeadGenSucNoInt), getResources().getString(R.string.text_Ok), "", "");
                    }
                }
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

    //Method for open the voice lead dialog
    @Override
    public void showVoiceLeadDialog(String title, String desc) {
        // Shows the result of a recording with three actions: play it back with a live seek bar,
        // record again, or continue to upload. The dialog cannot be cancelled, so one of these
        // actions has to close it.
        final Dialog dialog = new Dialog(LeadsActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_voicelead);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        tvTitle.setText(title);
        tvDesc.setText(desc);
        final TextView tvNewRec = (TextView) dialog.findViewById(R.id.tvNewRec);
        final ImageView ivPlay = (ImageView) dialog.findViewById(R.id.ivPlay);
        final TextView tvContinue = (TextView) dialog.findViewById(R.id.tvContinue);
        final SeekBar seekBar = (SeekBar) dialog.findViewById(R.id.seekBar);
        final TextView tvCurrentTime = (TextView) dialog.findViewById(R.id.textView1);
        final TextView tvDuration = (TextView) dialog.findViewById(R.id.textView2);

        // Reads the player's position, shows it as mm:ss and moves the seek bar, then posts itself
        // again every 100 ms until removed. Example: 75300 ms gives 1 minute and 75 minus 60
        // equals 15 seconds, so the label reads "01:15 ". Inside this method it hides the field of
        // the same name.
        Runnable UpdateSongTime = new Runnable() {
            public void run() {
                startTime = mPlayer.getCurrentPosition();
                tvCurrentTime.setText(String.format("%02d:%02d ",
                        TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                        TimeUnit.MILLISECONDS.toSeconds((long) startTime) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime))));
                seekBar.setProgress((int) startTime);
                myHandler.postDelayed(this, 100);
            }
        };

        // Each click releases any earlier player and removes its pending update, then builds a new
        // player on mFileName and prepares it synchronously before starting.
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTime = 0;
                finalTime = 0;
                oneTimeOnly = 0;
                if (mStartPlaying) {
                    stopPlayingLeads();
                    myHandler.removeCallbacks(UpdateSongTime);
                    mPlayer = new MediaPlayer();
                    try {
                        mPlayer.setDataSource(mFileName);
                        mPlayer.prepare();
                        mPlayer.start();
                        finalTime = mPlayer.getDuration();
                        startTime = mPlayer.getCurrentPosition();
                        // oneTimeOnly was reset to 0 a few lines above, so this branch runs on
                        // every play and sets the bar's range to the new duration.
                        if (oneTimeOnly == 0) {
                            seekBar.setMax((int) finalTime);
                            oneTimeOnly = 1;
                        }
                        tvDuration.setText(String.format("%02d:%02d ",
                                TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
                                TimeUnit.MILLISECONDS.toSeconds((long) finalTime) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime))));
                        tvCurrentTime.setText(String.format("%02d:%02d ",
                                TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                                TimeUnit.MILLISECONDS.toSeconds((long) startTime) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime))));
                        seekBar.setProgress((int) startTime);
                        // Starts the 100 ms update loop. The New and Continue buttons remove it
                        // again before closing the dialog.
                        myHandler.postDelayed(UpdateSongTime, 100);
                    } catch (IOException e) {
                        LogUtils.errorLog("Player Log ", "prepare() failed");
                    }
                }
            }
        });

        // The update runnable is removed right after stopPlayingLeads nulls mPlayer. A pending run
        // would otherwise call getCurrentPosition on null.
        tvNewRec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlayingLeads();
                myHandler.removeCallbacks(UpdateSongTime);
                dialog.dismiss();
                customDialogRecording();
            }
        });

        // Runs the same cleanup as New, then uploads mFileName when a network is available or
        // stores its path offline. Nothing is sent if the path is empty.
        tvContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlayingLeads();
                myHandler.removeCallbacks(UpdateSongTime);
                dialog.dismiss();
                if (mFileName != null && !mFileName.equalsIgnoreCase("")) {
                    if (NetworkUtility.isNetworkConnectionAvailable(LeadsActivity.this)) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    new UploadFile().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                                } else {
                                    new UploadFile().execute();
                                }
                            }
                        });
                    } else {
                        new SalesmanDA().insertVoiceLead(mFileName);
                        showCustomDialog(LeadsActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_LeadGenSucNoInt), getResources().getString(R.string.text_Ok), "", "");
                    }
                }
            }
        });
        dialog.show();
    }

    private void stopPlayingLeads() {
        // Stops and releases the player, then nulls it so the next play click builds a fresh one.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void customDialogRecording() {
        // The dialog, its progress bar and its timer label are kept in fields, because
        // stopRecording and the countdown callbacks update them from outside this method.
        vocRecDialog = new Dialog(LeadsActivity.this);
        vocRecDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        vocRecDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        vocRecDialog.setContentView(R.layout.popup_voicelead);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(vocRecDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        vocRecDialog.getWindow().setAttributes(lp);
        progressBar1 = (ProgressBar) vocRecDialog.findViewById(R.id.circular_progress_bar);
        tvTimerCount = (TextView) vocRecDialog.findViewById(R.id.tvTimerCount);
        final TextView tvStart = (TextView) vocRecDialog.findViewById(R.id.tvStart);
        final TextView tvStop = (TextView) vocRecDialog.findViewById(R.id.tvStop);
        ImageView ivClose = (ImageView) vocRecDialog.findViewById(R.id.ivClose);
        // Only Start is usable at first. Stop becomes enabled once Start is clicked, and Start is
        // then disabled so a second recorder cannot begin.
        tvStart.setEnabled(true);
        tvStart.setClickable(true);
        tvStop.setEnabled(false);
        tvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvStop.setEnabled(true);
                tvStop.setClickable(true);
                tvStart.setEnabled(false);
                curDate = new Date();
                mFileName = getExternalCacheDir().getAbsolutePath();
                // curDate is renewed for each recording, so each one writes its own path,
                // "<external cache dir>/<that time in ms>_FormLead.3gp".
                mFileName += "/" + curDate.getTime() + "_FormLead.3gp";
                // The flag is normally true at this point, so onRecord takes its start branch.
                onRecord(mStartRecording);
            }
        });

        tvStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a path set, the flag is false after Start, so onRecord takes its stop
                // branch. Without a path, the state is reset and the dialog simply closes.
                if (mFileName != null && !mFileName.equalsIgnoreCase("")) {
                    onRecord(mStartRecording);
                } else {
                    mFileName = "";
                    mStartRecording = true;
                    vocRecDialog.dismiss();
                }
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a recording in progress, the timer is cancelled and the recorder is
                // stopped, which also dismisses this dialog. In both branches mFileName is then
                // cleared, so later Continue or OK clicks skip uploading.
                if (mFileName != null && !mFileName.equalsIgnoreCase("")) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        LogUtils.errorLog("Timer", " is cancelled");
                    }
                    stopRecording();
                    mStartRecording = true;
                } else {
                    mStartRecording = true;
                    vocRecDialog.dismiss();
                }
                mFileName = "";
            }
        });
        vocRecDialog.show();
    }

    /**
     * Shows a loader, sends the recording with its metadata as a multipart POST on a worker
     * thread, then reads the server's reply on the UI thread.
     */
    private class UploadFile extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            showloader(getString(R.string.LOADER_MSG_UPLOADING_AUDIO));
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();
        }

        private String uploadFile() {
            String responseString = "";
            try {
                // Metadata sent in the "prospect" part: ProspectId 0 and FileType ".3gp", plus
                // dealer, company and user ids read from preferences, each 0 when unset.
                JSONObject jsmain = new JSONObject();
                jsmain.put("ProspectId", 0);
                jsmain.put("FileType", ".3gp");
                jsmain.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                jsmain.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                jsmain.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));
                LogUtils.errorLog("Audio Req", jsmain.toString());
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(ServiceURLs.getRequestedURL(LeadsActivity.this, ServiceMethods.WS_SAVE_PROSPECT));
                    // The listener turns bytes sent into a percentage of totalSize. Example: 25000
                    // of 100000 bytes gives 25. onProgressUpdate has no body, so the value is not
                    // shown.
                    AndroidMultiPartEntity entity = new AndroidMultiPartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,
                            new AndroidMultiPartEntity.ProgressListener() {
                                @Override
                                public void transferred(long num) {
                                    publishProgress((int) ((num / (float) totalSize) * 100));
                                }
                            });
                    LogUtils.infoLog("selectedImagePath", "" + mFileName);
                    // If the file is missing, an audio-error dialog is posted and responseString
                    // stays "". onPostExecute then takes its empty-result branch and shows the
                    // generic error as well.
                    boolean fileExists = new File(mFileName).exists();
                    if (fileExists) {
                        try {
                            entity.addPart("filecontents", new FileBody(new File(mFileName)));
                            entity.addPart("prospect", new StringBody(jsmain.toString()));
                            totalSize = entity.getContentLength();
                            httpPost.setEntity(entity);
                            // BasicResponseHandler throws for status codes of 300 and above. The
                            // catch below then leaves responseString as "".
                            BasicHttpResponse res = (BasicHttpResponse) httpClient.execute(httpPost);
                            int statusCode = res.getStatusLine().getStatusCode();
                            ResponseHandler<String> resHandler = new BasicResponseHandler();
                            responseString = resHandler.handleResponse(res);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showCustomDialog(LeadsActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_AudioError), getResources().getString(R.string.text_Ok), "", "");
                            }
                        });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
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
            LogUtils.errorLog("PhotoUpload", "Response from server: " + result);
            super.onPostExecute(result);
            try {
                if (result != null && result != "0" && !result.equalsIgnoreCase("")) {
                    hideloader();
                    JSONObject objJson = new JSONObject(result);
                    if (objJson.getString("Type").startsWith("$200")) {
                        // The "voice" tag is handed to the base class's custom dialog along with
                        // the success message.
                        showCustomDialog(LeadsActivity.this, getResources().getString(R.string.text_Success), getResources().getString(R.string.text_VoiceLeadSubSuc), getResources().getString(R.string.text_Ok), "", "voice");
                    } else if (objJson.getString("Type").startsWith("$100")) {
                        String errorMsg = objJson.getString("Type").substring(objJson.getString("Type").indexOf("-") + 1);
                        showCustomDialog(LeadsActivity.this, getResources().getString(R.string.text_Alert), errorMsg, getResources().getString(R.string.text_Ok), "", "");
                    } else if (objJson.getString("Type").startsWith("$300")) {
                        String errorMsg = objJson.getString("Type").substring(objJson.getString("Type").indexOf("-") + 1);
                        showCustomDialog(LeadsActivity.this, getResources().getString(R.string.text_Alert), errorMsg, getResources().getString(R.string.text_Ok), "", "");
                    }
                } else {
                    hideloader();
                    showCustomDialog(LeadsActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_SomethngWrong), getResources().getString(R.string.text_Ok), "", "");
                }
            } catch (Exception e) {
                hideloader();
                showCustomDialog(LeadsActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_SomethngWrong), getResources().getString(R.string.text_Ok), "", "");
            }
        }
    }

    private Runnable UpdateSongTime = new Runnable() {
        public void run() {
            showLanguageDialog(arrLanguage);
        }
    };

    /**
     * Two parallel lists indexed by page position. addFragment appends to both, so a fragment and
     * its title share the same index.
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
         * Also stores the title view in the activity's tabText field, so after the setup loop that
         * field refers to the last tab's label.
         */
        public View getTabView(int position) {
            View v = LayoutInflater.from(LeadsActivity.this).inflate(R.layout.custom_tabview, null);
            tabText = (TextView) v.findViewById(R.id.tab);
            tabText.setText(mFragmentTitleList.get(position));
            return v;
        }
    }

    /**
     * Dispatches on the clicked view's id: fab1 opens the new-lead screen and fab2 opens the voice
     * recording dialog.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fab1:
                    Intent intent = new Intent(LeadsActivity.this, NewLeadsActivity.class);
                    startActivity(intent);
                    break;
                case R.id.fab2:
                    customDialogRecording();
                    break;
            }
        }
    };
}
