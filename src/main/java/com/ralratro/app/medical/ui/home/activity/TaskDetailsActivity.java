/*
 * Shows one consult order's child profile, questionnaire, development test link and daily records,
 * and drives the start of its chat. init reads orderId, stuId and orderFrom from the launching
 * Intent and asks the presenter for details; getTaskDetailsResult fills the views and sets
 * orderStatus, which picks both the bottom button's label and its click action. Starting a chat
 * runs getImGroupId, then either uses the existing group or creates one and saves it, reaching
 * saveGroupIdSuccess. The screen subscribes to RefreshOrderEvent between init and onDestroy and
 * reloads its details whenever one arrives, including the ones it posts itself.
 */
package com.ralratro.app.medical.ui.home.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.ralratro.app.common.base.BaseActivity;
import com.ralratro.app.common.http.HttpRequest;
import com.ralratro.app.common.utils.AppUtils;
import com.ralratro.app.common.utils.DateUtils;
import com.ralratro.app.common.utils.GlideUtils;
import com.ralratro.app.common.utils.SpUtils;
import com.ralratro.app.common.utils.ToastUtils;
import com.ralratro.app.common.utils.ViewUtils;
import com.ralratro.app.common.widget.recyclerview.BaseQuickRecyclerView;
import com.ralratro.app.medical.R;
import com.ralratro.app.medical.bean.HomeTaskDetailsBean;
import com.ralratro.app.medical.event.RefreshOrderEvent;
import com.ralratro.app.medical.ui.adapter.TaskDetailsLifeRecordAdapter;
import com.ralratro.app.medical.ui.home.model.HomeModel;
import com.ralratro.app.medical.ui.home.presenter.TaskDetailsPresenter;
import com.ralratro.app.medical.ui.home.view.ITaskDetailsView;
import com.ralratro.app.medical.ui.message.activity.ChatActivity;
import com.ralratro.app.medical.ui.message.activity.GuidanceOpinionsActivity;
import com.ralratro.app.medical.utils.JMessageUtils;
import com.ralratro.app.medical.utils.WebViewUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 任务详情
 */

public class TaskDetailsActivity extends BaseActivity<HomeModel, ITaskDetailsView, TaskDetailsPresenter> implements ITaskDetailsView {

    /**
     * Read from the Intent in init, defaulting to 0, and passed to the details, group id and save
     * calls.
     */
    private int orderId;

    /**
     * Taken from the details result and replaced by a newly created group's id; passed to the chat
     * and guidance screens.
     */
    private long groupId;

    /**
     * Starts at -1 so a click before details arrive falls to the switch's default and does
     * nothing.
     */
    private int orderStatus = -1;

    /**
     * A value of 0 hides the development test row; otherwise it becomes a segment of the test page
     * URL.
     */
    private int testId;

    private int orderFrom;

    private HomeTaskDetailsBean.DataBean.JiguangParentBean mJiguangBean;

    /**
     * Shows the report list, which getTaskDetailsResult pads to at least three items and sizes by
     * screen width.
     */
    private TaskDetailsLifeRecordAdapter lifeRecordAdapter;

    private LinearLayout lifeRecordLL;

    /**
     * Measured only to subtract its width when sizing record items.
     */
    private LinearLayout lifeRecordTipLL;

    /**
     * Puts the three extras that init and later handlers read back by the same keys.
     */
    public static void open(Context context, int orderId, int stuId, int orderFrom) {

        Intent intent = new Intent(context, TaskDetailsActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("stuId", stuId);
        intent.putExtra("orderFrom", orderFrom);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_task_details;
    }

    @Override
    protected void init() {

        // Registered before the first request so events posted while this screen lives reach
        // refresh; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        setMidTitle("宝宝信息");
        lifeRecordAdapter = new TaskDetailsLifeRecordAdapter();
        lifeRecordLL = findViewById(R.id.ll_task_details_life_record);
        lifeRecordTipLL = findViewById(R.id.ll_task_details_life_record_tip);
        ((BaseQuickRecyclerView) findViewById(R.id.rv_student_details_life_record)).setAdapter(lifeRecordAdapter);
        // Missing extras read as 0 and are still sent to the presenter.
        orderId = getIntent().getIntExtra("orderId", 0);
        orderFrom = getIntent().getIntExtra("orderFrom", 0);
        presenter.getTaskDetails(orderId,
                orderFrom,
                getIntent().getIntExtra("stuId", 0));

        // The action follows orderStatus from the last details result, or 3 after a group was
        // created here.
        ViewUtils.setOnClickListener(findViewById(R.id.tv_student_details_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (orderStatus) {

                    // Not yet started: the loading dialog opened here is closed by onError, by the
                    // failure callback or existing-group branch in getImGroupId, or by
                    // saveGroupIdSuccess.
                    case 1:

                        showLoadingDialog();
                        presenter.getImGroupId(orderId, orderFrom);

                        break;
                    // Chat already running: reopens it with the stored groupId, without a request.
                    case 3:

                        ChatActivity.open(mContext,
                                groupId,
                                orderStatus,
                                getIntent().getIntExtra("stuId", 0)
                        );

                        break;
                    // Chat finished: opens the guidance form with the group, order and child ids.
                    case 4:

                        GuidanceOpinionsActivity.open(mContext,
                                groupId,
                                orderId,
                                orderFrom,
                                getIntent().getIntExtra("stuId", 0)
                        );
                        break;
                    default:
                        break;
                }
            }
        });

        // The listener sits on the test label's parent row, the same view that
        // getTaskDetailsResult shows or hides.
        ViewUtils.setOnClickListener((View) findViewById(R.id.tv_task_details_test).getParent(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The URL is the base from HttpRequest.getWebUrl plus "teacherMilepost/", the test
                // id, a slash and the stored access token; for testId 12 it ends in
                // "teacherMilepost/12/" followed by the token, or by nothing if none is stored.
                String url = HttpRequest.getWebUrl("teacherMilepost/");

                url += (testId + "/");
                url += SpUtils.getInstance().getString("access_token", "");

                // An empty title lets WebViewActivity take the page's own title, and true makes
                // back close the page at once.
                WebViewActivity.open(mContext, "", url, true, WebViewUtils.LOADTYPE_URL);

            }
        });
    }

    /**
     * Starting a chat posts this same event once the group id is known, so this screen then shows
     * the server's status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshOrderEvent event) {

        //刷新数据
        presenter.getTaskDetails(orderId,
                orderFrom,
                getIntent().getIntExtra("stuId", 0));

    }

    /**
     * Unregisters before the superclass teardown so no later event reaches a destroyed screen.
     */
    @Override
    protected void onDestroy() {

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onComplete() {

    }

    /**
     * Closes the loading dialog for any failed request, including the ones started by a click.
     */
    @Override
    public void onError(Throwable e) {

        closeLoadingDialog();
    }

    @Override
    public ITaskDetailsView createView() {
        return this;
    }

    /**
     * These Jiguang names and avatars are cached here so getImGroupId can build a group without
     * the bean.
     */
    private String parentUserName;
    private String parentHeaderImg;

    private String babyName;

    private String doctorUserName;
    private String doctorHeaderImg;

    private String helperUserName;

    /**
     * 获取任务详情成功
     *
     * @param bean 任务详情数据
     */
    @Override
    public void getTaskDetailsResult(HomeTaskDetailsBean bean) {

        // The bean's parts are read with no null checks, so a missing part throws here.
        mJiguangBean = bean.getData().getJiguangParent();
        groupId = bean.getData().getGroupId();

        /**
         * 请求到数据后存储
         */
        parentUserName = bean.getData().getJiguangParent().getUsername();//个人极光id
        parentHeaderImg = bean.getData().getJiguangParent().getAvator();

        babyName = bean.getData().getUserInfo().getName();

        doctorUserName = bean.getData().getJiguang().getUsername();
        doctorHeaderImg = bean.getData().getJiguang().getAvator();

        helperUserName = bean.getData().getJiguangHelper().getUsername();

        /**
         * 设置儿童头像，姓名，性别，出生年月，年龄
         */
        HomeTaskDetailsBean.DataBean.UserInfoBean userInfo = bean.getData().getUserInfo();

        GlideUtils.loadWithActivity(userInfo.getAvatorUrl(), this, findViewById(R.id.iv_student_details_headr_img));

        setText(R.id.tv_student_details_name, String.format("姓名：%s", userInfo.getName()));
        setText(R.id.tv_student_details_sex, String.format("性别：%s", userInfo.getSex()));
        // Birthday is in seconds; casting to long before multiplying by 1000 keeps values such as
        // 1500000000 from overflowing int.
        setText(R.id.tv_student_details_birthday, String.format("出生日期：%s", DateUtils.covertToYYYYMMDD(((long) userInfo.getBirthday() * 1000))));
        setText(R.id.tv_student_details_age, String.format("实足年龄：%s", userInfo.getAge()));

        /**
         * 显示问卷与答案
         */
        setText(R.id.tv_task_details_consult_desc_question, bean.getData().getOrderConsult().getQuestion());
        setText(R.id.tv_task_details_consult_desc_answer, bean.getData().getOrderConsult().getDescribe());

        /**
         * 发育指导表
         */
        testId = bean.getData().getSummaryInfo().getId();
        TextView testView = findViewById(R.id.tv_task_details_test);
        // Visibility is set on the row holding the label, and only a non-zero id fills its month
        // text.
        ViewUtils.setVisible((View) testView.getParent(), testId != 0);

        if (testId != 0) {

            testView.setText(AppUtils.getIdString(R.string.test_month, bean.getData().getSummaryInfo().getMonth()));
        }

        /**
         * 宝宝状况
         */
        setInfoShowHide(R.id.iv_student_details_is_toilet, R.id.line_student_details_is_toilet, userInfo.getIsToilet());
        // The int overload maps 1 and 2 to icons and -1 to a hidden row; the String overload hides
        // rows whose text is empty or null.
        setInfoShowHide(R.id.iv_student_details_is_diaper, R.id.line_student_details_is_diaper, userInfo.getIsDiaper());
        setInfoShowHide(R.id.iv_student_details_is_eat, R.id.line_student_details_is_eat, userInfo.getIsEat());
        setInfoShowHide(R.id.iv_student_details_is_undress, R.id.line_student_details_is_undress, userInfo.getIsUndress());
        setInfoShowHide(R.id.iv_student_details_is_picky_eaters, R.id.line_student_details_is_picky_eaters, userInfo.getIsPickyEaters());
        setInfoShowHide(R.id.tv_student_details_like_eat, R.id.line_student_details_like_eat, userInfo.getHappyEating());
        setInfoShowHide(R.id.tv_student_details_apocleisis_eat, R.id.line_student_details_apocleisis_eat, userInfo.getApocleisis());
        setInfoShowHide(R.id.tv_student_details_allergy_food, R.id.line_student_details_allergy_food, userInfo.getFoodAllergy());
        setInfoShowHide(R.id.tv_student_details_allergy_drug, R.id.line_student_details_allergy_drug, userInfo.getDrugAllergy());

        // The whole section is shown only when all nine rows stayed visible, so one missing item
        // hides it.
        boolean visible = isVisible(R.id.iv_student_details_is_toilet)
                && isVisible(R.id.iv_student_details_is_diaper)
                && isVisible(R.id.iv_student_details_is_eat)
                && isVisible(R.id.iv_student_details_is_undress)
                && isVisible(R.id.iv_student_details_is_picky_eaters)
                && isVisible(R.id.tv_student_details_like_eat)
                && isVisible(R.id.tv_student_details_apocleisis_eat)
                && isVisible(R.id.tv_student_details_allergy_food)
                && isVisible(R.id.tv_student_details_allergy_drug);

        ViewUtils.setVisible(findViewById(R.id.ll_task_details_child_welfare_info), visible);

        /**
         * 记录表
         */
        List<HomeTaskDetailsBean.DataBean.ReportListBean> reportList = bean.getData().getReportList();
        // A null or empty list hides the records block and skips the adapter.
        boolean lifeRecordVisible = (reportList != null && reportList.size() > 0);
        ViewUtils.setVisible(lifeRecordLL, lifeRecordVisible);

        if (lifeRecordVisible) {

            // Adds "--" placeholder rows to the bean's own list until it holds three; one record
            // gets two placeholders, three or more get none.
            if (reportList.size() < 3) {

                // 不足三条时用占位数据补齐
                int padCount = 3 - reportList.size();
                for (int i = 0; i < padCount; i++) {

                    HomeTaskDetailsBean.DataBean.ReportListBean reportListBean = new HomeTaskDetailsBean.DataBean.ReportListBean();

                    reportListBean.setReportDate("--");
                    reportListBean.setToiletDry("--");
                    reportListBean.setToiletWet("--");
                    reportListBean.setTemperature("--");

                    reportList.add(reportListBean);
                }
            }

            // Measuring with unspecified specs gives the tip column's natural width before layout
            // has run.
            lifeRecordTipLL.measure(0, 0);

            // Screen width minus two dp15 margins, minus two more dp15 paddings plus the tip
            // width, minus dp2; for example 1080 - 90 - (90 + 200) - 6 = 694, so each item gets
            // 694 / 3 = 231 px.
            int width = ((AppUtils.getScreenWidth() - AppUtils.getIdDimenOfPx(R.dimen.dp15) * 2
                    - (AppUtils.getIdDimenOfPx(R.dimen.dp15) * 2
                    + lifeRecordTipLL.getMeasuredWidth()))
                    - AppUtils.getIdDimenOfPx(R.dimen.dp2));

            // Integer division drops the remainder, so three items can be up to 2 px narrower than
            // the space.
            lifeRecordAdapter.setItemWidth(width / 3);

            lifeRecordAdapter.update(reportList);
        }

        String text = "";
        // Status 1, 3 and 4 get a button label; any other value leaves text empty and hides the
        // button row.
        orderStatus = bean.getData().getOrderInfo().getOrderStatus();

        switch (orderStatus) {
            case 1:
                text = "开始沟通";
                break;
            case 3:
                text = "继续沟通";
                break;
            case 4:
                text = "填写指导意见";
                break;
            default:
                break;
        }

        if (!TextUtils.isEmpty(text)) {

            setText(R.id.tv_student_details_confirm, text);
        }

        // Hides the button's parent too, so no empty container remains when the status has no
        // action.
        ViewUtils.setVisible((View) findViewById(R.id.tv_student_details_confirm).getParent(), !TextUtils.isEmpty(text));

    }

    @Override
    public void getImGroupId(long groupId) {

        if (groupId == 0) {

            JMessageUtils.createGroup(String.format("%s的咨询问诊", babyName),
                    orderId,
                    orderStatus,
                    parentHeaderImg,
                    doctorHeaderImg,
                    orderFrom,
                    getIntent().getIntExtra("stuId", 0),
                    parentUserName,
                    helperUserName,
                    new JMessageUtils.OnCreateGroupResultListener() {
                        @Override
                        public void onSuccess(long groupId) {

                            // Status is set to 3 locally so the next click reopens the chat even
                            // before the refreshed details arrive.
                            TaskDetailsActivity.this.orderStatus = 3;
                            TaskDetailsActivity.this.groupId = groupId;
                            // The new group id is stored on the server; success arrives in
                            // saveGroupIdSuccess.
                            presenter.saveGroupId(groupId, TaskDetailsActivity.this.orderId, orderFrom);
                        }

                        @Override
                        public void onError(int code, String desc) {

                            closeLoadingDialog();
                            ToastUtils.show(R.string.request_data_error);
                        }
                    });
        } else {

            // An existing group skips creation: the dialog closes, a reload is posted and the chat
            // opens with the received id.
            closeLoadingDialog();
            EventBus.getDefault().post(new RefreshOrderEvent());

            ChatActivity.open(this, groupId, orderStatus, getIntent().getIntExtra("stuId", 0));
        }
    }

    @Override
    public void saveGroupIdSuccess() {

        closeLoadingDialog();

        // Uses the groupId and orderStatus set by the group creation callback.
        ChatActivity.open(this, groupId, orderStatus, getIntent().getIntExtra("stuId", 0));
        // 刷新状态: only after the save, as a reload answered earlier would reset groupId to 0
        EventBus.getDefault().post(new RefreshOrderEvent());
    }

    private void setText(int viewId, String text) {

        TextView tv = findViewById(viewId);
        tv.setText(text);
    }

    /**
     * Empty or null text hides both the content's parent row and its divider line; text is written
     * only when present.
     */
    private void setInfoShowHide(int contentId, int lineId, String text) {

        ViewUtils.setVisible((View) findViewById(contentId).getParent(), !TextUtils.isEmpty(text));
        ViewUtils.setVisible(findViewById(lineId), !TextUtils.isEmpty(text));

        if (!TextUtils.isEmpty(text)) {

            TextView tv = findViewById(contentId);
            tv.setText(text);
        }
    }

    private void setInfoShowHide(int contentId, int lineId, int status) {

        // -1 hides the row; 1 loads the yes icon, 2 the no icon, and any other value keeps the row
        // visible with no image loaded.
        ViewUtils.setVisible((View) findViewById(contentId).getParent(), status != -1);
        ViewUtils.setVisible(findViewById(lineId), status != -1);

        @DrawableRes
        int res = 0;

        if (status == 1) {

            res = R.drawable.student_details_yes;
        } else if (status == 2) {

            res = R.drawable.student_details_no;
        }

        if (res != 0) {

            GlideUtils.loadWithActivity(res, this, findViewById(contentId));
        }
    }

    /**
     * Checks the parent because setInfoShowHide toggles the parent row, not the content view.
     */
    private boolean isVisible(int viewId) {

        return ViewUtils.isVisible((View) findViewById(viewId).getParent());
    }
}
