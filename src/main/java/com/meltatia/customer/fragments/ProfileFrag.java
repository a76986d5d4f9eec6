/*
 * Shows and edits the customer's profile. Fields are filled from stored preferences, and the name
 * and phone stay locked until their edit icons are tapped. The update button validates the input
 * and posts it together with an optional new photo. A new photo comes from the camera or the
 * gallery after a permission check; the bitmap is written to external storage and its File is kept
 * in imageFile1 for the next update. The server reply either starts OtpActivity to confirm a
 * changed number or returns the saved profile, which is written back to the views and preferences.
 */
package com.meltatia.customer.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.meltatia.customer.R;
import com.meltatia.customer.activities.MainActivity;
import com.meltatia.customer.activities.OtpActivity;
import com.meltatia.customer.constants.Links;
import com.meltatia.customer.controller.WebServiceController;
import com.meltatia.customer.custom.CustomEditText;
import com.meltatia.customer.custom.CustomTextView;
import com.meltatia.customer.helpers.UploadImageHelper;
import com.meltatia.customer.interfaces.SocketDataParser;
import com.meltatia.customer.interfaces.WebInterface;
import com.meltatia.customer.singleinstance.SpInstance;
import com.meltatia.customer.utils.CommonUtils;
import com.meltatia.customer.utils.LoadImage;
import com.meltatia.customer.utils.StoreData;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class ProfileFrag extends Fragment implements SocketDataParser, View.OnClickListener, WebInterface, UploadImageHelper.onImgaeUploadListener {

    private static String TAG = "Hello";
    private  CircleImageView profilePicIv;
    private  CustomTextView userNameTv;

    private ImageView phoneEdit, userNameEdit;
    private CustomEditText phoneNumber, userName, userEmail;
    private CustomTextView update_btn, changePwdBtn;
    private ImageView prfImgEdit;
    /**
     * Consulted only in onRequestPermissionsResult, where the 1004 and 1005 results are forwarded
     * to it if it is set.
     */
    UploadImageHelper uploadImageHelper;

    StoreData sp;


    /**
     * Request codes for startActivityForResult; onActivityResult compares against them to tell a
     * camera result (0) from a gallery result (1).
     */
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    private String userChoosenTask;
    Bitmap thumbnail = null;
    String encodedImage;
    String message;

    /**
     * Permissions required to interact with the file system and the camera.
     */
    private String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            (Manifest.permission.CAMERA)
    };


    public ProfileFrag() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setToolbarTitle("profile");
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        findViews(view);
        return view;
    }

    private void findViews(View view) {
        profilePicIv = view.findViewById(R.id.profilePicIv);
        userNameTv = view.findViewById(R.id.userNameTv);
        userNameEdit = view.findViewById(R.id.user_name_edit);
        userName = view.findViewById(R.id.user_name);
        userEmail = view.findViewById(R.id.user_email);
        phoneEdit = view.findViewById(R.id.phone_edit);
        phoneNumber = view.findViewById(R.id.phone_number);
        update_btn = view.findViewById(R.id.updateProfBtn);
        changePwdBtn = view.findViewById(R.id.changePwdBtn);
        prfImgEdit = view.findViewById(R.id.camera_iv);
        sp = SpInstance.getInstance(getActivity());
        // An empty stored image shows the placeholder drawable first, and the loader call below
        // still runs with the same stored value.
        if (sp.getPrefData("profileImg").equals(""))
            profilePicIv.setImageDrawable(getResources().getDrawable(R.drawable.dummy_user));
        LoadImage.imageLoaderCached(profilePicIv, sp.getPrefData("profileImg"));

        userNameTv.setText(sp.getPrefData("name"));
        userName.setText(sp.getPrefData("name"));
        userEmail.setText(sp.getPrefData("email"));
        phoneNumber.setText(sp.getPrefData("mobNo"));

        // Name and phone start read-only; onClick unlocks one of them at a time.
        userName.setEnabled(false);
        userName.setFocusable(false);
        phoneNumber.setFocusable(false);
        phoneNumber.setEnabled(false);

        prfImgEdit.setOnClickListener(this);
        userNameEdit.setOnClickListener(this);
        phoneEdit.setOnClickListener(this);
        update_btn.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // Each edit icon unlocks its own field and locks the other, so only one field is editable
        // at a time; the update button validates and submits whatever the fields currently hold.
        if (v == prfImgEdit)
            checkPermissions();
        else if (v == userNameEdit) {
            phoneNumber.setFocusable(false);
            phoneNumber.setEnabled(false);
            userName.setError(null);
            userName.setEnabled(true);
            userName.setFocusable(true);
            // Focusable in touch mode is needed so the re-enabled field can take focus from a tap
            // and from requestFocus.
            userName.setFocusableInTouchMode(true);
            userName.requestFocus();
            Log.e("editingMode", "editing user name");

        } else if (v == phoneEdit) {
            userName.setEnabled(false);
            userName.setFocusable(false);
            phoneNumber.setError(null);
            phoneNumber.setEnabled(true);
            phoneNumber.setFocusable(true);
            phoneNumber.setFocusableInTouchMode(true);
            phoneNumber.requestFocus();
            Log.e("editingMode", "editing mob no");
        }
        else if (v == update_btn) {
            updateDetails();
        }
    }

    private void checkPermissions() {
        // Request code 2 is matched in onRequestPermissionsResult, which opens the picker once all
        // three permissions are granted.
        if (!hasPermissions(getActivity(), PERMISSIONS)) {
            requestPermissions(PERMISSIONS, 2);
        }else {
            selectImage();
        }
    }

    /**
     * Returns false at the first permission that is not granted. Below Android M, or with a null
     * context or array, it returns true without checking. Example: camera granted but read storage
     * denied gives false at the storage entry.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                Log.e("TAG", "hasPermissions: " + permission);
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    Log.e("TAG", "hasPermissions: if*******" + permission);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Hold the values from the last update so getResponse can pass them to OtpActivity;
     * phone_status becomes "1" when the number differs from the stored one.
     */
    String fullName = "", mobNo = "", email = "", phone_status = "0";

    private void updateDetails() {
        fullName = userName.getText().toString().trim();
        mobNo = phoneNumber.getText().toString().trim();
        email = userEmail.getText().toString().trim();

        if (fullName.equals("")) {
            userName.setError("Enter Your Name");
            return;
        }

        if (mobNo.equals("")) {
            phoneNumber.setError("Enter Your Phone Number");
            return;
        }

        // A leading +91 is stripped before validation. Example: "+919876543210" becomes
        // "9876543210", while a number without the prefix is left as typed.
        if (mobNo.isEmpty() || !mobNo.startsWith("+91"))
            ;
        else
            mobNo = mobNo.substring(3);

        if (!CommonUtils.isValidPhone(mobNo)) {
            phoneNumber.setError("Invalid Mobile Number");
            return;
        }

        // The prefix is put back only if the stored number carries it, so the comparison below is
        // made in the same form as the stored number.
        if (sp.getPrefData("mobNo").startsWith("+91")) {
            mobNo = "+91".concat(mobNo);
            phoneNumber.setText(mobNo);
        }

        // Example: stored "+919876543210" and typed "9876543210" become "+919876543210" after the
        // prefix is restored, so the two are equal and phone_status is "0"; any other number gives
        // "1".
        if (!(sp.getPrefData("mobNo").equals(mobNo))) {
            phone_status = "1";
        } else {
            phone_status = "0";
        }

        WebServiceController webServiceController = new WebServiceController(getActivity(), this);
        RequestParams params = new RequestParams();
        params.put("id", sp.getPrefData("customer_id"));
        params.put("email", email);
        params.put("phone", mobNo);
        params.put("name", fullName);
        params.put("phone_status", phone_status);
        // With no picked image the image field is sent empty; if the file cannot be opened, the
        // exception is only logged and the request is still sent.
        if (imageFile1 != null)
            try {
                params.put("image", imageFile1);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        else
            params.put("image", "");
        // Call id 1 is what getResponse checks before it parses the reply.
        webServiceController.sendRequest(Links.UPDATE_PROFILE, params, 1);


    }

    @Override
    public void getResponse(String response, int whichApiCall) throws JSONException {
        if (whichApiCall == 1) {
            JSONObject object = new JSONObject(response);
            // status is compared as the string "true" or "false"; any other value does nothing.
            if (object.getString("status").equals("true")) {

                // A reply with a message key is treated as a request for OTP confirmation: the OTP
                // in response is stored and handed to OtpActivity along with the entered values
                // and the image path.
                if (object.has("message")) {
                    Intent intent = new Intent(getActivity(), OtpActivity.class);
                    intent.putExtra("TYPE", "PROFILE");
                    intent.putExtra("MOBNO", mobNo);
                    intent.putExtra("EMAIL", email);
                    intent.putExtra("NAME", fullName);
                    intent.putExtra("OTP", object.getString("response"));
                    sp.setPrefData("otp", object.getString("response"));
                    if (imageFile1 != null)
                        intent.putExtra("IMGFILE", imageFile1.toString());
                    else
                        intent.putExtra("IMGFILE", "");
                    startActivity(intent);
                } else if (object.has("response")) {
                    JSONObject object1 = object.getJSONObject("response");
                    String customer_name = object1.getString("customer_name");
                    String customer_email = object1.getString("customer_email");
                    String customer_mobile = object1.getString("customer_mobile");
                    String customer_image = object1.getString("customer_image");

                    userNameTv.setText(customer_name);
                    userName.setText(customer_name);
                    userEmail.setText(customer_email);

                    phoneNumber.setText(customer_mobile);
                    LoadImage.imageLoader(profilePicIv, customer_image);
                    StoreData sp = SpInstance.getInstance(getActivity());
                    sp.setPrefData("mobNo", customer_mobile);
                    sp.setPrefData("email", customer_email);
                    sp.setPrefData("name", customer_name);
                    sp.setPrefData("profileImg", customer_image);
                    CommonUtils.displayToastMsg(getActivity(), "Profile Updated Successfully");
                }
            } else if (object.getString("status").equals("false")) {
                CommonUtils.showAlertDialog(getActivity(), object.getString("message"), "Error");
            }

        }
    }

    @Override
    public void failureResponse(int whichApiCall) throws JSONException {
        CommonUtils.serverErrorDisplay(whichApiCall, getActivity());
    }

    File imageFile1;

    @Override
    public void OnUploadSuccess(String message, File mediaFile, Bitmap bitmap) {
        Log.e("ImagePath", mediaFile.getAbsolutePath());
        LoadImage.imageLoader(profilePicIv, "file://" + mediaFile.getAbsolutePath());
        imageFile = mediaFile;
    }

    File imageFile = null;

    private void selectImage() {
        // Each choice is matched by its label text, so the labels here and in the comparisons
        // below must stay identical.
        final CharSequence[] items = {"Take Photo", "Choose from Gallary", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    userChoosenTask = "Take Photo";
                    cameraIntent();
                } else if (items[item].equals("Choose from Gallary")) {
                    userChoosenTask = "Choose from Gallary";
                    galleryIntent();
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void galleryIntent() {

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
    }

    private void cameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, REQUEST_CAMERA);
    }


    private void onCaptureImageResult(Intent data) {
        // The camera returns a small bitmap in the "data" extra. It is first written as a PNG to a
        // timestamped file on external storage, and persistImage then writes a separate file that
        // becomes imageFile1.
        thumbnail = (Bitmap) data.getExtras().get("data");

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 50 has no effect on the output.
        thumbnail.compress(Bitmap.CompressFormat.PNG, 50, bytes);
        File destination = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".png");
        FileOutputStream fileOutput;
        try {
            destination.createNewFile();
            fileOutput = new FileOutputStream(destination);
            fileOutput.write(bytes.toByteArray());
            fileOutput.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        imageFile1 = persistImage(thumbnail);
        profilePicIv.setImageBitmap(thumbnail);
    }

    /**
     * Writes the bitmap to a new timestamped PNG on external storage; any failure returns null,
     * which updateDetails treats as no image and sends an empty image field.
     */
    private File persistImage(Bitmap bitmap) {
        File imageFile = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".png");
        OutputStream os;
        try {
            os = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 50, os);
            os.flush();
            os.close();
        } catch (Exception e) {
            return null;
        }
        return imageFile;
    }


    @SuppressWarnings("deprecation")
    private void onSelectFromGalleryResult(Intent data) {
        if (data != null) {
            try {
                thumbnail = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), data.getData());
                // Gallery images are scaled to exactly 512x512, without keeping the aspect ratio,
                // before being saved and shown.
                Bitmap bitmapNew = Bitmap.createScaledBitmap(thumbnail, 512, 512, true);
                imageFile1 = persistImage(bitmapNew);
                profilePicIv.setImageBitmap(bitmapNew);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void parseResponse(String response) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.e(TAG, "onRequestPermissionsResult: Profile Fragment" + permissions + "Req Code   " + requestCode);

        // For 1004, exactly two results are expected and the second is forwarded only when the
        // first is granted. For 1005, the first result is forwarded. Code 2 is this fragment's own
        // request and reopens the picker if every permission now passes. Anything else, including
        // code 2 with a denial, shows a toast.
        if (requestCode == 1004) {
            if (grantResults.length > 0 && grantResults.length == 2) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    CommonUtils.displayToastMsg(getActivity(), "Please Allow Acess File Permission to access Camera`s Picture ");
                } else {
                    if (uploadImageHelper != null)
                        uploadImageHelper.handleRequestPermissionResult(requestCode, permissions[1], grantResults[1]);
                }
            }
        } else if (requestCode == 1005) {
            if (grantResults.length > 0) {
                if ((uploadImageHelper != null))
                    uploadImageHelper.handleRequestPermissionResult(requestCode, permissions[0], grantResults[0]);
            }
        } else if (requestCode == 2 && hasPermissions(getActivity(), PERMISSIONS)) {
            selectImage();
        } else {
            CommonUtils.displayToastMsg(getActivity(), "Permission are not Granted  ");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored; otherwise the request code chooses the gallery
        // or the camera handler.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_FILE)
                onSelectFromGalleryResult(data);
            else if (requestCode == REQUEST_CAMERA)
                onCaptureImageResult(data);
        }
    }


}
