/*
 * Supplies spinner rows for a job card picker, showing each list entry either as a plain string or
 * as an ItemDO's ItemName. The collapsed spinner and its dropdown both go through getCustomView,
 * and differ only in the layout they inflate.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.utils.Utilities;

import java.util.List;

public class JobcardSpinnerAdapter extends ArrayAdapter {

    private Context ctx;
    private List<?> data;
    private Utilities utils;
      private Fragment frag = null;
    private FragmentManager fm;


    /**
     * The list is handed to ArrayAdapter as the same object kept in data, so changes to it appear
     * the next time rows are drawn.
     */
    public JobcardSpinnerAdapter(Context ctx, int spinner_selection, List<?> data) {
        super(ctx, spinner_selection, data);
        this.ctx = ctx;
        this.data = data;
        this.utils = Utilities.getInstance(ctx);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, R.layout.layout_jobcard_spinner_selection, true);
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, R.layout.layout__jobcard_spinner_item, false);
    }

    /**
     * A new row is inflated on every call, with convertView left unused, and its txtItem view is
     * filled from the entry at position. Entries that are neither a String nor an ItemDO leave the
     * text as the layout defines it.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent, int res, boolean isSelectedItem) {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(res, parent, false);
        TextView txtSpinnerItem = row.findViewById(R.id.txtItem);
        if (data.get(position) instanceof String) {
            txtSpinnerItem.setText((String) data.get(position));
        } else if (data.get(position) instanceof ItemDO) {
            txtSpinnerItem.setText(((ItemDO) data.get(position)).ItemName);
        }


        return row;
    }

}
