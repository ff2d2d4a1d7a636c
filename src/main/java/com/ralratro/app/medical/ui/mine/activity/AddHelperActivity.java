/*
 * Form screen for adding a helper or editing one, opened through open() with
 * startActivityForResult. A helperId of -1 means add mode. Any other id means edit mode, with the
 * passed picture, name, phone and sex filled in. Text watchers and the sex menu re-evaluate the
 * confirm button in the title bar: it needs a complete form, and in edit mode their extra check
 * also asks that something differ from the passed values. On confirm, a newly picked or captured
 * picture is uploaded first and the add or edit request follows from the upload callbacks;
 * otherwise the request goes out at once, and success returns RESULT_OK.
 */
package com.ralratro.app.medical.ui.mine.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralratro.app.common.base.BaseActivity;
import com.ralratro.app.common.base.BaseDialog;
import com.ralratro.app.common.utils.EditTextUtils;
import com.ralratro.app.common.utils.GlideUtils;
import com.ralratro.app.common.utils.PermissionSettingPageUtils;
import com.ralratro.app.common.utils.PermissionUtils;
import com.ralratro.app.common.utils.ToastUtils;
import com.ralratro.app.common.utils.ViewUtils;
import com.ralratro.app.common.widget.CircleCornerImageView;
import com.ralratro.app.medical.R;
import com.ralratro.app.medical.bean.MyHelperBean;
import com.ralratro.app.medical.bean.UploadBean;
import com.ralratro.app.medical.dialog.PersonalModifyCommitDialog;
import com.ralratro.app.medical.ui.mine.model.MineModel;
import com.ralratro.app.medical.ui.mine.presenter.MyHelperPresenter;
import com.ralratro.app.medical.ui.mine.view.IMyHelperView;
import com.ralratro.app.medical.utils.ImageSelectorUtils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.internal.utils.MediaStoreCompat;

import java.util.List;
import java.util.Locale;

public class AddHelperActivity extends BaseActivity<MineModel, IMyHelperView, MyHelperPresenter> implements IMyHelperView, View.OnClickListener {

    /**
     * The caller matches this request code in its own onActivityResult, and addModifyHelperSuccess
     * answers it with RESULT_OK.
     */
    public static final int ACTION_ADDHELPER_RESULT = 276;

    /**
     * These request codes for the album and the camera differ from each other and from 276, so
     * onActivityResult can tell the results apart.
     */
    private static final int REQUEST_SELECT_PIC = 277;
    private static final int REQUEST_CAPTURE = 278;

    //内容区
    private CircleCornerImageView headerImgIv;
    private EditText nameEt;
    private EditText phoneEt;
    private TextView sexTv;

    //修改菜单
    private PersonalModifyCommitDialog modifySexDialog;
    private PersonalModifyCommitDialog modifyCommitDialog;

    //数据
    private int helperId;
    /**
     * Holds the sex as passed in (1 male, 2 female, -1 none) so edits can be detected; selectedSex
     * holds the current menu choice and starts equal to it.
     */
    private int sex = -1;
    private int selectedSex = -1;
    private String headerImg;
    private String name;
    private String phone;
    /**
     * Path of a picture picked or captured on this screen; an empty value means the picture is
     * unchanged, and that decides whether submit uploads first.
     */
    private String localHeaderImgUrl = "";
    /**
     * Created in init and read again in onActivityResult, where it gives the path of the photo the
     * camera wrote.
     */
    private MediaStoreCompat mediaStoreCompat;

    /**
     * Pass helperId -1 to add a new helper; sex is 1, 2 or -1 for none.
     */
    public static void open(Activity activity, int helperId, String headerImg, String name, String phone, int sex) {
        Intent intent = new Intent(activity, AddHelperActivity.class);
        intent.putExtra("helperId", helperId);
        intent.putExtra("headerImg", headerImg);
        intent.putExtra("name", name);
        intent.putExtra("phone", phone);
        intent.putExtra("sex", sex);
        activity.startActivityForResult(intent, ACTION_ADDHELPER_RESULT);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_helper;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker or camera run leaves the current picture and localHeaderImgUrl
        // untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SELECT_PIC) {
                List<String> list = Matisse.obtainPathResult(data);
                // Only the first returned path is used.
                String path = list.get(0);
                // The suffix check ignores case, so "a.JPG" and "a.jpg" are both accepted.
                String lowerPath = path.toLowerCase(Locale.ROOT);
                // The suffix is checked without a dot, so IMG_01.PNG lowers to img_01.png and
                // passes, while photo.webp gets a toast and localHeaderImgUrl keeps its old value.
                if (lowerPath.endsWith("jpg") || lowerPath.endsWith("jpeg") || lowerPath.endsWith("png") || lowerPath.endsWith("gif")) {
                    localHeaderImgUrl = path;
                    GlideUtils.loadWithActivity(localHeaderImgUrl, this, headerImgIv);
                    modifyConfirmStatus();
                } else {
                    ToastUtils.show("暂不支持此种格式图片");
                }
            } else if (requestCode == REQUEST_CAPTURE) {
                // The captured photo skips the suffix check that album picks go through.
                String path = mediaStoreCompat.getCurrentPhotoPath();
                GlideUtils.loadWithActivity(path, this, headerImgIv);
                localHeaderImgUrl = path;
                modifyConfirmStatus();
            }
        }
    }

    @Override
    protected void init() {
        setMidTitle("我的助手");
        setRightText(R.string.sure);
        showRightText(true);
        // Confirm starts disabled, and the watchers and menus enable it once the form is complete.
        setConfirmDisable();

        //拍照
        mediaStoreCompat = new MediaStoreCompat(this);
        // The capture strategy is set here, before takePhotoSelectImg can dispatch any capture.
        mediaStoreCompat.setCaptureStrategy(ImageSelectorUtils.getCaptureStrategy());

        headerImgIv = findViewById(R.id.iv_add_helper_header_img);
        nameEt = findViewById(R.id.et_add_helper_name);
        phoneEt = findViewById(R.id.et_add_helper_phone);
        sexTv = findViewById(R.id.tv_add_helper_sex);

        // Caps the phone at 11 characters, the exact length modifyConfirmStatus requires.
        phoneEt.setFilters(new InputFilter[]{EditTextUtils.getLengthFilter(11)});

        //获取参数
        helperId = getIntent().getIntExtra("helperId", -1);
        headerImg = getIntent().getStringExtra("headerImg");
        name = getIntent().getStringExtra("name");
        phone = getIntent().getStringExtra("phone");
        sex = getIntent().getIntExtra("sex", -1);
        // Copying sex keeps checkModifySex false until the user picks a different value.
        selectedSex = sex;
        //拼装页面
        if (!TextUtils.isEmpty(headerImg)) {
            GlideUtils.loadWithActivity(headerImg, this, R.drawable.add_helper_default_header_img, headerImgIv);
        } else {
            GlideUtils.loadWithActivity(R.drawable.add_helper_default_header_img, this, headerImgIv);
        }
        if (!TextUtils.isEmpty(name)) {
            nameEt.setText(name);
        }
        if (!TextUtils.isEmpty(phone)) {
            phoneEt.setText(phone);
        }
        // Any other sex value leaves the label with its layout text.
        if (sex == 1) {
            sexTv.setText("男");
        } else if (sex == 2) {
            sexTv.setText("女");
        }

        //编辑框变化响应
        nameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The completeness rule is applied first, and in edit mode the block below may
                // turn an enabled button off again when nothing has changed.
                modifyConfirmStatus();
                // This runs only in edit mode, only after the completeness check passed, and only
                // when a name was passed in. Example: the passed name is Li and nothing else has
                // changed; typing Lin enables confirm, and deleting back to Li disables it again.
                if (helperId != -1 && isRightTextClickEnable() && !TextUtils.isEmpty(name)) {
                    // isModifyName is true when either the name or the phone differs from the
                    // passed value.
                    boolean isModifyName = checkModifyName() || checkModifyPhone();
                    boolean isModifySex = checkModifySex();
                    boolean isModifyHeaderImg = !TextUtils.isEmpty(localHeaderImgUrl);
                    if (isModifyName || isModifySex || isModifyHeaderImg) {
                        setConfirmEnable();
                    } else {
                        setConfirmDisable();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                modifyConfirmStatus();
                // Same rule as the name watcher, but it requires a passed-in phone instead of a
                // name.
                if (helperId != -1 && isRightTextClickEnable() && !TextUtils.isEmpty(phone)) {
                    boolean isModifyName = checkModifyName() || checkModifyPhone();
                    boolean isModifySex = checkModifySex();
                    boolean isModifyHeaderImg = !TextUtils.isEmpty(localHeaderImgUrl);
                    if (isModifyName || isModifySex || isModifyHeaderImg) {
                        setConfirmEnable();
                    } else {
                        setConfirmDisable();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //初始化菜单
        modifySexDialog = PersonalModifyCommitDialog.createFactory(this, "男", "女", new PersonalModifyCommitDialog.OnMenuItemClickListener() {
            @Override
            public void onClick(BaseDialog dialog, int which) {
                dialog.dismiss();
                // Menu index 0 is male and index 1 is female, so which + 1 maps them to the sex
                // codes 1 and 2.
                sexTv.setText(which == 0 ? "男" : "女");
                selectedSex = which + 1;
                modifyConfirmStatus();
                // This check requires a passed-in sex; picking the original sex again, with
                // nothing else changed, disables confirm.
                if (helperId != -1 && isRightTextClickEnable() && sex != -1) {
                    boolean isModifyName = checkModifyName() || checkModifyPhone();
                    boolean isModifySex = checkModifySex();
                    boolean isModifyHeaderImg = !TextUtils.isEmpty(localHeaderImgUrl);
                    if (isModifyName || isModifySex || isModifyHeaderImg) {
                        setConfirmEnable();
                    } else {
                        setConfirmDisable();
                    }
                }
            }
        });

        modifyCommitDialog = PersonalModifyCommitDialog.createFactory(this, "从相册选择照片", "拍照", new PersonalModifyCommitDialog.OnMenuItemClickListener() {
            @Override
            public void onClick(BaseDialog dialog, int which) {
                // Index 0 opens the album and any other index opens the camera, through
                // takePhotoSelectImg.
                modifyCommitDialog.dismiss();
                takePhotoOrSelectImg(which);
            }
        });

        //设置监听
        ViewUtils.setOnClickListener(findViewById(R.id.ll_add_helper_header_img), this);
        ViewUtils.setOnClickListener(findViewById(R.id.ll_add_helper_sex), this);
        setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * Confirm is enabled only when the name is not empty, the phone has exactly 11 characters and
     * a sex is chosen; a 10-digit phone keeps it disabled whatever else is filled in.
     */
    private void modifyConfirmStatus() {
        boolean status = !TextUtils.isEmpty(nameEt.getText());
        if (status) {
            status = !TextUtils.isEmpty(phoneEt.getText()) && phoneEt.getText().length() == 11;
        }
        if (status) {
            status = selectedSex != -1;
        }
        if (status) {
            setConfirmEnable();
        } else {
            setConfirmDisable();
        }
    }

    /**
     * 判断是否修改名称
     */
    private boolean checkModifyName() {
        return !name.equals(nameEt.getText().toString());
    }

    /**
     * 判断是否修改联系方式
     */
    private boolean checkModifyPhone() {
        return !phone.equals(phoneEt.getText().toString());
    }

    /**
     * 判断是否修改性别
     */
    private boolean checkModifySex() {
        return sex != selectedSex;
    }

    private void submit() {
        // The loading dialog stays until addModifyHelperSuccess or onError closes it.
        showLoadingDialog();
        String name = nameEt.getText().toString();
        String phone = phoneEt.getText().toString();
        int sex;
        // The sex code is read back from the label text: 男 gives 1 and anything else gives 2.
        if ("男".equals(sexTv.getText().toString())) {
            sex = 1;
        } else {
            sex = 2;
        }
        // In edit mode with no new picture, the edit is sent at once with the passed headerImg.
        if (helperId != -1 && TextUtils.isEmpty(localHeaderImgUrl)) {
            presenter.modifyMyHelper(helperId, name, phone, sex, headerImg);
        } else {
            // With a new local image, the image is uploaded first. The helper is then added or
            // edited from uploadImgSuccess or uploadImgFail.
            if (!TextUtils.isEmpty(localHeaderImgUrl)) {
                presenter.uploadPic(localHeaderImgUrl);
            } else {
                // In add mode with no new picture, headerImg is sent as passed, which may be null
                // or empty.
                presenter.addHelper(name, phone, sex, headerImg);
            }
        }
    }

    @Override
    public void addModifyHelperSuccess() {
        closeLoadingDialog();
        // RESULT_OK tells the opener that the helper was saved.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {
        // Only the loading dialog is closed; the form keeps its input so the user can try again.
        closeLoadingDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_add_helper_header_img: {
                // The isShowing checks stop a second tap from reopening a dialog that is already
                // shown.
                if (!modifyCommitDialog.isShowing()) {
                    modifyCommitDialog.show();
                }
                break;
            }
            case R.id.ll_add_helper_sex: {
                if (!modifySexDialog.isShowing()) {
                    modifySexDialog.show();
                }
                break;
            }
        }
    }

    /**
     * 拍照或者选择图片
     */
    private void takePhotoOrSelectImg(final int index) {
        // All three permissions must be granted; if any one is missing, all three are requested
        // together.
        if (!PermissionUtils.isGranted(this, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionUtils.requestPermission(new PermissionUtils.OnPermissionResultCallBack() {
                @Override
                public void onGranted() {
                    takePhotoSelectImg(index);
                }

                @Override
                public void onDenied(List<String> denides) {
                    ToastUtils.show("请您先同意权限，否则无法调用相机或相册");
                    // After a denial the user is sent to the app's permission settings page.
                    new PermissionSettingPageUtils(AddHelperActivity.this).jumpPermissionPage();
                }
            }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            takePhotoSelectImg(index);
        }
    }

    private void takePhotoSelectImg(int index) {
        if (index == 0) {
            // The album result comes back in onActivityResult under REQUEST_SELECT_PIC.
            ImageSelectorUtils.loadImage(AddHelperActivity.this, false, 1, REQUEST_SELECT_PIC);
        } else {
            // A device without a camera gets a toast instead of a capture intent.
            if (MediaStoreCompat.hasCameraFeature(this)) {
                mediaStoreCompat.dispatchCaptureIntent(AddHelperActivity.this, REQUEST_CAPTURE);
            } else {
                ToastUtils.show("此设备无相机无法拍照");
            }
        }
    }

    @Override
    public IMyHelperView createView() {
        return this;
    }

    @Override
    public void uploadImgSuccess(UploadBean bean) {
        // The uploaded file path replaces headerImg before the helper is added or edited.
        headerImg = bean.getData().getFile();
        addOrModify();
    }

    @Override
    public void uploadImgFail(UploadBean bean) {
        // A failed upload still adds or edits the helper, using headerImg as received from the intent.
        addOrModify();
    }

    /**
     * Unlike submit, this sends selectedSex instead of reading the label, and it uses headerImg as
     * set by the upload callbacks; helperId -1 again chooses add over edit.
     */
    private void addOrModify() {
        if (helperId != -1) {
            presenter.modifyMyHelper(helperId, nameEt.getText().toString(), phoneEt.getText().toString(), selectedSex, headerImg);
        } else {
            presenter.addHelper(nameEt.getText().toString(), phoneEt.getText().toString(), selectedSex, headerImg);
        }
    }

    @Override
    public void getMyHelper(MyHelperBean bean) {

    }
}
