/*
 * File helpers: writing strings and streams to files, reading a file back into a stream, copying
 * directory trees, and building timestamped output File objects in external storage for captured
 * images, audio, video and downloaded APKs. The methods are static and independent of each other.
 * Most catch every exception, print its stack trace and carry on, so callers see a failure only as
 * a null result or a missing file; copyDirectory instead throws IOException. The path builders
 * create the parent directory but not the file itself, and return null when the directory cannot
 * be made.
 */
package com.velmera.swaraj.cdms.constants;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class FileUtils {

    static int count=0;

    public static class productDO
    {
        String Start,End,firstValue,SecondValue;
    }

    public interface DownloadListner {
        void onProgrss(int progress);
        void onError();
        void onComplete();
    }

    /**
     * Writes the text in extractUrl into a file named Themes.xml under the installUrl directory.
     * createNewFile leaves an existing file alone, and FileOutputStream then truncates it, so
     * earlier content is replaced. The text is encoded in the platform default charset, and the
     * return value is null on every path.
     */
    public static String SaveInputStreamAsFile(Context context, String installUrl, String extractUrl, String outFilename) {

        try {
    /* create a file named Themes.xml in the given directory */
            File WallpaperFile = new File(installUrl,"Themes.xml");
            WallpaperFile.createNewFile();

            String bookmarkList = extractUrl;

    /* write the text to the file */
            FileOutputStream fOut = new FileOutputStream(WallpaperFile);
            try {
                OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
                myOutWriter.append(bookmarkList);
                myOutWriter.close();
            } finally {
                fOut.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The path is built by plain concatenation, so savePath must end with a separator: /a/b/ plus
     * x.pdf gives /a/b/x.pdf, while /a/b gives /a/bx.pdf. Copies in 1 KB chunks and also closes
     * the input stream it was given.
     */
    public static void inputStream2File(InputStream is, String savePath, String saveFileName) {
        try {
            if (!new File(savePath).exists()) {
                new File(savePath).mkdirs();
            }
            File file = new File(savePath + saveFileName);
            if (file.exists()) {
                file.delete();
            }
            BufferedInputStream inBuff = null;
            FileOutputStream fos = null;
            BufferedOutputStream out = null;
            try {
                inBuff = new BufferedInputStream(is);
                fos = new FileOutputStream(savePath + saveFileName);
                out = new BufferedOutputStream(fos);

                int len = -1;
                byte[] b = new byte[1024];

                while ((len = inBuff.read(b)) != -1) {
                    out.write(b, 0, len);
                }
                out.flush();
            } finally {
                // The nested finally still closes fos and inBuff when closing out throws.
                try {
                    if (out != null) out.close();
                } finally {
                    if (fos != null) fos.close();
                    if (inBuff != null) inBuff.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the full file path. mkdirs on that path creates the parent directories and also a
     * directory at the file's own path. Because that directory is empty, the delete below removes
     * it, leaving the parents in place for the output stream. For example, /a/b/x.pdf is first
     * made as a directory, then deleted, then written as a file. Copies in 1 MB chunks.
     */
    public static void inputStream2File(InputStream is, String fileName) {
        try {
            if (!new File(fileName).exists()) {
                new File(fileName).mkdirs();
            }
            File file = new File(fileName);
            if (file.exists()) {
                file.delete();
            }
            BufferedInputStream inBuff = null;
            FileOutputStream fos = null;
            BufferedOutputStream out = null;
            try {
                inBuff = new BufferedInputStream(is);
                fos = new FileOutputStream(fileName);
                out = new BufferedOutputStream(fos);


                int len = -1;
                byte[] b = new byte[MEGABYTE];

                while ((len = inBuff.read(b)) != -1) {
                    out.write(b, 0, len);
                }
                out.flush();
            } finally {
                try {
                    if (out != null) out.close();
                } finally {
                    if (fos != null) fos.close();
                    if (inBuff != null) inBuff.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing file is first created empty, so it yields an empty stream rather than null. Lines
     * are read in the platform default charset and rejoined with a line feed after each one, so a,
     * CRLF, b comes back as a, LF, b, LF. Returns null only when an exception is caught.
     */
    public static InputStream getFileFromSDcard(String dirPath, String fileName) {
        InputStream is = null;
        try {
            File fin = new File(dirPath, fileName);

            if (!fin.exists()) {
                fin.createNewFile();
            }
            FileInputStream fis = new FileInputStream(fin);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            try {
                String line = null;
                String fileContent = "";
                while ((line = reader.readLine()) != null) {
                    fileContent += line + "\n";
                }
                is = new ByteArrayInputStream(fileContent.getBytes());
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is;
    }


    /**
     * Recurses over the tree: each directory is recreated in the target and its entries are copied
     * one by one, and each file is copied in 1 KB chunks. Unlike the other helpers, it lets
     * IOException propagate. The read loop stops when read returns 0 or -1.
     */
    public static void copyDirectory(File sourceLocation, File targetLocation) throws IOException {


        if (sourceLocation.isDirectory()) {


            if (!targetLocation.exists()) {
                targetLocation.mkdirs();


            }

            String[] children = sourceLocation.list();


            for (int i = 0; i < children.length; i++) {

                copyDirectory(new File(sourceLocation, children[i]),
                        new File(targetLocation, children[i]));
            }
        } else {
            InputStream in = new FileInputStream(sourceLocation);
            try {
                OutputStream out = new FileOutputStream(targetLocation);
                try {


                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        }
    }


    /**
     * Acquires the given wake lock with no timeout, so it stays held until something releases it.
     */
    private static void acquireWifi(Context ctx, PowerManager.WakeLock wakeLock){
        wakeLock.acquire(); Log.e("acquire","DONE");
    }
    /**
     * Buffer size for the single-path inputStream2File: 1024 × 1024 = 1,048,576 bytes.
     */
    private static final int MEGABYTE = 1024 * 1024;
    /**
     * Builds Downloads/FieldService/path/CAPTURE_millis.jpg; for example, path job at time 1234
     * gives .../FieldService/job/CAPTURE_1234.jpg. Only the directory is created, and two calls in
     * the same millisecond return the same name.
     */
    public static File getOutputImageFile(String path) {

        File mediaStorageDir = new File(
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS
                ) + "/" + "FieldService"+"/" + path);

        // Create the directory if needed
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("FileUtils", "Oops! Failed create "

                );
                return null;
            }
        }
        String timeStamp = System.currentTimeMillis()+"";
        File mediaFile=new File(mediaStorageDir.getPath() + File.separator
                + "CAPTURE_" + timeStamp + ".jpg");
        return mediaFile;

    }
    /**
     * Same scheme as getOutputImageFile, but under the MediaCapture folder of the external storage
     * root and with an .mp3 name.
     */
    public static File getOutputAudioFile(String path) {

        File mediaStorageDir = new File(
                Environment.getExternalStorageDirectory() + "/"
                        + "MediaCapture" +"/"
                        + path);

        // Create the directory if needed
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MediaCapture", "Oops! Failed create "

                );
                return null;
            }
        }
        String timeStamp = System.currentTimeMillis()+"";
        File mediaFile=new File(mediaStorageDir.getPath() + File.separator
                + "CAPTURE_" + timeStamp + ".mp3");
        return mediaFile;

    }
    /**
     * Like getOutputAudioFile, but with an .mp4 name.
     */
    public static File getOutputVideoFile(String path) {

        File mediaStorageDir = new File(
                Environment.getExternalStorageDirectory() + "/"
                        + "MediaCapture" +"/"
                        + path);

        // Create the directory if needed
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MediaCapture", "Oops! Failed create "

                );
                return null;
            }
        }
        String timeStamp = System.currentTimeMillis()+"";
        File mediaFile=new File(mediaStorageDir.getPath() + File.separator
                + "CAPTURE_" + timeStamp + ".mp4");
        return mediaFile;

    }

    /**
     * Returns the public Downloads directory path as a string.
     */
    public static String getFileDirectoryPath(Context activity) {

        return Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS
        ).toString();

    }
    /**
     * Builds SalesApp/path/SALESAPP_SFA_millis.apk under the external storage root, creating the
     * directory first and returning null if that fails.
     */
    public static File getApkFilePath(String path) {

        File mediaStorageDir = new File(
                Environment.getExternalStorageDirectory() + "/"
                        + "SalesApp" +"/"
                        + path);

        // Create the directory if needed
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("SalesApp", "Oops! Failed create "

                );
                return null;
            }
        }
        String timeStamp = System.currentTimeMillis()+"";
        File mediaFile=new File(mediaStorageDir.getPath() + File.separator
                + "SALESAPP_SFA_" + timeStamp + ".apk");
        return mediaFile;

    }

    /**
     * Resolves the Uri to a path through uCrop's FileUtils.getPath. Returns a File only when that
     * path is non-null and is not a web address; a null Uri or an http or https path gives null.
     */
    public static File getFile(Context context, Uri uri) {
        if (uri != null) {
            String path = com.yalantis.ucrop.util.FileUtils.getPath(context, uri);
            if (isLocal(path)) {
                return new File(path);
            }
        }
        return null;
    }
    private static boolean isLocal(String url) {
        return url != null && !url.startsWith("http://") && !url.startsWith("https://");
    }

}
