/*
 * Shows a list of languages with a check icon on the one row whose index equals pos and an uncheck
 * icon on every other row. Rows are reused through a ViewHolder stored as the view's tag.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.objects.Language;

import java.util.ArrayList;

public class LanguagesAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<Language> arrLanguages;
    private ViewHolder holder;
    /**
     * Index of the selected language, fixed at construction. A value outside the list leaves every
     * row unchecked.
     */
    private int pos;

    public LanguagesAdapter(Context context, ArrayList<Language> arrLanguages, int pos) {
        this.arrLanguages = arrLanguages;
        this.mContext = context;
        this.pos = pos;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return arrLanguages.size();
    }

    @Override
    public Object getItem(int i) {
        return arrLanguages.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View v, ViewGroup parent) {
        View vi = v;
        if (vi == null) {
            vi = inflater.inflate(R.layout.listitem_language, parent, false);
            holder = new ViewHolder();
            holder.ivSelect = (ImageView) vi.findViewById(R.id.ivSelect);
            holder.tvLanguageName = (TextView) vi.findViewById(R.id.tvLanguageName);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }
        try {
            if (pos == i) {
                holder.ivSelect.setImageResource(R.mipmap.check);
            } else {
                holder.ivSelect.setImageResource(R.mipmap.uncheck);
            }
            holder.tvLanguageName.setText(arrLanguages.get(i).Language);
        } catch (Exception e) {
        }
        return vi;
    }

    /**
     * Replaces the list and redraws. pos is unchanged, so the same index stays checked in the new
     * list.
     */
    public void Refresh(ArrayList<Language> arrLanguages) {
        this.arrLanguages = arrLanguages;
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        TextView tvLanguageName;
        ImageView ivSelect;

    }
}
