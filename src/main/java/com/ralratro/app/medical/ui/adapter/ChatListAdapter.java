/*
 * Shows the conversation list and, while binding group rows, gathers order data for the caller. A
 * group's description is parsed from JSON into ChatGroupDescBean. When that works, orderIdMap maps
 * order id to status, groupIdMap maps order id to group id, and mOrderList gains one OrderTypeBean
 * per order id. These collections fill only as rows are bound and are emptied by update, so they
 * hold the orders of rows bound since the last update. Each row also shows the unread count, a
 * preview and time of the latest message, and click handlers for the row and its delete control.
 */
package com.ralratro.app.medical.ui.adapter;

import android.view.View;

import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.GroupMemberInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralratro.app.common.utils.DateUtils;
import com.ralratro.app.common.utils.LogUtils;
import com.ralratro.app.common.utils.ViewUtils;
import com.ralratro.app.common.widget.recyclerview.BaseQuickAdapter;
import com.ralratro.app.common.widget.recyclerview.BaseQuickViewHolder;
import com.ralratro.app.medical.R;
import com.ralratro.app.medical.bean.ChatGroupDescBean;
import com.ralratro.app.medical.bean.OrderTypeBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatListAdapter extends BaseQuickAdapter<Conversation> {

    /**
     * One Gson instance is reused for every bound row.
     */
    private Gson gson = new Gson();


    /**
     * Keyed by order id; a later bind overwrites the status stored for the same order.
     */
    private Map<Integer, Integer> orderIdMap = new HashMap<>();
    private Map<Integer, Long> groupIdMap = new HashMap<>();
    /**
     * Kept in first-bind order, with at most one entry per order id because of the listed check in
     * covert.
     */
    private List<OrderTypeBean> mOrderList = new ArrayList<>();
    private OnRemoveGroupListener onRemoveGroupListener;

    public void setOnRemoveGroupListener(OnRemoveGroupListener onRemoveGroupListener) {
        this.onRemoveGroupListener = onRemoveGroupListener;
    }

    /**
     * Returns the live map, so callers see later binds and clears.
     */
    public Map<Integer, Integer> getOrderIdMap() {
        return orderIdMap;
    }

    public List<OrderTypeBean> getOrderTypeList(){
        return mOrderList;
    }

    public Map<Integer, Long> getGroupIdMap() {
        return groupIdMap;
    }

    @Override
    protected int layoutId(int viewType) {
        return R.layout.adapter_chat_list;
    }

    @Override
    public void update(Collection<? extends Conversation> items) {
        // Clearing before super.update means no order from the previous data remains once the new
        // rows bind.
        orderIdMap.clear();
        groupIdMap.clear();
        mOrderList.clear();
        super.update(items);
    }

    @Override
    protected void covert(BaseQuickViewHolder holder, Conversation item, int position) {
        // The count is capped at 99 for display, so 150 unread shows 99; the badge is hidden at
        // zero.
        holder.setText(R.id.tv_adapter_chat_list_unread, String.valueOf(Math.min(99, item.getUnReadMsgCnt())))
                .setVisible(R.id.tv_adapter_chat_list_unread, item.getUnReadMsgCnt() > 0);
        Message message = item.getLatestMessage();
        String msg = "";
        if (message != null) {
            // Only image and text messages get a preview; any other type, or no latest message,
            // leaves it empty.
            if (message.getContentType() == ContentType.image) {
                msg = "[图片]";
            } else if (message.getContentType() == ContentType.text && message.getContent() instanceof TextContent) {
                msg = ((TextContent) (message.getContent())).getText();
            }
        }
        holder.setText(R.id.tv_adapter_chat_list_msg, msg);
        if (item.getTargetInfo() instanceof GroupInfo) {
            GroupInfo groupInfo = (GroupInfo) item.getTargetInfo();
            String groupDesc = groupInfo.getGroupDescription();
            LogUtils.d("dev==groupDesc==" + groupDesc);
            // Gson returns null for a null or empty description, and throws when it is not a JSON
            // object (plain text of another app's group).
            ChatGroupDescBean bean = null;
            try {
                bean = gson.fromJson(groupDesc, ChatGroupDescBean.class);
            } catch (JsonSyntaxException e) {
                // bean stays null: the row is shown without order data.
            }
            if (bean != null) {
                // A row bound again (scrolled back or notified) has its order listed already.
                boolean listed = orderIdMap.containsKey(bean.getOrderId());
                // The maps are written on every bind, so status and group id follow the most
                // recent description.
                orderIdMap.put(bean.getOrderId(), bean.getOrderStatus());
                groupIdMap.put(bean.getOrderId(), groupInfo.getGroupID());
                // Built on each bind but added to the list only the first time its order id is
                // seen.
                OrderTypeBean typeBean = new OrderTypeBean();
                typeBean.setOrderId(bean.getOrderId());
                typeBean.setServiceType(bean.getServiceType());
                if (!listed) {
                    mOrderList.add(typeBean);
                }

                // 订单状态不是1或3时显示已结束标识
                if (bean.getOrderStatus() == 1 || bean.getOrderStatus() == 3) {
                    holder.setVisible(R.id.iv_adapter_chat_list_already_finish, false);
                } else {
                    holder.setVisible(R.id.iv_adapter_chat_list_already_finish, true);
                }

                // 头像地址
                List<GroupMemberInfo> list = groupInfo.getGroupMemberInfos();
                // The loop breaks after the first member, so only that member's headerImg extra
                // becomes the row avatar, and an empty member list sets no avatar here.
                for (GroupMemberInfo memberInfo : list) {
                    UserInfo info = memberInfo.getUserInfo();
                    String headerImg = info.getExtra("headerImg");
                    holder.loadImg(R.id.iv_adapter_chat_list_header_img, headerImg, R.drawable.default_parent);
                    break;
                }
            }
            // The group name is set even when the description could not be parsed.
            holder.setText(R.id.tv_adapter_chat_list_name, groupInfo.getGroupName());
        } else if (item.getTargetInfo() instanceof UserInfo) {
            // One-to-one: the other user's nickname and avatar, never the finished mark.
            UserInfo userInfo = (UserInfo) item.getTargetInfo();
            holder.setText(R.id.tv_adapter_chat_list_name, userInfo.getNickname())
                    .setVisible(R.id.iv_adapter_chat_list_already_finish, false);
            holder.loadImg(R.id.iv_adapter_chat_list_header_img, userInfo.getExtra("headerImg"), R.drawable.default_parent);
        }
        // Today shows hour:minute, this month shows month-day, and anything older shows
        // year-month-day; with no latest message the time is empty.
        holder.setText(R.id.tv_adapter_chat_list_time, message != null ? (DateUtils.isToday(new Date(message.getCreateTime())) ?
                DateUtils.covertToHHMM(message.getCreateTime()) : (DateUtils.isThisMonth(message.getCreateTime()) ?
                DateUtils.covertToMMDD(message.getCreateTime()) :
                DateUtils.covertToYYYYMMDD(message.getCreateTime()))) : "");
        // 点击
        ViewUtils.setOnClickListener((View) holder.getView(R.id.iv_adapter_chat_list_header_img).getParent().getParent(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, item, position);
                }
            }
        });
        // The delete control passes the position captured at bind time along with the
        // conversation.
        holder.setOnClickListener(R.id.tv_adapter_chat_list_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRemoveGroupListener != null) {
                    onRemoveGroupListener.onRemove(position, item);
                }
            }
        });
    }

    /**
     * The adapter removes nothing itself; it only reports the row to this listener.
     */
    public interface OnRemoveGroupListener {
        void onRemove(int position, Conversation conversation);
    }
}
