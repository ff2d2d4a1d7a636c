/*
 * Bottom wheel picker for an hour of the day. initData builds 24 formatted hour labels, and the
 * wheel starts on the current hour. On confirm, the label under the wheel goes to
 * OnSelectTimeListener and the dialog closes. Cancel closes it without a callback.
 */
package com.ralratro.app.medical.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.ralratro.app.common.base.BaseDialog;
import com.ralratro.app.common.utils.AppUtils;
import com.ralratro.app.common.utils.DateUtils;
import com.ralratro.app.common.utils.ViewUtils;
import com.ralratro.app.medical.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * @Description: 选择小时
 */
public class SelectTimeDialog extends BaseDialog {
    private List<String> hourList;

    /**
     * Preset to the current hour by initData before the wheel is positioned, then updated as the
     * wheel scrolls.
     */
    private int hourIndex = 0;
    private OnSelectTimeListener onSelectTimeListener;

    public SelectTimeDialog(@NonNull Context context) {
        super(context);
    }

    public void setOnSelectTimeListener(OnSelectTimeListener onSelectTimeListener) {
        this.onSelectTimeListener = onSelectTimeListener;
    }

    @Override
    protected void initView(View rootView) {
        WheelView hourWv = findViewById(R.id.wv_dialog_baby_task_select_time_hour);
        // Must run before setAdapter so that the list and starting index exist.
        initData();
        hourWv.setAdapter(new ArrayWheelAdapter<String>(hourList));
        // With cycling off, scrolling stops at the first and last hour instead of wrapping.
        hourWv.setCyclic(false);
        hourWv.setCurrentItem(hourIndex);
        hourWv.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Kept in step with the wheel, though confirm reads the wheel's current item
                // directly.
                hourIndex = index;
            }
        });
        ViewUtils.setOnClickListener(findViewById(R.id.tv_dialog_baby_task_select_time_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ViewUtils.setOnClickListener(findViewById(R.id.tv_dialog_baby_task_select_time_sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelectTimeListener != null) {
                    // Uses the wheel's position, which is always 0–23, so the index is inside the
                    // 24-item list.
                    onSelectTimeListener.onSelect(hourList.get(hourWv.getCurrentItem()));
                }
                dismiss();
            }
        });
    }

    /**
     * Rebuilds the list from scratch each time initView runs. If it is 14:30, label 14 is picked
     * and hourIndex becomes 14.
     */
    private void initData() {
        hourList = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            hourList.add(AppUtils.getIdString(R.string.format_date_hour, i));
            // The calendar is read on every pass. If the hour changes mid-loop, no index may match
            // and hourIndex keeps its earlier value.
            if (i == DateUtils.getCurrentCalendar().get(Calendar.HOUR_OF_DAY)) {
                hourIndex = i;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_baby_task_select_time;
    }

    @Override
    protected boolean isWidthMatchParent() {
        return true;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public float getDimAmount() {
        return 0.65f;
    }

    public interface OnSelectTimeListener {
        void onSelect(String time);
    }
}
