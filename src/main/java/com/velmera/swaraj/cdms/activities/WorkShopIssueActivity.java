/*
 * Shows a job card search screen with three ways to search: by job card number, by chassis number,
 * or listing all job cards. initialize inflates the layout, binds the views, builds the two
 * search-type choices through loadData, and wires the keyboard search actions and click handlers.
 * Picking a type in the dropdown popup sets mSearchType to "JN" or "CN" and shows only the
 * matching input row. Every search goes through commonBL.SearchJobcard with the dealer, company
 * and user ids from preferences. Because commonBL is built with this activity as its listener, the
 * reply arrives in dataRetreived, which fills the list or shows the no-data text.
 */
package com.velmera.swaraj.cdms.activities;

import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.CustomSpinnerAdapter;
import com.velmera.swaraj.cdms.adapters.Workshop_Jobcard_Adapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.util.ArrayList;

public class WorkShopIssueActivity extends BaseActivity implements View.OnClickListener,DataListener {

LinearLayout llWorkshopIssue,llSearchType,llViewAlljobs,llJobcardno,llChasisNumber;
private ListView lvOpenJobcard;
private EditText etJobcardNo,etChasisNumber;
private TextView tvSearchText,tvNodata;
private PopupWindow popupWindowBrands;
private ArrayList<ItemDO> arrSearchList;
/**
 * Holds "JN" or "CN" once a choice is made in the popup; until then it stays empty and is sent to
 * SearchJobcard as it is.
 */
private String mSearchType = "";
private CommonBL commonBL;
private Preferences preferences;
/**
 * Holds the rows from the last successful job card search; each non-error WS_SEARCH_JOBCARD reply
 * replaces it.
 */
private ArrayList<TractorDo> arrJobCards;
	@Override
	public void initialize() {
		llBaseHeader.setVisibility(View.GONE);
		llBaseArrowHeader.setVisibility(View.VISIBLE);
	    llFloatingMenu.setVisibility(View.GONE);
	    tvBaseArrowTitle.setText(getResources().getString(R.string.text_sparesale));
		ivNotificationArrow.setVisibility(View.VISIBLE);
		setDrawerEnabled(false);
		llWorkshopIssue = (LinearLayout)inflater.inflate(R.layout.activity_workshopissue, null);
		
		llViewAlljobs = (LinearLayout)llWorkshopIssue.findViewById(R.id.llViewAlljobs);
		llSearchType = (LinearLayout)llWorkshopIssue.findViewById(R.id.llSearchType);
		llJobcardno = (LinearLayout)llWorkshopIssue.findViewById(R.id.llJobcardno);
		llChasisNumber = (LinearLayout)llWorkshopIssue.findViewById(R.id.llChasisNumber);
		etChasisNumber = (EditText)llWorkshopIssue.findViewById(R.id.etChasisNumber);
		etJobcardNo = (EditText)llWorkshopIssue.findViewById(R.id.etJobcardNo);
		tvSearchText = (TextView)llWorkshopIssue.findViewById(R.id.tvSearchText);
		tvNodata = (TextView)llWorkshopIssue.findViewById(R.id.tvNodata);
		lvOpenJobcard= (ListView)llWorkshopIssue.findViewById(R.id.lvOpenJobcard);
		// Passing this activity as the DataListener makes search replies come back to
		// dataRetreived below.
		commonBL = new CommonBL(this, this);
		preferences = new Preferences(this);
		// Fills arrSearchList before any click can open the search-type popup, which checks that
		// list first.
		loadData();
		
		etJobcardNo.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
		    @Override
		    public boolean onEditorAction(TextView v, int actionId,  KeyEvent event)
		    {
		        // Only the keyboard's search action is handled; returning true consumes it, and
		        // every other action returns false so default editor handling goes on.
		        if (actionId == EditorInfo.IME_ACTION_SEARCH)
		        {
		        	if(etJobcardNo.length() > 0){
		        	if(NetworkUtility.isNetworkConnectionAvailable(WorkShopIssueActivity.this)) {
		        		// Each id falls back to 0 when it is not stored. The loader is shown only
		        		// when SearchJobcard returns true, so a false return leaves nothing for
		        		// dataRetreived to hide.
		        		if(commonBL.SearchJobcard(mSearchType,etJobcardNo.getText().toString(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0), 
		        			preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
		        				showloader(getString(R.string.TXT_SEARCHING));
		        			}
		        	} else {
		        	showNoInternetDialog();
		        	}
		            return true;
		        }
		        else
		        {
		        	// An empty field shows an alert, and control then falls through to return
		        	// false.
		        	showCustomDialog(WorkShopIssueActivity.this, getString(
		        			R.string.ALERT),getString(R.string.TXT_ENTER_SEARCH),
		        			getString(R.string.OK), "","");
		        }
		        }
		        return false;
		    }
		});
		
		// Same flow as the job card field, using the chassis text and a literal alert message.
		etChasisNumber.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
		@Override
		public boolean onEditorAction(TextView v, int actionId,  KeyEvent event)
		{
		        if (actionId == EditorInfo.IME_ACTION_SEARCH)
		        {
		        	if(etChasisNumber.length() > 0){
		        	if(NetworkUtility.isNetworkConnectionAvailable(WorkShopIssueActivity.this)) {
		        		if(commonBL.SearchJobcard(mSearchType,etChasisNumber.getText().toString(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0), 
		        			preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
		        				showloader(getString(R.string.TXT_SEARCHING));
		        			}
		        	} else {
		        	showNoInternetDialog();
		        	}
		            return true;
		        }
		        else
		        {
		        	showCustomDialog(WorkShopIssueActivity.this, getString(
		        			R.string.ALERT),"Please enter something to search.",
		        			getString(R.string.OK), "","");
		        }
		        }
		        return false;
		    }
		});
		
		
		llSearchType.setOnClickListener(this);
		llViewAlljobs.setOnClickListener(this);
		llBaseMiddle.addView(llWorkshopIssue, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        
	}
	/**
	 * The ItemID values 1 and 2 set here are what BrandsOnItemClickListener checks to choose "JN"
	 * or "CN". The order of adds is the order shown in the popup.
	 */
	public void loadData() {
		arrSearchList = new ArrayList<>();
		ItemDO doJobcard = new ItemDO();
		doJobcard.ItemID = 1;
		doJobcard.ItemName = "Job Card Number";
		arrSearchList.add(doJobcard);
		
		ItemDO doChasisNumber = new ItemDO();
		doChasisNumber.ItemID = 2;
		doChasisNumber.ItemName = "Chassis Number";
		arrSearchList.add(doChasisNumber);
		

	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.llViewAlljobs:
			if(NetworkUtility.isNetworkConnectionAvailable(WorkShopIssueActivity.this)) {
        		// Listing all job cards sends an empty search type and empty search text, whatever
        		// type is currently selected.
        		if(commonBL.SearchJobcard("","", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), 
        			preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
        				showloader(getString(R.string.TXT_SEARCHING));
        			}
        	} else {
        	showNoInternetDialog();
        	}
			break;
		case R.id.llSearchType:
			if (arrSearchList != null && arrSearchList.size() > 0) {
				// A new popup is built on each tap and stored in the field so the item click
				// listener can dismiss it.
				popupWindowBrands = popupWindowBrands();
				popupWindowBrands.showAsDropDown(v, 0, 0);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Builds a focusable dropdown whose rows come from arrSearchList and whose width matches
	 * llSearchType, so it lines up under the view it drops from. The background is fully
	 * transparent (ColorDrawable(0)).
	 */
	public PopupWindow popupWindowBrands() {

		PopupWindow popupWindow = new PopupWindow(this);

		ListView lvCity = new ListView(this);
		lvCity.setDividerHeight(0);
		lvCity.setAdapter(new CustomSpinnerAdapter(this, arrSearchList,"loya"));

		lvCity.setOnItemClickListener(new BrandsOnItemClickListener());

		popupWindow.setFocusable(true);
		popupWindow.setWidth(llSearchType.getWidth());
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setContentView(lvCity);

		return popupWindow;
	}

	/**
	 * Uses the clicked position as an index straight into arrSearchList, which works because the
	 * popup adapter is built from that same list. An ItemID other than 1 or 2 would only change
	 * the label.
	 */
	public class BrandsOnItemClickListener implements AdapterView.OnItemClickListener {
		String TAG = "DogsDropdownOnItemClickListener.java";

		@Override
		public void onItemClick(AdapterView<?> adapter, View v, int pos, long arg3) {

			WorkShopIssueActivity listener = (WorkShopIssueActivity) v.getContext();
			Animation in = AnimationUtils.loadAnimation(v.getContext(),android.R.anim.fade_in);
			in.setDuration(10);
			v.startAnimation(in);
			popupWindowBrands.dismiss();
			tvSearchText.setText(arrSearchList.get(pos).ItemName);
			if(arrSearchList.get(pos).ItemID == 1){
				mSearchType = "JN";
				llJobcardno.setVisibility(View.VISIBLE);
				llChasisNumber.setVisibility(View.GONE);
			}
			else if(arrSearchList.get(pos).ItemID == 2){
				mSearchType = "CN";
				llJobcardno.setVisibility(View.GONE);
				llChasisNumber.setVisibility(View.VISIBLE);
			}
			
		   
		}
	}
	/**
	 * For a job card search, a non-empty result gets a fresh adapter and shows the list. A null or
	 * empty result, or an error, hides the list and shows tvNodata. Each of these branches hides
	 * the loader.
	 */
	@Override
	public void dataRetreived(Response response) {
		super.dataRetreived(response);
		switch (response.method) {
		case WS_SEARCH_JOBCARD:
			if(!response.isError){
				// Unchecked cast: the response data is assumed to be a list of TractorDo for this
				// method.
				arrJobCards = (ArrayList<TractorDo>) response.data;
				if(arrJobCards != null && arrJobCards.size() > 0){
					lvOpenJobcard.setVisibility(View.VISIBLE);
					tvNodata.setVisibility(View.GONE);
					lvOpenJobcard.setAdapter(new Workshop_Jobcard_Adapter(this, arrJobCards));
				}
				else{
					lvOpenJobcard.setVisibility(View.GONE);
					tvNodata.setVisibility(View.VISIBLE);
				}
				hideloader();
			}
			else{
				hideloader();
				lvOpenJobcard.setVisibility(View.GONE);
				tvNodata.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}
	}
	

}
