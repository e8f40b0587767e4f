/*
 * Plays one fixed video from a path appended to AppConstants.FILES_URL, with a MediaController for
 * user controls. ivPlay acts as a status marker: the prepared listener hides it and starts looping
 * playback, while the completion and error listeners show it again and stop playback.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.constants.AppConstants;

public class VideoViewActivity extends Activity {
    VideoView videoView;
    ImageView ivPlay;
    String videoUrl = "";
    private MediaController mediaControls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        // The path is fixed, so every launch plays the same file whatever the intent carries.
        videoUrl = AppConstants.FILES_URL + "ddlviasms/Hindi/videos/717.mp4";
        videoView = (VideoView) findViewById(R.id.videoView);
        ivPlay = (ImageView) findViewById(R.id.ivPlay);
        Uri uri = Uri.parse(videoUrl);

        mediaControls = new MediaController(VideoViewActivity.this);
        // Anchoring to the VideoView places the control bar over the video.
        mediaControls.setAnchorView(videoView);
        videoView.setMediaController(mediaControls);
        videoView.setVideoURI(uri);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                ivPlay.setVisibility(View.GONE);
                // Looping is switched on before start, so playback restarts at the end of the
                // file.
                mediaPlayer.setLooping(true);
                videoView.start();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                ivPlay.setVisibility(View.VISIBLE);
                videoView.stopPlayback();
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                ivPlay.setVisibility(View.VISIBLE);
                videoView.stopPlayback();
                // Returning false leaves the error unhandled, so VideoView goes on with its own
                // default error handling.
                return false;
            }
        });
    }
}
