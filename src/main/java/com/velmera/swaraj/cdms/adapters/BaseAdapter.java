/*
 * Generic RecyclerView adapter that inflates one layout for every row and hands each bound row
 * view and its position to a caller-supplied OnLayoutSet callback, so the caller does all data
 * binding. The item count comes from the list passed in, and getFilter returns whatever filter was
 * given to the constructor or to setFilter, which may be null.
 */
package com.velmera.swaraj.cdms.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class BaseAdapter<T> extends RecyclerView.Adapter<BaseAdapter<T>.ViewHolder> implements Filterable{
    int layoutId;
    private final OnLayoutSet onLayoutSet;
    /**
     * Both constructors replace this initial list with the caller's list, so the adapter reads
     * that list directly and sees its changes once a notify call is made.
     */
    ArrayList<T> arrayList = new ArrayList<>();
    private Filter filter = null;

    public BaseAdapter(ArrayList<T> arrayList, int layoutId, OnLayoutSet onLayoutSet) {
        this.arrayList = arrayList;
        this.layoutId = layoutId;
        this.onLayoutSet = onLayoutSet;
    }

    public BaseAdapter(ArrayList<T> arrayList, int layoutId, OnLayoutSet onLayoutSet, Filter filter) {
        this.arrayList = arrayList;
        this.layoutId = layoutId;
        this.onLayoutSet = onLayoutSet;
        this.filter = filter;
    }

    public interface OnLayoutSet{
        void onSet(View view, int position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the layout root's params are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The callback gets only the view and position, so it must look up the item in its own
        // reference to the list.
        onLayoutSet.onSet(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return this.arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }
}
