/*
 * Shows a checklist loaded off the UI thread and lets the user tick items one at a time or through
 * a "Select All" row. The ticked items go to the host DeliveryActivity when Next is pressed. The
 * loaded list gets a Select All entry (Id 999) at index 0. In the "tradeplate" flow, items already
 * saved on the activity's deliveryDetails are ticked in advance. arrTempCheckList is the shared
 * selection: the adapter reads it to draw check icons and changes it on clicks, and the Next
 * handler copies it into deliveryChallanDO.arrCheckListId. The host must be a DeliveryActivity,
 * because every access casts to it.
 */
package com.velmera.swaraj.cdms.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.DeliveryActivity;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.objects.DistrictsDO;

import java.util.ArrayList;

public class DeliveryCheckListFragment extends Fragment {

    private TextView tvNext;
    private ListView lvDelChecklist;
    /**
     * arrTempCheckList holds the ticked rows, with the Select All entry first when everything is
     * ticked; arrTempCheckAllList is a copy of every row that becomes the adapter's data after
     * Select All is ticked.
     */
    private ArrayList<DistrictsDO> arrTempCheckList = new ArrayList<>(), arrTempCheckAllList = new ArrayList<>();
    /**
     * arrCheckListDos is the fetched list with Select All prepended and stays null until the
     * background load returns; arrDelDetailCheckAllList holds the previously saved items and is
     * used only to pre-tick rows.
     */
    private ArrayList<DistrictsDO> arrCheckListDos, arrDelDetailCheckAllList = new ArrayList<>();
    /**
     * 1 while "Select All" is in effect, else 0. New rows take their toggle tag from the selection list.
     */
    private int refreshed = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vGetView = inflater.inflate(R.layout.manager_delivery_checklist, container, false);

        lvDelChecklist = vGetView.findViewById(R.id.lvDelChecklist);
        tvNext = vGetView.findViewById(R.id.tvNext);

        // If the load returns null or nothing, no adapter is set and the selection stays empty, so
        // Next shows the alert.
        new Thread(new Runnable() {
            @Override
            public void run() {

                arrCheckListDos = new SalesmanDA().getAllCheckLists();
                final FragmentActivity activity = getActivity();
                if (activity != null && arrCheckListDos != null && arrCheckListDos.size() > 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The fragment may have been detached between the load and this post,
                            // so the activity is checked again before it is cast.
                            if (getActivity() == null) {
                                return;
                            }
                            DistrictsDO ddo = new DistrictsDO();
                            ddo.Code = "All";
                            ddo.Id = 999;
                            ddo.Name = "Select All";
                            // The row click handler treats position 0 as Select All, which holds
                            // only because the entry is inserted here.
                            arrCheckListDos.add(0, ddo);
                            if (((DeliveryActivity) getActivity()).mFrom.equalsIgnoreCase("tradeplate")) {
                                if (((DeliveryActivity) getActivity()).deliveryDetails.arrCheckListId.size() > 0) {
                                    arrDelDetailCheckAllList.addAll(((DeliveryActivity) getActivity()).deliveryDetails.arrCheckListId);
                                    // Index 0 is scanned too, so the Select All entry is
                                    // pre-ticked only if Id 999 is among the saved items.
                                    for (int k = 0; k < arrCheckListDos.size(); k++) {
                                        DistrictsDO obj = arrCheckListDos.get(k);
                                        if (getObj(arrCheckListDos.get(k).Id)) {
                                            arrTempCheckList.add(obj);
                                        }
                                    }
                                    // Every real item matched: with 5 fetched items the list is 6
                                    // long, and 5 matches equal 6 - 1, so Select All is put first
                                    // and marked in effect.
                                    if (arrTempCheckList.size() == arrCheckListDos.size() - 1) {
                                        arrTempCheckList.add(0, ddo);//adding select all
                                        refreshed = 1;
                                    }
                                }
                            }
                            lvDelChecklist.setAdapter(new CheckListAdapter(arrCheckListDos));
                        }
                    });
                }
            }
        }).start();

        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While Select All is in effect, its entry is dropped so only real items reach the
                // challan; both branches then replace the challan's list with the selection.
                if (refreshed == 1) {
                    if (!arrTempCheckList.isEmpty() && arrTempCheckList.get(0).Id == 999) {
                        arrTempCheckList.remove(0); //removing  select all
                    }
                    ((DeliveryActivity) getActivity()).deliveryChallanDO.arrCheckListId.clear();
                    ((DeliveryActivity) getActivity()).deliveryChallanDO.arrCheckListId.addAll(arrTempCheckList);
                } else {
                    ((DeliveryActivity) getActivity()).deliveryChallanDO.arrCheckListId.clear();
                    ((DeliveryActivity) getActivity()).deliveryChallanDO.arrCheckListId.addAll(arrTempCheckList);
                }
                // At least one ticked item is needed to advance the pager one page; otherwise an
                // alert asks the user to select one item.
                if (arrTempCheckList != null && arrTempCheckList.size() > 0) {
                    ((DeliveryActivity) getActivity()).viewPager.setCurrentItem(((DeliveryActivity) getActivity()).viewPager.getCurrentItem() + 1);
                } else {
                    ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.text_Alert), getString(R.string.MSG_SELECT_ONE_ITEM), getString(R.string.text_Ok), "", "");
                }
            }
        });


        return vGetView;
    }

    /**
     * Scans the saved items linearly for a matching Id, continuing past a match; it returns false
     * when nothing was saved.
     */
    private boolean getObj(int key) {
        boolean isexist = false;
        for (int i = 0; i < arrDelDetailCheckAllList.size(); i++) {
            if (arrDelDetailCheckAllList.get(i).Id == key) {
                isexist = true;
            }
        }
        return isexist;
    }

    /**
     * Wraps whichever list refresh last supplied, while each row's check state comes from
     * arrTempCheckList.
     */
    class CheckListAdapter extends BaseAdapter {
        private ArrayList<DistrictsDO> arrAccessoriesDos;

        protected CheckListAdapter(ArrayList<DistrictsDO> arrAccessoriesDos) {
            this.arrAccessoriesDos = arrAccessoriesDos;
        }

        @Override
        public int getCount() {
            return arrAccessoriesDos.size();
        }

        @Override
        public Object getItem(int i) {
            return arrAccessoriesDos.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            // A fresh row is inflated on each call, so its tag always comes from the selection
            // rather than from a reused view.
            LinearLayout lLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.listitem_delchecklist, null);

            TextView tvCheckItem = lLayout.findViewById(R.id.tvCheckItem);
            final ImageView ivCheck = lLayout.findViewById(R.id.ivCheck);

            final DistrictsDO accessoriesDo = (DistrictsDO) getItem(position);

            tvCheckItem.setText(accessoriesDo.Name);

            // Membership sets both the icon and the tag that the click handler reads, so the two
            // agree whenever the row is drawn.
            if (arrTempCheckList.contains(accessoriesDo)) {
                ivCheck.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.check));
            } else {
                ivCheck.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.uncheck));
            }
            lLayout.setTag(arrTempCheckList.contains(accessoriesDo));

            lLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag, not arrTempCheckList, decides whether this click ticks or unticks
                    // the row.
                    boolean imgValue = (boolean) view.getTag();

                    if (position == 0) { //Clicked on Select All

                        if (!imgValue) {
                            view.setTag(true);
                            // New lists are built holding every row, including Select All itself,
                            // so after the refresh Select All is also drawn as ticked.
                            arrTempCheckAllList = new ArrayList<>();
                            arrTempCheckList = new ArrayList<>();
                            arrTempCheckAllList.addAll(arrAccessoriesDos);
                            arrTempCheckList.addAll(arrAccessoriesDos);

                            refresh(arrTempCheckAllList, 1);

                        } else {
                            // Unticking Select All empties the selection, and the refresh redraws
                            // every row unticked.
                            view.setTag(false);

                            arrTempCheckList = new ArrayList<>();
                            refresh(arrAccessoriesDos, 0);
                        }
                    } else {//Individual Clicks
                        if (!imgValue) {
                            view.setTag(true);
                            // The icon changes at once. Ticking every item one by one neither adds
                            // Select All nor changes refreshed.
                            ivCheck.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.check));

                            if (!arrTempCheckList.contains(accessoriesDo)) {
                                arrTempCheckList.add(accessoriesDo);
                            }
                            notifyDataSetChanged();
                        } else {
                            view.setTag(false);

                            ivCheck.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.uncheck));
                            if (arrTempCheckList.contains(accessoriesDo)) {
                                // The list cannot be empty here because it contains this item. If
                                // Select All leads it, Select All is removed and its row redrawn
                                // unticked, and refreshed stays as it was.
                                if (arrTempCheckList.get(0).Id == 999) {//remove "Select All" if Any item removed
                                    arrTempCheckList.remove(0);
                                    notifyDataSetChanged();
                                }
                                arrTempCheckList.remove(accessoriesDo);
                                // After the last item is unchecked, refreshed goes back to 0.
                                if (arrTempCheckList.size() == 0) {
                                    refresh(arrAccessoriesDos, 0);
                                }
                            }
                        }
                    }
                }
            });
            return lLayout;
        }

        /**
         * Sets the mode flag that the Next handler reads, swaps the adapter's data and redraws
         * every row.
         */
        private void refresh(ArrayList<DistrictsDO> arrAccessoriesDos, int refreshedValue) {
            refreshed = refreshedValue;
            this.arrAccessoriesDos = arrAccessoriesDos;
            notifyDataSetChanged();
        }

    }
}
