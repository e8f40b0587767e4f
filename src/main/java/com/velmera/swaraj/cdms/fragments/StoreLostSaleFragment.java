/*
 * Shows lost spare sales in a list filled by loadData on a background thread, then bound on the UI
 * thread through a post to the ListView. The "from" argument is handed on to
 * StoreLostSalesAdapter, and when the list is empty a no-data message is shown instead.
 */
package com.velmera.swaraj.cdms.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.StoreLostSalesAdapter;
import com.velmera.swaraj.cdms.objects.SparesDo;

import java.util.ArrayList;

public class StoreLostSaleFragment extends Fragment {
    private ListView lvSalesTerm;
    private ArrayList<SparesDo> arrSpareSales = new ArrayList<>();
    private TextView tvNodata;
    private int mFrom;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_salesterm, container, false);
        lvSalesTerm = (ListView) view.findViewById(R.id.lvSalesTerm);
        tvNodata = (TextView) view.findViewById(R.id.tvNodata);

        try {
            // getArguments() returns null when no arguments were set; the resulting exception is
            // caught and mFrom stays 0.
            mFrom = getArguments().getInt("from");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                loadData();
                // Views may only be touched on the main thread, so binding is posted to
                // lvSalesTerm's queue once loadData has finished.
                lvSalesTerm.post(new Runnable() {
                    @Override
                    public void run() {
                if (arrSpareSales != null && arrSpareSales.size() > 0) {
                    lvSalesTerm.setVisibility(View.VISIBLE);
                    tvNodata.setVisibility(View.GONE);
                    StoreLostSalesAdapter adapter = new StoreLostSalesAdapter(getActivity(), arrSpareSales,mFrom);
                    lvSalesTerm.setAdapter(adapter);
                } else {
                    lvSalesTerm.setVisibility(View.GONE);
                    tvNodata.setVisibility(View.VISIBLE);
                    tvNodata.setText(getString(R.string.TXT_NO_LOST_SALES));

                }
                    }
                });
            }
        });
        thread.start();

        return view;
    }

    private void loadData() {
        // Clearing first means a repeated load replaces the entries rather than adding to them.
        // The list always ends up with ten new, empty SparesDo entries.
        arrSpareSales.clear();
        for (int i = 0; i < 10; i++) {
            SparesDo sd = new SparesDo();
            arrSpareSales.add(sd);
        }
    }

}
