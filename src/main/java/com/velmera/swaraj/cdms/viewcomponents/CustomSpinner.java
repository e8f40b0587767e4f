/*
 * Wraps any adapter given to setAdapter in one that adds a leading row and shifts every index by
 * one. Position p of the spinner maps to p - 1 of the wrapped adapter, so callers must subtract
 * one to reach their own item, and position 0 yields a null item and id -1.
 */
package com.velmera.swaraj.cdms.viewcomponents;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

/**
 * The app's spinner for layouts (the invoice category choice): a drop-down Spinner whose position
 * 0 is a "Select" row, meaning nothing chosen; the adapter's items follow from position 1.
 */
public class CustomSpinner extends Spinner {

    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(final SpinnerAdapter adapter) {
        // A null adapter is passed on as null, not wrapped.
        super.setAdapter(adapter == null ? null : new BaseAdapter() {
            @Override
            public int getCount() {
                // An empty adapter still gives a count of 1: the Select row alone.
                return adapter.getCount() + 1;
            }

            @Override
            public Object getItem(int position) {
                return position == 0 ? null : adapter.getItem(position - 1);
            }

            @Override
            public long getItemId(int position) {
                return position == 0 ? -1 : adapter.getItemId(position - 1);
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
                // Observers go to the wrapped adapter too, so its notifyDataSetChanged reaches the
                // spinner and the new count is read.
                super.registerDataSetObserver(observer);
                adapter.registerDataSetObserver(observer);
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
                super.unregisterDataSetObserver(observer);
                adapter.unregisterDataSetObserver(observer);
            }

            @Override
            public boolean isEnabled(int position) {
                // Disabled so the Select row cannot be picked again from the drop-down.
                return position != 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Views are always built fresh (null convertView), since a recycled view could be
                // the plain TextView made for the Select row.
                return position == 0 ? selectRow(parent) : adapter.getView(position - 1, null, parent);
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return position == 0 ? selectRow(parent) : adapter.getDropDownView(position - 1, null, parent);
            }
        });
    }

    private View selectRow(ViewGroup parent) {
        TextView row = new TextView(parent.getContext());
        row.setText(com.velmera.swaraj.cdms.adapters.SpinnerAdapter.hintText);
        return row;
    }
}
