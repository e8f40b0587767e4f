/*
 * Shows the pre-delivery inspection checklist read from the local data layer in a RecyclerView and
 * lets the user mark each row OK (state 1) or not OK (state 2), row by row or with an all-OK
 * toggle. Next then branches. A fully OK list is saved through CommonBL after a confirmation
 * dialog. A fully answered list whose not-OK rows all have comments goes on to
 * ServicePDIRemarksActivity. After a save succeeds, the print button runs GetPDF to fetch a PDF
 * link, then a print-options dialog sends it by email, downloads it through DownloadFile, or both.
 * arrCheckList is shared by the adapter, the bulk toggles and the Next checks. filename,
 * download_file_url and printEmail carry state across GetPDF, showPrintDialog, dataRetreived and
 * DownloadFile.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.DistrictsAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.CheckListModel;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.Utilities;
import com.velmera.swaraj.cdms.viewcomponents.DividerItemDecoration;
import com.velmera.swaraj.cdms.webaccess.HttpRequst;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.velmera.swaraj.cdms.webaccess.ServiceMethods;
import com.velmera.swaraj.cdms.webaccess.ServiceURLs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * This class is for getting checklist items from db and displaying in list view.
 * Based on selection status will change and other action will perform based on user selection.
 */
public class ServicePDIChecklistsActivity extends BaseActivity implements View.OnClickListener, OnButtonYesClickListner, OnButtonNoClickListner {
    private RelativeLayout llPDICheckList;
    private RecyclerView lvDelChecklist;
    private LinearLayout headerr;
    private TextView tvNext;
    private Preferences preferences;
    CommonBL commonBL;
    LinearLayout llSelectAllToggle;
    CheckBox rbOkAll, rbNotOkAll;
    /**
     * Read from the "Flag" extra and only passed on unchanged to the remarks screen.
     */
    private String strFlag = "";
    /**
     * Read from the "object" extra; Next writes Remarks, isRePDI and the checklist rows into it
     * before it is saved or passed on.
     */
    private TractorDo tractorDo;
    private Utilities utilities;
    /**
     * download_file_url is set from the GetPDF response, and filename is its last path segment;
     * DownloadFile reads filename again when it finishes.
     */
    private String filename = "", download_file_url = "";
    /**
     * Set only when both print options are chosen; dataRetreived then starts the PDF download
     * after the email call succeeds.
     */
    private boolean printEmail = false;
    /**
     * Holds exactly two options, index 0 email and index 1 save PDF, and showPrintDialog tests
     * them by those indexes.
     */
    public ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<>();
    NewCheckListAdapter adapter;
    /**
     * Each row's isPDIOK is 0 when unanswered, 1 for OK and 2 for not OK; rows are changed in
     * place by the adapter and the bulk toggles.
     */
    ArrayList<CheckListModel> arrCheckList;
    /**
     * Stays 0 until the user first touches a row or a toggle; while it is 0 the adapter draws
     * every row unchecked, whatever the model holds.
     */
    int initStatus =0;

    @Override
    public void initialize() {
        utilities = Utilities.getInstance(ServicePDIChecklistsActivity.this);
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_dealerchecklist));
        llFloatingMenu.setVisibility(View.GONE);
        setDrawerEnabled(false);
        // The checklist layout is inflated detached and attached to llBaseMiddle only at the end
        // of initialize, once every view in it is wired.
        llPDICheckList = (RelativeLayout) inflater.inflate(R.layout.manager_delivery_checklist, null);
        commonBL = new CommonBL(ServicePDIChecklistsActivity.this, this);
        preferences = new Preferences(ServicePDIChecklistsActivity.this);
        // Fills arrPrintOpts once per screen, before any print dialog can read it.
        loadPrintOptions();

        // The layout holds both a RecyclerView and a ListView; only the RecyclerView is used, so
        // the ListView is hidden.
        lvDelChecklist = (RecyclerView) llPDICheckList.findViewById(R.id.lvDelChecklistR);
        lvDelChecklist.setVisibility(View.VISIBLE);
        ListView lvDelChecklistList = (ListView) llPDICheckList.findViewById(R.id.lvDelChecklist);
        lvDelChecklistList.setVisibility(View.GONE);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        lvDelChecklist.setLayoutManager(mLayoutManager);
        lvDelChecklist.setItemAnimator(new DefaultItemAnimator());
        lvDelChecklist.addItemDecoration(new DividerItemDecoration(this, 1));
        headerr = (LinearLayout) llPDICheckList.findViewById(R.id.headerr);
        headerr.setVisibility(View.GONE);
        tvNext = (TextView) llPDICheckList.findViewById(R.id.tvNext);

        llSelectAllToggle = (LinearLayout) llPDICheckList.findViewById(R.id.llSelectAllToggle);
        llSelectAllToggle.setVisibility(View.VISIBLE);

        rbOkAll = (CheckBox) llPDICheckList.findViewById(R.id.rbOkAll);
        rbNotOkAll = (CheckBox) llPDICheckList.findViewById(R.id.rbNotOkAll);
        // Only the all-OK toggle is shown, though the all-not-OK listener below stays wired and is
        // still set in code from several places.
        rbNotOkAll.setVisibility(View.GONE);
        // Missing extras leave strFlag empty and tractorDo null, and any exception while reading
        // them is only printed.
        try {
            if (getIntent().hasExtra("Flag")) {
                strFlag = getIntent().getExtras().getString("Flag");
            }
            if (getIntent().hasExtra("object")) {
                tractorDo = (TractorDo) getIntent().getExtras().getSerializable("object");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must run before the toggle listeners are attached, since those handlers read
        // arrCheckList.
        setupCheckList();
        tvNext.setOnClickListener(this);

        rbOkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Any toggle change switches the adapter from all-unchecked drawing to drawing
                // each row's real state.
                initStatus =1;
                if (isChecked) {
                    // Selecting all OK clears every comment, so the user is asked first when any
                    // row has one; the answer comes back in OnButtonYesClick or OnButtonNoClick
                    // with the tag "CONFIRM_CLEARING_COMMENTS".
                    if (isAnyCommentAvailable()) {
                        showPopupWithListener(ServicePDIChecklistsActivity.this,
                                getResources().getString(R.string.HEADER_CONFIMATION),
                                getString(R.string.CONFIRM_CLEARING_COMMENTS),
                                getResources().getString(R.string.YES),
                                getResources().getString(R.string.NO),
                                "CONFIRM_CLEARING_COMMENTS", ServicePDIChecklistsActivity.this, ServicePDIChecklistsActivity.this);
                    } else {
                        selectAllOKCheckList();
                    }
                } else {
                    // The toggle cannot be unchecked while every row is still OK; setChecked(true)
                    // fires this listener again with isChecked true.
                    if (isAllOKSelected()) {
                        rbNotOkAll.setChecked(false);
                        rbOkAll.setChecked(true);
                    }
                }
            }
        });
        rbNotOkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                initStatus =1;
                // Marks every row not OK and keeps any comments already typed.
                if (isChecked) {
                    selectAllNotOKCheckList();
                } else {
                    // Mirrors the all-OK case: while every row is not OK, the not-OK toggle is
                    // forced back on.
                    if (isAllNotOKSelected()) {
                        rbNotOkAll.setChecked(true);
                        rbOkAll.setChecked(false);
                    }
                }
            }
        });
        llBaseMiddle.addView(llPDICheckList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }
    /**
     * Returns true at the first row whose comment is non-empty, and false for an empty list.
     */
    private Boolean isAnyCommentAvailable() {

        for (int i = 0; i < arrCheckList.size(); i++) {
            if(!TextUtils.isEmpty(arrCheckList.get(i).getComments())) return true;
        }
        return false;
    }
    /**
     * The adapter is only created for a non-empty list, so an empty list leaves adapter null; the
     * bulk-select methods check for that.
     */
    private void setupCheckList() {
        arrCheckList = new SalesmanDA().getPDICheckList();
        if (arrCheckList != null) {
            if (arrCheckList.size() > 0) {
                adapter = new NewCheckListAdapter(this, arrCheckList);
                lvDelChecklist.setAdapter(adapter);
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Three outcomes on Next. [1,1,1] saves after confirmation. [1,2,2] with comments on both
        // not-OK rows opens the remarks screen. Any row still 0, such as [1,0,2], shows
        // NO_PDI_ACTION.
        switch (v.getId()) {
            case R.id.tvNext:
                if (isAllOKSelected()) {
                    tractorDo.Remarks = "";
                    // isRePDI 1 makes dataRetreived show the in-stock message; the remarks path
                    // leaves isRePDI as it was.
                    tractorDo.isRePDI = 1;
                    // The ids list is cleared before refilling, so pressing Next again does not
                    // append duplicate rows.
                    tractorDo.arrCheckListIds.clear();
                    tractorDo.arrCheckListIds.addAll(setTractorDOChecklist());
                    showProceedCustomDialog(this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_pdi_saving_alert),
                            "Yes", "No", "NewPDI");
                } else if (isEverythingSelected()) {
                    // Every not-OK row needs a non-blank comment; for example [2,2,1] with one
                    // empty comment shows EMPTY_REMARKS instead.
                    if (isRemarksFilled()) {
                        tractorDo.Remarks = "";
                        tractorDo.arrCheckListIds.clear();
                        tractorDo.arrCheckListIds.addAll(setTractorDOChecklist());

                        Intent intent = new Intent(ServicePDIChecklistsActivity.this, ServicePDIRemarksActivity.class);
                        intent.putExtra("object", tractorDo);
                        intent.putExtra("Flag", strFlag);
                        startActivity(intent);
                    } else {
                        showCustomDialog(this, getResources().getString(R.string.text_Alert), getString(R.string.EMPTY_REMARKS)
                                , getString(R.string.OK), "", "");
                    }
                } else {
                    showCustomDialog(this, getResources().getString(R.string.text_Alert), getString(R.string.NO_PDI_ACTION)
                            , getString(R.string.OK), "", "");

                }

                break;
        }
    }

    /**
     * False as soon as any row is still 0; an empty list gives true.
     */
    private boolean isEverythingSelected() {
        boolean result = true;
        for (int i = 0; i < arrCheckList.size(); i++) {
            if (arrCheckList.get(i).isPDIOK()==0) {
                result = false;
                break;
            }else{
                result = true;
            }
        }
        return result;
    }

    /**
     * Only rows in state 2 are checked, and a comment of spaces alone counts as empty once
     * trimmed; with no state-2 rows the result is true.
     */
    private boolean isRemarksFilled() {
        boolean result = true;
        for (int i = 0; i < arrCheckList.size(); i++) {
            if(arrCheckList.get(i).isPDIOK()==2){
                if (!TextUtils.isEmpty(arrCheckList.get(i).getComments().trim())) {
                    result = true;
                } else {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Builds one DistrictsDO per checklist row, in list order, carrying its id, code and name plus
     * a description derived from its state.
     */
    private ArrayList<DistrictsDO> setTractorDOChecklist() {
        ArrayList<DistrictsDO> districtsDOS = new ArrayList<>();
        for (int i = 0; i < arrCheckList.size(); i++) {
            DistrictsDO districtsDO = new DistrictsDO();
            districtsDO.Id = arrCheckList.get(i).getID();
            // The description is "OK" for state 1. Otherwise it is empty when there is no comment,
            // the comment with "#" appended when the trimmed comment equals the OK string resource
            // ignoring case, and the comment unchanged in all other cases. If that resource reads
            // "OK", a comment "ok" becomes "ok#".
            districtsDO.Description = arrCheckList.get(i).isPDIOK()==1 ? "OK":TextUtils.isEmpty(arrCheckList.get(i).getComments())?"":arrCheckList.get(i).getComments().trim().equalsIgnoreCase(getResources().getString(R.string.OK))?arrCheckList.get(i).getComments() + "#":arrCheckList.get(i).getComments();
            districtsDO.Code = arrCheckList.get(i).getCode();
            districtsDO.Name = arrCheckList.get(i).getName();
            districtsDOS.add(districtsDO);
        }
        return districtsDOS;
    }

    /**
     * The user refused to clear comments, so the rows keep their states and the toggles are set
     * back to match them. All not OK checks only the not-OK toggle; a mix clears both; all OK
     * leaves them alone.
     */
    @Override
    public void OnButtonNoClick(String tag) {
        if (tag.equalsIgnoreCase("CONFIRM_CLEARING_COMMENTS")) {
            if (isAllNotOKSelected()) {
                rbNotOkAll.setChecked(true);
                rbOkAll.setChecked(false);
            } else if (!isAllOKSelected()) {
                // Unchecking rbOkAll here fires its listener with false, but isAllOKSelected is
                // false in this branch, so it does nothing more.
                rbNotOkAll.setChecked(false);
                rbOkAll.setChecked(false);
            }
        }
    }

    @Override
    public void OnButtonYesClick(String tag) {
        // Confirmed: comments are cleared and every row is set OK.
        if (tag.equalsIgnoreCase("CONFIRM_CLEARING_COMMENTS"))
            selectAllOKCheckList();
    }

    private void selectAllOKCheckList() {
        for (int i = 0; i < arrCheckList.size(); i++) {
            // Comments are cleared because OK rows hide their comment box, so any leftover text
            // could no longer be edited.
            arrCheckList.get(i).setComments("");
            arrCheckList.get(i).setPDIOK(1);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        rbNotOkAll.setChecked(false);
        // With every row OK, Next shows the PDI-OK label.
        setButtonText(true);

    }

    private void selectAllNotOKCheckList() {
        for (int i = 0; i < arrCheckList.size(); i++) {
            // Comments are kept so text typed earlier stays with each not-OK row.
            arrCheckList.get(i).setPDIOK(2);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        rbOkAll.setChecked(false);
        // Next shows the plain next label, since not-OK rows lead on to the remarks screen.
        setButtonText(false);
    }

    /**
     * True only when every row is 1; it stops at the first other state and gives true for an empty
     * list.
     */
    private boolean isAllOKSelected() {
        boolean result = true;
        for (int i = 0; i < arrCheckList.size(); i++) {
            if (arrCheckList.get(i).isPDIOK()==1) {
                result = true;
            } else {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Same scan as isAllOKSelected but for state 2, again true for an empty list.
     */
    private boolean isAllNotOKSelected() {
        boolean result = true;
        for (int i = 0; i < arrCheckList.size(); i++) {
            if (arrCheckList.get(i).isPDIOK()==2) {
                result = true;
            } else {
                result = false;
                break;
            }
        }
        return result;
    }


    /**
     * true shows the PDI-OK label and false the next label.
     */
    public void setButtonText(boolean isPOS) {
        if (isPOS) {
            tvNext.setText(getResources().getString(R.string.text_pdiok));
        } else {
            tvNext.setText(getResources().getString(R.string.text_next));
        }
    }

    /**
     * Confirmation for saving an all-OK PDI, built on the shared dialog layout; the dialog cannot
     * be dismissed by back or by touching outside, so one of its buttons must be used.
     */
    private void showProceedCustomDialog(Context context, String title, String message, String name1, String name2, String mMessageID) {


        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        tvDesc.setText(message);

        final TextView tvOkBtn = (TextView) dialog.findViewById(R.id.tvOk);
        final TextView tvCancelBtn = (TextView) dialog.findViewById(R.id.tvCancel);


        // An empty label hides its button entirely rather than showing a blank one.
        if (!name1.equalsIgnoreCase("")) {
            tvOkBtn.setVisibility(View.VISIBLE);
            tvOkBtn.setText(name1);
        } else {
            tvOkBtn.setVisibility(View.GONE);
        }
        if (!name2.equalsIgnoreCase("")) {
            tvCancelBtn.setVisibility(View.VISIBLE);
            tvCancelBtn.setText(name2);
        } else {
            tvCancelBtn.setVisibility(View.GONE);
        }

        tvOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Dealer, company and user ids come from Preferences, each defaulting to 0. The
                // loader is only shown when saveServicePDI returns true, and the reply is handled
                // in dataRetreived under WS_SAVE_SERVICEPDI.
                if (NetworkUtility.isNetworkConnectionAvailable(ServicePDIChecklistsActivity.this)) {
                    if (commonBL.saveServicePDI(tractorDo, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                        showloader("Sending PDI Details...");
                } else {
                    showNoInternetDialog();
                }
            }
        });
        // Cancel only closes the dialog, leaving the checklist and tractorDo as they are.
        tvCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }


    /**
     * Handles replies by service method: the PDI save, and the PDI receipt email sent from
     * showPrintDialog.
     */
    @Override
    public void dataRetreived(Response mResponse) {
        switch (mResponse.method) {
            case WS_SAVE_SERVICEPDI:
                if (!mResponse.isError) {
                    // On success the response data string is shown and also becomes receiptNum,
                    // which GetPDF later sends as PDIId.
                    String message = (String) mResponse.data;
                    // isRePDI 0 means the save came from a not-OK flow; the all-OK Next path sets
                    // it to 1.
                    if (tractorDo.isRePDI == 0) {
                        showSuccessDialog("PDI is marked as PDI NOT OK", message);
                    } else {
                        showSuccessDialog("Tractor is in stock now", message);
                    }
                    hideloader();
                } else {
                    hideloader();
                    String message = (String) mResponse.data;
                    showCustomDialog(this, getString(R.string.ALERT), message
                            , getString(R.string.OK), "", "");
                }
                break;
            case WS_SEND_PDI_RECEIPT_EMAIL:
                if (!mResponse.isError) {
                    // Email and save were both chosen, so the download starts only after the email
                    // succeeds, and the loader stays up until DownloadFile finishes.
                    if (printEmail) {
                        // The file name is the last path segment of the link, so
                        // ".../reports/p12.pdf" gives "p12.pdf".
                        String[] split = download_file_url.split("/");
                        filename = split[split.length - 1];
                        if (NetworkUtility.isNetworkConnectionAvailable(this)) {

                            new DownloadFile()
                                    .execute(download_file_url, filename.trim());
                        } else {
                            hideloader();
                            showNoInternetDialog();
                        }
                    } else {
                        // Email only: the loader is hidden and a confirmation is shown with the
                        // "ServicePDI" tag.
                        hideloader();
                        showCustomDialog(this, getString(R.string.ALERT), "PDI pdf sent to Dealer"
                                , getString(R.string.OK), "", "ServicePDI");
                    }
                } else {
                    hideloader();
                    String message = (String) mResponse.data;
                    showCustomDialog(this, getString(R.string.ALERT), message
                            , getString(R.string.OK), "", "ServicePDI");

                }
                break;
            default:
                break;
        }
    }

    /**
     * Shown after a successful save, with no title and message as the body. Close goes back to
     * ServicePDIsActivity with CLEAR_TOP, and print starts fetching the PDF link for receiptNum.
     */
    public void showSuccessDialog(String message, final String receiptNum) {
        final Dialog dialog = new Dialog(ServicePDIChecklistsActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_success);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvDescrip = (TextView) dialog.findViewById(R.id.tvDesc);
        TextView tvPrint = (TextView) dialog.findViewById(R.id.tvPrint);

        tvTitle.setText("");
        tvDescrip.setText(message);
        tvPrint.setText(getResources().getString(R.string.text_print));

        ivClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(ServicePDIChecklistsActivity.this, ServicePDIsActivity.class);
                // CLEAR_TOP removes activities above an existing ServicePDIsActivity instead of
                // stacking a new copy on top.
                intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        tvPrint.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                if(message.equalsIgnoreCase("PDI is marked as PDI NOT OK ")){
                    showCustomDialog(ServicePDIChecklistsActivity.this, getString(R.string.ALERT), "Print option not available"
                            , getString(R.string.OK), "", "PDIPrintDialog");
                }else{
                    // Network is checked before GetPDF starts, since GetPDF shows its loader at
                    // once and only reports failure after the request returns.
                    if (NetworkUtility.isNetworkConnectionAvailable(ServicePDIChecklistsActivity.this)) {
                        // On API 11 and later, AsyncTasks run serially by default, so GetPDF is
                        // put on the thread pool; older versions use plain execute.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            new GetPDF(receiptNum).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                        } else {
                            new GetPDF(receiptNum).execute();
                        }
                    } else {
                        showNoInternetDialog();
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Binds each row to arrCheckList of the outer activity by adapter position and writes state
     * and comment changes straight back into it.
     */
    class NewCheckListAdapter extends RecyclerView.Adapter<NewCheckListAdapter.ViewHolder> {
        /**
         * Below itemview is based on RecyclerView row for displaying check list items.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tvitemName;
            public EditText etComments;
            public ImageView ivCheck;
            TextView rbOk, rbNotOk;
            TextWatcher commentWatcher;

            public ViewHolder(View view) {
                super(view);
                tvitemName = (TextView) view.findViewById(R.id.tvCheckItem);
                etComments = (EditText) view.findViewById(R.id.etComments);
                rbOk = (TextView) view.findViewById(R.id.rbOk);
                rbNotOk = (TextView) view.findViewById(R.id.rbNotOk);
            }
        }

        private Context mContext;
        private ViewHolder holderMain;

        public NewCheckListAdapter(Context context, ArrayList<CheckListModel> list) {
            this.mContext = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.service_pdi_checklist_row, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            try {
                // Always holds the most recently bound holder.
                holderMain = holder;
                holder.tvitemName.setText(arrCheckList.get(holder.getAdapterPosition()).getName());
                holder.etComments.setVisibility(View.GONE);
                // The comment box starts hidden and is shown below only for rows in state 2.
                holder.etComments.setText(arrCheckList.get(holder.getAdapterPosition()).getComments());

                // Before the first user action every row is drawn unchecked, even if the model
                // already holds states.
                if (initStatus == 0){
                    holder.etComments.setVisibility(View.GONE);
                    holder.rbOk.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.uncheck, 0, 0, 0);
                    holder.rbNotOk.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.uncheck, 0, 0, 0);


                } else {
                    // State 1 ticks OK and hides comments, state 2 ticks not OK and shows
                    // comments, and any other value leaves both unticked.
                    if (arrCheckList.get(holder.getAdapterPosition()).isPDIOK() == 1) {
                        holder.etComments.setVisibility(View.GONE);
                        holder.rbOk.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.check, 0, 0, 0);
                        holder.rbNotOk.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.uncheck, 0, 0, 0);
                    } else if (arrCheckList.get(holder.getAdapterPosition()).isPDIOK() == 2) {
                        holder.etComments.setVisibility(View.VISIBLE);
                        holder.rbOk.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.uncheck, 0, 0, 0);
                        holder.rbNotOk.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.check, 0, 0, 0);
                    }
                    else{
                        holder.etComments.setVisibility(View.GONE);
                        holder.rbOk.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.uncheck, 0, 0, 0);
                        holder.rbNotOk.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.uncheck, 0, 0, 0);
                    }
                }



                // Without this removal a recycled row would keep the old watcher and write typed
                // text into the row it used to show as well.
                if (holder.commentWatcher != null) {
                    holder.etComments.removeTextChangedListener(holder.commentWatcher);
                }
                holder.commentWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        String strComments = editable.toString();
                        try {
                            // The position is read when the text changes, not when the row was
                            // bound, so edits land on the row shown now; an unbound holder gives
                            // -1, which throws here and is only printed.
                            arrCheckList.get(holder.getAdapterPosition()).setComments(strComments);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                holder.etComments.addTextChangedListener(holder.commentWatcher);
                holder.rbOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The all-not-OK state is captured before this row changes, because the
                        // change itself breaks it.
                        boolean okCOndition = isAllNotOKSelected();
                        arrCheckList.get(holder.getAdapterPosition()).setPDIOK(1);
                        initStatus =1;
                        // The whole list is rebound because the toggles and other rows' drawing
                        // depend on initStatus, which was just set.
                        notifyDataSetChanged();
                        // Say three rows are [2,2,2] and row 1 is tapped OK: the not-OK toggle is
                        // cleared and Next shows the next label. For [1,1,0] with row 3 tapped,
                        // all are now OK, so the OK toggle is checked.
                        if(okCOndition) {
                            rbNotOkAll.setChecked(false);
                            setButtonText(false);
                        }
                        else if (isAllOKSelected()) {
                            // Checking rbOkAll runs its listener, which clears comments at once
                            // or, if any row still holds a comment, asks for confirmation first.
                            rbOkAll.setChecked(true);
                            rbNotOkAll.setChecked(false);
                            setButtonText(true);
                        }
                    }
                });
                holder.rbNotOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The all-OK state is captured before this row becomes not OK.
                        boolean okCondition=isAllOKSelected();
                        arrCheckList.get(holder.getAdapterPosition()).setPDIOK(2);
                        initStatus =1;
                        notifyDataSetChanged();
                        if(okCondition) {
                            // Unchecking rbOkAll runs its listener with false; since not every row
                            // is OK any more, it does nothing further.
                            rbOkAll.setChecked(false);
                           setButtonText(false);
                        }
                        else if (isAllNotOKSelected()) {
                            rbOkAll.setChecked(false);
                            rbNotOkAll.setChecked(true);
                            setButtonText(false);
                        }
                        // Focus moves to this row's comment box, which the rebind shows for
                        // state-2 rows, so the required remark can be typed at once.
                        holder.etComments.requestFocus();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // Reads the shared list directly; the adapter is only created when that list is
            // non-empty.
            return arrCheckList.size();
        }
    }

    /**
     * Clears first so repeated calls do not add duplicates; the entries must stay in this order
     * because showPrintDialog looks at index 0 for email and index 1 for save.
     */
    private void loadPrintOptions() {
        arrPrintOpts.clear();
        DistrictsDO districtsDO = new DistrictsDO();
        districtsDO.Id = 1;
        districtsDO.Code = "1";
        districtsDO.Name = "Send Email";
        arrPrintOpts.add(districtsDO);

        districtsDO = new DistrictsDO();
        districtsDO.Id = 2;
        districtsDO.Code = "2";
        districtsDO.Name = "Save PDF";
        arrPrintOpts.add(districtsDO);
    }

    /**
     * Multi-select dialog over the print options, where tapping a row flips its isSelect flag.
     * Submit acts on the current flags, and close goes back to the PDI list without acting.
     */
    public void showPrintDialog(final ArrayList<DistrictsDO> arrPrintsDO, final String receiptNum) {
        final Dialog dialog = new Dialog(ServicePDIChecklistsActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsubmit);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvItemsSearch = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);

        final DistrictsAdapter adapter = new DistrictsAdapter(ServicePDIChecklistsActivity.this, arrPrintsDO);
        lvItemsSearch.setAdapter(adapter);

        tvTitle.setText(getResources().getString(R.string.text_selectprintoptions));
        tvSubmit.setVisibility(View.VISIBLE);

        llClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(ServicePDIChecklistsActivity.this, ServicePDIsActivity.class);
                intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        lvItemsSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (arrPrintsDO.get(position).isSelect) {
                    arrPrintsDO.get(position).isSelect = false;
                } else {
                    arrPrintsDO.get(position).isSelect = true;
                }
                adapter.notifyDataSetChanged();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both chosen: printEmail is set so the email reply in dataRetreived starts the
                // download afterwards.
                if (arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect) {
                    printEmail = true;
                    if (commonBL.SendPdiEmail(receiptNum, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                        showloader(("Sending PDI pdf To Dealer..."));
                    }
                    dialog.dismiss();
                } else if (arrPrintsDO.get(0).isSelect) {
                    if (commonBL.SendPdiEmail(receiptNum, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                        showloader(("Sending PDI pdf To Dealer..."));
                    }
                    dialog.dismiss();
                } else if (arrPrintsDO.get(1).isSelect) {
                    String[] split = download_file_url.split("/");
                    filename = split[split.length - 1];
                    if (NetworkUtility.isNetworkConnectionAvailable(ServicePDIChecklistsActivity.this)) {

                        new DownloadFile()
                                .execute(download_file_url, filename.trim());
                    } else {
                        showNoInternetDialog();
                    }
                    dialog.dismiss();
                } else {
                    // Nothing selected: an alert is shown and the print dialog stays open.
                    showCustomDialog(ServicePDIChecklistsActivity.this, getResources().getString(R.string.text_Alert), "Please select at least one Option", getResources().getString(R.string.text_Ok), "", "");
                }

            }
        });
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 123 closes the dialog field and returns to the PDI list with CLEAR_TOP.
        if (requestCode == 123) {
            dialog.dismiss();
            Intent intent = new Intent(ServicePDIChecklistsActivity.this, ServicePDIsActivity.class);
            intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Fetches the PDF link for one PDI, with receiptNum sent as PDIId. doInBackground does the
     * network call and stores the raw reply in response; onPostExecute parses that reply on the
     * main thread.
     */
    class GetPDF extends AsyncTask<Void, Void, Void> {
        String response;
        String receiptNum;

        protected GetPDF(String id) {
            receiptNum = id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader("Getting PDI Print...");
        }

        @Override
        protected Void doInBackground(Void... params) {
            JSONObject mainObject = new JSONObject();
            try {
                mainObject.put("PDIId", receiptNum);
                // The branch id is read with the literal key "BRANCH_ID", not through a
                // Preferences constant like the other ids.
                mainObject.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));
                mainObject.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                mainObject.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                mainObject.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));
                response = mainObject.toString().replace("\"", "");
                // The request body is the serialized JSON with backslashes stripped, and it is
                // logged before it is sent.
                response = mainObject.toString().replace("\\", "");
                LogUtils.errorLog("Request", response);
                // Any failure here leaves response null, which onPostExecute reports as no
                // response.
                response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(ServicePDIChecklistsActivity.this, ServiceMethods.WS_GET_PDI_PDF), response);
                LogUtils.errorLog("Pdf Response", response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            hideloader();
            try {
                // A null reply or the literal "0" counts as no response.
                if (response != null && !response.equals("0")) {
                    JSONObject jsonObject = new JSONObject(response);
                    // The Type field is matched by prefix. "$200" carries the PDF link in Text,
                    // while "$100" and "$300" carry a message after the first dash. Any other
                    // prefix shows nothing, since the loader was already hidden.
                    if (jsonObject.getString("Type").startsWith("$200")) {
                        download_file_url = jsonObject.getString("Text");
                        // arrPrintOpts is filled in initialize, so the print dialog normally opens
                        // here.
                        if (arrPrintOpts.size() > 0) {
                            showPrintDialog(arrPrintOpts, receiptNum);
                        }
                    } else if (jsonObject.getString("Type").startsWith("$100")) {
                        String responseText = jsonObject.getString("Type");
                        response = responseText;
                        // Keeps the text after the first '-', so "$100-Not found" shows "Not
                        // found"; with no dash, indexOf gives -1 and the whole Type is shown.
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomDialog(ServicePDIChecklistsActivity.this, getString(R.string.ALERT), response
                                , getString(R.string.OK), "", "SavePDI");

                    } else if (jsonObject.getString("Type").startsWith("$300")) {
                        String responseText = jsonObject.getString("Type");
                        response = responseText;
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomDialog(ServicePDIChecklistsActivity.this, getString(R.string.ALERT), response
                                , getString(R.string.OK), "", "SavePDI");
                    }
                } else {
                    showCustomDialog(ServicePDIChecklistsActivity.this, getString(R.string.ALERT), "Not Getting Response."
                            , getString(R.string.OK), "", "SavePDI");
                }
            } catch (Exception e) {
                // A reply that is not valid JSON or lacks Type or Text ends up here.
                showCustomDialog(ServicePDIChecklistsActivity.this, getString(R.string.ALERT), "Error Occurred!"
                        , getString(R.string.OK), "", "SavePDI");
            }
        }
    }

    /**
     * Takes the file link and the file name as its two arguments. It saves the file under a fixed
     * PDFs subfolder of the FileUtils directory, then shows a success dialog.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader("Downloading PDF...");
        }

        @Override
        protected Void doInBackground(String... strings) {
            String fileUrl = strings[0];

            String path = FileUtils.getFileDirectoryPath(ServicePDIChecklistsActivity.this);
            File directory = new File(path, "Swaraj/PDFs");
            // mkdirs creates any missing parent folders, and its result is ignored if the folder
            // already exists.
            directory.mkdirs();

            File pdfFile = new File(directory, strings[1]);

            try {
                // An empty file is created first, and a failure here is only printed before the
                // download is still attempted.
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The transfer runs on its own thread, and doInBackground waits for it to finish.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    downloadFile(fileUrl, pdfFile);
                }
            });
            thread.start();
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            hideloader();
            // The path is rebuilt from the filename field rather than from the task arguments, so
            // filename must not change while the download runs.
            Uri path = Uri.fromFile(new File(FileUtils.getFileDirectoryPath(ServicePDIChecklistsActivity.this) + "/Swaraj/PDFs/" + filename.trim()));
            if (path != null) {
                // The message tells whether the email was also sent, following the choice made in
                // the print dialog.
                if (printEmail) {
                    showCustomSuccessDialog(ServicePDIChecklistsActivity.this, getResources().getString(R.string.text_Alert), "PDI pdf sent to Dealer and saved in Download/Swaraj/PDFs folder", getResources().getString(R.string.text_Ok), "", "SavePDI", path);
                } else {
                    showCustomSuccessDialog(ServicePDIChecklistsActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_PDF_SAVED), getResources().getString(R.string.text_Ok), "", "SavePDI", path);
                }
            }
        }
    }

    /**
     * Same layout and button rules as showProceedCustomDialog. OK returns to the PDI list and
     * finishes this screen, while cancel returns without calling finish.
     */
    private void showCustomSuccessDialog(final Context context, String TITLE, String message, String btn1, String btn2, final String messageID, final Uri uri) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        tvTitle.setText(TITLE);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        tvDesc.setText(message);

        final TextView tvOkBtn = (TextView) dialog.findViewById(R.id.tvOk);
        final TextView tvCancelBtn = (TextView) dialog.findViewById(R.id.tvCancel);


        if (!btn1.equalsIgnoreCase("")) {
            tvOkBtn.setVisibility(View.VISIBLE);
            tvOkBtn.setText(btn1);
        } else {
            tvOkBtn.setVisibility(View.GONE);
        }
        if (!btn2.equalsIgnoreCase("")) {
            tvCancelBtn.setVisibility(View.VISIBLE);
            tvCancelBtn.setText(btn2);
        } else {
            tvCancelBtn.setVisibility(View.GONE);
        }

        tvOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(ServicePDIChecklistsActivity.this, ServicePDIsActivity.class);
                intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // finish removes this checklist screen so back does not return to a PDI that has
                // already been saved.
                finish();
            }
        });
        tvCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(ServicePDIChecklistsActivity.this, ServicePDIsActivity.class);
                intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        dialog.show();
    }

}
