/*
 * Feeds an auto-complete field with product model variants, matching typed text against the start
 * of each variant's model code and reporting the touched variant back to the cart screen. It keeps
 * two private copies of the list: allVariants is the fixed source for filtering and variants is
 * the list currently shown. getCount, getItem and getView read variants instead of the base
 * adapter's own list. The filter rebuilds variants on each publish, and convertResultToString puts
 * the model code into the field when a suggestion is picked.
 */
package com.velmera.swaraj.cdms.adapters;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.CartListActivity;
import com.velmera.swaraj.cdms.models.ProductModelVariantsPojo;

import java.util.ArrayList;
import java.util.List;

public class CustomAutoVariantAdapter extends ArrayAdapter<ProductModelVariantsPojo> {

    /**
     * Never changed after construction, so every filter pass searches the full original set.
     */
    private final List<ProductModelVariantsPojo> allVariants;
    private final int mLayoutResourceId;
    private final AppCompatActivity mContext;
    /**
     * Cleared and refilled by publishResults; because the constructor copies the input, changes
     * here do not touch the list passed in.
     */
    private final List<ProductModelVariantsPojo> variants;

    public CustomAutoVariantAdapter(AppCompatActivity context, int resource, List<ProductModelVariantsPojo> objects) {
        super(context, resource, objects);
        mContext = context;
        mLayoutResourceId = resource;

        variants = new ArrayList<ProductModelVariantsPojo>(objects);
        allVariants = new ArrayList<>(objects);
    }

    @Override
    public int getCount() {
        return variants.size();
    }

    @Override
    public ProductModelVariantsPojo getItem(int position) {
        return variants.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Any failure while binding is printed and the view is returned as it stands.
        try {

            if (view == null) {
                LayoutInflater inflater = mContext.getLayoutInflater();
                view = inflater.inflate(mLayoutResourceId, parent, false);
            }

            final ProductModelVariantsPojo productModelVariantsPojo = getItem(position);

            TextView txtItem = (TextView) view.findViewById(R.id.txtItem);
            TextView txtSubItem = (TextView) view.findViewById(R.id.txtSubItem);
            txtItem.setText(productModelVariantsPojo.getModelCode());
            txtSubItem.setText(productModelVariantsPojo.getModelName());

            // report the touched variant to the cart screen
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (mContext instanceof CartListActivity) {

                            ((CartListActivity) mContext).getSelectedVariant(productModelVariantsPojo);
                        }
                    }
                    // Returning false leaves the touch unconsumed, so the auto-complete still
                    // handles the tap and selects the item after the host has been told.
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public Filter getFilter() {

        Filter myFilter = new Filter() {

            @Override
            public String convertResultToString(Object resultValue) {
                return ((ProductModelVariantsPojo) (resultValue)).getModelCode();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults filterResults = new FilterResults();
                List<ProductModelVariantsPojo> suggestions = new ArrayList<ProductModelVariantsPojo>();

                // A null constraint returns empty results with count 0, which publishResults
                // treats as the cue to restore the full list.
                if (constraint != null) {

                    for (ProductModelVariantsPojo variants : allVariants) {
                        // Case-insensitive prefix test: typing "ab" keeps a code "ABC10" but not
                        // "XAB1".
                        if (variants.getModelCode().toLowerCase().startsWith(constraint.toString().toLowerCase()))
                            suggestions.add(variants);
                    }


                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Cleared first, so a non-null constraint with no matches leaves nothing to show;
                // only a null constraint brings back every variant.
                variants.clear();

                if (results != null && results.count > 0) {
                    // type check instead of an unchecked cast of the result list
                    for (Object object : (List<?>) results.values) {
                        // Only ProductModelVariantsPojo entries are copied; anything else in the
                        // result list is skipped.
                        if (object instanceof ProductModelVariantsPojo) {
                            variants.add((ProductModelVariantsPojo) object);
                        }
                    }
                    notifyDataSetChanged();
                } else if (constraint == null) {
                        variants.addAll(allVariants);
                    notifyDataSetInvalidated();
                }
            }
        };
        return myFilter;
    }
}
