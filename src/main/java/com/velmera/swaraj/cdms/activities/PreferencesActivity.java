/*
 * Lets the user pick the app language and apply it. initialize builds a fixed list of ten
 * languages, sorts it by display name and marks the entry whose ID matches the saved LANG_SEL_ID.
 * showLanguageDialog changes only the in-memory choice, held in mLangId, currentLanguage and pos.
 * Nothing is persisted until Submit. Submit saves the choice, calls changeLocale and routes to a
 * start screen chosen by the saved role code.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.new_options_menu.NewOptionsMenuActivity;
import com.velmera.swaraj.cdms.adapters.LanguagesAdapter;
import com.velmera.swaraj.cdms.constants.AppConstants;
import com.velmera.swaraj.cdms.objects.Language;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PreferencesActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout llPref;
    private LinearLayout llSelectLanguage;
    private TextView tvLanguage;
    private TextView tvSubmit;
    /**
     * ID of the chosen language, either restored from LANG_SEL_ID or set by a dialog pick; it is
     * written back to LANG_SEL_ID on submit.
     */
    private String mLangId = "";
    /**
     * Language code such as "en" or "hi" that is passed to changeLocale on submit; submit is
     * refused while this is empty.
     */
    private String currentLanguage = "";
    private ArrayList<Language> arrLanguage;
    /**
     * Index of the selected entry in the sorted list, handed to LanguagesAdapter. It starts at 1,
     * which after sorting by name is English, and keeps that value when no saved ID matches.
     */
    private int pos = 1;
    Intent intent;

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llFloatingMenu.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_preferences));
        // The launch intent is kept so the submit handler can read its "salesmanN" extra later.
        intent = getIntent();
        // Users whose role code matches RCNM get no notification icons in either header.
        if (preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.RCNM)) {
            ivNotification.setVisibility(View.GONE);
            ivNotificationArrow.setVisibility(View.GONE);
        }
        llPref = (RelativeLayout) inflater.inflate(R.layout.activity_prefrences, null);
        llSelectLanguage = (LinearLayout) llPref.findViewById(R.id.llSelectLanguage);
        tvLanguage = (TextView) llPref.findViewById(R.id.tvLanguage);
        tvSubmit = (TextView) llPref.findViewById(R.id.tvSubmit);
        arrLanguage = new ArrayList<>();
        // The list is filled, then sorted, then scanned, so pos always refers to a position in the
        // sorted order.
        loadData();
        // The saved code is only a fallback; the loop below replaces it when a language ID matches
        // the saved one.
        currentLanguage = preferences.getStringFromPreference(Preferences.LANG_SEL, "");
        mLangId = preferences.getStringFromPreference(Preferences.LANG_SEL_ID, "");
        Collections.sort(arrLanguage, new SampleComparator());
        // Example: a saved ID of "2" (Hindi) sits at index 3 of the sorted list Bengali, English,
        // Gujarati, Hindi, and so on. pos becomes 3, the label shows Hindi and only that entry is
        // flagged as selected.
        for (int i = 0; i < arrLanguage.size(); i++) {
            if (arrLanguage.get(i).LangID.equalsIgnoreCase(mLangId)) {
                pos = i;
                currentLanguage = arrLanguage.get(i).LangCode;
                tvLanguage.setText(arrLanguage.get(i).Language);
                arrLanguage.get(i).isSelect = true;
            } else {
                arrLanguage.get(i).isSelect = false;
            }
        }
        llSelectLanguage.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        llBaseMiddle.addView(llPref);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.llBack) {
            finish();
        } else if (id == R.id.llSelectLanguage) {
            showLanguageDialog(arrLanguage);
        } else if (id == R.id.tvSubmit) {
            // An empty code, meaning nothing saved and nothing picked, shows a toast and keeps the
            // user on this screen.
            if (!currentLanguage.equalsIgnoreCase("")) {
                preferences.saveStringInPreference(Preferences.LANG_SEL_ID, mLangId);
                preferences.saveStringInPreference(Preferences.LANG_SEL, currentLanguage);
                // Both values are saved before the locale changes. The next screen is then picked
                // by role: installer, store manager, service manager, or the dealer-based path for
                // every other role.
                changeLocale(currentLanguage);
                if (preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.INS)) {
                    Intent intent = new Intent(PreferencesActivity.this, OptionsInstallerActivity.class);
                    // CLEAR_TOP clears any activities above an existing instance of the target, so
                    // the user returns to a single options screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else if (preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.WMGR)) {
                    Intent intent = new Intent(PreferencesActivity.this, OptionsStoreManagerActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else if (preferences.getStringFromPreference(Preferences.ROLE_CODE, "").equalsIgnoreCase(AppConstants.SVMGR)) {
                    Intent intent = new Intent(PreferencesActivity.this, OptionsServiceManagerActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    // A dealer ID of 0, which is also the default when none is stored, sends the
                    // user to dealer selection. This branch finishes the activity before starting
                    // the next one and sets no CLEAR_TOP flag.
                    if (preferences.getIntFromPreference(Preferences.DEALER_ID, 0) == 0) {
                        Intent intent = new Intent(PreferencesActivity.this, DealerSelectionActivity.class);
                        finish();
                        startActivity(intent);
                    } else {
                        Intent intent = null;
                        // The new options menu is chosen only when the "salesmanN" extra equals
                        // its own key, ignoring case. A missing extra or a null launch intent
                        // falls back to OptionsMenuActivity.
                        if (this.intent != null && "salesmanN".equalsIgnoreCase(this.intent.getStringExtra("salesmanN"))) {
                            intent = new Intent(PreferencesActivity.this, NewOptionsMenuActivity.class);
                        } else {
                            intent = new Intent(PreferencesActivity.this, OptionsMenuActivity.class);
                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.text_SelectLan), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens a full-width, title-less language picker over the shared list. Picking a row updates
     * the selection fields and the label; the stored preference only changes on Submit.
     */
    public void showLanguageDialog(final ArrayList<Language> arrLanguage) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_language);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        // The dialog cannot be cancelled by back or an outside touch, so it closes only through
        // llClose or a row pick.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        final LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvLanguage = (ListView) dialog.findViewById(R.id.lvLanguage);
        // The adapter receives the current pos, so reopening the dialog highlights the last pick
        // even if it was never submitted.
        final LanguagesAdapter adapter = new LanguagesAdapter(this, arrLanguage, pos);
        lvLanguage.setAdapter(adapter);
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        lvLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes the same sorted list the adapter shows, so code, ID
                // and pos stay in step.
                currentLanguage = arrLanguage.get(position).LangCode;
                mLangId = arrLanguage.get(position).LangID;
                pos = position;
                // Exactly one entry keeps isSelect true; every other flag is cleared before the
                // adapter is refreshed.
                for (int i = 0; i < arrLanguage.size(); i++) {
                    if (i == position) {
                        arrLanguage.get(i).isSelect = true;
                    } else {
                        arrLanguage.get(i).isSelect = false;
                    }
                }
                adapter.Refresh(arrLanguage);
                tvLanguage.setText(arrLanguage.get(position).Language + "");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Rebuilds the fixed list of ten languages in ID order "1" to "10". The list is cleared first,
     * so calling this again does not duplicate entries. IDs are strings and are matched as text,
     * so sorting never changes which ID belongs to which language.
     */
    private void loadData() {
        arrLanguage.clear();
        Language language = new Language();
        language.LangID = "1";
        language.LangCode = "en";
        language.Language = "English";
        language.isSelect = false;
        arrLanguage.add(language);
        language = new Language();
        language.LangID = "2";
        language.LangCode = "hi";
        language.Language = "Hindi";
        language.isSelect = false;
        arrLanguage.add(language);
        language = new Language();
        language.LangID = "3";
        language.LangCode = "pa";
        language.Language = "Punjabi";
        language.isSelect = false;
        arrLanguage.add(language);
        language = new Language();
        language.LangID = "4";
        language.LangCode = "mr";
        language.Language = "Marathi";
        language.isSelect = false;
        arrLanguage.add(language);
        language = new Language();
        language.LangID = "5";
        language.LangCode = "ta";
        language.Language = "Tamil";
        language.isSelect = false;
        arrLanguage.add(language);
        language = new Language();
        language.LangID = "6";
        language.LangCode = "te";
        language.Language = "Telugu";
        language.isSelect = false;
        arrLanguage.add(language);
        language = new Language();
        language.LangID = "7";
        language.LangCode = "kn";
        language.Language = "Kannada";
        language.isSelect = false;
        arrLanguage.add(language);
        language = new Language();
        language.LangID = "8";
        language.LangCode = "ml";
        language.Language = "Malayalam";
        language.isSelect = false;
        arrLanguage.add(language);
        language = new Language();
        language.LangID = "9";
        language.LangCode = "gu";
        language.Language = "Gujarati";
        language.isSelect = false;
        arrLanguage.add(language);
        language = new Language();
        language.LangID = "10";
        language.LangCode = "bn";
        language.Language = "Bengali";
        language.isSelect = false;
        arrLanguage.add(language);
    }

    /**
     * Orders languages by display name using case-sensitive String.compareTo. This decides the
     * on-screen order and the meaning of pos.
     */
    class SampleComparator implements Comparator<Language> {
        @Override
        public int compare(Language left, Language right) {
            return left.Language.compareTo(right.Language);
        }
    }
}
