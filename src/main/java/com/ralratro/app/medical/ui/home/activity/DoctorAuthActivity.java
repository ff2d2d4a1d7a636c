/*
 * Collects the first step of doctor verification: real name, a province/city/district area, an
 * occupation and two identity-card photos, then hands all of them to the hospital-info step. Both
 * photo slots share one flow: the tapped slot sets imgType, permissions are checked, the image
 * selector starts under REQUEST_SELECT_PIC, and onActivityResult stores the returned path in the
 * slot imgType names. The area picker builds its nested city and district lists once and records
 * the chosen indexes, which nextStep later turns into ids. The screen registers on EventBus in
 * init, closes when a submit event arrives and unregisters in onDestroy.
 */
package com.ralratro.app.medical.ui.home.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.ralratro.app.common.base.BaseActivity;
import com.ralratro.app.common.base.mvp.IView;
import com.ralratro.app.common.utils.AppUtils;
import com.ralratro.app.common.utils.GlideUtils;
import com.ralratro.app.common.utils.PermissionSettingPageUtils;
import com.ralratro.app.common.utils.PermissionUtils;
import com.ralratro.app.common.utils.ToastUtils;
import com.ralratro.app.common.utils.ViewUtils;
import com.ralratro.app.medical.R;
import com.ralratro.app.medical.bean.Province;
import com.ralratro.app.medical.event.DoctorAuthSubmitEvent;
import com.ralratro.app.medical.utils.CityXmlUtils;
import com.ralratro.app.medical.utils.ImageSelectorUtils;
import com.zhihu.matisse.Matisse;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DoctorAuthActivity extends BaseActivity {

    /**
     * Request code given to the image selector and matched in onActivityResult; 288 is the only
     * other request code handled there.
     */
    private static final int REQUEST_SELECT_PIC = 257;

    /**
     * Names the slot the next picked image fills: 0 is the card front, 1 the card held in hand, -1
     * none. onActivityResult treats any value other than 0 as the in-hand slot.
     */
    private int imgType = -1;
    private EditText realNameEt;
    private TextView areaTv;
    private TextView realJobTv;
    private ImageView idCardFrontIv;
    private ImageView idCardFrontDeleteIv;
    private LinearLayout idCardFrontTipLl;
    private ImageView idCardFrontWithHandIv;
    private ImageView idCardFrontWithHandDeleteIv;
    private LinearLayout idCardFrontWithHandTipLl;
    /**
     * Local paths of the picked photos. An empty path means no photo, which lets taps on the slot
     * open the selector and makes nextStep stop.
     */
    private String idCardFront = "";
    private String idCardFrontWithHand = "";
    /**
     * Picker positions kept between dialogs, so a reopened picker starts at the last choice and
     * nextStep can resolve ids from them. All three are 0 before any pick.
     */
    private int provinceSelectedIndex = 0;
    private int citySelectedIndex = 0;
    private int areaSelectedIndex = 0;
    private CityXmlUtils cityXmlUtils;
    /**
     * Stays -1 until a job result arrives; nextStep refuses to continue while it is -1.
     */
    private int realJobId = -1;
    /**
     * Second and third picker levels, parallel to the province list: mCityList[p] holds the cities
     * of province p, and mAreaList[p][c] holds the districts of city c in that province. Both are
     * filled on the first dialog open.
     */
    private ArrayList<ArrayList<Province.ProvinceBean.CityBean>> mCityList = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<Province.ProvinceBean.CityBean.CountryBean>>> mAreaList = new ArrayList<>();

    public static void open(Context context) {
        context.startActivity(new Intent(context, DoctorAuthActivity.class));
    }

    @Nullable
    @Override
    public IView createView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_doctor_auth;
    }

    @Override
    protected int setStatusBarBgStyle() {
        return 1;
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in init, so no more events reach this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Any DoctorAuthSubmitEvent posted while this screen is registered closes it on the main
     * thread; the event's content is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void submit(DoctorAuthSubmitEvent event) {
        finish();
    }

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        setMidTitle("医生认证");
        // The area data is read once here, and both the picker and nextStep index into
        // getProvince() afterwards.
        cityXmlUtils = new CityXmlUtils();
        cityXmlUtils.read();
        realNameEt = findViewById(R.id.et_doctor_auth_real_name);
        areaTv = findViewById(R.id.tv_doctor_auth_area);
        realJobTv = findViewById(R.id.tv_doctor_auth_job);
        idCardFrontIv = findViewById(R.id.iv_doctor_auth_id_card_front);
        idCardFrontDeleteIv = findViewById(R.id.iv_doctor_auth_id_card_front_delete);
        idCardFrontTipLl = findViewById(R.id.ll_doctor_auth_id_card_front_tip);
        idCardFrontWithHandIv = findViewById(R.id.iv_doctor_auth_id_card_front_with_hand);
        idCardFrontWithHandDeleteIv = findViewById(R.id.iv_doctor_auth_id_card_front_with_hand_delete);
        idCardFrontWithHandTipLl = findViewById(R.id.ll_doctor_auth_id_card_front_with_hand_tip);
        ViewUtils.setOnClickListener(findViewById(R.id.ll_doctor_auth_area), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChooseAreaDialog();
            }
        });
        ViewUtils.setOnClickListener(findViewById(R.id.ll_doctor_auth_job), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current job id, which is -1 before any choice.
                RealJobActivity.open(DoctorAuthActivity.this, realJobId);
            }
        });
        ViewUtils.setOnClickListener(findViewById(R.id.fl_doctor_auth_id_card_front), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A filled slot ignores taps; its photo has to be removed with the delete icon
                // first.
                if (!TextUtils.isEmpty(idCardFront)) {
                    return;
                }
                // imgType is set before the permission check, because onActivityResult reads it
                // when the picked image comes back.
                imgType = 0;
                takePhotoOrSelectImg();
            }
        });
        ViewUtils.setOnClickListener(idCardFrontDeleteIv, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the slot to its sample image with FIT_START scaling and swaps the delete
                // icon back for the tip, the reverse of what onActivityResult does for a picked
                // photo.
                imgType = -1;
                idCardFront = "";
                idCardFrontIv.setScaleType(ImageView.ScaleType.FIT_START);
                GlideUtils.loadWithActivity(R.drawable.auth_id_card_front, DoctorAuthActivity.this, idCardFrontIv);
                ViewUtils.setVisible(idCardFrontDeleteIv, false);
                ViewUtils.setVisible(idCardFrontTipLl, true);
            }
        });
        ViewUtils.setOnClickListener(findViewById(R.id.fl_doctor_auth_id_card_front_with_hand), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(idCardFrontWithHand)) {
                    return;
                }
                imgType = 1;
                takePhotoOrSelectImg();
            }
        });
        ViewUtils.setOnClickListener(idCardFrontWithHandDeleteIv, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same reset as the front slot, applied to the in-hand photo.
                imgType = -1;
                idCardFrontWithHand = "";
                idCardFrontWithHandIv.setScaleType(ImageView.ScaleType.FIT_START);
                GlideUtils.loadWithActivity(R.drawable.auth_id_card_front_with_hand, DoctorAuthActivity.this, idCardFrontWithHandIv);
                ViewUtils.setVisible(idCardFrontWithHandDeleteIv, false);
                ViewUtils.setVisible(idCardFrontWithHandTipLl, true);
            }
        });
        ViewUtils.setOnClickListener(findViewById(R.id.tv_doctor_auth_next_step), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextStep();
            }
        });
    }

    /**
     * 选择地址
     */
    private void showChooseAreaDialog() {
        // Hides the keyboard opened by the name field before the picker appears.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(realNameEt.getWindowToken(), 0);
        }
        // The lists are built only on the first open and reused afterwards. Each district list is
        // copied into a new ArrayList to fit the nested ArrayList type of mAreaList.
        if (mCityList.size() == 0) {
            for (int i = 0; i < cityXmlUtils.getProvince().getProvince().size(); i++) {
                //遍历省份
                ArrayList<Province.ProvinceBean.CityBean> cityList = new ArrayList<>();//该省的城市列表（第二级）
                ArrayList<ArrayList<Province.ProvinceBean.CityBean.CountryBean>> areaList = new ArrayList<>();//该省的所有地区列表（第三级）
                for (int c = 0; c < cityXmlUtils.getProvince().getProvince().get(i).getCity().size(); c++) {
                    //遍历该省份的所有城市
                    cityList.add(cityXmlUtils.getProvince().getProvince().get(i).getCity().get(c));
                    areaList.add(new ArrayList<>(cityXmlUtils.getProvince().getProvince().get(i).getCity().get(c).getCountry()));
                }
                //添加城市数据
                mCityList.add(cityList);
                //添加地区数据
                mAreaList.add(areaList);
            }
        }
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View view) {
                // The indexes are stored in the same callback that sets the text, so they match
                // the shown area and become the default selection on the next open.
                provinceSelectedIndex = options1;
                citySelectedIndex = options2;
                areaSelectedIndex = options3;
                //返回的分别是三个级别的选中位置
                String tx = cityXmlUtils.getProvince().getProvince().size() > 0 ? cityXmlUtils.getProvince().getProvince().get(options1).getPickerViewText() : "";
                tx += mCityList.size() > 0 && mCityList.get(options1).size() > 0 ? mCityList.get(options1).get(options2).getName() : "";
                tx += mAreaList.size() > 0 && mAreaList.get(options1).size() > 0 && mAreaList.get(options1).get(options2).size() > 0 ? mAreaList.get(options1).get(options2).get(options3).getName() : "";
                areaTv.setText(tx);
            }
        }).setSubmitText("确定")//确定按钮文字
                .setCancelText("取消")//取消按钮文字
                .setDividerColor(AppUtils.getIdColor(R.color.colorEEEEEE))//设置分割线的颜色
                .setTextColorCenter(AppUtils.getIdColor(R.color.color333333))//设置选中项的颜色
                .setSubmitColor(AppUtils.getIdColor(R.color.color1FA62B))//确定按钮文字颜色
                .setBgColor(AppUtils.getIdColor(R.color.colorFFFFFF))//滚轮背景颜色
                .setTitleBgColor(AppUtils.getIdColor(R.color.colorFFFFFF))
                .setSubCalSize(15)
                .setCancelColor(AppUtils.getIdColor(R.color.color999999))
                .setContentTextSize(19)
                .setSelectOptions(provinceSelectedIndex, citySelectedIndex, areaSelectedIndex)//设置默认选中项
                .build();
        // The three lists must stay aligned by index: the picker maps options1 into mCityList, and
        // options1 with options2 into mAreaList.
        pvOptions.setPicker(cityXmlUtils.getProvince().getProvince(), mCityList, mAreaList);
        pvOptions.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result changes nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SELECT_PIC) {
                // Only the first returned path is used.
                String path = Matisse.obtainPathResult(data).get(0);
                if (imgType == 0) {
                    idCardFront = path;
                    // CENTER_INSIDE shows the whole photo. The delete icon appears and the tip
                    // hides, the reverse of the delete handler.
                    idCardFrontIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    GlideUtils.loadWithActivity(idCardFront, this, idCardFrontIv);
                    ViewUtils.setVisible(idCardFrontDeleteIv, true);
                    ViewUtils.setVisible(idCardFrontTipLl, false);
                } else {
                    idCardFrontWithHand = path;
                    idCardFrontWithHandIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    GlideUtils.loadWithActivity(idCardFrontWithHand, this, idCardFrontWithHandIv);
                    ViewUtils.setVisible(idCardFrontWithHandDeleteIv, true);
                    ViewUtils.setVisible(idCardFrontWithHandTipLl, false);
                }
            } else if (requestCode == 288) {
                // A result under code 288 supplies the job id, with -1 as the fallback, and the
                // job name to display.
                realJobId = data.getIntExtra("jobId", -1);
                realJobTv.setText(data.getStringExtra("job"));
            }
        }
    }

    /**
     * 拍照或者选择图片
     */
    private void takePhotoOrSelectImg() {
        // All three permissions must be granted; if any one is missing, all three are requested
        // together.
        if (!PermissionUtils.isGranted(this, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionUtils.requestPermission(new PermissionUtils.OnPermissionResultCallBack() {
                @Override
                public void onGranted() {
                    selectImg();
                }

                @Override
                public void onDenied(List<String> deniedPermission) {
                    // On denial, a toast is shown and the app's permission settings page is
                    // opened; the selector is not opened.
                    ToastUtils.show("权限未允许，无法调用相机或相册");
                    PermissionSettingPageUtils permissionSettingPageUtils = new PermissionSettingPageUtils(DoctorAuthActivity.this);
                    permissionSettingPageUtils.jumpPermissionPage();
                }
            }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            selectImg();
        }
    }

    /**
     * 选择上传图片
     */
    private void selectImg() {
        // Opens the selector under REQUEST_SELECT_PIC so that onActivityResult can recognise the
        // result.
        ImageSelectorUtils.loadImage(this, false, 1, REQUEST_SELECT_PIC);
    }

    /**
     * 下一步
     */
    private void nextStep() {
        // The checks run in screen order and stop at the first failure with a toast; the area
        // indexes are resolved only after all of them pass.
        String realName = realNameEt.getText().toString();
        if (TextUtils.isEmpty(realName)) {
            ToastUtils.show(R.string.input_real_name);
            return;
        }
        if (TextUtils.isEmpty(areaTv.getText().toString())) {
            ToastUtils.show("请选择地址");
            return;
        }
        if (TextUtils.isEmpty(idCardFront)) {
            ToastUtils.show("请添加身份证正面照片");
            return;
        }
        if (TextUtils.isEmpty(idCardFrontWithHand)) {
            ToastUtils.show("请添加手持身份证正面照片");
            return;
        }
        if (realJobId == -1) {
            ToastUtils.show("请选择您当前真实职业信息");
            return;
        }
        // The stored indices come from the same callback that filled the area text. The ids sent
        // on therefore match the area shown on screen; a city without districts, which the picker
        // allows, sends an empty area id, as its text shows no district.
        Province.ProvinceBean provinceBean = cityXmlUtils.getProvince().getProvince().get(provinceSelectedIndex);
        Province.ProvinceBean.CityBean cityBean = provinceBean.getCity().get(citySelectedIndex);
        // When the city has districts, areaSelectedIndex picks one of them. For example, indexes
        // 2, 0, 3 resolve to the fourth district of the first city of the third province.
        Province.ProvinceBean.CityBean.CountryBean countryBean = cityBean.getCountry().isEmpty() ? null : cityBean.getCountry().get(areaSelectedIndex);

        // The area is passed as ids rather than the shown text, the photos as local paths and the
        // job as its id.
        DoctorAuthHospitalInfoActivity.open(mContext, realName, provinceBean.getId(), cityBean.getId(), countryBean == null ? "" : countryBean.getId(), idCardFront, idCardFrontWithHand, realJobId);

    }

}
