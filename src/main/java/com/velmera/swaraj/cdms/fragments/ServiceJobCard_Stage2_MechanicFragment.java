/*
 * Lets the user pick a first mechanic, an optional second mechanic and a bay number for a job
 * card, then writes the chosen IDs into the host activity's tractorDo and moves its pager on.
 * onCreateView loads the three ItemDO lists from ServiceManagerDA on a background thread. A second
 * thread waits for that load, then restores on the UI thread any IDs already stored in tractorDo.
 * Tapping a row opens showPopup for the matching list, whose search box filters through
 * ItemsSearchSelAdapter and the UpdateArray callback. The chosen IDs stay in mMechanicId1,
 * mMechanicId2 and mBayNumber until isClickSuccessful validates them and copies them back.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.ServiceJobCardStage2Activity;
import com.velmera.swaraj.cdms.adapters.ItemsSearchSelAdapter;
import com.velmera.swaraj.cdms.dataaccesslayer.ServiceManagerDA;
import com.velmera.swaraj.cdms.listners.ItemDOFilterListner;
import com.velmera.swaraj.cdms.objects.ItemDO;

import java.util.ArrayList;

/**
 * 
 * ServiceJobCard_Stage2_MechanicFragment is Fragment class used to display mechanic information like mechanic name 1, mechanic name 2, bay number
 * 
 */
public class ServiceJobCard_Stage2_MechanicFragment extends Fragment implements View.OnClickListener, ItemDOFilterListner {

    private LinearLayout llMechanicName1, llMechanicName2, llBayNumber;
    private TextView tvMechanicName1, tvMechanicName2, tvBayNumber, tvNext;
    /**
     * Selected IDs, where 0 means nothing chosen yet; 0 is also what the first data load receives,
     * and the restore step skips a saved value of 0.
     */
    private int mMechanicId1 = 0;
    private int mMechanicId2 = 0;
    private int mBayNumber = 0;
    /**
     * Option lists for each picker, assigned by the background loads in onCreateView, by the close
     * handler in showPopup and by the bay number click; they are null until the first load
     * finishes, so the click and restore code checks for null before use.
     */
    private ArrayList<ItemDO> arrMechanics1;
    private ArrayList<ItemDO> arrMechanics2;
    private ArrayList<ItemDO> arrBayNumbers;

    /**
     * Initializing of Views
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.service_fragment_jobcard2_mechanic, container, false);

        tvMechanicName1 = (TextView) mView.findViewById(R.id.tvMechanicName1);
        tvMechanicName2 = (TextView) mView.findViewById(R.id.tvMechanicName2);
        tvBayNumber = (TextView) mView.findViewById(R.id.tvBayNumber);
        tvNext = (TextView) mView.findViewById(R.id.tvNext);

        llMechanicName1 = (LinearLayout) mView.findViewById(R.id.llMechanicName1);
        llMechanicName2 = (LinearLayout) mView.findViewById(R.id.llMechanicName2);
        llBayNumber = (LinearLayout) mView.findViewById(R.id.llBayNumber);

        tvNext.setOnClickListener(this);

        // Each row layout and its text view share this listener, so a tap on either one opens the
        // same picker.
        llMechanicName1.setOnClickListener(this);
        llMechanicName2.setOnClickListener(this);
        llBayNumber.setOnClickListener(this);

        tvMechanicName1.setOnClickListener(this);
        tvMechanicName2.setOnClickListener(this);
        tvBayNumber.setOnClickListener(this);

        // Loads the three lists off the UI thread; each mechanic picker gets the result of its own
        // getAllMechanics call.
        Thread thread_GetAllValues = new Thread(new Runnable() {
            @Override
            public void run() {
                arrBayNumbers = (new ServiceManagerDA()).getAllBayNumbers(mBayNumber);
                arrMechanics1 = (new ServiceManagerDA()).getAllMechanics(mMechanicId1);
                arrMechanics2 = (new ServiceManagerDA()).getAllMechanics(mMechanicId2);
            }
        });
        thread_GetAllValues.start();

        // A value of "N" for InSideWorkShop hides the bay number row; validations uses the same
        // test to let an empty bay number pass.
        if (((ServiceJobCardStage2Activity) getActivity()).tractorDo.InSideWorkShop.equalsIgnoreCase("N"))
            llBayNumber.setVisibility(View.GONE);
        else
            llBayNumber.setVisibility(View.VISIBLE);

        // This thread waits for the loading thread to finish before posting, so the lists are
        // loaded when the posted runnable runs. The null checks skip restoring the saved
        // selections if a list could not be loaded.
        Thread thread_Set_Text = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An interrupt ends the wait early; the flag is set again and the runnable is
                    // still posted.
                    thread_GetAllValues.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // The fragment may have been detached during the wait, in which case getActivity
                // returns null and nothing is posted.
                final Activity activity = getActivity();
                if (activity == null)
                    return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the fragment can detach between posting and
                        // running.
                        if (getActivity() == null)
                            return;
                        // Finds the entry whose ItemID equals the saved MechanicId1, sets its
                        // isSelect flag, copies the ID into mMechanicId1, shows its name and stops
                        // the loop; for example, a saved ID of 12 that matches the third entry
                        // selects that entry. A saved ID absent from the list leaves the text
                        // empty, so validations will ask for a mechanic.
                        if (((ServiceJobCardStage2Activity) getActivity()).tractorDo.MechanicId1 != 0 && arrMechanics1 != null) {
                            for (int iTemp = 0; iTemp < arrMechanics1.size(); iTemp++) {
                                if (((ServiceJobCardStage2Activity) getActivity()).tractorDo.MechanicId1 == arrMechanics1.get(iTemp).ItemID) {
                                    arrMechanics1.get(iTemp).isSelect = true;
                                    mMechanicId1 = ((ServiceJobCardStage2Activity) getActivity()).tractorDo.MechanicId1;
                                    tvMechanicName1.setText(arrMechanics1.get(iTemp).ItemName);
                                    break;
                                }
                            }
                        }

                        // Same restore for the second mechanic, against its own list.
                        if (((ServiceJobCardStage2Activity) getActivity()).tractorDo.MechanicId2 != 0 && arrMechanics2 != null) {
                            for (int iTemp = 0; iTemp < arrMechanics2.size(); iTemp++) {
                                if (((ServiceJobCardStage2Activity) getActivity()).tractorDo.MechanicId2 == arrMechanics2.get(iTemp).ItemID) {
                                    arrMechanics2.get(iTemp).isSelect = true;
                                    mMechanicId2 = ((ServiceJobCardStage2Activity) getActivity()).tractorDo.MechanicId2;
                                    tvMechanicName2.setText(arrMechanics2.get(iTemp).ItemName);
                                    break;
                                }
                            }
                        }

                        // Same restore for the bay number.
                        if (((ServiceJobCardStage2Activity) getActivity()).tractorDo.BayNumber != 0 && arrBayNumbers != null) {
                            for (int iTemp = 0; iTemp < arrBayNumbers.size(); iTemp++) {
                                if (((ServiceJobCardStage2Activity) getActivity()).tractorDo.BayNumber == arrBayNumbers
                                        .get(iTemp).ItemID) {
                                    arrBayNumbers.get(iTemp).isSelect = true;
                                    mBayNumber = ((ServiceJobCardStage2Activity) getActivity()).tractorDo.BayNumber;
                                    tvBayNumber.setText(arrBayNumbers.get(iTemp).ItemName);
                                    break;
                                }
                            }
                        }
                    }
                });
            }
        });
        thread_Set_Text.start();

        return mView;
    }

    /**
     * Click Handling of Views Bay Number, Mechanic Name 1 and Mechanic Name 2
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llMechanicName1:
            case R.id.tvMechanicName1:
                if (arrMechanics1 != null && arrMechanics1.size() > 0) {
                    showPopup(arrMechanics1, 1);
                }
                break;

            case R.id.llMechanicName2:
            case R.id.tvMechanicName2:
                // The second mechanic can only be picked once the first mechanic's name is shown;
                // an empty or null list opens nothing and shows no message.
                if (tvMechanicName1.length() > 0) {
                    if (arrMechanics2 != null && arrMechanics2.size() > 0) {
                        showPopup(arrMechanics2, 2);
                    }
                } else {
                    ((ServiceJobCardStage2Activity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT),
                            "Please select mechanic name 1", getString(R.string.OK), "", "");
                }
                break;

            case R.id.llBayNumber:
            case R.id.tvBayNumber:
                // The bay list is reloaded on the calling thread on each tap, replacing the
                // earlier list, so the popup shows the fresh result of getAllBayNumbers for the
                // current mBayNumber.
                arrBayNumbers = (new ServiceManagerDA()).getAllBayNumbers(mBayNumber);
                if (arrBayNumbers != null && arrBayNumbers.size() > 0) {
                    showPopup(arrBayNumbers, 3);
                }
                break;

            case R.id.tvNext:
                // The returned result is not used here.
                isClickSuccessful();
                break;

            default:
                break;
        }
    }

    /**
     * This method is used to move to next screen with setting values to service object
     */
    public boolean isClickSuccessful() {

        // Copies the IDs only when validations passes, then switches the host pager to page index
        // 1; on failure validations has already shown the alert, tractorDo is left unchanged and
        // false is returned. MechanicId2 and BayNumber can be written as 0 when nothing was chosen
        // for them.
        if (validations()) {
            ((ServiceJobCardStage2Activity) getActivity()).tractorDo.MechanicId1 = mMechanicId1;
            ((ServiceJobCardStage2Activity) getActivity()).tractorDo.MechanicId2 = mMechanicId2;
            if (arrBayNumbers != null && arrBayNumbers.size() > 0) {
                ((ServiceJobCardStage2Activity) getActivity()).tractorDo.BayNumber = mBayNumber;
            } else
                ((ServiceJobCardStage2Activity) getActivity()).tractorDo.BayNumber = mBayNumber;

            ((ServiceJobCardStage2Activity) getActivity()).viewPager.setCurrentItem(1);
            return true;
        } else
            return false;
    }

    /**
     * This method is used to perform validations
     */
    private boolean validations() {
        // Checks the shown text, not the IDs: a mechanic 1 name must be present, and a bay number
        // is required unless InSideWorkShop is "N". Example: mechanic chosen, bay empty and
        // InSideWorkShop "Y" shows the bay alert and returns false; with "N" the same input
        // returns true.
        if (tvMechanicName1.length() == 0) {
            ((ServiceJobCardStage2Activity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT),
                    "Please select mechanic name 1", getString(R.string.OK), "", "");
            return false;
        } else if (tvBayNumber.length() == 0) {
            if (((ServiceJobCardStage2Activity) getActivity()).tractorDo.InSideWorkShop.equalsIgnoreCase("N"))
                return true;
            else {
                ((ServiceJobCardStage2Activity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT),
                        "Please select bay number", getString(R.string.OK), "", "");
                return false;
            }
        } else
            return true;
    }

    /**
     * This method is used to display popup for selection of mechanics or bay numbers
     * 
     * @param arr_ItemDOList
     *            It contains list of item DO objects
     * @param type
     *            It contains type of selected object
     */
    public void showPopup(ArrayList<ItemDO> arr_ItemDOList, int type) {
        // Builds a dialog with no title and a transparent background, stretched to the full screen
        // width and wrapped in height; back press, an outside touch or the close row dismisses it.
        final Dialog mDialog = new Dialog(getActivity());
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialog.setContentView(R.layout.popup_itemsearch);
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(mDialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mDialog.getWindow().setAttributes(wmlp);

        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);

        final LinearLayout llClose = (LinearLayout) mDialog.findViewById(R.id.llClose);
        ListView lvItemsSearch = (ListView) mDialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) mDialog.findViewById(R.id.tvTitle);
        EditText etSearch = (EditText) mDialog.findViewById(R.id.etSearch);

        LinearLayout llSearch = (LinearLayout) mDialog.findViewById(R.id.llSearch);
        llSearch.setVisibility(View.VISIBLE);

        // type is passed to the adapter as the string "1", "2" or "3", the same values UpdateArray
        // uses to choose which list to refill.
        final ItemsSearchSelAdapter adapter = new ItemsSearchSelAdapter(getActivity(), arr_ItemDOList, this, "" + type);
        lvItemsSearch.setAdapter(adapter);
        if (type == 1 || type == 2) {
            etSearch.setHint(getResources().getString(R.string.text_searchmechanicname));
            tvTitle.setText(getResources().getString(R.string.text_mechanicname));
        } else if (type == 3) {
            etSearch.setHint(getResources().getString(R.string.text_searchbaynumber));
            tvTitle.setText(getResources().getString(R.string.text_baynumber));
        }

        // Each text change filters the adapter by the whole current search text.
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null)
                    adapter.getFilter().filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Closing through the close row also starts a background reload of all three lists using
        // the current selected IDs; dismissing by back press or an outside touch skips this
        // reload.
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                Thread thread_GetAllValues = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        arrBayNumbers = (new ServiceManagerDA()).getAllBayNumbers(mBayNumber);
                        arrMechanics1 = (new ServiceManagerDA()).getAllMechanics(mMechanicId1);
                        arrMechanics2 = (new ServiceManagerDA()).getAllMechanics(mMechanicId2);
                    }
                });
                thread_GetAllValues.start();
            }
        });

        lvItemsSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Applies the tapped entry by type, updating the shown text and the ID together,
                // so the text that validations checks matches the ID that is saved later.
                if (type == 1) {
                    tvMechanicName1.setText(arr_ItemDOList.get(position).ItemName);
                    mMechanicId1 = arr_ItemDOList.get(position).ItemID;
                } else if (type == 2) {
                    // Mechanic 2 must differ from mechanic 1: with mMechanicId1 = 7, tapping an
                    // entry whose ItemID is 7 shows an alert, the dialog still closes and mechanic
                    // 2 stays unchanged.
                    if (mMechanicId1 != arr_ItemDOList.get(position).ItemID) {
                        tvMechanicName2.setText(arr_ItemDOList.get(position).ItemName);
                        mMechanicId2 = arr_ItemDOList.get(position).ItemID;
                    } else {
                        ((ServiceJobCardStage2Activity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT),
                                "Please select other mechanic name", getString(R.string.OK), "", "");
                    }
                } else if (type == 3) {
                    tvBayNumber.setText(arr_ItemDOList.get(position).ItemName);
                    mBayNumber = arr_ItemDOList.get(position).ItemID;
                }
                // Runs after every tap, including a rejected duplicate.
                mDialog.dismiss();
            }
        });

        mDialog.show();
    }

    /**
     * Replaces the contents of the list named by the type string in place, so the list object
     * stays the same; a type other than "1", "2" or "3" changes nothing.
     */
    @Override
    public void UpdateArray(ArrayList<ItemDO> arrItemDO, String type) {
        if (type.equalsIgnoreCase("1")) {
            arrMechanics1.clear();
            arrMechanics1.addAll(arrItemDO);
        } else if (type.equalsIgnoreCase("2")) {
            arrMechanics2.clear();
            arrMechanics2.addAll(arrItemDO);
        } else if (type.equalsIgnoreCase("3")) {
            arrBayNumbers.clear();
            arrBayNumbers.addAll(arrItemDO);
        }
    }
}
