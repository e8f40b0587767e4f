/*
 * Screen for referring a contact: the user picks a model, state and referral type, types a name,
 * mobile number and remarks, and submits them through CommonBL. initialize builds the layout, asks
 * CommonBL for the state and referral-type lists, and reads the models from SalesmanDA on a
 * background thread before filling that spinner on the UI thread. dataRetreived receives both the
 * list response, which fills the state and type spinners, and the submit result. Submit runs
 * validateInfo, then a confirmation dialog whose positive button calls saveInformation. That
 * method indexes the backing lists by spinner position, so each list must stay in the same order
 * as its adapter.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSpinner;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.SpinnerAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.InstModelDO;
import com.velmera.swaraj.cdms.objects.ReferFriendModel;
import com.velmera.swaraj.cdms.utils.Utilities;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.util.ArrayList;

public class ReferFriendActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout llReferAFriend;
	private AppCompatButton btnSubmit;
	private ArrayList<InstModelDO> arrModels;
	private AppCompatSpinner spModels, spState, spType;
	private CommonBL commonBL;
	private ArrayList<DistrictsDO> arrStateDos,listReferType;
	private ReferFriendModel referenceTypeModel;
	private EditText edtName,edtMobileNumber,edtRemarks;
	private ArrayList<InstModelDO> arrModels1;
	private Utilities utilities;
	/**
	 * State id stored in preferences, read in initialize with a default of 0; setSpinnerAdapters
	 * uses it to preselect the matching state.
	 */
	private int mStateId = 0;

	@Override
	public void initialize() {
		// initialize member variables
		arrModels = new ArrayList<>();
		arrStateDos = new ArrayList<>();
		listReferType = new ArrayList<>();
		utilities = Utilities.getInstance(this);
		llBaseHeader.setVisibility(View.GONE);
		llBaseArrowHeader.setVisibility(View.VISIBLE);
		tvBaseArrowTitle.setText(getResources().getString(R.string.REFER_FRIEND));
		llFloatingMenu.setVisibility(View.GONE);
		setDrawerEnabled(false);

		// initialize views
		llReferAFriend = (LinearLayout) inflater.inflate(R.layout.frag_refer_a_friend, null);
		spModels = (AppCompatSpinner) llReferAFriend.findViewById(R.id.spModel);
		spState = (AppCompatSpinner) llReferAFriend.findViewById(R.id.spState);
		spType = (AppCompatSpinner) llReferAFriend.findViewById(R.id.spType);
		edtName = (EditText) llReferAFriend.findViewById(R.id.edtName);
		edtMobileNumber = (EditText) llReferAFriend.findViewById(R.id.edtMobileNumber);
		edtRemarks = (EditText) llReferAFriend.findViewById(R.id.edtRemarks);
		btnSubmit = (AppCompatButton) llReferAFriend.findViewById(R.id.btnSubmit);
		commonBL = new CommonBL(this, this);

		llBaseMiddle.addView(llReferAFriend, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// set on click listeners
		llBack.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		mStateId = preferences.getIntFromPreference("STATE_ID",0);

		// Starts the request for states and referral types; the reply arrives later in
		// dataRetreived as WS_REFER_FRIEND_SERVICES.
		loadReferenecType();

		// Models are read off the main thread, and only the spinner update is posted back with
		// runOnUiThread, because views may be touched only on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				arrModels1 = new SalesmanDA().getAllModels();
				// With no models the spinner never gets an adapter, so its selected position stays
				// -1 and validateInfo stops the submit with the select-model message.
				if (arrModels1 != null && arrModels1.size() > 0) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setModelsSpinner();
						}
					});
				}
			}
		}).start();
	}

	private void loadReferenecType() {
		// The loader is shown only when getReferenceType reports that the request was started;
		// otherwise no reply will come to hide it.
		if (commonBL.getReferenceType()) {
			showloader(getString(R.string.LOADER_GETTING_STATES));
		}
	}

	/**
	 * Puts a placeholder with ModelID "0" at position 0 ahead of the loaded models, so
	 * validateInfo's "position <= 0" check treats it as nothing chosen. Spinner positions then
	 * match arrModels indexes, which saveInformation relies on.
	 */
	private void setModelsSpinner() {
		InstModelDO imdo = new InstModelDO();
		imdo.ModelID = "0";
		imdo.ModelName = getString(R.string.SELECT_MODEL);
		arrModels.add(imdo);
		arrModels.addAll(arrModels1);
		if (arrModels != null && arrModels.size() > 0) {
			SpinnerAdapter adapter = new SpinnerAdapter(this, R.id.txtItem, arrModels);
			spModels.setAdapter(adapter);
			spModels.setSelection(0);

		}
	}

	@Override
	public void onClick(View v) {
		// Invoked when widget in this activity is clicked
		switch (v.getId()) {

			case R.id.llBack:
				onBackPressed();
				break;
			case R.id.btnSubmit:
				// A valid form is not sent at once; it opens a confirmation dialog, and only its
				// positive button calls saveInformation.
				if(validateInfo()){
					showCustomPopup(ReferFriendActivity.this, getResources().getString(R.string.ALERT),
							getString(R.string.MSG_CONFIRMATION_PROCEED),
							getString(R.string.YES), getString(R.string.NO), "REFER_FRIEND");

				}
				break;

			default:
				break;
		}
	}

	private boolean validateInfo() {
		// All three spinners treat position 0, or -1 when a list never loaded, as "nothing chosen".
		// Checks run in order and stop at the first failure, so only one popup is ever shown.
		if (spModels.getSelectedItemPosition() <= 0) {
			showPopup(this, getResources().getString(R.string.ALERT),
					getString(R.string.VALIDATION_MSG_SELECT_MODEL),
					getString(R.string.OK), "", "");

			return false;
		} else if(spState.getSelectedItemPosition() <= 0){
			showPopup(this, getResources().getString(R.string.ALERT),
					getString(R.string.VALIDATION_MSG_SELECT_STATE),
					getString(R.string.OK), "", "");

			return false;
		} else if(spType.getSelectedItemPosition() <= 0){
			showPopup(this, getResources().getString(R.string.ALERT),
					getString(R.string.VALIDATION_MSG_SELECT_TYPE),
					getString(R.string.OK), "", "");

			return false;
		} else if (TextUtils.isEmpty(edtName.getText().toString().trim())) {
			showPopup(this, getResources().getString(R.string.ALERT),
					getString(R.string.VALIDATION_MSG_NAME),
					getString(R.string.OK), "", "");

			return false;
		} else if(TextUtils.isEmpty(edtMobileNumber.getText().toString().trim())){
			showPopup(this, getResources().getString(R.string.ALERT),
					getString(R.string.VALIDATION_MSG_MOBILE),
					getString(R.string.OK), "", "");

			return false;
		} else if (!utilities.validatePhoneNumberNew(this, edtMobileNumber.getText().toString().trim())) {
			showPopup(this, getResources().getString(R.string.ALERT),
					getString(R.string.MSG_ENTER_VALID_NUMBER),
					getString(R.string.OK), "", "");

			return false;

		}

		return true;
	}
	@Override
	public void dataRetreived(Response response) {
		super.dataRetreived(response);
		// One callback serves both web calls, so the branch is chosen by response.method.
		switch (response.method) {
			case WS_REFER_FRIEND_SERVICES:
				if (!response.isError) {
					referenceTypeModel = (ReferFriendModel) response.data;
					if(referenceTypeModel!=null){
						// The state list is replaced by the server's list, while referral types
						// are appended. Since validation rejects position 0 on both spinners,
						// whatever entry the server sends first can never be submitted.
						arrStateDos = (ArrayList<DistrictsDO>) referenceTypeModel.getListStates();
						listReferType.addAll(referenceTypeModel.getListReferServices());
						setSpinnerAdapters();
					}


				} else {
					// On error the state spinner gets no adapter, so validation blocks any submit
					// on this screen.
					arrStateDos.clear();
					showPopup(this, getResources().getString(R.string.text_Alert),
							getResources().getString(R.string.NO_STATE_MSG),
							getString(R.string.OK), "", "");
				}
				// Hides the loader after both the success and the error branch.
				hideloader();
				break;
			case WS_REFER_FRIEND:
				hideloader();
				if (!response.isError) {
					String data=(String) response.data;
					showPopup(this, getString(R.string.ALERT),
							data,
							getString(R.string.OK), "", "REFER_FRIEND");
				}else{
					hideloader();
					String data=(String) response.data;
					showPopup(this, getString(R.string.ALERT),
							data,
							getString(R.string.OK), "", "");
				}
				break;
			default:
				break;
		}
	}

	private void setSpinnerAdapters(){
		SpinnerAdapter adapter = new SpinnerAdapter(ReferFriendActivity.this, R.id.txtItem,
				arrStateDos);
		spState.setAdapter(adapter);
		// Finds the state whose Id equals mStateId. For example, mStateId 5 and ids [0, 3, 5] give
		// pos 2. With no match, including the default 0 when no placeholder has Id 0, pos stays 0
		// and the user must choose a state.
		int pos = 0;
		for (int i = 0; i < arrStateDos.size(); i++) {

			if (mStateId == arrStateDos.get(i).Id) {

				pos = i;

				break;
			}
		}
		spState.setSelection(pos);

		SpinnerAdapter adapter1 = new SpinnerAdapter(ReferFriendActivity.this, R.id.txtItem,
				listReferType);
		spType.setAdapter(adapter1);
		spType.setSelection(0);

	}

	/**
	 * Builds a full-width, non-cancelable dialog, so the user must press one of its buttons. An
	 * empty label hides that button. Any exception while building it is caught and printed, and
	 * then no dialog appears.
	 */
	public void showCustomPopup(Context context, String title, String message,
								String btnPositive, String btnNegative, final String action) {
		try {
			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.layout_custom_dialog);
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			// The dialog's current window attributes are copied first, so only the width and
			// height change.
			lp.copyFrom(dialog.getWindow().getAttributes());
			lp.width = (WindowManager.LayoutParams.MATCH_PARENT);
			lp.height = (WindowManager.LayoutParams.WRAP_CONTENT);
			dialog.getWindow().setAttributes(lp);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);

			TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
			txtTitle.setText(title);

			TextView txtDesc = (TextView) dialog.findViewById(R.id.txtDesc);
			txtDesc.setText(message);

			TextView btnPositiveClick = (TextView) dialog
					.findViewById(R.id.btnPositive);

			TextView btnNegativeClick = (TextView) dialog
					.findViewById(R.id.btnNegative);

			if (!btnPositive.equalsIgnoreCase("")) {
				btnPositiveClick.setVisibility(View.VISIBLE);
				btnPositiveClick.setText(btnPositive);
			} else {
				btnPositiveClick.setVisibility(View.GONE);
			}

			if (!btnNegative.equalsIgnoreCase("")) {
				btnNegativeClick.setVisibility(View.VISIBLE);
				btnNegativeClick.setText(btnNegative);
			} else {
				btnNegativeClick.setVisibility(View.GONE);
			}

			btnPositiveClick.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The save request starts before the dialog closes; its result returns through
					// dataRetreived as WS_REFER_FRIEND.
					saveInformation();
					dialog.dismiss();
				}
			});

			btnNegativeClick.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void saveInformation() {
		// Each list is indexed by its spinner's selected position, which is only valid after
		// validateInfo has passed. "Mobile" is sent as a fixed value, and dealer, company and user
		// ids fall back to 0 when no preference is stored. As in loadReferenecType, the loader
		// appears only if the request was started.
		if (commonBL.saveReferAFriend(edtName.getText().toString().trim(),edtMobileNumber.getText().toString().trim(),arrModels.get(spModels.getSelectedItemPosition()).ModelName,edtRemarks.getText().toString().trim(),"Mobile",arrStateDos.get(spState.getSelectedItemPosition()).Id,
				listReferType.get(spType.getSelectedItemPosition()).Id,preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
				preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID,0))) {
			showloader(getString(R.string.LOADER_SAVING_CUSTOMER_DETAILS));
		}
	}
}
