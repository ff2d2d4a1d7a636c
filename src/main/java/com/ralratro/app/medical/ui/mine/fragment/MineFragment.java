/*
 * Shows the signed-in user's profile header and a menu of entries that each open another screen.
 * initWidget first sets up the header padding and click routing. For accounts whose stored
 * SELFIMACCOUNT begins with "helper", it also hides the helper and scheduling rows. onLazyLoad
 * then asks the presenter for the profile of the stored USERID, and the answer arrives in
 * getMineInfo, which fills the header and caches the charge. While the fragment exists it stays
 * registered on the default EventBus, so avatar and name edits made on other screens reach
 * refreshInfo without a reload.
 */
package com.ralratro.app.medical.ui.mine.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralratro.app.common.base.BaseFragment;
import com.ralratro.app.common.utils.AppUtils;
import com.ralratro.app.common.utils.GlideUtils;
import com.ralratro.app.common.utils.SpUtils;
import com.ralratro.app.common.utils.StatusBarUtils;
import com.ralratro.app.common.utils.ViewUtils;
import com.ralratro.app.medical.R;
import com.ralratro.app.medical.bean.MineBean;
import com.ralratro.app.medical.event.RefreshPersonalInfoEvent;
import com.ralratro.app.medical.ui.mine.activity.CountActivity;
import com.ralratro.app.medical.ui.mine.activity.FeedBackActivity;
import com.ralratro.app.medical.ui.mine.activity.IncomeActivity;
import com.ralratro.app.medical.ui.mine.activity.MyHelperActivity;
import com.ralratro.app.medical.ui.mine.activity.MySchedulingActivity;
import com.ralratro.app.medical.ui.mine.activity.MyServiceActivity;
import com.ralratro.app.medical.ui.mine.activity.PersonalInfoActivity;
import com.ralratro.app.medical.ui.mine.activity.SettingActivity;
import com.ralratro.app.medical.ui.mine.activity.YearCardActivity;
import com.ralratro.app.medical.ui.mine.model.MineModel;
import com.ralratro.app.medical.ui.mine.presenter.MinePresenter;
import com.ralratro.app.medical.ui.mine.view.IMineView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的
 */
public class MineFragment extends BaseFragment<MineModel, IMineView, MinePresenter> implements IMineView,
                                                                                               View.OnClickListener {

    /**
     * Charge value from the latest profile response that had data; it is the only state kept
     * between the profile callback and the menu clicks.
     */
    private String charge;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister in onDestroy, so refreshInfo stays
        // subscribed for the fragment's whole lifetime and the default bus drops its reference
        // when the fragment is destroyed.
        EventBus.getDefault()
                .register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault()
                .unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread because it touches views; only the view that matches the event
     * changes, and the rest of the header keeps what getMineInfo loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshInfo(RefreshPersonalInfoEvent event) {
        // Type 7 carries a new avatar URL and type 8 a new name; any
        // other type is ignored.
        if (event.getRefreshType() == 7) {
            //刷新头像
            GlideUtils.loadWithActivity(event.getData(), getActivity(), (ImageView)findViewById(R.id.iv_mine_header_img));
        } else if (event.getRefreshType() == 8) {
            //刷新姓名
            ((TextView)findViewById(R.id.tv_mine_name)).setText(event.getData());
        }

    }


    @Override
    public void initWidget() {

        // The top padding adds the status bar height to the normal 18dp margin.
        int height = StatusBarUtils.newInstance(getActivity()).getStatusBarHeight();
        // The parent of the avatar image is the header container, so both the padding and the
        // click target cover the whole header row rather than just the image.
        View headerLayout = (View) findViewById(R.id.iv_mine_header_img).getParent();

        headerLayout.setPadding(AppUtils.getIdDimenOfPx(R.dimen.dp15),
                                height + AppUtils.getIdDimenOfPx(R.dimen.dp18),
                                AppUtils.getIdDimenOfPx(R.dimen.dp15),
                                AppUtils.getIdDimenOfPx(R.dimen.dp18));


        ViewUtils.setOnClickListener((View) findViewById(R.id.iv_mine_header_img).getParent(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The account is read from preferences on every tap, so a helper account never
                // reaches the personal info screen even though the header stays clickable.
                if (!SpUtils.getInstance()
                        .getString("SELFIMACCOUNT", "")
                        .startsWith("helper")) {
                    PersonalInfoActivity.open(getActivity());
                }
            }
        });

        // All eight menu rows share onClick, which dispatches on the view id.
        ViewUtils.setOnClickListener(findViewById(R.id.ll_mine_service), this);
        ViewUtils.setOnClickListener(findViewById(R.id.ll_mine_helper), this);
        ViewUtils.setOnClickListener(findViewById(R.id.ll_mine_profit), this);
        ViewUtils.setOnClickListener(findViewById(R.id.ll_mine_scheduling), this);
        ViewUtils.setOnClickListener(findViewById(R.id.ll_mine_feedback), this);
        ViewUtils.setOnClickListener(findViewById(R.id.ll_mine_setting), this);
        ViewUtils.setOnClickListener(findViewById(R.id.ll_mine_yearcard), this);
        ViewUtils.setOnClickListener(findViewById(R.id.ll_mine_tongji), this);
        // This check runs only during setup; an empty or missing stored account does not start
        // with "helper", so all rows stay visible for it.
        if (SpUtils.getInstance()
                .getString("SELFIMACCOUNT", "")
                .startsWith("helper")) {
            ViewUtils.setVisible(findViewById(R.id.ll_mine_helper), false);
            ViewUtils.setVisible(findViewById(R.id.line_mine_helper), false);
            ViewUtils.setVisible(findViewById(R.id.ll_mine_scheduling), false);
            ViewUtils.setVisible(findViewById(R.id.line_mine_scheduling), false);
        }


    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void onLazyLoad() {
        // USERID falls back to 0 when nothing is stored; the reply comes back through getMineInfo
        // or onError.
        presenter.getMineInfo(SpUtils.getInstance()
                .getInt("USERID", 0));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_mine_feedback:
                FeedBackActivity.open(getContext());
                break;

            case R.id.ll_mine_helper:
                MyHelperActivity.open(getContext());
                break;

            case R.id.ll_mine_profit:
                IncomeActivity.open(getContext());
                break;

            case R.id.ll_mine_scheduling:
                // Passes the cached charge, which is still null if no profile with data has
                // arrived yet.
                MySchedulingActivity.open(getContext(), charge);
                break;

            case R.id.ll_mine_service:
                MyServiceActivity.open(getContext());
                break;

            case R.id.ll_mine_setting:
                SettingActivity.open(getContext());
                break;
            case R.id.ll_mine_tongji:
                CountActivity.open(getContext());
                break;
            case R.id.ll_mine_yearcard:
                YearCardActivity.open(getContext());
                break;
            default:
                break;
        }
    }

    @Override
    public void getMineInfo(MineBean mineBean) {

        // A response without data leaves the header views and the cached charge as they were.
        if (null == mineBean.getData()) {
            return;
        }

        charge = mineBean.getData()
                .getCharge();

        // This overload also receives a default doctor drawable, which the avatar refresh in
        // refreshInfo does not pass.
        GlideUtils.loadWithActivity(mineBean.getData()
                                            .getAvatorUrl(), getActivity(), R.drawable.default_doctor,
                                    (ImageView)findViewById(R.id.iv_mine_header_img));

        ((TextView)findViewById(R.id.tv_mine_name)).setText(mineBean.getData()
                                                                    .getName());

        ((TextView)findViewById(R.id.tv_mine_hospital)).setText(mineBean.getData()
                                                                        .getPlace());
    }

    /**
     * The fragment itself is the view the presenter reports its results to.
     */
    @Override
    public IMineView createView() {
        return this;
    }

    /**
     * Both presenter callbacks are empty, so a failed profile request shows no message and leaves
     * the header as laid out.
     */
    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable error) {

    }
}
