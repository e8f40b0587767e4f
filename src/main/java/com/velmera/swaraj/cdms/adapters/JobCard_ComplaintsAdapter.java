/*
 * Fills a ListView-style list of customer complaints, each row with a code, a description and a
 * horizontal strip of photo thumbnails. The mFrom string picks the mode: "jobcard" hides the
 * strip, and "stage1" shows it and fills the row. Thumbnails are read from image file paths and
 * decoded at reduced size through decodeSampledBitmapFromUri and calculateInSampleSize, so the
 * shorter side lands near 80 pixels instead of full resolution. Deleting a row removes it from the
 * shared complaint list and refreshes the whole list.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.objects.ComplaintDo;
import com.velmera.swaraj.cdms.objects.DistrictsDO;

import java.util.ArrayList;

public class JobCard_ComplaintsAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * A single holder field is reused by every getView call; it is reassigned from the row's tag
     * or a new instance each time, so it only refers to the row currently being bound.
     */
    private ViewHolder holder;
    private ArrayList<ComplaintDo> arrComplaints;
    private String mFrom;

    public JobCard_ComplaintsAdapter(Context context, ArrayList<ComplaintDo> arrComplaints, String mFrom) {
        this.arrComplaints = arrComplaints;
        this.mContext = context;
        this.mFrom = mFrom;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arrComplaints.size();
    }

    @Override
    public Object getItem(int i) {
        return arrComplaints.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        if (view == null) {
            view = inflater.inflate(R.layout.listitem_jobcard_compalits,
                    viewGroup, false);
            holder = new ViewHolder();
            holder.tvComplaintCode = (TextView) view.findViewById(R.id.tvComplaintCode);
            holder.tvCusComplaintDes = (TextView) view.findViewById(R.id.tvCusComplaintDes);
            holder.ivPhoto = (ImageView) view.findViewById(R.id.ivPhoto);
            holder.ivDelete = (ImageView) view.findViewById(R.id.ivDelete);
            holder.ivEdit = (ImageView) view.findViewById(R.id.ivEdit);
            holder.llPhotos = (LinearLayout) view.findViewById(R.id.llPhotos);
            holder.horizontal_scroll = (HorizontalScrollView) view.findViewById(R.id.horizontal_scroll);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }


        // Matching ignores case. For "jobcard" no text is set here, so the row keeps whatever the
        // layout or an earlier bind left in it; any value other than the two handled leaves the
        // strip's visibility untouched as well.
        if (mFrom.equalsIgnoreCase("jobcard")) {
            holder.horizontal_scroll.setVisibility(View.GONE);
        } else if (mFrom.equalsIgnoreCase("stage1")) {
            holder.horizontal_scroll.setVisibility(View.VISIBLE);

            try {
                holder.tvComplaintCode.setText(arrComplaints.get(position).ComplaintGroupId + "");
                holder.tvCusComplaintDes.setText(arrComplaints.get(position).CustomerComplaintDescription + "");

                // The photo strip is cleared on every bind, so a recycled row keeps no thumbnails
                // of another complaint, and is then rebuilt in list order.
                holder.llPhotos.removeAllViews();
                if (arrComplaints.get(position).arrImgPaths.size() > 0) {

                    for (int i = 0; i < arrComplaints.get(position).arrImgPaths.size(); i++) {
                        holder.llPhotos.addView(insertPhoto(arrComplaints.get(position).arrImgPaths.get(i), i, 1));
                    }
                }
            } catch (Exception e) {
                // Any failure while filling the row, such as a null image path list, is printed
                // and the row is still returned.
                e.printStackTrace();
            }

        }

        // The position is captured when the row is bound; removing that item shifts later items
        // down, and notifyDataSetChanged rebinds every row so each captured position is renewed.
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // remove the row from items list
                arrComplaints.remove(position);
                notifyDataSetChanged();
            }
        });

        holder.ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        return view;
    }

    public static class ViewHolder {
        TextView tvComplaintCode;
        TextView tvCusComplaintDes;
        ImageView ivPhoto;
        ImageView ivDelete;
        ImageView ivEdit;
        LinearLayout llPhotos;
        HorizontalScrollView horizontal_scroll;
    }


    /**
     * Builds one thumbnail by decoding the file at path.FilePath into a freshly inflated
     * listitem_photos frame and hiding its close button. sign, the photo's index in the list, is
     * stored as the close button's tag, and whichPhoto becomes the button's view id; getView
     * always passes 1 for it.
     */
    View insertPhoto(DistrictsDO path, int sign, int whichPhoto) {
        Bitmap bm = decodeSampledBitmapFromUri(path.FilePath, 80, 80);

        FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.listitem_photos, null);

        TextView tvPhotoType = (TextView) layout.findViewById(R.id.tvPhotoType);
        ImageView ivCapturedImage = (ImageView) layout.findViewById(R.id.ivCapturedImage);
        ImageButton btn_close = (ImageButton) layout.findViewById(R.id.btn_close);
        btn_close.setTag(sign);
        btn_close.setId(whichPhoto);
        btn_close.setVisibility(View.GONE);

        ivCapturedImage.setImageBitmap(bm);
        return layout;
    }


    /**
     * Decodes in two passes: the first, with inJustDecodeBounds set, only fills outWidth and
     * outHeight without allocating pixels; calculateInSampleSize turns those into a factor, and
     * the second pass decodes the pixels scaled down by it.
     */
    public Bitmap decodeSampledBitmapFromUri(String path, int reqWidth, int reqHeight) {

        Bitmap bm = null;

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        bm = BitmapFactory.decodeFile(path, options);

        return bm;
    }

    /**
     * Picks the factor from the shorter side, rounded to the nearest integer: a landscape image
     * divides its height by reqHeight, otherwise its width by reqWidth. For 1600 by 1200 against
     * 80 by 80 this gives 1200/80 = 15. For 100 by 60 it gives round(0.75) = 1, so the image is
     * not reduced. An image within both limits keeps the default of 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }

        return inSampleSize;
    }

}
