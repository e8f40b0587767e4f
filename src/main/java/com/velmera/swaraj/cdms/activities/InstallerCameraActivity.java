/*
 * Lets the user take up to five photos with the device camera and shows them as removable
 * thumbnails, or shows a single image from a URL with only a back button. onCreate wires the
 * buttons, then either checks camera and storage permissions or goes straight to getDetails, which
 * reads the launching intent and may open the camera at once. Before the camera starts, each
 * capture's target path is saved in Preferences, and onActivityResult reads it back, appends it to
 * arrPaths and rebuilds the strip through insertPhoto. The add, remove and submit paths all work
 * on arrPaths, and the confirmation dialog's OK button returns that list to the caller.
 */
package com.velmera.swaraj.cdms.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.io.File;
import java.util.ArrayList;

public class InstallerCameraActivity extends Activity {

	/**
	 * Order matters here: onRequestPermissionsResult looks only at grantResults[0], which is
	 * CAMERA.
	 */
	private static String[] PERMISSIONS = { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE };
	/**
	 * Shares its value with REQUEST_CAMERA, but the two never meet: one is checked in
	 * onRequestPermissionsResult, the other in onActivityResult.
	 */
	private static final int PERMISSIONS_REQUEST = 101;
	private static final int REQUEST_CAMERA = 101;

	private ImageView ivAddCamera;
	private LinearLayout llPhotos;
	private Preferences preferences;
	/**
	 * Absolute path of the file the camera was last told to write to; the copy saved under
	 * Preferences.PATH is the one onActivityResult reads.
	 */
	private String selectedImagePath = "";
	private TextView tvMaxPhotos, tvNextText, tvCancel;
	private HorizontalScrollView hsvPhotos;

	private ImageView ivArrowBack, ivArrowForward, ivTractorImage, ivBackPhotos;
	private RelativeLayout rlDisplayPhotos;
	private TextView tvPhotosTitle;
	
	private String capturedImageFilePath = "";
	/**
	 * Paths of the photos taken so far, in display order; each thumbnail's close button stores its
	 * index here as a tag. getDetails replaces it with the "PicsList" extra, which may be null.
	 */
	private ArrayList<String> arrPaths = new ArrayList<>();
	private LinearLayout llInstallerCamera;
	private int npccId = 0;
	private String modelImage = "";
	
	/**
	 * True only while the camera was opened automatically by getDetails because no photos were
	 * passed; a cancelled capture in that state finishes the activity.
	 */
	private boolean isFirstTime = false;
	private boolean isMachinery = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.installer_camera);

		ivAddCamera = (ImageView) findViewById(R.id.ivAddCamera);
		llPhotos = (LinearLayout) findViewById(R.id.llPhotos);

		preferences = new Preferences(InstallerCameraActivity.this);

		tvMaxPhotos = (TextView) findViewById(R.id.tvMaxPhotos);
		tvNextText = (TextView) findViewById(R.id.tvNextText);

		ivArrowBack = (ImageView) findViewById(R.id.ivArrowBack);
		ivArrowForward = (ImageView) findViewById(R.id.ivArrowForward);

		ivTractorImage = (ImageView) findViewById(R.id.ivTractorImage);
		ivBackPhotos = (ImageView) findViewById(R.id.ivBackPhotos);
		rlDisplayPhotos = (RelativeLayout) findViewById(R.id.rlDisplayPhotos);
		hsvPhotos = (HorizontalScrollView) findViewById(R.id.hsvPhotos);

		tvCancel = (TextView) findViewById(R.id.tvCancel);
		tvPhotosTitle = (TextView) findViewById(R.id.tvPhotosTitle);

		tvNextText.setVisibility(View.VISIBLE);
		tvCancel.setVisibility(View.VISIBLE);

		ivBackPhotos.setVisibility(View.GONE);
		tvPhotosTitle.setVisibility(View.GONE);
		
		// getExtras() is used without a null check, so the launching intent must carry at least
		// one extra; only this key's presence matters, not its value.
		if(getIntent().getExtras().containsKey(Extras.IS_MACHINERY.name())){
			isMachinery = true;
			tvPhotosTitle.setText(getResources().getString(R.string.TEXT_FM_PHOTOS));
		}

		ivAddCamera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Pressing add clears isFirstTime, so cancelling this capture leaves the activity
				// open.
				File image = FileUtils.getOutputImageFile("SwarajPics");
				if (image != null) {
					isFirstTime = false;
					selectedImagePath = image.getAbsolutePath();
					// The camera app gets a content URI from the FileProvider registered under the
					// package name plus ".provider", not a raw file path.
					Uri uri = FileProvider.getUriForFile(InstallerCameraActivity.this, getApplication().getPackageName() + ".provider", image);
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					intent.putExtra("fileName", image.getName());
					intent.putExtra("filePath", image.getAbsolutePath());
					startActivityForResult(intent, REQUEST_CAMERA);
					// Persisted so that onActivityResult can find the written file; the result
					// intent's data is never read for it.
					preferences.saveStringInPreference(Preferences.PATH, selectedImagePath);
				}
			}
		});

		// From API 23 onward permissions are granted at run time, so getDetails waits for the
		// check; older versions run it directly.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			verifyLocationPermissions(InstallerCameraActivity.this);
		} else {
			getDetails();
		}

		tvCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tvNextText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showCustomDialog();
			}
		});

		ivBackPhotos.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
	}

	/**
	 * Checks camera and external-storage permissions for the given activity; when a prompt is
	 * shown, the answer arrives in onRequestPermissionsResult.
	 */
	public void verifyLocationPermissions(Activity activity) {
		int permissionCamera = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
		int permissionWriteInternal = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Prompts when either permission is denied. If both are held, it goes straight
		// to getDetails.
		if (permissionCamera != PackageManager.PERMISSION_GRANTED || permissionWriteInternal != PackageManager.PERMISSION_GRANTED) {
			// A permission is not granted, so prompt the user
			ActivityCompat.requestPermissions(activity, PERMISSIONS, PERMISSIONS_REQUEST);
		} else {
			getDetails();
		}
	}

	/**
	 * Sets up one of two screens from the intent: "NpccId" shows the editable photo strip, and
	 * "TractorImage" shows one image with a back button. The two checks are independent, so if
	 * both extras are present the second runs last and its visibility settings win.
	 */
	private void getDetails() {
		
		if (getIntent().hasExtra("NpccId")) {

			ivAddCamera.setVisibility(View.VISIBLE);
			rlDisplayPhotos.setVisibility(View.GONE);
			hsvPhotos.setVisibility(View.VISIBLE);
			
			ivBackPhotos.setVisibility(View.GONE);
			tvPhotosTitle.setVisibility(View.GONE);
			
			tvNextText.setVisibility(View.VISIBLE);
			tvCancel.setVisibility(View.VISIBLE);

			npccId = getIntent().getExtras().getInt("NpccId");

			// Unchecked cast of the caller's list, which then becomes the working list that
			// capture and remove change.
			arrPaths = (ArrayList<String>) getIntent().getExtras().get("PicsList");

			if (arrPaths != null && arrPaths.size() > 0) {
				// Five is the cap: the add button is hidden, the limit notice is shown, and the
				// next button reads submit.
				if (arrPaths.size() == 5) {
					ivAddCamera.setVisibility(View.GONE);
					tvMaxPhotos.setVisibility(View.VISIBLE);
					tvNextText.setVisibility(View.VISIBLE);
					tvNextText.setText(getResources().getString(R.string.submit));
				}

				llPhotos.removeAllViews();
				// Each thumbnail gets its list index as tag and 1 as id, the id the close handler
				// needs before it removes anything.
				for (int i = 0; i < arrPaths.size(); i++) {
					llPhotos.addView(insertPhoto(arrPaths.get(i), i, 1));
				}

			} else {
				// With no photos yet the camera opens immediately, and isFirstTime makes a cancel
				// here close the screen instead of leaving an empty strip.
				isFirstTime = true;
				File image = FileUtils.getOutputImageFile("SwarajPics");
				if (image != null) {
					selectedImagePath = image.getAbsolutePath();
					Uri uri = FileProvider.getUriForFile(InstallerCameraActivity.this, getPackageName() + ".provider", image);

					Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					intent.putExtra("fileName", image.getName());
					intent.putExtra("filePath", image.getAbsolutePath());
					startActivityForResult(intent, REQUEST_CAMERA);
					preferences.saveStringInPreference(Preferences.PATH, selectedImagePath);
				}

			}

		}

		if (getIntent().hasExtra("TractorImage")) {
			ivAddCamera.setVisibility(View.GONE);
			rlDisplayPhotos.setVisibility(View.VISIBLE);
			hsvPhotos.setVisibility(View.GONE);

			// Passed as is to UrlImageViewHelper as the URL; the placeholder shown meanwhile
			// depends on isMachinery.
			modelImage = getIntent().getExtras().getString("TractorImage");

			ivArrowBack.setVisibility(View.GONE);
			ivArrowForward.setVisibility(View.GONE);
			
			ivBackPhotos.setVisibility(View.VISIBLE);
			tvPhotosTitle.setVisibility(View.VISIBLE);
			tvNextText.setVisibility(View.GONE);
			tvCancel.setVisibility(View.GONE);

			// Cached image is refreshed once a day
			UrlImageViewHelper.setUrlDrawable(ivTractorImage
					, modelImage
					, isMachinery ? R.mipmap.ic_pre_loader_machinery : R.mipmap.pre_loader
					, 86400000L);
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == PERMISSIONS_REQUEST) {
			// Only the first result decides. A denial shows a dialog whose OK button finishes the
			// activity.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				getDetails();
			} else {
				showPopupWithListener(InstallerCameraActivity.this, getResources().getString(R.string.text_Success), "Cannot work without permissions. Please give permission for Camera.", getString(R.string.OK), "", "PERMIT_CAMERA");
			}
		}

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result other than OK, including a cancelled capture, goes to the else branch.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case REQUEST_CAMERA:
				try {
					Uri uri = Uri.parse(preferences.getStringFromPreference(Preferences.PATH, ""));

					// The path comes from Preferences, where it was stored before the camera
					// launched, because the camera writes to EXTRA_OUTPUT and data is not
					// consulted.
					capturedImageFilePath = preferences.getStringFromPreference(Preferences.PATH, "");

					// arrPaths is null when getDetails found no "PicsList" extra, so a new list is
					// created.
					if (arrPaths != null) {
						arrPaths.add(capturedImageFilePath);
					} else {
						arrPaths = new ArrayList<String>();
						arrPaths.add(capturedImageFilePath);
					}

					// The strip is redrawn only while the list holds five or fewer. The add button
					// is hidden at five, so no sixth capture starts from it.
					if (arrPaths != null && arrPaths.size() <= 5) {

						if (arrPaths.size() == 5) {
							ivAddCamera.setVisibility(View.GONE);
							tvMaxPhotos.setVisibility(View.VISIBLE);

							tvNextText.setVisibility(View.VISIBLE);
							tvNextText.setText(getResources().getString(R.string.submit));
						}

						// Rebuilt from scratch so every close button's tag matches its current
						// index.
						llPhotos.removeAllViews();
						for (int i = 0; i < arrPaths.size(); i++) {

							llPhotos.addView(insertPhoto(arrPaths.get(i), i, 1));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			default:
				break;
			}
		}else {
			try {
				// Only the automatic first capture closes the screen on cancel; a cancel started
				// from the add button just returns to the strip.
				if(isFirstTime){
					finish();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds one thumbnail for path, where tag is its position in arrPaths and id must be 1 for
	 * the close button to act. Removing rebuilds the whole strip, so later tags shift down:
	 * removing index 1 of three makes the old index 2 become index 1.
	 */
	View insertPhoto(String path, int tag, int id) {
		// Decodes a downscaled bitmap so a thumbnail does not hold a full-resolution camera image
		// in memory.
		Bitmap bm = decodeSampledBitmapFromUri(path, 120, 100);

		FrameLayout layout = (FrameLayout) LayoutInflater.from(InstallerCameraActivity.this).inflate(R.layout.listitem_photos, null);
		TextView tvPhotoType = (TextView) layout.findViewById(R.id.tvPhotoType);
		ImageView ivCapturedImage = (ImageView) layout.findViewById(R.id.ivCapturedImage);
		ImageButton btn_close = (ImageButton) layout.findViewById(R.id.btn_close);
		btn_close.setTag(tag);
		btn_close.setId(id);
		ivCapturedImage.setImageBitmap(bm);
		btn_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				int ix = (Integer) view.getTag();
				int vId = view.getId();

				if (Integer.valueOf(vId) == 1) {
					arrPaths.remove(ix);
					llPhotos.removeAllViews();
					for (int i = 0; i < arrPaths.size(); i++) {

						llPhotos.addView(insertPhoto(arrPaths.get(i), i, 1));

					}

					// Dropping below five re-enables adding and hides the limit notice.
					if (arrPaths.size() < 5) {
						ivAddCamera.setVisibility(View.VISIBLE);
						tvMaxPhotos.setVisibility(View.GONE);
					}
				}

			}
		});
		return layout;
	}

	/**
	 * Decodes in two passes. With inJustDecodeBounds set, the first pass only fills outWidth and
	 * outHeight, and the second decodes using the computed sample size. BitmapFactory returns null
	 * if the file cannot be decoded.
	 */
	public Bitmap decodeSampledBitmapFromUri(String path, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);

	}

	/**
	 * Takes the sample size from the shorter side, rounded to nearest: landscape divides height by
	 * reqHeight, otherwise width by reqWidth. A 4000x3000 photo with 120x100 gives round(3000/100)
	 * = 30, and a 3000x4000 one gives round(3000/120) = 25. A 130x90 image gives round(0.9) = 1,
	 * as does any image within both limits.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int heights = options.outHeight;
		final int widths = options.outWidth;
		int inSampleSize = 1;
		if (heights > reqHeight || widths > reqWidth) {
			if (widths > heights) {
				inSampleSize = Math.round((float) heights / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) widths / (float) reqWidth);
			}
		}
		return inSampleSize;
	}

	/**
	 * Confirmation dialog opened by the next or submit button. It cannot be dismissed by back or
	 * outside touch, only by OK.
	 */
	public void showCustomDialog() {
		final Dialog dialog = new Dialog(InstallerCameraActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog);
		WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
		lWindowParams.copyFrom(dialog.getWindow().getAttributes());
		lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lWindowParams);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);

		tvTitle.setText("Success");
		tvDesc.setText("Photos Uploaded Successfully");

		TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
		TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
		tvOk.setVisibility(View.VISIBLE);
		tvCancel.setVisibility(View.GONE);

		tvOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns the current list under "PicsList", the same key getDetails reads, with
				// result code 333 for the caller to match on.
				Intent returnIntent = new Intent();
				returnIntent.putExtra("PicsList", arrPaths);
				setResult(333, returnIntent);
				finish();
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	/**
	 * Generic two-button dialog in which an empty label hides that button. Positive dismisses and
	 * finishes the activity, while negative only dismisses. Both labels must be non-null because
	 * equalsIgnoreCase is called on them.
	 */
	public void showPopupWithListener(Context ctx, String title, String desc, String btnPositiveTxt, String btnNegativeTxt, final String tag) {
		final Dialog dialog = new Dialog(ctx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.layout_custom_dialog);
		WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
		lWindowParams.copyFrom(dialog.getWindow().getAttributes());
		lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lWindowParams);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
		txtTitle.setText(title);
		TextView txtDesc = (TextView) dialog.findViewById(R.id.txtDesc);
		txtDesc.setText(desc);

		TextView btnPositive = (TextView) dialog.findViewById(R.id.btnPositive);
		TextView btnNegative = (TextView) dialog.findViewById(R.id.btnNegative);
		if (!btnPositiveTxt.equalsIgnoreCase("")) {
			btnPositive.setVisibility(View.VISIBLE);
			btnPositive.setText(btnPositiveTxt);
		} else {
			btnPositive.setVisibility(View.GONE);
		}

		if (!btnNegativeTxt.equalsIgnoreCase("")) {
			btnNegative.setVisibility(View.VISIBLE);
			btnNegative.setText(btnNegativeTxt);
		} else {
			btnNegative.setVisibility(View.GONE);
		}

		btnPositive.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		btnNegative.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}
}
