/*
 * Shows a full-screen progress bar while the download runs and gets storage permissions first,
 * directly or through PermissionManager with request code 1006. The DownloadFile AsyncTask does
 * the transfer on a background thread. It shares isDownloadedCorrectly, mFileName and its
 * connection field c with the activity, so pressing back can abort the transfer and delete the
 * file.
 */
package com.quaberix.flexcoder2.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaberix.flexcoder2.managers.PermissionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the file at the "url" extra into the quaberix folder on external storage, then has
 * DynamicActivity open it. On error it shows an alert instead.
 */
public class OfficeFileDownloaderActivity extends Activity implements PermissionManager.PermissionRequestResultListener {

    static int filecount = 0;
    boolean mStartPlaying = true;
    int myProgress;
    private ProgressBar progressBar;
    String fileName;
    DownloadFile downloaderTask;
    /**
     * Full local path of the current download; static so the task's completion code can name it
     * through the class, and it is also the file cancelDownload deletes.
     */
    private static String mFileName ;
    String url;
    private TextView textViewLoading;
    private final String alertTitle = "HATA: Dosya indirilemedi..";
    private final String btnPositiveText = "TAMAM";
    /**
     * Reset to SUCCESS at the start of each download; only cancelDownload sets CANCEL and only an
     * IOException sets ERROR, and onPostExecute acts on SUCCESS and ERROR alone.
     */
    private DOWNLOAD_STATE isDownloadedCorrectly = DOWNLOAD_STATE.DOWNLOAD_SUCCESS;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before setContentView because requestWindowFeature must be called before content is
        // added.
        makeFullScreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.office_file_viewer);
        progressBar = (ProgressBar) findViewById(R.id.downloadingProgressBar);
        textViewLoading = (TextView) findViewById(R.id.textViewLoading);

        url = getIntent().getExtras().getString("url");

        if( PermissionManager.isPermissionsGranted(OfficeFileDownloaderActivity.this,new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}) ){
            downloadFile(url);
        }else{
            PermissionManager.mPermissionResultListener =this;
            PermissionManager.requestPermissions(OfficeFileDownloaderActivity.this,1006,new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"});
        }

    }

    @Override
    public void onPermissionResult(boolean permissionGranted, int requestCode, String[] permissionsAccepted) {
        // Cleared first so a later permission request elsewhere does not call back into this
        // activity.
        PermissionManager.mPermissionResultListener = null;
        if(permissionGranted){
            switch (requestCode){
                case 1006: {
                    Log.e("ImageCaptureActivity","File Download permissions granted");
                    downloadFile(url);
                    break;
                }
                default: {
                    finish();
                    break;
                }
            }
        }else{
            finish();
        }
    }

    public void makeFullScreen(){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    public void downloadFile(String downloadUrl) {
        // A new task is built on every call because an AsyncTask can run only once; the field
        // keeps the latest one for cancelDownload.
        downloaderTask = new DownloadFile(progressBar);
        downloaderTask.execute(downloadUrl);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    public void onBackPressed() {
        cancelDownload();
        super.onBackPressed();
    }

    private void cancelDownload() {

        try {
            if(downloaderTask != null) {
                // Set before disconnecting, so the IOException the disconnect causes in the
                // background read keeps CANCEL instead of turning into ERROR, and neither the
                // viewer nor the alert opens.
                isDownloadedCorrectly = DOWNLOAD_STATE.DOWNLOAD_CANCEL;
                downloaderTask.c.disconnect();
                downloaderTask.cancel(true);
                File file = new File(mFileName);
                file.delete();
                finish();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Also runs when there is no task or when cleanup throws, so back always closes the
        // activity.
        finish();
    }

    private class DownloadFile extends AsyncTask<String, Integer, Void> {

        int myProgess = 0;
        ProgressBar progressBar;
        public HttpURLConnection c;
        private boolean isError ;
        public DownloadFile(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(String... arg0) {
            File outputFile = null;
            try {
                // Cleared at the start so an earlier run's state cannot decide this run's outcome.
                isDownloadedCorrectly =DOWNLOAD_STATE.DOWNLOAD_SUCCESS;
                isError =false;
                URL url = new URL(arg0[0]);
                Log.i("UI", url.toString());

                c = (HttpURLConnection) url.openConnection();
                c.setRequestMethod("GET");
                c.connect();
                int lenghtOfFile = c.getContentLength();
                String PATH = Environment.getExternalStorageDirectory()
                        + "/quaberix/";
                File file = new File(PATH);
                file.mkdirs();

                fileName = "Track";
                filecount++;
                // The local name is everything after the last '/'. A URL ending in /docs/a.docx is
                // saved as a.docx in the quaberix folder.
                fileName = arg0[0].substring(arg0[0].lastIndexOf("/") + 1);
                // Kept in the static field so onPostExecute and cancelDownload see the same path
                // that the stream writes to.
                mFileName = PATH + fileName;
                outputFile = new File(file, fileName);
                long fileLenght = outputFile.length();
                // an already downloaded file is opened directly
                if (fileLenght > 0) {
                    // This overload takes no argument, so it is not AsyncTask's
                    // onPostExecute(Void) and the framework never calls it. Every path calls it by
                    // hand from the background thread, which is why it posts its work to
                    // DynamicActivity's UI thread.
                    onPostExecute();

                    return null;
                }

                FileOutputStream fos = new FileOutputStream(outputFile);
                InputStream is = c.getInputStream();
                byte[] buffer = new byte[1024];
                int len1 = 0;
                long total = 0;

                while ((len1 = is.read(buffer)) != -1) {
                    total = total + len1;
                    // total is a long, so total * 100 cannot overflow for large files; with a
                    // 2048-byte file, the first 1024-byte read gives 1024 * 100 / 2048 = 50.
                    myProgress = (int) (total * 100 / lenghtOfFile);
                    publishProgress(myProgress);
                    fos.write(buffer, 0, len1);
                }

                fos.close();
                is.close();
            } catch (IOException e) {
                isError = true;
                // Only a SUCCESS state is turned into ERROR, so a cancel that broke the connection
                // stays CANCEL.
                if(isDownloadedCorrectly == DOWNLOAD_STATE.DOWNLOAD_SUCCESS)
                    isDownloadedCorrectly = DOWNLOAD_STATE.DOWNLOAD_ERROR;
                e.printStackTrace();
                // A partial file would pass for a finished download on the next request.
                if (outputFile != null)
                    outputFile.delete();
            }

            // Reached after both a finished and a failed transfer; a cancelled run arrives here
            // with CANCEL and does nothing.
            onPostExecute();
            return null;

        }

        protected void onPostExecute() {
            if(isDownloadedCorrectly == DOWNLOAD_STATE.DOWNLOAD_SUCCESS){
                // Needs DynamicActivity.instance to be set, i.e. that activity must already have
                // been created.
                DynamicActivity.instance.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            DynamicActivity.instance.openOfficeFileViewer(OfficeFileDownloaderActivity.mFileName);
                            // Calls the outer activity's finish, closing the downloader once the
                            // viewer has been asked to open the file.
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }else if(isDownloadedCorrectly == DOWNLOAD_STATE.DOWNLOAD_ERROR) {
                DynamicActivity.instance.runOnUiThread(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        showAlertDialog();
                    }
                });
            }

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // publishProgress delivers this on the UI thread; values run from 0 to 100 as the
            // loop's percentage rises.
            progressBar.setProgress(values[0]);
        }

        public boolean isError() {
            return isError;
        }

        public void setError(boolean isError) {
            this.isError = isError;
        }

    }

    public enum DOWNLOAD_STATE{
        DOWNLOAD_SUCCESS,
        DOWNLOAD_ERROR,
        DOWNLOAD_CANCEL
    }

    private void showAlertDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog dialog = builder.create();
        dialog.setTitle(alertTitle);

        // The only button closes the downloader, so confirming the error also leaves this screen.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, btnPositiveText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        OfficeFileDownloaderActivity.this.finish();
                    }
                });

        dialog.show();
    }
}
