/*
 * Shows an installer checklist as a tappable list. The user can tick items one by one or all at
 * once, and the screen returns the whole list, with its selection flags, to the screen that opened
 * it. Items come from the launching intent's "CheclikList" extra. When the intent carries
 * MaterialId but no list, they come from the local database, and they can also arrive through a
 * WS_GET_INST_CHECK_LIST response in dataRetreived. arrInstallerCheckListDOs holds every item,
 * arrTempCheckList mirrors the ticked ones, and the row adapter and the select-all toggle keep the
 * two in step. Leaving by back, the header arrow or submit returns result code 5000 only when at
 * least one item is ticked; otherwise a confirmation dialog is shown.
 */
package com.velmera.swaraj.cdms.activities;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.objects.InstallerCheckListDO;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.util.ArrayList;

public class InstallerCheckListActivity extends BaseActivity implements DataListener{

    private LinearLayout llCheckList,llSubmitCheckList,llSelectAll;
    private ListView lvVehiclesList;
    /**
     * arrTempCheckList starts empty and only ever holds items whose IsSelcted is true. Its size
     * compared with arrInstallerCheckListDOs decides the select-all icon and whether the screen
     * may close with a result.
     */
    private ArrayList<InstallerCheckListDO> arrInstallerCheckListDOs,arrTempCheckList=new ArrayList<>();
    private CommonBL commonBL;
    private LinearLayout llTopLeadType;
    private Preferences preferences;
    private ImageView ivSelectAll;
    private int materialId=0;

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText("Checklist Items");
        ivNotification.setVisibility(View.GONE);
        ivNotificationArrow.setVisibility(View.GONE);
        llArrowBadge.setVisibility(View.GONE);
        llFloatingMenu.setVisibility(View.GONE);

        // The enquiries layout is reused here with its lead-type bar hidden and the select-all row
        // shown, so only the list, submit and select-all parts are visible.
        llCheckList = (LinearLayout)inflater.inflate(R.layout.activity_enquiries, null);
        llTopLeadType = (LinearLayout) llCheckList.findViewById(R.id.llTopLeadType);
        lvVehiclesList = (ListView) llCheckList.findViewById(R.id.lvVehiclesList);
        llSubmitCheckList = (LinearLayout) llCheckList.findViewById(R.id.llSubmitCheckList);
        llSelectAll = (LinearLayout) llCheckList.findViewById(R.id.llSelectAll);
        ivSelectAll = (ImageView)llCheckList.findViewById(R.id.ivSelectAll);
        llSelectAll.setVisibility(View.VISIBLE);
        commonBL=new CommonBL(this,this);
        preferences=new Preferences(this);
        llTopLeadType.setVisibility(View.GONE);
        // Nothing is loaded unless the intent carries MaterialId. Without it the list stays null,
        // so select-all does nothing and every way out shows the confirmation dialog.
        if(getIntent().hasExtra("MaterialId")){
            materialId = getIntent().getExtras().getInt("MaterialId");
            arrInstallerCheckListDOs = (ArrayList<InstallerCheckListDO>) getIntent().getExtras().get("CheclikList");
            if(arrInstallerCheckListDOs!=null){
              if(arrInstallerCheckListDOs.size()>0) {
                  // Rebuilds the selection mirror from the flags passed in. For example, 3 items
                  // with 2 flagged give arrTempCheckList a size of 2, so the all-selected icon
                  // below is not set.
                  for (int i = 0; i < arrInstallerCheckListDOs.size(); i++) {
                      if (arrInstallerCheckListDOs.get(i).IsSelcted)
                          arrTempCheckList.add(arrInstallerCheckListDOs.get(i));
                  }
                  if (arrTempCheckList.size() == arrInstallerCheckListDOs.size())
                      ivSelectAll.setImageDrawable(getResources().getDrawable(R.mipmap.check));
                  lvVehiclesList.setAdapter(new CheckListAdapter(arrInstallerCheckListDOs));
              }
            }else {
                // No list passed in: load the checklist from the local database
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The database read runs off the UI thread, and the adapter is attached
                        // back on the UI thread only when rows exist. arrTempCheckList stays empty
                        // on this path because the loaded items are not scanned for IsSelcted.
                        arrInstallerCheckListDOs = new SalesManagerDA().getInstallCheckList();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (arrInstallerCheckListDOs != null && arrInstallerCheckListDOs.size() > 0) {
                                    lvVehiclesList.setAdapter(new CheckListAdapter(arrInstallerCheckListDOs));
                                }
                            }
                        });
                    }
                }).start();
            }
        }
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing with a result needs at least one ticked item. The whole list, not just
                // the ticked items, goes back under CheckedItems, so the caller reads each item's
                // IsSelcted flag.
                if(arrTempCheckList!=null) {
                    if(arrTempCheckList.size()>0) {
                        Intent i = new Intent();
                        i.putExtra("CheckedItems", arrInstallerCheckListDOs);
                        setResult(5000, i);
                        finish();
                    }else {
                        showCustomDialog(InstallerCheckListActivity.this, getString(R.string.ALERT), getString(R.string.MSG_CONTINUE_CONFIRMATION_WITHOUT_CHCKLIST), getString(R.string.OK), "Cancel", "CheckList");
                    }
                }else{
                    showCustomDialog(InstallerCheckListActivity.this, getString(R.string.ALERT), getString(R.string.MSG_CONTINUE_CONFIRMATION_WITHOUT_CHCKLIST), getString(R.string.OK), "Cancel", "CheckList");
                }
            }
        });

        // Submit uses the same close rule as the header back arrow and onBackPressed.
        llSubmitCheckList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(arrTempCheckList!=null) {
                    if (arrTempCheckList.size()>0){
                        Intent i = new Intent();
                        i.putExtra("CheckedItems", arrInstallerCheckListDOs);
                        setResult(5000, i);
                        finish();
                    }else {
                        showCustomDialog(InstallerCheckListActivity.this, getString(R.string.ALERT), getString(R.string.MSG_CONTINUE_CONFIRMATION_WITHOUT_CHCKLIST), getString(R.string.OK), "Cancel", "CheckList");
                    }
                }else{
                    showCustomDialog(InstallerCheckListActivity.this, getString(R.string.ALERT), getString(R.string.MSG_CONTINUE_CONFIRMATION_WITHOUT_CHCKLIST), getString(R.string.OK), "Cancel", "CheckList");
                }
            }
        });

        // Seeds the toggle state before any click casts the tag to boolean. It is true only for a
        // non-empty list that is fully ticked, and it is false when the list is loaded from the
        // database afterwards.
        llSelectAll.setTag(arrInstallerCheckListDOs != null && arrInstallerCheckListDOs.size() > 0 && arrTempCheckList.size() == arrInstallerCheckListDOs.size());
        llSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (arrInstallerCheckListDOs == null)
                    return;
                boolean isChecked = (boolean) view.getTag();
                // Turning select-all on sets every flag and copies all items into
                // arrTempCheckList; turning it off clears both. A new adapter is set each time so
                // every row redraws its icon.
                if(!isChecked) {
                    ivSelectAll.setImageDrawable(getResources().getDrawable(R.mipmap.check));
                    view.setTag(true);
                    for (int i = 0; i < arrInstallerCheckListDOs.size(); i++) {
                        arrInstallerCheckListDOs.get(i).IsSelcted = true;
                    }
                    arrTempCheckList.clear();
                    arrTempCheckList.addAll(arrInstallerCheckListDOs);
                    lvVehiclesList.setAdapter(new CheckListAdapter(arrInstallerCheckListDOs));
                }else {
                    view.setTag(false);
                    ivSelectAll.setImageDrawable(getResources().getDrawable(R.mipmap.uncheck));
                    for (int i = 0; i < arrInstallerCheckListDOs.size(); i++) {
                        arrInstallerCheckListDOs.get(i).IsSelcted = false;
                    }
                    arrTempCheckList.clear();
                    lvVehiclesList.setAdapter(new CheckListAdapter(arrInstallerCheckListDOs));
                }
            }
        });
        llBaseMiddle.addView(llCheckList,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void dataRetreived(Response response) {
        // Only WS_GET_INST_CHECK_LIST is handled. A successful, non-empty result replaces the list
        // and rebinds it, and the loader is hidden whether or not the call failed.
        switch (response.method) {
            case WS_GET_INST_CHECK_LIST:
                if(!response.isError) {
                    arrInstallerCheckListDOs = (ArrayList<InstallerCheckListDO>) response.data;
                    if(arrInstallerCheckListDOs!=null){
                        if(arrInstallerCheckListDOs.size()>0) {
                            lvVehiclesList.setAdapter(new CheckListAdapter(arrInstallerCheckListDOs));
                        }
                    }
                }
                hideloader();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same rule as the two on-screen exits: result 5000 when
        // items are ticked, otherwise the confirmation dialog tagged CheckList.
        if(arrTempCheckList!=null) {
            if(arrTempCheckList.size()>0) {
                Intent i = new Intent();
                i.putExtra("CheckedItems", arrInstallerCheckListDOs);
                setResult(5000, i);
                finish();
            }else {
                showCustomDialog(this, getString(R.string.ALERT), getString(R.string.MSG_CONTINUE_CONFIRMATION_WITHOUT_CHCKLIST), getString(R.string.OK), "Cancel", "CheckList");
            }
        }else{
            showCustomDialog(this, getString(R.string.ALERT), getString(R.string.MSG_CONTINUE_CONFIRMATION_WITHOUT_CHCKLIST), getString(R.string.OK), "Cancel", "CheckList");
        }
    }

    /**
     * Binds checklist items to rows and flips an item's IsSelcted on tap, keeping the enclosing
     * activity's arrTempCheckList and select-all state in step.
     */
    class CheckListAdapter extends BaseAdapter {

        private ViewHolder viewHolder;
        private ArrayList<InstallerCheckListDO> arrAccessoriesDos;
        protected CheckListAdapter(ArrayList<InstallerCheckListDO> arrAccessoriesDos){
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through the ViewHolder stored as the view's tag, so only new rows
            // inflate the layout and look up their children.
            if (convertView == null) {

                viewHolder = new ViewHolder();
                convertView = (LinearLayout) inflater.inflate(R.layout.listitem_delchecklist, null);
                viewHolder.tvitemName = (TextView) convertView.findViewById(R.id.tvCheckItem);
                viewHolder.ivCheck = (ImageView) convertView.findViewById(R.id.ivCheck);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final InstallerCheckListDO accessoriesDo = arrAccessoriesDos.get(position);
            viewHolder.tvitemName.setText(accessoriesDo.Name);
            if(accessoriesDo.IsSelcted) {
                viewHolder.ivCheck.setImageDrawable(getResources().getDrawable(R.mipmap.check));
            }
            else {
                viewHolder.ivCheck.setImageDrawable(getResources().getDrawable(R.mipmap.uncheck));
            }
            // The listener is replaced on every bind so that it acts on the item now shown at this
            // position, not on the one the recycled row showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!accessoriesDo.IsSelcted) {
                        accessoriesDo.IsSelcted = true;
                        arrTempCheckList.add(accessoriesDo);
                        // Ticking the last unticked item makes the counts match, for example 3 of
                        // 3, which turns select-all on.
                        if(arrTempCheckList.size()==arrInstallerCheckListDOs.size()) {
                            ivSelectAll.setImageDrawable(getResources().getDrawable(R.mipmap.check));
                            llSelectAll.setTag(true);
                        }
                    }
                    else {
                        // Unticking removes the first mirror entry with the same Id and always
                        // turns select-all off, since at least one item is now unticked.
                        if(arrTempCheckList.contains(accessoriesDo)){
                            for(int i=0;i<arrTempCheckList.size();i++){
                                if(accessoriesDo.Id==arrTempCheckList.get(i).Id) {
                                    ivSelectAll.setImageDrawable(getResources().getDrawable(R.mipmap.uncheck));
                                    llSelectAll.setTag(false);
                                    accessoriesDo.IsSelcted = false;
                                    arrTempCheckList.remove(i);
                                    break;
                                }
                            }
                        }
                    }


                    // Redraws the visible rows so the tapped row's icon follows its new flag.
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView tvitemName;
            ImageView ivCheck;
        }
    }
}
