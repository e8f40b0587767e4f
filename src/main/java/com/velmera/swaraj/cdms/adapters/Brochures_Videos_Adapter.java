/*
 * A ListView adapter for FabDo items that shows each row either as a brochure or as a video,
 * chosen by the type string given at construction. Tapping a brochure row or a video's download
 * icon creates a DownloadTask for the item's FabUrl when the network is available, and otherwise
 * asks the hosting BaseActivity for its no-internet dialog. Tapping play streams the URL in that
 * row's VideoView with a MediaController. The nested DownloadFile task saves a URL into a
 * Swaraj/Brochures folder, waits on its worker for the download, then shows a saved-PDF dialog.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.DownloadTask;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.objects.FabDo;
import com.velmera.swaraj.cdms.utils.NetworkUtility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class Brochures_Videos_Adapter extends android.widget.BaseAdapter {

    private Context mContext;
    private ViewHolder holder;
    private LayoutInflater inflater;
    private ArrayList<FabDo> arrFabDos;
    /**
     * "b" shows the brochure section and "v" the video section, ignoring case; any other value,
     * including null, leaves both at their layout visibility.
     */
    private String type;
    /**
     * File name taken from the last tapped brochure URL; DownloadFile's onPostExecute builds the
     * saved file's path from it.
     */
    private String filename = "";
    /**
     * A new controller replaces this one on each play tap.
     */
    private MediaController mediaControls;

    public Brochures_Videos_Adapter(Context context, ArrayList<FabDo> arrFabDos, String type) {
        this.arrFabDos = arrFabDos;
        this.mContext = context;
        this.type = type;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arrFabDos.size();
    }

    @Override
    public Object getItem(int position) {
        return arrFabDos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_brochure_video, parent, false);
            holder = new ViewHolder();
            holder.ivDownload = (ImageView) convertView.findViewById(R.id.ivDownload);
            holder.ivPlay = (ImageView) convertView.findViewById(R.id.ivPlay);
            holder.ivVideoDownload = (ImageView) convertView.findViewById(R.id.ivVideoDownload);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvDescription = (TextView) convertView.findViewById(R.id.tvDescription);
            holder.tvVideoTitle = (TextView) convertView.findViewById(R.id.tvVideoTitle);
            holder.tvVideoDescription = (TextView) convertView.findViewById(R.id.tvVideoDescription);
            holder.brochureView = (View) convertView.findViewById(R.id.brochureView);
            holder.vidView = (View) convertView.findViewById(R.id.vidView);
            holder.llBrochure = (LinearLayout) convertView.findViewById(R.id.llBrochure);
            holder.llVideos = (LinearLayout) convertView.findViewById(R.id.llVideos);
            holder.videoView = (VideoView) convertView.findViewById(R.id.videoView);

            // Visibility is set only when a view is first inflated; this holds because type never
            // changes, so a recycled view already shows the right section.
            if (type != null && type.equalsIgnoreCase("b")) {
                holder.llBrochure.setVisibility(View.VISIBLE);
                holder.brochureView.setVisibility(View.VISIBLE);
                holder.llVideos.setVisibility(View.GONE);
                holder.vidView.setVisibility(View.GONE);
            } else if (type != null && type.equalsIgnoreCase("v")) {
                holder.llVideos.setVisibility(View.VISIBLE);
                holder.vidView.setVisibility(View.VISIBLE);
                holder.llBrochure.setVisibility(View.GONE);
                holder.brochureView.setVisibility(View.GONE);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Listeners are attached again on every bind so a recycled view's taps act on its current
        // position; any exception here is swallowed.
        try {

            holder.tvTitle.setText(arrFabDos.get(position).Title);
            holder.tvDescription.setText(arrFabDos.get(position).Description);
            holder.tvVideoTitle.setText(arrFabDos.get(position).Title);
            holder.tvVideoDescription.setText(arrFabDos.get(position).Description);

            holder.llBrochure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The name is the text after the last slash: for "files/docs/a.pdf" the split
                    // gives ["files", "docs", "a.pdf"] and filename becomes "a.pdf".
                    String parts[] = arrFabDos.get(position).FabUrl.split("/");
                    filename = parts[parts.length - 1];
                    // The offline branch casts the context to BaseActivity, so the adapter must be
                    // built with a BaseActivity context.
                    if (NetworkUtility.isNetworkConnectionAvailable(mContext)) {
                        new DownloadTask(mContext,arrFabDos.get(position).FabUrl,"bro");
                    }else{
                        ((BaseActivity)mContext).showNoInternetDialog();
                    }
                }
            });

            holder.ivVideoDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkUtility.isNetworkConnectionAvailable(mContext)) {
                        new DownloadTask(mContext,arrFabDos.get(position).FabUrl,"vid");
                    }else{
                        ((BaseActivity)mContext).showNoInternetDialog();
                    }
                }
            });

            // The holder field is overwritten by every later getView call, so this row's holder is
            // captured in a final local for the click, which may come much later.
            final ViewHolder rowHolder = holder;
            holder.ivPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ViewHolder holder = rowHolder;
                    Uri uri = Uri.parse(arrFabDos.get(position).FabUrl);

                    mediaControls = new MediaController(mContext);
                    // Anchoring to this row's VideoView places the controls over that video.
                    mediaControls.setAnchorView(holder.videoView);

                    holder.videoView.setMediaController(mediaControls);
                    holder.videoView.setVideoURI(uri);
                    // Playback starts only once the player is prepared; at that point the play
                    // icon is hidden and looping is turned on.
                    holder.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            holder.ivPlay.setVisibility(View.GONE);
                            mediaPlayer.setLooping(true);
                            holder.videoView.start();
                        }
                    });

                    holder.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            holder.ivPlay.setVisibility(View.VISIBLE);
                            holder.videoView.stopPlayback();
                        }
                    });

                    // On error the play icon returns so the user can tap again; returning false
                    // leaves the error unhandled, so VideoView goes on with its default error
                    // handling.
                    holder.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            holder.ivPlay.setVisibility(View.VISIBLE);
                            holder.videoView.stopPlayback();
                            return false;
                        }
                    });

                }
            });
        } catch (Exception ex) {
        }


        return convertView;
    }

    /**
     * Fields for both sections are kept on every row, since one layout holds both the brochure and
     * the video views.
     */
    public static class ViewHolder {
        ImageView ivDownload;
        TextView tvTitle;
        TextView tvDescription;
        TextView tvVideoTitle;
        TextView tvVideoDescription;
        LinearLayout llBrochure;
        LinearLayout llVideos;
        View brochureView;
        View vidView;
        VideoView videoView;
        ImageView ivPlay;
        ImageView ivVideoDownload;
    }


    /**
     * Async Task to download file from URL
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((BaseActivity) mContext).showloader("Downloading PDF...");
        }

        /**
         * Expects two arguments: the file URL first and then the name to save it under.
         */
        @Override
        protected Void doInBackground(String... f_url) {
            final String fileUrl = f_url[0];
            String fileName = f_url[1];

            // The target is Swaraj/Brochures under the FileUtils directory; mkdirs does nothing
            // when the folder already exists.
            String folderName = FileUtils.getFileDirectoryPath(mContext);
            String extStorageDirectory = folderName;
            // Create the brochures folder if it does not exist

            String folder = extStorageDirectory + "/" + "Swaraj" + "/" + "Brochures";

            File directory = new File(folder);
            directory.mkdirs();

            final File pdfFile = new File(directory, fileName);
            try {

                // An empty file is created first; an IOException here is only logged and the
                // download still runs.
                pdfFile.createNewFile();

            } catch (IOException e) {
                e.printStackTrace();
            }

            // The download runs on its own thread, and doInBackground waits for downloadFile to
            // finish.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    BaseActivity.downloadFile(fileUrl, pdfFile);
                }
            });

            thread.start();
            try {
                // If interrupted, the wait ends early and onPostExecute can run before the file is
                // fully written.
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            ((BaseActivity) mContext).hideloader();
            // The path uses the filename field from the last brochure tap, not the name passed to
            // doInBackground, so the two must match for the path to name the saved file.
            Uri path = Uri.fromFile(new File(FileUtils.getFileDirectoryPath(mContext) + "/" + "Swaraj" + "/" + "Brochures" + "/" + filename.trim()));
            if (path != null) {
                ((BaseActivity) mContext).showCustomDialog(mContext, mContext.getResources().getString(R.string.text_Alert), mContext.getResources().getString(R.string.MSG_PDF_SAVED), mContext.getResources().getString(R.string.text_Ok), "", "");
            }
        }
    }
}
