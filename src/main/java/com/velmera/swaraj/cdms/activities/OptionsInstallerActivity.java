/*
 * Builds the installer home screen. initialize inflates a menu layout into the base container and
 * prepares two popup contents. One shared PopupWindow shows either the installation choices or the
 * product video/brochure choices, and picking an entry starts the matching activity and dismisses
 * the popup. A transparent overlay appears with the popup and is hidden again by the dismiss
 * listener. Back closes the floating menu if it is open; otherwise it asks the user to confirm
 * exit.
 */
package com.velmera.swaraj.cdms.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;

public class OptionsInstallerActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout llMyInstallations, llProductFab, llNews, llTransparantMenu;
	private RelativeLayout llInstaller;
	private PopupWindow popupWindow;
	private float pixel;
	private LinearLayout llFabVideo, llFabBrochers, llTractorInstallation, llFMInstallation;
	private View fab_popup, installation_popup;

	/**
	 * The popup is created here so initialize can configure it. pixel stays 1 until initialize
	 * reads the real screen density.
	 */
	public OptionsInstallerActivity(){
		popupWindow = new PopupWindow();
		pixel = 1f;
	}

	@Override
	public void initialize() {
		tvHeadertext.setText(getHomeText());
		ivSearch.setVisibility(View.GONE);
		llInstaller = (RelativeLayout) inflater
				.inflate(R.layout.option_menu_installer, null);
		llMyInstallations = (LinearLayout) llInstaller.findViewById(R.id.llMyInstallations);
		llProductFab = (LinearLayout) llInstaller.findViewById(R.id.llProductFab);
		llNews = (LinearLayout) llInstaller.findViewById(R.id.llNews);
		llTransparantMenu = (LinearLayout) llInstaller.findViewById(R.id.llTransparantMenu);
		llFloatingMenu.setVisibility(View.GONE);
		fab_popup = inflater.inflate(R.layout.product_fab_popup, null);
		llFabVideo = (LinearLayout) fab_popup.findViewById(R.id.llFabVideo);
		llFabBrochers = (LinearLayout) fab_popup.findViewById(R.id.llFabBrochers);
		installation_popup = inflater.inflate(R.layout.installation_popup, null);
		llTractorInstallation = (LinearLayout) installation_popup.findViewById(R.id.llTractorInstallation);
		llFMInstallation = (LinearLayout) installation_popup.findViewById(R.id.llFMInstallation);
		// Being focusable and outside-touchable with a transparent background lets a tap outside
		// the popup close it.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Runs on every dismissal, whether from an outside tap or from onClick, so the overlay
		// never stays visible after the popup has gone.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				llTransparantMenu.setVisibility(View.GONE);
			}
		});

		// With type "0" and a NotificationId, the id is parsed as an int, so a non-numeric value
		// throws NumberFormatException. In every other case an EnquiryId is passed on as a string.
		if (getIntent().hasExtra("type")) {
			if (getIntent().getStringExtra("type").equalsIgnoreCase("0") && getIntent().hasExtra("NotificationId")) {
				SalesManagerDA salesDA = new SalesManagerDA();
				salesDA.updateNotification(Integer.parseInt(getIntent().getStringExtra("NotificationId")));

			} else if (getIntent().hasExtra("EnquiryId")) {
				SalesManagerDA salesDA = new SalesManagerDA();
				salesDA.updateNotification(getIntent().getStringExtra("EnquiryId"));
			}
		}

		llMyInstallations.setOnClickListener(this);
		llProductFab.setOnClickListener(this);
		llNews.setOnClickListener(this);
		llFabVideo.setOnClickListener(this);
		llFabBrochers.setOnClickListener(this);
		llTractorInstallation.setOnClickListener(this);
		llFMInstallation.setOnClickListener(this);
		// Converts the dp sizes used in onClick into pixels. For example, at density 2.0 the
		// installation popup becomes 550 by 400 pixels.
		pixel = getResources().getDisplayMetrics().density;
		llBaseMiddle.addView(llInstaller, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		verifyRequestNotificationPermissions(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Checks the version on every return to the screen, not only on first launch.
		checkVersion();
	}

	@Override
	public void onClick(final View v) {
		Intent i;
		int id = v.getId();
		switch (id) {
			case R.id.llMyInstallations:
				llFloatingMenu.setVisibility(View.GONE);
				popupWindow.setContentView(installation_popup);
				// The machinery entry shows only when the IS_FM_ENABLED preference is true, and a
				// missing preference counts as false.
				if(!preferences.getbooleanFromPreference("IS_FM_ENABLED",false)){
					llFMInstallation.setVisibility(View.GONE);
				}else{
					llFMInstallation.setVisibility(View.VISIBLE);
				}
				// Size must be set on each show because both contents share one PopupWindow with
				// different dimensions.
				popupWindow.setHeight((int) (275 * pixel));
				popupWindow.setWidth((int) (200 * pixel));
				llTransparantMenu.setVisibility(View.VISIBLE);
				popupWindow.showAtLocation(v, Gravity.CENTER, (int) (50 * pixel), (int) (10 * pixel));
				break;

			case R.id.llProductFab:
				llFloatingMenu.setVisibility(View.GONE);
				popupWindow.setContentView(fab_popup);
				popupWindow.setHeight((int) (225 * pixel));
				popupWindow.setWidth((int) (175 * pixel));
				llTransparantMenu.setVisibility(View.VISIBLE);
				// Anchored bottom-left and offset 48dp right and 10dp up from the edge, unlike the
				// centred installation popup.
				popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.LEFT, (int) (48 * pixel), (int) (10 * pixel));
				break;

			case R.id.llTractorInstallation:
				i = new Intent(this, InstallerActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				// Dismissing after the new activity starts also fires the dismiss listener, which
				// hides the overlay.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				break;

			case R.id.llFMInstallation:
				i = new Intent(this, InstallerMachineryActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				break;

			case R.id.llFabVideo:
				i = new Intent(this, SelectTractorModelActivity.class);
				// The video and brochure entries open the same activity and differ only in this
				// type extra.
				i.putExtra("type","v");
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				break;
			case R.id.llFabBrochers:
				i = new Intent(this, SelectTractorModelActivity.class);
				i.putExtra("type","b");
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				break;

		}

	}

	@Override
	public void onBackPressed() {
		// The first back press only closes an open floating menu and resets its toggle; the exit
		// dialog appears only when the menu is hidden.
		if(llFloatingMenu.getVisibility() == View.VISIBLE){
			llFloatingMenu.setVisibility(View.GONE);
			menuYellow.toggle(false);
		}else
			showCustomDialog(this, getResources()
				.getString(R.string.text_Alert), getResources().getString(
				R.string.text_Exit), getResources().getString(
				R.string.text_Yes), getResources().getString(
				R.string.text_No), "Exit");
	}

}
