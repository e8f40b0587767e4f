/*
 * Supplies spinner rows for several model types and plain strings, and can narrow the shown
 * entries by typed text. The collapsed view and the dropdown share getCustomView, which picks each
 * row's label by checking the entry's type in turn. Filtering swaps the data field for a matching
 * subset while AllItems keeps the list given at construction. getCount reads data, so the row
 * count follows whichever list is current.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.models.DistrictModel;
import com.velmera.swaraj.cdms.models.InfoItemModel;
import com.velmera.swaraj.cdms.models.MandiCategoriesModel;
import com.velmera.swaraj.cdms.models.MandiCommodityModel;
import com.velmera.swaraj.cdms.models.MandiRatesStatesModel;
import com.velmera.swaraj.cdms.models.ManufacturersModel;
import com.velmera.swaraj.cdms.models.MarketModel;
import com.velmera.swaraj.cdms.models.MyDealerModel;
import com.velmera.swaraj.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class LanguageSpinnerAdapter extends ArrayAdapter implements Filterable {

    private Context ctx;
    private List<?> data;
    private List<?> AllItems;
    private Utilities utils;
    private NameFilter nameFilter;
    private Fragment frag = null;
    private FragmentManager fm;

    /**
     * data and AllItems start as the same list. The context must be an AppCompatActivity, because
     * its support fragment manager is taken here.
     */
    public LanguageSpinnerAdapter(Context ctx, int spinner_selection, List<?> data) {
        super(ctx, spinner_selection, data);
        this.ctx = ctx;
        this.data = data;
        this.AllItems = data;
        this.utils = Utilities.getInstance(ctx);

        fm = ((AppCompatActivity) ctx).getSupportFragmentManager();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, R.layout.spinner_selection, true);
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, R.layout.spinner_item, false);
    }

    /**
     * The first matching type decides the label, and DistrictModel and MandiRatesStatesModel names
     * pass through utils.defaultNA. Any entry that is not one of the listed model types must be a
     * String, because the final branch casts it.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent, int res, boolean isSelectedItem) {
        frag = fm.findFragmentById(R.id.mainContainer);
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(res, parent, false);
        TextView txtSpinnerItem = row.findViewById(R.id.txtItem);
        if (data.get(position) instanceof InfoItemModel) {
            txtSpinnerItem.setText(((InfoItemModel) data.get(position)).getName());
        } else if (data.get(position) instanceof MyDealerModel) {
            txtSpinnerItem.setText(((MyDealerModel) data.get(position)).getAddress());
        } else if (data.get(position) instanceof ManufacturersModel) {
            txtSpinnerItem.setText(((ManufacturersModel) data.get(position)).getName());
        } else if (data.get(position) instanceof MandiRatesStatesModel) {
            MandiRatesStatesModel temp = (MandiRatesStatesModel) data.get(position);
            txtSpinnerItem.setText(utils.defaultNA(temp.getStateName()));
        } else if (data.get(position) instanceof DistrictModel) {
            DistrictModel temp = (DistrictModel) data.get(position);
            txtSpinnerItem.setText(utils.defaultNA(temp.getDistrictName()));
        } else if (data.get(position) instanceof MarketModel) {
            txtSpinnerItem.setText(((MarketModel) data.get(position)).getMarketName());
        } else if (data.get(position) instanceof MandiCategoriesModel) {
            txtSpinnerItem.setText(((MandiCategoriesModel) data.get(position)).getCategoryName());
        } else if (data.get(position) instanceof MandiCommodityModel) {
            txtSpinnerItem.setText(((MandiCommodityModel) data.get(position)).getCommodityName());
        } else {
            // Every asterisk is removed and the rest is passed to setMandatorySign. For example,
            // "Mobile No*" becomes "Mobile No" before that call.
            if (((String) data.get(position)).contains("*")) {
                String txt = ((String) data.get(position)).replace("*", "");
                txtSpinnerItem.setText(utils.setMandatorySign(ctx, txt));
            } else
                txtSpinnerItem.setText((String) data.get(position));
        }

        return row;
    }

    @Override
    public Filter getFilter() {
        if (nameFilter == null)
            nameFilter = new NameFilter();
        return nameFilter;
    }

    private class NameFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            if (constraint != null) constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            if (constraint != null && constraint.length() > 0) {
                ArrayList<MandiCategoriesModel> temp = new ArrayList();
                for (int i = 0; i < AllItems.size(); i++) {
                        if (((MandiCategoriesModel) AllItems.get(i)).getCategoryName().toLowerCase().contains(constraint.toString())) {
                            temp.add(((MandiCategoriesModel) AllItems.get(i)));
                    }
                }
                result.count = temp.size();
                result.values = temp;
            } else {
                result.count = AllItems.size();
                result.values = AllItems;
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Reassigning data, rather than clearing and refilling a list, leaves AllItems
            // untouched, so a later empty constraint brings every entry back.
            data = (List<?>) results.values;
            notifyDataSetChanged();
        }
    }
}
