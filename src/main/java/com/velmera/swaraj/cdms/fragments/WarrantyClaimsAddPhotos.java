/*
 * Collects up to three cropped photos for a warranty claim, then saves the claim held on the
 * hosting WarrantyClaimActivity, to which every access casts getActivity(). Tapping the camera
 * icon checks camera and storage permissions on API 23 and above, then offers gallery or camera.
 * The picked or captured image goes through a crop step, and the crop result is decoded into a
 * bitmap whose path is kept in a parallel list behind the horizontal RecyclerView. Proceed asks
 * for confirmation; on Yes the photo paths are copied into the activity and CommonBL saves the
 * claim with the dealer, company and user ids from Preferences.
 */
package com.velmera.swaraj.cdms.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.WarrantyClaimActivity;
import com.velmera.swaraj.cdms.adapters.WarrantyClaimsPhotoAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.listners.UpdateViewListener;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.Utilities;
import com.velmera.swaraj.cdms.viewcomponents.HorizontalSpaceItemDecoration;
import com.velmera.swaraj.cdms.viewcomponents.VerticalSpaceItemDecoration;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class WarrantyClaimsAddPhotos extends Fragment implements View.OnClickListener, OnButtonNoClickListner, OnButtonYesClickListner {

    /**
     * PERMISSIONS_REQUEST, REQUEST_CAMERA and CAMERA_REQUEST_CODE share the value 101; permission
     * answers and activity results arrive through separate callbacks, so the shared value does not
     * mix them.
     */
    private static final int PERMISSIONS_REQUEST = 101;
    private static final int REQUEST_CAMERA = 101;
    /**
     * Order matters: onRequestPermissionsResult reads grantResults[0], which is the answer for
     * CAMERA, the first entry here.
     */
    private static String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Callback handed to WarrantyClaimsPhotoAdapter so the adapter can report changes back:
     * updateView refreshes the camera icon for a new image count, and updateData drops the path at
     * a position. showUploadedImage does nothing here.
     */
    UpdateViewListener updateViewListener = new UpdateViewListener() {
        @Override
        public void updateView(int value) {
            updateCameraView(value);

        }

        @Override
        public void updateData(int value) {
            removeFile(value);
        }

        @Override
        public void showUploadedImage(String file) {

        }
    };;
    private LayoutInflater mInflater;
    private LinearLayout llLayoutPhotos;
    private ImageView ivCamera;
    private TextView tvProceed;
    private CommonBL commonBL;
    private static final int CAMERA_REQUEST_CODE = 101;
    private static final int GALLERY_REQUEST_CODE = 100;
    private String selectedImagePath = "";
    private String capturedImageFilePath = "";
    private Uri uri;
    /**
     * Absolute paths of the shown images, kept at the same positions as their bitmaps in
     * listImages; these are what get copied to the activity on save.
     */
    private ArrayList<String> listImagePath;
    private ArrayList<DistrictsDO> arrPhotos = new ArrayList<>();
    private Preferences preferences;
    private Utilities utils;
    private Bitmap bitmap;
    private File file;
    private RecyclerView rvImages;
    /**
     * Decoded bitmaps given to the adapter, one entry per path in listImagePath.
     */
    private ArrayList<Bitmap> listImages;
    private long totalSize = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_add_photos, container, false);
        ivCamera = rootView.findViewById(R.id.ivCamera);
        rvImages = rootView.findViewById(R.id.rvImages);
        tvProceed = rootView.findViewById(R.id.tvProceed);
        preferences = new Preferences(getActivity());
        commonBL = new CommonBL(getActivity(), ((WarrantyClaimActivity) getActivity()));
        utils = Utilities.getInstance(getActivity());

        // Horizontal strip with 10-unit spacing decorations; setHasFixedSize lets RecyclerView
        // skip re-measuring itself when its items change.
        rvImages.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvImages.setItemAnimator(new DefaultItemAnimator());
        rvImages.addItemDecoration(new VerticalSpaceItemDecoration(10));
        rvImages.addItemDecoration(new HorizontalSpaceItemDecoration(10, 10));
        rvImages.setNestedScrollingEnabled(false);
        rvImages.setHasFixedSize(true);


        ivCamera.setOnClickListener(this);
        tvProceed.setOnClickListener(this);

        listImages = new ArrayList<>();
        listImagePath = new ArrayList<>();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivCamera:
                // Runtime permissions exist only above API 22 (Lollipop MR1), so older devices go
                // straight to the source chooser.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
                    verifyCameraPermission(getActivity());
                else
                    chooseImageOptions();
                break;
            // Proceed opens a Yes/No dialog tagged "WarrantyClaim", and this fragment receives
            // both answers through its own OnButtonYesClick and OnButtonNoClick.
            case R.id.tvProceed:
                ((WarrantyClaimActivity) getActivity()).showCustomOverrideDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_CONFIRMATION_GENERATE_WARRANTY_CLAIMS), getString(R.string.YES), getString(R.string.NO), "WarrantyClaim", this, this);
                break;
        }
    }

    @Override
    public void OnButtonYesClick(String from) {
        if (from.equalsIgnoreCase("WarrantyClaim")) {
            // A claim must carry at least one job or one spare; with neither, only an alert is
            // shown and nothing is saved. Otherwise SyncId is stamped with the current timestamp
            // just before saving.
            if (((((WarrantyClaimActivity) getActivity()).tractorDo.arrJobDos != null && ((WarrantyClaimActivity) getActivity()).tractorDo.arrJobDos.size() > 0)) || (((WarrantyClaimActivity) getActivity()).tractorDo.arrSparesDos != null && ((WarrantyClaimActivity) getActivity()).tractorDo.arrSparesDos.size() > 0)) {
                ((WarrantyClaimActivity) getActivity()).tractorDo.SyncId = CalendarUtils.getCurrentTimeStamp();

                // The activity's image list is replaced only when photos were added here; with
                // none, it keeps whatever it held.
                if (listImagePath != null && listImagePath.size() > 0) {
                    ((WarrantyClaimActivity) getActivity()).listImages.clear();
                    for (int i = 0; i < listImagePath.size(); i++) {
                        ((WarrantyClaimActivity) getActivity()).listImages.add(i, listImagePath.get(i));
                    }
                }
                // Each id defaults to 0 when absent from Preferences; the saving loader is shown
                // only if saveWarrantyClaim returns true.
                if (commonBL.saveWarrantyClaim(((WarrantyClaimActivity) getActivity()).warrantyType, ((WarrantyClaimActivity) getActivity()).tractorDo, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                    ((WarrantyClaimActivity) getActivity()).showloader(getString(R.string.LOADER_SAVING_WARRANTY));
                }
            } else {
                ((WarrantyClaimActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.ALERT_MSG_WARRANTY_CLAIM), getString(R.string.OK), "", "");
            }
        }
    }

    @Override
    public void OnButtonNoClick(String from) {
    }

    /**
     * Both permissions must already be granted to open the chooser; if either is missing, both are
     * requested and the answer arrives in onRequestPermissionsResult.
     */
    public void verifyCameraPermission(Activity activity) {
        // Check camera and storage permissions
        int cameraPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        int storagePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (cameraPermission == PackageManager.PERMISSION_GRANTED && storagePermission == PackageManager.PERMISSION_GRANTED) {
            chooseImageOptions();
        } else {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS,
                    PERMISSIONS_REQUEST
            );
        }
    }

    /**
     * Builds a full-width, wrap-height dialog with a transparent window background so the layout's
     * own shape shows. Back presses and outside taps are disabled, so the dialog closes only
     * through Cancel or one of the two choices.
     */
    public void chooseImageOptions() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_select_image_option);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView tvGallery = (TextView) dialog.findViewById(R.id.tvGallery);
        TextView tvCamera = (TextView) dialog.findViewById(R.id.tvCamera);
        AppCompatButton btnCancel = (AppCompatButton) dialog.findViewById(R.id.btnCancel);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickFromGallery();
                dialog.dismiss();
            }
        });
        tvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captureFromCamera();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //getImage from gallery
    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        String[] mimeTypes = {"image/jpeg", "image/png"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        startActivityForResult(intent, GALLERY_REQUEST_CODE);

    }

    //getImage from camera
    private void captureFromCamera() {
        // On API 23 and above the camera opens only if CAMERA is granted; otherwise the tap does
        // nothing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            int cameraPermission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
            if (cameraPermission == PackageManager.PERMISSION_GRANTED) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File imageFile = getImageFile();
                Uri uri = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", imageFile);
                } else {
                    uri = Uri.fromFile(imageFile);
                }
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
            }
        } else {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File imageFile = getImageFile();
            Uri uri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", imageFile);
            } else {
                uri = Uri.fromFile(imageFile);
            }
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
        }
    }

    // get result from gallery/camera
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Crop finished: UCrop.getOutput gives the cropped image's URI, which showImage
                // decodes and adds to the lists.
                case UCrop.REQUEST_CROP:
                    try {
                        if (data != null) {
                            final Uri resultUri = UCrop.getOutput(data);
                            showImage(resultUri);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    break;
                case GALLERY_REQUEST_CODE:
                    try {
                        // Gallery pick: a new output file is created, its path is kept in
                        // selectedImagePath, and the picked image is cropped into that file,
                        // leaving the picked original as it was.
                        Uri uri = data.getData();
                        File file = FileUtils.getOutputImageFile("SwarajPics");
                        if (file != null) {
                            selectedImagePath = file.getAbsolutePath();
                            Uri.fromFile(file);

                            Uri destUri = Uri.fromFile(file);
                            utils.openCropActivity(getActivity(), uri, destUri);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case CAMERA_REQUEST_CODE:
                    try {
                        // Camera capture: selectedImagePath holds "file:" plus the path set by
                        // getImageFile, so Uri.parse yields a file URI and the photo is cropped in
                        // place, with the same URI as source and destination.
                        Uri uri = Uri.parse(selectedImagePath);
                        utils.openCropActivity(getActivity(), uri, uri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Crops to a square (5:5) at compression quality 100, with the bitmap size capped at 10000 and
     * the accent colour on the crop frame; started against the activity, UCrop reports back with
     * UCrop.REQUEST_CROP.
     */
    private void openCropActivity(Uri sourceUri, Uri destinationUri) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionQuality(100);
        options.setMaxBitmapSize(10000);
        options.setCropFrameColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
        UCrop.of(sourceUri, destinationUri)
                .withOptions(options)
                .withAspectRatio(5, 5)
                .start(((WarrantyClaimActivity) getActivity()));
    }

    /**
     * Resolves the cropped URI to a File, decodes it, and appends the bitmap and its path together
     * before rebuilding the adapter. An exception while resolving or reading the file shows a
     * "select different picture" alert instead.
     */
    public void showImage(Uri uri) {
        try {
            // Before KitKat the path saved in selectedImagePath is used instead of resolving the
            // URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                file = FileUtils.getFile(getActivity(), uri);
            } else file = new File(selectedImagePath);

            FileInputStream imageStream = new FileInputStream(file);
            Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
            imageStream.close();
            listImages.add(bitmap);

            listImagePath.add(file.getAbsolutePath());
            setAdapter();
        } catch (Exception e) {
            Log.d("PHOTO11", "Please select different picture." + file);
            ((WarrantyClaimActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please select different picture.", getString(R.string.OK), "", "");
        }
    }

    /**
     * The camera icon state is refreshed from the current count first; a new adapter is then built
     * over the whole list on each addition.
     */
    private void setAdapter() {
        updateCameraView(listImages.size());
        if (listImages.size() > 0) {
            WarrantyClaimsPhotoAdapter photoAdapter = new WarrantyClaimsPhotoAdapter(getActivity(), updateViewListener, listImages);
            rvImages.setAdapter(photoAdapter);
        }
    }

    /**
     * Stores the path with a "file:" prefix so the camera branch of onActivityResult can parse it
     * straight into a URI.
     */
    private File getImageFile() {
        File file = FileUtils.getOutputImageFile("swarajPics");
        selectedImagePath = "file:" + file.getAbsolutePath();
        return file;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST:
                // Only the first result, the CAMERA answer, is checked before the chooser opens; a
                // refusal shows a popup asking for camera access.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    chooseImageOptions();
                } else {
                    ((WarrantyClaimActivity) getActivity()).showPopup(getActivity(), getResources().getString(R.string.text_Alert), "Please give permission to aceess Camera to proceed further", getString(R.string.OK), "", "");
                }
        }

    }

    /**
     * Opens the chooser directly when told that a permission was granted.
     */
    public void onPermissionGranted(int requestCode) {
        chooseImageOptions();
    }

    /**
     * Shows the same camera-access popup that a refused request shows.
     */
    public void onPermissionStatusBlocked(int requestCode, String[] permissionsBlocked, int[] grantResults) {
        ((WarrantyClaimActivity) getActivity()).showPopup(getActivity(), getResources().getString(R.string.text_Alert), "Please give permission to aceess Camera to proceed further", getString(R.string.OK), "", "");
    }

    /**
     * Drops the path at the given position so that listImagePath stays aligned with the images; an
     * out-of-range position throws IndexOutOfBoundsException.
     */
    public void removeFile(int removedFilePosition) {
        listImagePath.remove(removedFilePosition);
    }

    public void updateCameraView(int imageSize) {
        // A count of exactly 3 hides the camera icon, which stops further additions through the
        // UI; any other count shows it. INVISIBLE keeps the icon's space in the layout.
        if (imageSize == 3) {
            ivCamera.setVisibility(View.INVISIBLE);
        } else {
            ivCamera.setVisibility(View.VISIBLE);
        }
    }
}
