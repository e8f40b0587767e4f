/*
 * Runs as an IntentService and, when the network is up, uploads locally stored leads; only if the
 * server reply contains "$200" does it then download transactions and then masters into local
 * storage, in that fixed chain. Progress goes out through static fields and one static listener,
 * so a screen that registers later is given the latest state straight away. After each accepted
 * upload it re-arms the daily alarm, switching between two configured times through the ALARM_ID
 * preference. Exceptions inside a step are caught and reported as ERROR_EXCEPTION rather than
 * thrown out of the service.
 */
package com.velmera.swaraj.cdms.alarm;

import android.app.IntentService;
import android.content.Intent;

import com.velmera.swaraj.cdms.constants.AppConstants;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.objects.MasterDo;
import com.velmera.swaraj.cdms.objects.TransactionsDO;
import com.velmera.swaraj.cdms.parsers.MasterSyncParser;
import com.velmera.swaraj.cdms.parsers.SyncParser;
import com.velmera.swaraj.cdms.parsers.TransactionalSyncParser;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.webaccess.BuildJsonRequest;
import com.velmera.swaraj.cdms.webaccess.ConnectionHelper;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.ServiceMethods;
import com.velmera.swaraj.cdms.webaccess.ServiceURLs;

import java.util.ArrayList;

public class UploadUserData extends IntentService {
    /**
     * Holds the latest server reply; each step overwrites it before reading it.
     */
    private String response;
    private Preferences preferences;


    public UploadUserData() {
        super("UploadUserData");
    }

    public enum Transactions {
        USERDATASYNC,
        NONE
    }

    public enum TransactionSatus {
        START,
        ERROR_NO_INTERNETCONNECTION,
        ERROR_TIMEOUT,
        ERROR_EXCEPTION,
        SUCCESS,
        FAILURE,
        NODATA,
        END,
        NONE
    }

    public interface TransactionProcessListner {
        void transactionStatus(Transactions transaction, TransactionSatus value);

        void currentTransaction(Transactions transactions);

        void error(TransactionSatus value);
    }

    /**
     * These are static, so they are shared by every service run and by the UI. Only one listener
     * is held, and setting a new one replaces the old one.
     */
    private static TransactionProcessListner transactionProcessListner;
    private static Transactions currentTransaction = Transactions.NONE;
    private static TransactionSatus currentTransactionSatus = TransactionSatus.NONE;


    /**
     * The current transaction and status are replayed to the new listener at once, so it does not
     * wait for the next change.
     */
    public static void setTransactionProcessListner(TransactionProcessListner transactionProcessListener) {
        transactionProcessListner = transactionProcessListener;
        updateTransactionStatus();
    }

    /**
     * State goes back to NONE as well as dropping the listener, so the next listener is not told
     * of an earlier run.
     */
    public static void resetTransactionProcessListner() {
        transactionProcessListner = null;
        currentTransaction = Transactions.NONE;
        currentTransactionSatus = TransactionSatus.NONE;
    }


    /**
     * Exceptions thrown by the listener are swallowed here, so a failing UI callback cannot stop
     * the sync chain. currentTransaction is always sent before transactionStatus.
     */
    private static void updateTransactionStatus() {
        try {
            if (transactionProcessListner != null) {
                transactionProcessListner.currentTransaction(currentTransaction);
                transactionProcessListner.transactionStatus(currentTransaction, currentTransactionSatus);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * This runs on the IntentService worker thread, one intent at a time. Without a network
     * connection, only the error callback fires; the static state is not changed and no END is
     * sent.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // Preferences is created before any step, because each step reads the dealer, company,
        // user and branch IDs from it.
        preferences = new Preferences(this);
        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
            uploadTransaction(Transactions.USERDATASYNC);

            // END is reported after every run that had a network connection, whether the steps
            // succeeded, failed or sent nothing, because each step catches its own errors.
            currentTransaction = Transactions.NONE;
            currentTransactionSatus = TransactionSatus.END;
            updateTransactionStatus();
        }
        else {
            TransactionProcessListner listner = transactionProcessListner;
            if (listner != null) {
                listner.error(TransactionSatus.ERROR_NO_INTERNETCONNECTION);
            }
        }
    }


    private void uploadTransaction(Transactions transactions) {
        try {
            switch (transactions) {
                case USERDATASYNC:
                    uploadDataSync();
                    break;
                case NONE:
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void uploadDataSync() {
        try {
            // If this returns null, nothing is sent and no START is reported; the run then goes
            // straight to END.
            ArrayList arrLeadsDO = new SalesmanDA().getAllMyLeads(0);
            if (arrLeadsDO != null) {
                currentTransaction = Transactions.USERDATASYNC;
                currentTransactionSatus = TransactionSatus.START;
                updateTransactionStatus();
                ConnectionHelper connectionHelper = new ConnectionHelper(null);
                new BuildJsonRequest();
                // The IDs default to 0 when unset, and the branch ID is read with the literal key
                // "BRANCH_ID".
                response = connectionHelper.sendRequest(UploadUserData.this, BuildJsonRequest.postNewProspects(arrLeadsDO, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0), preferences.getIntFromPreference("BRANCH_ID", 0)), ServiceMethods.WS_SAVE_PROSPECT + "", ServiceURLs.HOST_URL + ServiceURLs.NewProspect);
                currentTransaction = Transactions.USERDATASYNC;
                // SUCCESS is reported as soon as sendRequest returns, before the reply is checked
                // for "$200", so it means that a reply came back.
                currentTransactionSatus = TransactionSatus.SUCCESS;
                updateTransactionStatus();
                LogUtils.errorLog("Response", "Upload Called Response" + response);

                // Only a reply containing "$200" leads on to the alarm re-arm and the downloads.
                // If sendRequest returns null, this line throws and the catch below reports
                // ERROR_EXCEPTION.
                if (response.contains("$200")) {
                    SyncParser syncParser = new SyncParser(response);
                    // An empty reply list comes back as its text, not as a list.
                    if (syncParser.getData() instanceof ArrayList)
                        new SalesmanDA().updateProspect((ArrayList) syncParser.getData());

                    // This cancels the alarm and sets it for the hour after
                    // ALARM_TIME_UPLOAD_USER_DATA, but the uploadUserData call just below uses the
                    // same request code, so its time replaces that one.
                    new AlaramManager(UploadUserData.this).removeAllReminder();
                    // ALARM_ID cycles as follows: 0 (unset) or 1 schedules
                    // ALARM_TIME_SYNC_USER_DATA and stores 2; any other value schedules
                    // ALARM_TIME_UPLOAD_USER_DATA and stores 1. So the sequence runs 0→2→1→2 and
                    // so on.
                    if (preferences.getIntFromPreference(Preferences.ALARM_ID, 0) == 1 || preferences.getIntFromPreference(Preferences.ALARM_ID, 0) == 0) {
                        new AlaramManager(UploadUserData.this).uploadUserData(AppConstants.ALARM_TIME_SYNC_USER_DATA);
                        preferences.saveIntInPreference(Preferences.ALARM_ID, 2);
                    } else {
                        new AlaramManager(UploadUserData.this).uploadUserData(AppConstants.ALARM_TIME_UPLOAD_USER_DATA);
                        preferences.saveIntInPreference(Preferences.ALARM_ID, 1);
                    }

                    // The downloads start only after an accepted upload; a rejected upload ends
                    // the chain here.
                    syncTransactionalData();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            currentTransaction = Transactions.USERDATASYNC;
            currentTransactionSatus = TransactionSatus.ERROR_EXCEPTION;
            updateTransactionStatus();
        }
    }


    /**
     * The second link of the chain posts the stored last-sync time. When a "$200" reply parses to
     * data, it saves the reply's Date as the new last-sync time and inserts the returned leads.
     */
    private void syncTransactionalData() {
        try {

            currentTransaction = Transactions.USERDATASYNC;
            currentTransactionSatus = TransactionSatus.START;
            updateTransactionStatus();
            ConnectionHelper connectionHelper = new ConnectionHelper(null);
            new BuildJsonRequest();
            // The request body comes from the same getMasters builder that the masters step uses;
            // only the URL, ServiceURLs.Transactions, is different.
            response = connectionHelper.sendRequest(UploadUserData.this, BuildJsonRequest.getMasters(preferences.getStringFromPreference(Preferences.LAST_SYNC_TIME, ""), preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0), preferences.getIntFromPreference("BRANCH_ID", 0)), ServiceMethods.WS_SAVE_PROSPECT + "", ServiceURLs.HOST_URL + ServiceURLs.Transactions);
            currentTransaction = Transactions.USERDATASYNC;
            currentTransactionSatus = TransactionSatus.SUCCESS;
            updateTransactionStatus();
            LogUtils.errorLog("Response", "Upload Called Response" + response);

            if (response.contains("$200")) {
                TransactionalSyncParser syncParser = new TransactionalSyncParser(response);
                TransactionsDO transDo = (TransactionsDO) syncParser.getData();
                if (transDo != null) {
                    // This is saved before syncMastersTransactionalData runs, so the masters
                    // request sends the time just returned here instead of the older one.
                    preferences.saveStringInPreference(Preferences.LAST_SYNC_TIME, transDo.Date);
                    SalesmanDA tranDA = new SalesmanDA();
                    tranDA.insertTransactions(transDo.arrLeadsDOs);
                }
            }
            // The masters step runs even when this reply lacked "$200"; only an exception above
            // skips it.
            syncMastersTransactionalData();
        } catch (Exception e) {
            e.printStackTrace();
            currentTransaction = Transactions.USERDATASYNC;
            currentTransactionSatus = TransactionSatus.ERROR_EXCEPTION;
            updateTransactionStatus();
        }
    }


    /**
     * The last link of the chain reads LAST_SYNC_TIME after the transactions step may have updated
     * it, and on a "$200" reply it overwrites that time again with the masters reply's Date.
     */
    private void syncMastersTransactionalData() {
        try {

            currentTransaction = Transactions.USERDATASYNC;
            currentTransactionSatus = TransactionSatus.START;
            updateTransactionStatus();
            ConnectionHelper connectionHelper = new ConnectionHelper(null);
            new BuildJsonRequest();
            response = connectionHelper.sendRequest(UploadUserData.this, BuildJsonRequest.getMasters(preferences.getStringFromPreference(Preferences.LAST_SYNC_TIME, ""), preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0), preferences.getIntFromPreference("BRANCH_ID", 0)), ServiceMethods.WS_SAVE_PROSPECT + "", ServiceURLs.HOST_URL + ServiceURLs.GetMasters);
            currentTransaction = Transactions.USERDATASYNC;
            currentTransactionSatus = TransactionSatus.SUCCESS;
            updateTransactionStatus();
            LogUtils.errorLog("Response", "Upload Called Response" + response);
            if (response.contains("$200")) {
                MasterSyncParser syncParser = new MasterSyncParser(response);
                MasterDo transDo = (MasterDo) syncParser.getData();
                if (transDo != null) {
                    preferences.saveStringInPreference(Preferences.LAST_SYNC_TIME, transDo.Date);
                    SalesmanDA tranDA = new SalesmanDA();
                    tranDA.insertMasters(transDo);
                }
            }

            // IntentService stops itself once no queued intents remain.
        } catch (Exception e) {
            // An exception here, as in the two earlier steps, ends the chain, because each later
            // step is called from inside the earlier step's try block.
            e.printStackTrace();
            currentTransaction = Transactions.USERDATASYNC;
            currentTransactionSatus = TransactionSatus.ERROR_EXCEPTION;
            updateTransactionStatus();
        }
    }


}
