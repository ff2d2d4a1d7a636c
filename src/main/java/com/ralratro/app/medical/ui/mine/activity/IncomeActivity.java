/*
 * Shows a paged list of income records for a chosen period, headed by the total order count and
 * total income. The presenter loads a page for the current period type and page number, and the
 * result comes back through onIncomeSuccess or onError. Pull to refresh, the initial load and a
 * change of period reset to page 1 and replace the list, while load-more asks for the next page
 * and appends it; refreshType records which kind of request is in flight. A dropdown under the
 * filter text picks the period and reloads.
 */
package com.ralratro.app.medical.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralratro.app.common.base.BaseActivity;
import com.ralratro.app.common.utils.AppUtils;
import com.ralratro.app.common.utils.ToastUtils;
import com.ralratro.app.common.widget.recyclerview.BaseQuickRecyclerView;
import com.ralratro.app.medical.R;
import com.ralratro.app.medical.bean.MyIncomeBean;
import com.ralratro.app.medical.dialog.ExpertScreenDialog;
import com.ralratro.app.medical.ui.adapter.IncomeAdapter;
import com.ralratro.app.medical.ui.mine.model.MineModel;
import com.ralratro.app.medical.ui.mine.presenter.IncomePresenter;
import com.ralratro.app.medical.ui.mine.view.IIncomeView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收益
 */
public class IncomeActivity extends BaseActivity<MineModel, IIncomeView, IncomePresenter> implements IIncomeView, View.OnClickListener {

    private TextView tv_filter;
    private TextView tv_num;
    private TextView tv_income;
    private SmartRefreshLayout refreshSrl;

    private IncomeAdapter mIncomeAdapter;
    private ExpertScreenDialog sortDialog;

    /**
     * 0 means the pending request replaces the list (initial load, refresh or filter change) and 1
     * means it appends (load-more); the success and error handlers read it to pick between update
     * and add and between finishRefresh and finishLoadMore.
     */
    private int refreshType = 0;
    /**
     * Page numbers start at 1; load-more advances this before asking, and onError steps it back.
     */
    private int page = 1;
    /**
     * Period code sent to the presenter: 3, 2 or 1, as set by the year, month and day options in
     * the filter dialog; it starts at 3.
     */
    private int type = 3;

    public static void open(Context context) {
        context.startActivity(new Intent(context, IncomeActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_income;
    }

    @Override
    protected void init() {

        setMidTitle("我的收益");

        tv_filter = findViewById(R.id.tv_filter);
        tv_filter.setOnClickListener(this);
        tv_num = findViewById(R.id.tv_num);
        tv_income = findViewById(R.id.tv_income);

        refreshSrl = findViewById(R.id.srl_my_refresh);
        BaseQuickRecyclerView mRvContent = findViewById(R.id.rv_content);

        mRvContent.setItemAnimator(null);

        mRvContent.setEmptyView(findViewById(R.id.etv_empty));

        mIncomeAdapter = new IncomeAdapter();

        mRvContent.setAdapter(mIncomeAdapter);

        refreshSrl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshType = 1;
                page++;
                presenter.getIncomeList(type, page);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshType = 0;
                page = 1;
                // Load-more is turned back on here, because an empty page turns it off in
                // onIncomeSuccess.
                refreshSrl.setEnableLoadMore(true);
                presenter.getIncomeList(type, page);
            }
        });

        initSortDialog();

        // First load: period type 3, page 1, in replace mode.
        presenter.getIncomeList(type, page);
    }

    @Override
    public void onComplete() {

    }

    private void initSortDialog() {
        List<String> list = new ArrayList<>();

        list.add("本年");
        list.add("本月");
        list.add("本日");
        sortDialog = new ExpertScreenDialog(this)
                .setSelectedColor(AppUtils.getIdColor(R.color.color146CCDF))
                .setBgColor(AppUtils.getIdColor(R.color.colorEAF7EB))
                .setOnExpertScreenListClickListener(new ExpertScreenDialog.OnExpertScreenListClickListener() {
                    @Override
                    public void onItemClick(String message) {
                        tv_filter.setText(message);
                        // A label matching none of the three options leaves type as it was but
                        // still reloads page 1.
                        if ("本年".equals(message)) {
                            type = 3;
                        } else if ("本月".equals(message)) {
                            type = 2;
                        } else if ("本日".equals(message)) {
                            type = 1;
                        }
                        // A new period always starts again from page 1 in replace mode, and that
                        // success path turns load-more back on.
                        page = 1;
                        refreshType = 0;
                        presenter.getIncomeList(type, page);
                    }
                })
                .setData(list);
    }

    @Override
    public void onError(Throwable exception) {

        // Only the spinner that matches the failed request is stopped.
        if (refreshType == 0) {
            refreshSrl.finishRefresh();
        } else {
            // Undoes the advance from onLoadMore: if page 3 fails, page goes back to 2, so the
            // next load-more asks for page 3 again.
            page--;
            refreshSrl.finishLoadMore();
        }
    }

    @Override
    public IIncomeView createView() {
        return this;
    }

    @Override
    public void onIncomeSuccess(MyIncomeBean myIncomeBean) {
        // The labels are plain text, while the numbers are wrapped in font tags so Html.fromHtml
        // shows them in color.
        String num = "接单数量：<font color=#33A7FF>" + myIncomeBean.getData().getTotalCount() + "</font>";
        String inc = "累计收入：<font color=#FF2727>" + myIncomeBean.getData().getTotalPrice() + "</font>";
        tv_num.setText(Html.fromHtml(num));
        tv_income.setText(Html.fromHtml(inc));
        // Replace mode swaps in the new list and turns load-more back on.
        if (refreshType == 0) {
            refreshSrl.setEnableLoadMore(true);
            mIncomeAdapter.update(myIncomeBean.getData().getList());
            refreshSrl.finishRefresh();
        } else {
            mIncomeAdapter.add(myIncomeBean.getData().getList());
            refreshSrl.finishLoadMore();
            // In append mode an empty or null page means there is no more data, so load-more is
            // switched off until the next refresh or filter change.
            if (myIncomeBean.getData().getList() == null || myIncomeBean.getData().getList().size() == 0) {
                ToastUtils.show("没有更多啦");
                refreshSrl.setEnableLoadMore(false);
            }
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_filter:
                // Tapping the filter toggles the dropdown, which opens below the text and is sized
                // to its measured width.
                sortDialog.setFocusable(true);
                if (sortDialog.isShowing()) {
                    sortDialog.dismiss();
                } else {
                    sortDialog.setDialogWidth(tv_filter.getMeasuredWidth());
                    sortDialog.showAsDropDown(tv_filter, 0, 0, Gravity.START);
                }
                break;
        }
    }
}
