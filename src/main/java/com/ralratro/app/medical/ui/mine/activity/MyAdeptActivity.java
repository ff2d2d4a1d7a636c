/*
 * Lets the doctor pick their expertise tags. The presenter loads the list, and tapping an item
 * flips its selected flag and adjusts a running count that drives the confirm button. Confirm
 * sends the selected ids as one comma-joined string. On success it posts RefreshPersonalInfoEvent
 * with the count, then closes.
 */
package com.ralratro.app.medical.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ralratro.app.common.base.BaseActivity;
import com.ralratro.app.common.widget.recyclerview.BaseQuickAdapter;
import com.ralratro.app.common.widget.recyclerview.BaseQuickRecyclerView;
import com.ralratro.app.medical.R;
import com.ralratro.app.medical.bean.MyAdeptBean;
import com.ralratro.app.medical.event.RefreshPersonalInfoEvent;
import com.ralratro.app.medical.ui.adapter.MyAdeptAdapter;
import com.ralratro.app.medical.ui.mine.model.MineModel;
import com.ralratro.app.medical.ui.mine.presenter.MyAdeptPresenter;
import com.ralratro.app.medical.ui.mine.view.IMyAdeptView;

import org.greenrobot.eventbus.EventBus;

public class MyAdeptActivity extends BaseActivity<MineModel, IMyAdeptView, MyAdeptPresenter> implements IMyAdeptView {

    /**
     * Holds the loaded items; their isChange flags are the selection state that submit reads.
     */
    private MyAdeptAdapter myAdeptAdapter;
    private int checkedCount = 0;

    public static void open(Context context, int checkedCount) {
        Intent intent = new Intent(context, MyAdeptActivity.class);
        intent.putExtra("checkedCount", checkedCount);
        context.startActivity(intent);
    }

    @Override
    protected void init() {

        setMidTitle("我的标签");
        setRightText(R.string.sure);
        showRightText(true);

        // The count is seeded from the caller, not counted from the loaded items. It must equal
        // the number of items with isChange 1, or the confirm state is wrong. Confirm waits for
        // the list, since submit joins the selected items it holds.
        checkedCount = getIntent().getIntExtra("checkedCount", 0);
        setConfirmDisable();

        BaseQuickRecyclerView myAdeptContainer = findViewById(R.id.rv_my_adept_container);
        myAdeptAdapter = new MyAdeptAdapter();
        myAdeptContainer.setAdapter(myAdeptAdapter);

        presenter.getMyAdept();

        myAdeptAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<MyAdeptBean.DataBean>() {
            @Override
            public void onItemClick(View view, MyAdeptBean.DataBean item, int position) {

                // 1 minus the flag toggles between 0 and 1: an unselected item (0) becomes 1, and
                // a selected one (1) becomes 0.
                int changeStatus = 1 - item.getIsChange();
                item.setIsChange(changeStatus);
                myAdeptAdapter.notifyItemChanged(position);

                // Pre-increment and pre-decrement yield the new value, which is then assigned
                // back. For example, a count of 2 becomes 3 when an item is selected and 1 when
                // one is cleared.
                checkedCount = (changeStatus == 0) ? --checkedCount : ++checkedCount;
                setConfirmStatus();
            }
        });

        setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed in onError or setSymptomSuccess.
                showLoadingDialog();
                submit();
            }
        });
    }

    private void setConfirmStatus() {
        if (checkedCount > 0) {
            setConfirmEnable();
        } else {
            setConfirmDisable();
        }
    }

    private void submit() {

        StringBuilder stringBuilder = new StringBuilder();
        // Example: items with sId 3 (selected), 5 (not selected) and 7 (selected) build "3,7,"
        // here, which is trimmed to "3,7" below.
        for (int i = 0; i < myAdeptAdapter.getItemCount(); i++) {
            MyAdeptBean.DataBean item = myAdeptAdapter.getItem(i);
            if (item.getIsChange() == 1) {
                stringBuilder.append(String.valueOf(item.getSId()));
                stringBuilder.append(",");
            }
        }

        // Drops the trailing comma. This needs at least one selected item; with none, the length
        // is 0 and deleteCharAt(-1) throws. Confirm is enabled only once the list has loaded.
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);

        presenter.setSymptom(stringBuilder.toString());
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {
        closeLoadingDialog();
    }

    @Override
    public void getMyAdept(MyAdeptBean data) {
        // Confirm is first evaluated only here, once the items exist, using the seeded count.
        myAdeptAdapter.update(data.getData());
        setConfirmStatus();
    }

    @Override
    public void setSymptomSuccess() {
        closeLoadingDialog();
        // The event carries type 0 and the count as text, e.g. "2"; the selected ids themselves
        // are not sent.
        EventBus.getDefault().post(new RefreshPersonalInfoEvent(0, String.valueOf(checkedCount)));
        finish();
    }

    @Override
    public IMyAdeptView createView() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_adept;
    }
}
