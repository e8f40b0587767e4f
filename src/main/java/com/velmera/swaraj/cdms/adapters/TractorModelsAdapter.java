package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.objects.InstModelDO;

import java.util.ArrayList;

/**
 * Lists tractor models with their image and name. Taps are handled by the ListView's item click
 * listener in the host screen, which reads the same list by position.
 */
public class TractorModelsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<InstModelDO> arrModels;

    public TractorModelsAdapter(Context context, ArrayList<InstModelDO> arrModels) {
        this.arrModels = arrModels;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arrModels.size();
    }

    @Override
    public Object getItem(int position) {
        return arrModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_tractor_model, parent, false);
            holder = new ViewHolder();
            holder.ivModelImage = (ImageView) convertView.findViewById(R.id.ivModelImage);
            holder.tvModelName = (TextView) convertView.findViewById(R.id.tvModelName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvModelName.setText(arrModels.get(position).ModelName);
        // The image is cached for a day; the placeholder shows while it loads or when it fails.
        UrlImageViewHelper.setUrlDrawable(holder.ivModelImage, arrModels.get(position).Image, R.mipmap.pre_loader, 24 * 60 * 60 * 1000L);
        return convertView;
    }

    public static class ViewHolder {
        ImageView ivModelImage;
        TextView tvModelName;
    }
}
