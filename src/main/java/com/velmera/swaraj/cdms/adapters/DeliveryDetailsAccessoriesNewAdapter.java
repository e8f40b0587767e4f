/*
 * Shows the same accessory name and quantity rows as DeliveryDetailsAccessoriesAdapter, but for a
 * RecyclerView. onCreateViewHolder inflates the row and the viewHolder finds its two text views
 * once, after which onBindViewHolder only writes text.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.objects.AccessoriesDo;

import java.util.ArrayList;

public class DeliveryDetailsAccessoriesNewAdapter extends RecyclerView.Adapter<DeliveryDetailsAccessoriesNewAdapter.viewHolder>{


	private ArrayList<AccessoriesDo> arrAccessories;
	private Context mContext;

	@NonNull
	@Override
	public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// Inflated with the parent but not attached, because RecyclerView attaches the row itself.
		View listItem= LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_deliverydetails_accessories,parent,false);
		return new viewHolder(listItem);
	}

	@Override
	public void onBindViewHolder(@NonNull viewHolder holder, int position) {
		// instanceof is false for a null entry, so such a position is not bound and keeps the
		// recycled row's text.
		if (arrAccessories.get(position) instanceof AccessoriesDo) {
			try {
				AccessoriesDo accessoriesDo = arrAccessories.get(position);
				holder.tvAccName.setText(accessoriesDo.accessoryName);
				holder.tvQuantity.setText(accessoriesDo.qty);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public int getItemCount() {
		return arrAccessories.size();
	}

	public DeliveryDetailsAccessoriesNewAdapter(Context mContext, ArrayList<AccessoriesDo> arrAccessories) {
		this.arrAccessories = arrAccessories;
		this.mContext = mContext;
	}

	/**
	 * Non-static, so each holder keeps a reference to its adapter.
	 */
	public class viewHolder extends RecyclerView.ViewHolder {
		TextView tvAccName, tvQuantity;

		public viewHolder(@NonNull View itemView) {
			super(itemView);
			tvAccName = itemView.findViewById(R.id.tvAccName);
			tvQuantity = itemView.findViewById(R.id.tvQuantity);
		}
	}

}
