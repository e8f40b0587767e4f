/*
 * Loads checklist items off the UI thread and shows them as a checkable list headed by a "Select
 * All" pseudo row; on Next it copies the selection into the hosting FMDeliveryActivity's
 * deliveryChallanDO and moves its viewPager forward one page. The worker thread fetches rows
 * through SalesmanDA. It then switches to the UI thread to prepend the pseudo row, preselect rows
 * saved earlier on the activity's leadsDO challan when mFrom is "tradeplate", and install
 * CheckListAdapter. The adapter and the Next handler share arrTempCheckList as the current
 * selection, and refreshed as a flag that the selection may begin with the pseudo row. The loader
 * and the Next handler cast getActivity() to FMDeliveryActivity, so the fragment must be hosted by
 * one.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.Activity;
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

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.FMDeliveryActivity;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.objects.DistrictsDO;

import java.util.ArrayList;

public class FMDeliveryCheckListFragment extends Fragment {

    private ListView lvDelChecklist;
    private TextView tvNext;
    /**
     * arrTempCheckList is the selection, tested with contains, so DistrictsDO equality decides
     * membership. arrDelDetailCheckAllList holds the saved items and is only searched by Id in
     * getObj. arrTempCheckAllList is the copy made when "Select All" is checked.
     */
    private ArrayList<DistrictsDO> arrCheckListDos, arrTempCheckList = new ArrayList<>(), arrTempCheckAllList = new ArrayList<>(), arrDelDetailCheckAllList = new ArrayList<>();
    /**
     * A value of 1 tells the Next handler to strip a leading Id 999 entry before copying.
     */
    private int refreshed = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.manager_delivery_checklist, container, false);
        lvDelChecklist = (ListView) view.findViewById(R.id.lvDelChecklist);
        tvNext = (TextView) view.findViewById(R.id.tvNext);

        new Thread(new Runnable() {
            @Override
            public void run() {

                // This runs on the worker thread. A null or empty result returns without ever
                // setting an adapter, so the list stays blank.
                arrCheckListDos = new SalesmanDA().getAllCheckLists();
                if (arrCheckListDos != null && arrCheckListDos.size() > 0) {

                    final Activity activity = getActivity();
                    // The fragment may have detached while the fetch ran. Without this return, the
                    // cast and runOnUiThread below would fail on null.
                    if (activity == null) return;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The check is repeated because this runnable executes later, after
                            // another chance to detach.
                            if (getActivity() == null) return;

                            // Pseudo entry (Id 999) shown first as the "Select All" row
                            DistrictsDO ddo = new DistrictsDO();
                            ddo.Code = "All";
                            ddo.Id = 999;
                            ddo.Name = "Select All";
                            arrCheckListDos.add(0, ddo);

                            if ((((FMDeliveryActivity) getActivity()).mFrom.equalsIgnoreCase("tradeplate")) && ((FMDeliveryActivity) getActivity()).leadsDO.deliveryChallanDO.arrCheckListId.size() > 0) {

                                arrDelDetailCheckAllList.addAll((((FMDeliveryActivity) getActivity()).leadsDO.deliveryChallanDO.arrCheckListId));

                                for (int i = 0; i < arrCheckListDos.size(); i++) {
                                    DistrictsDO obj = arrCheckListDos.get(i);

                                    // Ids are compared rather than objects because the saved items
                                    // are separate instances. The fetched object is added instead,
                                    // so contains in getView finds it.
                                    if (getObj(arrCheckListDos.get(i).Id)) {
                                        arrTempCheckList.add(obj);
                                    }

                                }

                                // If every real row matched (for example 5 of 5, with the list
                                // size 6 including "Select All"), the pseudo entry is prepended so
                                // "Select All" shows checked; refreshed = 1 records that.
                                if (arrTempCheckList.size() == (arrCheckListDos.size() - 1)) {
                                    arrTempCheckList.add(0, ddo);
                                    refreshed = 1;
                                }
                            }
                            // The adapter keeps a reference to arrCheckListDos, so it shares the
                            // list with the pseudo row at index 0.
                            lvDelChecklist.setAdapter(new CheckListAdapter(arrCheckListDos));
                        }
                    });
                }
            }
        }).start();

        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With refreshed at 1, the pseudo entry at index 0, if present, is dropped
                // so only real rows are copied.
                if (refreshed == 1) {
                    if (arrTempCheckList.get(0).Id == 999)
                        arrTempCheckList.remove(0);
                    ((FMDeliveryActivity) getActivity()).deliveryChallanDO.arrCheckListId.clear();
                    ((FMDeliveryActivity) getActivity()).deliveryChallanDO.arrCheckListId.addAll(arrTempCheckList);
                } else {
                    ((FMDeliveryActivity) getActivity()).deliveryChallanDO.arrCheckListId.clear();
                    ((FMDeliveryActivity) getActivity()).deliveryChallanDO.arrCheckListId.addAll(arrTempCheckList);
                }

                // The page only advances when something is selected; an empty selection shows an
                // alert instead.
                if (arrTempCheckList != null && arrTempCheckList.size() > 0)
                    ((FMDeliveryActivity) getActivity()).viewPager.setCurrentItem(((FMDeliveryActivity) getActivity()).viewPager.getCurrentItem() + 1);
                else
                    ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.text_Alert), getString(R.string.MSG_SELECT_ONE_ITEM), getString(R.string.text_Ok), "", "");

            }
        });

        return view;
    }

    /**
     * Linear scan that returns true if any saved item has Id i. It keeps scanning after a match,
     * and an empty saved list gives false.
     */
    private boolean getObj(int i) {

        boolean isexist = false;

        for (int k = 0; k < arrDelDetailCheckAllList.size(); k++) {

            if (arrDelDetailCheckAllList.get(k).Id == i) {
                isexist = true;
            }
        }
        return isexist;
    }

    class CheckListAdapter extends BaseAdapter {

        private ArrayList<DistrictsDO> arrAccessoriesDos;

        protected CheckListAdapter(ArrayList<DistrictsDO> arr) {
            this.arrAccessoriesDos = arr;
        }

        @Override

        public int getCount() {
            // The count includes the pseudo row, so five real items give 6.
            return arrAccessoriesDos.size();
        }

        @Override
        public Object getItem(int position) {
            return arrAccessoriesDos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated on every call and convertView is ignored. Each render
            // therefore rebuilds the icon, tag and listener from arrTempCheckList.
            LinearLayout lay = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.listitem_delchecklist, null);

            TextView tvCheckItem = lay.findViewById(R.id.tvCheckItem);
            final ImageView ivCheck = lay.findViewById(R.id.ivCheck);

            final DistrictsDO accessoriesDo = arrAccessoriesDos.get(position);
            tvCheckItem.setText(accessoriesDo.Name);

            if (arrTempCheckList.contains(accessoriesDo))
                ivCheck.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.check));
            else
                ivCheck.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.uncheck));

            // The tag is the row's toggle state. It comes from this row's membership.
            if (!arrTempCheckList.contains(accessoriesDo))
                lay.setTag(false);
            else
                lay.setTag(true);

            lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Position 0 is always the pseudo row, because the loader inserts it at index
                    // 0.
                    if (position == 0) {
                        if ((boolean) view.getTag() == false) {
                            view.setTag(true);
                            // "Select All" puts every row into the selection, pseudo row included,
                            // and passes 1 to refresh. Example: five items plus the pseudo row
                            // give a selection of 6; Next strips the first and copies 5.
                            arrTempCheckAllList = new ArrayList<>();
                            arrTempCheckList = new ArrayList<>();
                            arrTempCheckAllList.addAll(arrAccessoriesDos);
                            arrTempCheckList.addAll(arrAccessoriesDos);
                            refresh(arrTempCheckAllList, 1);
                        } else {
                            view.setTag(false);
                            // Unchecking "Select All" empties the selection and resets refreshed
                            // to 0, so every row re-renders unchecked.
                            arrTempCheckList = new ArrayList<>();
                            refresh(arrAccessoriesDos, 0);
                        }

                    } else {
                        if ((boolean) view.getTag() == false) {
                            view.setTag(true);
                            ivCheck.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.check));
                            // The contains guard keeps a row from being added twice.
                            if (!arrTempCheckList.contains(accessoriesDo))
                                arrTempCheckList.add(accessoriesDo);
                            notifyDataSetChanged();

                        } else {
                            view.setTag(false);
                            ivCheck.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.uncheck));
                            if (arrTempCheckList.contains(accessoriesDo)) {
                                // The selection is non-empty here because contains just passed.
                                // Dropping a leading pseudo entry makes "Select All" render
                                // unchecked once any real row is cleared.
                                if (arrTempCheckList.get(0).Id == 999) {
                                    arrTempCheckList.remove(0);
                                    notifyDataSetChanged();
                                }

                                // Removal is by equality, the same test contains uses.
                                arrTempCheckList.remove(accessoriesDo);

                                // Once nothing is checked, refreshed goes back to 0.
                                if (arrTempCheckList.size() == 0)
                                    refresh(arrAccessoriesDos, 0);
                            }

                        }
                    }
                }
            });
            return lay;
        }

        /**
         * Sets refreshed and the row list, then rebuilds the rows with notifyDataSetChanged.
         */
        private void refresh(ArrayList<DistrictsDO> arrAccessoriesDos, int isRefreshed) {
            // The adapter's list is replaced, so after "Select All" the rows come from
            // arrTempCheckAllList, a copy of the previous list.
            refreshed = isRefreshed;
            this.arrAccessoriesDos = arrAccessoriesDos;
            notifyDataSetChanged();
        }
    }
}
