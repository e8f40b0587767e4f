/*
 * Lets the user attach up to five delivery photos to a delivery challan, shown as a strip of
 * thumbnails, and sends the challan to the host activity's business layer when the user confirms.
 * The host must be an FMDeliveryActivity, because most steps cast getActivity() to it and read its
 * shared state (mFrom, leadsDO, deliveryChallanDO, npccId, commonBL). arrPhotos is the single list
 * behind the strip: opening in "tradeplate" mode seeds it, a camera result appends to it, a close
 * button removes from it, and each change rebuilds every thumbnail from it. On confirmation the
 * photos are merged into leadsDO.arrImgPaths, and getRequest serialises the challan to JSON for
 * saveFMDeliveryChallan.
 */
package com.velmera.swaraj.cdms.fragments;

import android.Manifest;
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
import android.view.View.OnClickListener;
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
import com.velmera.swaraj.cdms.activities.FMDeliveryActivity;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.constants.JsonTags;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class FMDeliveryAddPhotosFragment extends Fragment implements OnClickListener, OnButtonYesClickListner, OnButtonNoClickListner {

    /**
     * Request code passed to startActivityForResult and checked in onActivityResult, so that only
     * results from the camera intent are handled.
     */
    private static final int REQUEST_CAMERA = 101;
    private TextView tvConfirmDelivery;
    private ImageView ivCamera;
    private LayoutInflater mInflater;
    private Preferences preferences;
    /**
     * selectedImagePath is the file the camera is told to write to. capturedImageFilePath holds
     * the path read back once the camera returns.
     */
    private String selectedImagePath = "", capturedImageFilePath = "";
    private Uri uri;
    private LinearLayout llLayoutPhotos;
    /**
     * Photos in display order. Each one's index doubles as the tag on its close button, and the
     * camera button is hidden once the list reaches five.
     */
    private ArrayList<DistrictsDO> arrPhotos = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.manager_delivery_addphotos, container, false);

        tvConfirmDelivery = (TextView) view.findViewById(R.id.tvConfirmDelivery);
        ivCamera = (ImageView) view.findViewById(R.id.ivCamera);
        llLayoutPhotos = (LinearLayout) view.findViewById(R.id.llPhotos);
        preferences = new Preferences(getActivity());
        mInflater = getActivity().getLayoutInflater();
        tvConfirmDelivery.setOnClickListener(FMDeliveryAddPhotosFragment.this);
        ivCamera.setOnClickListener(FMDeliveryAddPhotosFragment.this);
        // Existing images are preloaded only when the host was opened with mFrom "tradeplate". In
        // any other mode the strip starts empty.
        if (((FMDeliveryActivity) getActivity()).mFrom.equalsIgnoreCase("tradeplate")) {
            if (((FMDeliveryActivity) getActivity()).leadsDO.arrImgPaths != null && ((FMDeliveryActivity) getActivity()).leadsDO.arrImgPaths.size() > 0) {
                // Only the first five stored images are kept. For example, seven stored paths give
                // five thumbnails and a hidden camera button, and three give three thumbnails with
                // the camera still visible.
                if (((FMDeliveryActivity) getActivity()).leadsDO.arrImgPaths.size() >= 5) {
                    for (int i = 0; i < 5; i++) {
                        arrPhotos.add(((FMDeliveryActivity) getActivity()).leadsDO.arrImgPaths.get(i));
                    }
                } else
                    arrPhotos.addAll(((FMDeliveryActivity) getActivity()).leadsDO.arrImgPaths);

                llLayoutPhotos.removeAllViews();
                for (int i = 0; i < arrPhotos.size(); i++) {
                    // The index becomes the close button's tag and mode 1 becomes its view id, as
                    // set up in insertPhoto.
                    llLayoutPhotos.addView(insertPhoto(arrPhotos.get(i).ImgPath, i, 1));
                }
                if (arrPhotos.size() == 5) {
                    ivCamera.setVisibility(View.GONE);
                }
            }
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivCamera:
                // Above API 22 the CAMERA permission is only checked here, not requested. If it is
                // missing, a dialog points the user to the app settings instead. The output file
                // is shared through a FileProvider, whose authority (package name plus
                // ".provider") must match a provider declared in the manifest.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        // When getOutputImageFile returns null, nothing is launched and the click
                        // has no effect.
                        File f = FileUtils.getOutputImageFile("SwarajPics");
                        if (f != null) {
                            selectedImagePath = f.getAbsolutePath();
                            Uri uri = FileProvider.getUriForFile(getActivity(),
                                    getActivity().getPackageName() + ".provider",
                                    f);
                            // Create the intent to capture image
                            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            i.putExtra("fileName", f.getName());
                            i.putExtra("filePath", f.getAbsolutePath());
                            startActivityForResult(i, REQUEST_CAMERA);
                            // The target path is also persisted in Preferences. onActivityResult
                            // reads it from there rather than from the field, so it is still
                            // available if the fragment's fields were reset while the camera app
                            // was in front.
                            preferences.saveStringInPreference(Preferences.PATH, selectedImagePath);
                        }
                    } else {
                        ((FMDeliveryActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.text_Alert), "You have denied the permission goto Setting->Apps->CDMS->Permissions and enable all the toggles", getString(R.string.text_Ok), "", "AppPermission");
                    }
                } else {
                    // On API 22 and lower no runtime permission applies, so a plain file Uri is
                    // handed to the camera app.
                    File f = FileUtils.getOutputImageFile("SwarajPics");
                    if (f != null) {
                        selectedImagePath = f.getAbsolutePath();
                        Uri uri = Uri.fromFile(f);
                        // Create the intent to capture image
                        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        i.putExtra("fileName", f.getName());
                        i.putExtra("filePath", f.getAbsolutePath());
                        startActivityForResult(i, REQUEST_CAMERA);
                        preferences.saveStringInPreference(Preferences.PATH, selectedImagePath);
                    }
                }


                break;
            // The "DeliveryChallan" tag is what OnButtonYesClick matches to start the save, and
            // this fragment receives both the Yes and No callbacks.
            case R.id.tvConfirmDelivery:
                ((FMDeliveryActivity) getActivity()).showCustomOverrideDialog(getActivity(), getString(R.string.text_Alert),
                        "Are you sure you want to generate Delivery Challan ?", getString(R.string.text_Yes), getString(R.string.text_No), "DeliveryChallan", FMDeliveryAddPhotosFragment.this, this);
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed capture leaves arrPhotos and the strip unchanged.
        if (resultCode == getActivity().RESULT_OK
                && requestCode == REQUEST_CAMERA) {

            try {
                Uri capturedImageuri = Uri.parse(preferences.getStringFromPreference(Preferences.PATH, ""));
                String capturedImageFilePath = preferences.getStringFromPreference(Preferences.PATH, "");

                this.capturedImageFilePath = capturedImageFilePath;
                // A locally captured photo gets Id 0 and empty Type and Name. Only ImgPath is used
                // for display and removal here.
                DistrictsDO districtsDO = new DistrictsDO();
                districtsDO.Id = 0;
                districtsDO.Type = "";
                districtsDO.Name = "";
                districtsDO.ImgPath = capturedImageFilePath;
                arrPhotos.add(districtsDO);

                // The whole strip is rebuilt instead of appending one row, so every close button's
                // index tag matches its position in arrPhotos.
                llLayoutPhotos.removeAllViews();
                for (int i = 0; i < arrPhotos.size(); i++) {
                    llLayoutPhotos.addView(insertPhoto(arrPhotos.get(i).ImgPath, i, 1));
                    // The check runs inside the loop. Once a fifth photo is added the camera
                    // button is hidden, which keeps the list from growing past five through this
                    // screen.
                    if (arrPhotos.size() == 5) {
                        ivCamera.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

    }

    /**
     * Rotates by angle degrees using a matrix with filtering on, and returns a new bitmap sized to
     * the rotated bounds. For example, 90 degrees on a 400x300 source gives a 300x400 bitmap.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    /**
     * Builds one thumbnail row. closeButtonId is the photo's index in arrPhotos, stored as the
     * close button's tag. mode replaces the button's view id and is read back on click. A path
     * containing "http" is loaded remotely with a cache lifetime of 86400000 ms (24 hours). Any
     * other path is treated as a local file and decoded downsampled toward 120x100.
     */
    View insertPhoto(String path, int closeButtonId, int mode) {

        final FrameLayout newView = (FrameLayout) mInflater.inflate(R.layout.listitem_photos, null);
        TextView tvPhotoType = (TextView) newView.findViewById(R.id.tvPhotoType);
        ImageView ivCapturedImage = (ImageView) newView.findViewById(R.id.ivCapturedImage);
        final ImageButton btn_close = (ImageButton) newView.findViewById(R.id.btn_close);
        btn_close.setTag(closeButtonId);
        btn_close.setId(mode);
        if (path.contains("http")) {
            ivCapturedImage.requestLayout();
            // Remote thumbnails get a fixed 270x150 size, set on the existing layout params after
            // requestLayout.
            ivCapturedImage.getLayoutParams().height = 150;
            ivCapturedImage.getLayoutParams().width = 270;
            UrlImageViewHelper.setUrlDrawable(ivCapturedImage, path, R.mipmap.pre_loader, 86400000L);
        } else {
            ivCapturedImage.setImageBitmap(decodeSampledBitmapFromUri(path, 120, 100));
        }

        btn_close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag is the index from the last rebuild. Because every change rebuilds all
                // rows, it still points at the right entry in arrPhotos.
                int tagId = (int) v.getTag();
                int mode = v.getId();
                ((FMDeliveryActivity) getActivity()).commonBL.deleteFile("DC", ((FMDeliveryActivity) getActivity()).deliveryChallanDO.DeliveryId + "",
                        arrPhotos.get(tagId), preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                        preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0));
                // tagId is a primitive int, so this removes by position, not by object. deleteFile
                // is called first because it needs the entry before it leaves the list. The
                // reduced list is then saved against the host's npccId.
                arrPhotos.remove(tagId);
                new SalesmanDA().updateDeliveryChallanImgPaths(arrPhotos, ((FMDeliveryActivity) getActivity()).npccId + "");
                llLayoutPhotos.removeAllViews();
                // Any removal leaves fewer than five photos, so the camera button reappears.
                if (arrPhotos.size() < 5) {
                    ivCamera.setVisibility(View.VISIBLE);
                }
                for (int i = 0; i < arrPhotos.size(); i++) {
                    llLayoutPhotos.addView(insertPhoto(arrPhotos.get(i).ImgPath, i, 1));
                }
            }
        });

        return newView;
    }

    /**
     * Downloads and decodes an image over HTTP. Any IOException returns null, and the stream and
     * connection are closed in finally blocks on every path. decodeStream can also return null
     * when the data is not a decodable image.
     */
    public static Bitmap getBitmapFromURL(String src) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(src);
            connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            try {
                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                return myBitmap;
            } finally {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Two-pass decode, so a large camera photo is never loaded at full size just to show a
     * thumbnail.
     */
    public Bitmap decodeSampledBitmapFromUri(String path, int reqWidth,
                                             int reqHeight) {

        Bitmap bm = null;
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile returns null and only fills outWidth and
        // outHeight, which calculateInSampleSize reads.
        bm = BitmapFactory.decodeFile(path, options);
        // Calculate inSampleSize

        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        bm = BitmapFactory.decodeFile(path, options);

        return bm;
    }

    /**
     * Divides the shorter side by its matching requested size and rounds. With 120x100, a
     * 4000x3000 landscape image gives round(3000/100) = 30, and a 3000x4000 portrait gives
     * round(3000/120) = 25. An image already within bounds stays at 1. BitmapFactory treats values
     * of 1 or less as no scaling and applies a power of two at or below the value.
     */
    public int calculateInSampleSize(BitmapFactory.Options options,
                                     int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }
        return inSampleSize;
    }

    @Override
    public void OnButtonYesClick(String from) {
        // Only the challan confirmation is handled. Other dialog tags routed to this listener are
        // ignored.
        if (from.equalsIgnoreCase("DeliveryChallan")) {


            // Photos not already in leadsDO.arrImgPaths are appended to it.
            if (arrPhotos.size() > 0) {
                for (DistrictsDO photo : arrPhotos) {
                    // Photos already in leadsDO.arrImgPaths are skipped, as judged by
                    // DistrictsDO's equals, so reconfirming does not add duplicates.
                    if (!((FMDeliveryActivity) getActivity()).leadsDO.arrImgPaths.contains(photo)) {
                        ((FMDeliveryActivity) getActivity()).leadsDO.arrImgPaths.add(photo);
                    }
                }
            }

            // A DeliveryId of 0 marks a challan not yet saved, and it gets a fresh sync id from
            // the current timestamp. An existing challan keeps its sync id across saves.
            if (((FMDeliveryActivity) getActivity()).deliveryChallanDO.DeliveryId == 0) {
                ((FMDeliveryActivity) getActivity()).deliveryChallanDO.DeliveryChallanSyncId = CalendarUtils.getCurrentTimeStamp();
            }

            ArrayList<DeliveryChallanDO> arrDeliveryChallans = new ArrayList<>();
            arrDeliveryChallans.add(((FMDeliveryActivity) getActivity()).deliveryChallanDO);
            // The request carries challan fields and ids but no image paths. A true return shows
            // the saving loader. A false return shows the no-internet dialog, posted to the UI
            // thread.
            if (((FMDeliveryActivity) getActivity()).commonBL.saveFMDeliveryChallan(getRequest(arrDeliveryChallans))) {
                ((FMDeliveryActivity) getActivity()).showloader(getString(R.string.LOADER_MSG_SAVING_DELIVERY_CHALLAN));
            } else {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((FMDeliveryActivity) getActivity()).showNoInternetDialog();
                    }
                });

            }
        }
    }

    /**
     * Produces {"DeliveryChallans": [...], dealer, company, user and branch ids}. A null or empty
     * list yields "{}". An exception part-way through is printed, and whatever was built up to
     * that point is returned.
     */
    private String getRequest(ArrayList<DeliveryChallanDO> arrDeliveryChallans) {
        JSONArray jsonChallans = new JSONArray();
        JSONObject jsonRequest = new JSONObject();
        if (arrDeliveryChallans != null && arrDeliveryChallans.size() > 0) {
            try {

                for (int i = 0; i < arrDeliveryChallans.size(); i++) {
                    DeliveryChallanDO deliveryChallanDO = arrDeliveryChallans.get(i);
                    if (deliveryChallanDO != null) {
                        JSONObject jsonDeliveryChallan = new JSONObject();

                        jsonDeliveryChallan.put("DeliveryChallanId", deliveryChallanDO.DeliveryId);
                        jsonDeliveryChallan.put("AllotmentId", deliveryChallanDO.AllotmentId);
                        jsonDeliveryChallan.put("DeliveryTypeId", deliveryChallanDO.DeliveryTypeId);
                        jsonDeliveryChallan.put("SalesOrderId", deliveryChallanDO.SalesOrderId);
                        jsonDeliveryChallan.put("CommReasonId", deliveryChallanDO.CommReasonId);
                        jsonDeliveryChallan.put("NonCommReasonId1", deliveryChallanDO.NonCommReasonId1);
                        jsonDeliveryChallan.put("NonCommReasonId2", deliveryChallanDO.NonCommReasonId2);
                        jsonDeliveryChallan.put("ChasisNo", deliveryChallanDO.FMChasisNo);
                        jsonDeliveryChallan.put("InstallerId", deliveryChallanDO.InstallerId);
                        jsonDeliveryChallan.put("InstallDate", CalendarUtils.getFormatedDatefromDate(deliveryChallanDO.InstallDate));
                        jsonDeliveryChallan.put("DeliveryDate", CalendarUtils.getFormatedDatefromDate(deliveryChallanDO.DeliveryDate));
                        JSONArray arrCheckLists = new JSONArray();
                        // Only the Id of each checklist item is sent, as a plain array of ids.
                        for (int j = 0; j < deliveryChallanDO.arrCheckListId.size(); j++) {
                            arrCheckLists.put(deliveryChallanDO.arrCheckListId.get(j).Id);
                        }
                        jsonDeliveryChallan.put("CheckListIds", arrCheckLists);

                        JSONObject jsonCustomerAddress = new JSONObject();
                        // Name and Address keys are left out when empty, but the CustomerAddress
                        // object is always attached, possibly as {}.
                        if (!deliveryChallanDO.CustomerName.equalsIgnoreCase("")) {
                            jsonCustomerAddress.put("Name", deliveryChallanDO.CustomerName);
                        }
                        if (!deliveryChallanDO.CustomerAddress.equalsIgnoreCase("")) {
                            jsonCustomerAddress.put("Address", deliveryChallanDO.CustomerAddress);
                        }
                        jsonDeliveryChallan.put("CustomerAddress", jsonCustomerAddress);

                        jsonDeliveryChallan.put("IsTradePlate", deliveryChallanDO.IsTradePlate);
                        jsonDeliveryChallan.put("SyncId", deliveryChallanDO.DeliveryChallanSyncId);

                        jsonChallans.put(jsonDeliveryChallan);
                    }
                }
                jsonRequest.put("DeliveryChallans", jsonChallans);
                // Keys are the JsonTags constant names. Ids missing from Preferences are sent as
                // 0, and the branch id uses a literal "BRANCH_ID" key.
                jsonRequest.put(JsonTags.dealerId.name(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                jsonRequest.put(JsonTags.companyId.name(), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                jsonRequest.put(JsonTags.userId.name(), preferences.getIntFromPreference(Preferences.USER_ID, 0));
                jsonRequest.put(JsonTags.BranchId.name(), preferences.getIntFromPreference("BRANCH_ID", 0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonRequest.toString();
    }

    /**
     * Declining the confirmation leaves the photos and the challan untouched.
     */
    @Override
    public void OnButtonNoClick(String from) {

    }
}
