/*
 * Shows a list of sales leads under five tab layouts (llHotPlus, llHot, llWarm, llCold, llAll);
 * tapping a tab highlights it and swaps in a new adapter coloured for that tab. The leads are nine
 * LeadsDO records with fixed values that LoadVehiclesData builds the first time the view is
 * created. arrVehicles is the state shared by the view setup, the tab handler and the adapter.
 * Every tab lists all leads; only the colouring of the rows differs. Each row shows the salesman,
 * lead date, delivery date and model, plus a call button that opens the dialer or shows an alert
 * when no number is set.
 */
package com.velmera.swaraj.cdms.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.objects.LeadsDO;

import java.util.ArrayList;

public class AssignedLeads extends Fragment implements View.OnClickListener{
	private LinearLayout llHotPlus, llHot, llWarm, llCold, llAll, llCategories;
	private ListView lvVehiclesList; 
	/**
	 * Backs every LeadsAdapter; the adapters read this list directly rather than keeping their own
	 * copy.
	 */
	private ArrayList<LeadsDO> arrVehicles = new ArrayList<LeadsDO>();
    
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View thisView = inflater.inflate(R.layout.fragment_myleads, container, false);
		lvVehiclesList = (ListView)thisView.findViewById(R.id.lvVehiclesList);
		
		llHotPlus = (LinearLayout)thisView.findViewById(R.id.llHotPlus);
		llHot = (LinearLayout)thisView.findViewById(R.id.llHot);
		llWarm = (LinearLayout)thisView.findViewById(R.id.llWarm);
		llCold = (LinearLayout)thisView.findViewById(R.id.llCold);
		llAll = (LinearLayout)thisView.findViewById(R.id.llAll);
		
		// Loads only while the list is empty, so rebuilding this fragment's view on the same
		// instance does not append the nine records again.
		if(arrVehicles!=null){
			if(arrVehicles.size()==0){
				LoadVehiclesData();
			}
		}
		
		// llHotPlus is the initial selection: its red adapter and red tab background match what a
		// click on that tab sets in onClick.
		if(arrVehicles.size()>0){
			lvVehiclesList.setAdapter(new LeadsAdapter(3,"red"));
			llHotPlus.setBackgroundResource(R.drawable.tab_back_red);
			llHot.setBackgroundResource(R.drawable.tab_background);
			llWarm.setBackgroundResource(R.drawable.tab_background);
			llCold.setBackgroundResource(R.drawable.tab_background);
			llAll.setBackgroundResource(R.drawable.tab_background);
		}
		
		// All five tabs share this fragment as their listener; onClick tells them apart by view
		// ID.
		llHotPlus.setOnClickListener(this);
		llHot.setOnClickListener(this);
		llWarm.setOnClickListener(this);
		llCold.setOnClickListener(this);
		llAll.setOnClickListener(this);

		return thisView;
	}
	
	
	/**
	 * Appends nine LeadsDO records with fixed field values, and each call adds another nine, which
	 * is why onCreateView calls it only on an empty list. The levels used are "Hot +", "Hot",
	 * "warm" and "cold", the same strings LeadsAdapter tests in its all mode.
	 */
	public void LoadVehiclesData(){
		LeadsDO ldo = new LeadsDO();
		ldo.npccId = "NA00003812";
		ldo.salesMan = "By Anil Varma";
		ldo.leadGendate = "12-05-2017";
		ldo.expDeliverydate = "20-06-2017";
		ldo.leadLevel = "Hot +";
		ldo.model = "Swaraj 855FE";
		arrVehicles.add(ldo);
		
		ldo = new LeadsDO();
		ldo.npccId = "NA00003813";
		ldo.salesMan = "By Deepak Rao";
		ldo.leadGendate = "10-06-2017";
		ldo.expDeliverydate = "20-06-2017";
		ldo.leadLevel = "Hot";
		ldo.model = "Swaraj 855FE";
		arrVehicles.add(ldo);
		
		ldo = new LeadsDO();
		ldo.npccId = "NA00003814";
		ldo.salesMan = "By Manoj Pillai";
		ldo.leadGendate = "28-05-2017";
		ldo.expDeliverydate = "20-06-2017";
		ldo.leadLevel = "warm";
		ldo.model = "Swaraj 855FE";
		arrVehicles.add(ldo);
		
		ldo = new LeadsDO();
		ldo.npccId = "NA00003815";
		ldo.salesMan = "By Suresh Nair";
		ldo.leadGendate = "25-05-2017";
		ldo.expDeliverydate = "20-06-2017";
		ldo.leadLevel = "cold";
		ldo.model = "Swaraj 855FE";
		arrVehicles.add(ldo);
		
		ldo = new LeadsDO();
		ldo.npccId = "NA00003816";
		ldo.salesMan = "By Anil Varma";
		ldo.leadGendate = "23-05-2017";
		ldo.expDeliverydate = "20-06-2017";
		ldo.leadLevel = "Hot +";
		ldo.model = "Swaraj 855FE";
		arrVehicles.add(ldo);
		
		ldo = new LeadsDO();
		ldo.npccId = "NA00003817";
		ldo.salesMan = "By Deepak Rao";
		ldo.leadGendate = "15-05-2017";
		ldo.expDeliverydate = "20-06-2017";
		ldo.leadLevel = "Hot +";
		ldo.model = "Swaraj 855FE";
		arrVehicles.add(ldo);
		
		ldo = new LeadsDO();
		ldo.npccId = "NA00003818";
		ldo.salesMan = "By Suresh Nair";
		ldo.leadGendate = "17-05-2017";
		ldo.expDeliverydate = "20-06-2017";
		ldo.leadLevel = "Hot +";
		ldo.model = "Swaraj 724 XM ORCHARD NT";
		arrVehicles.add(ldo);
		
		ldo = new LeadsDO();
		ldo.npccId = "NA00003819";
		ldo.salesMan = "By Manoj Pillai";
		ldo.leadGendate = "19-06-2017";
		ldo.expDeliverydate = "20-06-2017";
		ldo.leadLevel = "Hot +";
		ldo.model = "Swaraj 855FE";
		arrVehicles.add(ldo);
		
		ldo = new LeadsDO();
		ldo.npccId = "NA00003820";
		ldo.salesMan = "By Deepak Rao";
		ldo.leadGendate = "28-05-2017";
		ldo.expDeliverydate = "20-06-2017";
		ldo.leadLevel = "Hot +";
		ldo.model = "Swaraj 855FE";
		arrVehicles.add(ldo);
		
	}


	/**
	 * Each tab branch first resets all five backgrounds and then highlights its own, so exactly
	 * one tab looks selected; e.g. tapping llWarm leaves only llWarm on tab_back_yellow. A fresh
	 * adapter with the tab's colour is then set and slid in, which is skipped when there are no
	 * leads.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llHotPlus:
			
			llHotPlus.setBackgroundResource(R.drawable.tab_back_red);
			llHot.setBackgroundResource(R.drawable.tab_background);
			llWarm.setBackgroundResource(R.drawable.tab_background);
			llCold.setBackgroundResource(R.drawable.tab_background);
			llAll.setBackgroundResource(R.drawable.tab_background);
			
			if(arrVehicles.size()>0){
				lvVehiclesList.setAdapter(new LeadsAdapter(3,"red"));
				lvVehiclesList.startAnimation(inFromRightAnimation());
			}
			
			break;
			
		case R.id.llHot:
			
			llHotPlus.setBackgroundResource(R.drawable.tab_background);
			llHot.setBackgroundResource(R.drawable.tab_back_pink);
			llWarm.setBackgroundResource(R.drawable.tab_background);
			llCold.setBackgroundResource(R.drawable.tab_background);
			llAll.setBackgroundResource(R.drawable.tab_background);
			
			if(arrVehicles.size()>0){
				lvVehiclesList.setAdapter(new LeadsAdapter(4,"pink"));
				lvVehiclesList.startAnimation(inFromRightAnimation());
			}
			
			break;
			
		case R.id.llWarm:
			
			llHotPlus.setBackgroundResource(R.drawable.tab_background);
			llHot.setBackgroundResource(R.drawable.tab_background);
			llWarm.setBackgroundResource(R.drawable.tab_back_yellow);
			llCold.setBackgroundResource(R.drawable.tab_background);
			llAll.setBackgroundResource(R.drawable.tab_background);
			
			if(arrVehicles.size()>0){
				lvVehiclesList.setAdapter(new LeadsAdapter(3,"yellow"));
				lvVehiclesList.startAnimation(inFromRightAnimation());
			}
			
			break;
			
		case R.id.llCold:

			llHotPlus.setBackgroundResource(R.drawable.tab_background);
			llHot.setBackgroundResource(R.drawable.tab_background);
			llWarm.setBackgroundResource(R.drawable.tab_background);
			llCold.setBackgroundResource(R.drawable.tab_back_blue);
			llAll.setBackgroundResource(R.drawable.tab_background);
			
			if(arrVehicles.size()>0){
				lvVehiclesList.setAdapter(new LeadsAdapter(5,"blue"));
				lvVehiclesList.startAnimation(inFromRightAnimation());
			}
			
			break;
			
		case R.id.llAll:
			
			llHotPlus.setBackgroundResource(R.drawable.tab_background);
			llHot.setBackgroundResource(R.drawable.tab_background);
			llWarm.setBackgroundResource(R.drawable.tab_background);
			llCold.setBackgroundResource(R.drawable.tab_background);
			llAll.setBackgroundResource(R.drawable.tab_back_green);
			
			if(arrVehicles.size()>0){
				lvVehiclesList.setAdapter(new LeadsAdapter(15,"all"));
				lvVehiclesList.startAnimation(inFromRightAnimation());
			}
			
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Slides a view in from one parent width to the right (x offset +1.0 of the parent) to its
	 * place, with no vertical movement. It runs for 500 ms, starting slowly and speeding up.
	 */
	private Animation inFromRightAnimation() {
        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromRight.setDuration(500);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }
	
	/**
	 * Row adapter over arrVehicles, where color picks how the lead-type strip is painted. getCount
	 * returns the full list size whatever the tab, so every tab shows all leads in the same order.
	 */
	class LeadsAdapter extends BaseAdapter {

		public int count;
		public String color;
		public LeadsAdapter(int count,String color) {
			this.count = count;
			this.color = color;
		}

		@Override
		public int getCount() {
			return arrVehicles.size();
		}

		@Override
		public Object getItem(int position) {
			return arrVehicles.get(position);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int i, View cView, ViewGroup parent) {
			// Every call inflates a new row, so no view state from an earlier row carries over.
			RelativeLayout rowLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.listitem_myleads, null);
			TextView tvSalesmanName = (TextView) rowLayout.findViewById(R.id.tvSalesmanName);
			TextView tvDate = (TextView) rowLayout.findViewById(R.id.tvDate);
			TextView tvDeliveryDate = (TextView) rowLayout.findViewById(R.id.tvDeliveryDate);
			TextView tvVehicleNumber = (TextView) rowLayout.findViewById(R.id.tvVehicleNumber);
			TextView tvLeadType = (TextView) rowLayout.findViewById(R.id.tvLeadType);
			TextView tvLeadLocation = (TextView) rowLayout.findViewById(R.id.tvLeadLocation);
			TextView tvShowroom = (TextView) rowLayout.findViewById(R.id.tvShowroom);
			
			LinearLayout llLeadType = (LinearLayout) rowLayout.findViewById(R.id.llLeadType);
			LinearLayout llLead = (LinearLayout) rowLayout.findViewById(R.id.llLead);
			LinearLayout llLocation = (LinearLayout) rowLayout.findViewById(R.id.llLocation);
			RelativeLayout rlCall = (RelativeLayout) rowLayout.findViewById(R.id.rlCall);
			
			llLocation.setVisibility(View.VISIBLE);
			
			final LeadsDO tractorDo = arrVehicles.get(i);
			
			// For the four single-colour tabs the strip takes the tab's colour whatever the lead's
			// own level, and llLead is left as the layout defines it.
			if(color.equalsIgnoreCase("red")){
				llLeadType.setBackgroundColor(getResources().getColor(R.color.tab_red));
				
			}else if(color.equalsIgnoreCase("pink")){
				llLeadType.setBackgroundColor(getResources().getColor(R.color.tab_pink));
				
			}else if(color.equalsIgnoreCase("blue")){
				llLeadType.setBackgroundColor(getResources().getColor(R.color.tab_blue));
				
			}else if(color.equalsIgnoreCase("yellow")){
				llLeadType.setBackgroundColor(getResources().getColor(R.color.tab_yellow));
				
			}else if(color.equalsIgnoreCase("all")){
				
				// In all mode each row is coloured by its own leadLevel and shows that level as
				// text. The match ignores case but is otherwise exact, so "Hot +" and "Hot" stay
				// distinct, and any other level keeps the layout's default strip and text.
				llLead.setVisibility(View.VISIBLE);
				
				if(tractorDo.leadLevel.equalsIgnoreCase("Hot +")){
					llLeadType.setBackgroundColor(getResources().getColor(R.color.tab_red));
					llLead.setBackgroundDrawable(getResources().getDrawable(R.drawable.leadtype_bg_red));
					tvLeadType.setText(tractorDo.leadLevel);
					
				}else if(tractorDo.leadLevel.equalsIgnoreCase("Hot")){
					llLeadType.setBackgroundColor(getResources().getColor(R.color.tab_pink));
					llLead.setBackgroundDrawable(getResources().getDrawable(R.drawable.leadtype_bg_pink));
					tvLeadType.setText(tractorDo.leadLevel);
					
				}else if(tractorDo.leadLevel.equalsIgnoreCase("warm")){
					llLeadType.setBackgroundColor(getResources().getColor(R.color.tab_yellow));
					llLead.setBackgroundDrawable(getResources().getDrawable(R.drawable.leadtype_bg_yellow));
					tvLeadType.setText(tractorDo.leadLevel);
					
				}else if(tractorDo.leadLevel.equalsIgnoreCase("cold")){
					llLeadType.setBackgroundColor(getResources().getColor(R.color.tab_blue));
					llLead.setBackgroundDrawable(getResources().getDrawable(R.drawable.leadtype_bg_blue));
					tvLeadType.setText(tractorDo.leadLevel);
				}
			}
			
			tvShowroom.setVisibility(View.VISIBLE);
			// Position parity picks the label: index 0 shows "showroom", index 1 "Events", index 2
			// "showroom" again.
			if(i%2==0){
				tvShowroom.setText("showroom");
			}else if(i%2==1){
				tvShowroom.setText("Events");
			}
			
			// The listener captures this row's tractorDo, so each call button dials the lead shown
			// in its own row.
			rlCall.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
						// A null or empty number shows an alert dialog through the host, which
						// must be a BaseActivity for the cast to succeed.
						if(tractorDo.mobileNumber == null || tractorDo.mobileNumber.equalsIgnoreCase("")){
							
							((BaseActivity)getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.text_NumNotListed), getString(R.string.OK), "","");
							
						}else{
							
							// ACTION_DIAL only opens the dialer with the number filled in; it does
							// not place the call. Any exception from starting it, such as no app
							// handling tel: URIs, is ignored.
							try {
								Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+tractorDo.mobileNumber));
								startActivity(callIntent);
							} catch (Exception e) {
							}
						}
				}
			});
			
			// salesMan must be non-null here, and it is shown in upper case.
			tvSalesmanName.setText(tractorDo.salesMan.toUpperCase());
			tvDate.setText(tractorDo.leadGendate);
			tvDeliveryDate.setText(tractorDo.expDeliverydate);
			tvVehicleNumber.setText(tractorDo.model);
			
			return rowLayout;
		}
		
	}
}
