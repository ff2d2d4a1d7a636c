/*
 * Shows the home screen: a banner carousel with its own row of indicator dots, a paged list of
 * today's tasks with pull-to-refresh and load-more, and a prompt for mandatory app updates.
 * Refresh and load-more set page and action, then call onLazyLoad, which asks the presenter for
 * home data. The presenter answers through getHomeInfo or onError, and both read action to decide
 * whether to replace or append and which spinner to stop. bannerSize doubles as a first-load
 * marker: while it is 0, getHomeInfo checks the expert's auth status and rebuilds the banner. A
 * mandatory update runs as dialog, then storage permission, then a download service started with
 * the saved URL.
 */
package com.ralratro.app.medical.ui.home.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.ralratro.app.common.base.BaseFragment;
import com.ralratro.app.common.utils.AppUtils;
import com.ralratro.app.common.utils.GlideUtils;
import com.ralratro.app.common.utils.PermissionUtils;
import com.ralratro.app.common.utils.SpUtils;
import com.ralratro.app.common.utils.ToastUtils;
import com.ralratro.app.common.utils.ViewUtils;
import com.ralratro.app.common.widget.CircleCornerImageView;
import com.ralratro.app.common.widget.recyclerview.BaseQuickAdapter;
import com.ralratro.app.common.widget.recyclerview.BaseQuickRecyclerView;
import com.ralratro.app.medical.R;
import com.ralratro.app.medical.bean.HomeBean;
import com.ralratro.app.medical.bean.VersionInfoBean;
import com.ralratro.app.medical.dialog.AuthNoticeDialog;
import com.ralratro.app.medical.dialog.SingleButtonTipDialog;
import com.ralratro.app.medical.service.DownloadApkService;
import com.ralratro.app.medical.ui.adapter.HomeTaskAdapter;
import com.ralratro.app.medical.ui.home.activity.DoctorAuthResultActivity;
import com.ralratro.app.medical.ui.home.activity.TaskDetailsActivity;
import com.ralratro.app.medical.ui.home.model.HomeModel;
import com.ralratro.app.medical.ui.home.presenter.HomePresenter;
import com.ralratro.app.medical.ui.home.view.IHomeView;
import com.ralratro.app.medical.utils.Util;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.List;

/**
 * Serves as its own IHomeView, so the presenter's results come back into this fragment's
 * getHomeInfo, onError and onCheckSuccess.
 */
public class HomeFragment extends BaseFragment<HomeModel, IHomeView, HomePresenter> implements IHomeView {

    private SmartRefreshLayout refreshSrl;
    private LinearLayout indicatorLl;
    private Banner bannerFl;
    private HomeTaskAdapter homeTaskAdapter;
    /**
     * Built once in initWidget and shown when the first home response reports isAuth 0.
     */
    private AuthNoticeDialog authNoticeDialog;

    //轮播图数量
    private int bannerSize = 0;

    //下载url
    private String downloadApkUrl = "";

    //授权动作
    private String[] permissionArray = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    //页码
    private int page = 1;

    //刷新， 加载
    private int action = 0;

    @Override
    public IHomeView createView() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initWidget() {
        FrameLayout logoFl = findViewById(R.id.fl_home_logo);
        // Passes the logo container's parent to ViewUtils so the header is adjusted by the status
        // bar height.
        ViewUtils.setViewTopStatusBarsHeight(getActivity(), (View) logoFl.getParent());

        authNoticeDialog = new AuthNoticeDialog(getContext());

        refreshSrl = findViewById(R.id.srl_home_refresh);
        bannerFl = findViewById(R.id.fl_home_banner);
        indicatorLl = findViewById(R.id.ll_home_banner_indicator);

        BaseQuickRecyclerView todayTaskRv = findViewById(R.id.rv_home_today_task);
        todayTaskRv.setEmptyView(findViewById(R.id.etv_home_task_empty));
        homeTaskAdapter = new HomeTaskAdapter();
        todayTaskRv.setAdapter(homeTaskAdapter);

        refreshSrl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh restarts at page 1 in replace mode. Resetting bannerSize to 0 makes
                // getHomeInfo rerun the auth check and rebuild banner and dots. Load-more is
                // re-enabled because an earlier empty page may have switched it off.
                page = 1;
                action = 0;

                bannerSize = 0;

                refreshSrl.setEnableLoadMore(true);

                onLazyLoad();
            }
        });

        refreshSrl.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The next page is asked for; page advances once it arrives, so a failed request
                // is asked for again.
                action = 1;

                onLazyLoad();
            }
        });

        bannerFl.setImageLoader(new BannerImageLoader());
        bannerFl.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The dot whose index equals position gets the background that initIndicator gives
                // the first dot, and every other dot gets the plain one. The loop runs to
                // bannerSize, the same count initIndicator used to create the dots.
                if (indicatorLl.getChildCount() > 0) {
                    for (int i = 0; i < bannerSize; i++) {
                        ImageView imageView = (ImageView) indicatorLl.getChildAt(i);
                        if (i == position) {
                            imageView.setBackgroundResource(R.drawable.shape_dp1_5_1fa62b_size_11_3);
                        } else {
                            imageView.setBackgroundResource(R.drawable.shape_dp1_5_e8e8e8_size_3_3);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        homeTaskAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<HomeBean.DataBean.OrderListBean>() {
            @Override
            public void onItemClick(View view, HomeBean.DataBean.OrderListBean data, int position) {
                // Opens the task details for the tapped row with its id, student id and order
                // source.
                TaskDetailsActivity.open(getContext(), data.getId(), data.getStudentId(), data.getOrderFrom());
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Autoplay is touched only with more than one banner, matching the start in getHomeInfo.
        // Because bannerSize stays 0 until the first response arrives, bannerFl is left alone
        // before it has data.
        if (isVisibleToUser) {
            if (bannerSize > 1) {
                bannerFl.startAutoPlay();
            }
        } else {
            if (bannerSize > 1) {
                bannerFl.stopAutoPlay();
            }
        }
    }

    @Override
    public void onLazyLoad() {

        // Load-more asks for page + 1 and leaves page unchanged, while refresh asks for page
        // itself. For example, with page 2, load-more fetches 3, and getHomeInfo then bumps page
        // to 3. The version request is also sent whenever Util.isCheckUpdate() returns true.
        presenter.getHomeInfo(action == 1 ? page + 1 : page);

        if (Util.isCheckUpdate()) {
            presenter.getVersionInfo();
        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void getHomeInfo(HomeBean homeBean) {

        // Runs only while bannerSize is 0, which covers the first response and each one after a
        // refresh. isAuth 0 shows the notice dialog and carries on. isAuth 1 or 3 opens
        // DoctorAuthResultActivity with that status and the failure cause, finishes the host
        // activity and returns before the list is filled. If the banner list is empty, bannerSize
        // stays 0, so the next response runs this block again.
        if (bannerSize == 0) {
            if (homeBean.getData().getExpertInfo().getIsAuth() == 0){
                authNoticeDialog.show();

            }else if (homeBean.getData().getExpertInfo().getIsAuth() == 1 || homeBean.getData().getExpertInfo().getIsAuth() == 3){

                DoctorAuthResultActivity.open(getActivity(), homeBean.getData().getExpertInfo().getIsAuth(), 0, homeBean.getData().getExpertInfo().getFailureCause());

                getActivity().finish();

                return;
            }

            bannerFl.update(homeBean.getData().getBannerList());
            bannerSize = homeBean.getData().getBannerList().size();
            if (bannerSize > 1) {
                bannerFl.startAutoPlay();
            }

            //设置指示器
            indicatorLl.removeAllViews();
            // The old dots were removed just above, so a refresh does not add a second set.
            initIndicator();
        }

        List<HomeBean.DataBean.OrderListBean> todayTask = homeBean.getData().getOrderList();

        // Action 0 replaces the whole list and stops the refresh spinner. Action 1 counts the page
        // as loaded, appends a non-empty result or shows a last-page toast, and stops the
        // load-more spinner.
        if (action == 0) {
            homeTaskAdapter.clear();
            homeTaskAdapter.update(todayTask);

            refreshSrl.finishRefresh();

        } else {

            page++;
            if (todayTask != null && todayTask.size() > 0) {
                homeTaskAdapter.add(homeBean.getData().getOrderList());
            } else {
                ToastUtils.show("已经是最后一页了");
            }

            refreshSrl.finishLoadMore();
        }

        // Any null or empty page, whether from refresh or load-more, turns load-more off until the
        // next pull-to-refresh turns it back on.
        if (todayTask == null || todayTask.size() == 0) {
            refreshSrl.setEnableLoadMore(false);
        }
    }

    /**
     * Builds one dot per banner, with the first one marked selected, and every dot shares a single
     * LayoutParams with a dp12 start margin. With bannerSize 0, no dots are added.
     */
    private void initIndicator() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMarginStart(AppUtils.getIdDimenOfPx(R.dimen.dp12));

        for (int i = 0; i < bannerSize; i++) {

            ImageView indicatorIv = new ImageView(getContext());

            if (i == 0) {
                indicatorIv.setBackgroundResource(R.drawable.shape_dp1_5_1fa62b_size_11_3);
            } else {
                indicatorIv.setBackgroundResource(R.drawable.shape_dp1_5_e8e8e8_size_3_3);
            }

            indicatorIv.setLayoutParams(layoutParams);

            indicatorLl.addView(indicatorIv);
        }
    }

    @Override
    public void onError(Throwable e) {
        // Stops only the spinner for the current action, and leaves the list and page as they
        // were.
        if (action == 0) {
            refreshSrl.finishRefresh();
        } else {
            refreshSrl.finishLoadMore();
        }
    }

    @Override
    public void onCheckSuccess(VersionInfoBean.DataBean versionInfoBean) {

        // Stores today's date under version_check_date before the versions are compared, so it is
        // written even when no update is found.
        SpUtils.getInstance().putString("version_check_date", Util.getCurrentDate());

        String currentVersionName = AppUtils.getVersionName(getContext());

        // Any server version string that differs from the installed one counts as new, not only a
        // higher one. For example, installed 2.1 against server 2.0 still qualifies. A null bean
        // or an empty version counts as no update.
        boolean isNewVersion = versionInfoBean != null && !TextUtils.isEmpty(versionInfoBean.getVersionNumber()) && !currentVersionName.equals(versionInfoBean.getVersionNumber());

        // Only a mandatory update (isMust 1) gets a prompt, and other new versions are ignored
        // here. The URL is kept in a field for startDownloadApk to read later.
        if (isNewVersion && versionInfoBean.getIsMust() == 1) {
            downloadApkUrl = versionInfoBean.getAppUrl();

            SingleButtonTipDialog tipDialog = SingleButtonTipDialog.create(getContext(),
                    AppUtils.getIdString(R.string.new_version, versionInfoBean.getVersionNumber()),
                    new SingleButtonTipDialog.OnConfirmClickListener() {
                        @Override
                        public void confirm() {
                            checkPermission();
                        }
                    });
            tipDialog.setConfirmTextColor(R.color.color1FA62B);
            // Back presses and outside touches cannot dismiss the dialog.
            tipDialog.setCancelable(false);
            tipDialog.setCanceledOnTouchOutside(false);
            tipDialog.show();
        }
    }

    /**
     * Downloads at once if both storage permissions are already granted. Otherwise it requests
     * them, downloads only from onGranted, and shows a toast on denial.
     */
    private void checkPermission() {
        PermissionUtils permissionUtils = new PermissionUtils();

        if (!permissionUtils.isGranted(getContext(), permissionArray)) {

            permissionUtils.requestPermission(new PermissionUtils.OnPermissionResultCallBack() {
                @Override
                public void onGranted() {
                    startDownloadApk();
                }

                @Override
                public void onDenied(List<String> deniedPermissions) {
                    ToastUtils.show("无存储权限，无法下载最新版本");
                }
            }, permissionArray);

            return;
        }

        startDownloadApk();
    }

    private void startDownloadApk() {
        Intent downloadIntent = new Intent(getContext(), DownloadApkService.class);
        // The service receives the URL saved in onCheckSuccess under the downloadUrl extra.
        downloadIntent.putExtra("downloadUrl", downloadApkUrl);

        getActivity().startService(downloadIntent);
    }

    /**
     * Creates each banner page as a rounded image with a dp8 radius and loads it through Glide
     * from the bean's banner URL. Every path must be a BannerListBean, as in the list that
     * getHomeInfo passes to bannerFl.update, or the cast throws.
     */
    static class BannerImageLoader extends ImageLoader {

        @Override
        public ImageView createImageView(Context context) {
            CircleCornerImageView imageView = new CircleCornerImageView(context);
            imageView.setRadius(AppUtils.getIdDimenOfPx(R.dimen.dp8));
            return imageView;
        }

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            GlideUtils.load(((HomeBean.DataBean.BannerListBean) path).getBannerUrl(), imageView);
        }
    }
}
