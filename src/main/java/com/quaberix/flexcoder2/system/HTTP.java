/*
 * Sends the app's HTTP requests through HTTPManager and turns each response into text for
 * ConnectionManager and the caller's HttpListener. A plain byte body is prefixed by its size as an
 * 8-digit zero-padded decimal string, and the file upload passes the file size in the same form.
 * When XMLManager has pending attachments, body and attachments go through
 * PostRequestAttachementsParmas with no prefix instead. Every success handler drops the first 8
 * response bytes, then either decrypts the rest or decodes it directly, depending on
 * Utilities.isEncrypted, and in both cases maps caret codes to Turkish letters. Failures reach the
 * listener through onError, which ignores a null listener.
 */
package com.quaberix.flexcoder2.system;

import android.net.Uri;
import android.util.Log;

import com.quaberix.flexcoder.http.AsyncHttpResponseHandler;
import com.quaberix.flexcoder.http.HTTPManager;
import com.quaberix.flexcoder.http.PostRequestAttachementsParmas;
import com.quaberix.flexcoder.http.PostRequestFileParams;
import com.quaberix.flexcoder.http.PostRequestParams;
import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.activities.R;
import com.quaberix.flexcoder2.interfaces.HttpListener;
import com.quaberix.flexcoder2.managers.ConnectionManager;
import com.quaberix.flexcoder2.managers.UtilityManager;
import com.quaberix.flexcoder2.managers.XMLManager;
import com.quaberix.flexcoder2.tools.ExceptionUtils;
import com.quaberix.flexcoder2.tools.Logger;
import com.quaberix.flexcoder2.tools.Utilities;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.http.Header;

/* This class handles all the HTTP stuff */

public class HTTP {

    /* Class Variables */
    private static HTTP sInstance;

    /**
     * With urlAddress, postData and attachments, this field is overwritten by each go call that
     * finds attachments, so such calls on the shared singleton replace one another's values.
     */
    HttpListener httpListener;

    String urlAddress;
    String postData;
    Hashtable attachments;
    /**
     * 10 MiB, which is 10,485,760 bytes; file uploads above this are refused before any request is
     * made.
     */
    private static final long MAX_FILE_SIZE = 1024 * 1024 * 10;

    /**
     * Read from resources when the singleton is built, so DynamicActivity.instance must already
     * exist at the first getInstance call.
     */
    private final String ERROR_FILE_TOO_LARGE = DynamicActivity.instance.getString(R.string.large_file_error);
    private Hashtable httpListeners = null;

    private HTTP() {
    }

    /**
     * Synchronized lazy creation, so concurrent first calls get the same instance.
     */
    public synchronized static HTTP getInstance() {

        if (Utilities.isNull(sInstance)) {
            sInstance = new HTTP();
        }

        return sInstance;
    }

    /**
     * The next getInstance builds a fresh instance with empty request fields and reads the error
     * string again.
     */
    public synchronized static void destroyInstance() {

        Utilities._null(sInstance);

        sInstance = null;
    }

    /*
     * TODO : Unlike go method The check update method doesn't implement
     * attachments
     */
    public void goforCheckUpdate(String urlAddress, final HttpListener httpListener) {
        Logger.debug(HTTP.class.getName(), "go", "getRequest");
        final String url = urlAddress;
        // Unlike get, this reports the connection start to the listener and hands it the decoded
        // response bytes themselves rather than "Ok", and it also passes the text to
        // ConnectionManager directly.
        HTTPManager.get(DynamicActivity.instance, UtilityManager.encodeUrlString(urlAddress), null,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        String rawStr;
                        if (Utilities.isEncrypted())
                            rawStr = convertDataToUsableString(response);
                        else {
                            // Bytes from index 8 onward are decoded with the platform default
                            // charset; for a 20-byte response, that is bytes 8 through 19.
                            rawStr = new String(response, 8, response.length - 8);
                            rawStr = convertToTurkishChars(rawStr);
                        }
                        Logger.logger(HTTP.class.getName(), "get",
                                "response => " + rawStr);
                        ConnectionManager.getInstance().onReturn(rawStr);
                        httpListener.onReturn(rawStr.getBytes());
                    }

                    @Override
                    public void onStart() {
                        // called before request is started
                        httpListener.onHttpConnect(url);
                    }

                    @Override
                    public void onFailure(Throwable e, String response) {
                        onError(new Exception(e), false, httpListener);
                        Logger.logger(HTTP.class.getName(), "get",
                                "failure, exception => "
                                        + ExceptionUtils.convertToString(e));
                    }
                });
    }

    public void go(String urlAddress, HttpListener httpListener) {
        get(urlAddress, httpListener);
        Logger.debug(HTTP.class.getName(), "go", "getRequest");
    }

    public void go(String urlAddress, String postData, HttpListener httpListener) {
        // Pending attachments are fetched from XMLManager on every call: if any exist, the request
        // uses the attachment post, otherwise the plain size-prefixed body.
        Hashtable newAttachments = XMLManager.getInstance().getAttchments();

        if (newAttachments != null && newAttachments.size() > 0) {
            this.urlAddress = urlAddress;
            this.postData = postData;
            this.attachments = newAttachments;
            this.httpListener = httpListener;
            // getBytes uses the platform default charset, and postData must be non-null here.
            post(this.urlAddress, postData.getBytes(), this.attachments,
                    this.httpListener);
            Logger.debug(HTTP.class.getName(), "go", "postRequest",
                    "have attachments");

        } else {
            post(urlAddress, postData.getBytes(), httpListener);
            Logger.debug(HTTP.class.getName(), "go", "postRequest");
        }
    }

    public void go(String urlAddress, byte[] postData, HttpListener httpListener) {
        Hashtable newAttachments = XMLManager.getInstance().getAttchments();

        if (newAttachments != null && newAttachments.size() > 0) {
            this.urlAddress = urlAddress;
            // Kept only as text; the original byte array is what is sent.
            this.postData = new String(postData);
            this.attachments = newAttachments;
            this.httpListener = httpListener;
            Logger.logger(HTTP.class.getName(), "go",
                    "have attachement/s",
                    "Attachments size" + newAttachments.size());
            post(urlAddress, postData, attachments, httpListener);

        } else {
            post(urlAddress, postData, httpListener);
            Logger.debug(HTTP.class.getName(), "go", "postRequest");
        }
    }

    public void go(String urlAddress, Uri postData,
                   HttpListener httpListener) {
        // Uploads the file behind the Uri; the size check and padding happen in the Uri post.
        post(urlAddress, postData, httpListener);
    }

    public void get(String urlAddress, final HttpListener httpListener) {
        HTTPManager.get(DynamicActivity.instance, UtilityManager.encodeUrlString(urlAddress), null,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        String rawStr;

                        if (Utilities.isEncrypted())
                            rawStr = convertDataToUsableString(response);
                        else {
                            rawStr = new String(response, 8, response.length - 8);
                            rawStr = convertToTurkishChars(rawStr);
                        }
                        Logger.logger(HTTP.class.getName(), "get",
                                "response => " + rawStr);
                        // The listener gets only "Ok" from onReturn, while the full text goes to
                        // ConnectionManager.
                        onReturn(rawStr, httpListener);
                    }

                    @Override
                    public void onFailure(Throwable e, String response) {
                        onError(new Exception(e), false, httpListener);
                        Logger.logger(HTTP.class.getName(), "get",
                                "failure, exception => "
                                        + ExceptionUtils.convertToString(e));
                    }

                    @Override
                    public void onStart() {
                        // called before request is started
                    }
                });
    }

    private void post(String urlAddress, byte[] postData,
                      HttpListener httpListener) {
        // The size is zero-padded to 8 digits, so a 1234-byte body gets "00001234"; a body of
        // 100,000,000 bytes or more gets nine or more digits with no padding, and a null body
        // sends an empty size and no data.
        String size = "";

        if (postData != null) {
            size = Integer.toString(postData.length);
            while (size.length() < 8) {
                size = "0" + size;
            }
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(size.getBytes());
            if (postData != null) {
                baos.write(postData);
            }
        } catch (IOException e) {
            // ByteArrayOutputStream writes to memory; the catch exists only because
            // OutputStream.write declares IOException.
            e.printStackTrace();
        }

        HTTPManager.post(DynamicActivity.instance, UtilityManager.encodeUrlString(urlAddress),
                new PostRequestParams(baos), null, new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        // called before request is started
                        Log.e("UTL:", "post data started..");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                        String rawStr;

                        if (Utilities.isEncrypted())
                            rawStr = convertDataToUsableString(response);
                        else {
                            rawStr = new String(response, 8, response.length - 8);
                            rawStr = convertToTurkishChars(rawStr);
                        }
                        Log.e("rawStr = ", rawStr);
                        onReturn(rawStr, httpListener);
                    }

                    @Override
                    public void onFailure(Throwable e, String response) {
                        onError(new Exception(e), false, httpListener);
                    }

                });
    }

    private void post(String urlAddress, byte[] postData,
                      Hashtable attachments, HttpListener httpListener) {
        // Unlike the plain post, no size prefix is added; postData and the attachments table go to
        // PostRequestAttachementsParmas as they are.
        HTTPManager.post(DynamicActivity.instance, UtilityManager.encodeUrlString(urlAddress),
                new PostRequestAttachementsParmas(postData, attachments), null,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        String rawStr;

                        if (Utilities.isEncrypted())
                            rawStr = convertDataToUsableString(response);
                        else {
                            rawStr = new String(response, 8, response.length - 8);
                            rawStr = convertToTurkishChars(rawStr);
                        }

                        Logger.logger(HTTP.class.getName(), "post",
                                "rawStr => ", rawStr);
                        onReturn(rawStr, httpListener);
                    }

                    @Override
                    public void onFailure(Throwable e, String response) {
                        Logger.logger(HTTP.class.getName(), "postOnFailure",
                                "error => " + ExceptionUtils.convertToString(e));
                        onError(new Exception(e), false, httpListener);
                    }

                    @Override
                    public void onStart() {
                        // called before request is started
                    }
                });
    }

    private void post(String urlAddress, Uri postData,
                      HttpListener httpListener) {

        String size = "";
        String filePath = null;

        filePath = UtilityManager.getRealPathFromURI(postData);

        if (postData != null) {

            File f = new File(filePath);
            long fileSize = f.length();

            // A 12,000,000-byte file exceeds 10,485,760, so it is reported to the listener with
            // ERROR_FILE_TOO_LARGE and no request is sent.
            if (fileSize > MAX_FILE_SIZE) {
                onError(new Exception(ERROR_FILE_TOO_LARGE), false, httpListener);
                return;
            }

            // The cast to int loses nothing because the check above caps fileSize at 10,485,760; a
            // 5000-byte file pads to "00005000", and a missing file has length 0 and gives
            // "00000000".
            String fileSizeInt = Integer.toString((int) fileSize);

            size = fileSizeInt;
            while (size.length() < 8)
                size = "0" + size;
        }

        HTTPManager.post(DynamicActivity.instance, UtilityManager.encodeUrlString(urlAddress),
                new PostRequestFileParams(filePath, size), null,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        String rawStr;

                        if (Utilities.isEncrypted())
                            rawStr = convertDataToUsableString(response);
                        else {
                            rawStr = new String(response, 8, response.length - 8);
                            rawStr = convertToTurkishChars(rawStr);
                        }
                        Logger.logger(HTTP.class.getName(), "post",
                                "rawStr => ", rawStr);
                        onReturn(rawStr, httpListener);
                    }

                    @Override
                    public void onFailure(Throwable e, String response) {
                        onError(new Exception(e), false, httpListener);
                    }

                    @Override
                    public void onStart() {
                        // called before request is started
                    }
                });
    }

    public String convertToTurkishChars(String input) {
        String result = input;

        // "^^" is replaced first, so "^^C" becomes "'C" instead of being read as "^" followed by
        // the code "^C".
        result = result.replace("^^", "'");

        result = result.replace("^C", "Ç");
        result = result.replace("^O", "Ö");
        result = result.replace("^S", "Ş");
        result = result.replace("^I", "İ");
        result = result.replace("^G", "Ğ");
        result = result.replace("^U", "Ü");

        result = result.replace("^c", "ç");
        result = result.replace("^o", "ö");
        result = result.replace("^s", "ş");
        // Lower-case "^i" maps to dotless ı, while upper-case "^I" maps to dotted İ.
        result = result.replace("^i", "ı");
        result = result.replace("^g", "ğ");
        result = result.replace("^u", "ü");

        // Numeric HTML entities are turned into their characters. &#65279; (zero-width no-break
        // space) is removed entirely.
        result = result.replace("&#8211;", "-");
        result = result.replace("&#8212;", "—");
        result = result.replace("&#8216;", "‘");
        result = result.replace("&#8217;", "’");
        result = result.replace("&#8218;", "‚");
        result = result.replace("&#8220;", "“");
        result = result.replace("&#8221;", "”");
        result = result.replace("&#8226;", "•");
        result = result.replace("&#8230;", "…");
        result = result.replace("&#8240;", "‰");
        result = result.replace("&#8364;", "€");
        result = result.replace("&#8482;", "™");
        result = result.replace("&#65279;", "");

        return result;
    }

    public void cancel() {
        // Asks HTTPManager to cancel the requests made with the activity context, which every
        // request here uses.
        HTTPManager.cancel(DynamicActivity.instance);
    }

    /**
     * The listener never receives the response text here, only the bytes of "Ok"; httpListener
     * must be non-null, unlike in onError.
     */
    public void onReturn(String rawStr, HttpListener httpListener) {
        ConnectionManager.getInstance().onReturn(rawStr);
        httpListener.onReturn("Ok".getBytes());
    }

    /**
     * refreshTimeoutOnly is passed on unchanged; every caller in this class passes false.
     */
    protected void onError(Exception ex, boolean refreshTimeoutOnly, HttpListener httpListener) {
        if (null != httpListener)
            httpListener.onError(ex, refreshTimeoutOnly);
    }

    protected void onError(String message, boolean refreshTimeoutOnly, HttpListener httpListener) {
        if (null != httpListener)
            httpListener.onError(new Exception(message), refreshTimeoutOnly);
    }

    public void writeFileToOS(DataOutputStream outs, File file)
            throws IOException {

        // The input stream is closed in finally even if a write fails; outs is flushed but left
        // open for the caller.
        FileInputStream fis = new FileInputStream(file);
        try {

        // create a buffer of maximum size
        int bytes_miqdar = Math.min(fis.available(), 1024 * 1024);
        byte[] buffer = new byte[bytes_miqdar];

        int bytes_read = fis.read(buffer, 0, bytes_miqdar);

        // read file and write it into form...
        while (bytes_read > 0) {
            outs.write(buffer, 0, bytes_read);
            bytes_miqdar = Math.min(fis.available(), 1024 * 1024);
            bytes_read = fis.read(buffer, 0, bytes_miqdar);
            Log.e("UTL:", "writeTo 5:" + bytes_miqdar);
        }

        outs.flush();
        Log.e("UTL:", "writeTo 4:" + file.length());
        } finally {
            fis.close();
        }
    }

    /**
     * Adds the xml byte length, one lineEnd plus the size of each file, and one trailing lineEnd;
     * for 100 xml bytes, lineEnd "\r\n" and files of 10 and 20 bytes, the total is 100 + 2 + 10 +
     * 2 + 20 + 2 = 136.
     */
    public long getTotalSize(String xml, Hashtable files, String lineEnd) {
        long result = 0;

        if (xml != null) {
            result += xml.getBytes().length;
        }

        if (files != null) {
            Enumeration filesEnum = files.keys();
            String key;
            String filePath;

            while (filesEnum.hasMoreElements()) {
                // A non-null but empty files table still adds the trailing lineEnd, and lineEnd
                // must be non-null whenever files is.
                result += lineEnd.getBytes().length;
                key = (String) filesEnum.nextElement();
                filePath = (String) files.get(key);
                // File.length returns 0 for a missing path, so such an entry adds only its
                // lineEnd.
                result += new File(filePath).length();
            }

            result += lineEnd.getBytes().length;
        }
        Log.e("UTL:", "totalSize : " + result);

        return result;
    }

    private String convertDataToUsableString(byte[] data) {
        try {
            // Data shorter than 8 bytes makes this size negative; that exception, like any
            // decryption failure, is caught below and gives an empty string.
            byte[] realData = new byte[data.length - 8];
            for (int i = 8; i < data.length; i++) {
                realData[i - 8] = data[i];
            }
            String s = convertToTurkishChars(new String(UtilityManager.decryptData(realData)));
            Log.e("", s);
            return s;
        } catch (Exception e) {
            return "";
        }

    }

}
