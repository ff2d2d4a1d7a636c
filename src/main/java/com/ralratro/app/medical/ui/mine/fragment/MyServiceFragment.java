/*
 * Lists the user's service orders of one type with pull-to-refresh and load-more, five orders per
 * page, and lets each order's action button open the matching chat or opinion screen. The order
 * type comes from the arguments set by newInstance and is reread for every request. currentPage,
 * totalPage and action are shared by the refresh listener, onLazyLoad and the presenter callbacks;
 * action records whether the pending request replaces or appends, so getMyService and onError know
 * which spinner to stop. When an order has no chat group yet, getImGroupId creates one and the
 * presenter saves its id. saveGroupIdSuccess then opens the chat.
 */
package com.ralratro.app.medical.ui.mine.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralratro.app.common.base.BaseFragment;
import com.ralratro.app.common.utils.ToastUtils;
import com.ralratro.app.common.widget.recyclerview.BaseQuickAdapter;
import com.ralratro.app.common.widget.recyclerview.BaseQuickRecyclerView;
import com.ralratro.app.medical.R;
import com.ralratro.app.medical.bean.MyServiceBean;
import com.ralratro.app.medical.event.RefreshOrderEvent;
import com.ralratro.app.medical.ui.adapter.MyServiceAdapter;
import com.ralratro.app.medical.ui.home.activity.TaskDetailsActivity;
import com.ralratro.app.medical.ui.message.activity.ChatActivity;
import com.ralratro.app.medical.ui.message.activity.GuidanceOpinionsActivity;
import com.ralratro.app.medical.ui.mine.model.MineModel;
import com.ralratro.app.medical.ui.mine.presenter.MyServerPresenter;
import com.ralratro.app.medical.ui.mine.view.IMyServerView;
import com.ralratro.app.medical.utils.JMessageUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.EventBus;

/**
 * @ClassName : MyServiceFragment
 * @Description : 我的服务-Title
 */

public class MyServiceFragment extends BaseFragment<MineModel,IMyServerView, MyServerPresenter> implements IMyServerView {

    private SmartRefreshLayout refreshSrl;
    private MyServiceAdapter myServiceAdapter;
    /**
     * Id of the group most recently created in getImGroupId; saveGroupIdSuccess reads it to open
     * the chat.
     */
    private long groupId;

    /**
     * currentPage is the last page shown; totalPage is the page count from the server and stays 0
     * until the first response with data.
     */
    private int currentPage = 1;
    private int totalPage = 0;
    /**
     * 0 while a first load or refresh is pending, 1 while a load more is pending; it decides
     * whether results replace or extend the list and which spinner finishes.
     */
    private int action = 0;
    /**
     * Order whose action button was tapped last; the group callbacks read it, so a tap on another
     * order before they finish changes the order they act on.
     */
    private MyServiceBean.DataBean.ListBean communicateItem = null;


    /**
     * A public no-argument constructor lets Android recreate the fragment, which is why the order
     * type travels in the arguments instead.
     */
    public MyServiceFragment() {
    }


    public static MyServiceFragment newInstance(int orderType) {
        Bundle args = new Bundle();
        args.putInt("orderType", orderType);

        MyServiceFragment fragment = new MyServiceFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public IMyServerView createView() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_service;
    }

    @Override
    public void initWidget() {

        refreshSrl = findViewById(R.id.srl_my_service_refresh);
        BaseQuickRecyclerView contentRv = findViewById(R.id.rv_my_service_content);
        // With no item animator, list updates appear without change animations.
        contentRv.setItemAnimator(null);
        contentRv.setEmptyView(findViewById(R.id.etv_my_service_empty));
        refreshSrl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

                // Because totalPage starts at 0, a load more before any response ends at once;
                // otherwise the last page is reached when currentPage equals totalPage.
                if (totalPage <= currentPage) {
                    refreshSrl.setEnableLoadMore(false);
                    ToastUtils.show("已经是最后一页了");
                    refreshSrl.finishLoadMore();
                } else {
                    action = 1;
                    // The next page is requested; currentPage advances in getMyService once it
                    // arrives, so a failed request is asked for again.
                    presenter.getMyService(getArguments().getInt("orderType"), currentPage + 1, 5);
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // onLazyLoad repeats these resets and then requests page 1; load more is
                // re-enabled because a refresh may report more pages again.
                currentPage = 1;
                action = 0;
                refreshSrl.setEnableLoadMore(true);
                onLazyLoad();
            }
        });


        myServiceAdapter = new MyServiceAdapter();
        contentRv.setAdapter(myServiceAdapter);
        myServiceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<MyServiceBean.DataBean.ListBean>() {
            @Override
            public void onItemClick(View view, MyServiceBean.DataBean.ListBean item, int pos) {
                //查看详情
                TaskDetailsActivity.open(getContext(), item.getId(),item.getStudentId(),item.getOrderFrom());
            }
        });

        myServiceAdapter.setOnActionClickListener(new MyServiceAdapter.OnActionClickListener() {
            @Override
            public void onAction(int pos) {

                // The tapped order is kept in a field because the status 1 path finishes in later
                // callbacks that need it.
                communicateItem = myServiceAdapter.getItem(pos);
                int orderStatus = communicateItem.getOrderStatus();

                switch (orderStatus) {


                    // Status 1 keeps the loading dialog up through the group lookup, a possible
                    // group creation and the id save; it closes in getImGroupId,
                    // saveGroupIdSuccess or an error path.
                    case 1:
                        showLoadingDialog();//创建群 请稍后
                        presenter.getImGroupId(communicateItem.getId(),communicateItem.getOrderFrom());
                        break;
                    // Status 3 picks a chat by message source: "2" opens the order's group chat,
                    // "1" opens a one-to-one chat with the parent's account, and any other value
                    // does nothing.
                    case 3:
                        //沟通意见

                        if(communicateItem.getMessageFromType().equals("2")){
                            ChatActivity.open(getActivity(), communicateItem.getGroupId(), orderStatus,communicateItem.getStudentId());
                        }else if(communicateItem.getMessageFromType().equals("1")){
                            ChatActivity.open(getActivity(), communicateItem.getJiguangParent().getUsername(),communicateItem.getJiguangParent().getName(), orderStatus,communicateItem.getId(),communicateItem.getOrderFrom(),communicateItem.getStudentId());
                        }

                        break;
                    case 4:
                        // Status 4 opens the screen for entering guidance opinions on the order's
                        // group; any other status does nothing.
                        GuidanceOpinionsActivity.open(getActivity(),communicateItem.getGroupId(),communicateItem.getId(),communicateItem.getOrderFrom(),communicateItem.getStudentId());
                        //输入指导意见
                        break;
                    default:
                        break;
                }
            }
        });

    }

    @Override
    public void onLazyLoad() {
        currentPage = 1;
        action = 0;
        refreshSrl.setEnableLoadMore(true);
        presenter.getMyService(getArguments().getInt("orderType"), currentPage, 5);
    }

    /**
     * Stops only the spinner that matches the pending request, as recorded in action.
     */
    private void finishRefreshLoadMore() {
        if (action == 0) {
            refreshSrl.finishRefresh();
        } else if (action == 1) {
            refreshSrl.finishLoadMore();
        }
    }

    @Override
    public void onError(Throwable error) {
        // Any failed request, including the group lookup and the id save, closes the dialog and
        // stops the spinner.
        closeLoadingDialog();
        finishRefreshLoadMore();
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void getMyService(MyServiceBean myServiceBean) {

        // With no data, a refresh empties the list, while a failed page append keeps what is shown
        // and currentPage is not advanced.
        if (null == myServiceBean.getData()) {
            if (action == 0) {
                myServiceAdapter.clear();
            }
            finishRefreshLoadMore();
            return;
        }

        // Example: with page 1 of 3 shown, load more asks for page 2, so currentPage becomes 2
        // here and load more stays on; the next answer makes it 3, and 3 <= 3 turns load more off.
        if (action == 1) {
            currentPage++;
        }
        totalPage = myServiceBean.getData()
                                 .getTotalPage();


        if (totalPage <= currentPage) {
            refreshSrl.setEnableLoadMore(false);
        }

        // A refresh replaces the list; a load more appends the new page to it.
        if (action == 0 || action == -1) {
            myServiceAdapter.update(myServiceBean.getData()
                                                 .getList());
        } else {
            myServiceAdapter.add(myServiceBean.getData()
                                              .getList());
        }

        finishRefreshLoadMore();
    }

    @Override
    public void getImGroupId(long groupId) {

        // The order refresh event is posted before either branch runs, so it goes out whether the
        // group is created or already exists.
        EventBus.getDefault().post(new RefreshOrderEvent());

        // A group id of 0 means the order has no chat group yet; the new group is named after the
        // order's name and includes the parent and helper accounts and both avatars.
        if (groupId == 0) {
            JMessageUtils.createGroup(String.format("%s的咨询问诊", communicateItem.getName()), communicateItem.getId(), 3, communicateItem.getJiguangParent().getAvator(), communicateItem.getJiguang().getAvator(), communicateItem.getOrderFrom(), communicateItem.getStudentId(),
                    communicateItem.getJiguangParent().getUsername(), communicateItem.getJiguangHelper().getUsername(), new JMessageUtils.OnCreateGroupResultListener() {

                @Override
                public void onSuccess(long id) {

                    // The id is stored in the field and on the item before saving, so
                    // saveGroupIdSuccess and later status 3 chat opens for this order can use it.
                    MyServiceFragment.this.groupId = id;//新创建群id
                    communicateItem.setGroupId(id);
                    presenter.saveGroupId(id, communicateItem.getOrderFrom(),communicateItem.getId());
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    closeLoadingDialog();
                    ToastUtils.show(R.string.request_data_error);
                }
            });

        } else {
            // An existing group opens the chat directly, with the order's current status.
            closeLoadingDialog();
            ChatActivity.open(getActivity(), groupId, communicateItem.getOrderStatus(),communicateItem.getStudentId());
        }

    }
    @Override
    public void saveGroupIdSuccess() {
        closeLoadingDialog();
        // Uses status 3 rather than the order's stored status, together with the group id saved in
        // onSuccess.
        ChatActivity.open(getContext(), groupId, 3,communicateItem.getStudentId());
    }

}
