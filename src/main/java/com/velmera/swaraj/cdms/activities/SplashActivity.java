/*
 * Startup screen that applies the saved language, records the database folder and screen metrics,
 * and resets or seeds local data. It then starts a background upload and, after a fixed delay,
 * routes to the next screen from the stored login state and role. onCreate does the setup and
 * calls loadNextScreen. That method clears preferences and the database when the configured base
 * URL differs from the stored one, and copies the bundled database on first run. It then posts the
 * routing runnable. onDestroy cancels that runnable, so leaving the splash early does not open
 * another screen.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.new_options_menu.NewOptionsMenuActivity;
import com.velmera.swaraj.cdms.alarm.AlaramManager;
import com.velmera.swaraj.cdms.constants.AppConstants;
import com.velmera.swaraj.cdms.constants.Config;
import com.velmera.swaraj.cdms.databaseaccess.DatabaseHelper;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.util.Locale;

public class SplashActivity extends Activity {
	
	/**
	 * Delay in milliseconds before routing runs: 3000 ms, or three seconds.
	 */
	private final int SPLASH_DISPLAY_LENGHT=3000;
	private Preferences preferences;
	private final Handler handler = new Handler();
	/**
	 * Kept in a field so onDestroy can remove it from the handler if it has not run yet.
	 */
	private Runnable nextScreenRunnable;
	public Locale myLocale;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		preferences=new Preferences(this);
		String language = preferences.getStringFromPreference(Preferences.LANG_SEL, "");
		changeLocale(language);
		// Files directory plus a trailing slash, set before loadNextScreen creates the
		// DatabaseHelper.
		AppConstants.DATABASE_PATH=this.getApplication().getFilesDir().toString() + "/";
		final DisplayMetrics dm=getResources().getDisplayMetrics();
		LogUtils.errorLog("TimeStamp",CalendarUtils.getCurrentTimeStamp());
		preferences.saveIntInPreference(Preferences.DEVICE_WIDTH, dm.widthPixels);
		preferences.saveIntInPreference(Preferences.DEVICE_HEIGHT, dm.heightPixels);
		// Density is stored as text, for example 2.0 becomes "2.0".
		preferences.saveStringInPreference(Preferences.DEVICE_PIXELS, dm.density + "");

		loadNextScreen();
	}

	@Override
	protected void onDestroy() {
		if (nextScreenRunnable != null) {
			handler.removeCallbacks(nextScreenRunnable);
		}
		super.onDestroy();
	}

	private void loadNextScreen() {
		//---copy the database from assets---
		DatabaseHelper db = new DatabaseHelper(this);
		if(!Config.getInstance().getBaseUrl().equals(preferences.getStringFromPreference(Preferences.BASE_URL, ""))){
			// Passes the stored sync time into the clear, read before the preferences are wiped.
			preferences.clearAllPrefereces(this ,preferences.getStringFromPreference("SYNC_DATE_TIME",  "") );
			db.deleteDatabase();
			LogUtils.debug("deleteDatabase", "deleting Database");
		}
		
		// Copies only when the "FirstTime" flag is unset. The flag is saved only after
		// copyDataBase returns, so a failed copy is tried again on the next launch.
		if(preferences.getStringFromPreference("FirstTime", "").equalsIgnoreCase(""))
		{
			try{
				db.copyDataBase();
				preferences.saveStringInPreference("FirstTime","false");
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		try {
			//---uploading user data---
			new Thread(new Runnable() {
				@Override
				public void run() {
					AlaramManager alaramManager = new AlaramManager(getApplicationContext());
					alaramManager.uploadUserData(AppConstants.ALARM_TIME_UPLOAD_USER_DATA);
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		nextScreenRunnable = new Runnable() {
		
			public void run() { 
				try{
					// Checks run in order: no user id goes to login, and no role goes to role
					// selection. Next come the installer, store-manager and service-manager roles.
					// Only other roles reach the dealer-id check, which leads to either dealer
					// selection or the main menu.
					if(preferences.getIntFromPreference(Preferences.USER_ID, 0)==0)
					{
						Intent mainIntent = new Intent(SplashActivity.this,LoginActivity.class);
						// finish() removes the splash from the back stack, so Back does not return
						// to it.
						finish();
						startActivity(mainIntent);


					}
					else if(preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase("")){
						Intent mainIntent = new Intent(SplashActivity.this, RolesActivity.class);
						finish();
						startActivity(mainIntent);
					}
					else if(preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.INS)){
						Intent intent = new Intent(SplashActivity.this, OptionsInstallerActivity.class);
						finish();
						startActivity(intent);
					}
					else if(preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.WMGR)){
						Intent intent = new Intent(SplashActivity.this, OptionsStoreManagerActivity.class);
						finish();
						startActivity(intent);
					}
					else if(preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.SVMGR)){
						Intent intent = new Intent(SplashActivity.this, OptionsServiceManagerActivity.class);
						// Unlike the other branches, this one clears activities above the target
						// and finishes only after starting it.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
					else if(preferences.getIntFromPreference(Preferences.DEALER_ID, 0)==0)
					{
						Intent mainIntent = new Intent(SplashActivity.this,DealerSelectionActivity.class);
						finish();
						startActivity(mainIntent);
					}
					else
					{
						Intent mainIntent = new Intent(SplashActivity.this, NewOptionsMenuActivity.class);
						finish();
						startActivity(mainIntent);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}


		};
		// Runs on the main thread after the splash delay, unless onDestroy removes it first.
		handler.postDelayed(nextScreenRunnable, SPLASH_DISPLAY_LENGHT);
	}

	public void changeLocale(String lang) {				
		// An empty value means no language was saved, so the device locale is kept.
		if(lang.equalsIgnoreCase(""))
			return;
			myLocale = new Locale(lang);
			saveLocale(lang);
			Locale.setDefault(myLocale);
			Configuration config = new Configuration();
			config.locale = myLocale;
			// Updates the base context's resources to the chosen locale for resources read from
			// then on.
			getBaseContext().getResources().updateConfiguration(config,	getBaseContext().getResources().getDisplayMetrics());
	}
	public void saveLocale(String lang)
	{
		preferences.saveStringInPreference(Preferences.LANG_SEL, lang);
	}

}
