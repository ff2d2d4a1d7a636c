/*
 * Walks doctor certification from the notice on home to the result screen and checks what the
 * server stored. Step one takes the name, the area, two identity photos and a job chosen on
 * RealJobActivity; step two takes the hospital, department, landline and two certificates, and its
 * submit uploads the four images and sends the form. pick() answers the image picker with a
 * generated PNG, choose() taps a row on a list screen and hands its result back, and chooseArea()
 * works the area picker. The other tests check the order in which missing items are refused,
 * denied photo permissions, refused reviews and failed uploads.
 */
package com.ralratro.app.medical;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.JsonObject;
import com.ralratro.app.manifest.PermissionRequestActivity;
import com.ralratro.app.medical.dialog.AuthNoticeDialog;
import com.ralratro.app.medical.ui.home.activity.DoctorAuthActivity;
import com.ralratro.app.medical.ui.home.activity.DoctorAuthDepartmentActivity;
import com.ralratro.app.medical.ui.home.activity.DoctorAuthHospitalInfoActivity;
import com.ralratro.app.medical.ui.home.activity.DoctorAuthResultActivity;
import com.ralratro.app.medical.ui.home.activity.HomeActivity;
import com.ralratro.app.medical.ui.home.activity.RealJobActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;


import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Doctor certification: identity (step 1), hospital and certificates (step 2), submit, result. */
public class CertificationJobsTest extends JobTestSupport {

    /**
     * This doctor starts uncertified: home shows the notice, and isAuth reads 0 until a submit
     * succeeds.
     */
    private static final String DOCTOR = "13800000002";
    /**
     * Granted before any pick so a slot tap opens the picker directly; the permissions test
     * expects all three in the request.
     */
    private static final String[] PHOTO_PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Logs in the uncertified doctor; home shows the certification notice. */
    private HomeActivity homeWithNotice() {
        HomeActivity home = loginToHome(DOCTOR);
        // The notice comes up after home has opened, so the test waits until it is the latest
        // dialog.
        waitFor("the notice", () -> ShadowDialog.getLatestDialog() instanceof AuthNoticeDialog);
        return home;
    }

    /** A small PNG (passed on uncompressed), different for each size. */
    private File image(int size) throws IOException {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        // Only the top-left pixel's red channel changes: size 20 gives red 80 and size 53 gives
        // 212. Color needs 0-255, so size must stay at 63 or below.
        img.setRGB(0, 0, new Color(size * 4, 90, 160).getRGB());
        // The file name includes the size, so images of different sizes never overwrite each
        // other.
        File f = new File(app().getCacheDir(), "pick" + size + ".png");
        ImageIO.write(img, "png", f);
        return f;
    }

    /** Taps a photo slot and returns the file from the image picker it opens. */
    private void pick(Activity a, int slot, File image) {
        click(a, slot);
        // The tap must start the picker; without granted permissions the next started activity
        // would be PermissionRequestActivity instead.
        Intent picker = shadowOf(app()).getNextStartedActivity();
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        idle();
    }

    /** Opens a list screen from the caller, taps a row once the list is loaded, and returns its result. */
    private void choose(Activity caller, int opener, Class<? extends Activity> screen, int listId, int row) {
        click(caller, opener);
        Activity list = startNext(screen);
        RecyclerView rv = list.findViewById(listId);
        // Waits until the list holds more rows than the row index.
        waitFor("rows", () -> rv.getAdapter().getItemCount() > row);
        // Measures and lays out the list at 1080 by 2000 so it creates child views; row is a child
        // index, so it must be a row that fits on that screen.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 2000);
        rv.getChildAt(row).performClick();
        // A tap finishes the list screen, whose result is then passed back to the caller.
        assertTrue(list.isFinishing());
        returnResult(caller, list);
    }

    /** Chooses province, city and area in the picker (retried until CityXmlUtils has parsed R.xml.city). */
    private void chooseArea(DoctorAuthActivity a, String expected) {
        // The whole open, select and return step is repeated until the area text matches, because
        // the picker may not have its data on the first try.
        waitFor("the area", () -> {
            click(a, R.id.ll_doctor_auth_area);
            OptionsPickerView picker = (OptionsPickerView) ShadowDialog.getLatestDialog();
            // Selects index 1 at each of the three levels; the caller passes the text that choice
            // is expected to show.
            picker.setSelectOptions(1, 1, 1);
            picker.returnData();
            // Dismissed each time so the next try opens a fresh picker.
            picker.dismiss();
            return text(a, R.id.tv_doctor_auth_area).equals(expected);
        });
    }

    private void fillStepTwo(DoctorAuthHospitalInfoActivity a, File license, File certificate) {
        type(a, R.id.et_doctor_auth_hospital_info_full_name, "宁波市妇女儿童医院");
        choose(a, R.id.ll_doctor_auth_hospital_info_department, DoctorAuthDepartmentActivity.class, R.id.rv_doctor_auth_department, 1);
        type(a, R.id.et_doctor_auth_hospital_info_phone, "0574-87083456");
        pick(a, R.id.fl_doctor_auth_hospital_info_pactising_certificate, license);
        pick(a, R.id.fl_doctor_auth_hospital_info_qualification_certificate, certificate);
    }

    private DoctorAuthHospitalInfoActivity openStepTwo(Activity from, File front, File hand) {
        // Opens step two directly with step one's values, so step two tests skip step one.
        DoctorAuthHospitalInfoActivity.open(from, "李明", "330000", "330200", "330205", front.getPath(), hand.getPath(), 3);
        return startNext(DoctorAuthHospitalInfoActivity.class);
    }

    private void clickNextAndSee(Activity a, int button, String toast) {
        ShadowToast.reset();
        click(a, button);
        assertTrue("toast " + toast, ShadowToast.showedToast(toast));
        // peek leaves the queue unchanged; null means the refusal started no screen.
        assertEquals(null, shadowOf(app()).peekNextStartedActivity());
    }

    private byte[] download(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads until read() returns -1, so the whole response body is returned.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    private void assertUploaded(JsonObject auth, String key, String type, File picked) throws IOException {
        String url = auth.get(key).getAsString();
        // The key is used as the assert message. The server's recorded upload type must match, and
        // the downloaded bytes must equal the picked file, which shows the image went up
        // unchanged.
        assertEquals(key, type, server.upload(url).get("type").getAsString());
        assertArrayEquals(key, Files.readAllBytes(picked.toPath()), download(url));
    }

    @Test
    public void certificationFromTheNoticeToReview() throws IOException {
        File front = image(20), hand = image(21), license = image(22), certificate = image(23);
        HomeActivity home = homeWithNotice();
        Dialog notice = ShadowDialog.getLatestDialog();
        // The back key is sent as a down and up pair to the notice dialog itself.
        notice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        notice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue("back does not close the notice", notice.isShowing());
        notice.findViewById(R.id.tv_auth_notice_to_auth).performClick();
        DoctorAuthActivity step1 = startNext(DoctorAuthActivity.class);
        // Opening step one leaves the notice up; it only closes with home once the submit
        // succeeds.
        assertTrue("the notice stays up", notice.isShowing());

        shadowOf(app()).grantPermissions(PHOTO_PERMISSIONS);
        type(step1, R.id.et_doctor_auth_real_name, "李明");
        chooseArea(step1, "浙江省宁波市江北区");
        pick(step1, R.id.fl_doctor_auth_id_card_front, front);
        pick(step1, R.id.fl_doctor_auth_id_card_front_with_hand, hand);
        // Row index 2 is the job shown as 主治医师; the stored jobId "3" is checked after the submit.
        choose(step1, R.id.ll_doctor_auth_job, RealJobActivity.class, R.id.rv_real_job, 2);
        assertEquals("主治医师", text(step1, R.id.tv_doctor_auth_job));
        click(step1, R.id.tv_doctor_auth_next_step);

        DoctorAuthHospitalInfoActivity step2 = startNext(DoctorAuthHospitalInfoActivity.class);
        // An empty certificate is refused after three uploads; the submit with another one sends all four again.
        File empty = new File(app().getCacheDir(), "empty.png");
        // A zero-byte file is put in the certificate slot to reach the refusal described above.
        empty.createNewFile();
        fillStepTwo(step2, license, empty);
        click(step2, R.id.tv_doctor_auth_hospital_info_submit_examine);
        waitForToast("请选择图片");
        // The empty certificate is removed and a real one picked; the department picked at row 1
        // still shows as 儿童保健科 and is stored as roomId "2".
        click(step2, R.id.iv_doctor_auth_hospital_info_qualification_certificate_delete);
        pick(step2, R.id.fl_doctor_auth_hospital_info_qualification_certificate, certificate);
        assertEquals("儿童保健科", text(step2, R.id.tv_doctor_auth_hospital_info_department));
        click(step2, R.id.tv_doctor_auth_hospital_info_submit_examine);
        // Waits until the result screen has been started.
        waitFor("the result screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
        assertTrue(ShadowToast.showedToast("提交成功，请等待审核"));
        // A successful submit closes step one, home and step two, so back from the result screen
        // does not return to the form.
        assertTrue("earlier screens close", step1.isFinishing() && home.isFinishing() && step2.isFinishing());
        DoctorAuthResultActivity result = startNext(DoctorAuthResultActivity.class);
        assertEquals("系统审核中…", text(result, R.id.tv_doctor_auth_result_tip));
        // While the review is pending, the resubmit button is not visible.
        assertTrue(result.findViewById(R.id.tv_doctor_auth_result_resubmission).getVisibility() != View.VISIBLE);

        JsonObject doctor = server.doctor(DOCTOR);
        JsonObject auth = doctor.getAsJsonObject("auth");
        // isAuth 1 follows a successful submit; the list compares the form fields in the order
        // they were entered.
        assertEquals(1, doctor.get("isAuth").getAsInt());
        assertEquals(Arrays.asList("李明", "330000", "330200", "330205", "宁波市妇女儿童医院", "2", "3", "0574-87083456"),
                Arrays.asList(auth.get("name").getAsString(), auth.get("province").getAsString(), auth.get("city").getAsString(),
                        auth.get("county").getAsString(), auth.get("hospital").getAsString(), auth.get("roomId").getAsString(),
                        auth.get("jobId").getAsString(), auth.get("telephone").getAsString()));
        // Each photo slot is expected under its own upload type: 3 for both identity photos, 4 for
        // the license and 5 for the certificate.
        assertUploaded(auth, "identityCard", "3", front);
        assertUploaded(auth, "handIdentityCard", "3", hand);
        assertUploaded(auth, "license", "4", license);
        assertUploaded(auth, "certificate", "5", certificate);
    }

    @Test
    public void refusedCertificationOffersResubmit() {
        // The server holds a refused review with this reason before login, so home goes straight
        // on to the result screen and closes.
        server.review(DOCTOR, false, "身份证照片不清晰");
        HomeActivity home = loginToHome(DOCTOR);
        waitFor("the result screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
        assertTrue(home.isFinishing());
        DoctorAuthResultActivity result = startNext(DoctorAuthResultActivity.class);
        assertEquals("审核失败！", text(result, R.id.tv_doctor_auth_result_tip));
        assertEquals("身份证照片不清晰", text(result, R.id.tv_doctor_auth_result_failureCause));
        // Opened from home (origin given by the login flow), resubmit starts step one again.
        click(result, R.id.tv_doctor_auth_result_resubmission);
        startNext(DoctorAuthActivity.class);

        // Opened from elsewhere (origin 1), resubmit only closes the result screen.
        DoctorAuthResultActivity.open(result, 3, 1, "");
        DoctorAuthResultActivity other = startNext(DoctorAuthResultActivity.class);
        click(other, R.id.tv_doctor_auth_result_resubmission);
        assertTrue(other.isFinishing());
        // Resubmit from this origin starts no other screen.
        assertEquals(null, shadowOf(app()).peekNextStartedActivity());
    }

    @Test
    public void stepOneRefusesMissingItemsInOrder() throws IOException {
        File front = image(30), hand = image(31);
        shadowOf(app()).grantPermissions(PHOTO_PERMISSIONS);
        DoctorAuthActivity a = start(DoctorAuthActivity.class);
        // Each click must show the toast for the first missing item and start nothing; filling the
        // items one by one shows the checks run in this order.
        clickNextAndSee(a, R.id.tv_doctor_auth_next_step, app().getString(R.string.input_real_name));
        type(a, R.id.et_doctor_auth_real_name, "李明");
        clickNextAndSee(a, R.id.tv_doctor_auth_next_step, "请选择地址");
        chooseArea(a, "浙江省宁波市江北区");
        clickNextAndSee(a, R.id.tv_doctor_auth_next_step, "请添加身份证正面照片");
        pick(a, R.id.fl_doctor_auth_id_card_front, front);
        clickNextAndSee(a, R.id.tv_doctor_auth_next_step, "请添加手持身份证正面照片");
        pick(a, R.id.fl_doctor_auth_id_card_front_with_hand, hand);
        clickNextAndSee(a, R.id.tv_doctor_auth_next_step, "请选择您当前真实职业信息");

        // A filled slot ignores taps; its delete icon empties it again.
        click(a, R.id.fl_doctor_auth_id_card_front);
        // A filled slot ignores taps, so the picker does not open again.
        assertEquals(null, shadowOf(app()).peekNextStartedActivity());
        click(a, R.id.iv_doctor_auth_id_card_front_delete);
        // Deleting the front photo brings back its message ahead of the job, since the photo is
        // checked first.
        clickNextAndSee(a, R.id.tv_doctor_auth_next_step, "请添加身份证正面照片");
    }

    @Test
    public void stepTwoRefusesMissingItemsInOrder() throws IOException {
        File license = image(40), certificate = image(41);
        shadowOf(app()).grantPermissions(PHOTO_PERMISSIONS);
        // Step two is opened from home after the notice, with step one's two photos given
        // directly.
        DoctorAuthHospitalInfoActivity a = openStepTwo(homeWithNotice(), image(42), image(43));
        int submit = R.id.tv_doctor_auth_hospital_info_submit_examine;
        clickNextAndSee(a, submit, app().getString(R.string.input_hospital_full_name));
        type(a, R.id.et_doctor_auth_hospital_info_full_name, "宁波市妇女儿童医院");
        clickNextAndSee(a, submit, "请选择所属科室");
        choose(a, R.id.ll_doctor_auth_hospital_info_department, DoctorAuthDepartmentActivity.class, R.id.rv_doctor_auth_department, 0);
        clickNextAndSee(a, submit, "请输入科室座机电话");
        // A landline without an area code is accepted, since the next refusal is about the
        // license.
        type(a, R.id.et_doctor_auth_hospital_info_phone, "87083456");
        clickNextAndSee(a, submit, "请选择您的执业证");
        pick(a, R.id.fl_doctor_auth_hospital_info_pactising_certificate, license);
        clickNextAndSee(a, submit, "请选择您的医师资格证");
        pick(a, R.id.fl_doctor_auth_hospital_info_qualification_certificate, certificate);
        // Deleting the license after both certificates are picked brings its message back first.
        click(a, R.id.iv_doctor_auth_hospital_info_pactising_certificate_delete);
        clickNextAndSee(a, submit, "请选择您的执业证");
        // None of the refused clicks reached the server: the doctor is still not certified.
        assertEquals(0, server.doctor(DOCTOR).get("isAuth").getAsInt());
    }

    @Test
    public void deniedPhotoPermissionsOpenTheSettingsPage() {
        DoctorAuthActivity a = start(DoctorAuthActivity.class);
        // No permission is granted in this test, so the slot tap leads to the permission request
        // screen.
        click(a, R.id.fl_doctor_auth_id_card_front);
        PermissionRequestActivity ask = startNext(PermissionRequestActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(Arrays.asList(PHOTO_PERMISSIONS)));
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Every requested permission is answered as denied.
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        idle();
        assertTrue(ShadowToast.showedToast("权限未允许，无法调用相机或相册"));
        // After the refusal toast, the app opens its own details page in system settings.
        Intent settings = shadowOf(app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app().getPackageName(), settings.getDataString());
    }

    @Test
    public void failedUploadShowsTheErrorAndKeepsTheForm() throws IOException {
        shadowOf(app()).grantPermissions(PHOTO_PERMISSIONS);
        DoctorAuthHospitalInfoActivity a = openStepTwo(homeWithNotice(), image(50), image(51));
        fillStepTwo(a, image(52), image(53));

        // A refused upload (expired token): the server's message.
        server.dropTokens();
        // With its tokens dropped, the server refuses the upload and its message is shown as the
        // toast; the loading dialog closes.
        click(a, R.id.tv_doctor_auth_hospital_info_submit_examine);
        waitForToast("登录已过期，请重新登录");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // No server: the network error, not a crash (the base fails a test on an Rx error).
        server.stop();
        // With the server stopped, the submit fails with the network error toast; the form stays
        // open and no screen is started.
        click(a, R.id.tv_doctor_auth_hospital_info_submit_examine);
        waitForToast(app().getString(R.string.request_data_error));
        waitFor("the loading dialog closes", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.isFinishing());
        assertEquals(null, shadowOf(app()).peekNextStartedActivity());
    }
}
