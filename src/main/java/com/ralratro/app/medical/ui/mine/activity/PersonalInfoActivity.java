/*
 * Shows and edits the user's profile: avatar, name, sex, introduction, skills, area and
 * certificates. init fetches the profile through the presenter, getMineInfo caches it in fields,
 * and onClick passes those fields to child screens. The refresh handler applies
 * RefreshPersonalInfoEvent posts to the same fields. An avatar change runs from pick or capture
 * through onActivityResult, uploadPic, uploadImgSuccess, setAvator and setAvatorSuccess, and a
 * loading dialog stays open until one of those callbacks closes it. The area picker is built from
 * city XML data read in init.
 */
package com.ralratro.app.medical.ui.mine.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.ralratro.app.common.base.BaseActivity;
import com.ralratro.app.common.base.BaseDialog;
import com.ralratro.app.common.utils.AppUtils;
import com.ralratro.app.common.utils.GlideUtils;
import com.ralratro.app.common.utils.PermissionSettingPageUtils;
import com.ralratro.app.common.utils.PermissionUtils;
import com.ralratro.app.common.utils.SpUtils;
import com.ralratro.app.common.utils.ToastUtils;
import com.ralratro.app.common.utils.ViewUtils;
import com.ralratro.app.medical.R;
import com.ralratro.app.medical.bean.MineBean;
import com.ralratro.app.medical.bean.Province;
import com.ralratro.app.medical.bean.UploadBean;
import com.ralratro.app.medical.dialog.PersonalModifyCommitDialog;
import com.ralratro.app.medical.event.RefreshPersonalInfoEvent;
import com.ralratro.app.medical.ui.mine.model.MineModel;
import com.ralratro.app.medical.ui.mine.presenter.PersonalInfoPresenter;
import com.ralratro.app.medical.ui.mine.view.IPersonalInfoView;
import com.ralratro.app.medical.utils.CityXmlUtils;
import com.ralratro.app.medical.utils.ImageSelectorUtils;
import com.ralratro.app.medical.utils.JMessageUtils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.internal.utils.MediaStoreCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalInfoActivity extends BaseActivity<MineModel, IPersonalInfoView, PersonalInfoPresenter> implements IPersonalInfoView, View.OnClickListener {

    /**
     * These request codes tell the two image results apart in onActivityResult.
     */
    private static final int REQUEST_SELECT_PIC = 0x100;
    private static final int REQUEST_CAPTURE = 0x101;

    /**
     * Holds the capture strategy set in init and the path of the last photo taken, which
     * onActivityResult reads back after REQUEST_CAPTURE.
     */
    private MediaStoreCompat mediaStoreCompat;

    /**
     * Cached profile values. getMineInfo fills them, refresh and the upload callbacks update them,
     * and onClick passes them to the child screens it opens.
     */
    private int checkedCount = 0;
    private String introduction = "";

    private String technicalTitle;
    private String department;
    private int departmentId;
    private String hospitalName;
    private String headerImg;
    private String name;
    private boolean isAuthQualificate = false;
    private String qualificationUrl;
    private boolean isAuthPactising = false;
    private String pactisingUrl;

    /**
     * The last positions picked in the area picker, reused as its preselection the next time it
     * opens; each starts at the first entry of its level.
     */
    private int provinceSelectedIndex = 0;
    private int citySelectedIndex = 0;
    private int areaSelectedIndex = 0;
    /**
     * Per-province city lists and per-province, per-city county lists, built once by
     * showChooseAreaDialog with indexes that line up with the province list.
     */
    private ArrayList<ArrayList<Province.ProvinceBean.CityBean>> mCityList = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<Province.ProvinceBean.CityBean.CountryBean>>> mAreaList = new ArrayList<>();

    private CityXmlUtils cityXmlUtils;

    public static void open(Context context) {
        context.startActivity(new Intent(context, PersonalInfoActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_info;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick does nothing, so no loading dialog is opened.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SELECT_PIC) {
                List<String> resultList = Matisse.obtainPathResult(data);
                // Only the first returned path is used.
                String filePath = resultList.get(0);
                // Suffix match in any case: "a.jpg" and "a.JPG" are uploaded, "a.bmp" is rejected.
                String lowerPath = filePath.toLowerCase(Locale.ROOT);
                if (lowerPath.endsWith("jpg") || lowerPath.endsWith("jpeg") || lowerPath.endsWith("png") || lowerPath.endsWith("gif")) {
                    showLoadingDialog();
                    presenter.uploadPic(filePath);
                } else
                    ToastUtils.show("暂不支持此种格式图片");
            } else if (requestCode == REQUEST_CAPTURE) {
                showLoadingDialog();
                // The captured photo is shown from its local path before the upload finishes;
                // setAvatorSuccess later reloads it from the uploaded URL.
                String filePath = mediaStoreCompat.getCurrentPhotoPath();
                GlideUtils.loadWithActivity(filePath, this, (ImageView) findViewById(R.id.iv_personal_info_header_img));
                presenter.uploadPic(filePath);
            }
        }
    }

    /**
     * Applies one profile change per event, chosen by its type: 0 is the skill count, 1 the
     * introduction, 4 the title, 5 the department, 6 the hospital and 8 the name. Types 2, 3 and
     * any others are ignored. That includes type 7, which this screen posts itself from
     * setAvatorSuccess and so also receives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshPersonalInfoEvent event) {
        if (event.getRefreshType() == 0) {
            // The data must be a decimal integer, or parseInt throws.
            checkedCount = Integer.parseInt(event.getData());
            ((TextView) findViewById(R.id.tv_personal_info_adept)).setText(AppUtils.getIdString(R.string.adept_count, checkedCount));
        } else if (event.getRefreshType() == 1) {
            introduction = event.getData();
            ((TextView) findViewById(R.id.tv_personal_info_desc)).setText(introduction);
        } else if (event.getRefreshType() == 2 || event.getRefreshType() == 3) {
        } else if (event.getRefreshType() == 4) {
            technicalTitle = event.getData();
        } else if (event.getRefreshType() == 5) {
            // The data has the form name,id; for example "Cardiology,12" gives department
            // Cardiology and departmentId 12. Without a comma, or with a non-numeric id, this
            // throws.
            String departmentAndId = event.getData();
            department = departmentAndId.split(",")[0];
            departmentId = Integer.parseInt(departmentAndId.split(",")[1]);
        } else if (event.getRefreshType() == 6) {
            hospitalName = event.getData();
        } else if (event.getRefreshType() == 8) {
            name = event.getData();
            ((TextView) findViewById(R.id.tv_personal_info_name)).setText(name);
            // The chat profile is refreshed with the new name and the current avatar URL.
            JMessageUtils.updateUserInfo(name, headerImg);
        }
    }

    @Override
    protected void init() {
        // The city data must be read before the area picker opens, since showChooseAreaDialog
        // builds its lists from it.
        cityXmlUtils = new CityXmlUtils();
        cityXmlUtils.read();
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        mediaStoreCompat = new MediaStoreCompat(this);
        mediaStoreCompat.setCaptureStrategy(ImageSelectorUtils.getCaptureStrategy());
        setMidTitle("个人信息");
        // A missing stored user id is sent as 0.
        presenter.getMineInfo(SpUtils.getInstance().getInt("USERID", 0));
        ViewUtils.setOnClickListener(findViewById(R.id.ll_personal_info_header_img), this);
        ViewUtils.setOnClickListener(findViewById(R.id.ll_personal_info_name), this);
        ViewUtils.setOnClickListener(findViewById(R.id.ll_personal_info_sex), this);
        ViewUtils.setOnClickListener(findViewById(R.id.ll_personal_info_desc), this);
        ViewUtils.setOnClickListener(findViewById(R.id.ll_personal_info_doctor_qualification_certificate), this);
        ViewUtils.setOnClickListener(findViewById(R.id.ll_personal_info_doctor_pactising_certificate), this);
        ViewUtils.setOnClickListener(findViewById(R.id.ll_personal_info_adept), this);
        ViewUtils.setOnClickListener(findViewById(R.id.ll_personal_info_more), this);
        ViewUtils.setOnClickListener(findViewById(R.id.ll_personal_info_area), this);
    }

    @Override
    public void onError(Throwable e) {
        // Any failed request closes the loading dialog, whichever call opened it.
        closeLoadingDialog();
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void modifySuccess() {
    }

    @Override
    public void setCitySuccess() {
    }

    @Override
    public void getMineInfo(MineBean mineBean) {
        // With no data, the cached fields keep their defaults and the views stay as laid out.
        if (mineBean.getData() == null)
            return;

        technicalTitle = mineBean.getData().getJobName();
        department = mineBean.getData().getRoomName();
        departmentId = mineBean.getData().getRoomId();
        hospitalName = mineBean.getData().getPlace();
        headerImg = mineBean.getData().getAvatorUrl();
        // Only the value 1 counts as verified. Any other value shows the unverified label and
        // keeps onClick from opening the certificate viewer.
        isAuthQualificate = mineBean.getData().getIsCertificate() == 1;
        qualificationUrl = mineBean.getData().getCertificateUrl();
        isAuthPactising = mineBean.getData().getIsLicense() == 1;
        pactisingUrl = mineBean.getData().getLicenseUrl();
        GlideUtils.loadWithActivity(headerImg, this, R.drawable.default_doctor, (ImageView) findViewById(R.id.iv_personal_info_header_img));
        name = mineBean.getData().getName();
        ((TextView) findViewById(R.id.tv_personal_info_name)).setText(name);
        ((TextView) findViewById(R.id.tv_personal_info_sex)).setText(mineBean.getData().getSex());
        checkedCount = mineBean.getData().getAdeptCount();
        ((TextView) findViewById(R.id.tv_personal_info_adept)).setText(AppUtils.getIdString(R.string.adept_count, checkedCount));
        ((TextView) findViewById(R.id.tv_personal_info_area)).setText(String.format("%s%s%s", mineBean.getData().getProvince(), mineBean.getData().getCity(), mineBean.getData().getCounty()));
        introduction = mineBean.getData().getIntroduce();
        ((TextView) findViewById(R.id.tv_personal_info_desc)).setText(introduction);
        String authDoctor = isAuthQualificate ? "已认证" : "未认证";
        ((TextView) findViewById(R.id.tv_personal_info_qualification_certificate)).setText(authDoctor);
        String pactisingDoctor = isAuthPactising ? "已认证" : "未认证";
        ((TextView) findViewById(R.id.tv_personal_info_pactising_certificate)).setText(pactisingDoctor);
    }

    @Override
    public void uploadImgSuccess(UploadBean uploadBean) {
        // headerImg changes only when the upload returns a non-empty file. The loading dialog is
        // then closed later, in setAvatorSuccess, and at once otherwise.
        if (!TextUtils.isEmpty(uploadBean.getData().getFile())) {
            headerImg = uploadBean.getData().getFile();
            presenter.setAvator(uploadBean.getData().getFile());
        } else {
            closeLoadingDialog();
        }
    }

    @Override
    public void uploadImgFail(UploadBean uploadBean) {
        closeLoadingDialog();
    }

    /**
     * Ends the avatar flow: the image reloads from the uploaded URL, the URL is posted as a type 7
     * event for other listeners, and the chat profile gets the same URL.
     */
    @Override
    public void setAvatorSuccess() {
        closeLoadingDialog();
        GlideUtils.loadWithActivity(headerImg, this, (ImageView) findViewById(R.id.iv_personal_info_header_img));
        ToastUtils.show("上传成功");
        EventBus.getDefault().post(new RefreshPersonalInfoEvent(7, headerImg));
        JMessageUtils.updateUserInfo(name, headerImg);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.ll_personal_info_header_img:
                // Menu position 0 is the album and 1 is the camera, matching the type checked in
                // takePhotoSelectImg.
                PersonalModifyCommitDialog.createFactory(this, "从相册选择照片", "拍照", new PersonalModifyCommitDialog.OnMenuItemClickListener() {
                    @Override
                    public void onClick(BaseDialog dialog, int position) {
                        dialog.dismiss();
                        takePhotoOrSelectImg(position);
                    }
                }).show();
                break;
            case R.id.ll_personal_info_name:
                ModifyPersonalMoreInfoActivity.open(this, 3, name);
                break;
            case R.id.ll_personal_info_sex:
                PersonalModifyCommitDialog.createFactory(this, "男", "女", new PersonalModifyCommitDialog.OnMenuItemClickListener() {
                    @Override
                    public void onClick(BaseDialog dialog, int position) {
                        dialog.dismiss();
                        ((TextView) findViewById(R.id.tv_personal_info_sex)).setText(position == 0 ? "男" : "女");
                        presenter.setSex(position + 1);
                    }
                }).show();
                break;
            case R.id.ll_personal_info_desc:
                ModifyIntroductionActivity.open(this, introduction);
                break;
            case R.id.ll_personal_info_doctor_qualification_certificate:
                // The viewer opens only for a verified certificate, with 0 for the qualification
                // certificate and 1 for the practising one below.
                if (isAuthQualificate)
                    ViewCertificateActivity.open(this, 0, qualificationUrl);
                else
                    ToastUtils.show("您还尚未认证医生资格");
                break;
            case R.id.ll_personal_info_doctor_pactising_certificate:
                if (isAuthPactising)
                    ViewCertificateActivity.open(this, 1, pactisingUrl);
                else
                    ToastUtils.show("您还尚未拥有医生执业资格");
                break;
            case R.id.ll_personal_info_adept:
                MyAdeptActivity.open(this, checkedCount);
                break;
            case R.id.ll_personal_info_more:
                PersonalInfoMoreActivity.open(this, technicalTitle, department, departmentId, hospitalName);
                break;
            case R.id.ll_personal_info_area:
                showChooseAreaDialog();
                break;
            default:
                break;
        }
    }

    private void showChooseAreaDialog() {
        // The lists are built only on the first open, and later opens reuse them.
        if (mCityList.size() == 0) {
            for (int i = 0; i < cityXmlUtils.getProvince().getProvince().size(); i++)//遍历省
                {
                ArrayList<Province.ProvinceBean.CityBean> cityList = new ArrayList<>();//该省的城市列表
                ArrayList<ArrayList<Province.ProvinceBean.CityBean.CountryBean>> area_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

                for (int c = 0; c < cityXmlUtils.getProvince().getProvince().get(i).getCity().size(); c++)//遍历该省份的所有城市
                    {
                    Province.ProvinceBean.CityBean cityBean = cityXmlUtils.getProvince().getProvince().get(i).getCity().get(c);
                    cityList.add(cityBean);//添加城市
                    // Each city's counties are copied into a new list. For example, a province
                    // with two cities, the first of which has three counties, adds a two-city list
                    // to mCityList and a list of two county lists, the first of size 3, to
                    // mAreaList.
                    ArrayList<Province.ProvinceBean.CityBean.CountryBean> city_AreaList = new ArrayList<>(cityBean.getCountry());//该城市的所有地区列表
                    area_AreaList.add(city_AreaList);//添加该省所有地区数据
                }

                mCityList.add(cityList);//添加城市数据
                mAreaList.add(area_AreaList);//添加省份地区数据
            }
        }

        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                provinceSelectedIndex = options1;
                citySelectedIndex = options2;
                areaSelectedIndex = options3;

                // Empty levels yield an empty string, so the label joins only the levels that
                // exist; a province with cities but no counties shows province plus city.
                String province = cityXmlUtils.getProvince().getProvince().size() > 0 ? cityXmlUtils.getProvince().getProvince().get(options1).getPickerViewText() : "";
                String city = (mCityList.size() > 0 && mCityList.get(options1).size() > 0) ? mCityList.get(options1).get(options2).getName() : "";
                String area = (mAreaList.size() > 0 && mAreaList.get(options1).size() > 0 && mAreaList.get(options1).get(options2).size() > 0) ? mAreaList.get(options1).get(options2).get(options3).getName() : "";
                ((TextView) findViewById(R.id.tv_personal_info_area)).setText(province + city + area);
                // An empty level sends "" as its id, as it shows "" in the label.
                presenter.setCity(cityXmlUtils.getProvince().getProvince().get(options1).getId(),
                        mCityList.get(options1).size() > 0 ? mCityList.get(options1).get(options2).getId() : "",
                        mAreaList.get(options1).size() > 0 && mAreaList.get(options1).get(options2).size() > 0 ? mAreaList.get(options1).get(options2).get(options3).getId() : "");
            }
        }).setSubmitText("确定")//确认按钮文字
                .setCancelText("取消")//取消按钮文字
                .setDividerColor(AppUtils.getIdColor(R.color.colorEEEEEE))
                .setTextColorCenter(AppUtils.getIdColor(R.color.color333333))
                .setSubmitColor(AppUtils.getIdColor(R.color.color1FA62B))
                .setBgColor(AppUtils.getIdColor(R.color.colorFFFFFF))
                .setTitleBgColor(AppUtils.getIdColor(R.color.colorFFFFFF))
                .setSubCalSize(15)
                .setCancelColor(AppUtils.getIdColor(R.color.color999999))
                .setContentTextSize(19)
                .setSelectOptions(provinceSelectedIndex, citySelectedIndex, areaSelectedIndex)//设置默认选中项
                .build();

        // The three lists must line up by index, which the build loop above ensures.
        pvOptions.setPicker(cityXmlUtils.getProvince().getProvince(), mCityList, mAreaList);//添加数据
        pvOptions.show();
    }

    private void takePhotoOrSelectImg(final int type) {
        // All three permissions are required for either choice, the album included.
        if (!PermissionUtils.isGranted(this, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionUtils.requestPermission(new PermissionUtils.OnPermissionResultCallBack() {
                @Override
                public void onGranted() {
                    takePhotoSelectImg(type);
                }

                @Override
                public void onDenied(List<String> permissionsDeniedForever) {
                    ToastUtils.show("请您先同意权限，否则无法调用相机或相册");
                    // After a denial, the user is taken to the system permission settings page.
                    new PermissionSettingPageUtils(PersonalInfoActivity.this).jumpPermissionPage();
                }
            }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            takePhotoSelectImg(type);
        }
    }

    private void takePhotoSelectImg(int type) {
        if (type == 0) {
            // The chosen image comes back under REQUEST_SELECT_PIC.
            ImageSelectorUtils.loadImage(this, false, 1, REQUEST_SELECT_PIC);
        } else {
            // On a device without a camera, no capture intent is sent.
            if (MediaStoreCompat.hasCameraFeature(this))
                mediaStoreCompat.dispatchCaptureIntent(this, REQUEST_CAPTURE);
            else
                ToastUtils.show("此设备无相机无法拍照");
        }
    }

    @Override
    public IPersonalInfoView createView() {
        // The activity serves as its own presenter view.
        return this;
    }
}
