/*
 * Captures up to five delivery photos with the camera, shows them as removable thumbnails and,
 * once the user confirms, saves the delivery challan online or offline through the host
 * DeliveryActivity. arrPhotos is the single list behind the thumbnail strip; every add or remove
 * clears the strip and rebuilds it from the list. A capture needs onClick to store the target file
 * path under Preferences.PATH before the camera returns, because onActivityResult reads the path
 * back from there. On confirmation the photos are merged into the activity's leadsDO image list
 * before the challan is saved.
 */
package com.velmera.swaraj.cdms.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.DeliveryActivity;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.DeliveryChallanDO;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;


/**
 * One instance handles clicks on its views and also acts as the yes/no listener for the
 * confirmation dialog it opens, which passes back the "DeliveryChallan" tag.
 */
public class DeliveryAddPhotosFragment extends Fragment implements View.OnClickListener, OnButtonYesClickListner, OnButtonNoClickListner {

    /**
     * Request code passed with the camera intent; onActivityResult only acts on results carrying
     * this value.
     */
    private static final int REQUEST_CAMERA = 101;
    private Uri uri;

    private LinearLayout llLayoutPhotos;

    private LayoutInflater mInflater;
    /**
     * Absolute path of the file the camera is told to write to; the same path is also saved under
     * Preferences.PATH, and only that saved copy is read when the result comes back.
     */
    private String selectedImagePath = "";

    private ImageView ivCamera;

    private TextView tvConfirmDelivery;
    private Preferences preferences;

    /**
     * Path read back from preferences after a successful capture and stored as the new photo's
     * ImgPath.
     */
    private String capturedImageFilePath = "";

    /**
     * Photos in display order; each row's close button carries its index here as a tag, so the
     * list and the rows must stay in the same order.
     */
    private ArrayList<DistrictsDO> arrPhotos = new ArrayList<DistrictsDO>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.manager_delivery_addphotos, container, false);

        tvConfirmDelivery = (TextView) rootView.findViewById(R.id.tvConfirmDelivery);
        ivCamera = (ImageView) rootView.findViewById(R.id.ivCamera);
        llLayoutPhotos = (LinearLayout) rootView.findViewById(R.id.llPhotos);
        preferences = new Preferences(getActivity());

        mInflater = getActivity().getLayoutInflater();


        tvConfirmDelivery.setOnClickListener(this);
        ivCamera.setOnClickListener(this);

        // Existing image paths are preloaded only when the activity's mFrom is "tradeplate" (any
        // case); otherwise the screen starts with no photos.
        if( ((DeliveryActivity)getActivity()).mFrom.equalsIgnoreCase("tradeplate")){

            if (((DeliveryActivity) getActivity()).deliveryDetails.arrImgPaths != null
                    && ((DeliveryActivity) getActivity()).deliveryDetails.arrImgPaths.size() > 0) {
                // At most the first five saved images are shown: with seven saved, indices 0 to 4
                // are copied and 5 and 6 are left out.
                if (((DeliveryActivity) getActivity()).deliveryDetails.arrImgPaths.size() >= 5) {

                    for (int img = 0; img < 5; img++) {
                        arrPhotos.add(((DeliveryActivity) getActivity()).deliveryDetails.arrImgPaths.get(img));
                    }

                } else {
                    arrPhotos.addAll(((DeliveryActivity) getActivity()).deliveryDetails.arrImgPaths);
                }


                llLayoutPhotos.removeAllViews();

                for (int img = 0; img < arrPhotos.size(); img++) {
                    llLayoutPhotos.addView(insertPhoto(arrPhotos.get(img).ImgPath, img, 1));
                }

                // With fewer than five photos the camera button stays visible so more can be
                // added.
                if (arrPhotos.size() == 5) {
                    ivCamera.setVisibility(View.GONE);
                }
            }
        }



        return rootView;
    }


    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ivCamera){
            // API 23 and above need a runtime CAMERA check and a FileProvider content URI; older
            // versions skip the check and pass a plain file URI.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                    // If no output file can be made, the tap does nothing and no camera activity
                    // starts.
                    File mediaFile = FileUtils.getOutputImageFile("SwarajPics");

                    if (mediaFile != null) {

                        selectedImagePath = mediaFile.getAbsolutePath();

                        // The authority is the package name plus ".provider" and has to match a
                        // FileProvider declared in the manifest, or getUriForFile throws.
                        Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", mediaFile);
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        intent.putExtra("fileName", mediaFile.getName());
                        intent.putExtra("filePath", mediaFile.getAbsolutePath());
                        startActivityForResult(intent, REQUEST_CAMERA);

                        // startActivityForResult returns at once, so the path is stored before any
                        // result can be delivered.
                        preferences.saveStringInPreference(Preferences.PATH, selectedImagePath);
                    }

                } else {
                    ((DeliveryActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.text_Alert), "You have denied the permission goto Setting->Apps->CDMS->Permissions and enable all the toggles", getString(R.string.text_Ok), "", "AppPermission");

                }
            } else {

                File mediaFile = FileUtils.getOutputImageFile("SwarajPics");

                if (mediaFile != null) {


                    selectedImagePath = mediaFile.getAbsolutePath();
                    Uri uri = Uri.fromFile(mediaFile);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    intent.putExtra("fileName", mediaFile.getName());
                    intent.putExtra("filePath", mediaFile.getAbsolutePath());
                    startActivityForResult(intent, REQUEST_CAMERA);

                    preferences.saveStringInPreference(Preferences.PATH, selectedImagePath);

                }

            }
        }

        else if(v.getId() == R.id.tvConfirmDelivery){

            ((DeliveryActivity)getActivity()).showCustomOverrideDialog(getActivity(), getString(R.string.text_Alert), "Are you sure you want to generate Delivery Challan ?", getString( R.string.text_Yes), getString( R.string.text_No), "DeliveryChallan", this, this);

        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled capture or any other request code leaves the photo list unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CAMERA) {

            try {


                Uri.parse(preferences.getStringFromPreference(Preferences.PATH, ""));

                // Falls back to an empty string when nothing was stored under Preferences.PATH.
                capturedImageFilePath = preferences.getStringFromPreference(Preferences.PATH, "");

                // Only ImgPath carries data; the id is zero and the type and name are empty.
                DistrictsDO photosDO = new DistrictsDO();
                photosDO.Id=0;
                photosDO.Type="";
                photosDO.Name="";
                photosDO.ImgPath = capturedImageFilePath;
                arrPhotos.add(photosDO);

                llLayoutPhotos.removeAllViews();

                for (int img = 0; img < arrPhotos.size(); img++) {

                    llLayoutPhotos.addView(insertPhoto(arrPhotos.get(img).ImgPath, img, 1));

                    // Hiding the camera once the fifth photo is shown keeps the user from starting
                    // a sixth capture.
                    if (arrPhotos.size() == 5) {
                        ivCamera.setVisibility(View.GONE);
                    }

                }

            } catch (Exception e) {
                // Any failure while building the entry or rebuilding rows is only logged, so the
                // screen stays open.
                e.printStackTrace();
            }


        }
    }

    /**
     * Returns a new bitmap and leaves src as it was; with 90 degrees a 400x300 source comes out
     * 300x400, and filtering smooths the resampled pixels.
     */
    public static Bitmap rotateImage(Bitmap src, float degree) {
        // create new matrix object
        Matrix matrix = new Matrix();
        // setup rotation degree
        matrix.postRotate(degree);
        // return new bitmap rotated using matrix
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }


    /**
     * Builds one thumbnail row; pos becomes the close button's tag and iID its view id, and each
     * call in this code passes 1.
     */
    View insertPhoto(final String path, final int pos, int iID) {

        FrameLayout layout = (FrameLayout) mInflater.inflate(R.layout.listitem_photos, null);
        TextView tvPhotoType = (TextView) layout.findViewById(R.id.tvPhotoType);
        ImageView ivCapturedImage = (ImageView) layout.findViewById(R.id.ivCapturedImage);
        ImageButton imgCloseButton = (ImageButton) layout.findViewById(R.id.btn_close);
        imgCloseButton.setTag(pos);
        imgCloseButton.setId(iID);
        // Any path containing "http" is treated as remote and loaded at a fixed 270x150 size,
        // cached for 60*60*24*1000 ms, which is one day.
        if(path.contains("http")) {
            ivCapturedImage.requestLayout();
            ivCapturedImage.getLayoutParams().height = 150;
            ivCapturedImage.getLayoutParams().width = 270;
            UrlImageViewHelper.setUrlDrawable(ivCapturedImage, path, R.mipmap.pre_loader, 60L * 60 * 24 * 1000);
        } else {
            // Local files are decoded at reduced size for the thumbnail rather than at full camera
            // resolution.
            ivCapturedImage.setImageBitmap(decodeSampledBitmapFromUri(path,120, 100));

        }
        imgCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tags are reassigned 0..n-1 on every rebuild, so the index read here matches the
                // photo's current place in arrPhotos.
                int position = (int) v.getTag();
                int judmentId = v.getId();

                ((DeliveryActivity) getActivity()).commonBL.deleteFile("DC", "" + ((DeliveryActivity) getActivity()).deliveryChallanDO.DeliveryId, arrPhotos.get(position), preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                        preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0));

                // The photo is removed only after deleteFile has been given it, so the object
                // passed there is the one being deleted.
                arrPhotos.remove(position);

                // Stores the remaining paths under the activity's npccId so the removal is kept.
                new SalesmanDA().updateDeliveryChallanImgPaths(arrPhotos, "" + ((DeliveryActivity) getActivity()).npccId);

                llLayoutPhotos.removeAllViews();

                // Dropping below five photos makes capture possible again.
                if (arrPhotos.size() < 5) {
                    ivCamera.setVisibility(View.VISIBLE);
                }
                for (int img = 0; img < arrPhotos.size(); img++) {
                    llLayoutPhotos.addView(insertPhoto(arrPhotos.get(img).ImgPath, img, 1));
                }


            }
        });
        return layout;
    }

    /**
     * Downloads and decodes an image on the calling thread; Android throws on network calls from
     * the main thread, so callers must run it in the background. It returns null on an
     * IOException, and the finally block closes the stream and disconnects whether or not decoding
     * worked.
     */
    public static Bitmap getBitmapFromURL(String src) {
        HttpURLConnection connection = null;
        InputStream input = null;
        try {
            URL url = new URL(src);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            return myBitmap;
        } catch (IOException e) {

            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }


    /**
     * Decodes in two passes: the first reads only the dimensions, the second decodes at the
     * reduced sample size.
     */
    public Bitmap decodeSampledBitmapFromUri(String path, int reqWidth, int reqHeight) {

        Bitmap bm = null;

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call returns no bitmap but fills outWidth and
        // outHeight.
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // Returns null if the file is missing or cannot be decoded, which leaves the thumbnail
        // empty.
        bm = BitmapFactory.decodeFile(path, options);

        return bm;
    }

    /**
     * Scales by the shorter side. A 4000x3000 landscape image with a 120x100 target gives
     * round(3000/100)=30, and a 3000x4000 portrait image gives round(3000/120)=25; images within
     * the target return 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            if (width > height) {
                // A wide, short image can round to 0, for example 130x40 gives round(40/100)=0;
                // Android treats sample sizes below 1 as 1.
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }
        return inSampleSize;
    }

    @Override
    public void OnButtonYesClick(String from) {
        // Acts only on the tag passed by the confirmation dialog opened from tvConfirmDelivery.
        if (from.equalsIgnoreCase("DeliveryChallan")) {

            // Photos are appended to the lead's image list, which the offline save below stores
            // with the challan. A photo whose path is already there (a trade-plate photo read
            // again from the saved challan, or a second confirm) is not added again.
            if (arrPhotos.size() > 0) {
                for (DistrictsDO photo : arrPhotos) {
                    boolean isSaved = false;
                    for (DistrictsDO savedPhoto : ((DeliveryActivity) getActivity()).leadsDO.arrImgPaths) {
                        if (photo.ImgPath.equals(savedPhoto.ImgPath)) {
                            isSaved = true;
                        }
                    }
                    if (!isSaved) {
                        ((DeliveryActivity) getActivity()).leadsDO.arrImgPaths.add(photo);
                    }
                }
            }

            // A challan whose DeliveryId is 0 gets a fresh sync id from the current timestamp; one
            // with a non-zero id keeps the sync id it already has.
            if(((DeliveryActivity) getActivity()).deliveryChallanDO.DeliveryId == 0) {
                ((DeliveryActivity) getActivity()).deliveryChallanDO.DeliveryChallanSyncId = CalendarUtils.getCurrentTimeStamp();
            }

            ArrayList<DeliveryChallanDO> arrDeliveryChallanDO = new ArrayList<DeliveryChallanDO>();
            arrDeliveryChallanDO.add(((DeliveryActivity) getActivity()).deliveryChallanDO);
            // The returned flag chooses the path: true shows the saving loader, false stores the
            // challan locally.
            boolean isInternetConnectionAvailable = ((DeliveryActivity) getActivity()).commonBL.saveDeliveryChallanWithFMNew(arrDeliveryChallanDO,  preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID , 0));
            if(isInternetConnectionAvailable) {

                ((DeliveryActivity) getActivity()).showloader(getString(R.string.LOADER_MSG_SAVING_DELIVERY_CHALLAN));
            }
            else {

                // Stores the challan with the merged image list under the lead's propId, then adds
                // a separate offline entry for the same challan.
                new SalesmanDA().insertDeliveryChallanDetails(((DeliveryActivity) getActivity()).deliveryChallanDO, ((DeliveryActivity) getActivity()).leadsDO.arrImgPaths, "" + ((DeliveryActivity) getActivity()).leadsDO.propId);
                new SalesmanDA().insertOfflineDeliveryChallanDetails(((DeliveryActivity) getActivity()).deliveryChallanDO, "" + ((DeliveryActivity) getActivity()).leadsDO.propId);

                // The offline confirmation is posted to the UI thread and tagged "OfflineSaved"
                // for the activity's dialog handling.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((DeliveryActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_LeadGenSucNoInt), getResources().getString(R.string.text_Ok), "", "OfflineSaved");
                    }
                });
            }


        }
    }

    /**
     * Declining the confirmation leaves the photos and the challan as they are.
     */
    @Override
    public void OnButtonNoClick(String from) {

    }
}
