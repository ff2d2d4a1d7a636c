/*
 * Shows a doctor's schedule by month and day. A date widget reports day and month changes; the
 * month query marks scheduled days on the widget, and the one-day query fills the list for
 * currentTime. "添加" is enabled only when the chosen day has no entries. It either returns that
 * date to the caller or opens JieZhenSettingActivity, and tapping an entry opens that screen with
 * the entry's fields. A SchedulingEvent reruns both queries; the EventBus registration made in
 * init is undone in onDestroy.
 */
package com.ralratro.app.medical.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralratro.app.common.base.BaseActivity;
import com.ralratro.app.common.utils.DateUtils;
import com.ralratro.app.common.widget.recyclerview.BaseQuickAdapter;
import com.ralratro.app.common.widget.recyclerview.BaseQuickRecyclerView;
import com.ralratro.app.medical.R;
import com.ralratro.app.medical.bean.MySchedulingBean;
import com.ralratro.app.medical.event.SchedulingEvent;
import com.ralratro.app.medical.ui.adapter.MySchedulingAdapter;
import com.ralratro.app.medical.ui.mine.model.MineModel;
import com.ralratro.app.medical.ui.mine.presenter.MySchedulingPresenter;
import com.ralratro.app.medical.ui.mine.view.IMySchedulingView;
import com.ralratro.app.medical.widget.MySchedulingDate;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MySchedulingActivity extends BaseActivity<MineModel, IMySchedulingView, MySchedulingPresenter> implements IMySchedulingView {

    private MySchedulingDate schedulingDate;
    private SmartRefreshLayout refreshSrl;
    private MySchedulingAdapter mySchedulingAdapter;

    /**
     * The day whose entries the list shows, as epoch millis passed to DateUtils.covertToYYYYMMDD.
     * It stays 0 until the delayed start in init reads it from the widget.
     */
    private long currentTime = 0;
    /**
     * When this equals "1", the add button returns the date as a result instead of opening the
     * settings screen.
     */
    private String action = "";

    public static void open(Context context, String charge) {
        Intent intent = new Intent(context, MySchedulingActivity.class);
        intent.putExtra("charge", charge);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching this activity once it is
        // being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshScheduling(SchedulingEvent schedulingEvent) {
        // Reloads both the day list and the month markers for currentTime.
        getMyScheduling();
        presenter.getMyScheduling(DateUtils.covertToYYYYMMDD(currentTime));
    }

    @Override
    protected void init() {

        EventBus.getDefault().register(this);

        setMidTitle("我的排班");
        setRightText("添加");
        setConfirmDisable();
        showRightText(true);

        // Null when the extra is absent; the click handler checks for empty or null before calling
        // equals.
        action = getIntent().getStringExtra("action");

        schedulingDate = findViewById(R.id.ll_my_scheduling_date);

        BaseQuickRecyclerView schedulingRecyclerview = findViewById(R.id.rv_my_scheduling);
        mySchedulingAdapter = new MySchedulingAdapter();
        schedulingRecyclerview.setAdapter(mySchedulingAdapter);

        refreshSrl = findViewById(R.id.srl_my_scheduling_refresh);
        // Pull-to-refresh reloads only the current day, not the month markers.
        refreshSrl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getMyScheduling();
            }
        });

        schedulingDate.setOnSwapDayListener(new MySchedulingDate.OnSwapDayListener() {
            @Override
            public void swapDay(long time) {
                showLoadingDialog();
                // currentTime is updated before the query, so getMyScheduling asks for the newly
                // chosen day.
                currentTime = time;
                mySchedulingAdapter.clear();
                getMyScheduling();
            }
        });

        schedulingDate.setOnSwapMonthListener(new MySchedulingDate.OnSwapMonthListener() {
            @Override
            public void swapMonth(long time) {
                // Only the month markers are reloaded here. currentTime and the day list are left
                // unchanged, apart from clearing the list. No day of the new month is chosen yet,
                // so "添加" waits for one.
                setConfirmDisable();
                showLoadingDialog();
                mySchedulingAdapter.clear();
                presenter.getMyScheduling(DateUtils.covertToYYYYMMDD(time));
            }
        });

        setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!TextUtils.isEmpty(action) && action.equals("1")) {
                    // Uses the widget's current time rather than currentTime. The "workDate" extra
                    // holds that day as formatted by covertToYYYYMMDD.
                    setResult(RESULT_OK, new Intent().putExtra("workDate", DateUtils.covertToYYYYMMDD(schedulingDate.getCurrentTime())));
                    finish();
                    return;
                }

                // Mode 1 is passed with just the date, while item taps below pass mode 2 with the
                // entry's full fields.
                JieZhenSettingActivity.open(MySchedulingActivity.this, 1, DateUtils.covertToYYYYMMDD(schedulingDate.getCurrentTime()));
            }
        });

        mySchedulingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<MySchedulingBean.DataBean>() {
            @Override
            public void onItemClick(View view, MySchedulingBean.DataBean item, int position) {

                // Passes mode 2 with the entry's appoint id, charge as text, work date, service
                // time type, start and end parts, reply time and remark.
                JieZhenSettingActivity.open(MySchedulingActivity.this,
                        2,
                        item.getAppointId(),
                        String.valueOf(item.getCharge()),
                        item.getWorkDate(),
                        item.getServiceTimeType(),
                        item.getStartTimePart(),
                        item.getEndTimePart(),
                        item.getReplyTime(),
                        item.getRemark());
            }
        });

        // Waits 1000 ms before reading the widget's time, then loads both the day list and the
        // month markers. Until then currentTime is 0 and no query runs.
        schedulingDate.postDelayed(new Runnable() {
            @Override
            public void run() {
                currentTime = schedulingDate.getCurrentTime();
                getMyScheduling();
                presenter.getMyScheduling(DateUtils.covertToYYYYMMDD(currentTime));
            }
        }, 1000);
    }

    private void getMyScheduling() {
        presenter.getMySchedulingOneDay(DateUtils.covertToYYYYMMDD(currentTime));
    }

    @Override
    public void onError(Throwable e) {
        // Any failed query disables "添加", empties the list and stops a running refresh, so entries
        // from an earlier day are not left showing.
        closeLoadingDialog();
        setConfirmDisable();
        mySchedulingAdapter.clear();
        refreshSrl.finishRefresh();
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void getMyScheduling(MySchedulingBean alreadyList) {
        schedulingDate.setAlreadyList(alreadyList.getData());
        closeLoadingDialog();
    }

    @Override
    public void getMySchedulingOneDay(MySchedulingBean data) {

        closeLoadingDialog();

        // Null and empty data both count as a free day. For example, a day with two entries fills
        // the list and disables "添加", while a day with none clears the list and enables "添加".
        if (data.getData() != null && data.getData().size() > 0) {
            mySchedulingAdapter.update(data.getData());
            setConfirmDisable();
        } else {
            mySchedulingAdapter.clear();
            setConfirmEnable();
        }

        // Ends any pull-to-refresh started by the refresh listener, in both branches.
        refreshSrl.finishRefresh();
    }

    @Override
    public IMySchedulingView createView() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_scheduling;
    }
}
