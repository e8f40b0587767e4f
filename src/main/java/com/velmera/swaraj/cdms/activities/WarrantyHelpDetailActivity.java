/*
 * Shows a help screen that offers a tutorial video and a PDF brochure. The two URLs come from the
 * intent only when the "from" extra matches Extras.allHelp; any other caller gets the fixed claim
 * tutorial files under AppConstants.FILES_URL. initialize uses that same choice to set the titles,
 * then wires two taps: the video row opens PlayerActivity with the URL, and the brochure row runs
 * DownloadFile. setUpThubnail pulls a video frame on a worker thread for the preview. DownloadFile
 * saves the PDF under the app file directory and then shows a dialog whose OK button closes this
 * activity.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.constants.AppConstants;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.constants.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;

public class WarrantyHelpDetailActivity extends BaseActivity {

    LinearLayout llWarrantyDetail;
    Button btnDownloadPDF, btnViewVideo;
    /**
     * Both start empty, and initialize overwrites both in either branch of the "from" check.
     */
    String videoUrl = "",pdfUrl="";
    RelativeLayout rlVideo;
    ImageView ivPlay;
    ImageView ivThubnail;
    VideoView videoView;
    MediaController mediaControls;
    ProgressBar progresBar;
    LinearLayout llBrochure;
    Calendar c;
    TextView tvTitle;
    /**
     * Stays empty unless the intent carries a "from" extra; it is compared case-insensitively with
     * Extras.allHelp.name() to pick both the URLs and the titles.
     */
    String from = "";
    /**
     * Last path segment of pdfUrl, set again on each brochure tap and handed to DownloadFile as
     * the saved file name.
     */
    String filename = "";

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        ivNotification.setVisibility(View.GONE);
        llFloatingMenu.setVisibility(View.GONE);
        c = Calendar.getInstance();
        // Inflated without a parent; it is attached to llBaseMiddle only at the end of initialize,
        // after every view has been looked up and wired.
        llWarrantyDetail = (LinearLayout) inflater.inflate(R.layout.activity_warranty_help_detail, null);
        if (getIntent() != null) {
            if (getIntent().hasExtra("PDFUrl"))
                pdfUrl = getIntent().getStringExtra("PDFUrl");
            if (getIntent().hasExtra("VideoUrl"))
                videoUrl = getIntent().getStringExtra("VideoUrl");

            if (getIntent().hasExtra("from"))
                from = getIntent().getStringExtra("from");
        }

        // For the allHelp caller the URLs are read straight from the extras again. Any other
        // caller, including one with no extras at all, gets the fixed claim tutorial video and
        // PDF, so the values read above are replaced either way.
        if(from.equalsIgnoreCase(Extras.allHelp.name())){
            videoUrl = getIntent().getStringExtra("VideoUrl");
            pdfUrl = getIntent().getStringExtra("PDFUrl");
        }else{
            videoUrl = AppConstants.FILES_URL + "MobileAPIDash/ClaimTutorial/VideoPDFTutorial/GenerateClaim.mp4";
            pdfUrl = AppConstants.FILES_URL + "MobileAPIDash/ClaimTutorial/VideoPDFTutorial/GenerateWarrantyClaim.PDF";
        }

        btnDownloadPDF = (Button) llWarrantyDetail.findViewById(R.id.btnDownloadPDF);
        rlVideo = (RelativeLayout)llWarrantyDetail.findViewById(R.id.rlVideo);
        btnViewVideo = (Button) llWarrantyDetail.findViewById(R.id.btnViewVideo);
        ivPlay = (ImageView)llWarrantyDetail.findViewById(R.id.ivPlay);
        ivThubnail = (ImageView)llWarrantyDetail.findViewById(R.id.ivThubnail);
        videoView = (VideoView)llWarrantyDetail.findViewById(R.id.videoView);
        progresBar = (ProgressBar)llWarrantyDetail.findViewById(R.id.progresBar);
        llBrochure = (LinearLayout)llWarrantyDetail.findViewById(R.id.llBrochure);
        tvTitle = (TextView)llWarrantyDetail.findViewById(R.id.tvTitle);

        // The same "from" test picks the inner title and the header title: brochure and help for
        // allHelp, warranty help otherwise.
        if(from.equalsIgnoreCase(Extras.allHelp.name())){
            tvTitle.setText(getString(R.string.text_help_brochure));
            tvBaseArrowTitle.setText(getResources().getString(R.string.text_help));
        }else{
            tvTitle.setText(getString(R.string.text_warranty_help));
            tvBaseArrowTitle.setText(getResources().getString(R.string.text_warranty_help));
        }

        llBrochure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty string passes, since an empty string is always shorter than 5; any
                // non-empty URL goes on to the download.
                if (pdfUrl.equalsIgnoreCase("") && pdfUrl.length() < 5) {
                    Toast.makeText(WarrantyHelpDetailActivity.this, getString(R.string.PDF_URL_NOT_AVAILABLE), Toast.LENGTH_SHORT).show();
                } else {
                    // For example, a URL ending in VideoPDFTutorial/GenerateWarrantyClaim.PDF
                    // splits so that the last element is GenerateWarrantyClaim.PDF, which becomes
                    // the local file name.
                    String[] urls = pdfUrl.split("/");
                    filename = urls[urls.length-1];
                    // A new task is created on each tap, because an AsyncTask instance can run
                    // only once.
                    new DownloadFile().execute(pdfUrl, filename);
                }
            }
        });

        rlVideo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoUrl.equalsIgnoreCase("") && videoUrl.length() < 5) {
                    Toast.makeText(WarrantyHelpDetailActivity.this, getString(R.string.VIDEO_URL_NOT_AVAILABLE), Toast.LENGTH_SHORT).show();
                } else {
                    // PlayerActivity receives the URL under the Extras.URL key.
                    Intent i = new Intent(WarrantyHelpDetailActivity.this, PlayerActivity.class);
                    i.putExtra(Extras.URL.name(), videoUrl);
                    startActivity(i);
                }
            }
        });

        // With an empty URL the video row is hidden and no thumbnail is fetched; otherwise the
        // frame fetch starts while the screen is being built.
        if (videoUrl.equalsIgnoreCase("") && videoUrl.length() < 5) {
            rlVideo.setVisibility(View.GONE);
        } else {
            rlVideo.setVisibility(View.VISIBLE);
            setUpThubnail(ivThubnail,videoUrl,progresBar);
        }

        llBaseMiddle.addView(llWarrantyDetail, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


    }

    // Loads the first frame of the video in the background and shows it as a thumbnail
    void setUpThubnail(final ImageView imageView, final String path, final ProgressBar progresBar){
        // A spinner is shown in onPreExecute, the frame is extracted on a worker thread, and the
        // image view is updated back on the main thread.
        new AsyncTask<String,Void,Bitmap>(){

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progresBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected Bitmap doInBackground(String... strings) {
                Bitmap bitmap = null;
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                try {
                    // Passing a header map selects the setDataSource overload that takes a network
                    // URL. getFrameAtTime with no time returns a representative frame, or null if
                    // there is none.
                    mediaMetadataRetriever.setDataSource(strings[0], new HashMap<String, String>());
                    bitmap = mediaMetadataRetriever.getFrameAtTime();
                } catch (Exception e){
                    e.printStackTrace();
                } finally {
                    try {
                        // release sits in finally so the retriever is freed on both the success
                        // and failure paths; an exception from release is only logged, so the
                        // result is still returned.
                        mediaMetadataRetriever.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return  bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                // Removing the padding, using FIT_XY and setting the width to MATCH_PARENT make
                // the frame fill the row, stretched if its aspect ratio differs.
                imageView.setPadding(0,0,0,0);
                imageView.setImageBitmap(bitmap);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                progresBar.setVisibility(View.GONE);
                ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                lp.width =  ViewGroup.LayoutParams.MATCH_PARENT;
                imageView.setLayoutParams(lp);
            }
        }.execute(path);
    }

    /**
     * Shows a popup with the batch number in the text and an OK link that only dismisses it; the
     * title is cleared and the tick and close icons are hidden. It cannot be closed by back or by
     * an outside touch.
     */
    public void showSuccessDialog(String batchNO) {
        final Dialog dialog = new Dialog(WarrantyHelpDetailActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_success);

        WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
        // copyFrom keeps the window's other attributes; only the width and height are changed, so
        // the dialog spans the screen width at its content height.
        lWindowParams.copyFrom(dialog.getWindow().getAttributes());
        lWindowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lWindowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lWindowParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
        ImageView ivTick = (ImageView) dialog.findViewById(R.id.ivTick);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        TextView tvPrint = (TextView) dialog.findViewById(R.id.tvPrint);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);

        tvOk.setVisibility(View.VISIBLE);
        ivTick.setVisibility(View.GONE);
        ivClose.setVisibility(View.GONE);

        tvTitle.setText("");
        tvDesc.setText("Batch No. is " + batchNO + "\n You can print the details now or later"
                + "\nfrom the Packing and LR History screen");
        tvDesc.setTextSize(12);

        tvOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Takes the URL and the file name as params. fileName is kept in a field so onPostExecute can
     * rebuild the same path.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {

        String fileName = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader(getString(R.string.MSG_DOWNLOADING_PDF));

        }

        @Override
        protected Void doInBackground(String... params) {
            String fileUrl = params[0];
            fileName = params[1];
            String extStorageDirectory = FileUtils.getFileDirectoryPath(WarrantyHelpDetailActivity.this);
            // mkdirs creates DealerPortal/PDFs and any missing parent folders, and leaves an
            // existing folder as it is.
            File folder = new File(extStorageDirectory, "DealerPortal/PDFs");
            folder.mkdirs();
            File pdfFile = new File(folder, fileName);
            try {
                // createNewFile does nothing if the file already exists, so a repeat download of
                // the same name writes to that file. An IOException is only logged, and the
                // download still runs.
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The download runs on the worker thread, and this task returns null whatever the
            // outcome.
            BaseActivity.downloadFile(fileUrl, pdfFile);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            hideloader();
            // The path is rebuilt from the same directory and the stored fileName. Uri.fromFile
            // returns a Uri for any File, so the success dialog appears after every run.
            Uri Path = Uri.fromFile(new File(FileUtils.getFileDirectoryPath(WarrantyHelpDetailActivity.this) + "/DealerPortal/PDFs/" + fileName));
            if (Path != null) {
                showCustomSuccessDialog(WarrantyHelpDetailActivity.this,
                        getResources().getString(R.string.text_Alert),
                        getString(R.string.MSG_PDF_SAVED),
                        getResources().getString(R.string.text_Ok),
                        getResources().getString(R.string.text_cancel), "", Path);
            }
        }

        /**
         * The OK and cancel labels are shown only when non-empty. OK dismisses the dialog and
         * finishes the activity, returning the user to the previous screen.
         */
        private void showCustomSuccessDialog(Context mContext, String title, String desc, String positiveTxt,
                                             String negativeTxt, String imageName, final Uri intent) {
            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog);

            WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
            lWindowParams.copyFrom(dialog.getWindow().getAttributes());
            lWindowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lWindowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lWindowParams);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
            TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
            TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
            TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);

            tvTitle.setText(title);
            tvDesc.setText(desc);

            if (!positiveTxt.equalsIgnoreCase("")) {
                tvOk.setVisibility(View.VISIBLE);
                tvOk.setText(positiveTxt);
            } else
                tvOk.setVisibility(View.GONE);

            if (!negativeTxt.equalsIgnoreCase("")) {
                tvCancel.setVisibility(View.VISIBLE);
                tvCancel.setText(negativeTxt);
            } else {
                tvCancel.setVisibility(View.GONE);
            }

            tvOk.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    WarrantyHelpDetailActivity.this.finish();
                }
            });

            // Cancel is hidden after the label check, so only OK is offered whatever negativeTxt
            // holds.
            tvCancel.setVisibility(View.GONE);
            dialog.show();
        }
    }


}
