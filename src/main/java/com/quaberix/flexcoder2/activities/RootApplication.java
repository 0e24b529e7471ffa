/*
 * Installs a handler for uncaught exceptions that writes the message and stack frames to a file
 * under quaberixERROR on external storage and then ends the process. Two writeFileFromString
 * overloads write a Throwable's printed trace or a plain string, and both get their target from
 * createFile. On a write failure, each overload deletes the file and returns false.
 */
package com.quaberix.flexcoder2.activities;

import android.app.Application;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

public class RootApplication extends Application {
    @Override
    public void onCreate() {
            // Replaces the default handler for every thread, so the platform's usual crash
            // handling does not run; the process ends through System.exit in
            // handleUncaughtException.
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler(){
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    handleUncaughtException(t,e);
                    Log.e("ERROR",""+e.getMessage());
                }
            });
    }

    public void handleUncaughtException(Thread t, Throwable e){
        e.printStackTrace();

        // Goes to quaberixERROR/ERRORlog.txt and replaces the previous log, since the stream is not
        // opened in append mode.
        writeFileFromString(e.getMessage()+" "+Arrays.toString(e.getStackTrace()), "ERRORlog.txt" );
        // Exit status 1 ends the whole process right after the log is written.
        System.exit(1);
    }

    public boolean writeFileFromString(Throwable t, String uri) {
        File file = createFile(uri);
        // Wrapping makes the written trace start with a java.lang.Exception line and show the
        // original throwable under "Caused by".
        Throwable translated = new Exception(t);
        StringWriter sw = new StringWriter();
        translated.printStackTrace(new PrintWriter(sw));
        String data = sw.toString();

        boolean result = false;
        try {
            FileOutputStream fOut = new FileOutputStream(file);
            try {
                fOut.write(data.getBytes());
            } finally {
                fOut.close();
            }
            result = true;
        } catch (Exception fnfe) {
            fnfe.printStackTrace();
            // A partly written file is removed so no truncated log is left behind.
            file.delete();
        }

        return result;
    }

    public boolean writeFileFromString(String str, String uri) {
        // Encoding turns "a/b.txt" into "a%2Fb.txt", so the file stays directly in quaberixERROR.
        File file = createFile(Uri.encode(uri));

        boolean result = false;
        try {
            FileOutputStream fOut = new FileOutputStream(file);
            try {
                // getBytes uses the platform default charset.
                fOut.write(str.getBytes());
            } finally {
                fOut.close();
            }
            result = true;
        } catch (Exception fnfe) {
            fnfe.printStackTrace();
            file.delete();
        }

        return result;
    }

    public static File createFile(String uri) {

        File SDCardRoot = Environment.getExternalStorageDirectory();
        try {
            (new File( SDCardRoot.getAbsolutePath() + "/quaberixERROR/" )).mkdirs();
        } catch(Exception e) {
        }
        // The folder is created first, and a failure there is ignored; the FileOutputStream then
        // fails and the caller deletes the file and returns false.
        File file = new File(SDCardRoot, "quaberixERROR/" + uri);

        return file;
    }
}
