/*
 * Robolectric tests of the profile screen, opened from the drawer for a newly logged-in customer.
 * open() logs in and opens the screen, field() finds an input, and update() clears the recorded
 * toasts and then presses update, so a toast wait only sees what that press caused. account() logs
 * in on the server by phone and returns the stored account, so the checks cover what the server
 * kept and not only what the screen shows. The tests cover name and email edits, input checks and
 * a server refusal, a phone change through the OTP screen, and photo uploads from the camera and
 * the gallery.
 */
package com.meltatia.customer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.meltatia.customer.activities.MainActivity;
import com.meltatia.customer.activities.OtpActivity;
import com.meltatia.customer.singleinstance.SpInstance;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile, reached from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppHarness.server(0);
        AppHarness.prepareDevice();
    }

    private void open(String name, String phone) throws Exception {
        // Spaces in the name become dots in the email's local part, which gives each test a
        // separate address.
        main = AppHarness.loggedIn(name, name.replace(' ', '.') + "@example.com", phone);
        AppHarness.openDrawerItem(main, R.id.nav_profile);
        // The profile screen's text contains its lowercase title followed by a newline.
        assertTrue(AppHarness.screenText(main).contains("profile\n"));
    }

    private EditText field(int id) {
        return main.findViewById(id);
    }

    private void update() throws Exception {
        // Clearing the toasts first means a later toast can only come from this update.
        ShadowToast.reset();
        main.findViewById(R.id.updateProfBtn).performClick();
    }

    private JSONObject account(String phone) throws Exception {
        // The harness's fixed password is used, and the account is taken from the response object
        // of the login reply.
        return AppHarness.call("/app/api/login", "phone", phone, "password", "secret123").getJSONObject("response");
    }

    @Test
    public void nameAndEmailUpdatedShowInTheDrawerHeader() throws Exception {
        open("Pia Profile", "+4530000001");
        // The edit icon makes the name field editable before it is changed.
        main.findViewById(R.id.user_name_edit).performClick();
        field(R.id.user_name).setText("Pia Newname");
        field(R.id.user_email).setText("pia.new@example.com");
        update();
        AppHarness.waitForToast("Profile Updated Successfully");
        assertEquals("Pia Newname", ((TextView) main.findViewById(R.id.userNameTv)).getText().toString());
        assertEquals("pia.new@example.com", account("+4530000001").getString("customer_email"));

        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        TextView header = ((android.support.design.widget.NavigationView) main.findViewById(R.id.nav_view))
                .getHeaderView(0).findViewById(R.id.userNameTv);
        assertEquals("Pia Newname", header.getText().toString());
    }

    @Test
    public void inputChecksAndTheServersRefusal() throws Exception {
        open("Rita Refused", "+4530000003");
        main.findViewById(R.id.user_name_edit).performClick();
        // An empty name is caught on the device and the error is set on the name field.
        field(R.id.user_name).setText("");
        update();
        assertEquals("Enter Your Name", field(R.id.user_name).getError().toString());
        field(R.id.user_name).setText("Rita Refused");
        main.findViewById(R.id.phone_edit).performClick();
        // A number containing letters fails the check in the same way, with the error on the phone
        // field.
        field(R.id.phone_number).setText("12ab");
        update();
        assertEquals("Invalid Mobile Number", field(R.id.phone_number).getError().toString());
        field(R.id.phone_number).setText("+4512345678"); // the demo customer's number
        update();
        // A number that belongs to another account is refused by the server in an alert, and the
        // account keeps its old number.
        AppHarness.waitFor("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Mobile number +4512345678 is already registered",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("+4530000003", account("+4530000003").getString("customer_mobile"));
    }

    @Test
    public void newPhoneNumberIsVerifiedThroughOtp() throws Exception {
        open("Otto Phone", "+4530000002");
        main.findViewById(R.id.phone_edit).performClick();
        // A new number does not update the profile directly; it opens the OTP screen first.
        field(R.id.phone_number).setText("+4530000022");
        update();
        AppHarness.waitFor("the OTP screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        OtpActivity otp = AppHarness.next(main);
        EditText code = otp.findViewById(R.id.enterOTPCodeEt);
        // A wrong code is refused on the spot with a toast.
        code.setText("0000");
        otp.findViewById(R.id.verifyButton).performClick();
        assertEquals("OTP Mismatch", ShadowToast.getTextOfLatestToast());
        // The right code comes from the harness for the new number. Verifying it saves the
        // profile, closes the OTP screen and stores the number both in the preferences and on the
        // server, where the account is then found by the new number.
        code.setText(AppHarness.otp("+4530000022"));
        otp.findViewById(R.id.verifyButton).performClick();
        AppHarness.waitForToast("Profile Updated Successfully");
        assertTrue(otp.isFinishing());
        assertEquals("+4530000022", SpInstance.getInstance(main).getPrefData("mobNo"));
        assertEquals("Otto Phone", account("+4530000022").getString("customer_name"));
    }

    @Test
    public void photoTakenAfterThePermissionPromptGoesWithANewPhoneNumber() throws Exception {
        open("Paula Prompt", "+4530000005");
        main.findViewById(R.id.camera_iv).performClick();
        // With no permissions granted, the camera icon asks for them. The test grants what was
        // asked and answers with three grants, one for each permission requested.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED});
        // Item 0 of the picture source dialog is the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        // The camera's reply carries a 64x64 bitmap in the "data" extra.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));
        // Clearing the started activities means the next one found is the OTP screen and not the
        // camera.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.phone_edit).performClick();
        field(R.id.phone_number).setText("+4530000055");
        update();
        AppHarness.waitFor("the OTP screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        // The photo taken before the phone change is handed to the OTP screen as a file path in
        // IMGFILE, and that file must exist.
        assertTrue(new java.io.File(shadowOf(main).getNextStartedActivity().getStringExtra("IMGFILE")).isFile());
    }

    @Test
    public void photoFromCameraAndGalleryIsUploaded() throws Exception {
        // Granting the permissions in advance skips the prompt, so the camera icon goes straight
        // to the source dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open("Petra Photo", "+4530000004");
        Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);

        main.findViewById(R.id.camera_iv).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        update();
        AppHarness.waitForToast("Profile Updated Successfully");
        String first = SpInstance.getInstance(main).getPrefData("profileImg");
        // After the upload, the stored picture URL points at the server's images path.
        assertTrue(first, first.startsWith(System.getProperty("meltatia.server") + "/images/"));

        // The gallery route reads the picked URI through the content resolver, so the same bitmap
        // is registered under that URI as PNG bytes.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(main.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        main.findViewById(R.id.camera_iv).performClick();
        // Item 1 of the source dialog opens a chooser for the gallery pick.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        update();
        AppHarness.waitForToast("Profile Updated Successfully");
        String second = account("+4530000004").getString("customer_image");
        // The second upload must give a URL different from the first, the server and the
        // preferences must hold that same URL, and it must be readable.
        assertTrue(second, !second.equals(first) && second.equals(SpInstance.getInstance(main).getPrefData("profileImg")));
        assertTrue(new URL(second).openStream().read() >= 0);
    }
}
