package com.velmera.swaraj.cdms.bussinesslayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velmera.swaraj.cdms.webaccess.Response;
import com.velmera.swaraj.cdms.webaccess.WebAccessListener;

/**
 * Base of the request layer: keeps the context for BaseWA and passes every downloaded Response on
 * to the DataListener on the main thread (BaseWA delivers on its worker thread; the screens show
 * toasts and dialogs and change their views in dataRetreived).
 */
public abstract class BaseBL implements WebAccessListener {

    protected Context mContext;
    private final DataListener dataListener;

    public BaseBL(Context context, DataListener dataListener) {
        this.mContext = context;
        this.dataListener = dataListener;
    }

    @Override
    public void dataDownloaded(final Response response) {
        if (dataListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dataListener.dataRetreived(response);
                }
            });
        }
    }
}
