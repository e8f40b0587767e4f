/*
 * Lets the user attach up to three photos to a warranty claim and then submit the claim held by
 * the hosting FMWarrantyClaimActivity. Tapping the camera icon checks runtime permissions, then
 * offers gallery or camera, and either source passes through a UCrop crop step. The cropped file
 * is decoded into a bitmap and shown in a horizontal RecyclerView, with bitmaps and file paths
 * kept in two parallel lists that showImage grows together. On confirming Proceed, the paths are
 * copied into the activity's list and the claim is saved through CommonBL. selectedImagePath
 * carries the target file from launching the camera or gallery to handling its result.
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
import com.velmera.swaraj.cdms.activities.FMWarrantyClaimActivity;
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
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Most callbacks cast getActivity() to FMWarrantyClaimActivity, so the fragment must be hosted by
 * it; it is its own click listener and the yes/no listener of the confirmation dialog it opens.
 */
public class WarrantyClaimsFMAddPhotos extends Fragment implements View.OnClickListener, OnButtonNoClickListner, OnButtonYesClickListner {
    /**
     * Both permissions are requested together; camera comes first, which is the entry
     * onRequestPermissionsResult inspects.
     */
    private static String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private LayoutInflater mInflater;
    private LinearLayout llLayoutPhotos;

    /**
     * Path of the file being captured or cropped into; the camera flow stores it with a "file:"
     * prefix so it can be parsed back into a URI, while the gallery flow stores a plain path.
     */
    private String selectedImagePath = "";
    private String capturedImageFilePath = "";


    private static final int PERMISSIONS_REQUEST = 101;
    /**
     * Permission request code; it shares the value 101 with CAMERA_REQUEST_CODE, but the two
     * arrive through different callbacks, permission results versus activity results.
     */
    private static final int REQUEST_CAMERA = 101;
    private ImageView ivCamera;
    private RecyclerView rvImages;
    private TextView tvProceed;
    /**
     * Decoded photos in the order added; index i here matches index i of listImagePath.
     */
    private ArrayList<Bitmap> listImages;
    private ArrayList<String> listImagePath;
    private Bitmap bitmap;
    /**
     * Set by showImage to the file being decoded and used in its failure log.
     */
    private File file;
    private Uri uri;
    private ArrayList<DistrictsDO> arrPhotos = new ArrayList<>();
    private Utilities utils;

    private CommonBL commonBL;
    private Preferences preferences;

    private static final int GALLERY_REQUEST_CODE = 100;
    private static final int CAMERA_REQUEST_CODE = 101;
    private long totalSize = 0;

    public WarrantyClaimsFMAddPhotos() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_add_photos, container, false);

        ivCamera = rootView.findViewById(R.id.ivCamera);
        rvImages = rootView.findViewById(R.id.rvImages);
        tvProceed = rootView.findViewById(R.id.tvProceed);

        preferences = new Preferences(getActivity());
        commonBL = new CommonBL(getActivity(), (FMWarrantyClaimActivity) getActivity());
        utils = Utilities.getInstance(getActivity());

        // Thumbnails scroll sideways; the two decorations add 10-unit spacing around each item.
        rvImages.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvImages.setItemAnimator(new DefaultItemAnimator());
        rvImages.addItemDecoration(new VerticalSpaceItemDecoration(10));
        rvImages.addItemDecoration(new HorizontalSpaceItemDecoration(10, 10));
        rvImages.setNestedScrollingEnabled(false);
        rvImages.setHasFixedSize(true);

        ivCamera.setOnClickListener(this);
        tvProceed.setOnClickListener(this);
        // Created here rather than at declaration, so both lists start empty each time the view is
        // rebuilt.
        listImages = new ArrayList<>();
        listImagePath = new ArrayList<>();
        return rootView;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivCamera:
                // From API 23 camera and storage are runtime permissions and are checked before
                // the source dialog; older versions grant them at install, so the dialog opens at
                // once.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    verifyCameraPermission(getActivity());
                } else {
                    chooseImageOptions();
                }
                break;
            // The tag "WarrantyClaim" is what OnButtonYesClick matches to know which dialog
            // answered.
            case R.id.tvProceed:
                ((FMWarrantyClaimActivity) getActivity()).showCustomOverrideDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_CONFIRMATION_GENERATE_WARRANTY_CLAIMS),
                        getString(R.string.YES), getString(R.string.NO), "WarrantyClaim", this, this);
                break;
        }
    }

    @Override
    public void OnButtonYesClick(String title) {
        if (title.equalsIgnoreCase("WarrantyClaim")) {
            // A claim is saved only if the tractor record has at least one job or at least one
            // spare; otherwise an alert is shown and nothing is stored. When saving, the claim
            // gets the current timestamp as its SyncId first, so each attempt carries a fresh
            // value.
            if ((((FMWarrantyClaimActivity) getActivity()).tractorDo.arrJobDos != null && ((FMWarrantyClaimActivity) getActivity()).tractorDo.arrJobDos.size() > 0)
                    || (((FMWarrantyClaimActivity) getActivity()).tractorDo.arrSparesDos != null && ((FMWarrantyClaimActivity) getActivity()).tractorDo.arrSparesDos.size() > 0)) {
                ((FMWarrantyClaimActivity) getActivity()).tractorDo.SyncId = CalendarUtils.getCurrentTimeStamp();

                // The activity's list is cleared and refilled only when photos exist; with no
                // photos it keeps whatever it held.
                if (listImagePath != null && listImagePath.size() > 0) {
                    ((FMWarrantyClaimActivity) getActivity()).listImages.clear();
                    // Copies paths in index order, e.g. paths [a, b] become the activity list [a,
                    // b].
                    for (int i = 0; i < listImagePath.size(); i++) {
                        ((FMWarrantyClaimActivity) getActivity()).listImages.add(i, listImagePath.get(i));
                    }
                }
                // Dealer, company and user IDs come from preferences and fall back to 0 when
                // absent; the saving loader appears only when saveFMWarrantyClaim returns true.
                boolean status = commonBL.saveFMWarrantyClaim(((FMWarrantyClaimActivity) getActivity()).warrantyType, ((FMWarrantyClaimActivity) getActivity()).tractorDo, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0));
                if (status) {
                    ((FMWarrantyClaimActivity) getActivity()).showloader(getString(R.string.LOADER_SAVING_WARRANTY));
                }

            } else {
                ((FMWarrantyClaimActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.ALERT_MSG_WARRANTY_CLAIM),
                        getString(R.string.OK), "", "");
            }
        }
    }

    /**
     * Declining the confirmation leaves the photos and the claim untouched.
     */
    @Override
    public void OnButtonNoClick(String title) {

    }


    /**
     * Example: camera granted but storage denied still requests both permissions; only when both
     * are already granted does the source dialog open directly.
     */
    public void verifyCameraPermission(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        int permission1 = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!(permission == PackageManager.PERMISSION_GRANTED && permission1 == PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CAMERA);
        } else {
            chooseImageOptions();

        }
    }

    /**
     * Builds a full-width, untitled dialog that closes only through its three buttons, not by back
     * or by tapping outside. Gallery and camera each launch their activity first and then dismiss
     * the dialog.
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


        TextView tvGallery, tvCamera;
        tvGallery = dialog.findViewById(R.id.tvGallery);
        tvCamera = dialog.findViewById(R.id.tvCamera);

        AppCompatButton btnCancel = dialog.findViewById(R.id.btnCancel);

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

    private void pickFromGallery() {

        // Asks for a single image limited to JPEG or PNG; the result comes back to
        // onActivityResult under GALLERY_REQUEST_CODE.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        String[] mimeTypes = {"image/jpeg", "image/png"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);

        startActivityForResult(intent, GALLERY_REQUEST_CODE);

    }


    /**
     * From API 23 the capture starts only if camera permission is already granted; otherwise the
     * tap does nothing. The camera app writes the full-size image into the file from getImageFile
     * instead of returning a thumbnail.
     */
    private void captureFromCamera() {

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = getImageFile();
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", file);
                } else {
                    uri = Uri.fromFile(file);
                }

                cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(cameraintent, CAMERA_REQUEST_CODE);
            }

        } else {
            Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = getImageFile();
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", file);
            } else {
                uri = Uri.fromFile(file);
            }

            cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(cameraintent, CAMERA_REQUEST_CODE);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK, such as a cancelled pick, are ignored, and any exception
        // while handling one is printed and the result dropped.
        if (resultCode == Activity.RESULT_OK) {
            try {
                switch (requestCode) {
                    case GALLERY_REQUEST_CODE:
                        Uri sourceUri = data.getData();
                        // Gallery picks are cropped into a newly created file, leaving the picked
                        // image untouched; if no output file can be made the pick is dropped.
                        File file = FileUtils.getOutputImageFile("SwarajPics");
                        if (file != null) {
                            selectedImagePath = file.getAbsolutePath();
                            Uri destUri = Uri.fromFile(file);
                            utils.openCropActivity(getActivity(), sourceUri, destUri);
                        }
                        break;
                    case CAMERA_REQUEST_CODE:
                        // The camera wrote to selectedImagePath; crop it in place
                        Uri destUri = Uri.parse(selectedImagePath);
                        // Uri.parse yields a file URI here only because getImageFile stored the
                        // path with the "file:" scheme.
                        utils.openCropActivity(getActivity(), destUri, destUri);
                        break;

                    // The crop result carries the URI of the written file, which is decoded and
                    // added to the strip.
                    case UCrop.REQUEST_CROP:
                        if (data != null) {

                            final Uri resultUri = UCrop.getOutput(data);
                            showImage(resultUri);

                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Sets up a square crop (5:5 equals 1:1) at full compression quality with the frame in the
     * accent colour, and starts it on the hosting activity so its result is delivered there.
     */
    private void openCropActivity(Uri sourceUri, Uri destinationUri) {

        UCrop.Options options = new UCrop.Options();
        options.setCompressionQuality(100);
        options.setMaxBitmapSize(10000);
        options.setCropFrameColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
        UCrop.of(sourceUri, destinationUri)
                .withOptions(options)
                .withAspectRatio(5, 5)
                .start((FMWarrantyClaimActivity) getActivity());
    }


    /**
     * From API 19 the file is resolved from the crop's output URI; below that the path last stored
     * in selectedImagePath is used. The bitmap and its path are appended together, keeping the two
     * lists aligned, and the strip is rebuilt. Any failure to resolve, open or decode shows an
     * alert asking for another picture and adds nothing.
     */
    public void showImage(Uri returnUri) {
        try {
            Bitmap bitmapss;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                file = FileUtils.getFile(getActivity(), returnUri);
            } else {
                file = new File(selectedImagePath);
            }
            InputStream imageStream = new FileInputStream(file);
            bitmapss = BitmapFactory.decodeStream(imageStream);
            imageStream.close();
            listImages.add(bitmapss);
            listImagePath.add(file.getAbsolutePath());
            setAdapter();
        } catch (Exception exception) {
            Log.d("PHOTO11", "Please select different picture." + file);
            ((FMWarrantyClaimActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please select different picture.", getString(R.string.OK), "", "");
        }

    }

    /**
     * Refreshes the camera icon for the new count, then replaces the adapter with a fresh one over
     * the full list; with an empty list the previous adapter stays in place.
     */
    private void setAdapter() {
        updateCameraView(listImages.size());

        if (listImages.size() > 0) {
            WarrantyClaimsPhotoAdapter adapter = new WarrantyClaimsPhotoAdapter(getActivity(), updateViewListener, listImages);
            rvImages.setAdapter(adapter);
        }
    }

    /**
     * Creates the capture target and records it with a "file:" scheme so onActivityResult can turn
     * it back into a URI.
     */
    private File getImageFile() {
        File file = FileUtils.getOutputImageFile("swarajPics");
        selectedImagePath = "file:" + file.getAbsolutePath();
        return file;
    }

    /**
     * Only the first grant result, the camera permission, decides whether the source dialog opens;
     * a denial shows an alert instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                chooseImageOptions();

            } else {
                ((FMWarrantyClaimActivity) getActivity()).showPopup(getActivity(), getResources().getString(R.string.text_Alert), "Please give permission to aceess Camera to proceed further", getString(R.string.OK), "", "");
            }
        }

    }

    /**
     * Opens the image source dialog whatever the request code.
     */
    public void onPermissionGranted(int requestCode) {
        chooseImageOptions();
    }

    /**
     * Shows the same alert as a denied request, whatever arguments it receives.
     */
    public void onPermissionStatusBlocked(int requestCode, String[] permission, int[] grantResults) {
        ((FMWarrantyClaimActivity) getActivity()).showPopup(getActivity(), getResources().getString(R.string.text_Alert), "Please give permission to aceess Camera to proceed further", getString(R.string.OK), "", "");
    }

    /**
     * Passed to each adapter: updateView forwards the current photo count to the camera icon,
     * updateData removes the path at a deleted position, and showUploadedImage does nothing.
     */
    UpdateViewListener updateViewListener = new UpdateViewListener() {
        @Override
        public void updateView(int count) {
            updateCameraView(count);
        }

        @Override
        public void updateData(int position) {
            removeFile(position);
        }

        @Override
        public void showUploadedImage(String imagePath) {

        }
    };

    /**
     * Drops the path at that position so the list OnButtonYesClick copies out no longer holds the
     * removed photo; ArrayList.remove throws IndexOutOfBoundsException for an invalid position.
     */
    public void removeFile(int position) {
        listImagePath.remove(position);
    }

    /**
     * The icon hides only at exactly three photos: counts 0, 1 and 2 keep it visible and 3 hides
     * it, so no further photo can be started from it.
     */
    public void updateCameraView(int count) {
        if (count == 3) {
            ivCamera.setVisibility(View.INVISIBLE);
        } else {
            ivCamera.setVisibility(View.VISIBLE);
        }
    }
}
