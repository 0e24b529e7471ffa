/*
 * Launches the system camera to save a photo into a file path given by the caller, after making
 * sure camera and storage permissions are held, and passes the camera's result code back to its
 * own caller. onCreate either starts capture at once or registers itself as PermissionManager's
 * listener and requests both permissions under request code 1003. onPermissionResult then either
 * resumes capture or finishes.
 */
package com.quaberix.flexcoder2.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.quaberix.flexcoder2.managers.PermissionManager;

import java.io.File;
import java.io.IOException;

public class ImageCaptureActivity extends Activity implements PermissionManager.PermissionRequestResultListener {

    static ImageCaptureActivity instance;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance=this;
        if(!PermissionManager.isPermissionsGranted(ImageCaptureActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})){

            // The listener is one static slot on PermissionManager, so this activity must be
            // registered before the request; it is cleared again in onPermissionResult.
            PermissionManager.mPermissionResultListener = this;
            PermissionManager.requestPermissions(ImageCaptureActivity.this,1003,new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }else{
            performImageCapture();
        }
    }

    private void performImageCapture(){

            Log.e("ImageCaptureActivity","performImageCapture");
            // Both extras are required: "requestCode" becomes the request code for the camera
            // activity, and "url" is a local file path.
            final int requestCode = getIntent().getExtras().getInt("requestCode");
            String mPhotoPath = getIntent().getExtras().getString("url");
            File imagePathFile = new File(mPhotoPath);
            try {
                // Creates the empty target file if it is absent, so FileProvider can hand out a
                // content URI for it; an IOException is only printed and capture goes on.
                imagePathFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            intent.putExtra("android.intent.extra.screenOrientation", 5);
            // The authority is the package name plus ".provider" and must match a FileProvider
            // declared by the app; the camera app writes the image through this URI.
            Uri imageUri = FileProvider.getUriForFile(this,this.getPackageName() + ".provider", imagePathFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, requestCode);
    }


    @Override
    public void onPermissionResult(boolean permissionGranted, int requestCode, String[] permissionsAccepted) {

        // Cleared first so a later permission request elsewhere does not call back into this
        // activity.
        PermissionManager.mPermissionResultListener = null;

        if(permissionGranted){
            switch (requestCode){
                // Only 1003, the code used in onCreate, resumes capture; any other code or a
                // denial closes the activity without setting a result.
                case 1003: {
                    Log.e("ImageCaptureActivity","Camera permissions granted");
                    performImageCapture();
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

    @Override
    public void onStart() {
        super.onStart();
        System.out.println("On Start");
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("On Resume");
    }

    @Override
    public void onRestart() {
        super.onRestart();
        System.out.println("On Restart");
    }

    @Override
    public void onStop() {
        super.onStop();
        System.out.println("On Stop");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is forwarded; the image is already in the file named by the "url"
        // extra, so the caller reads it from there.
        setResult(resultCode);
        System.out.println("Activity Result");
        finish();
    }
}
