/*
 * Posts requests through UrlPost and returns the raw response string, or null when any exception
 * occurs, printing it instead of throwing. Both request methods overwrite UrlPost's static
 * timeouts, so the last call's values apply to later UrlPost use until changed again. Static
 * helpers append to a user log file, delete that file at about 5 MB, and copy a response stream to
 * an XML file in the app's file directory. A nested Handler forwards message code 1 to the
 * ConnectionExceptionListener on the looper it is built with.
 */
package com.velmera.swaraj.cdms.webaccess;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.constants.MyApplication;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

public class ConnectionHelper {

    private String strRequest;
    private String methodName;

    private Preferences preferences;

    public static final int TIMEOUT_CONNECT_MILLIS = 30000;
    public static final int TIMEOUT_READ_MILLIS = 25000;

    /**
     * Any Exception will be passed on this listener.
     */
    private ConnectionExceptionListener listener;

    public ConnectionHelper(ConnectionExceptionListener listener) {
        this.listener = listener;
    }

    /**
     * Sets connect and read timeouts to 120 s (120 * 1000 ms) before posting, and keeps strData in
     * strRequest, which sendRequesturl later logs. Returns null on timeout or any other Exception.
     */
    public String sendRequest(Context context, String strData, String methodName,String token) {
        UrlPost urlPost = new UrlPost();
        UrlPost.TIMEOUT_CONNECT_MILLIS = 120 * 1000;
        UrlPost.TIMEOUT_READ_MILLIS = 120 * 1000;
        strRequest = strData;
        this.methodName = methodName;
        preferences = new Preferences(context);
        String responceData = null;
        try {
            responceData = urlPost.jsonRegisterPost(strData,token);
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();

        }
        return responceData;
    }

    /**
     * Uses 200 s timeouts and posts with methodName as the target; the logged strRequest is
     * whatever the last sendRequest on this instance stored, or null if none ran.
     */
    public String sendRequesturl(Context context,  String methodName) {
        UrlPost urlPost = new UrlPost();
        UrlPost.TIMEOUT_CONNECT_MILLIS = 200 * 1000;
        UrlPost.TIMEOUT_READ_MILLIS = 200 * 1000;
        this.methodName = methodName;
        String responceData = null;
        try {
            LogUtils.errorLog(methodName+" Request", "strRequest - " + strRequest);
            responceData = urlPost.jsonPost( methodName,"YOUR_AUTHORIZATION_KEY");
            LogUtils.errorLog(methodName+" response", "response - " + responceData);
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();

        }
        return responceData;
    }

    /**
     * Checks the size limit first, then opens UserLog.txt in append mode, so entries accumulate
     * until deleteLogFile removes the file; write errors are printed, not propagated.
     */
    public static void writeIntoLog21(String log) throws IOException {
        FileOutputStream fOut = null;
        try {
            deleteLogFile(FileUtils.getFileDirectoryPath(MyApplication.mContext) + "/UserLog.txt");
            fOut = new FileOutputStream(FileUtils.getFileDirectoryPath(MyApplication.mContext) + "/UserLog.txt", true);
            BufferedOutputStream bos = new BufferedOutputStream(fOut);
            bos.write(log.getBytes());
            bos.flush();
            bos.close();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static void deleteLogFile(String logFile) {
        try {
            File file = new File(logFile);
            if (file.exists()) {
                long fileSizeInBytes = file.length();
                // Sizes are truncated by integer division, so deletion needs a megabyte count of
                // exactly 5: 5,500,000 bytes gives 5371 KB and 5 MB and is deleted, while
                // 6,300,000 bytes gives 6 MB.
                long fileSizeInKB = fileSizeInBytes / 1024;
                long fileSizeInMB = fileSizeInKB / 1024;
                if (fileSizeInMB == 5) /* if file size has reached 5MB */
                {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the stream in 1024-byte chunks to a file named methodName followed by Response.xml,
     * replacing any earlier file; if copying fails after the file was opened, the partial file is
     * deleted. The input stream is closed in all cases, so the caller must not reuse it.
     */
    public static void convertResponseToFile(InputStream inputStream, String methodName) throws IOException {
        FileOutputStream fOut = null;
        try {
            BufferedInputStream bis = new BufferedInputStream(inputStream);
            fOut = new FileOutputStream(FileUtils.getFileDirectoryPath(MyApplication.mContext) + "/" + methodName + "Response.xml");
            BufferedOutputStream bos = new BufferedOutputStream(fOut);

            byte[] buffer = new byte[1024];
            int len1 = 0;
            while ((len1 = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, len1);
            }

            bos.flush();
            bos.close();
            fOut.close();
            bis.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (fOut != null)
                new File(FileUtils.getFileDirectoryPath(MyApplication.mContext) + "/" + methodName + "Response.xml").delete();
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException ignored) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }

    }

	/**
	 * Handler class to handle communication between worker thread and UI
	 * thread.
	 */
    private final class UIHandler extends Handler {
        /**
         * The only message code handled; the error object travels in msg.obj.
         */
        public static final int DISPLAY_UI_DIALOG = 1;

        public UIHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DISPLAY_UI_DIALOG:
                    // With no listener the message is dropped.
                    if (listener != null) {
                        listener.onConnectionException(msg.obj);
                    }
                    break;
            }

        }
    }


    /**
     * Any exception passed to ConnectionExceptionListener.
     */
    public interface ConnectionExceptionListener {

        /**
         * To pass any caught exception
         *
         * @param errMessage - The error message.
         */
        public void onConnectionException(Object errMessage);
    }

    public interface ConnectionHelperListener {
        public void onResponseRetrieved(String responseStr);
    }

}
