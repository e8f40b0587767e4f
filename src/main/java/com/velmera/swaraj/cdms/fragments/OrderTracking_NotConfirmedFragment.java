/*
 * Shows a summary card for orders not yet confirmed, with the number of entries and their summed
 * quantity, taken from the list in the fragment arguments. When that list is null or empty, the
 * card is hidden and a no-data text is shown instead. Tapping the card opens the detail screen
 * with the whole list.
 */
package com.velmera.swaraj.cdms.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.TrackOrdersDeatilsActivity;
import com.velmera.swaraj.cdms.objects.SparesDo;

import java.util.ArrayList;

public class OrderTracking_NotConfirmedFragment extends Fragment {

    private TextView tvTotalQty, tvTotalItems, tvNoData;
    private LinearLayout llConfirmedOrders;
    public ArrayList<SparesDo> arrConfirmed = new ArrayList<>();
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tracking_order_fragment_screen, container, false);

        tvTotalItems = (TextView) view.findViewById(R.id.tvTotalItems);
        tvTotalQty = (TextView) view.findViewById(R.id.tvTotalQty);
        tvNoData = (TextView) view.findViewById(R.id.tvNoData);
        llConfirmedOrders = (LinearLayout) view.findViewById(R.id.llConfirmedOrders);

        // Reads the list stored under the key "List"; null or empty leads to the no-data branch.
        arrConfirmed = (ArrayList<SparesDo>) getArguments().getSerializable("List");
        if (null != arrConfirmed && arrConfirmed.size() > 0) {
            llConfirmedOrders.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            tvTotalItems.setText(""+arrConfirmed.size());
            // Sums QTY over every entry; for quantities 2, 3 and 5 the card shows 3 items and a
            // total of 10.
            int totalQty=0;
            for (int i=0;i<arrConfirmed.size();i++)
            {
                totalQty += arrConfirmed.get(i).QTY;
            }
            tvTotalQty.setText(""+totalQty);
        } else {
            llConfirmedOrders.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        }
        // Attached even when the list is empty, but the card is then gone and cannot be tapped;
        // the whole list is passed under "OrderDO".
        llConfirmedOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toOrderDetails = new Intent(getActivity(), TrackOrdersDeatilsActivity.class);
                toOrderDetails.putExtra("OrderDO",arrConfirmed);
                toOrderDetails.putExtra("Title","Not Confirmed Orders");
                startActivity(toOrderDetails);
            }
        });
        return view;
    }
}
