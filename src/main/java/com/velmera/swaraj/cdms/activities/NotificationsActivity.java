/*
 * Shows the stored notifications in a list and, when one is tapped, acts on it according to the
 * user's role code and the notification's type. It either opens a detail screen or marks the
 * notification seen locally and through CommonBL, then refreshes the list. initialize builds the
 * view and registers the tap handler. onResume calls loadNotificationData, which reads all
 * notifications from SalesManagerDA on a worker thread, then on the UI thread reverses them, sorts
 * them into per-type lists and binds a new adapter. The tap handler indexes arrNotifications by
 * list position, so it depends on the adapter being built on that same list object.
 */
package com.velmera.swaraj.cdms.activities;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.NotificationsAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.constants.AppConstants;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.objects.NotificationDo;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Hosts its layout inside BaseActivity's middle container and reuses the base arrow header as its
 * title bar.
 */
public class NotificationsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llNotif;
    private ListView lvNotifications;
    private NotificationsAdapter adapter;
    /**
     * arrNotifications is the list the adapter shows and the tap handler indexes; the other three
     * are refilled by type on each load: type 1 and 3 into arrLeadNotifications, type 2 into
     * arrInstallerNotifications, type 4 into arrType4Notifications.
     */
    private ArrayList<NotificationDo> arrNotifications,arrInstallerNotifications,arrType4Notifications,arrLeadNotifications;
    private Preferences preferences;
    private TextView tvNoData;
    private CommonBL commonBL;
    @Override
    public void initialize() {
        // Swaps the normal header and floating menu for the arrow header, hides its badge and
        // notification icon, and disables the drawer, so this screen shows only a back title.
        llBaseHeader.setVisibility(View.GONE);
        llFloatingMenu.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_noti));
        ivNotificationArrow.setVisibility(View.GONE);
        llArrowBadge.setVisibility(View.GONE);
        setDrawerEnabled(false);
        // Inflated with no parent; the layout params are supplied when it is added to llBaseMiddle
        // at the end of this method.
        llNotif = (LinearLayout) inflater.inflate(R.layout.activity_notifications,null);
        lvNotifications=(ListView)llNotif.findViewById(R.id.lvNotifications);
        tvNoData  = (TextView)llNotif.findViewById(R.id.tvNoData);


        // These lists must exist before loadNotificationData's UI step runs, because it clears
        // three of them without a null check.
        arrNotifications= new ArrayList<>();
        arrInstallerNotifications= new ArrayList<>();
        arrType4Notifications= new ArrayList<>();
        arrLeadNotifications= new ArrayList<>();
        preferences= new Preferences(NotificationsActivity.this);
        commonBL=new CommonBL(NotificationsActivity.this,NotificationsActivity.this);

        lvNotifications.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The stored role code, compared case-insensitively, picks one of two branches; a
                // role outside both lists leaves the tap with no effect.
                if ( preferences.getStringFromPreference(Preferences.ROLE_CODE,"").equalsIgnoreCase(AppConstants.INS)) {
                    // For a type 1 notification the lead is looked up on a worker thread, with
                    // NpccId converted by StringUtils.getInt, and the result is handled back on
                    // the UI thread.
                    if (arrNotifications.get(position).type == 1) {
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final LeadsDO leadsDO = new SalesManagerDA().getLeadDetails(StringUtils.getInt(arrNotifications.get(position).NpccId));
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A found lead opens ViewNotificationActivity with the
                                        // npccId and NotificationId extras; a missing lead is
                                        // treated as closed, so the notification is marked seen
                                        // instead.
                                        if (leadsDO != null) {
                                            Intent intent = new Intent(NotificationsActivity.this, ViewNotificationActivity.class);
                                            intent.putExtra("npccId", arrNotifications.get(position).NpccId);
                                            intent.putExtra("NotificationId", arrNotifications.get(position).Id);
                                            startActivity(intent);
                                        } else {
                                            // Setting isSeen in memory lets the refreshed adapter
                                            // show the change without reloading from the database.
                                            arrNotifications.get(position).isSeen = 1;
                                            new SalesManagerDA().updateNotification(arrNotifications.get(position).NpccId, arrNotifications.get(position).Id);
                                            // The dealer, company and user IDs fall back to 0 when
                                            // they are missing from preferences.
                                            commonBL.updateNotificationRead(arrNotifications.get(position).Id, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0));
                                            showCustomDialog(NotificationsActivity.this, getString(R.string.ALERT), "Lead already closed data not available for the selected notification", getString(R.string.OK), "", "");
                                            // Refreshes only if loadNotificationData has already
                                            // bound an adapter.
                                            if (adapter != null) {
                                                adapter.refresh(arrNotifications);
                                            }
                                        }
                                    }
                                });

                            }
                        });
                        t.start();
                    }
                    else if (arrNotifications.get(position).type == 2) {
                        Intent intent = new Intent(NotificationsActivity.this, InstallerListDetailsActivity.class);
                        intent.putExtra("npccId", arrNotifications.get(position).NpccId);
                        intent.putExtra("notification", "notification");
                        intent.putExtra("NotificationId",arrNotifications.get(position).Id);
                        startActivity(intent);
                    } else if (arrNotifications.get(position).type == 3
                            || arrNotifications.get(position).type == 4) {
                        new SalesManagerDA().updateNotification(arrNotifications.get(position).NpccId,arrNotifications.get(position).Id);
                    }
                }else if (preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.SMN)
                        || preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.SMGR)
                        || preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.SVMGR)
                        || preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.WMGR)
                        || preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.RCNM)) {

                    // Same lead lookup as the installer branch, except that the alert is shown
                    // before marking seen, and if no adapter is bound yet a new one is built on
                    // the same list.
                    if (arrNotifications.get(position).type == 1) {
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final LeadsDO leadsDO = new SalesManagerDA().getLeadDetails(StringUtils.getInt(arrNotifications.get(position).NpccId));
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (leadsDO != null) {
                                            Intent intent = new Intent(NotificationsActivity.this, ViewNotificationActivity.class);
                                            intent.putExtra("npccId", arrNotifications.get(position).NpccId);
                                            intent.putExtra("NotificationId", arrNotifications.get(position).Id);
                                            startActivity(intent);
                                        } else {
                                            showCustomDialog(NotificationsActivity.this, getString(R.string.ALERT), "Lead already closed data not available for the selected notification", getString(R.string.OK), "", "");
                                            arrNotifications.get(position).isSeen = 1;
                                            new SalesManagerDA().updateNotification(arrNotifications.get(position).NpccId, arrNotifications.get(position).Id);
                                            commonBL.updateNotificationRead(arrNotifications.get(position).Id, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0));
                                            if (adapter != null) {
                                                adapter.refresh(arrNotifications);
                                            } else {
                                                adapter = new NotificationsAdapter(NotificationsActivity.this, arrNotifications);
                                            }
                                        }
                                    }
                                });

                            }
                        });
                        t.start();
                    }
                    else if (arrNotifications.get(position).type == 2) {
                        Intent intent = new Intent(NotificationsActivity.this, InstallerListDetailsActivity.class);
                        intent.putExtra("npccId", arrNotifications.get(position).NpccId);
                        intent.putExtra("notification", "notification");
                        intent.putExtra("NotificationId",arrNotifications.get(position).Id);
                        startActivity(intent);
                    } else if (arrNotifications.get(position).type == 3) {
                        new SalesManagerDA().updateNotification(arrNotifications.get(position).NpccId);
                        showCustomDialog(NotificationsActivity.this, getString(R.string.ALERT), "Lead already closed data not available for the selected notification", getString(R.string.OK), "", "");
                        arrNotifications.get(position).isSeen = 1;
                        new SalesManagerDA().updateNotification(arrNotifications.get(position).NpccId,arrNotifications.get(position).Id);
                        commonBL.updateNotificationRead(arrNotifications.get(position).Id, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0));
                        if (adapter != null) {
                            adapter.refresh(arrNotifications);
                        } else {
                            adapter = new NotificationsAdapter(NotificationsActivity.this, arrNotifications);
                        }
                    }
                    else if (arrNotifications.get(position).type == 4 || arrNotifications.get(position).type == 5) {
                        new SalesManagerDA().updateNotification(arrNotifications.get(position).NpccId);
                        arrNotifications.get(position).isSeen = 1;
                        new SalesManagerDA().updateNotification(arrNotifications.get(position).NpccId,arrNotifications.get(position).Id);
                        commonBL.updateNotificationRead(arrNotifications.get(position).Id, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0));
                        if (adapter != null) {
                            adapter.refresh(arrNotifications);
                        } else {
                            adapter = new NotificationsAdapter(NotificationsActivity.this, arrNotifications);
                        }
                    }  else if  (arrNotifications.get(position).type == 0) {
                        new SalesManagerDA().updateNotification(arrNotifications.get(position).Id);
                        arrNotifications.get(position).isSeen = 1;
                        new SalesManagerDA().updateNotification(arrNotifications.get(position).Id);
                        commonBL.updateNotificationRead(arrNotifications.get(position).Id, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0));
                        if (adapter != null) {
                            adapter.refresh(arrNotifications);
                        } else {
                            adapter = new NotificationsAdapter(NotificationsActivity.this, arrNotifications);
                        }
                    }
                }
            }
        });
        // Fills the base middle container in both directions.
        llBaseMiddle.addView(llNotif, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Reloads the whole list; called from onResume, so it runs each time the screen becomes
     * visible.
     */
    public void loadNotificationData()
    {
        Thread t = new Thread(new Runnable() {
            public void run()
            {
                // The database read runs off the UI thread; all list clearing and view changes
                // happen in the runOnUiThread block.
                final ArrayList<NotificationDo> fetched = new SalesManagerDA().getAllNotifications();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        arrInstallerNotifications.clear();
                        arrLeadNotifications.clear();
                        arrType4Notifications.clear();
                        // Needed because fetched may have been null on an earlier load, leaving
                        // arrNotifications null.
                        if (arrNotifications != null) {
                            // Clearing the old list also empties it for the adapter still bound to
                            // it, until a new adapter replaces it below.
                            arrNotifications.clear();
                        }
                        arrNotifications= fetched;
                        if (arrNotifications != null) {
                            // Shows the rows in reverse of the order the DA returned them; for
                            // example, [A, B, C] becomes [C, B, A], so position 0 is C.
                            Collections.reverse(arrNotifications);
                        }
                        if (arrNotifications != null && arrNotifications.size() > 0) {
                            for (int i = 0; i < arrNotifications.size(); i++) {

                                // Only types 1 to 4 are sorted into buckets; type 0, type 5 and
                                // other values stay only in arrNotifications.
                                if (arrNotifications.get(i).type == 1 || arrNotifications.get(i).type ==3  ) {
                                    arrLeadNotifications.add(arrNotifications.get(i));
                                }
                                else if (arrNotifications.get(i).type == 2){
                                    arrInstallerNotifications.add(arrNotifications.get(i));
                                }else if (arrNotifications.get(i).type == 4){
                                    arrType4Notifications.add(arrNotifications.get(i));
                                }
                            }
                        }
                        else
                        {
                            lvNotifications.setVisibility(View.GONE);
                            tvNoData.setVisibility(View.VISIBLE);
                        }
                        // Repeats the emptiness check above, and this check alone sets the final
                        // visibility of the list and the empty-state text.
                        if(arrNotifications!=null && arrNotifications.size()>0)
                        {
                            lvNotifications.setVisibility(View.VISIBLE);
                            tvNoData.setVisibility(View.GONE);
                            // A new adapter on each load is built on the list the tap handler
                            // indexes, so a tapped position maps to the same object the row shows.
                            adapter= new NotificationsAdapter(NotificationsActivity.this,arrNotifications);
                            lvNotifications.setAdapter(adapter);
                        }
                        else
                        {
                            lvNotifications.setVisibility(View.GONE);
                            tvNoData.setVisibility(View.VISIBLE);
                        }

                    }
                });
            }
        });
        t.start();

    }

    @Override
    protected void onResume() {
        // Reloading here means changes stored while another screen was open, such as a detail
        // screen started from a tap, appear on return.
        super.onResume();
        loadNotificationData();
        // Runs right after the load thread starts, not after it finishes, so it does not wait for
        // the new list.
        UpdateNotificationBadge();
    }

    @Override
    public void onClick(View v) {
        // The back control closes the screen; any other clicked view is ignored.
        if (v.getId() == R.id.llBack) {
            finish();
        }
    }
}
