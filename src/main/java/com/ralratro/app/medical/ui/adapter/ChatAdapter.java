/*
 * Renders chat messages in five layouts chosen by each ChatBean's item type: 1 and 2 for sent text
 * and image, 10 and 11 for received text and image, and any other value as a system row. A time
 * label is formatted by message age. It is shown on the first row and otherwise only when the gap
 * to the previous row is more than two whole minutes. Received rows get a default avatar based on
 * the sender's user-name prefix, and image rows open a large-image dialog when tapped.
 */
package com.ralratro.app.medical.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.ralratro.app.common.utils.DateUtils;
import com.ralratro.app.common.utils.ViewUtils;
import com.ralratro.app.common.widget.recyclerview.BaseQuickAdapter;
import com.ralratro.app.common.widget.recyclerview.BaseQuickViewHolder;
import com.ralratro.app.medical.R;
import com.ralratro.app.medical.bean.ChatBean;
import com.ralratro.app.medical.dialog.ViewBigImgDialog;

import java.util.Date;

public class ChatAdapter extends BaseQuickAdapter<ChatBean> {


    @Override
    protected int layoutId(int viewType) {
        if (viewType == 2) { // 发送图片
            return R.layout.adapter_chat_send_image;
        } else if (viewType == 1) { // 发送文字
            return R.layout.adapter_chat_send_text;
        } else if (viewType == 10) { // 接收文字
            return R.layout.adapter_chat_receive_text;
        } else if (viewType == 11) { // 接收图片
            return R.layout.adapter_chat_receive_image;
        } else {
            return R.layout.adapter_chat_system;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The item type is also the view type, so layoutId receives these same codes.
        return getItem(position).getItemType();
    }

    @Override
    protected void covert(BaseQuickViewHolder holder, ChatBean item, int position) {
        int type = getItemViewType(position);
        // The null check lets a layout without a time view skip the whole time logic.
        TextView tvTime = holder.getView(R.id.tv_adapter_chat_list_time);
        // 设置时间
        if (tvTime != null) {
            // The format follows age: another year gives year-month-day, today gives hour:minute,
            // and an earlier day this year gives month-day.
            if (!DateUtils.isThisYear(item.getCreateTime())) {
                tvTime.setText(DateUtils.covertToYYYYMMDD(item.getCreateTime()));
            } else {
                if (DateUtils.isToday(new Date(item.getCreateTime()))) {
                    tvTime.setText(DateUtils.covertToHHMM(item.getCreateTime()));
                } else {
                    tvTime.setText(DateUtils.covertToMMDD(item.getCreateTime()));
                }
            }
            if (position == 0) {
                ViewUtils.setVisible(tvTime, true);
            } else {
                // 超过一段时间才显示一次
                long timeDiff = Math.abs(getItem(position - 1).getCreateTime() - item.getCreateTime());
                long seconds = timeDiff / 1000L;
                // The whole gap in minutes counts. For example, 200 s gives 3 and shows the time,
                // while 170 s gives 2 and hides it.
                if (seconds / 60L > 2L) {
                    ViewUtils.setVisible(tvTime, true);
                } else {
                    ViewUtils.setVisible(tvTime, false);
                }
            }
        }
        // Stays 0 when the message is null or the sender's name starts with neither helper nor
        // parent.
        int defaultImg = 0;
        if (item.getMessage() != null) {
            String userName = item.getMessage().getFromUser().getUserName();
            if (userName.startsWith("helper")) {  // 医助
                defaultImg = R.drawable.default_helper;
            }
            if (userName.startsWith("parent")) { // 家长
                defaultImg = R.drawable.default_parent;
            }
        }
        // Only received types 10 and 11 use defaultImg and show a nickname; sent types use the
        // doctor default and show no name.
        if (type == 10) {
            holder.loadImg(R.id.iv_adapter_chat_list_receive_header_img, item.getHeaderImg(), defaultImg)
                    .setText(R.id.tv_adapter_chat_list_receive_content, item.getContent())
                    .setText(R.id.tv_adapter_chat_receive_name, item.getNickName());
        } else if (type == 11) {
            holder.loadImg(R.id.iv_adapter_chat_list_receive_header_img, item.getHeaderImg(), defaultImg)
                    .loadImg(R.id.iv_adapter_chat_list_receive_content_img, item.getContentImg())
                    .setOnClickListener(R.id.iv_adapter_chat_list_receive_content_img, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog gets a one-element array with this message's image, and
                            // the adapter position is passed as the second argument.
                            ViewBigImgDialog.createFactory(mContext, position, false, new String[]{item.getContentImg()}).show();
                        }
                    })
                    .setText(R.id.tv_adapter_chat_receive_name, item.getNickName());
        } else if (type == 1) {
            holder.loadImg(R.id.iv_adapter_chat_list_send_header_img, item.getHeaderImg(), R.drawable.default_doctor)
                    .setText(R.id.tv_adapter_chat_list_send_content, item.getContent());
        } else if (type == 2) {
            // The sent image row uses the same tap handling as the received image row, but with
            // the send-side view ids.
            holder.loadImg(R.id.iv_adapter_chat_list_send_header_img, item.getHeaderImg(), R.drawable.default_doctor)
                    .loadImg(R.id.iv_adapter_chat_list_send_content_img, item.getContentImg())
                    .setOnClickListener(R.id.iv_adapter_chat_list_send_content_img, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ViewBigImgDialog.createFactory(mContext, position, false, new String[]{item.getContentImg()}).show();
                        }
                    });
        }
    }
}
