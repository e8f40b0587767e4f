/*
 * Records up to 60 seconds of microphone audio into one cache file and plays it back on the same
 * screen. initialize builds the layout, sets the file path and asks for the record-audio
 * permission. Each click goes through onClick to onRecord or onPlay, which flip a toggle flag that
 * picks both the next action and the button label. While recording, showProgress runs a 60-second
 * countdown that fills a circular bar. While playing, a Handler runnable polls the player every
 * 100 ms to move the seek bar and elapsed time. onStop releases any recorder or player and resets
 * the flags.
 */
package com.velmera.swaraj.cdms.activities;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.StringUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class AudioRecordingActivity extends BaseActivity implements View.OnClickListener {

    private static final String LOG_TAG = "VoiceRecording";
    /**
     * Static path set in initialize to the external cache directory plus a fixed file name; every
     * recording overwrites this one file and playback reads it back.
     */
    private static String mFileName = null;
    private static final int REQUEST_RECORD_AUDIO_PERMISSION = 200;
    private boolean permissionToRecordAccepted = false;
    private String[] permissions = {Manifest.permission.RECORD_AUDIO};
    private Button btnStartRecording, btnStartPlaying;
    private ProgressBar progressBar;
    private RelativeLayout llRec, rlRecTimer;
    /**
     * Static, so the countdown started by showProgress can be cancelled from onRecord,
     * onBackPressed and onDestroy; it stays null until the first recording starts.
     */
    private static CountDownTimer countDownTimer;
    private TextView tvCountDownTimer, tvVocSubmit;
    private SeekBar seekBar;

    private MediaRecorder mRecorder = null;
    private MediaPlayer mPlayer = null;
    /**
     * True means the next click starts; onRecord and onPlay flip these only after a start or stop
     * actually runs.
     */
    private boolean mStartRecording = true;
    private boolean mStartPlaying = true;
    private int count = 0;
    private TextView textView1, textView2;

    /**
     * Static, set to 1 after the first playback in the process. The seek bar maximum is set on
     * every playback.
     */
    public static int oneTimeOnly = 0;

    /**
     * Positions and durations in milliseconds, as returned by MediaPlayer, held as doubles and
     * cast back to int or long for display.
     */
    private double startTime = 0;
    private double finalTime = 0;

    private Handler myHandler = new Handler();

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_voicelead));
        llFloatingMenu.setVisibility(View.GONE);
        setDrawerEnabled(false);
        llRec = (RelativeLayout) inflater.inflate(R.layout.activity_audio_recording, null);

        mFileName = getExternalCacheDir().getAbsolutePath();
        mFileName += "/audiorecordtest.3gp";
        btnStartRecording = (Button) llRec.findViewById(R.id.btnStartRecording);
        btnStartPlaying = (Button) llRec.findViewById(R.id.btnStartPlaying);
        rlRecTimer = (RelativeLayout) llRec.findViewById(R.id.rlRecTimer);
        progressBar = (ProgressBar) llRec.findViewById(R.id.circular_progress_bar);
        seekBar = (SeekBar) llRec.findViewById(R.id.seekBar);
        tvCountDownTimer = (TextView) llRec.findViewById(R.id.tvCountDownTimer);
        textView1 = (TextView) llRec.findViewById(R.id.textView1);
        textView2 = (TextView) llRec.findViewById(R.id.textView2);
        tvVocSubmit = (TextView) llRec.findViewById(R.id.tvVocSubmit);
        btnStartRecording.setOnClickListener(this);
        btnStartPlaying.setOnClickListener(this);
        tvVocSubmit.setOnClickListener(this);
        // Runtime permission prompts exist only from API 23, so on API 22 and below the permission
        // granted at install is relied on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            verifyLocationPermissions(this);
        }
        // Added only after every view is found and wired, so the screen appears fully set up.
        llBaseMiddle.addView(llRec);
    }

    @Override
    public void verifyLocationPermissions(Activity activity) {

        // Checks the record-audio permission and prompts only when it is missing; the answer comes
        // back to onRequestPermissionsResult with request code 200.
        int permission = ActivityCompat.checkSelfPermission(activity,
                permissions[0]);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    this,
                    permissions,
                    REQUEST_RECORD_AUDIO_PERMISSION
            );
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Check if the record audio permission request was answered
        if (requestCode == REQUEST_RECORD_AUDIO_PERMISSION && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionToRecordAccepted = true;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnStartPlaying:
                onPlay(mStartPlaying);
                // onPlay has flipped the flag: false now means playing.
                if (!mStartPlaying) {
                    btnStartPlaying.setText("Stop playing");
                } else {
                    btnStartPlaying.setText("Start playing");
                }
                break;
            case R.id.btnStartRecording:
                onRecord(mStartRecording);
                // onRecord has flipped the flag: false now means recording.
                if (!mStartRecording) {
                    btnStartRecording.setText("Stop recording");
                } else {
                    btnStartRecording.setText("Start recording");
                }
                break;

            case R.id.tvVocSubmit:
                finish();
                break;

            case R.id.llBack:
                finish();
                break;
        }
    }

    private void onRecord(boolean start) {
        if (start) {
            // Without the permission this prompts again and returns before the flag flips, so the
            // button keeps saying "Start recording" and the next click retries.
            if (ActivityCompat.checkSelfPermission(this, permissions[0])
                    != PackageManager.PERMISSION_GRANTED) {
                verifyLocationPermissions(this);
                return;
            }
            startRecording();
            // startRecording leaves mRecorder null when prepare() fails; returning here keeps the
            // flag unchanged and no countdown is started.
            if (mRecorder == null) {
                return;
            }
            rlRecTimer.setVisibility(View.VISIBLE);
            // 60 seconds matches the 60000 ms maximum duration set on the recorder, so the bar
            // fills as the recorder reaches its limit.
            showProgress(60);
            mStartRecording = !mStartRecording;

        } else {
            // The timer is cancelled before the recorder stops so the countdown text and bar
            // freeze at the moment of stopping.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                LogUtils.errorLog("Timer", " is cancelled");
            }
            stopRecording();
            mStartRecording = !mStartRecording;
        }

    }

    private void onPlay(boolean start) {
        if (start) {
            startPlaying();
            mStartPlaying = !mStartPlaying;
        } else {
            stopPlaying1();
            mStartPlaying = !mStartPlaying;
        }
    }

    private void startPlaying() {
        mPlayer = new MediaPlayer();
        try {
            // prepare() is synchronous, so getDuration() below already returns the full length of
            // the recorded file.
            mPlayer.setDataSource(mFileName);
            mPlayer.prepare();
            mPlayer.start();

            finalTime = mPlayer.getDuration();
            startTime = mPlayer.getCurrentPosition();

            seekBar.setMax((int) finalTime);
            // Only ever moves from 0 to 1; the seek bar maximum above is still updated on every
            // playback.
            if (oneTimeOnly == 0) {
                oneTimeOnly = 1;
            }

            // Minutes plus leftover seconds, without zero padding: a 125000 ms duration gives 2
            // minutes and 125 - 120 = 5 seconds, shown as "2 : 5 ".
            textView2.setText(String.format("%d : %d ",
                    TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
                    TimeUnit.MILLISECONDS.toSeconds((long) finalTime) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime))));
            textView1.setText(String.format("%d : %d ",
                    TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                    TimeUnit.MILLISECONDS.toSeconds((long) startTime) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime))));
            seekBar.setProgress((int) startTime);
            // Starts the UpdateSongTime polling loop 100 ms from now; it keeps running until
            // stopPlaying1 or onStop removes it.
            myHandler.postDelayed(UpdateSongTime, 100);


        } catch (IOException e) {
            Log.e(LOG_TAG, "prepare() failed");
        }
    }

    private void stopPlaying1() {
        // Callbacks are removed before release so the polling runnable never asks a released
        // player for its position.
        myHandler.removeCallbacks(UpdateSongTime);
        mPlayer.release();
        mPlayer = null;
    }

    private void startRecording() {
        mRecorder = new MediaRecorder();
        // MediaRecorder needs this order: audio source, then output format, then output file and
        // encoder, then prepare() and start().
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mRecorder.setOutputFile(mFileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        // At 60000 ms the recorder stops writing by itself, even if the stop button is not
        // pressed.
        mRecorder.setMaxDuration(60000);
        try {
            mRecorder.prepare();
        } catch (IOException e) {
            Log.e(LOG_TAG, "prepare() failed");
            mRecorder.release();
            mRecorder = null;
            return;
        }

        mRecorder.start();
    }

    private void stopRecording() {
        try {
            // stop() throws a RuntimeException when no valid audio was captured, for example when
            // stopped right after starting; the recorder is still released either way.
            mRecorder.stop();
        } catch (RuntimeException e) {
            Log.e(LOG_TAG, "stop() failed");
        }
        mRecorder.release();
        mRecorder = null;
    }

    /* Updates the playback position every 100 ms */
    private Runnable UpdateSongTime = new Runnable() {
        public void run() {
            startTime = mPlayer.getCurrentPosition();
            textView1.setText(String.format("%d : %d ",
                    TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                    TimeUnit.MILLISECONDS.toSeconds((long) startTime) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime))));
            seekBar.setProgress((int) startTime);
            myHandler.postDelayed(this, 100);
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Both media objects are released when the screen stops, and the toggle flags are reset
        // so the next click starts again.
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
            mStartRecording = true;
            btnStartRecording.setText("Start recording");
        }

        if (mPlayer != null) {
            // Removes the polling runnable first, as in stopPlaying1, for the same reason.
            myHandler.removeCallbacks(UpdateSongTime);
            mPlayer.release();
            mPlayer = null;
            mStartPlaying = true;
            btnStartPlaying.setText("Start playing");
        }
    }


    private void showProgress(final int sec) {
        try {
            // The worker thread only hands off to the UI thread, so the CountDownTimer is created
            // on the main looper and its callbacks can touch views; an exception while starting
            // the thread is ignored.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setMax(sec);
                            // Ticks every second over sec seconds; with sec 60 the total is 60000
                            // ms.
                            countDownTimer = new CountDownTimer(sec * 1000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    tvCountDownTimer.setVisibility(View.VISIBLE);
                                    // The remaining whole seconds are written as text and parsed
                                    // back into count; at 45000 ms left the text is "45", count is
                                    // 45 and the bar shows 60 - 45 = 15.
                                    tvCountDownTimer.setText(millisUntilFinished / 1000 + "");
                                    count = StringUtils.getInt(tvCountDownTimer.getText().toString());
                                    LogUtils.errorLog("millisUntilFinished", count + " is pending");

                                    progressBar.setProgress((sec - count));
                                }

                                @Override
                                public void onFinish() {
                                    // count holds the value from the last tick, so this runs only
                                    // when that tick showed 1 second left, and then posts a cancel
                                    // of the shared timer to the UI thread.
                                    if (count == 1) {
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (countDownTimer != null) {
                                                            countDownTimer.cancel();
                                                            LogUtils.errorLog("Timer", " is cancelled");
                                                        }
                                                    }
                                                });
                                            }
                                        }.start();
                                    }

                                }
                            }.start();
                        }
                    });

                }
            }).start();
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // Cancelled before leaving so no further ticks update this screen's views.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            LogUtils.errorLog("Timer", " is cancelled");
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            LogUtils.errorLog("Timer", " is cancelled");
        }
        super.onDestroy();
    }
}
