/*
 * Shows one commercial and two non-commercial reason pickers for a delivery step and writes the
 * choices back to the hosting FMDeliveryActivity. initializeControls starts a background thread
 * that fills three reason lists from SalesmanDA. When the activity's mFrom equals "tradeplate",
 * ignoring case, a second thread waits for that load and then, on the UI thread, pre-selects the
 * reasons whose ids are stored on the lead's delivery challan. Each picker opens
 * showLanguageDialog, which lists its reasons through DialogAdapter and records the tapped item in
 * the fragment's selection fields. The Next button copies those fields into the activity's challan
 * and moves the view pager on by one page.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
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

public class FMDeliveryWinReasonFragment extends Fragment {

    private LinearLayout llCommReason;
    private TextView tvCommReason, tvNonCommericalReason1, tvNonCommericalReason2, tvNext;
    /**
     * Reason objects chosen so far, one per picker. Null means nothing is chosen, and Next then
     * writes id 0 and an empty name for that picker.
     */
    private DistrictsDO selectedDecisionPendingReason, selectedCompReasonOne, selectedCompReasonTwo;
    /**
     * Reason lists for the three pickers, null until the load thread assigns them. The first holds
     * type "C" reasons, and the other two each hold type "N" reasons from separate calls, so each
     * non-commercial picker marks isSelect on its own list.
     */
    private ArrayList<DistrictsDO> arrDesionReasonDos, arrDesionReasonDos1, arrDesionReasonDos2;
    /**
     * Positions of the chosen item within each list, passed to DialogAdapter to decide which row
     * gets the check icon. Positions start at 0, so -1 matches no row and nothing is checked.
     */
    private int selectedCommReason = -1;
    private int selectedNonCommReason1 = -1;
    private int selectedNonCommReason2 = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to container, because the returned view is added to the
        // container by the fragment framework.
        View view = inflater.inflate(R.layout.manager_delivery_winreason, container, false);
        initializeControls(view);
        return view;
    }

    private void initializeControls(View view) {
        llCommReason = (LinearLayout) view.findViewById(R.id.llCommReason);
        tvNonCommericalReason1 = (TextView) view.findViewById(R.id.tvNonCommericalReason1);
        tvNonCommericalReason2 = (TextView) view.findViewById(R.id.tvNonCommericalReason2);
        tvCommReason = (TextView) view.findViewById(R.id.tvCommReason);
        tvNext = (TextView) view.findViewById(R.id.tvNext);

        // Loads the three lists off the UI thread. Until this thread finishes the list fields may
        // still be null, which is why the click handlers below test them before opening a dialog.
        final Thread loadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                SalesmanDA salesmanDas = new SalesmanDA();
                arrDesionReasonDos = salesmanDas.getAllDecisionReasons("C");
                SalesmanDA salesmanDas1 = new SalesmanDA();
                arrDesionReasonDos1 = salesmanDas1.getAllDecisionReasons("N");
                SalesmanDA salesmanDas2 = new SalesmanDA();
                arrDesionReasonDos2 = salesmanDas2.getAllDecisionReasons("N");
            }
        });
        loadThread.start();

        // Pre-select the reasons already stored on the delivery challan
        if (((FMDeliveryActivity) getActivity()).mFrom.equalsIgnoreCase("tradeplate")) {


            // This thread waits for the list load and then posts back to the UI thread, so the
            // getSingleDecisionReason lookups and the list scans below run on the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Blocks this helper thread, not the UI thread, until all three lists are
                        // assigned, so the scans below never see a null list. On interrupt it
                        // restores the interrupt flag and skips the pre-selection entirely.
                        loadThread.join();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A stored id of 0 means no reason was saved, so that picker is left
                            // empty. Otherwise the name comes from a single lookup by id and type
                            // "C", and the loop finds the row with that id; if id 7 sits at index
                            // 2, selectedCommReason becomes 2 and the dialog opens with row 2
                            // checked. If the id is not in the list, the index stays -1 while the
                            // name is still shown, and with duplicate ids the last match wins.
                            if (((FMDeliveryActivity) getActivity()).leadsDO.deliveryChallanDO.CommReasonId != 0) {
                                SalesmanDA salesmanDA = new SalesmanDA();
                                selectedDecisionPendingReason = salesmanDA.getSingleDecisionReason(((FMDeliveryActivity) getActivity()).leadsDO.deliveryChallanDO.CommReasonId, "C");
                                tvCommReason.setText(selectedDecisionPendingReason.Name);
                                for (int i = 0; i < arrDesionReasonDos.size(); i++) {
                                    if (arrDesionReasonDos.get(i).Id == ((FMDeliveryActivity) getActivity()).leadsDO.deliveryChallanDO.CommReasonId) {
                                        selectedCommReason = i;
                                    }
                                }
                            }
                            // Same pre-selection for the first non-commercial reason, looked up
                            // with type "N" and matched against the first "N" list.
                            if (((FMDeliveryActivity) getActivity()).leadsDO.deliveryChallanDO.NonCommReasonId1 != 0) {
                                SalesmanDA salesmanDA1 = new SalesmanDA();
                                selectedCompReasonOne = salesmanDA1.getSingleDecisionReason(((FMDeliveryActivity) getActivity()).leadsDO.deliveryChallanDO.NonCommReasonId1, "N");
                                tvNonCommericalReason1.setText(selectedCompReasonOne.Name);
                                for (int i = 0; i < arrDesionReasonDos1.size(); i++) {
                                    if (arrDesionReasonDos1.get(i).Id == ((FMDeliveryActivity) getActivity()).leadsDO.deliveryChallanDO.NonCommReasonId1) {
                                        selectedNonCommReason1 = i;
                                    }
                                }
                            }
                            // Same pre-selection for the second non-commercial reason, matched
                            // against the second "N" list. The two pre-selected non-commercial
                            // reasons are not compared with each other here.
                            if (((FMDeliveryActivity) getActivity()).leadsDO.deliveryChallanDO.NonCommReasonId2 != 0) {
                                SalesmanDA salesmanDA2 = new SalesmanDA();
                                selectedCompReasonTwo = salesmanDA2.getSingleDecisionReason(((FMDeliveryActivity) getActivity()).leadsDO.deliveryChallanDO.NonCommReasonId2, "N");
                                tvNonCommericalReason2.setText(selectedCompReasonTwo.Name);
                                for (int i = 0; i < arrDesionReasonDos2.size(); i++) {
                                    if (arrDesionReasonDos2.get(i).Id == ((FMDeliveryActivity) getActivity()).leadsDO.deliveryChallanDO.NonCommReasonId2) {
                                        selectedNonCommReason2 = i;
                                    }
                                }
                            }
                        }
                    });
                }
            }).start();
        }

        // Commercial Reason Dialog
        llCommReason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps while the list is still loading or came back empty. Type 1 tells
                // showLanguageDialog which title, selection index and tap branch to use.
                if (arrDesionReasonDos != null && arrDesionReasonDos.size() > 0) {
                    showLanguageDialog(arrDesionReasonDos, tvCommReason, 1);
                }
            }
        });

        // Non Commercial Reason 1 Dialog
        tvNonCommericalReason1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 2 routes taps to the first non-commercial branch, which rejects a name
                // equal to reason two.
                if (arrDesionReasonDos1 != null && arrDesionReasonDos1.size() > 0) {
                    showLanguageDialog(arrDesionReasonDos1, tvNonCommericalReason1, 2);
                }
            }
        });

        // Non Commercial Reason 2 Dialog
        tvNonCommericalReason2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 3 routes taps to the second non-commercial branch, which rejects a name
                // equal to reason one.
                if (arrDesionReasonDos2 != null && arrDesionReasonDos2.size() > 0) {
                    showLanguageDialog(arrDesionReasonDos2, tvNonCommericalReason2, 3);
                }
            }
        });

        // Button Next
        tvNext.setOnClickListener(new View.OnClickListener() {
            // Next copies each chosen reason's Id and Name into the activity's deliveryChallanDO,
            // writing 0 and an empty name for any picker left unset, then advances the view pager
            // by one page. Pre-selection reads from leadsDO.deliveryChallanDO, while this writes
            // to the activity's own deliveryChallanDO.
            @Override
            public void onClick(View view) {
                // Commercial Reason
                if (selectedDecisionPendingReason != null) {
                    ((FMDeliveryActivity) getActivity()).deliveryChallanDO.CommReasonId = selectedDecisionPendingReason.Id;
                    ((FMDeliveryActivity) getActivity()).deliveryChallanDO.CommReason = selectedDecisionPendingReason.Name;
                } else {

                    ((FMDeliveryActivity) getActivity()).deliveryChallanDO.CommReasonId = 0;
                    ((FMDeliveryActivity) getActivity()).deliveryChallanDO.CommReason = "";
                }
                // 1st Non Comm Reason
                if (selectedCompReasonOne != null) {
                    ((FMDeliveryActivity) getActivity()).deliveryChallanDO.NonCommReasonId1 = selectedCompReasonOne.Id;
                    ((FMDeliveryActivity) getActivity()).deliveryChallanDO.NonCommReason1 = selectedCompReasonOne.Name;
                } else {

                    ((FMDeliveryActivity) getActivity()).deliveryChallanDO.NonCommReasonId1 = 0;
                    ((FMDeliveryActivity) getActivity()).deliveryChallanDO.NonCommReason1 = "";

                }
                // 2nd Non Comm Reason
                if (selectedCompReasonTwo != null) {
                    ((FMDeliveryActivity) getActivity()).deliveryChallanDO.NonCommReasonId2 = selectedCompReasonTwo.Id;
                    ((FMDeliveryActivity) getActivity()).deliveryChallanDO.NonCommReason2 = selectedCompReasonTwo.Name;
                } else {

                    ((FMDeliveryActivity) getActivity()).deliveryChallanDO.NonCommReasonId2 = 0;
                    ((FMDeliveryActivity) getActivity()).deliveryChallanDO.NonCommReason2 = "";
                }
                ((FMDeliveryActivity) getActivity()).viewPager.setCurrentItem(((FMDeliveryActivity) getActivity()).viewPager.getCurrentItem() + 1);
            }
        });
    }

    /**
     * Checks the three pickers in order by their displayed text, stops at the first empty one and
     * shows its matching alert through BaseActivity. Returns true only when all three show a name;
     * a picker shown by pre-selection counts even if its index is -1.
     */
    private boolean validate() {
        if (tvCommReason.getText().toString().equalsIgnoreCase("")) {
            ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.text_Alert), getString(R.string.MSG_SELECT_COMMERCIAL_REASON), getString(R.string.text_Ok), "", "");
            return false;
        } else if (tvNonCommericalReason1.getText().toString().equalsIgnoreCase("")) {
            ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.text_Alert), getString(R.string.MSG_SELECT_NON_COMMERCIAL_REASON), getString(R.string.text_Ok), "", "");
            return false;
        } else if (tvNonCommericalReason2.getText().toString().equalsIgnoreCase("")) {
            ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.text_Alert), getString(R.string.MSG_SELECT_NON_COMMERCIAL_REASON_TWO), getString(R.string.text_Ok), "", "");
            return false;
        }
        return true;
    }

    /**
     * Builds an untitled dialog from popup_language and fills its list from the given reasons.
     * type selects the title and the stored selection index drawn as checked: 1 for commercial, 2
     * and 3 for the two non-commercial pickers; any other value leaves the list without an adapter
     * and taps do nothing. tvTextView receives the picked name.
     */
    public void showLanguageDialog(final ArrayList<DistrictsDO> arrDesionPendingReason, final TextView tvTextView, final int type) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_language);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copies the window's current attributes first so only width and height change;
        // MATCH_PARENT width stretches the dialog across the screen.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        // Back press and taps outside close the dialog without touching any selection field.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvLanguage = (ListView) dialog.findViewById(R.id.lvLanguage);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        switch (type) {
            case 1:
                tvTitle.setText(getResources().getString(R.string.text_Select_Commercial_Reason));
                lvLanguage.setAdapter(new DialogAdapter(getActivity(), arrDesionPendingReason, selectedCommReason));
                break;
            case 2:
                tvTitle.setText(getResources().getString(R.string.text_Select_Non_Commercial_Reason_1));
                lvLanguage.setAdapter(new DialogAdapter(getActivity(), arrDesionPendingReason, selectedNonCommReason1));
                break;
            case 3:
                tvTitle.setText(getResources().getString(R.string.text_Select_Non_Commercial_Reason_2));
                lvLanguage.setAdapter(new DialogAdapter(getActivity(), arrDesionPendingReason, selectedNonCommReason2));
                break;
        }

        // Position i indexes both the adapter and the fragment's list for the same type, since the
        // dialog was given that same list.
        lvLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch (type) {
                    case 1:
                        // The commercial choice has no cross-check: the index, the object and the
                        // shown name are updated, and isSelect ends up true on exactly one item of
                        // the list.
                        selectedCommReason = i;
                        selectedDecisionPendingReason = arrDesionReasonDos.get(selectedCommReason);
                        for (int index = 0; index < arrDesionReasonDos.size(); index++) {
                            if (index == i) {
                                arrDesionReasonDos.get(index).isSelect = true;
                            } else {
                                arrDesionReasonDos.get(index).isSelect = false;
                            }
                        }
                        tvTextView.setText(arrDesionReasonDos.get(i).Name + "");
                        break;
                    case 2:
                        // When reason two is already chosen, the new reason one is accepted only
                        // if its name differs from reason two's, ignoring case. For example, with
                        // reason two "Delay", tapping "delay" shows the duplicate alert and keeps
                        // the previous reason one, index and text unchanged.
                        if (selectedCompReasonTwo != null) {
                            // Both non commercial reasons must differ
                            DistrictsDO reasonOne = arrDesionReasonDos1.get(i);
                            if (!reasonOne.Name.equalsIgnoreCase(selectedCompReasonTwo.Name)) {
                                selectedNonCommReason1 = i;
                                selectedCompReasonOne = reasonOne;
                                for (int index = 0; index < arrDesionReasonDos1.size(); index++) {
                                    if (index == i) {
                                        arrDesionReasonDos1.get(index).isSelect = true;
                                    } else {
                                        arrDesionReasonDos1.get(index).isSelect = false;
                                    }
                                }
                                tvTextView.setText(arrDesionReasonDos1.get(i).Name + "");
                            } else {
                                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.text_Alert), getString(R.string.MSG_NON_COMMERCIAL_REASON_DUPLICACY), getString(R.string.text_Ok), "", "");
                            }
                        } else {
                            // No reason two yet, so any item is accepted as reason one.
                            selectedNonCommReason1 = i;
                            selectedCompReasonOne = arrDesionReasonDos1.get(selectedNonCommReason1);
                            for (int index = 0; index < arrDesionReasonDos1.size(); index++) {
                                if (index == i) {
                                    arrDesionReasonDos1.get(index).isSelect = true;
                                } else {
                                    arrDesionReasonDos1.get(index).isSelect = false;
                                }
                            }
                            tvTextView.setText(arrDesionReasonDos1.get(i).Name + "");
                        }
                        break;
                    case 3:
                        // Mirror of case 2: the new reason two is rejected when its name equals
                        // reason one's, ignoring case, and the old selection stays.
                        if (selectedCompReasonOne != null) {
                            // Both non commercial reasons must differ
                            DistrictsDO reasonTwo = arrDesionReasonDos2.get(i);
                            if (!selectedCompReasonOne.Name.equalsIgnoreCase(reasonTwo.Name)) {
                                selectedNonCommReason2 = i;
                                selectedCompReasonTwo = reasonTwo;
                                for (int index = 0; index < arrDesionReasonDos2.size(); index++) {
                                    if (index == i) {
                                        arrDesionReasonDos2.get(index).isSelect = true;
                                    } else {
                                        arrDesionReasonDos2.get(index).isSelect = false;
                                    }
                                }
                                tvTextView.setText(arrDesionReasonDos2.get(i).Name + "");

                            } else {
                                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.text_Alert), getString(R.string.MSG_NON_COMMERCIAL_REASON_DUPLICACY), getString(R.string.text_Ok), "", "");
                            }
                        } else {
                            // No reason one yet, so any item is accepted as reason two.
                            selectedNonCommReason2 = i;
                            selectedCompReasonTwo = arrDesionReasonDos2.get(selectedNonCommReason2);
                            for (int index = 0; index < arrDesionReasonDos2.size(); index++) {
                                if (index == i) {
                                    arrDesionReasonDos2.get(index).isSelect = true;
                                } else {
                                    arrDesionReasonDos2.get(index).isSelect = false;
                                }
                            }
                            tvTextView.setText(arrDesionReasonDos2.get(i).Name + "");
                        }
                        break;
                }
                // The dialog closes after every tap, including a rejected duplicate, so the user
                // must reopen it to choose again.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Adapter for the picker list, one row per reason showing its name and a check or uncheck
     * icon. The checked row is fixed by the selectedPos given at construction, not by the items'
     * isSelect flags, and showLanguageDialog builds a new adapter with the current index each time
     * it opens.
     */
    class DialogAdapter extends BaseAdapter {

        private ArrayList<DistrictsDO> arrDistrictsDOs;
        private Context mContext;
        /**
         * Shared holder, reassigned on every getView call from the row being bound, so it only
         * refers to the current row during that call.
         */
        private ViewHolder holder;
        private LayoutInflater inflater;
        private int selectedPos;

        public DialogAdapter(Context mContext, ArrayList<DistrictsDO> arrDesionPendingReason, int selectedPos) {
            this.arrDistrictsDOs = arrDesionPendingReason;
            this.mContext = mContext;
            this.selectedPos = selectedPos;
            // The inflater is fetched once here and reused for every new row.
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrDistrictsDOs.size();
        }

        @Override
        public Object getItem(int i) {
            return arrDistrictsDOs.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is simply the position.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // New rows are inflated and their views looked up once, then stored in the tag;
            // recycled rows reuse that holder.
            if (view == null) {
                view = inflater.inflate(R.layout.listitem_language, viewGroup, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) view.findViewById(R.id.ivSelect);
                holder.tvLanguageName = (TextView) view.findViewById(R.id.tvLanguageName);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Every row sets its icon, so a recycled row that was checked is reset; with
            // selectedPos -1 all rows show the uncheck icon.
            if (selectedPos == i) {
                holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check));
            } else {
                holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.uncheck));
            }
            holder.tvLanguageName.setText(arrDistrictsDOs.get(i).Name);
            return view;
        }

        /**
         * Swaps in a new list and tells the attached ListView to redraw. selectedPos is kept, so
         * it then refers to a position in the new list.
         */
        public void Refresh(ArrayList<DistrictsDO> arrDistrictsDOs) {
            this.arrDistrictsDOs = arrDistrictsDOs;
            notifyDataSetChanged();
        }

        /**
         * Cached views of one row: the selection icon and the reason name.
         */
        public class ViewHolder {
            ImageView ivSelect;
            TextView tvLanguageName;
        }
    }

}
