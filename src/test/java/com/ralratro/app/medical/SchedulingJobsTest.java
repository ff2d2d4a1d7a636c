/*
 * Drives the doctor's scheduling screens under Robolectric by clicking through the schedule, slot
 * setting, new-slot and count screens, then checking what the day list and month strip show
 * afterward. Most tests start from loginToHome, while the month-strip tests fix the clock with
 * SystemClock and build the strip widget directly, which needs the widget package instrumented.
 * The helpers at the bottom carry the rules the tests lean on: a schedule is read only after
 * firstLoad, emptyDay picks a day the seed leaves free, and row lays a list out before reading one
 * of its rows.
 */
package com.ralratro.app.medical;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.contrarywind.view.WheelView;
import com.ralratro.app.medical.ui.home.activity.HomeActivity;
import com.ralratro.app.medical.ui.mine.activity.AddNewSchedulingActivity;
import com.ralratro.app.medical.ui.mine.activity.JieZhenSettingActivity;
import com.ralratro.app.medical.ui.mine.activity.ModifySchedulingInterrogationCountActivity;
import com.ralratro.app.medical.ui.mine.activity.MySchedulingActivity;
import com.ralratro.app.medical.widget.MySchedulingDate;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scheduling: my schedule with its month strip, adding and editing a slot (JieZhenSettingActivity),
 * and AddNewSchedulingActivity. The seed gives doctor 13800000001 slots today, tomorrow and in
 * three days (today's: 图文咨询, 50 yuan, all day, real-time reply).
 */
public class SchedulingJobsTest extends JobTestSupport {

    // ------------------------------------------------------------------ jobs

    @Test
    public void myScheduleMarksSlotDaysListsADayAndStepsByMonth() {
        HomeActivity home = loginToHome("13800000001");
        showMineTab(home);
        click(home, R.id.ll_mine_scheduling);
        // firstLoad waits for both the strip and today's seed slot, so the asserts below see a
        // loaded screen rather than an empty list.
        MySchedulingActivity schedule = firstLoad(startNext(MySchedulingActivity.class));

        // month(0) formats this month with the same yyyy年MM月 pattern the strip header uses.
        assertEquals(month(0), text(schedule, R.id.tv_my_scheduling));
        // Waited for rather than asserted at once: the markers appear only after the month's slots
        // arrive and the strip rebinds its cells.
        waitFor("today marked", () -> marked(schedule, Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));
        // A day from emptyDay has no slot, so its indicator is hidden as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, cell(schedule, emptyDay()).findViewById(R.id.adapter_my_scheduling_date_indicator).getVisibility());
        RecyclerView list = schedule.findViewById(R.id.rv_my_scheduling);
        assertEquals("图文咨询", text(row(list, 0), R.id.tv_adapter_my_scheduling_title));
        assertEquals("￥50.00元/次", text(row(list, 0), R.id.tv_adapter_my_scheduling_price));
        // The selection starts on today, which already holds the seed slot.
        assertFalse("添加 needs an empty day", addButton(schedule).isEnabled());

        // Choosing a day without slots empties the list and unlocks adding.
        tapDay(schedule, emptyDay());
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(addButton(schedule).isEnabled());

        // Moving to another month drops the chosen day, so adding locks again.
        click(schedule, R.id.iv_my_scheduling_next);
        assertEquals(month(1), text(schedule, R.id.tv_my_scheduling));
        assertFalse("no day of the new month is chosen", addButton(schedule).isEnabled());
        // Two steps back from next month must land on the previous month, so last and next move by
        // the same amount.
        click(schedule, R.id.iv_my_scheduling_last);
        click(schedule, R.id.iv_my_scheduling_last);
        assertEquals(month(-1), text(schedule, R.id.tv_my_scheduling));
    }

    @Test
    public void addASlotOnAnEmptyDayStoresEveryField() {
        MySchedulingActivity schedule = openSchedule(loginToHome("13800000001"));
        tapDay(schedule, emptyDay());
        addButton(schedule).performClick();
        // In normal mode the add button opens the setting screen for the chosen day, which tv_date
        // shows.
        JieZhenSettingActivity setting = startNext(JieZhenSettingActivity.class);
        assertEquals(date(emptyDay()), text(setting, R.id.tv_date));

        // tv_tuijian_price opens a popup list; its second row (index 1) fills the price with 100.
        click(setting, R.id.tv_tuijian_price);
        pick(1);
        assertEquals("100", text(setting, R.id.et_price));
        click(setting, R.id.rb_type2);
        pickHour(setting, R.id.tv_starttime, 9);
        pickHour(setting, R.id.tv_endtime, 17);
        // The third reply-time row (index 2) is the one read back below as 30分钟.
        click(setting, R.id.tv_reply_time);
        pick(2);
        type(setting, R.id.et_content, "周末全天在线");
        // The counter shows typed characters over a limit of 200: the six characters of 周末全天在线
        // give 6/200.
        assertEquals("6/200", text(setting, R.id.tv_feedback_content_length));
        // Once the setting screen finishes, the schedule behind it reloads the chosen day, which
        // the waits below rely on.
        submit(setting);

        RecyclerView list = schedule.findViewById(R.id.rv_my_scheduling);
        waitFor("the new slot listed", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("￥100.00元/次", text(row(list, 0), R.id.tv_adapter_my_scheduling_price));
        assertFalse(addButton(schedule).isEnabled());
        waitFor("the day marked", () -> marked(schedule, emptyDay()));

        row(list, 0).performClick();
        JieZhenSettingActivity stored = startNext(JieZhenSettingActivity.class);
        // Reopened, the price reads 100.0 rather than the typed 100, so the stored price comes
        // back as a decimal number.
        assertEquals("100.0", text(stored, R.id.et_price));
        assertEquals("09:00", text(stored, R.id.tv_starttime));
        assertEquals("17:00", text(stored, R.id.tv_endtime));
        assertEquals("30分钟", text(stored, R.id.tv_reply_time));
        assertEquals("周末全天在线", text(stored, R.id.et_content));
        assertTrue(((android.widget.RadioButton) stored.findViewById(R.id.rb_type2)).isChecked());
        assertTrue(stored.findViewById(R.id.tv_starttime).isEnabled());
    }

    @Test
    public void editASlotAndMoveItToAnotherDay() {
        MySchedulingActivity schedule = openSchedule(loginToHome("13800000001"));
        RecyclerView list = schedule.findViewById(R.id.rv_my_scheduling);
        // Row 0 is today's seed slot, so the setting opens with its price of 50 and real-time
        // reply.
        row(list, 0).performClick();
        JieZhenSettingActivity setting = startNext(JieZhenSettingActivity.class);
        assertEquals("50.0", text(setting, R.id.et_price));
        assertEquals("实时回复", text(setting, R.id.tv_reply_time));
        type(setting, R.id.et_price, "80");
        type(setting, R.id.et_content, "改到另一天");

        // tv_week launches MySchedulingActivity as a date picker, marked by the action extra "1";
        // start runs that intent so the test can drive the picker.
        click(setting, R.id.tv_week);
        Intent pickDate = shadowOf(app()).getNextStartedActivity();
        assertEquals("1", pickDate.getStringExtra("action"));
        MySchedulingActivity picker = firstLoad(start(pickDate, MySchedulingActivity.class));
        tapDay(picker, emptyDay());
        // In picker mode the add button finishes the picker instead of opening a setting screen.
        addButton(picker).performClick();
        assertTrue(picker.isFinishing());
        // Once the picker's result is back, tv_date holds the new day, so submitting moves the
        // slot rather than adding a second one.
        returnResult(setting, picker);
        assertEquals(date(emptyDay()), text(setting, R.id.tv_date));
        submit(setting);

        // Today's list emptying and adding unlocking both show the slot has left today.
        waitFor("today emptied", () -> list.getAdapter().getItemCount() == 0 && addButton(schedule).isEnabled());
        tapDay(schedule, emptyDay());
        waitFor("the moved slot", () -> list.getAdapter().getItemCount() == 1);
        // The edited price of 80 follows the slot to its new day.
        assertEquals("￥80.00元/次", text(row(list, 0), R.id.tv_adapter_my_scheduling_price));
        row(list, 0).performClick();
        assertEquals("改到另一天", text(startNext(JieZhenSettingActivity.class), R.id.et_content));
    }

    @Test
    public void addNewSchedulingAddsAnOpenSlotWithItsPatientCount() {
        HomeActivity home = loginToHome("13800000001");
        // Opened with only a date and a price string; the price label appends 元 to that string.
        AddNewSchedulingActivity.open(home, date(emptyDay()), "60");
        AddNewSchedulingActivity add = startNext(AddNewSchedulingActivity.class);
        assertEquals("60元", text(add, R.id.tv_add_new_scheduling_price));
        assertFalse("closed slot: nothing to confirm", addButton(add).isEnabled());
        // Switching the slot open is the change that makes it confirmable.
        add.findViewById(R.id.sb_add_new_scheduling_is_open).performClick();
        assertTrue(addButton(add).isEnabled());

        ((View) add.findViewById(R.id.tv_add_new_scheduling_count).getParent()).performClick();
        // The clickable part is the parent row of tv_add_new_scheduling_count, not the label
        // itself.
        ModifySchedulingInterrogationCountActivity count = startNext(ModifySchedulingInterrogationCountActivity.class);
        setCount(add, count, "3");
        // The value set on the count screen comes back and is shown with 人.
        assertEquals("3人", text(add, R.id.tv_add_new_scheduling_count));
        addButton(add).performClick();
        // The screen finishes only once the slot is saved, so waiting for that covers the save.
        waitFor("added", add::isFinishing);

        MySchedulingActivity schedule = openSchedule(home);
        tapDay(schedule, emptyDay());
        RecyclerView list = schedule.findViewById(R.id.rv_my_scheduling);
        waitFor("the added slot", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("￥60.00元/次", text(row(list, 0), R.id.tv_adapter_my_scheduling_price));
        // A slot saved open shows the open icon on its row.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_adapter_my_scheduling_open).getVisibility());
    }

    // ------------------------------------------------------------------ rules and error paths

    /** The strip starts on the device's date: this sandbox's clock drives the widget's System.currentTimeMillis. */
    @Test
    @Config(instrumentedPackages = "com.ralratro.app.medical.widget")
    public void monthStepsByOneCalendarMonthFromTheEdgesOfAMonth() {
        // From 31 May one step back must give April, though April has no 31st.
        assertEquals("2023年04月", stepFrom(2023, Calendar.MAY, 31, R.id.iv_my_scheduling_last));
        // 31 March 2024 steps back into a leap-year February of only 29 days.
        assertEquals("2024年02月", stepFrom(2024, Calendar.MARCH, 31, R.id.iv_my_scheduling_last));
        // From the first of a month, next moves forward by exactly one month.
        assertEquals("2025年02月", stepFrom(2025, Calendar.JANUARY, 1, R.id.iv_my_scheduling_next));
        assertEquals("2025年04月", stepFrom(2025, Calendar.MARCH, 1, R.id.iv_my_scheduling_next));
    }

    /** 1 March 2025 is a Saturday, so six blank cells come before it. */
    @Test
    @Config(instrumentedPackages = "com.ralratro.app.medical.widget")
    public void aBlankCellBeforeTheFirstDayChoosesNoDay() {
        // clear() zeroes every field, so only the set date and noon remain.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2025, Calendar.MARCH, 15, 12, 0);
        // The clock is fixed before the widget is built, because the strip starts on the current
        // date.
        SystemClock.setCurrentTimeMillis(c.getTimeInMillis());
        MySchedulingDate strip = new MySchedulingDate(app());
        List<Long> days = new ArrayList<>();
        // Each chosen day is recorded, so a blank cell must leave the list empty.
        strip.setOnSwapDayListener(days::add);
        RecyclerView cells = strip.findViewById(R.id.rv_my_scheduling_date);
        // Six blank cells plus the 31 days of March make 37 items.
        waitFor("the month strip", () -> cells.getAdapter().getItemCount() == 37);
        // Position 0 is the first blank cell.
        row(cells, 0).performClick();
        assertEquals(0, days.size());
    }

    @Test
    public void settingNeedsAPriceAndStaysOpenWhenTheServerRefuses() {
        // Opened straight onto a free date, with no price entered yet.
        JieZhenSettingActivity.open(loginToHome("13800000001"), 1, date(emptyDay()));
        JieZhenSettingActivity setting = startNext(JieZhenSettingActivity.class);
        // Committing without a price is stopped at once with a toast, and the screen stays open.
        click(setting, R.id.tv_commit);
        assertEquals("请选择或者输入价格", ShadowToast.getTextOfLatestToast());
        assertFalse(setting.isFinishing());

        type(setting, R.id.et_price, "90");
        click(setting, R.id.rb_type2);
        // A start of 18:00 and an end of 08:00 give an end before the start.
        pickHour(setting, R.id.tv_starttime, 18);
        pickHour(setting, R.id.tv_endtime, 8);
        click(setting, R.id.tv_commit);
        // The refusal arrives as a toast after the commit, so it is waited for rather than read at
        // once.
        waitForToast("结束时间须晚于开始时间");
        // The loading dialog that the commit opened must close on a refusal too.
        waitFor("the loading dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(setting.isFinishing());
    }

    @Test
    public void addNewSchedulingEditConfirmsOnlyAChangeAndNeverACountOfZero() {
        HomeActivity home = loginToHome("13800000001");
        // Launched as an edit of today's slot with a count of 2 and a price of "50".
        AddNewSchedulingActivity.open(home, 0, date(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)), 2, 1, 1, "50");
        AddNewSchedulingActivity edit = startNext(AddNewSchedulingActivity.class);
        View open = edit.findViewById(R.id.sb_add_new_scheduling_is_open);
        // Nothing differs from the launch values yet, so confirm stays disabled.
        assertFalse(addButton(edit).isEnabled());
        open.performClick();
        assertTrue("closing is a change", addButton(edit).isEnabled());
        open.performClick();
        assertFalse("back as launched", addButton(edit).isEnabled());

        ((View) edit.findViewById(R.id.tv_add_new_scheduling_count).getParent()).performClick();
        ModifySchedulingInterrogationCountActivity count = startNext(ModifySchedulingInterrogationCountActivity.class);
        // Typing 0 reads back as 1, so the count field does not accept zero.
        type(count, R.id.et_modify_scheduling_interrogation_count, "0");
        assertEquals("1", text(count, R.id.et_modify_scheduling_interrogation_count));
        setCount(edit, count, "1");
        assertTrue("1 differs from the launched 2", addButton(edit).isEnabled());
        // Closes the slot again, so the saved row should show it closed.
        open.performClick();
        addButton(edit).performClick();
        waitFor("edited", edit::isFinishing);

        RecyclerView list = openSchedule(home).findViewById(R.id.rv_my_scheduling);
        // Row 0 is today's slot; saved closed, its open icon is invisible.
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.iv_adapter_my_scheduling_open).getVisibility());
    }

    // ------------------------------------------------------------------ helpers

    /** My schedule as the mine tab opens it. */
    private MySchedulingActivity openSchedule(Activity home) {
        MySchedulingActivity.open(home, "50");
        return firstLoad(startNext(MySchedulingActivity.class));
    }

    /** The strip fills on a worker; the first load runs after 1000 ms and lists today's seed slot. */
    private MySchedulingActivity firstLoad(MySchedulingActivity schedule) {
        RecyclerView strip = schedule.findViewById(R.id.rv_my_scheduling_date);
        // 28 is the fewest days any month has, so the strip counts as filled whatever the month;
        // leading blank cells only add to the count.
        waitFor("the month strip", () -> strip.getAdapter().getItemCount() >= 28);
        // Advances the main looper by one second so the delayed first load runs.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView list = schedule.findViewById(R.id.rv_my_scheduling);
        // Exactly one row is expected: today's seed slot.
        waitFor("today's slot", () -> list.getAdapter().getItemCount() == 1);
        return schedule;
    }

    /** A day of this month with no seed slot (the seed fills today, today + 1 and today + 3). */
    private static int emptyDay() {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // The seed uses today, today + 1 and today + 3. From the 10th to the 20th these can reach
        // 15 (today 12 gives 12, 13 and 15), so 5 is used. Before the 10th the seed stops by the
        // 12th, and from the 21st it starts past 15, so 15 is free. Today 2 would give 2, 3 and 5,
        // which the 15 branch avoids.
        return today >= 10 && today <= 20 ? 5 : 15;
    }

    private static String date(int dayOfMonth) {
        // Keeps today's year and month and swaps in the day, so day 15 in March 2025 formats as
        // 2025-03-15.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    private static String month(int offset) {
        Calendar c = Calendar.getInstance();
        // Going to day 1 first means the offset never meets a day the target month lacks, such as
        // the 31st stepping into a 30-day month.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, offset);
        return new SimpleDateFormat("yyyy年MM月", Locale.US).format(c.getTime());
    }

    private View cell(MySchedulingActivity schedule, int day) {
        RecyclerView strip = schedule.findViewById(R.id.rv_my_scheduling_date);
        // Idles first so that pending binds and layouts are applied before the cell labels are
        // read.
        idle();
        for (int i = 0; i < strip.getChildCount(); i++) {
            View cell = strip.getChildAt(i);
            if (String.valueOf(day).equals(text(cell, R.id.tv_adapter_my_scheduling_date))) {
                return cell;
            }
        }
        // Only laid-out children are searched, so a day not laid out also ends up here.
        throw new AssertionError("no cell for day " + day);
    }

    /** Looks the cell up each time: the strip rebinds its cells when the month's slots arrive. */
    private boolean marked(MySchedulingActivity schedule, int day) {
        return cell(schedule, day).findViewById(R.id.adapter_my_scheduling_date_indicator).getVisibility() == View.VISIBLE;
    }

    private void tapDay(MySchedulingActivity schedule, int day) {
        cell(schedule, day).performClick();
        // The tap can show a loading dialog; the day's list counts as ready once no dialog is
        // showing.
        waitFor("the day's list", () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    private static View row(RecyclerView list, int position) {
        // A RecyclerView creates view holders only after measure and layout, and
        // findViewHolderForAdapterPosition finds only laid-out rows, hence the fixed 480 by 800
        // size.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View addButton(Activity activity) {
        // tv_common_right serves as the add or confirm action on each screen these tests use.
        return activity.findViewById(R.id.tv_common_right);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps a row of the open ExpertScreenDialog popup. */
    private void pick(int position) {
        // The option list is shown as a PopupWindow and is found as the latest one.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        row((RecyclerView) popup.getContentView().findViewById(R.id.rv_dialog_expert_screen), position).performClick();
        idle();
    }

    private void pickHour(Activity setting, int field, int hour) {
        click(setting, field);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.wv_dialog_baby_task_select_time_hour)).setCurrentItem(hour);
        // The wheel's item index is taken as the hour: index 9 comes back as 09:00 on the stored
        // slot.
        dialog.findViewById(R.id.tv_dialog_baby_task_select_time_sure).performClick();
        idle();
    }

    private void submit(JieZhenSettingActivity setting) {
        click(setting, R.id.tv_commit);
        waitFor("saved", setting::isFinishing);
    }

    private void setCount(AddNewSchedulingActivity caller, ModifySchedulingInterrogationCountActivity count, String value) {
        type(count, R.id.et_modify_scheduling_interrogation_count, value);
        addButton(count).performClick();
        // Confirming the count finishes the count screen before its result is handed back to the
        // caller.
        assertTrue(count.isFinishing());
        returnResult(caller, count);
    }

    private String stepFrom(int year, int month, int day, int button) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day, 12, 0);
        // The strip starts on the current date, so the clock is fixed before it is built, and the
        // button then steps one month from there.
        SystemClock.setCurrentTimeMillis(c.getTimeInMillis());
        MySchedulingDate strip = new MySchedulingDate(app());
        strip.findViewById(button).performClick();
        return text(strip, R.id.tv_my_scheduling);
    }
}
