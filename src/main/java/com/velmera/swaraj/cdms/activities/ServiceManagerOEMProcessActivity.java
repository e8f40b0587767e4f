/*
 * Shows a dealer's OEM complaints and a form to file a new one, switching between two panes inside
 * the base screen's middle area. initialize builds the views and starts loadComplaints. The
 * replies to the listing and to the chassis search both come back through dataRetreived, because
 * this activity is CommonBL's listener. Saving and the PDF fetch run on their own background
 * threads and report back with runOnUiThread. A chassis search must fill tractor before validate
 * lets saveComplaint run, and onActivityResult sets the optional photo; selectedId reads every
 * spinner, with 0 meaning nothing picked.
 */
package com.velmera.swaraj.cdms.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.SpinnerAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.models.OEMComplaintItemPojo;
import com.velmera.swaraj.cdms.objects.OEMItemDO;
import com.velmera.swaraj.cdms.objects.OEMTyreTubeItemDO;
import com.velmera.swaraj.cdms.objects.ServiceJobCardModel;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.webaccess.HttpRequst;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.velmera.swaraj.cdms.webaccess.RestClient;
import com.velmera.swaraj.cdms.webaccess.ServiceMethods;
import com.velmera.swaraj.cdms.webaccess.ServiceURLs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import org.json.JSONObject;

/**
 * OEM complaints of the dealer: complaints about a bought-out part (tyre, battery, ...) that go to
 * the part's supplier. The list comes from the server (OEM/GetOEMComplaint); a row fetches the
 * complaint PDF (OEM/GetOEMPDF). "+" opens the form: the chassis number brings the customer and
 * tractor (Service/GetTractorCustomerDetail), then part, supplier, customer complaint and dealer
 * observation are picked from the OEM masters kept at login (tbl_oem_complaints_*,
 * tbl_oem_tyre_tube_specs), and the complaint is saved with OEM/SaveOEMComplaint as okhttp multipart,
 * with an optional defect photo taken by camera or picked from the gallery.
 */
public class ServiceManagerOEMProcessActivity extends BaseActivity implements View.OnClickListener, DataListener {
    /**
     * The two panes llOemList and llOemForm are shown one at a time by showList and showForm.
     * llCustomerDetails appears only after a chassis search succeeds.
     */
    private LinearLayout llOemList, llOemForm, llCustomerDetails;
    private ListView lvOemComplaints;
    private TextView tvNoData, tvCustomerName, tvMobile, tvModel, tvDateOfSale, tvVillage;
    private EditText etChassisNo, etPartSerialNo, etHourMeter, etAnyOtherReason, etServiceCenter;
    private Spinner spOemPart, spOemSupplier, spOemComplaint, spDealerObservation, spTyreSpec;
    private ImageView ivPhoto;
    /**
     * Request codes shared by startActivityForResult and onActivityResult; the camera code is also
     * passed to requestPermissions.
     */
    private static final int GALLERY_REQUEST_CODE = 100, CAMERA_REQUEST_CODE = 101;
    /** The defect photo sent with the complaint (none until one is picked); cameraFile is where the camera writes. */
    private File photo, cameraFile;
    /**
     * Created in initialize with this activity as its DataListener, so its replies arrive in
     * dataRetreived.
     */
    private CommonBL commonBL;
    /**
     * Reads the locally stored OEM master lists that fill the form's spinners.
     */
    private final SalesManagerDA salesManagerDA = new SalesManagerDA();
    /** Customer and tractor of the chassis searched last; null until a search succeeds. */
    private ServiceJobCardModel tractor;
    /**
     * Rows shown by OemComplaintsAdapter. Each listing reply replaces the whole list rather than
     * adding to it, and an error reply leaves it empty.
     */
    private List<OEMComplaintItemPojo> arrComplaints = new ArrayList<>();

    @Override
    public void initialize() {
        // Uses the arrow header with its title and turns off the floating menu, notification icon
        // and drawer for this screen.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_oem_complaints));
        llFloatingMenu.setVisibility(View.GONE);
        ivNotification.setVisibility(View.GONE);
        setDrawerEnabled(false);
        commonBL = new CommonBL(this, this);

        // The layout is inflated without a parent and added to llBaseMiddle near the end of
        // initialize, after its views and listeners are set.
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.activity_oem_complaints, null);
        llOemList = (LinearLayout) root.findViewById(R.id.llOemList);
        llOemForm = (LinearLayout) root.findViewById(R.id.llOemForm);
        llCustomerDetails = (LinearLayout) root.findViewById(R.id.llCustomerDetails);
        lvOemComplaints = (ListView) root.findViewById(R.id.lvOemComplaints);
        tvNoData = (TextView) root.findViewById(R.id.tvNoData);
        tvCustomerName = (TextView) root.findViewById(R.id.tvCustomerName);
        tvMobile = (TextView) root.findViewById(R.id.tvMobile);
        tvModel = (TextView) root.findViewById(R.id.tvModel);
        tvDateOfSale = (TextView) root.findViewById(R.id.tvDateOfSale);
        tvVillage = (TextView) root.findViewById(R.id.tvVillage);
        etChassisNo = (EditText) root.findViewById(R.id.etChassisNo);
        etPartSerialNo = (EditText) root.findViewById(R.id.etPartSerialNo);
        etHourMeter = (EditText) root.findViewById(R.id.etHourMeter);
        etAnyOtherReason = (EditText) root.findViewById(R.id.etAnyOtherReason);
        etServiceCenter = (EditText) root.findViewById(R.id.etServiceCenter);
        spOemPart = (Spinner) root.findViewById(R.id.spOemPart);
        spOemSupplier = (Spinner) root.findViewById(R.id.spOemSupplier);
        spOemComplaint = (Spinner) root.findViewById(R.id.spOemComplaint);
        spDealerObservation = (Spinner) root.findViewById(R.id.spDealerObservation);
        spTyreSpec = (Spinner) root.findViewById(R.id.spTyreSpec);
        ivPhoto = (ImageView) root.findViewById(R.id.ivPhoto);
        ivPhoto.setOnClickListener(this);
        root.findViewById(R.id.tvSearchChassis).setOnClickListener(this);
        root.findViewById(R.id.tvSave).setOnClickListener(this);
        // The base header's add button opens the form; showList and showForm toggle it so it shows
        // only with the list.
        ivAddMore.setVisibility(View.VISIBLE);
        ivAddMore.setOnClickListener(this);

        // Suppliers and customer complaints depend on the part, observations on the complaint.
        spOemPart.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A change of part replaces the supplier and customer complaint lists. Picking the
                // select row (id 0) leaves each with only its own select row, so no choices from
                // the previous part remain.
                int partId = selectedId(spOemPart);
                setOptions(spOemSupplier, partId > 0 ? salesManagerDA.getAllOEMSuppliersByPartId(partId) : new ArrayList<OEMItemDO>());
                setOptions(spOemComplaint, partId > 0 ? salesManagerDA.getAllOEMCustomerComplaintByPartId(partId) : new ArrayList<OEMItemDO>());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spOemComplaint.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int complaintId = selectedId(spOemComplaint);
                // Dealer observations are keyed by the picked customer complaint id, so they
                // narrow again whenever the complaint changes.
                setOptions(spDealerObservation, complaintId > 0 ? salesManagerDA.getOEMDealerObservations(complaintId) : new ArrayList<OEMItemDO>());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        llBaseMiddle.addView(root, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Starts on the list pane and requests the listing right away; the form is only built when
        // the add button is tapped.
        showList();
        loadComplaints();
    }

    /**
     * Read from preferences on each call; a missing key yields 0, which is then sent as is.
     */
    private int dealerId() {
        return preferences.getIntFromPreference(Preferences.DEALER_ID, 0);
    }

    private int companyId() {
        return preferences.getIntFromPreference(Preferences.COMPANY_ID, 0);
    }

    private int userId() {
        return preferences.getIntFromPreference(Preferences.USER_ID, 0);
    }

    private void alert(String message) {
        showCustomDialog(this, getString(R.string.ALERT), message, getString(R.string.OK), "", "");
    }

    /** Puts the dealer, company, user and branch ids into a request body. */
    private JSONObject ids(JSONObject json) throws Exception {
        json.put(JsonTags.DealerId.name(), dealerId());
        json.put(JsonTags.CompanyId.name(), companyId());
        json.put(JsonTags.UserId.name(), userId());
        // The branch id is read under a literal key, while the other three use Preferences
        // constants.
        json.put(JsonTags.BranchId.name(), preferences.getIntFromPreference("BRANCH_ID", 0));
        // Returns the same object it was given, so callers can chain it into toString or keep
        // adding fields.
        return json;
    }

    private void loadComplaints() {
        // Without a network only the dialog is shown; no request or loader starts.
        if (!NetworkUtility.isNetworkConnectionAvailable(this)) {
            showNoInternetDialog();
            return;
        }
        try {
            // The loader shows only when getOEMComplaint returns true, and dataRetreived hides it
            // when the reply arrives. An exception while building the JSON is only logged, leaving
            // the list as it was.
            if (commonBL.getOEMComplaint(ids(new JSONObject()).toString()))
                showloader(getString(R.string.MSG_GETTING_COMPLAINTS_LOADER));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only hides the form; entered values stay until showForm clears them next time.
     */
    private void showList() {
        llOemForm.setVisibility(View.GONE);
        llOemList.setVisibility(View.VISIBLE);
        ivAddMore.setVisibility(View.VISIBLE);
    }

    /** Opens an empty form; the part list comes from the local OEM masters. */
    private void showForm() {
        // Clears the previous search and photo, so validate demands a new chassis search and a
        // save without a new pick sends no image.
        tractor = null;
        photo = null;
        ivPhoto.setImageResource(R.drawable.ic_photo_placeholder);
        llCustomerDetails.setVisibility(View.GONE);
        for (EditText et : new EditText[]{etChassisNo, etPartSerialNo, etHourMeter, etAnyOtherReason, etServiceCenter})
            et.setText("");
        // Only the part list is loaded here; the supplier, complaint and observation spinners hold
        // just their select row until a part and a complaint are chosen.
        setOptions(spOemPart, salesManagerDA.getAllOEMComplaintParts());
        setOptions(spOemSupplier, new ArrayList<OEMItemDO>());
        setOptions(spOemComplaint, new ArrayList<OEMItemDO>());
        setOptions(spDealerObservation, new ArrayList<OEMItemDO>());
        // The tyre spec list is built inline rather than through setOptions because its items are
        // OEMTyreTubeItemDO, not OEMItemDO. validate does not check it, so it may stay on the
        // select row.
        ArrayList<Object> specs = new ArrayList<>();
        specs.add(placeholder());
        specs.addAll(salesManagerDA.getOEMTyreTubeSpecifications());
        spTyreSpec.setAdapter(new SpinnerAdapter(this, R.layout.spinner_item, specs));
        llOemList.setVisibility(View.GONE);
        llOemForm.setVisibility(View.VISIBLE);
        ivAddMore.setVisibility(View.GONE);
    }

    /**
     * Select row placed first in every spinner; hint and ItemName both carry the adapter's hint
     * text, and id is -1.
     */
    private OEMItemDO placeholder() {
        OEMItemDO hint = new OEMItemDO();
        hint.id = -1;
        hint.hint = SpinnerAdapter.hintText;
        hint.ItemName = SpinnerAdapter.hintText;
        return hint;
    }

    /** Fills a spinner with a "select" row followed by the given items. */
    private void setOptions(Spinner spinner, ArrayList<OEMItemDO> items) {
        // A new adapter is built on each call, which also resets the spinner's selection to the
        // first row, the select row.
        ArrayList<OEMItemDO> options = new ArrayList<>();
        options.add(placeholder());
        options.addAll(items);
        spinner.setAdapter(new SpinnerAdapter(this, R.layout.spinner_item, options));
    }

    /** Id of the picked item, 0 while the "select" row is shown. */
    private int selectedId(Spinner spinner) {
        // getSelectedItem is null when the adapter is empty; that and any other item type fall
        // through to 0.
        Object item = spinner.getSelectedItem();
        if (item instanceof OEMItemDO)
            return Math.max(((OEMItemDO) item).ItemID, 0);
        if (item instanceof OEMTyreTubeItemDO)
            return ((OEMTyreTubeItemDO) item).ItemID;
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivAddMore:
                showForm();
                break;
            case R.id.tvSearchChassis:
                // The chassis is trimmed before the empty check, so spaces alone count as empty.
                // The search passes "N" and the three ids, and its reply arrives in dataRetreived
                // under WS_GET_TRACTORCUSTOMER_DETAILS_OEM.
                String chassis = etChassisNo.getText().toString().trim();
                if (chassis.length() == 0) {
                    alert(getString(R.string.MSG_ENTER_CHASSIS_NO_SEARCH));
                } else if (!NetworkUtility.isNetworkConnectionAvailable(this)) {
                    showNoInternetDialog();
                } else if (commonBL.getTractorCustomerDetails_OEM(chassis, "N", dealerId(), companyId(), userId())) {
                    showloader(getString(R.string.LOADER_MSG_PLEASE_WAIT));
                }
                break;
            case R.id.tvSave:
                // saveComplaint reads tractor without a null check, so validate must pass first.
                if (validate())
                    saveComplaint();
                break;
            case R.id.ivPhoto:
                chooseImageOptions();
                break;
        }
    }

    /** Gallery or camera, as for a customer complaint's photo; the camera writes through the FileProvider. */
    private void chooseImageOptions() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.popup_select_image_option);
        View.OnClickListener choice = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (v.getId() == R.id.tvGallery) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    // Asks the picker for images, narrowed by EXTRA_MIME_TYPES to JPEG or PNG;
                    // saveComplaint later sets the part's type from the file name's ending.
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});
                    startActivityForResult(intent, GALLERY_REQUEST_CODE);
                } else if (v.getId() == R.id.tvCamera) {
                    // Without camera permission it only asks and returns; the camera opens on a
                    // later tap once permission is granted.
                    if (ActivityCompat.checkSelfPermission(ServiceManagerOEMProcessActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ServiceManagerOEMProcessActivity.this, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
                        return;
                    }
                    // A new file for each capture; if none can be made nothing is launched and
                    // photo keeps its earlier value.
                    cameraFile = FileUtils.getOutputImageFile("SwarajPics");
                    if (cameraFile == null)
                        return;
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera app writes into cameraFile through a content URI from this app's
                    // FileProvider authority, which is why write permission is granted on the
                    // intent.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(ServiceManagerOEMProcessActivity.this, getPackageName() + ".provider", cameraFile));
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(intent, CAMERA_REQUEST_CODE);
                }
            }
        };
        // All three buttons share one listener; it dismisses first, so Cancel only closes the
        // dialog.
        for (int id : new int[]{R.id.tvGallery, R.id.tvCamera, R.id.btnCancel})
            dialog.findViewById(id).setOnClickListener(choice);
        dialog.show();
    }

    /** Keeps the camera's file, or copies the gallery pick into a file of its own, and shows it. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks return early, keeping any earlier photo.
        if (resultCode != RESULT_OK)
            return;
        try {
            // A zero-length camera file is not taken, so photo stays as before.
            if (requestCode == CAMERA_REQUEST_CODE && cameraFile != null && cameraFile.length() > 0) {
                photo = cameraFile;
            } else if (requestCode == GALLERY_REQUEST_CODE && data != null && data.getData() != null) {
                // The gallery pick is only a content URI, while the multipart part is built from a
                // File, so the content is copied into a new local file.
                File file = FileUtils.getOutputImageFile("SwarajPics");
                BufferedSink sink = Okio.buffer(Okio.sink(file));
                InputStream input = null;
                try {
                    input = getContentResolver().openInputStream(data.getData());
                    sink.writeAll(Okio.source(input));
                } finally {
                    if (input != null)
                        input.close();
                    sink.close();
                }
                photo = file;
            }
            // Decodes the full-size image for the preview.
            if (photo != null)
                ivPhoto.setImageBitmap(BitmapFactory.decodeFile(photo.getAbsolutePath()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean validate() {
        // Checks run in form order and stop at the first miss, so the alert names only one field.
        // For example, with a tractor and a part but no supplier, only the supplier message shows.
        // Any other reason, service center and tyre spec are not required.
        String message = null;
        if (tractor == null)
            message = getString(R.string.MSG_SEARCH_CHASSIS_FIRST);
        else if (selectedId(spOemPart) == 0)
            message = getString(R.string.MSG_SELECT_OEM_PART);
        else if (selectedId(spOemSupplier) == 0)
            message = getString(R.string.MSG_SELECT_OEM_SUPPLIER);
        else if (etPartSerialNo.getText().toString().trim().length() == 0)
            message = getString(R.string.MSG_ENTER_PART_SERIAL_NO);
        else if (selectedId(spOemComplaint) == 0)
            message = getString(R.string.MSG_SELECT_CUSTOMER_COMPLAINT);
        else if (selectedId(spDealerObservation) == 0)
            message = getString(R.string.MSG_SELECT_DEALER_OBSERVATION);
        else if (etHourMeter.getText().toString().trim().length() == 0)
            message = getString(R.string.MSG_ENTER_HOUR_METER_READING);
        if (message != null) {
            alert(message);
            return false;
        }
        return true;
    }

    /**
     * Sends the complaint fields as form parts of a multipart body, plus the photo as
     * "UploadDefectPhoto" when one was picked. OEM/SaveOEMComplaint has no parser in BaseHandler,
     * so the body goes through RestClient here and the reply envelope is read here.
     */
    private void saveComplaint() {
        final RequestBody body;
        try {
            // Id is always 0 in this request.
            JSONObject json = new JSONObject();
            json.put("Id", 0);
            // Customer and tractor fields come from the last successful chassis search, not from
            // the screen.
            json.put("ChassisNumber", tractor.getChasisNo());
            json.put("CustomerName", tractor.getCustomerName());
            json.put("Mobile", tractor.getCustomerMobileNo());
            json.put("TractorModel", tractor.getModelNo());
            json.put("DateOfSale", tractor.getTractorPurchaseDate());
            json.put("VillageName", tractor.getVillage());
            json.put("TehsilName", tractor.getTehsil());
            json.put("DistrictName", tractor.getDistrict());
            json.put("StateName", tractor.getState());
            // Spinner ids go through selectedId, so a tyre spec left on its select row is sent as
            // 0.
            json.put("OEMPartId", selectedId(spOemPart));
            json.put("OEMMakeId", selectedId(spOemSupplier));
            json.put("OEMPartSerialNumber", etPartSerialNo.getText().toString().trim());
            json.put("CustomerComplaintId", selectedId(spOemComplaint));
            json.put("DealerObservationId", selectedId(spDealerObservation));
            json.put("AnyOtherReason", etAnyOtherReason.getText().toString().trim());
            json.put("Tyre_Specs_Id", selectedId(spTyreSpec));
            json.put("HourMeterReading", etHourMeter.getText().toString().trim());
            json.put("OEMServiceCenterDetails", etServiceCenter.getText().toString().trim());
            MultipartBuilder form = new MultipartBuilder().type(MultipartBuilder.FORM);
            // ids adds the four common ids to the same json object, so they are among the keys
            // iterated below.
            ids(json);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Each value becomes a plain text part via String.valueOf, so OEMPartId 7 is sent
                // as "7".
                form.addFormDataPart(key, String.valueOf(json.get(key)));
            }
            if (photo != null)
                form.addFormDataPart("UploadDefectPhoto", photo.getName(),
                        RequestBody.create(MediaType.parse(photo.getName().endsWith("png") ? "image/png" : "image/jpeg"), photo));
            body = form.build();
        } catch (Exception e) {
            // A failure while building the body is only logged; nothing is sent and no loader is
            // shown.
            e.printStackTrace();
            return;
        }
        // The network check comes after the body is built; with no connection the dialog shows and
        // nothing is sent.
        if (!NetworkUtility.isNetworkConnectionAvailable(this)) {
            showNoInternetDialog();
            return;
        }
        showloader(getString(R.string.LOADER_MSG_SAVING_OEM_COMPLAINT));
        // sendRequest is called off the main thread, and its stream is read fully there before any
        // UI work is posted back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String text = null;
                try {
                    // A null stream or any exception leaves text null, which readEnvelope turns
                    // into the no-response message.
                    InputStream in = new RestClient().sendRequest(ServiceManagerOEMProcessActivity.this, ServiceMethods.WS_SAVE_OEM_COMPLAINT, body);
                    if (in != null) {
                        BufferedSource source = Okio.buffer(Okio.source(in));
                        try {
                            text = source.readUtf8();
                        } finally {
                            source.close();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String reply = text;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The loader is hidden first in every outcome.
                        hideloader();
                        String[] result = readEnvelope(reply);
                        if (result[0] != null) {
                            // On success the server's Text is shown, or the saved message when
                            // Text is empty. Then the form closes and the list reloads so the new
                            // complaint appears.
                            alert(result[0].length() > 0 ? result[0] : getString(R.string.MSG_OEM_COMPLAINT_SAVED));
                            showList();
                            loadComplaints();
                        } else {
                            // On failure the form stays open with its entries, showing the message
                            // from the reply.
                            alert(result[1]);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Reads a {"Type":"$200-..","Text":..} reply: {Text, null} on success, {null, message} for
     * "$100-msg" / "$300-msg", no reply or a broken one.
     */
    private String[] readEnvelope(String reply) {
        try {
            if (reply != null) {
                // A parse error or a missing Type key falls through to the final return.
                JSONObject json = new JSONObject(reply);
                String type = json.getString("Type");
                if (type.startsWith("$200"))
                    return new String[]{json.optString("Text", ""), null};
                // For a type such as "$100-Bad input" the message is the part after the first
                // hyphen. A type with no hyphen gives indexOf -1, so the whole type is returned.
                return new String[]{null, type.substring(type.indexOf("-") + 1)};
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new String[]{null, getString(R.string.MSG_NO_RESPONSE)};
    }

    /** Asks OEM/GetOEMPDF for the complaint's PDF, saves it under Download/Swaraj/PDFs and offers to open it. */
    private void getComplaintPdf(final OEMComplaintItemPojo complaint) {
        if (!NetworkUtility.isNetworkConnectionAvailable(this)) {
            showNoInternetDialog();
            return;
        }
        final String body;
        try {
            // The request body is the complaint's Id plus the four common ids.
            body = ids(new JSONObject().put("Id", complaint.getId())).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        showloader(getString(R.string.LOADER_MSG_PLEASE_WAIT));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread and returns the reply text, which goes through the
                // same envelope reader as the save.
                String reply = HttpRequst.getInsatnce().getJsonRegisterResponse(
                        ServiceURLs.getRequestedURL(ServiceManagerOEMProcessActivity.this, ServiceMethods.WS_GET_OEM_PDF), body);
                final String[] result = readEnvelope(reply);
                File pdf = null;
                // On success Text holds the file's path, and only its last segment, trimmed,
                // becomes the local name; "a/b/Report 12.pdf" gives "Report 12.pdf".
                if (result[0] != null && result[0].length() > 0) {
                    String[] parts = result[0].split("/");
                    File folder = new File(FileUtils.getFileDirectoryPath(ServiceManagerOEMProcessActivity.this), "Swaraj/PDFs");
                    // mkdirs creates the folder on first use and leaves an existing one as is.
                    folder.mkdirs();
                    pdf = new File(folder, parts[parts.length - 1].trim());
                    // The download also runs on this worker thread, before the result is checked
                    // on the main thread.
                    downloadFile(result[0], pdf);
                }
                final File saved = pdf;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideloader();
                        // The file counts as saved only if it has content; File.length is 0 for a
                        // file that does not exist, so a failed download falls to the alert.
                        if (saved != null && saved.length() > 0)
                            showCustomDialogToOpenDownloadedFile(ServiceManagerOEMProcessActivity.this, getString(R.string.ALERT),
                                    getString(R.string.MSG_PDF_SAVED), getString(R.string.OK), getString(R.string.text_cancel), saved, "");
                        else
                            alert(result[1] != null ? result[1] : getString(R.string.MSG_NO_RESPONSE));
                    }
                });
            }
        }).start();
    }

    @Override
    public void dataRetreived(Response response) {
        // Every reply hides the loader first, including methods this screen does not handle.
        hideloader();
        switch (response.method) {
            case WS_GET_OEM_COMPLAINTS_LISTING:
                // The list is reset before parsing, so an error or a malformed reply shows the
                // empty state instead of old rows.
                arrComplaints = new ArrayList<>();
                if (!response.isError) {
                    try {
                        // The reply data is cast to a String and parsed as JSON into the pojo list
                        // with Gson.
                        List<OEMComplaintItemPojo> list = new Gson().fromJson((String) response.data,
                                new TypeToken<List<OEMComplaintItemPojo>>() {
                                }.getType());
                        if (list != null)
                            arrComplaints = list;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A new adapter each time; the list and tvNoData swap visibility depending on
                // whether any row came back.
                lvOemComplaints.setAdapter(new OemComplaintsAdapter());
                lvOemComplaints.setVisibility(arrComplaints.size() > 0 ? View.VISIBLE : View.GONE);
                tvNoData.setVisibility(arrComplaints.size() > 0 ? View.GONE : View.VISIBLE);
                break;
            case WS_GET_TRACTORCUSTOMER_DETAILS_OEM:
                // A new search clears the old tractor first, so a failed search also blocks saving
                // until another search succeeds.
                tractor = null;
                if (!response.isError && response.data instanceof ArrayList && ((ArrayList<?>) response.data).size() > 0) {
                    // Only the first record is used when several come back.
                    tractor = (ServiceJobCardModel) ((ArrayList<?>) response.data).get(0);
                    tvCustomerName.setText(tractor.getCustomerName());
                    tvMobile.setText(tractor.getCustomerMobileNo());
                    tvModel.setText(tractor.getModelNo());
                    tvDateOfSale.setText(tractor.getTractorPurchaseDate());
                    tvVillage.setText(tractor.getVillage());
                    llCustomerDetails.setVisibility(View.VISIBLE);
                } else {
                    llCustomerDetails.setVisibility(View.GONE);
                    // An error reply carrying text shows that text; anything else shows the
                    // no-response message.
                    alert(response.data instanceof String ? (String) response.data : getString(R.string.MSG_NO_RESPONSE));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The form goes back to the list; the list leaves the screen.
        if (llOemForm.getVisibility() == View.VISIBLE)
            showList();
        else
            super.onBackPressed();
    }

    /** Rows of the complaint list; a tap fetches the complaint PDF. */
    class OemComplaintsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reads arrComplaints on each call; dataRetreived replaces that list and sets a new
            // adapter together.
            return arrComplaints.size();
        }

        @Override
        public Object getItem(int position) {
            return arrComplaints.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id; rows have no stable id here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given and inflates one otherwise. Every field is
            // set again below, so a recycled row keeps none of its old values.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(ServiceManagerOEMProcessActivity.this).inflate(R.layout.listitem_oem_complaint, parent, false);
            final OEMComplaintItemPojo complaint = arrComplaints.get(position);
            ((TextView) row.findViewById(R.id.tvComplaintNo)).setText(complaint.getCustomerComplaintNumber());
            String date = "";
            try {
                date = complaint.getComplaintDate();
            } catch (NullPointerException e) {
                // No ComplaintDate in the reply.
            }
            ((TextView) row.findViewById(R.id.tvComplaintDate)).setText(date);
            ((TextView) row.findViewById(R.id.tvCustomerName)).setText(complaint.getCustomerName());
            ((TextView) row.findViewById(R.id.tvChassisNo)).setText(complaint.getChassisNumber());
            ((TextView) row.findViewById(R.id.tvOemPart)).setText(complaint.getOEMPartName());
            ((TextView) row.findViewById(R.id.tvOemSupplier)).setText(complaint.getOEMSupplierName());
            // The listener is replaced on each bind, so a recycled row fetches the PDF of the
            // complaint it now shows.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getComplaintPdf(complaint);
                }
            });
            return row;
        }
    }
}
