package com.meltatia.customer.helpers;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;

/**
 * Opens the camera (request 1004) or the gallery (request 1005) for a fragment once the
 * permission asked for that request is granted.
 */
public class UploadImageHelper {
    private final Fragment fragment;

    public interface onImgaeUploadListener {
        void OnUploadSuccess(String message, File mediaFile, Bitmap bitmap);
    }

    public UploadImageHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    public void handleRequestPermissionResult(int requestCode, String permission, int grantResult) {
        if (grantResult != PackageManager.PERMISSION_GRANTED)
            return;
        Intent intent = requestCode == 1004 ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                : new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        fragment.startActivityForResult(intent, requestCode);
    }
}
