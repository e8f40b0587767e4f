/*
 * Shows image files, given as paths, as thumbnails with a close button that removes the path from
 * the list and redraws. Each bitmap is decoded in two passes: the first reads only the dimensions,
 * calculateInSampleSize picks a reduction factor against a 120 by 100 target, and the second
 * decodes the reduced bitmap.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.velmera.swaraj.cdms.R;

import java.util.ArrayList;

public class PhotoAdapter extends BaseAdapter {

    /**
     * Holds the caller's list itself, so removals made by the close button show up in that list
     * too.
     */
    private ArrayList<String> arrPhotos;
    private LayoutInflater inflater;
    private Context mContext;
    private ViewHolder holder;

    public PhotoAdapter(Context mContext, ArrayList<String> leads) {
        this.arrPhotos = leads;
        this.mContext = mContext;
        inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arrPhotos.size();
    }

    @Override
    public Object getItem(int i) {
        return arrPhotos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_photos, parent, false);
            holder = new ViewHolder();
            holder.ivCapturedImage = (ImageView) convertView.findViewById(R.id.ivCapturedImage);
            holder.btn_close = (ImageButton) convertView.findViewById(R.id.btn_close);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            // Decoding runs on every bind, so scrolling back to a row reads the file again.
            Bitmap bitmap = decodeSampledBitmapFromUri(arrPhotos.get(position), 120, 100);
            holder.ivCapturedImage.setImageBitmap(bitmap);
            // The listener is set again on each bind so a recycled button acts on the row's
            // current position. After a removal, notifyDataSetChanged rebinds the remaining rows
            // with their new positions.
            holder.btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    arrPhotos.remove(position);
                    notifyDataSetChanged();
                }
            });
        } catch (Exception ex) {
        }

        return convertView;
    }

    /**
     * imagePath is a file system path given to BitmapFactory.decodeFile, which returns null when
     * the file cannot be decoded; the ImageView is then cleared.
     */
    public Bitmap decodeSampledBitmapFromUri(String imagePath, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call returns no bitmap and only fills outWidth and
        // outHeight.
        BitmapFactory.decodeFile(imagePath, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imagePath, options);
    }

    /**
     * Example: a 4000 by 3000 image is wider than tall, so round(3000/100) = 30. A 600 by 800
     * image uses width, round(600/120) = 5. An image within 120 by 100 keeps 1. A wide strip 130
     * by 40 rounds 40/100 to 0, which BitmapFactory treats like 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        // 1 means the image is decoded at full size.
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            // Scale by the ratio of the shorter side to its requested size
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }
        return inSampleSize;
    }

    public static class ViewHolder {
        ImageView ivCapturedImage;
        ImageButton btn_close;
    }

}
