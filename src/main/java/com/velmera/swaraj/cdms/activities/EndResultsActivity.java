/*
 * Lists the current user's leads for one lead status in a RecyclerView and lets the user switch
 * status from a popup list. initialize builds the screen, then on a worker thread loads the status
 * labels, puts "Hot+" first and requests the "H+" leads. Tapping the status label opens the popup,
 * and choosing a label maps it to a status code, recolours the label and reloads. getLeadsByStatus
 * queries on a worker thread and hands the result to the UI thread, where a shared request counter
 * lets only the newest query update the list.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.EndResultRecyclerAdapter;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class EndResultsActivity extends BaseActivity{

    private LinearLayout llEndResults;
    private RecyclerView rvEndResults;
    private TextView tvNodata, tvLeadStatus;

    private ArrayList<LeadsDO> arrLeadsDOs;
    private ArrayList<String> arrStatus;
    /**
     * The counter is incremented once per getLeadsByStatus call, and a result is shown only if its
     * number is still the latest. If Warm is picked (request 2) and then Cold (request 3), a Warm
     * query that finishes last sees 2 != 3 and is dropped.
     */
    private final AtomicInteger leadsRequest = new AtomicInteger();

    public LinearLayoutManager linearLayoutManager;

    private ArrayList<LeadsDO> arrHPlusFollowUps = new ArrayList<>(),
            arrHFollowUps = new ArrayList<>(), arrWFollowUps = new ArrayList<>(), arrCFollowUps = new ArrayList<>();

    @Override
    public void initialize() {
        // The layout is inflated without a parent, so the root's XML layout params are not
        // applied. The MATCH_PARENT params given to addView at the end decide its size inside
        // llBaseMiddle.
        llEndResults = (LinearLayout) inflater.inflate(R.layout.end_results, null);
        rvEndResults = llEndResults.findViewById(R.id.rvEndResults);
        tvNodata = llEndResults.findViewById(R.id.tvNoEndResultsData);
        tvLeadStatus = llEndResults.findViewById(R.id.tvLeadStatus);

        linearLayoutManager = new LinearLayoutManager(this);
        rvEndResults.setLayoutManager(linearLayoutManager);
        rvEndResults.setHasFixedSize(true);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // arrStatus is set on this worker thread and read from the click listener. Until
                // it is set, the null check there makes taps on the label do nothing.
                arrStatus = new SalesmanDA().getAllLeadStatus();
                // "Hot+" is prepended so it shows first in the popup. The click handler maps it to
                // code "H+", the same code loaded on the next line.
                arrStatus.add(0, "Hot+");

                getLeadsByStatus("H+");
            }
        }).start();

        tvLeadStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (arrStatus != null) {
                    showLanguageDialog(arrStatus);
                }
            }
        });

        llBaseMiddle.addView(llEndResults, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The popup reuses the popup_language layout with a ListView. It closes on the close row, on a
     * tap outside, on back, or after a choice.
     */
    private void showLanguageDialog(ArrayList<String> arrLanguage) {
        final Dialog dialog = new Dialog(EndResultsActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_language);

        // The window's current attributes are copied after setContentView and only width and
        // height are overridden, so the popup is full width and as tall as its list.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout llClose = dialog.findViewById(R.id.llClose);
        ListView lvLanguage = dialog.findViewById(R.id.lvLanguage);

        StatusAdapter statusAdapter = new StatusAdapter(EndResultsActivity.this, arrLanguage);
        lvLanguage.setAdapter(statusAdapter);

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        lvLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label always shows the chosen text, but only the four known labels trigger a
                // reload and a colour change; any other label changes the text alone.
                tvLeadStatus.setText("" +arrLanguage.get(position).toString());

                // Labels are matched ignoring case and mapped to codes: Hot+ to H+, Hot to H, Warm
                // to W and Cold to C. For example, picking "Warm" loads the "W" leads and gives
                // the label the yellow background.
                if(arrLanguage.get(position).toString().equalsIgnoreCase("Hot+")) {
                    getLeadsByStatus("H+");
                    tvLeadStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.leadtype_bg_red));
                } else if(arrLanguage.get(position).toString().equalsIgnoreCase("Hot")) {
                    getLeadsByStatus("H");
                    tvLeadStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.leadtype_bg_pink));
                } else if(arrLanguage.get(position).toString().equalsIgnoreCase("Warm")) {
                    getLeadsByStatus("W");
                    tvLeadStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.leadtype_bg_yellow));
                } else if(arrLanguage.get(position).toString().equalsIgnoreCase("Cold")) {
                    getLeadsByStatus("C");
                    tvLeadStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.leadtype_bg_blue));
                }

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void getLeadsByStatus(final String strStatus) {
        final int request = leadsRequest.incrementAndGet();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The user id comes from preferences and is 0 when none is stored.
                final ArrayList<LeadsDO> leads = new SalesmanDA().getAllMyLeads(strStatus, preferences.getIntFromPreference(Preferences.USER_ID, 0));

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (request != leadsRequest.get()) {
                            return;
                        }
                        arrLeadsDOs = leads;
                        // A null or empty result hides the list and shows the no-data text.
                        // Otherwise a new adapter is built with the status code, replacing the old
                        // one.
                        if (arrLeadsDOs != null && arrLeadsDOs.size() > 0) {
                            rvEndResults.setVisibility(View.VISIBLE);
                            tvNodata.setVisibility(View.GONE);
                            rvEndResults.setAdapter(new EndResultRecyclerAdapter(EndResultsActivity.this, strStatus, arrLeadsDOs));
                        } else {
                            rvEndResults.setVisibility(View.GONE);
                            tvNodata.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }).start();
    }

    public class StatusAdapter extends BaseAdapter {

        /**
         * This field shadows the activity's arrStatus, so inside the adapter the name refers to
         * the list passed to the constructor or to Refresh.
         */
        private ArrayList<String> arrStatus;
        private Context mContext;
        private ViewHolder holder;
        private LayoutInflater inflater;

        public StatusAdapter(Context mContext, ArrayList<String> arrStatus) {
            this.arrStatus = arrStatus;
            this.mContext = mContext;

            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrStatus.size();
        }

        @Override
        public Object getItem(int i) {
            return arrStatus.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row keeps its ViewHolder in its tag, so findViewById runs only when a row
            // is first inflated.
            if (view == null) {
                view =  inflater.inflate(R.layout.listitem_language, viewGroup, false);

                holder = new ViewHolder();
                holder.ivSelect = view.findViewById(R.id.ivSelect);
                holder.tvLanguageName = view.findViewById(R.id.tvLanguageName);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            try {
                holder.tvLanguageName.setText(arrStatus.get(i).toString());
            } catch (Exception e) {

            }

            return view;
        }

        public class ViewHolder {
            ImageView ivSelect;
            TextView tvLanguageName;
        }

        /**
         * Refresh swaps in a new list and calls notifyDataSetChanged, so the ListView asks
         * getCount and getView again.
         */
        public void Refresh(ArrayList<String> arrayList) {
            this.arrStatus = arrayList;
            notifyDataSetChanged();
        }
    }
}
