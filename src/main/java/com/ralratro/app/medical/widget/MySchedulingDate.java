/*
 * Shows one month as a grid of day cells with back and forward buttons, tracks one chosen day, and
 * marks days that have a schedule. Each month change queues initDates on the single-thread
 * executor, which builds blank lead cells plus one cell per day and posts the list through
 * mHandler, where it replaces dateList and refreshes the adapter. The fields selectedIndex,
 * todayIndex, selectedMonth, swapCount and current are shared by the click handlers, the builder
 * and the adapter's covert. Month moves call OnSwapMonthListener, day taps call OnSwapDayListener,
 * and setAlreadyList flags days from a schedule list.
 */
package com.ralratro.app.medical.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralratro.app.common.utils.AppUtils;
import com.ralratro.app.common.utils.DateUtils;
import com.ralratro.app.common.utils.ViewUtils;
import com.ralratro.app.common.widget.recyclerview.BaseQuickAdapter;
import com.ralratro.app.common.widget.recyclerview.BaseQuickRecyclerView;
import com.ralratro.app.common.widget.recyclerview.BaseQuickViewHolder;
import com.ralratro.app.medical.R;
import com.ralratro.app.medical.bean.MySchedulingBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MySchedulingDate extends LinearLayout {

    private BaseQuickRecyclerView signDateRv;
    /**
     * Cells in grid order, blanks first; each delivered rebuild replaces the whole list, while
     * setAlreadyList edits its beans in place.
     */
    private List<DateBean> dateList = new ArrayList<>();
    private MySchedulingDateAdapter mySchedulingAdapter;
    /**
     * Grid position to restore when the shown month matches selectedMonth: first today's position
     * from the first build, then each tapped position.
     */
    private int todayIndex = -1;
    /**
     * Grid position of the highlighted cell, or -1 when the shown month holds no chosen day.
     */
    private int selectedIndex = -1;
    /**
     * Time of the chosen day, of which only the year and month are compared; 0 means nothing is
     * chosen yet, which lets initDates pick today.
     */
    private long selectedMonth = 0;
    private OnSwapMonthListener onSwapMonthListener;
    private OnSwapDayListener onSwapDayListener;
    /**
     * Net months moved from the start, so back then forward returns it to 0; covert rings today
     * only at 0.
     */
    private int swapCount = 0;
    /**
     * A single worker thread runs the initDates rebuilds one at a time, in the order they were
     * submitted. It ends when idle for a second, so no thread outlives the view.
     */
    private ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread after each initDates rebuild: the rebuilt list becomes
            // dateList, which only this thread reads, and goes to the adapter.
            dateList = (List<DateBean>) msg.obj;
            mySchedulingAdapter.update(dateList);
        }
    };

    public void setOnSwapMonthListener(OnSwapMonthListener onSwapMonthListener) {
        this.onSwapMonthListener = onSwapMonthListener;
    }

    public void setOnSwapDayListener(OnSwapDayListener onSwapDayListener) {
        this.onSwapDayListener = onSwapDayListener;
    }

    public void setAlreadyList(List<MySchedulingBean.DataBean> list) {
        // A null or empty list clears every flag; otherwise each cell is cleared, then set if any
        // entry's workDate equals the cell's date as formatted by covertToYYYYMMDD, stopping at
        // the first match.
        if (list != null && list.size() > 0) {
            // Works on the beans held now: a rebuild delivered later brings fresh beans whose
            // flags start false, so this must run after the month's list has arrived.
            for (int i = 0; i < dateList.size(); i++) {
                dateList.get(i).setHasScheduling(false);
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).getWorkDate().equals(DateUtils.covertToYYYYMMDD(dateList.get(i).getTime()))) {
                        dateList.get(i).setHasScheduling(true);
                        break;
                    }
                }
            }
        } else {
            for (int i = 0; i < dateList.size(); i++) {
                dateList.get(i).setHasScheduling(false);
            }
        }

        mySchedulingAdapter.notifyDataSetChanged();
    }

    /**
     * A time inside the shown month; starts at now and moves by whole calendar months.
     */
    private long current = System.currentTimeMillis();

    public MySchedulingDate(Context context) {
        this(context, null);
    }

    public MySchedulingDate(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MySchedulingDate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        executor.setKeepAliveTime(1, TimeUnit.SECONDS);
        executor.allowCoreThreadTimeOut(true);
        // initDates is queued before init creates the adapter; its list arrives through mHandler's
        // message queue, so on a looper thread handleMessage runs only after this constructor
        // returns and the adapter exists.
        initDates(current);
        init(context);
    }

    public long getCurrentTime() {
        // Needs a highlighted cell in a delivered list: with selectedIndex at -1, as after moving
        // to a month with no chosen day, or with dateList still empty, get throws
        // IndexOutOfBoundsException.
        return dateList.get(selectedIndex).getTime();
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.scheduling_date, this);
        signDateRv = findViewById(R.id.rv_my_scheduling_date);


        mySchedulingAdapter = new MySchedulingDateAdapter();
        signDateRv.setAdapter(mySchedulingAdapter);

        TextView dateTv = findViewById(R.id.tv_my_scheduling);
        dateTv.setText(DateUtils.convertToYYYYMM(current));
        ViewUtils.setOnClickListener(findViewById(R.id.iv_my_scheduling_last), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swapCount--;
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(current);
                // Step back by one calendar month (31 May gives 30 April)
                calendar.add(Calendar.MONTH, -1);
                current = calendar.getTimeInMillis();
                initDates(current);

                // Back on the chosen day's month the saved position is highlighted again; any
                // other month shows no selection. The rebuild is still pending here, so its redraw
                // uses this index.
                if (DateUtils.convertToYYYYMM(current).equals(DateUtils.convertToYYYYMM(selectedMonth))) {
                    selectedIndex = todayIndex;
                } else {
                    selectedIndex = -1;
                }

                dateTv.setText(DateUtils.convertToYYYYMM(current));

                if (onSwapMonthListener != null) {
                    // Receives the new current, a time in the shown month with its day clamped to
                    // that month's length.
                    onSwapMonthListener.swapMonth(current);
                }
            }
        });

        ViewUtils.setOnClickListener(findViewById(R.id.iv_my_scheduling_next), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swapCount++;
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(current);
                // Step forward by one calendar month (1 January gives 1 February)
                calendar.add(Calendar.MONTH, 1);
                current = calendar.getTimeInMillis();
                initDates(current);
                // Same restore rule as the back button.
                if (DateUtils.convertToYYYYMM(current).equals(DateUtils.convertToYYYYMM(selectedMonth))) {
                    selectedIndex = todayIndex;
                } else {
                    selectedIndex = -1;
                }
                dateTv.setText(DateUtils.convertToYYYYMM(current));

                if (onSwapMonthListener != null) {
                    onSwapMonthListener.swapMonth(current);
                }
            }
        });

        mySchedulingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<DateBean>() {
            @Override
            public void onItemClick(View view, DateBean dateBean, int position) {
                // A blank cell before the first day is no date and chooses nothing.
                if (dateBean.getTime() == 0) {
                    return;
                }
                // Kept so the previously highlighted cell is redrawn without its highlight.
                int lastPosition = selectedIndex;
                selectedIndex = position;
                // Saved as the position to restore, with current as its month, when navigation
                // returns here.
                todayIndex = selectedIndex;
                selectedMonth = current;
                mySchedulingAdapter.notifyItemChanged(selectedIndex);
                mySchedulingAdapter.notifyItemChanged(lastPosition);
                if (onSwapDayListener != null) {
                    // Passes the tapped cell's time.
                    onSwapDayListener.swapDay(dateBean.getTime());
                }
            }
        });
    }


    private void initDates(final long time) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Yields week - 1 leading blanks: a value of 4 gives three blanks, so day 1 sits
                // at grid position 3.
                int week = DateUtils.getFirstDayOfMonth(time);
                List<DateBean> dates = new ArrayList<>();
                // Empty placeholders before the first day of the month
                for (int i = 0; i < week - 1; i++) {
                    DateBean dateBean = new DateBean(0, 0);
                    dates.add(dateBean);
                }
                // Offset from a day's loop index to its grid position.
                int total = dates.size();
                int dayNumbers = DateUtils.getCurrentMonthLastDay(time);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(time);
                // Day 1 of the month, keeping the time of day taken from time.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                for (int i = 0; i < dayNumbers; i++) {
                    // Each cell adds whole days of 86,400,000 ms to day 1: i = 9 gives day 10 at
                    // the same clock time.
                    long realTime = calendar.getTimeInMillis() + (86400000L * i);
                    // Picks today only while nothing is chosen, in practice the first build; with
                    // three blanks and today the 10th (i = 9), position 12 is chosen.
                    if (selectedMonth == 0 && selectedIndex == -1 && DateUtils.isToday(realTime)) {
                        int index = i + total;
                        selectedIndex = index;
                        selectedMonth = realTime;
                        // todayIndex is set only once here; taps overwrite it later.
                        if (todayIndex == -1) {
                            todayIndex = index;
                        }
                    }

                    // index is the day number shown, 1 to dayNumbers.
                    DateBean dateBean = new DateBean(i + 1, realTime);
                    dates.add(dateBean);


                }
                // Hands the list to mHandler's thread, which replaces dateList; the worker itself
                // never assigns dateList.
                mHandler.obtainMessage(0, dates).sendToTarget();
            }
        });
    }

    class MySchedulingDateAdapter extends BaseQuickAdapter<DateBean> {
        @Override
        protected int layoutId(int viewType) {
            return R.layout.adapter_my_scheduling_date;
        }

        @Override
        protected void covert(BaseQuickViewHolder holder, DateBean beam, int position) {
            TextView dateView = holder.getView(R.id.tv_adapter_my_scheduling_date);
            View indicatorView = holder.getView(R.id.adapter_my_scheduling_date_indicator);
            // The dot under the number shows only for days flagged by setAlreadyList.
            if (!beam.isHasScheduling()) {
                indicatorView.setVisibility(INVISIBLE);
            } else {
                indicatorView.setVisibility(VISIBLE);
            }
            if (beam.getTime() != 0) {
                holder.setText(R.id.tv_adapter_my_scheduling_date, String.valueOf(beam.getIndex()));
                // The highlighted cell gets one style if it is today and another otherwise.
                if (selectedIndex == position) {
                    if (DateUtils.isToday(beam.getTime())) {
                        dateView.setBackgroundResource(R.drawable.shape_circle_dp35_1fa62b);
                        dateView.setTextColor(AppUtils.getIdColor(R.color.colorFFFFFF));
                        indicatorView.setBackgroundResource(R.drawable.shape_dp4_ffffff);
                    } else {
                        dateView.setBackgroundResource(R.drawable.shape_circle_dp35_e0f8e2);
                        dateView.setTextColor(AppUtils.getIdColor(R.color.color333333));
                        indicatorView.setBackgroundResource(R.drawable.shape_circle_dp35_1fa62b);
                    }
                } else {
                    // Unselected today keeps its own style only while swapCount is 0; after a net
                    // month move, today's cell looks like any other day.
                    if (DateUtils.isToday(beam.getTime()) && swapCount == 0) {
                        dateView.setBackgroundResource(R.drawable.shape_circle_dp35_stroke_dp1_1fa62b);
                        dateView.setTextColor(AppUtils.getIdColor(R.color.color1FA62B));
                        indicatorView.setBackgroundResource(R.drawable.shape_circle_dp35_1fa62b);
                    } else {
                        dateView.setTextColor(AppUtils.getIdColor(R.color.color333333));
                        dateView.setBackground(null);
                        indicatorView.setBackgroundResource(R.drawable.shape_circle_dp35_1fa62b);
                    }
                }
            } else {
                // Blank lead cells show no number and no background.
                holder.setText(R.id.tv_adapter_my_scheduling_date, "");
                dateView.setBackground(null);
            }
        }
    }

    public interface OnSwapMonthListener {
        /**
         * time is the new current.
         */
        void swapMonth(long time);
    }

    public interface OnSwapDayListener {
        /**
         * time is the tapped cell's time.
         */
        void swapDay(long time);
    }

    /**
     * One grid cell: index and time are 0 for a blank lead cell, else the day number and that
     * day's time.
     */
    private static class DateBean {
        private int index;
        private long time;
        private boolean isHasScheduling;

        public DateBean(int index, long time) {
            this.index = index;
            this.time = time;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public boolean isHasScheduling() {
            return isHasScheduling;
        }

        public void setHasScheduling(boolean hasScheduling) {
            isHasScheduling = hasScheduling;
        }
    }


}
