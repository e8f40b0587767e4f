package com.velmera.swaraj.cdms.activities;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.listners.GrandTotalListner;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.objects.TaxesDO;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.webaccess.HttpRequst;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.ServiceMethods;
import com.velmera.swaraj.cdms.webaccess.ServiceURLs;
import java.util.ArrayList;

import org.json.JSONObject;

public class InvoiceGenerationActivity extends BaseActivity implements View.OnClickListener,DataListener,GrandTotalListner, OnButtonYesClickListner, OnButtonNoClickListner {

    private LeadsDO leadsDO;
    /**
     * -1 means no option is selected yet.
     */
    private int selectedPos = -1;
    public ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<>();

    // Requests the PDF of the sales invoice and opens the print dialog when it is available.
    class GetPDF extends AsyncTask<Void, Void, Void> {

        String response;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader(getString(R.string.LOADER_MSG_SALES_INVOICE_PDF));
        }

        @Override
        protected Void doInBackground(Void... params) {
            // If a step throws, response keeps its last value: null before the logging assignment,
            // the request body after it. A null shows the no-response alert, and the request body
            // has no "Type", so it shows the generic error.
            try {
                JSONObject req = new JSONObject();
                req.put("SaleInvoiceId", leadsDO.invoiceId);
                // A missing preference is sent as 0. BRANCH_ID is read by a literal key, not a
                // Preferences constant.
                req.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                req.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                req.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));
                req.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));
                // This quote-stripped string is overwritten on the next line, so it is never sent.
                response = req.toString().replace("\"","");
                // The body actually posted is the one assigned here: the request JSON with
                // backslashes removed and quotes kept.
                LogUtils.errorLog("Request", response = req.toString().replace("\\", ""));
                response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(InvoiceGenerationActivity.this, ServiceMethods.WS_GET_INVOICE_PDF), response);
                LogUtils.errorLog("Response", response);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            hideloader();
            try {
                // The string "0" is treated the same as no response.
                if (response != null && !"0".equals(response)) {

                    LogUtils.errorLog("Response", response);
                    JSONObject resObj = new JSONObject(response);
                    // "Type" starts with a status code. Only $200 carries the PDF URL, in "Text".
                    // $100 and $300 carry a message after the first hyphen.
                    if (resObj.getString("Type").startsWith("$200")){

                        leadsDO.pdfUrl = resObj.getString("Text");
                        // The URL is stored even when no print options are loaded, but the dialog
                        // opens only if there is at least one.
                        if(arrPrintOpts.size()>0)
                            showPrintDialog(arrPrintOpts);
                    }else if (resObj.getString("Type").startsWith("$100")){
                        response = resObj.getString("Type");
                        // For example, "$100-No invoice" becomes "No invoice". With no hyphen,
                        // indexOf gives -1, so the whole Type string is shown.
                        response = response.substring(response.indexOf("-")+1);
                        showCustomDialog(InvoiceGenerationActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "", "");
                    }else  if (resObj.getString("Type").startsWith("$300")){
                        response = resObj.getString("Type");
                        response = response.substring(response.indexOf("-")+1);
                        showCustomDialog(InvoiceGenerationActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "", "");
                    }



                }else{
                    showCustomDialog(InvoiceGenerationActivity.this, getString(R.string.ALERT),"Not Getting Response.", getString(R.string.OK), "", "");
                }
            } catch (Exception e) {
                // Invalid JSON or a missing "Type" or "Text" key ends up here.
                showCustomDialog(InvoiceGenerationActivity.this, getString(R.string.ALERT), "Error Occurred!", getString(R.string.OK), "", "");
            }
        }
    }

    /**
     * Lists plain strings with a check icon on one row. The highlighted row is fixed when the
     * adapter is built, so a new adapter is needed to move it.
     */
    class IdTypesAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private ArrayList<String> arrIdTypes;
        private ViewHolder holder;
        private Context mContext;
        private int selectedPos;

        public IdTypesAdapter(Context mContext, ArrayList<String> arrIdTypes,int selectedPos) {
            this.arrIdTypes = arrIdTypes;
            this.mContext =mContext;
            this.selectedPos = selectedPos;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return arrIdTypes.size();
        }

        public Object getItem(int position) {
            return arrIdTypes.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder {

            TextView tvModelName;
            ImageView ivSelect;
            LinearLayout llText;

        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                convertView = inflater.inflate(R.layout.listitem_instmodel, parent, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvModelName = (TextView) convertView.findViewById(R.id.tvModelName);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            try{
                holder.tvModelName.setText(arrIdTypes.get(position));
                // Both icons are set on every bind because a recycled row may still show the
                // previous state.
                if(selectedPos ==position){
                    holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check));
                }else{
                    holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.uncheck));
                }

            }catch(Exception e){

            }

            return convertView;
        }


    }
    /**
     * Lists the pa_value of each tax entry with a single checked row, fixed at construction.
     */
    class FinanceAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private ArrayList<TaxesDO> arrtaxes;
        private ViewHolder holder;
        private Context mContext;
        private int selectedPos;

        public FinanceAdapter(Context mContext, ArrayList<TaxesDO> arrFinace,int selectedPos) {
            this.arrtaxes = arrFinace;
            this.mContext =mContext;
            this.selectedPos = selectedPos;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return arrtaxes.size();
        }

        public Object getItem(int position) {
            return arrtaxes.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder {

            TextView tvLanguageName;
            ImageView ivSelect;

        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                convertView = inflater.inflate(R.layout.listitem_language, parent, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvLanguageName = (TextView) convertView.findViewById(R.id.tvLanguageName);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            try{
                holder.tvLanguageName.setText(arrtaxes.get(position).pa_value);
                // Resets to unchecked first so a recycled row that was checked does not keep its
                // mark.
                holder.ivSelect.setImageDrawable(getResources().getDrawable(R.mipmap.uncheck));
                if(selectedPos ==position){
                    holder.ivSelect.setImageDrawable(getResources().getDrawable(R.mipmap.check));
                }
            }catch(Exception e){

            }

            return convertView;
        }


    }


}
