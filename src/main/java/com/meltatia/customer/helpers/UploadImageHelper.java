/*
 * Supplies the callback type that receives an uploaded image's message, file and bitmap.
 * handleRequestPermissionResult has an empty body, so a call to it does nothing whatever its
 * arguments.
 */
package com.meltatia.customer.helpers;

import android.graphics.Bitmap;

import java.io.File;

/** ProfileFrag's image helper: ProfileFrag never creates one, so only its type, listener and called method remain. */
public class UploadImageHelper {

    public interface onImgaeUploadListener {
        void OnUploadSuccess(String message, File mediaFile, Bitmap bitmap);
    }

    public void handleRequestPermissionResult(int requestCode, String permission, int grantResult) {
    }
}
