/*
 * Second step of doctor authentication: collects hospital name, department, department phone and
 * two certificate photos, then uploads four images one after another and submits everything in one
 * request. Name, region ids, the local paths of the two ID card photos and the job id arrive from
 * the previous step through open. The department comes back from DoctorAuthDepartmentActivity
 * under request code 272. The photos come from an image picker under REQUEST_SELECT_PIC, where
 * imgType decides which slot takes the picked path. submit validates and starts the upload chain;
 * uploadImgSuccess advances it and finally calls submitAuthExamine, and submitSuccess announces
 * the submission and opens the result page.
 */
package com.ralratro.app.medical.ui.home.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralratro.app.common.base.BaseActivity;
import com.ralratro.app.common.utils.GlideUtils;
import com.ralratro.app.common.utils.PermissionSettingPageUtils;
import com.ralratro.app.common.utils.PermissionUtils;
import com.ralratro.app.common.utils.ToastUtils;
import com.ralratro.app.common.utils.ViewUtils;
import com.ralratro.app.medical.R;
import com.ralratro.app.medical.bean.DepartmentBean;
import com.ralratro.app.medical.bean.JobBean;
import com.ralratro.app.medical.bean.UploadBean;
import com.ralratro.app.medical.event.DoctorAuthSubmitEvent;
import com.ralratro.app.medical.event.ReAuthEvent;
import com.ralratro.app.medical.ui.home.model.AuthModel;
import com.ralratro.app.medical.ui.home.presenter.AuthPresenter;
import com.ralratro.app.medical.ui.home.view.IAuthView;
import com.ralratro.app.medical.utils.ImageSelectorUtils;
import com.zhihu.matisse.Matisse;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DoctorAuthHospitalInfoActivity extends BaseActivity<AuthModel, IAuthView, AuthPresenter> implements IAuthView {
    /**
     * These four values come from the launching intent and are passed unchanged to
     * submitAuthExamine.
     */
    private String realName;
    private String provinceId;
    private String cityId;
    private String areaId;

    //身份证正面地址
    private String idCardFront = "";
    //手持身份证正面地址
    private String idCardFrontWithHand = "";
    private EditText hospitalFullNameEt;
    private TextView departmentTv;
    private EditText departmentPhoneEt;
    private ImageView pactisingCertificateIv;

    /**
     * 0:执业证  1:医师资格证  -1:未选择
     */
    private int imgType = -1;
    /**
     * Keeps picker results apart from the department result, which uses 272.
     */
    private static final int REQUEST_SELECT_PIC = 0x101;
    /**
     * Local path of the picked practising certificate; empty means no image, which both blocks
     * submit and lets a tap on the slot open the picker again.
     */
    private String pactisingCertificate = "";
    private String qualificationCertificate = "";
    private ImageView pactisingCertificateDeleteIv;
    private ImageView qualificationCertificateIv;
    private LinearLayout pactisingCertificateTipLl;
    private LinearLayout qualificationCertificateTipLl;
    private ImageView qualificationCertificateDeleteIv;
    /**
     * -1 means no department chosen, and submit rejects it; the value is also sent to the
     * department page so its list can mark the current choice.
     */
    private int departmentId = -1;
    private int jobId;
    /**
     * Counts finished uploads in the submit chain; each submit starts it again from 0.
     * uploadImgSuccess uses the count to pick the next image.
     */
    private int uploadedImgCount = 0;
    /**
     * Server files of the first three uploads. The picked paths stay, so a submit after a failed
     * step uploads the same images again.
     */
    private String idCardFrontFile;
    private String idCardFrontWithHandFile;
    private String pactisingCertificateFile;

    /**
     * Started with startActivity, so this page returns no result to its caller.
     */
    public static void open(Context context, String realName, String provinceId, String cityId, String areaId, String idCardFront, String idCardFrontWithHand, int jobId) {
        Intent intent = new Intent(context, DoctorAuthHospitalInfoActivity.class);
        intent.putExtra("realName", realName);
        intent.putExtra("provinceId", provinceId);
        intent.putExtra("cityId", cityId);
        intent.putExtra("areaId", areaId);
        intent.putExtra("idCardFront", idCardFront);
        intent.putExtra("idCardFrontWithHand", idCardFrontWithHand);
        intent.putExtra("jobId", jobId);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in init; without it the bus keeps delivering events to a
        // destroyed page.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exitPage(ReAuthEvent event) {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_doctor_auth_hospital_info;
    }

    @Override
    protected int setStatusBarBgStyle() {
        // Fixed style 1, the same value passed as origin to the department page.
        return 1;
    }

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        realName = getIntent().getStringExtra("realName");
        provinceId = getIntent().getStringExtra("provinceId");
        cityId = getIntent().getStringExtra("cityId");
        areaId = getIntent().getStringExtra("areaId");
        idCardFront = getIntent().getStringExtra("idCardFront");
        idCardFrontWithHand = getIntent().getStringExtra("idCardFrontWithHand");
        // Defaults to 0 when the previous step sent no job id.
        jobId = getIntent().getIntExtra("jobId", 0);

        setMidTitle("填写医院信息");

        hospitalFullNameEt = findViewById(R.id.et_doctor_auth_hospital_info_full_name);
        departmentTv = findViewById(R.id.tv_doctor_auth_hospital_info_department);
        departmentPhoneEt = findViewById(R.id.et_doctor_auth_hospital_info_phone);
        //执业证
        pactisingCertificateIv = findViewById(R.id.iv_doctor_auth_hospital_info_pactising_certificate);
        pactisingCertificateDeleteIv = findViewById(R.id.iv_doctor_auth_hospital_info_pactising_certificate_delete);
        pactisingCertificateTipLl = findViewById(R.id.ll_doctor_auth_hospital_info_pactising_certificate_tip);
        //医师资格证
        qualificationCertificateIv = findViewById(R.id.iv_doctor_auth_hospital_info_qualification_certificate);
        qualificationCertificateDeleteIv = findViewById(R.id.iv_doctor_auth_hospital_info_qualification_certificate_delete);
        qualificationCertificateTipLl = findViewById(R.id.ll_doctor_auth_hospital_info_qualification_certificate_tip);


        //所属科室
        ViewUtils.setOnClickListener(findViewById(R.id.ll_doctor_auth_hospital_info_department), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current departmentId so the list can mark it, and origin 1 so that
                // page uses the same status bar style.
                DoctorAuthDepartmentActivity.open(DoctorAuthHospitalInfoActivity.this, departmentId, 1);
            }
        });


        //执业证
        ViewUtils.setOnClickListener(findViewById(R.id.fl_doctor_auth_hospital_info_pactising_certificate), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While an image is in the slot a tap does nothing; the user must delete it first.
                if (!TextUtils.isEmpty(pactisingCertificate)) {
                    return;
                }
                // Set before the picker opens so onActivityResult knows which slot receives the
                // returned path.
                imgType = 0;
                takePhotoOrSelectImg();
            }
        });
        //执业证 删除
        ViewUtils.setOnClickListener(pactisingCertificateDeleteIv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgType = -1;
                // Clearing the path makes submit reject the form until a new image is picked and
                // lets a tap on the slot pick again.
                pactisingCertificate = "";
                GlideUtils.loadWithActivity("", DoctorAuthHospitalInfoActivity.this, pactisingCertificateIv);
                ViewUtils.setVisible(pactisingCertificateDeleteIv, false);
                ViewUtils.setVisible(pactisingCertificateTipLl, true);
            }
        });
        //医师资格
        ViewUtils.setOnClickListener(findViewById(R.id.fl_doctor_auth_hospital_info_qualification_certificate), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(qualificationCertificate)) {
                    return;
                }
                imgType = 1;
                takePhotoOrSelectImg();
            }
        });
        //医师资格 删除
        ViewUtils.setOnClickListener(qualificationCertificateDeleteIv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgType = -1;
                qualificationCertificate = "";
                GlideUtils.loadWithActivity("", DoctorAuthHospitalInfoActivity.this, qualificationCertificateIv);
                ViewUtils.setVisible(qualificationCertificateDeleteIv, false);
                ViewUtils.setVisible(qualificationCertificateTipLl, true);
            }
        });

        //提交审核
        ViewUtils.setOnClickListener(findViewById(R.id.tv_doctor_auth_hospital_info_submit_examine), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * Checks the fields in screen order and stops at the first missing one with a toast; only when
     * all five pass does the upload chain start.
     */
    private void submit() {
        if (TextUtils.isEmpty(hospitalFullNameEt.getText().toString())) {
            ToastUtils.show(R.string.input_hospital_full_name);
            return;
        }
        if (departmentId == -1) {
            ToastUtils.show("请选择所属科室");
            return;
        }
        if (TextUtils.isEmpty(departmentPhoneEt.getText().toString())) {
            ToastUtils.show("请输入科室座机电话");
            return;
        }
        if (TextUtils.isEmpty(pactisingCertificate)) {
            ToastUtils.show("请选择您的执业证");
            return;
        }
        if (TextUtils.isEmpty(qualificationCertificate)) {
            ToastUtils.show("请选择您的医师资格证");
            return;
        }
        // The dialog stays up across all uploads and the submit, until submitSuccess,
        // uploadImgFail or onError closes it.
        showLoadingDialog();
        uploadedImgCount = 0;
        //需要先提交第一页的图片；在提交第二页的图片；再提交本页的图片
        presenter.uploadImg(idCardFront, 3);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks or department choices are ignored, so earlier selections stay in place.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SELECT_PIC) {
                // Only the first returned path is used.
                String imagePath = Matisse.obtainPathResult(data).get(0);
                // imgType 0 fills the practising certificate slot; any other value fills the
                // qualification certificate slot.
                if (imgType == 0) {
                    pactisingCertificate = imagePath;
                    pactisingCertificateIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    GlideUtils.loadWithActivity(pactisingCertificate, this, pactisingCertificateIv);
                    ViewUtils.setVisible(pactisingCertificateDeleteIv, true);
                    ViewUtils.setVisible(pactisingCertificateTipLl, false);
                } else {
                    qualificationCertificate = imagePath;
                    qualificationCertificateIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    GlideUtils.loadWithActivity(qualificationCertificate, this, qualificationCertificateIv);
                    ViewUtils.setVisible(qualificationCertificateDeleteIv, true);
                    ViewUtils.setVisible(qualificationCertificateTipLl, false);
                }

            } else if (requestCode == 272) {
                // Falls back to -1 if the department extra is missing, which submit then treats as
                // no choice.
                departmentId = data.getIntExtra("departmentId", -1);
                departmentTv.setText(data.getStringExtra("department"));
            }
        }
    }


    /**
     * If any of camera, read storage or write storage is not granted, all three are requested: a
     * grant opens the picker, a denial shows a toast and opens the permission settings page. When
     * all are granted the picker opens at once.
     */
    private void takePhotoOrSelectImg() {
        if (!PermissionUtils.isGranted(DoctorAuthHospitalInfoActivity.this,
                "android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE")) {
            //运行时权限申请
            PermissionUtils.requestPermission(new PermissionUtils.OnPermissionResultCallBack() {
                @Override
                public void onGranted() {
                    selectImg();
                }

                @Override
                public void onDenied(List<String> deniedPermissions) {
                    ToastUtils.show("请您先同意权限，否则无法调用相机或相册");
                    PermissionSettingPageUtils settingPageUtils = new PermissionSettingPageUtils(DoctorAuthHospitalInfoActivity.this);
                    settingPageUtils.jumpPermissionPage();
                }
            }, "android.permission.CAMERA",
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE");
        } else {
            selectImg();
        }
    }

    private void selectImg() {
        // The picked image comes back through onActivityResult under REQUEST_SELECT_PIC.
        ImageSelectorUtils.loadImage(this, false, 1, REQUEST_SELECT_PIC);
    }

    @Override
    public IAuthView createView() {
        return this;
    }

    @Override
    public void getDepartment(DepartmentBean bean) {

    }

    @Override
    public void getJob(JobBean bean) {

    }

    @Override
    public void submitSuccess() {
        // The event closes any DoctorAuthResultActivity already open, since that page finishes on
        // DoctorAuthSubmitEvent; the new result page opens after the post, so it does not receive
        // it.
        closeLoadingDialog();
        EventBus.getDefault().post(new DoctorAuthSubmitEvent());
        // authResult 1 shows the in-review state, origin 1 makes its resubmit button only finish,
        // and an empty cause leaves the cause text as laid out.
        DoctorAuthResultActivity.open(this, 1, 1, "");
        finish();
    }

    @Override
    public void uploadImgSuccess(UploadBean bean) {
        // Each server file is kept beside its local path, so the final request carries server
        // files. Example: success 1 stores the ID front and uploads the hand-held photo.
        // Success 2 uploads the practising certificate and success 3 the qualification
        // certificate. Success 4 submits, taking the qualification file straight from this bean.
        uploadedImgCount++;
        if (uploadedImgCount == 1) {
            idCardFrontFile = bean.getData().getFile();
            presenter.uploadImg(idCardFrontWithHand, 3);
        } else if (uploadedImgCount == 2) {
            idCardFrontWithHandFile = bean.getData().getFile();
            presenter.uploadImg(pactisingCertificate, 4);
        } else if (uploadedImgCount == 3) {
            pactisingCertificateFile = bean.getData().getFile();
            presenter.uploadImg(qualificationCertificate, 5);
        } else {
            // Hospital name and phone are read from the fields at this point, so edits made while
            // the uploads ran are what gets sent.
            presenter.submitAuthExamine(realName, provinceId,
                    cityId, areaId, idCardFrontFile, idCardFrontWithHandFile,
                    hospitalFullNameEt.getText().toString(), departmentId, jobId,
                    departmentPhoneEt.getText().toString(), pactisingCertificateFile, bean.getData().getFile());
        }
    }

    @Override
    public void uploadImgFail(UploadBean bean) {
        // A failed upload stops the chain. Only the dialog is closed and the server message is
        // shown; a request error has no bean (its observer has shown the error).
        closeLoadingDialog();
        ToastUtils.show(bean != null ? bean.getMsg() : null);
    }

    @Override
    public void onError(Throwable e) {
        // Closes the dialog; no further upload starts, so the chain stops and the user can submit
        // again.
        closeLoadingDialog();
    }

    @Override
    public void onComplete() {

    }
}
