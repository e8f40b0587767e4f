/*
 * Takes a URL from the launching intent, hands it to a VideoView with a MediaController attached,
 * and starts playback once the view reports it is prepared. Completion and errors both stop
 * playback and show the play icon again. Tapping the icon calls play() once more, which reloads
 * the same URL. A blank URL shows a toast and closes the screen instead.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.constants.Extras;

/**
 * Plays the warranty help video whose URL WarrantyHelpDetailActivity passes as Extras.URL. A plain
 * Activity like VideoViewActivity: no shared header. The play icon shows while nothing plays and
 * starts the video again when tapped.
 */
public class PlayerActivity extends Activity {
    private VideoView videoView;
    private ImageView ivPlay;
    /**
     * Stays empty when the intent carries no URL extra, so play() then shows the toast and closes
     * the activity.
     */
    private String videoUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        if (getIntent().hasExtra(Extras.URL.name()))
            videoUrl = getIntent().getStringExtra(Extras.URL.name());
        videoView = (VideoView) findViewById(R.id.videoView);
        ivPlay = (ImageView) findViewById(R.id.ivPlay);

        MediaController mediaControls = new MediaController(PlayerActivity.this);
        // Anchored to the video view, so the playback controls appear over it and drive pause and
        // seeking on it.
        mediaControls.setAnchorView(videoView);
        videoView.setMediaController(mediaControls);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The icon is hidden only here, so it stays visible while the stream is still
                // loading.
                ivPlay.setVisibility(View.GONE);
                videoView.start();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                ivPlay.setVisibility(View.VISIBLE);
                // Playback is released here, so a later tap must call setVideoURI again, which
                // play() does.
                videoView.stopPlayback();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                ivPlay.setVisibility(View.VISIBLE);
                videoView.stopPlayback();
                Toast.makeText(PlayerActivity.this, getString(R.string.VIDEO_URL_NOT_AVAILABLE), Toast.LENGTH_SHORT).show();
                // Handled here, so VideoView shows no dialog of its own.
                return true;
            }
        });
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
        // Starts loading as soon as the screen opens, without waiting for a tap; onPrepared then
        // starts the video.
        play();
    }

    private void play() {
        // A null, empty or whitespace-only URL counts as missing.
        if (videoUrl == null || videoUrl.trim().length() == 0) {
            Toast.makeText(this, getString(R.string.VIDEO_URL_NOT_AVAILABLE), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        videoView.setVideoURI(Uri.parse(videoUrl));
    }
}
