package com.velmera.swaraj.cdms.webaccess;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.velmera.swaraj.cdms.listners.WebServiceCallback;
import com.velmera.swaraj.cdms.models.WebServiceRequestModel;

/**
 * Posts the request model's JSON to its URL off the main thread and hands the reply body to the
 * callback with the request number. isSuccess is false when no body came back. A loader is shown
 * while the call runs if the model asks for one and the context is a live activity.
 */
public class WebServiceAsynctask extends AsyncTask<Void, Void, String> {

    private final Context context;
    private final WebServiceCallback callback;
    private final WebServiceRequestModel requestModel;
    private final int requestNo;
    private ProgressDialog progressDialog;

    public WebServiceAsynctask(Context context, WebServiceCallback callback, WebServiceRequestModel requestModel, int requestNo) {
        this.context = context;
        this.callback = callback;
        this.requestModel = requestModel;
        this.requestNo = requestNo;
    }

    @Override
    protected void onPreExecute() {
        if (requestModel.isDialogEnable() && context instanceof Activity && !((Activity) context).isFinishing()) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(requestModel.getDialogMessage());
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        return HttpRequst.getInsatnce().getJsonRegisterResponse(requestModel.getUrl(), requestModel.getJsonData());
    }

    @Override
    protected void onPostExecute(String result) {
        if (progressDialog != null && progressDialog.isShowing()
                && !((Activity) context).isFinishing()) {
            progressDialog.dismiss();
        }
        if (callback != null) {
            callback.onServiceResponse(result != null, result, requestNo);
        }
    }
}
