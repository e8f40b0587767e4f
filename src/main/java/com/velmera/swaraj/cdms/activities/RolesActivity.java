/*
 * Lets a signed-in user pick one of six working roles, then loads that role's data and opens its
 * home screen. The granted roles come from the launching intent's ValidateDO or, without one, from
 * the local database on a worker thread, and setData greys out tiles for roles not granted. A tile
 * tap stores ROLE_CODE and ROLE_NAME, prepares local tables and requests masters; the DataListener
 * callback saves them, requests transactions, stores those, then either shows a language picker or
 * routes onward. One shared loader dialog is shown and hidden across these asynchronous steps
 * through runOnUiThread.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.new_options_menu.NewOptionsMenuActivity;
import com.velmera.swaraj.cdms.adapters.LanguagesAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.AppConstants;
import com.velmera.swaraj.cdms.constants.TinyDB;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.objects.DealershipModel;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.InstallerDataDo;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.Language;
import com.velmera.swaraj.cdms.objects.MasterDo;
import com.velmera.swaraj.cdms.objects.TransactionsDO;
import com.velmera.swaraj.cdms.objects.ValidateDO;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Acts as its own DataListener, so CommonBL results for masters, transactions and the installer
 * list all come back to dataRetreived, and as the click listener for all six role tiles.
 */
public class RolesActivity extends Activity implements DataListener, View.OnClickListener {

    /**
     * Shared loader dialog: created lazily by RunCustomShowLoader, reused by every showloader call
     * and dismissed by hideloader; null until the first loader is shown.
     */
    protected Dialog dialog;
    /**
     * Locale last applied by changeLocale; set only when a non-empty language code is passed.
     */
    public Locale myLocale;
    private LinearLayout llSalesman, llSalesManager, llServiceManager, llStoreManager, llRCNM, llInstaller;
    private Preferences preferences;
    /**
     * Role entries whose Code is matched against the AppConstants role codes in setData; replaced
     * wholesale on the database path of onCreate.
     */
    private ArrayList<DistrictsDO> arrRoles = new ArrayList<>();
    /**
     * The ten fixed languages built by loadLanguageData; their isSelect flags are rewritten before
     * and while the language dialog is shown.
     */
    private ArrayList<Language> arrLanguage = new ArrayList<>();
    private ImageView ivSalesman, ivSalesManager, ivServiceManager, ivStoreManager, ivRCNM, ivInstaller;
    /**
     * Each flag is set to true by setData for a matching role code; nothing in this class resets
     * them to false.
     */
    private boolean isSalesMen = false, isServiceManager = false, isStoreManager = false, isSalesManager = false, isRcnm = false, isInstaller = false;
    private CommonBL commonBL;
    /**
     * Kept as a field so the worker thread started in dataRetreived can still read the payload
     * after the callback returns; transactionsDO below is held for the same reason.
     */
    private MasterDo masterDo;
    private TransactionsDO transactionsDO;
    private InstallerDataDo installerDataDo;
    /**
     * Set only when the launching intent carries an "object" extra.
     */
    private ValidateDO validateDO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roles);
        llSalesman = (LinearLayout) findViewById(R.id.llSalesman);
        llSalesManager = (LinearLayout) findViewById(R.id.llSalesManager);
        llStoreManager = (LinearLayout) findViewById(R.id.llStoreManager);
        llServiceManager = (LinearLayout) findViewById(R.id.llServiceManager);
        llRCNM = (LinearLayout) findViewById(R.id.llRCNM);
        llInstaller = (LinearLayout) findViewById(R.id.llInstaller);
        ivSalesman = (ImageView) findViewById(R.id.ivSalesman);
        ivSalesManager = (ImageView) findViewById(R.id.ivSalesManager);
        ivServiceManager = (ImageView) findViewById(R.id.ivServiceManager);
        ivStoreManager = (ImageView) findViewById(R.id.ivStoreManager);
        ivRCNM = (ImageView) findViewById(R.id.ivRCNM);
        ivInstaller = (ImageView) findViewById(R.id.ivInstaller);

        // CommonBL gets this activity both as context and as the DataListener, which is how web
        // results reach dataRetreived.
        commonBL = new CommonBL(this, this);
        preferences = new Preferences(this);
        // Fills arrLanguage before any response can arrive, so the language dialog after
        // transactions has entries to list.
        loadLanguageData();

        // Roles passed in from the login step are used directly; otherwise they are read from the
        // local database.
        if (getIntent().hasExtra("object")) {
            validateDO = (ValidateDO) getIntent().getExtras().get("object");
            if (validateDO != null) {
                // Roles are copied into the existing list; a null validateDO leaves arrRoles empty
                // and setData is never called, so the tiles keep their layout defaults.
                arrRoles.addAll(validateDO.arrRoles);
                setData();
            }
        } else {
            // The database read runs off the UI thread; setData touches views, so it is posted
            // back with runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The list reference is replaced here rather than appended to, before setData
                    // reads it on the UI thread.
                    arrRoles = new SalesManagerDA().getAllRoles();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setData();
                        }
                    });
                }
            }).start();
        }
        // Listeners are attached straight away; which tiles actually respond depends on the
        // clickable and enabled state setData applies afterwards.
        llSalesman.setOnClickListener(this);
        llSalesManager.setOnClickListener(this);
        llServiceManager.setOnClickListener(this);
        llStoreManager.setOnClickListener(this);
        llRCNM.setOnClickListener(this);
        llInstaller.setOnClickListener(this);

    }

    /**
     * Works in two passes: first each role Code is compared case-insensitively and turned into a
     * flag, then each tile is enabled or greyed from its flag. With an empty list neither pass
     * runs. Example: roles SMN and INS give white Salesman and Installer tiles and four grey tiles
     * with their _grey icons.
     */
    public void setData() {
        if (arrRoles.size() > 0) {
            // An entry whose Code matches none of the six constants is ignored; duplicates just
            // set the same flag again.
            for (int i = 0; i < arrRoles.size(); i++) {
                if (arrRoles.get(i).Code.equalsIgnoreCase(AppConstants.SMN)) {
                    isSalesMen = true;
                } else if (arrRoles.get(i).Code.equalsIgnoreCase(AppConstants.SMGR)) {
                    isSalesManager = true;
                } else if (arrRoles.get(i).Code.equalsIgnoreCase(AppConstants.WMGR)) {
                    isStoreManager = true;
                } else if (arrRoles.get(i).Code.equalsIgnoreCase(AppConstants.SVMGR)) {
                    isServiceManager = true;
                } else if (arrRoles.get(i).Code.equalsIgnoreCase(AppConstants.RCNM)) {
                    isRcnm = true;
                } else if (arrRoles.get(i).Code.equalsIgnoreCase(AppConstants.INS)) {
                    isInstaller = true;
                }
            }

            // Every tile follows the same pattern: clickable, enabled, white background and colour
            // icon when granted; otherwise not clickable, disabled, grey #b8b8b8 background and
            // the grey icon.
            if (isSalesMen) {
                llSalesman.setClickable(true);
                llSalesman.setEnabled(true);
                llSalesman.setBackgroundColor(Color.WHITE);
                ivSalesman.setImageResource(R.mipmap.sales_man);
            } else {
                llSalesman.setClickable(false);
                llSalesman.setEnabled(false);
                llSalesman.setBackgroundColor(Color.parseColor("#b8b8b8"));
                ivSalesman.setImageResource(R.mipmap.sales_man_grey);
            }
            if (isSalesManager) {
                llSalesManager.setClickable(true);
                llSalesManager.setEnabled(true);
                llSalesManager.setBackgroundColor(Color.WHITE);
                ivSalesManager.setImageResource(R.mipmap.sales_manager);
            } else {
                llSalesManager.setClickable(false);
                llSalesManager.setEnabled(false);
                llSalesManager.setBackgroundColor(Color.parseColor("#b8b8b8"));
                ivSalesManager.setImageResource(R.mipmap.sales_manager_grey);
            }

            // Store manager has a second condition: even with the WMGR role, the tile is greyed
            // whenever this returns true.
            boolean isOnlyMainDealer = isMainDealerNotSelected();

            // Example: WMGR granted and two stored dealerships whose selected one has DealerTypeID
            // 2 makes isMainDealerNotSelected return true, so this tile is greyed.
            if (isStoreManager && !isOnlyMainDealer) {
                llStoreManager.setClickable(true);
                llStoreManager.setEnabled(true);
                llStoreManager.setBackgroundColor(Color.WHITE);
                ivStoreManager.setImageResource(R.mipmap.store_manager);
            } else {
                llStoreManager.setClickable(false);
                llStoreManager.setEnabled(false);
                llStoreManager.setBackgroundColor(Color.parseColor("#b8b8b8"));
                ivStoreManager.setImageResource(R.mipmap.store_manager_grey);
            }

            if (isServiceManager) {
                llServiceManager.setClickable(true);
                llServiceManager.setEnabled(true);
                llServiceManager.setBackgroundColor(Color.WHITE);
                ivServiceManager.setImageResource(R.mipmap.service_manager);
            } else {
                llServiceManager.setClickable(false);
                llServiceManager.setEnabled(false);
                llServiceManager.setBackgroundColor(Color.parseColor("#b8b8b8"));
                ivServiceManager.setImageResource(R.mipmap.service_manager_grey);
            }

            if (isRcnm) {
                llRCNM.setClickable(true);
                llRCNM.setEnabled(true);
                llRCNM.setBackgroundColor(Color.WHITE);
                ivRCNM.setImageResource(R.mipmap.rcnm);
            } else {
                llRCNM.setClickable(false);
                llRCNM.setEnabled(false);
                llRCNM.setBackgroundColor(Color.parseColor("#b8b8b8"));
                ivRCNM.setImageResource(R.mipmap.rcnm_grey);
            }

            if (isInstaller) {
                llInstaller.setClickable(true);
                llInstaller.setEnabled(true);
                llInstaller.setBackgroundColor(Color.WHITE);
                ivInstaller.setImageResource(R.mipmap.installer);
            } else {
                llInstaller.setClickable(false);
                llInstaller.setEnabled(false);
                llInstaller.setBackgroundColor(Color.parseColor("#b8b8b8"));
                ivInstaller.setImageResource(R.mipmap.installer_grey);
            }
        }
    }

    /**
     * Returns true only when more than one dealership is stored and the first dealership flagged
     * selected has a non-zero DealerTypeID. One dealership, no selected entry, or a selected entry
     * with type id 0 all give false. The list is read back from the DEALERSHIPS_ATTACHED
     * preference object written in dataRetreived and saveDealerSelection.
     */
    private boolean isMainDealerNotSelected() {
        ArrayList<DealershipModel> dealerlist = (ArrayList<DealershipModel>) preferences.getPreferenceObject(this.getBaseContext(),
                Preferences.DEALERSHIPS_ATTACHED);
        boolean mainDealerSelected = false;
        // A single dealership never counts, whatever its type.
        if (dealerlist.size() > 1) {
            for (int i = 0; i < dealerlist.size(); i++) {
                if (dealerlist.get(i).isSelected()) {
                    if (dealerlist.get(i).getDealerTypeID() != 0) {
                        mainDealerSelected = true;
                    } else {
                        mainDealerSelected = false;
                    }
                    // Only the first selected dealership decides the result; later entries are not
                    // examined.
                    break;
                }
            }
        } else {
            mainDealerSelected = false;
        }
        return mainDealerSelected;
    }

    /**
     * Runs once per finished CommonBL request, keyed on response.method. The stages chain:
     * masters, then transactions, then either the installer list or a screen change, each started
     * from the previous stage's success path.
     */
    @Override
    public void dataRetreived(Response response) {
        switch (response.method) {
            case WS_GET_MASTERS:
                // On success the sync date, spare MRP value, service-due limits and dealership
                // list are written to preferences before any database work starts.
                if (!response.isError) {
                    masterDo = (MasterDo) response.data;
                    // SYNC_DATE_TIME is a literal key; the next role tap sends it to getMasters as
                    // the last sync point.
                    preferences.saveStringInPreference("SYNC_DATE_TIME", masterDo.Date);
                    // GET_UPDATES_BIT is set to 1 only on this success path.
                    preferences.saveIntInPreference(Preferences.GET_UPDATES_BIT, 1);
                    preferences.saveStringInPreference(Preferences.SPARE_MRP_PWD, masterDo.SpareMRPPwd);
                    preferences.saveIntInPreference(Preferences.SERVICE_DUE_DAYS, masterDo.ServiceDueDays);
                    preferences.saveIntInPreference(Preferences.SERVICE_DUE_HOURS, masterDo.ServiceDueHours);
                    preferences.addPreferenceObject(this, Preferences.DEALERSHIPS_ATTACHED, masterDo.arrDealerships);
                    // modify the selected dealership with selected dealer from login
                    saveDealerSelection();

                    if (masterDo != null) {
                        // Inserting masters and caching them in TinyDB are database work, so they
                        // run on a worker thread; the transactions request starts from there too,
                        // and showloader posts itself to the UI thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                new SalesmanDA().insertMasters(masterDo);
                                // Reads rows that insertMasters has just written, so it must
                                // follow that call.
                                getTinyDBData(RolesActivity.this);
                                // DEALER_ID, COMPANY_ID and USER_ID may just have been rewritten
                                // by saveDealerSelection, so the request uses the chosen
                                // dealership's ids; 0 is passed for any key that is missing.
                                if (commonBL.getTransactions("", preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                        preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                        preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                                    showloader("Loading Transactions....");
                                }
                            }
                        }).start();
                    }
                } else {
                    // On a masters error the loader closes and the text in response.data is shown;
                    // the MasterError tag makes OK clear preferences and return to login.
                    hideloader();
                    showCustomDialog(RolesActivity.this, getResources().getString(R.string.text_Alert), (String) response.data, getString(R.string.OK), "", "MasterError");
                }
                break;

            case WS_TRANSACTIONS:
                if (!response.isError) {
                    transactionsDO = (TransactionsDO) response.data;
                    if (transactionsDO != null) {
                        // Storing transactions runs off the UI thread; the routing decision that
                        // follows touches views and is posted back.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // LAST_SYNC_TIME records the transactions payload date.
                                preferences.saveStringInPreference(Preferences.LAST_SYNC_TIME, transactionsDO.Date);
                                // Existing transaction rows are deleted first, so the insert below
                                // replaces them rather than adding to them.
                                new SalesmanDA().deleteTranstactions();

                                // Adds the three tax columns to both accessory tables when
                                // tbl_sale_accessories lacks TaxId; only that one column is
                                // checked, and the offline table's columns are added on the same
                                // condition.
                                if (!new SalesmanDA().columnExistsInTable("tbl_sale_accessories", "TaxId")) {
                                    new SalesmanDA().addColumnTable("tbl_sale_accessories", "TaxId", "INTEGER");
                                    new SalesmanDA().addColumnTable("tbl_sale_accessories", "TaxAmount", "VARCHAR");
                                    new SalesmanDA().addColumnTable("tbl_sale_accessories", "TaxPercent", "VARCHAR");
                                    new SalesmanDA().addColumnTable("tbl_sale_offline_accessories", "TaxId", "INTEGER");
                                    new SalesmanDA().addColumnTable("tbl_sale_offline_accessories", "TaxAmount", "VARCHAR");
                                    new SalesmanDA().addColumnTable("tbl_sale_offline_accessories", "TaxPercent", "VARCHAR");
                                }

                                new SalesmanDA().insertTransactions(transactionsDO.arrLeadsDOs);
                                new SalesManagerDA().insertNotifications(transactionsDO.arrNotificationDos);
                                LogUtils.errorLog("Data inserted", "");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // RCNM and SMN roles get the language picker; every other
                                        // role is set to English and routed onward.
                                        if (preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.RCNM)
                                                || preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.SMN)) {
                                            if (arrLanguage.size() > 0) {
                                                // language is the same list object as arrLanguage,
                                                // so the flags set here are what the dialog shows.
                                                ArrayList<Language> language = arrLanguage;
                                                // When a language was chosen before, its entry is
                                                // marked selected and every other entry is cleared;
                                                // with no stored choice the isSelect flags are left
                                                // as they are.
                                                if (!preferences.getStringFromPreference(Preferences.LANG_SEL, "").equalsIgnoreCase("")) {
                                                    for (int i = 0; i < language.size(); i++) {
                                                        if (language.get(i).LangCode.equalsIgnoreCase(preferences.getStringFromPreference(Preferences.LANG_SEL, ""))) {
                                                            language.get(i).isSelect = true;
                                                        } else {
                                                            language.get(i).isSelect = false;
                                                        }
                                                    }
                                                }
                                                // The loader is hidden after the dialog opens; the
                                                // dialog's handlers decide the next screen.
                                                showLanguageDialog(arrLanguage);
                                                hideloader();
                                            }
                                        } else {
                                            // Example: a WMGR user lands here, gets locale en,
                                            // LANG_SEL_ID "1" and LANG_SEL "en", then opens
                                            // OptionsStoreManagerActivity.
                                            changeLocale("en");
                                            hideloader();
                                            preferences.saveStringInPreference(Preferences.LANG_SEL_ID, "1");
                                            preferences.saveStringInPreference(Preferences.LANG_SEL, "en");
                                            // Installers need their installation list first;
                                            // navigation then happens in the WS_GET_INSTALLER_LIST
                                            // case. If getInstallerList returns false, no loader
                                            // is shown and the user stays on this screen.
                                            if (preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.INS)) {
                                                if (commonBL.getInstallerList(preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                                        preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                                        preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                                                    showloader("Getting Installation List...");
                                                }
                                            } else if (preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.WMGR)) {
                                                Intent intent = new Intent(RolesActivity.this, OptionsStoreManagerActivity.class);
                                                // finish() removes this screen so Back from the
                                                // options screen does not return to role selection;
                                                // CLEAR_TOP also clears anything above an existing
                                                // instance of the target.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(intent);
                                                finish();
                                            } else if (preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.SVMGR)) {
                                                Intent intent = new Intent(RolesActivity.this, OptionsServiceManagerActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(intent);
                                                finish();
                                            } else {
                                                Intent i = new Intent(RolesActivity.this, NewOptionsMenuActivity.class);
                                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(i);
                                                finish();
                                            }
                                        }
                                    }
                                });
                            }
                        }).start();
                    }
                } else {
                    // Transaction errors use an empty tag, so OK only closes the alert and the
                    // user stays on this screen.
                    hideloader();
                    showCustomDialog(RolesActivity.this, getResources().getString(R.string.text_Alert), (String) response.data, getString(R.string.OK), "", "");
                }
                break;

            // Installer list outcome: stored locally when present, and in all three cases (data,
            // null data or error) the app moves on to OptionsInstallerActivity.
            case WS_GET_INSTALLER_LIST:
                if (!response.isError) {
                    installerDataDo = (InstallerDataDo) response.data;
                    if (installerDataDo != null) {
                        new SalesManagerDA().insertInstallList(installerDataDo);
                        Intent intent = new Intent(this, OptionsInstallerActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(this, OptionsInstallerActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    Intent intent = new Intent(this, OptionsInstallerActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
                // The loader is hidden for all three outcomes.
                hideloader();
                break;
        }
    }

    /**
     * Runs right after the masters dealership list is saved. For roles other than WMGR and RCNM
     * with more than one dealership, the entry whose DealerID string equals the stored DEALER_ID
     * becomes selected and its name, location, code and ids overwrite the session preferences;
     * every other entry is deselected. Example: stored DEALER_ID 12 with entries "10" and "12"
     * marks the second selected and copies its UserID, BranchID and ContextID.
     */
    private void saveDealerSelection() {
        ArrayList<DealershipModel> dealerlist = (ArrayList<DealershipModel>) preferences.getPreferenceObject(this.getBaseContext(),
                Preferences.DEALERSHIPS_ATTACHED);
        if (!preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.WMGR)
                && !preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.RCNM)) {
            if (dealerlist.size() > 1) {
                for (int i = 0; i < dealerlist.size(); i++) {
                    // The comparison is on strings: the int preference is turned into text and
                    // compared with getDealerID(); with no stored id it becomes "0".
                    if (String.valueOf(preferences.getIntFromPreference(Preferences.DEALER_ID, 0)).equalsIgnoreCase(dealerlist.get(i).getDealerID())) {
                        preferences.saveStringInPreference(Preferences.DEALER_NAME, dealerlist.get(i).getName());
                        preferences.saveStringInPreference(Preferences.DEALER_LOCATION, dealerlist.get(i).getLocation());
                        preferences.saveStringInPreference(Preferences.DEALER_CODE, dealerlist.get(i).getDealerCode());
                        // Integer.parseInt on these dealership fields throws NumberFormatException
                        // if any of them is empty or not numeric; BRANCH_ID is stored under a
                        // literal key.
                        preferences.saveIntInPreference(Preferences.DEALER_ID, Integer.parseInt(dealerlist.get(i).getDealerID()));
                        preferences.saveIntInPreference(Preferences.USER_ID, Integer.parseInt(dealerlist.get(i).getUserID()));
                        preferences.saveIntInPreference("BRANCH_ID", Integer.parseInt(dealerlist.get(i).getBranchID()));
                        preferences.saveIntInPreference(Preferences.CONTEXT_ID, Integer.parseInt(dealerlist.get(i).getContextID()));
                        dealerlist.get(i).setSelected(true);
                    } else {
                        dealerlist.get(i).setSelected(false);
                    }
                }
                // Saved once after the loop so the selected flags persist for
                // isMainDealerNotSelected.
                preferences.addPreferenceObject(this, Preferences.DEALERSHIPS_ATTACHED, dealerlist);
            }
        } else {
            // for store / RC manager, drop the first non-main dealership
            if (dealerlist.size() > 1) {
                // The break limits removal to a single entry and stops the loop from continuing
                // over indices that have just shifted.
                for (int i = 0; i < dealerlist.size(); i++) {
                    if (dealerlist.get(i).getDealerTypeID() != 0) {
                        dealerlist.remove(i);
                        preferences.addPreferenceObject(this, Preferences.DEALERSHIPS_ATTACHED, dealerlist);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Modal picker that lists the given languages through LanguagesAdapter. The user must either
     * pick a language or press close, and both paths set the locale, open the next screen and
     * finish this one.
     */
    public void showLanguageDialog(final ArrayList<Language> arrLanguage) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_language);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // Attributes are copied from the current window first so only width and height change.
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        // Neither Back nor an outside tap dismisses it, so one of the two handlers below decides
        // the next screen.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvLanguage = (ListView) dialog.findViewById(R.id.lvLanguage);

        final LanguagesAdapter adapter = new LanguagesAdapter(this, arrLanguage, 1);
        lvLanguage.setAdapter(adapter);

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing without a choice falls back to English with id "1", matching the English
                // entry in loadLanguageData.
                changeLocale("en");
                preferences.saveStringInPreference(Preferences.LANG_SEL_ID, "1");
                preferences.saveStringInPreference(Preferences.LANG_SEL, "en");
                // Routing here keys on ROLE_NAME, not ROLE_CODE; every non-installer goes to
                // OptionsMenuActivity.
                if (preferences.getStringFromPreference(Preferences.ROLE_NAME, "").equalsIgnoreCase("Installer")) {
                    Intent intent = new Intent(RolesActivity.this, OptionsInstallerActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(RolesActivity.this, OptionsMenuActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
                dialog.dismiss();
            }
        });

        lvLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped entry's LangID and LangCode are stored, and only that entry is marked
                // selected before the list refreshes. Example: tapping Tamil stores LANG_SEL_ID
                // "5" and LANG_SEL "ta".
                String langCode = arrLanguage.get(position).LangCode;
                preferences.saveStringInPreference(Preferences.LANG_SEL_ID, arrLanguage.get(position).LangID);
                preferences.saveStringInPreference(Preferences.LANG_SEL, langCode);
                for (int i = 0; i < arrLanguage.size(); i++) {
                    if (i == position) {
                        arrLanguage.get(i).isSelect = true;
                    } else {
                        arrLanguage.get(i).isSelect = false;
                    }
                }
                adapter.Refresh(arrLanguage);
                // Applied before the next activity starts, so that activity loads its resources
                // after the base context's configuration has been updated.
                changeLocale(langCode);

                if (preferences.getStringFromPreference(Preferences.ROLE_NAME, "").equalsIgnoreCase("Installer")) {
                    Intent intent = new Intent(RolesActivity.this, OptionsInstallerActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(RolesActivity.this, OptionsMenuActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * An empty code is ignored. Otherwise the code becomes the JVM default Locale and the locale
     * in the base context's resource configuration, so later resource lookups use that language;
     * the code is also written to LANG_SEL.
     */
    public void changeLocale(String lang) {
        if (lang.equalsIgnoreCase(""))
            return;
        myLocale = new Locale(lang);
        saveLocale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Persists the code under LANG_SEL, the same key the dialog handlers write.
     */
    public void saveLocale(String lang) {
        preferences.saveStringInPreference(Preferences.LANG_SEL, lang);
    }

    /**
     * Builds a one- or two-button alert; an empty positive or negative label hides that button.
     * The from tag decides what OK does: "MasterError" resets the sync date, clears preferences
     * and opens LoginActivity in a new cleared task, while any other tag, empty included, only
     * closes the alert.
     */
    public void showCustomDialog(Context context, String title, String message, String positive, String negative, final String from) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        tvTitle.setText(title);

        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        tvDesc.setText(message);

        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);

        if (!positive.equalsIgnoreCase("")) {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(positive);
        } else {
            tvOk.setVisibility(View.GONE);
        }

        if (!negative.equalsIgnoreCase("")) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(negative);
        } else {
            tvCancel.setVisibility(View.GONE);
        }

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!from.equalsIgnoreCase("")) {
                    if (from.equalsIgnoreCase("MasterError")) {
                        preferences.saveStringInPreference("SYNC_DATE_TIME", "");
                        preferences.clearAllPrefereces(RolesActivity.this, "");
                        Intent intent = new Intent(RolesActivity.this, LoginActivity.class);
                        // NEW_TASK with CLEAR_TOP starts login afresh; this activity is not
                        // finished here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
                dialog.dismiss();
            }
        });
        // Cancel only closes the alert, whatever the tag.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Can be called from a worker thread, as dataRetreived does, because the dialog work is posted
     * to the UI thread.
     */
    public void showloader(String message) {
        runOnUiThread(new RunCustomShowLoader(message));
    }

    /**
     * Every tile runs the same sequence for its own role: store ROLE_CODE and ROLE_NAME, prepare
     * local tables, then request masters since the stored SYNC_DATE_TIME. The loader appears only
     * when getMasters returns true.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llSalesman:
                preferences.saveStringInPreference(Preferences.ROLE_CODE, AppConstants.SMN);
                preferences.saveStringInPreference(Preferences.ROLE_NAME, "Salesman");
                // Runs before the request, so the tables exist by the time the masters response is
                // handled.
                createMissingtables();
                // An empty SYNC_DATE_TIME, as after a MasterError reset, is passed as it is.
                if (commonBL.getMasters(preferences.getStringFromPreference("SYNC_DATE_TIME", ""),
                        preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                        preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                        preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                    showloader("Loading Masters....");
                }
                break;

            case R.id.llSalesManager:
                preferences.saveStringInPreference(Preferences.ROLE_CODE, AppConstants.SMGR);
                preferences.saveStringInPreference(Preferences.ROLE_NAME, "Sales Manager");
                createMissingtables();
                if (commonBL.getMasters(preferences.getStringFromPreference("SYNC_DATE_TIME", ""),
                        preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                        preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                        preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                    showloader("Loading Masters....");
                }
                break;

            case R.id.llStoreManager:
                preferences.saveStringInPreference(Preferences.ROLE_CODE, AppConstants.WMGR);
                preferences.saveStringInPreference(Preferences.ROLE_NAME, "Store Manager");
                createMissingtables();
                if (commonBL.getMasters(preferences.getStringFromPreference("SYNC_DATE_TIME", ""),
                        preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                        preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                        preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                    showloader("Loading Masters....");
                }
                break;

            case R.id.llServiceManager:
                preferences.saveStringInPreference(Preferences.ROLE_CODE, AppConstants.SVMGR);
                preferences.saveStringInPreference(Preferences.ROLE_NAME, "Service Manager");
                createMissingtables();
                if (commonBL.getMasters(preferences.getStringFromPreference("SYNC_DATE_TIME", ""),
                        preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                        preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                        preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                    showloader("Loading Masters....");
                }
                break;

            case R.id.llRCNM:
                preferences.saveStringInPreference(Preferences.ROLE_CODE, AppConstants.RCNM);
                // The RCNM role is stored with the display name "Events".
                preferences.saveStringInPreference(Preferences.ROLE_NAME, "Events");
                createMissingtables();
                if (commonBL.getMasters(preferences.getStringFromPreference("SYNC_DATE_TIME", ""),
                        preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                        preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                        preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                    showloader("Loading Masters....");
                }
                break;

            case R.id.llInstaller:
                preferences.saveStringInPreference(Preferences.ROLE_CODE, AppConstants.INS);
                preferences.saveStringInPreference(Preferences.ROLE_NAME, "Installer");
                createMissingtables();
                if (commonBL.getMasters(preferences.getStringFromPreference("SYNC_DATE_TIME", ""),
                        preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                        preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                        preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                    showloader("Loading Masters....");
                }
                break;
        }

    }

    /**
     * Dismisses the shared loader on the UI thread; does nothing if it was never created or is
     * already hidden, and any exception from dismissing is printed and swallowed.
     */
    public void hideloader() {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the fixed list of ten languages in alphabetical order of display name, each
     * unselected. The LangID values do not follow that order, so a list position is not an id:
     * position 0 is Bengali with id "10", position 1 is English with id "1".
     */
    private void loadLanguageData() {
        arrLanguage.clear();

        Language obj = new Language();
        obj.LangID = "10";
        obj.LangCode = "bn";
        obj.Language = "Bengali";
        obj.isSelect = false;
        arrLanguage.add(obj);

        obj = new Language();
        obj.LangID = "1";
        obj.LangCode = "en";
        obj.Language = "English";
        obj.isSelect = false;
        arrLanguage.add(obj);

        obj = new Language();
        obj.LangID = "9";
        obj.LangCode = "gu";
        obj.Language = "Gujarati";
        obj.isSelect = false;
        arrLanguage.add(obj);

        obj = new Language();
        obj.LangID = "2";
        obj.LangCode = "hi";
        obj.Language = "Hindi";
        obj.isSelect = false;
        arrLanguage.add(obj);

        obj = new Language();
        obj.LangID = "7";
        obj.LangCode = "kn";
        obj.Language = "Kannada";
        obj.isSelect = false;
        arrLanguage.add(obj);

        obj = new Language();
        obj.LangID = "8";
        obj.LangCode = "ml";
        obj.Language = "Malayalam";
        obj.isSelect = false;
        arrLanguage.add(obj);

        obj = new Language();
        obj.LangID = "4";
        obj.LangCode = "mr";
        obj.Language = "Marathi";
        obj.isSelect = false;
        arrLanguage.add(obj);

        obj = new Language();
        obj.LangID = "3";
        obj.LangCode = "pa";
        obj.Language = "Punjabi";
        obj.isSelect = false;
        arrLanguage.add(obj);

        obj = new Language();
        obj.LangID = "5";
        obj.LangCode = "ta";
        obj.Language = "Tamil";
        obj.isSelect = false;
        arrLanguage.add(obj);

        obj = new Language();
        obj.LangID = "6";
        obj.LangCode = "te";
        obj.Language = "Telugu";
        obj.isSelect = false;
        arrLanguage.add(obj);
    }

    /**
     * Single-button alert with the no-internet text; the empty tag means OK only closes it.
     */
    public void showNoInternetDialog() {
        showCustomDialog(RolesActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_IntEnable), getString(R.string.OK), "", "");
    }

    /**
     * The same single-button alert with a caller-supplied message.
     */
    public void showNoDataDialog(String message) {
        showCustomDialog(RolesActivity.this, getResources().getString(R.string.text_Alert), message, getString(R.string.OK), "", "");
    }

    /**
     * Runnable that shows the shared loader, posted by showloader. It creates the Dialog on first
     * use and reapplies the loading layout, full-screen size and non-cancellable settings on every
     * run. An empty message leaves the layout's own text in tvMessage, and any exception is
     * printed and swallowed.
     */
    class RunCustomShowLoader implements Runnable {
        String message;

        public RunCustomShowLoader(String message) {
            this.message = message;
        }

        public void run() {
            try {
                // Created once and reused; nothing in this class sets the field back to null.
                if (dialog == null) {
                    dialog = new Dialog(RolesActivity.this);
                }
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.loading);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                lp.copyFrom(window.getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                dialog.getWindow().setAttributes(lp);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                TextView tvMessage = (TextView) dialog.findViewById(R.id.tvMessage);
                if (!message.equalsIgnoreCase("")) {
                    tvMessage.setText(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Prepares local tables before masters are requested. The six warranty and goodwill tables are
     * created together only when tbl_warrantytypes is missing, so when that table exists the other
     * five are not checked. The six OEM complaint and tyre tables go through deleteAndAddTable on
     * every call, whether or not they exist. Column lists are passed as SQL fragments, with
     * IsActive defaulting to Y.
     */
    private void createMissingtables() {
        if(!new SalesmanDA().isTableExists("tbl_warrantytypes")){
            new SalesmanDA().addTable("tbl_warrantytypes",
                    "(\"Id\" INTEGER, " +
                            "\"Code\" VARCHAR, " +
                            "\"Name\" VARCHAR, " +
                            "\"IsActive\" VARCHAR NOT NULL  DEFAULT Y)");

            new SalesmanDA().addTable("tbl_goodwillreasons",
                    "(\"Id\" INTEGER, " +
                            "\"Code\" VARCHAR, " +
                            "\"Name\" VARCHAR, " +
                            "\"IsActive\" VARCHAR NOT NULL  DEFAULT Y)");

            new SalesmanDA().addTable("tbl_goodwillmappings",
                    "(\"Id\" INTEGER," +
                            "\"FailureTypeId\" INTEGER," +
                            "\"GoodwillType\" VARCHAR, " +
                            "\"GoodwillPercent\" VARCHAR, " +
                            "\"ClaimCode\" VARCHAR, " +
                            "\"IsActive\" VARCHAR NOT NULL  DEFAULT Y)");

            new SalesmanDA().addTable("tbl_defectcodes",
                    "(\"Id\" INTEGER, " +
                            "\"Code\" VARCHAR, " +
                            "\"Name\" VARCHAR, " +
                            "\"GroupCode\" VARCHAR, " +
                            "\"IsActive\" VARCHAR NOT NULL  DEFAULT Y)");

            new SalesmanDA().addTable("tbl_identificationcodes",
                    "(\"Id\" INTEGER, " +
                            "\"Code\" VARCHAR, " +
                            "\"Name\" VARCHAR, " +
                            "\"IsActive\" VARCHAR NOT NULL  DEFAULT Y)");

            new SalesmanDA().addTable("tbl_packingtypes",
                    "(\"Id\" INTEGER, " +
                            "\"Code\" VARCHAR, " +
                            "\"Name\" VARCHAR, " +
                            "\"IsActive\" VARCHAR NOT NULL  DEFAULT Y)");
        }

        new SalesmanDA().deleteAndAddTable("tbl_oem_complaints_complaint_part",
                "(\"Id\" INTEGER, " +
                        "\"Name\" VARCHAR, " +
                        "\"IsActive\" VARCHAR NOT NULL  DEFAULT Y)");

        new SalesmanDA().deleteAndAddTable("tbl_oem_complaints_customer_complaint",
                "(\"Id\" INTEGER, " +
                        "\"Name\" VARCHAR, " +
                        "\"PartId\" INTEGER, " +
                        " \"IsActive\" VARCHAR NOT NULL  DEFAULT Y)");

        new SalesmanDA().deleteAndAddTable("tbl_oem_complaints_dealer_observation",
                "(\"Id\" INTEGER, " +
                        "\"ComplaintId\" INTEGER, " +
                        "\"Name\" VARCHAR, " +
                        "\"ObservationCode\" VARCHAR, " +
                        " \"IsActive\" VARCHAR NOT NULL  DEFAULT Y)");

        new SalesmanDA().deleteAndAddTable("tbl_oem_complaints_make",
                "(\"Id\" INTEGER, " +
                        "\"Name\" VARCHAR, " +
                        "\"IsActive\" VARCHAR NOT NULL  DEFAULT Y)");

        new SalesmanDA().deleteAndAddTable("tbl_oem_complaints_supplier_part_mapping",
                "(\"Id\" INTEGER, " +
                        "\"ComplaintPartId\" INTEGER, " +
                        "\"SupplierId\" INTEGER)");

        new SalesmanDA().deleteAndAddTable("tbl_oem_tyre_tube_specs",
                "(\"Id\" INTEGER, " +
                        "\"Type\" VARCHAR, " +
                        "\"Specification\" VARCHAR)");
        Log.d("Masters_UPDATE", "Created Missing Tables");
    }

    /**
     * Runs on the masters worker thread after insertMasters. It reads defect types and the spare
     * purchase and sale return types from the database and stores each list in TinyDB under its
     * own key, only when the list is non-null and non-empty, so an empty result never overwrites
     * that key.
     */
    public void getTinyDBData(Context context) {
        ArrayList<ItemDO> defectTypes = new SalesmanDA().getDefectTypes();
        ArrayList<DistrictsDO> sparePurchaseReturnTypes = new SalesmanDA().getSparePurchaseReturnType();
        ArrayList<DistrictsDO> spareSaleReturnTypes = new SalesmanDA().getSpareSaleReturnType();

        if (defectTypes != null && defectTypes.size() > 0)
            new TinyDB(context).putListObject("DefecctTypes", defectTypes);

        if (sparePurchaseReturnTypes != null && sparePurchaseReturnTypes.size() > 0)
            new TinyDB(context).putDistrictObject("SparePurchaseReturnTypes", sparePurchaseReturnTypes);

        if (spareSaleReturnTypes != null && spareSaleReturnTypes.size() > 0)
            new TinyDB(context).putDistrictObject("SpareSaleReturnTypes", spareSaleReturnTypes);
    }
}
