package com.velmera.swaraj.cdms.bussinesslayer;

import android.content.Context;

import com.velmera.swaraj.cdms.webaccess.Response;
import com.velmera.swaraj.cdms.webaccess.WebAccessListener;

/**
 * Base of the request layer: keeps the context for BaseWA and passes every downloaded Response on
 * to the DataListener, on the thread that delivered it.
 */
public abstract class BaseBL implements WebAccessListener {

    protected Context mContext;
    private final DataListener dataListener;

    public BaseBL(Context context, DataListener dataListener) {
        this.mContext = context;
        this.dataListener = dataListener;
    }

    @Override
    public void dataDownloaded(Response response) {
        if (dataListener != null) {
            dataListener.dataRetreived(response);
        }
    }
}
