package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.DistrictsAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.listners.GrandTotalListner;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.FinanceSchemesDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class InvoiceGenerationActivity extends BaseActivity implements View.OnClickListener,
        OnButtonYesClickListner, OnButtonNoClickListner, GrandTotalListner, DataListener {

    public ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<>();
    private LeadsDO leadsDO;
    private CommonBL commonBL;

    private boolean printEmail = true;
    private int selectedPos = -1;

    private String download_file_url = "";
    private String filename;

    /**
     * Compared with "salesterm" once the PDF task ends. The empty default never matches.
     */
    private String flag = "";

    /**
     * The no-answer callback takes no action on this screen.
     */
    @Override
    public void OnButtonNoClick(String message) {

    }


    /**
     * Submit reads the options by index, so "Send Email" must stay at position 0 and "Save PDF" at
     * position 1. Clearing first keeps repeated calls from adding duplicate rows.
     */
    private void loadPrintOptions() {

        arrPrintOpts.clear();
        DistrictsDO dealerDO = new DistrictsDO();
        dealerDO.Id = 1;
        dealerDO.Code = "1";
        dealerDO.Name = "Send Email";
        arrPrintOpts.add(dealerDO);

        DistrictsDO dealerDO1 = new DistrictsDO();
        dealerDO1.Id = 2;
        dealerDO1.Code = "2";
        dealerDO1.Name = "Save PDF";
        arrPrintOpts.add(dealerDO1);
    }

    /**
     * To show Print Options Popup
     */
    public void showPrintDialog(final ArrayList<DistrictsDO> arrPrintsDO) {
        final Dialog dialog = new Dialog(InvoiceGenerationActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own background and shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //setting content view to dialog
        dialog.setContentView(R.layout.popup_itemsubmit);

        // Starts from the dialog's current window attributes so that only width and height are
        // overridden, giving a full-width popup.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        // The popup can't be closed with back or an outside touch. Close and a valid submit are
        // the only ways out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        final LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        final ListView lvItemsSearch = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);
        final DistrictsAdapter adapter = new DistrictsAdapter(InvoiceGenerationActivity.this, arrPrintsDO);
        lvItemsSearch.setAdapter(adapter);

        tvTitle.setText(getResources().getString(R.string.text_selectprintoptions));

        tvSubmit.setVisibility(View.VISIBLE);
        // Closing the options popup also ends this screen, not just the dialog.
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        /**
         * Toggles the selection of the tapped print option
         */
        lvItemsSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // Options toggle independently, so more than one can be ticked at once. Submit
                // decides what to do from the combination.
                if (arrPrintsDO.get(pos).isSelect) {
                    arrPrintsDO.get(pos).isSelect = false;
                } else {
                    arrPrintsDO.get(pos).isSelect = true;
                }
                // Redraws the rows so the check marks follow isSelect.
                adapter.notifyDataSetChanged();
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Positions 0 and 1 are the email and PDF options in the order loadPrintOptions
                // adds them. With both ticked, only the email request is made and no PDF is
                // downloaded here.
                if (arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect) {
                    printEmail = true;
                    // The loader only appears when sendInvoiceEmail returns true. Missing dealer,
                    // company or user ids are sent as 0, and the invoice id is sent as text.
                    if (commonBL.sendInvoiceEmail("" + leadsDO.invoiceId, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                        showloader(getString(R.string.LOADER_MSG_SENDING_INVOICE_DEALER));
                    }

                    dialog.dismiss();

                } else if (arrPrintsDO.get(0).isSelect) {
                    if (commonBL.sendInvoiceEmail("" + leadsDO.invoiceId, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                        showloader(getString(R.string.LOADER_MSG_SENDING_INVOICE_DEALER));
                    }

                    dialog.dismiss();

                } else if (arrPrintsDO.get(1).isSelect) {

                    download_file_url = leadsDO.pdfUrl;

                    // The file name is the last path segment of the URL, e.g.
                    // ".../invoices/INV_12.pdf" gives "INV_12.pdf". Java's split drops trailing
                    // empty strings, so a URL ending in "/" yields the segment before it.
                    String[] Files = download_file_url.split("/");
                    filename = Files[Files.length - 1];
                    // When offline, no download starts and the no-internet dialog is shown. The
                    // options dialog is still dismissed below.
                    if (NetworkUtility.isNetworkConnectionAvailable(InvoiceGenerationActivity.this)) {
                        new DownloadFile().execute(download_file_url, filename.trim());
                    } else {
                        showNoInternetDialog();
                    }

                    dialog.dismiss();
                } else {
                    // With nothing ticked the options dialog stays open, so the user must pick an
                    // option or close.
                    showCustomDialog(InvoiceGenerationActivity.this, getResources().getString(R.string.text_Alert), "Please select atleast one Option", getResources().getString(R.string.text_Ok),
                            "", "");

                }

            }
        });

        dialog.show();

    }

    private class DownloadFile extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader(getString(R.string.MSG_DOWNLOADING_PDF));

        }

        @Override
        protected Void doInBackground(String... strings) {
            String fileUrl = strings[0];
            String fileName = strings[1];
            String extStorageDirectory = FileUtils.getFileDirectoryPath(InvoiceGenerationActivity.this);
            File folder = new File(extStorageDirectory, "Swaraj/PDFs");
            folder.mkdirs();

            File pdfFile = new File(folder, fileName);

            try {
                // createNewFile returns false and leaves the file as it is when it already exists.
                // An IOException is only logged, and the download is still started.
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            final File finalPdfFile = pdfFile;
            final String finalFileUrl = fileUrl;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    downloadFile(finalFileUrl, finalPdfFile);
                }
            }).start();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            hideloader();

            // Rebuilds the path doInBackground used (directory + "Swaraj/PDFs" + trimmed file
            // name), so both must change together.
            Uri pdfPath = Uri.fromFile(new File(FileUtils.getFileDirectoryPath(InvoiceGenerationActivity.this) + "/Swaraj/PDFs/" + filename.trim()));


            if (pdfPath != null) {
                // When printEmail is set and the screen was opened with flag "salesterm", the
                // invoice-sent alert is shown. Every other case shows the PDF-saved dialog with
                // the file Uri.
                if (printEmail) {
                    if (flag.equalsIgnoreCase("salesterm")) {


                        showCustomDialog(InvoiceGenerationActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_INVOICE_SENT), getResources().getString(R.string.text_Ok),
                                "", "email");

                    } else {
                        showCustomSuccessDialog(InvoiceGenerationActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_PDF_SAVED), getResources().getString(R.string.text_Ok),
                                "", "invoivepdf", pdfPath);

                    }

                } else {
                    showCustomSuccessDialog(InvoiceGenerationActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_PDF_SAVED), getResources().getString(R.string.text_Ok),
                            "", "invoivepdf", pdfPath);

                }
            }
        }
    }

    /**
     * An empty button text hides that button. OK returns to InvoiceActivity with CLEAR_TOP,
     * removing activities above it from the back stack. Cancel only finishes this screen.
     */
    private void showCustomSuccessDialog(final Context context, String title, String description, String positiveBtnTxt, String negativeBtnTxt, final String flag, final Uri pdfPath) {
        //custom dialog
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //setting content view to dialog
        dialog.setContentView(R.layout.dialog);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);


        tvDesc.setText(description);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
        if (!positiveBtnTxt.equalsIgnoreCase("")) {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(positiveBtnTxt);
        } else {
            tvOk.setVisibility(View.GONE);
        }
        if (!negativeBtnTxt.equalsIgnoreCase("")) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(negativeBtnTxt);
        } else {
            tvCancel.setVisibility(View.GONE);
        }

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent i = new Intent(InvoiceGenerationActivity.this, InvoiceActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 123 closes this screen whatever the result code is.
        if (requestCode == 123) {
            finish();
        }
    }


    /**
     * Lists DistrictsDO rows and checks the row whose Name matches the given TextView's text,
     * ignoring case. Exceptions while binding a row are swallowed, so that row can be left partly
     * filled.
     */
    class DialogAdapter extends BaseAdapter {


        private LayoutInflater inflater;
        private Context mContext;
        private ArrayList<DistrictsDO> arrDistrictsDOs;
        private ViewHolder holder;
        private TextView textView;

        public DialogAdapter(Context mContext, ArrayList<DistrictsDO> arrDistrictsDO, TextView textView) {
            this.arrDistrictsDOs = arrDistrictsDO;
            this.mContext = mContext;

            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.textView = textView;
        }

        @Override
        public int getCount() {

            return arrDistrictsDOs.size();
        }

        @Override
        public Object getItem(int i) {
            return arrDistrictsDOs.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is the row position, so ids are not stable if the list changes.
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_language, parent, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvLanguageName = (TextView) convertView.findViewById(R.id.tvLanguageName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                if (textView.getText().toString().equalsIgnoreCase(arrDistrictsDOs.get(position).Name)) {
                    holder.ivSelect.setImageResource(R.mipmap.check);
                } else {
                    holder.ivSelect.setImageResource(R.mipmap.uncheck);

                }
                holder.tvLanguageName.setText(arrDistrictsDOs.get(position).Name);

            } catch (Exception e) {
            }
            return convertView;
        }

        public class ViewHolder {
            ImageView ivSelect;
            TextView tvLanguageName;
        }

        /**
         * Replaces the adapter's list reference and redraws. Later changes to the passed list show
         * up on the next redraw.
         */
        public void Refresh(ArrayList<DistrictsDO> arrDistrictsDO) {
            this.arrDistrictsDOs = arrDistrictsDO;
            notifyDataSetChanged();
        }
    }

    /**
     * Single-choice list: only the row at the position passed in is shown checked. The field
     * defaults to 0 until the constructor sets it.
     */
    class FinanceSchemeAdapter extends BaseAdapter {


        private LayoutInflater inflater;
        private Context mContext;
        private ArrayList<FinanceSchemesDO> arrDistrictsDOs;
        private ViewHolder holder;
        private int selectedPos = 0;

        public FinanceSchemeAdapter(Context mContext, ArrayList<FinanceSchemesDO> arrDistrictsDO, int pos) {
            this.arrDistrictsDOs = arrDistrictsDO;
            this.mContext = mContext;
            this.selectedPos = pos;

            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {

            return arrDistrictsDOs.size();
        }

        @Override
        public Object getItem(int i) {
            return arrDistrictsDOs.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_language, parent, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvLanguageName = (TextView) convertView.findViewById(R.id.tvLanguageName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (selectedPos == position) {
                holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check));
            } else {
                holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.uncheck));
            }
            try {
                holder.tvLanguageName.setText(arrDistrictsDOs.get(position).name);

            } catch (Exception e) {
            }

            return convertView;
        }

        public class ViewHolder {
            ImageView ivSelect;
            TextView tvLanguageName;
        }

    }

}
