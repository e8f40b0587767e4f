/*
 * Shows one complaint passed in the launching Intent. initialize inflates the add_actual_complaint
 * layout, fills its codes, descriptions, observations and remarks from the ComplaintDo extra, then
 * adds the layout to llBaseMiddle. The save button just calls finish.
 */
package com.velmera.swaraj.cdms.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.objects.ComplaintDo;

public class AddActualComplaintsActivity extends BaseActivity {
	private ComplaintDo complaintDo;
	private LinearLayout llActual;
	private TextView tvSaveComplaint,tvComplaintCode,tvCusComplaintDes,tvActualComplaint,tvActualObservations;
	
	private EditText etCashRemarks;
	private ImageView ivAddObservations;
	@Override
	public void initialize() {
		// Inflated with a null parent, so the view stays detached until the addView call at the
		// end puts it into llBaseMiddle.
		llActual = (LinearLayout) inflater.inflate(R.layout.add_actual_complaint, null);
		
		tvComplaintCode = (TextView) llActual.findViewById(R.id.tvComplaintCode);
		tvCusComplaintDes = (TextView) llActual.findViewById(R.id.tvCusComplaintDes);
		tvActualComplaint = (TextView) llActual.findViewById(R.id.tvActualComplaint);
		tvActualObservations = (TextView) llActual.findViewById(R.id.tvActualObservations);
		ivAddObservations = (ImageView) llActual.findViewById(R.id.ivAddObservations);
		etCashRemarks = (EditText) llActual.findViewById(R.id.etCashRemarks);
		tvSaveComplaint = (TextView) llActual.findViewById(R.id.tvSaveComplaint);
		
		// Read only when the "ComplaintDo" key exists; otherwise complaintDo stays null and every
		// view keeps its layout default text.
		if(getIntent().hasExtra("ComplaintDo")){
			complaintDo = (ComplaintDo) getIntent().getExtras().getSerializable("ComplaintDo");
		}
		
		if(complaintDo!=null){
			tvComplaintCode.setText(complaintDo.CustomerComplaintIds);
			tvCusComplaintDes.setText(complaintDo.CustomerComplaintDescription);
			tvActualComplaint.setText(complaintDo.ActualComplaintDescription);
			tvActualObservations.setText(complaintDo.ObservationDescription);
			etCashRemarks.setText(complaintDo.Remarks);
		}
		
		// Remarks typed into etCashRemarks are not read here; clicking only closes the screen.
		tvSaveComplaint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		llBaseMiddle.addView(llActual);
	}

	
}
