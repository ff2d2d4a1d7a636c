/*
 * Shows a three-page swipeable introduction with a user-agreement dialog on top of it. The pages
 * are inflated once and kept in a list, and a private PagerAdapter adds and removes those same
 * views as the pager asks. The last page's button sends the user to the home screen if a login is
 * stored, or to the login screen otherwise, and then closes the guide. Agreeing in the dialog
 * stores "isFirstRun" as false. Refusing only shows a tip and leaves the dialog open.
 */
package com.ralratro.app.medical.ui.home.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralratro.app.common.base.BaseActivity;
import com.ralratro.app.common.base.mvp.IView;
import com.ralratro.app.common.utils.GlideUtils;
import com.ralratro.app.common.utils.PermissionUtils;
import com.ralratro.app.common.utils.SpUtils;
import com.ralratro.app.common.utils.StatusBarUtils;
import com.ralratro.app.common.utils.ToastUtils;
import com.ralratro.app.common.utils.ViewUtils;
import com.ralratro.app.medical.R;
import com.ralratro.app.medical.dialog.AgreementDialog;
import com.ralratro.app.medical.utils.WebViewUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
    /**
     * Holds the three page views in display order. The adapter's count and items come from this
     * list, so it must be filled before the adapter is set.
     */
    private List<View> viewList = new ArrayList<>();

    public static void open(Context context) {
        Intent intent = new Intent(context, GuideActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected boolean isDealStatusBar() {
        return true;
    }

    @Override
    protected void init() {
        StatusBarUtils utils = StatusBarUtils.newInstance(this);
        utils.setFullScreen();
        utils.setNativeLightStatusBar(true);

        ViewPager container = findViewById(R.id.vp_guide_container);

        // This call must come before setAdapter, because the adapter reads its count from
        // viewList.
        initView();
        container.setAdapter(new GuideAdapter());

    }

    private void initView() {
        // The first two pages share the plain image layout and differ only in the drawable loaded
        // into them.
        View viewOne = LayoutInflater.from(this).inflate(R.layout.guide_normal, null);
        ImageView imageOne = viewOne.findViewById(R.id.iv_guide_normal);
        GlideUtils.loadWithActivity(R.drawable.guide_one, this, imageOne);
        viewList.add(viewOne);

        View viewTwo = LayoutInflater.from(this).inflate(R.layout.guide_normal, null);
        ImageView imageTwo = viewTwo.findViewById(R.id.iv_guide_normal);
        GlideUtils.loadWithActivity(R.drawable.guide_second, this, imageTwo);
        viewList.add(viewTwo);

        // The third page uses a layout with a button, and that button is the way forward out of
        // the guide.
        View viewThree = LayoutInflater.from(this).inflate(R.layout.guide_with_button, null);
        ImageView imgThree = viewThree.findViewById(R.id.iv_guide_button);
        GlideUtils.loadWithActivity(R.drawable.guide_third, this, imgThree);
        View thirdBtn = viewThree.findViewById(R.id.tv_guide_third_btn);
        ViewUtils.setOnClickListener(thirdBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored login state decides the next screen. The guide finishes either way,
                // so pressing back from the next screen does not return here.
                if (SpUtils.getInstance().isLogin()) {
                    HomeActivity.open(GuideActivity.this);
                } else {
                    LoginActivity.open(GuideActivity.this);
                }
                finish();
            }
        });
        viewList.add(viewThree);

        // The dialog opens on every launch of this screen, on top of the pages just built.
        showAgreeDialog();
    }

    /**
     * 展示用户协议对话框
     */
    private void showAgreeDialog() {
        AgreementDialog agreementDialog = new AgreementDialog(this);
        agreementDialog.setOnClickListener(new AgreementDialog.OnClickListener() {
            @Override
            public void checkAgreement(String label) {
                // The label passed in is not used. Any agreement link opens the same
                // privacy-policy page in the in-app web view.
                WebViewActivity.open(mContext, "隐私政策", "http://privacy.example/medicalPrivacy.html",true,WebViewUtils.LOADTYPE_URL);
            }

            @Override
            public void onBtnClick(int position, AgreementDialog dialog) {
                // Position 0 is the refuse button. It only shows a tip, so the dialog stays until
                // the user agrees.
                if (position == 0) {//拒绝
                    ToastUtils.show(R.string.tip_not_agree);
                } else {
                    // Agreeing stores the first-run flag as false before dismissing the dialog.
                    SpUtils.getInstance().putBoolean("isFirstRun", false);
                    dialog.dismiss();
                }
            }
        });
        agreementDialog.show();
    }

    private final PermissionUtils mPermissionUtils = new PermissionUtils();

    private void showGetPhoneInfoPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mPermissionUtils.requestPermission(new PermissionUtils.OnPermissionResultCallBack() {
                @Override
                public void onGranted() {

                }

                @Override
                public void onDenied(List<String> deniedList) {

                }
            }, Manifest.permission.READ_PHONE_STATE);
        }
    }

    @Override
    public IView createView() {
        return null;
    }

    /**
     * The pager keys each page by the view itself, so isViewFromObject can be a plain identity
     * check.
     */
    private class GuideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return viewList.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The stored view is attached and returned as the page key. It is not re-inflated, so
            // each page keeps its loaded image when it comes back into view.
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Only detaches the view from the pager. The list still holds it for the next
            // instantiateItem.
            container.removeView(viewList.get(position));
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     * Pressing back does nothing here, so the guide is left only through the third page's button.
     */
    @Override
    public void onBackPressed() {
    }
}
