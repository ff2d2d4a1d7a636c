/*
 * Shows the chat conversations from the JMessage client and keeps each order group's stored status
 * in step with the server. refreshChatList loads the conversations, drops groups with certain
 * descriptions and hands the rest to ChatListAdapter; it runs on the first lazy load, on
 * pull-to-refresh and on each RefreshChatListEvent. After a short delay the private getOrderStatus
 * sends the adapter's order list to the presenter. The reply is compared with the adapter's maps
 * on a single worker thread, which reports through mHandler to stop the refresh and redraw the
 * list when a status changed. Tapping a row opens ChatActivity, and the adapter's remove callback
 * deletes a group conversation.
 */
package com.ralratro.app.medical.ui.message.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralratro.app.common.base.BaseFragment;
import com.ralratro.app.common.utils.AppUtils;
import com.ralratro.app.common.utils.LogUtils;
import com.ralratro.app.common.utils.StatusBarUtils;
import com.ralratro.app.common.widget.recyclerview.BaseQuickAdapter;
import com.ralratro.app.common.widget.recyclerview.BaseQuickRecyclerView;
import com.ralratro.app.medical.R;
import com.ralratro.app.medical.bean.ChatGroupDescBean;
import com.ralratro.app.medical.bean.HomeTaskDetailsBean;
import com.ralratro.app.medical.bean.OrderStatusBean;
import com.ralratro.app.medical.bean.OrderTypeBean;
import com.ralratro.app.medical.event.RefreshChatListEvent;
import com.ralratro.app.medical.ui.adapter.ChatListAdapter;
import com.ralratro.app.medical.ui.message.activity.ChatActivity;
import com.ralratro.app.medical.ui.message.model.MessageModel;
import com.ralratro.app.medical.ui.message.presenter.MessagePresenter;
import com.ralratro.app.medical.ui.message.view.IMessageView;
import com.ralratro.app.medical.utils.JMessageUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息
 */
public class MessageFragment extends BaseFragment<MessageModel, IMessageView, MessagePresenter> implements IMessageView {
    private SmartRefreshLayout refreshSrl;
    private Gson gson = new Gson();
    private ChatListAdapter chatListAdapter;
    /**
     * One worker thread means status comparisons run one at a time, in the order the replies
     * arrive.
     */
    private ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here and unregistration in onDestroy bound the span in which refresh events
        // reach this fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Lets the worker thread end once a running status comparison has finished.
        executor.shutdown();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshChatList(RefreshChatListEvent event) {
        List<Conversation> conversationList = JMessageClient.getConversationList();
        // Groups whose description is "问诊咨询", "家庭顾问团" or empty are removed from the list. The
        // click handler parses every remaining group description as JSON and opens no chat for one
        // that is not.
        if (conversationList != null && conversationList.size() > 0) {
            // After a removal i is decremented so the element that shifted into slot i is checked
            // next, e.g. removing the first of [A, B] leaves i at -1, and the loop's increment
            // brings it back to 0 for B.
            for (int i = 0; i < conversationList.size(); i++) {
                if (conversationList.get(i).getTargetInfo() instanceof GroupInfo) {
                    GroupInfo groupInfo = (GroupInfo) conversationList.get(i).getTargetInfo();
                    String groupDescription = groupInfo.getGroupDescription();
                    if ("问诊咨询".equals(groupDescription) || "家庭顾问团".equals(groupDescription) || TextUtils.isEmpty(groupDescription)) {
                        conversationList.remove(i);
                        i--;
                    }
                }
            }
        }
        // The adapter gets the list as filtered, null or empty included.
        chatListAdapter.update(conversationList);
        LogUtils.d("tag==" + new Gson().toJson(conversationList));
    }

    @Override
    public void initWidget() {
        setMidTitle("消息");
        setMidTitleColor(AppUtils.getIdColor(R.color.colorFFFFFF));
        int statusBarHeight = StatusBarUtils.newInstance(getActivity()).getStatusBarHeight();
        ((View) findViewById(R.id.tv_common_title).getParent().getParent()).setPadding(0, statusBarHeight, 0, 0);
        refreshSrl = findViewById(R.id.srl_message_refresh);
        refreshSrl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull reloads the conversations first, and the delayed status request then
                // reads the adapter's order list.
                refreshChatList(null);
                getOrderStatus();
            }
        });
        BaseQuickRecyclerView rvChat = findViewById(R.id.rv_message_chat);
        chatListAdapter = new ChatListAdapter();
        rvChat.setAdapter(chatListAdapter);
        // The empty view is shown while the adapter holds no conversations.
        rvChat.setEmptyView(findViewById(R.id.etv_message_empty));
        chatListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<Conversation>() {
            @Override
            public void onItemClick(View view, Conversation data, int position) {
                LogUtils.d("tag==" + data.getType());
                if (data.getType() == ConversationType.group) {
                    GroupInfo groupInfo = (GroupInfo) data.getTargetInfo();
                    // The unread count is cleared locally and only that row is redrawn before the
                    // chat opens.
                    if (data.getUnReadMsgCnt() > 0) {
                        data.setUnReadMessageCnt(0);
                        chatListAdapter.notifyItemChanged(position);
                    }
                    String groupDescription = groupInfo.getGroupDescription();
                    // The group description is JSON that supplies the order status, student id and
                    // service type passed to ChatActivity. Plain text belongs to another app's
                    // group, which is no order chat: nothing opens.
                    ChatGroupDescBean descBean;
                    try {
                        descBean = gson.fromJson(groupDescription, ChatGroupDescBean.class);
                    } catch (JsonSyntaxException e) {
                        return;
                    }
                    ChatActivity.open(getActivity(), groupInfo.getGroupID(), descBean.getOrderStatus(), descBean.getStudentId(), descBean.getServiceType());
                } else if (data.getType() == ConversationType.single) {
                    UserInfo userInfo = (UserInfo) data.getTargetInfo();
                    // Single conversations carry no order data, so only the user name and nickname
                    // are passed.
                    ChatActivity.open(getActivity(), userInfo.getUserName(), userInfo.getNickname(), 2);
                }

            }
        });
        chatListAdapter.setOnRemoveGroupListener(new ChatListAdapter.OnRemoveGroupListener() {
            @Override
            public void onRemove(int position, Conversation conversation) {
                // Only group conversations are handled, and the row is removed only when the
                // client reports the conversation deleted; on false the list is unchanged.
                if (conversation.getTargetInfo() instanceof GroupInfo) {
                    if (JMessageClient.deleteGroupConversation(((GroupInfo) conversation.getTargetInfo()).getGroupID())) {
                        chatListAdapter.remove(conversation);
                    }
                }
            }
        });
    }

    private void getOrderStatus() {
        // The request runs 300 ms later, after the update from refreshChatList, and reads the
        // adapter's order list at that moment.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                List<OrderTypeBean> orderTypeList = chatListAdapter.getOrderTypeList();
                if (orderTypeList.size() > 0) {
                    // The orders go as a JSON array, e.g. [{"orderId":12,"serviceType":"1"}].
                    String orderIds = new Gson().toJson(orderTypeList);
                    LogUtils.d("tag=orderIds=" + orderIds);
                    presenter.getOrderStatus(orderIds);
                } else {
                    // No orders means no request is made, so the refresh spinner is stopped here
                    // rather than in a callback.
                    refreshSrl.finishRefresh();
                }
            }
        }, 300);
    }

    @Override
    protected int setStatusBarColor() {
        return AppUtils.getIdColor(R.color.colorFFFFFF);
    }

    @Override
    public void onLazyLoad() {
        refreshChatList(null);
        getOrderStatus();
    }

    @Override
    public void getStudentDetails(HomeTaskDetailsBean homeTaskDetailsBean) {

    }

    @Override
    public void getOrderStatus(OrderStatusBean orderStatusBean) {
        // The presenter's reply is compared off the main thread; the result comes back through
        // mHandler.
        executor.execute(new RefreshListRunnable(orderStatusBean));
    }

    private class RefreshListRunnable implements Runnable {
        private OrderStatusBean orderStatusBean;

        RefreshListRunnable(OrderStatusBean orderStatusBean) {
            this.orderStatusBean = orderStatusBean;
        }

        @Override
        public void run() {
            boolean isRefresh = false;
            // Both maps are keyed by order id: one holds the status the adapter shows, the other
            // the chat group id to update.
            Map<Integer, Integer> orderIdMap = chatListAdapter.getOrderIdMap();
            Map<Integer, Long> groupIdMap = chatListAdapter.getGroupIdMap();
            List<OrderStatusBean.DataBean> data = orderStatusBean.getData();
            for (OrderStatusBean.DataBean itemOrder : data) {
                // A group's stored status is rewritten only when the server's use status differs
                // from the one the adapter holds. An order whose row is not bound again since the
                // list was updated (a message arrived meanwhile) has no entry and waits for the
                // next refresh.
                Integer heldStatus = orderIdMap.get(itemOrder.getOrderId());
                if (heldStatus != null && itemOrder.getUseStatus() != heldStatus) {
                    JMessageUtils.updateGroupOrderStatus(groupIdMap.get(itemOrder.getOrderId()), itemOrder.getUseStatus());
                    isRefresh = true;
                }
            }
            // What 1 asks the handler to redraw the list; 0 only ends the refresh.
            if (isRefresh) {
                mHandler.sendEmptyMessage(1);
            } else {
                mHandler.sendEmptyMessage(0);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The refresh ends on either message, so a reply with no changes still stops the
            // spinner.
            refreshSrl.finishRefresh();
            if (msg.what == 1) {
                chatListAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onError(Throwable e) {
        // Ends the refresh on a failed request so the spinner does not stay up.
        refreshSrl.finishRefresh();
    }

    @Override
    public void modifySuccess() {

    }

    @Override
    public IMessageView createView() {
        return this;
    }

    @Override
    protected int setStatusBarBgStyle() {
        return 0;
    }

    @Override
    public void onComplete() {

    }
}
