// Stand-in for ZXingScannerView of the dm7 barcode scanner (me.dm7.barcodescanner.zxing), written
// for this app; it is not the library. The real view shows the camera and decodes codes in it; a
// camera is a device, so this one shows a plain placeholder and hands a scan to its handler only
// when a test or the program's start passes one in through deliver(text).
package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

public class ZXingScannerView extends FrameLayout {

    /** Receives each scanned code. */
    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    /** The view whose camera was started last and not stopped since. */
    private static ZXingScannerView started;

    private ResultHandler resultHandler;
    /** False after a scan was handed over, until resumeCameraPreview. */
    private boolean previewing;

    public ZXingScannerView(Context context) {
        this(context, null);
    }

    public ZXingScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
        TextView placeholder = new TextView(context);
        placeholder.setText("Camera preview");
        placeholder.setTextColor(Color.WHITE);
        placeholder.setGravity(Gravity.CENTER);
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setResultHandler(ResultHandler handler) {
        resultHandler = handler;
    }

    public void startCamera() {
        started = this;
        previewing = true;
    }

    public void stopCamera() {
        previewing = false;
        if (started == this)
            started = null;
    }

    /** After a scan, lets the next scan through to the given handler. */
    public void resumeCameraPreview(ResultHandler handler) {
        resultHandler = handler;
        previewing = started == this;
    }

    /**
     * Hands text as a scanned QR code to the started view's handler, as if the camera had read it.
     * Call on the main thread. Returns false when no view is started and previewing, or it has no
     * handler.
     */
    public static boolean deliver(String text) {
        ZXingScannerView view = started;
        if (view == null || !view.previewing || view.resultHandler == null)
            return false;
        view.previewing = false;
        view.resultHandler.handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
        return true;
    }
}
