/*
 * Shows the details of one process LR passed in the launch intent under the "Object" extra. The
 * header gets the dispatch date and ProcessLRNo, and PackingHistoryAdapter lists each child claim
 * row. A horizontal RecyclerView shows the LR images through ClaimsImagesAdapter. That adapter
 * reports image taps to updateViewListener, which opens the image in a square dialog.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.ClaimsImagesAdapter;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.listners.UpdateViewListener;
import com.velmera.swaraj.cdms.objects.PackingClaimDetailsDO;
import com.velmera.swaraj.cdms.viewcomponents.HorizontalSpaceItemDecoration;
import com.velmera.swaraj.cdms.viewcomponents.VerticalSpaceItemDecoration;

import java.util.ArrayList;

public class ProcessLRDetailsActivity extends BaseActivity {
    private LinearLayout llPackingDetails;
    private ListView lvPackingSlipDetails;
    private TextView tvPackingSlipNumber;
    private TextView tvPackingDate;
    private PackingClaimDetailsDO packingClaimDetailsDO;
    /**
     * Compared with "slip", ignoring case, to decide whether the print icon or the image strip is
     * shown.
     */
    String type = "";
    private TextView tvPackingSlipNumberText;
    private TextView tvPackingDateText;
    private ImageView imgPrint;
    private LinearLayout llProcessLRImage;
    private RecyclerView rvImages;
    private ImageView ivPhoto;

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_process_lr_detail));
        llFloatingMenu.setVisibility(View.GONE);
        ivNotification.setVisibility(View.GONE);
        llPackingDetails = (LinearLayout) inflater.inflate(R.layout.packing_slip_lr_details, null);
        tvPackingSlipNumber = (TextView) llPackingDetails.findViewById(R.id.tvPackingSlipNumber);
        tvPackingDate = (TextView) llPackingDetails.findViewById(R.id.tvPackingDate);
        tvPackingSlipNumberText = (TextView) llPackingDetails.findViewById(R.id.tvPackingSlipNumberText);
        tvPackingDateText = (TextView) llPackingDetails.findViewById(R.id.tvPackingDateText);
        imgPrint = (ImageView) llPackingDetails.findViewById(R.id.imgPrint);
        llProcessLRImage = (LinearLayout) llPackingDetails.findViewById(R.id.llProcessLRImage);
        rvImages = (RecyclerView) llPackingDetails.findViewById(R.id.rvImages);
        // A horizontal layout manager makes the images a single scrolling row under the claim
        // list.
        rvImages.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvImages.setItemAnimator(new DefaultItemAnimator());
        rvImages.addItemDecoration(new VerticalSpaceItemDecoration(10));
        rvImages.addItemDecoration(new HorizontalSpaceItemDecoration(10, 10));
        // With nested scrolling off and a fixed size declared, the strip scrolls only sideways on
        // its own and its adapter changes do not resize it.
        rvImages.setNestedScrollingEnabled(false);
        rvImages.setHasFixedSize(true);
        tvPackingSlipNumberText.setText(getResources().getString(R.string.batch_no));
        tvPackingDateText.setText(getResources().getString(R.string.text_dispatched_date));
        lvPackingSlipDetails = (ListView) llPackingDetails.findViewById(R.id.lvPackingSlipDetails);
        // The object is read only when the extra exists; otherwise packingClaimDetailsDO stays
        // null and only the layout defaults are shown.
        if (getIntent().hasExtra("Object")) {
            packingClaimDetailsDO = (PackingClaimDetailsDO) getIntent().getExtras().getSerializable("Object");
            // The header and list are filled only when there is at least one child claim row, so
            // an object with an empty list leaves the header texts unchanged.
            if (packingClaimDetailsDO != null &&
                    packingClaimDetailsDO.arrPackingClaimDetailsDOs != null &&
                    packingClaimDetailsDO.arrPackingClaimDetailsDOs.size() > 0) {
                // Concatenating with "" turns a null field into the text "null" rather than
                // throwing.
                tvPackingDate.setText("" + packingClaimDetailsDO.DispatchDate);
                tvPackingSlipNumber.setText("" + packingClaimDetailsDO.ProcessLRNo);
                PackingHistoryAdapter adapter = new PackingHistoryAdapter(this, packingClaimDetailsDO.arrPackingClaimDetailsDOs);
                lvPackingSlipDetails.setAdapter(adapter);
            }
        }
        // A "slip" type shows the print icon and hides the image strip. Any other type hides the
        // print icon and shows the strip only when the object carries at least one LR image.
        if (type != null && type.equalsIgnoreCase("slip")) {
            imgPrint.setVisibility(View.VISIBLE);
            llProcessLRImage.setVisibility(View.GONE);
        } else {
            imgPrint.setVisibility(View.GONE);
            if (packingClaimDetailsDO != null && packingClaimDetailsDO.arrProcessLRImages != null &&
                    packingClaimDetailsDO.arrProcessLRImages.size() > 0) {
                llProcessLRImage.setVisibility(View.VISIBLE);
                // updateViewListener is passed in so a tap on a thumbnail can open the enlarged
                // view.
                ClaimsImagesAdapter adapter = new ClaimsImagesAdapter(this, updateViewListener, packingClaimDetailsDO.arrProcessLRImages);
                rvImages.setAdapter(adapter);
            } else {
                llProcessLRImage.setVisibility(View.GONE);
            }
        }
        llBaseMiddle.addView(llPackingDetails, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows processLRImage from the loaded object in the same expand-image dialog as
     * showUploadedImage. It dereferences packingClaimDetailsDO, so it needs a loaded object.
     */
    private void openExpandImage() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_expand_image);
        // Back and outside touches do not close the dialog; only imgCross dismisses it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        // Width is used for both sides, so the dialog is a square as wide as the screen; a
        // 1080-pixel-wide display gives a 1080 by 1080 dialog.
        dialog.getWindow().setLayout(width, width);
        ImageView imgCross = dialog.findViewById(R.id.imgCross);
        ImageView ivExpandImage = dialog.findViewById(R.id.ivExpandImage);
        // An empty or null path skips loading, leaving whatever the layout shows in ivExpandImage.
        if (!TextUtils.isEmpty(packingClaimDetailsDO.processLRImage)) {
            UrlImageViewHelper.setUrlDrawable(ivExpandImage, packingClaimDetailsDO.processLRImage,
                    R.drawable.ic_photo_placeholder, 86400000L);
        }
        imgCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Adapts the child PackingClaimDetailsDO rows to process_lr_details_cell views. It reads the
     * same list object it was given, and the list size sets the row count.
     */
    public class PackingHistoryAdapter extends BaseAdapter {
        private Context context;
        private ViewHolder viewHolder;
        private ArrayList<PackingClaimDetailsDO> arrPackingClaimDetailsDOs;

        protected PackingHistoryAdapter(Context context, ArrayList<PackingClaimDetailsDO> arrPackingClaimDetailsDOs) {
            this.context = context;
            this.arrPackingClaimDetailsDOs = arrPackingClaimDetailsDOs;
        }

        @Override
        public int getCount() {
            return arrPackingClaimDetailsDOs.size();
        }

        @Override
        public Object getItem(int position) {
            return arrPackingClaimDetailsDOs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row IDs are positions, so they are not stable if the list changes.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Rows are inflated only when there is no view to recycle. A recycled view brings back
            // its ViewHolder through the tag, which avoids repeated findViewById lookups.
            if (view == null) {
                view = (LinearLayout) inflater.inflate(R.layout.process_lr_details_cell, null);
                viewHolder = new ViewHolder();
                viewHolder.tvClaimNumber = (TextView) view.findViewById(R.id.tvClaimNumber);
                viewHolder.tvClaimType = (TextView) view.findViewById(R.id.tvClaimType);
                viewHolder.tvClaimDate = (TextView) view.findViewById(R.id.tvClaimDate);
                viewHolder.tvLrNumber = (TextView) view.findViewById(R.id.tvLrNumber);
                viewHolder.tvLrDate = (TextView) view.findViewById(R.id.tvLrDate);
                viewHolder.tvTransporterNum = (TextView) view.findViewById(R.id.tvTransporterNum);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            PackingClaimDetailsDO packingClaimDetailsDO = arrPackingClaimDetailsDOs.get(position);
            // A null row entry leaves the texts of the view as they are.
            if (packingClaimDetailsDO != null) {
                viewHolder.tvClaimNumber.setText("" + packingClaimDetailsDO.ClaimNo);
                viewHolder.tvClaimType.setText("" + packingClaimDetailsDO.ClaimType);
                viewHolder.tvClaimDate.setText("" + packingClaimDetailsDO.ClaimDate);
                viewHolder.tvLrNumber.setText("" + packingClaimDetailsDO.LrNum);
                viewHolder.tvLrDate.setText("" + packingClaimDetailsDO.LrDate);
                viewHolder.tvTransporterNum.setText("" + packingClaimDetailsDO.TransporterName);
            }
            return view;
        }

        public class ViewHolder {
            TextView tvClaimNumber;
            TextView tvClaimType;
            TextView tvClaimDate;
            TextView tvLrNumber;
            TextView tvLrDate;
            TextView tvTransporterNum;
        }
    }

    /**
     * Receives callbacks from ClaimsImagesAdapter. Only showUploadedImage does anything here: it
     * shows the tapped image in a full-width square dialog that closes through imgCross.
     */
    UpdateViewListener updateViewListener = new UpdateViewListener() {
        @Override
        public void updateData(int position) {
        }

        @Override
        public void updateView(int position) {
        }

        @Override
        public void showUploadedImage(String imagePath) {
            final Dialog dialog = new Dialog(ProcessLRDetailsActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_expand_image);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;
            // As in openExpandImage, the screen width sets both sides so the image area is square.
            dialog.getWindow().setLayout(width, width);
            ImageView imgCross = dialog.findViewById(R.id.imgCross);
            ImageView ivExpandImage = dialog.findViewById(R.id.ivExpandImage);
            // A non-empty path is passed to UrlImageViewHelper with a placeholder drawable and a
            // fixed numeric argument; an empty path leaves the view as laid out.
            if (!TextUtils.isEmpty(imagePath)) {
                UrlImageViewHelper.setUrlDrawable(ivExpandImage, imagePath,
                        R.drawable.ic_photo_placeholder, 86400000L);
            }
            imgCross.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    };
}
