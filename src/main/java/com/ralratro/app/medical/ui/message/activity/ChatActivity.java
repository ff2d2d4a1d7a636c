/*
 * Runs a one-to-one or group chat screen on the JMessage instant-messaging client, tied to a
 * service order. Callers start it through the static open overloads, which put extras that init
 * reads back. A non-zero groupId selects group mode and a zero one selects single-user mode, and
 * this choice runs through every later step. init loads or creates the conversation, shows its
 * history and, from the order status, either enables the input menu or shows the screen read-only.
 * Incoming messages reach the onEvent methods, are filtered by isThisChat, mapped to ChatBean rows
 * and appended to ChatAdapter. Outgoing text comes from the menu; images go through the picker or
 * camera, onActivityResult, compression and sendMsg, and a sent row is added only when the send
 * callback reports success.
 */
package com.ralratro.app.medical.ui.message.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.api.BasicCallback;

import com.google.gson.Gson;
import com.ralratro.app.common.base.BaseActivity;
import com.ralratro.app.common.utils.AppUtils;
import com.ralratro.app.common.utils.GlideUtils;
import com.ralratro.app.common.utils.KeyBoardUtils;
import com.ralratro.app.common.utils.LogUtils;
import com.ralratro.app.common.utils.PermissionSettingPageUtils;
import com.ralratro.app.common.utils.PermissionUtils;
import com.ralratro.app.common.utils.ToastUtils;
import com.ralratro.app.common.utils.ViewUtils;
import com.ralratro.app.common.widget.recyclerview.BaseQuickRecyclerView;
import com.ralratro.app.medical.R;
import com.ralratro.app.medical.bean.ChatBean;
import com.ralratro.app.medical.bean.ChatGroupDescBean;
import com.ralratro.app.medical.bean.HomeTaskDetailsBean;
import com.ralratro.app.medical.bean.OrderStatusBean;
import com.ralratro.app.medical.event.RefreshChatListEvent;
import com.ralratro.app.medical.event.RefreshOrderEvent;
import com.ralratro.app.medical.ui.adapter.ChatAdapter;
import com.ralratro.app.medical.ui.message.model.MessageModel;
import com.ralratro.app.medical.ui.message.presenter.MessagePresenter;
import com.ralratro.app.medical.ui.message.view.IMessageView;
import com.ralratro.app.medical.utils.ImageSelectorUtils;
import com.ralratro.app.medical.utils.JMessageUtils;
import com.ralratro.app.medical.widget.ChatInputMenu;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.internal.utils.MediaStoreCompat;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatActivity extends BaseActivity<MessageModel, IMessageView, MessagePresenter> implements IMessageView {

    /**
     * Bottom input widget; it is shown and wired up only when the order still allows chatting, and
     * hidden when the order has ended.
     */
    private ChatInputMenu menuLl;
    private ChatAdapter chatAdapter;
    private String userName;
    private String serviceType = "";
    private String nickName;
    /**
     * 0 means single chat with userName; any other value is the group being shown. onResume,
     * isThisChat and init all branch on it.
     */
    private long groupId;
    /**
     * Conversation that messages are sent through and whose unread count is reset. init sets it,
     * either to an existing conversation or to a newly created one.
     */
    private Conversation mConversation;
    private PermissionUtils permissionUtils = new PermissionUtils();
    /**
     * Created in init. It launches the camera and remembers the photo path that onActivityResult
     * reads back.
     */
    private MediaStoreCompat mediaStoreCompat;
    /**
     * Request codes for the album picker and the camera; onActivityResult tells the two results
     * apart by them.
     */
    private static final int REQUEST_SELECT_PIC = 0x100;
    private static final int REQUEST_CAPTURE = 0x101;
    /**
     * Starts as the intent extra. In group mode the group description can replace it, and the
     * end-service button passes it on.
     */
    private int orderId;
    /**
     * Read from the "orderFrom" extra, and in group mode from the group description's orderFrom.
     */
    private int orderType;
    private int studentId;

    @Override
    public IMessageView createView() {
        // The activity is itself the view handed to the presenter.
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    /**
     * 打开聊天页面
     *
     * @param userName 用户名
     * @param nick     呢称
     */
    public static void open(Context context, String userName, String nick) {
        // Only name and nickname are passed. With no orderStatus extra, init reads 0 and the
        // screen opens read-only.
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("userName", userName);
        intent.putExtra("nickName", nick);
        context.startActivity(intent);
    }

    /**
     * 打开聊天页面
     *
     * @param userName    用户名
     * @param nick        呢称
     * @param orderStatus 订单状态
     */
    public static void open(Context context, String userName, String nick, int orderStatus) {
        // The extra keys here must match the ones init reads. A status of 1 or 3 opens the chat
        // for writing.
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("userName", userName);
        intent.putExtra("nickName", nick);
        intent.putExtra("orderStatus", orderStatus);

        context.startActivity(intent);
    }


    /**
     * 打开聊天页面
     *
     * @param userName    用户名
     * @param nick        聊天对象呢称
     * @param orderStatus 订单状态
     * @param orderId     订单id
     * @param orderType   订单类型
     * @param studentId   学生ID
     */
    public static void open(Context context, String userName, String nick, int orderStatus, int orderId, int orderType, int studentId) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("userName", userName);
        intent.putExtra("nickName", nick);
        intent.putExtra("orderStatus", orderStatus);
        intent.putExtra("orderId", orderId);
        // orderType is stored under the key "orderFrom", which init reads back into orderType.
        intent.putExtra("orderFrom", orderType);
        intent.putExtra("studentId", studentId);

        context.startActivity(intent);
    }


    /**
     * 打开群聊天页面
     *
     * @param groupId     群组ID
     * @param orderStatus 订单状态
     * @param studentId   学生ID
     */
    public static void open(Context context, long groupId, int orderStatus, int studentId) {
        Intent intent = new Intent(context, ChatActivity.class);
        // No userName is passed, so init sees a non-zero groupId and takes the group branch.
        intent.putExtra("groupId", groupId);
        intent.putExtra("orderStatus", orderStatus);
        intent.putExtra("studentId", studentId);
        context.startActivity(intent);
    }

    /**
     * 打开群聊天页面
     *
     * @param groupId     群组ID
     * @param orderStatus 订单状态
     * @param studentId   学生ID
     * @param serviceType 服务类型
     */
    public static void open(Context context, long groupId, int orderStatus, int studentId, String serviceType) {
        // serviceType "2" hides the end-service text even while chatting is allowed.
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("orderStatus", orderStatus);
        intent.putExtra("studentId", studentId);
        intent.putExtra("serviceType", serviceType);

        context.startActivity(intent);
    }

    @Override
    protected int setStatusBarColor() {
        return AppUtils.getIdColor(R.color.colorFFFFFF);
    }

    @Override
    protected void onResume() {
        // The client is told which conversation is on screen. This call pairs with
        // exitConversation in onPause.
        super.onResume();
        // 表示用户已经进入该会话
        if (groupId != 0) {
            JMessageClient.enterGroupConversation(groupId);
        } else {
            // In single mode the target app key is looked up from the user name.
            JMessageClient.enterSingleConversation(userName, JMessageUtils.getTargetJiGuangAppKey(userName));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        JMessageClient.exitConversation();
    }

    @Override
    protected void onDestroy() {
        // Undoes the three registrations made in init: EventBus, the soft-input listener and the
        // JMessage event receiver.
        EventBus.getDefault().unregister(this);
        KeyBoardUtils.unregisterSoftInputChangedListener(getWindow());
        JMessageClient.unRegisterEventReceiver(this);
        super.onDestroy();
    }

    /**
     * Called for each live incoming message. The adapter and views are changed inside
     * runOnUiThread, so the list is only touched on the main thread.
     */
    public void onEvent(MessageEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Messages of other conversations reach every receiver; only this one's are shown.
                if (!isThisChat(event.getMessage())) {
                    return;
                }
                // The user is reading this chat, so its unread count goes to 0.
                // RefreshChatListEvent tells the conversation list to redraw.
                if (mConversation != null) {
                    mConversation.setUnReadMessageCnt(0);
                    EventBus.getDefault().post(new RefreshChatListEvent());
                }
                Message message = event.getMessage();
                //获取消息发送者
                UserInfo userInfo = message.getFromUser();

                // Messages with no sender, and those from the fixed "系统消息" account, are not shown
                // as chat rows.
                if (userInfo == null) {
                    return;
                }

                //判断是否是固定的用户名
                if ("系统消息".equals(userInfo.getUserName())) {
                    return;
                }

                MessageContent messageContent = message.getContent();
                String content = "";
                String imgUrl = "";
                int type;
                // Row type for received messages: an image gives 11 with its local thumbnail path,
                // text gives 10 with its text, and any other content gives 0 with empty text and
                // image.
                if (messageContent.getContentType() == ContentType.image) {
                    imgUrl = ((ImageContent) message.getContent()).getLocalThumbnailPath();
                    type = 11;
                } else if (messageContent.getContentType() == ContentType.text) {
                    content = ((TextContent) message.getContent()).getText();
                    type = 10;
                } else {
                    type = 0;
                }
                // The avatar comes from the sender's "headerImg" extra, and the row time is the
                // message creation time.
                ChatBean chatBean = new ChatBean(message.getFromUser().getExtra("headerImg"), message.getFromUser().getNickname(), content, imgUrl, type, message.getCreateTime());
                chatBean.setMessage(message);
                chatAdapter.addItem(chatBean);
                scrollToBottom();
            }
        });
    }

    /**
     * Handles a batch of messages that arrived while offline. The unread reset and list refresh
     * happen before filtering, so they run even when no message in the batch belongs to this chat.
     */
    public void onEvent(OfflineMessageEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mConversation != null) {
                    mConversation.setUnReadMessageCnt(0);
                    EventBus.getDefault().post(new RefreshChatListEvent());
                }
                List<Message> messageList = event.getOfflineMessageList();
                // Each message goes through the same chat, sender and type checks as
                // onEvent(MessageEvent).
                for (Message message : messageList) {
                    if (!isThisChat(message)) {
                        continue;
                    }
                    //获取消息发送者
                    UserInfo userInfo = message.getFromUser();

                    if (userInfo == null) {
                        continue;
                    }

                    //判断是否是固定的用户名
                    if ("系统消息".equals(userInfo.getUserName())) {
                        continue;
                    }
                    MessageContent messageContent = message.getContent();
                    String content = "";
                    String imgUrl = "";
                    int type;
                    if (messageContent.getContentType() == ContentType.image) {
                        imgUrl = ((ImageContent) message.getContent()).getLocalThumbnailPath();
                        type = 11;
                    } else if (messageContent.getContentType() == ContentType.text) {
                        content = ((TextContent) message.getContent()).getText();
                        type = 10;
                    } else {
                        type = 0;
                    }
                    ChatBean chatBean = new ChatBean(message.getFromUser().getExtra("headerImg"), message.getFromUser().getNickname(), content, imgUrl, type, message.getCreateTime());
                    chatBean.setMessage(message);
                    chatAdapter.addItem(chatBean);
                }
                // The list scrolls once, after the whole batch has been added.
                scrollToBottom();
            }
        });
    }

    /**
     * True when the message belongs to this screen's conversation: the same group, or the
     * one-to-one chat with userName.
     */
    private boolean isThisChat(Message message) {
        Object target = message.getTargetInfo();
        // In group mode the target must be a GroupInfo with the same id. Otherwise it must be a
        // UserInfo whose user name equals userName.
        if (groupId != 0) {
            return target instanceof GroupInfo && ((GroupInfo) target).getGroupID() == groupId;
        }
        return target instanceof UserInfo && ((UserInfo) target).getUserName().equals(userName);
    }

    /**
     * IMessageView callbacks that need no work on this screen.
     */
    @Override
    public void modifySuccess() {

    }

    @Override
    public void getStudentDetails(HomeTaskDetailsBean bean) {

    }

    @Override
    public void getOrderStatus(OrderStatusBean orderStatusBean) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results send an image; a cancelled pick or photo closes the loading dialog.
        // The picker returns one path, and the first entry is taken. A camera result reads the
        // path that mediaStoreCompat wrote to.
        if (resultCode == RESULT_OK) {
            String path = "";
            if (requestCode == REQUEST_SELECT_PIC) {
                path = Matisse.obtainPathResult(data).get(0);
            } else if (requestCode == REQUEST_CAPTURE) {
                path = mediaStoreCompat.getCurrentPhotoPath();
            }
            // The chosen image is compressed before it is sent. Success passes the compressed file
            // to sendMsg as type 1, and its send callback closes the loading dialog; a compression
            // error closes the dialog at once.
            GlideUtils.compress(path, new GlideUtils.DataCallBack() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(File file) {
                    sendMsg(1, "", file);
                }

                @Override
                public void onError(Throwable e) {
                    closeLoadingDialog();
                }
            });

        } else {
            closeLoadingDialog();
        }
    }

    /**
     * 订单结束后 刷新界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshOrderEvent event) {
        // Order ended: the finished banner is shown, the input menu is hidden and the end-service
        // text is removed, which stops further chatting.
        ViewUtils.setVisible(findViewById(R.id.tv_chat_already_finish), true);
        ViewUtils.setVisible(menuLl, false);
        showRightText(false);
    }

    @Override
    protected void init() {
        //EventBus 注册
        EventBus.getDefault().register(this);
        // Must be ready before the camera can be launched. The capture strategy decides where
        // photos are written.
        mediaStoreCompat = new MediaStoreCompat(this);
        mediaStoreCompat.setCaptureStrategy(ImageSelectorUtils.getCaptureStrategy());

        // The order of steps is: adapter with its header row, event receiver, intent extras, then
        // the conversation and its history.
        BaseQuickRecyclerView rv_chat_list = findViewById(R.id.rv_chat_list);
        //配置Adapter
        chatAdapter = new ChatAdapter();
        rv_chat_list.setAdapter(chatAdapter);

        List<ChatBean> chatBeanList = new ArrayList<>();
        // A placeholder row of type -1, timed now, is always item 0. History is later appended
        // after it with add, so update here replaces whatever the list held with just this row.
        ChatBean chatBean = new ChatBean("", "", "", "", -1, System.currentTimeMillis());
        //装载顶端的时间
        chatBeanList.add(chatBean);
        chatAdapter.update(chatBeanList);
        //注册消息通道
        JMessageClient.registerEventReceiver(this);

        // A missing groupId gives 0, which means single-chat mode.
        groupId = getIntent().getLongExtra("groupId", 0);
        // 订单状态
        int orderStatus = getIntent().getIntExtra("orderStatus", 0);
        orderId = getIntent().getIntExtra("orderId", 0);
        orderType = getIntent().getIntExtra("orderFrom", 0);
        // getStringExtra returns null when the extra is missing, which replaces the ""
        // initializer. The check further down uses "2".equals(serviceType), which copes with null.
        serviceType = getIntent().getStringExtra("serviceType");
        studentId = getIntent().getIntExtra("studentId", 0);
        userName = getIntent().getStringExtra("userName");
        nickName = getIntent().getStringExtra("nickName");
        menuLl = findViewById(R.id.ll_chat_input_menu);

        //标题名称以及会话对象
        if (groupId != 0) {
            // Fetched asynchronously: the title becomes the group name. The group description is
            // parsed as JSON, and its orderId and orderFrom replace the intent values that the
            // end-service button later uses. If there is no group info or the parse gives null,
            // the intent values stay.
            JMessageClient.getGroupInfo(groupId, new GetGroupInfoCallback() {
                @Override
                public void gotResult(int i, String s, GroupInfo groupInfo) {
                    if (groupInfo == null) {
                        return;
                    }
                    setMidTitle(groupInfo.getGroupName());
                    ChatGroupDescBean groupDescBean = new Gson().fromJson(groupInfo.getGroupDescription(), ChatGroupDescBean.class);
                    if (groupDescBean == null) {
                        return;
                    }
                    orderId = groupDescBean.getOrderId();
                    //来源
                    orderType = groupDescBean.getOrderFrom();
                }
            });
            menuLl.hideMoreMenu();
            // An existing conversation has its history loaded. A freshly created one has none, so
            // initMessageList is skipped.
            mConversation = JMessageClient.getGroupConversation(groupId);
            if (null == mConversation) {
                mConversation = Conversation.createGroupConversation(groupId);
            } else {
                //加载历史消息
                initMessageList();
            }
        } else {
            menuLl.hideMoreMenu();
            // The single-chat title is the nickname extra.
            setMidTitle(getIntent().getStringExtra("nickName"));
            mConversation = JMessageClient.getSingleConversation(userName, JMessageUtils.getTargetJiGuangAppKey(userName));
            if (null == mConversation) {
                mConversation = Conversation.createSingleConversation(userName, JMessageUtils.getTargetJiGuangAppKey(userName));
            } else {
                //加载历史消息
                initMessageList();
            }
        }
        // Uses the "orderStatus" extra read above.
        TextView tv_chat_already_finish = findViewById(R.id.tv_chat_already_finish);
        LogUtils.d("dev==orderStatus==" + orderStatus);
        // Only statuses 1 and 3 allow chatting. Any other value, including the default 0 when the
        // extra is missing, takes the read-only branch.
        if (1 == orderStatus || 3 == orderStatus) {
            //订单未结束，可正常聊天
            setRightText("结束服务");
            setRightTextColor(AppUtils.getIdColor(R.color.color333333));
            // With serviceType "2" the end-service text stays hidden; null or any other value
            // shows it.
            if ("2".equals(serviceType)) {
                showRightText(false);
            } else {
                showRightText(true);
            }
            ViewUtils.setVisible(tv_chat_already_finish, false);
            ViewUtils.setVisible(menuLl, true);
            menuLl.setScrollBottomListener(new ChatInputMenu.ScrollBottomListener() {
                @Override
                public void scroll() {
                    scrollToBottom();
                }
            });
            // Empty input is ignored, so no empty text message is ever created.
            menuLl.setOnSendClickListener(new ChatInputMenu.OnSendClickListener() {
                @Override
                public void send(CharSequence content) {
                    //发送文字消息
                    if (!TextUtils.isEmpty(content)) {
                        sendMsg(0, content.toString(), null);
                    }
                }
            });

            // Picture maps to 0 (album) and shoot maps to 1 (camera), the codes that
            // selectPicOrShoot and takePhotoSelectImg use.
            menuLl.setOnMenuClickListener(new ChatInputMenu.OnMenuClickListener() {
                @Override
                public void onPictureClick() {
                    selectPicOrShoot(0);
                }

                @Override
                public void onShootClick() {
                    selectPicOrShoot(1);
                }
            });

            // A height above 0 means the keyboard is open. The more menu and its button are
            // hidden, the send button is shown, and the parent is padded by the keyboard height so
            // the input stays above it. At 0 this is reversed. The cast assumes the menu's parent
            // is a LinearLayout.
            KeyBoardUtils.registerSoftInputChangedListener(getWindow(), new KeyBoardUtils.OnSoftInputChangedListener() {
                @Override
                public void onSoftInputChanged(int height) {
                    if (height > 0) {
                        menuLl.hideMoreMenu();
                        menuLl.hideMoreBtn();
                        menuLl.showSendBtn();
                        LinearLayout parent = (LinearLayout) menuLl.getParent();
                        parent.setPadding(0, 0, 0, height);
                    } else {
                        menuLl.showMoreBtn();
                        menuLl.hideSendBtn();
                        LinearLayout parent = (LinearLayout) menuLl.getParent();
                        parent.setPadding(0, 0, 0, 0);
                    }
                    scrollToBottom();
                }
            });
            //列表滚动时收起菜单和输入法
            rv_chat_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    //若有偏移量，则认为是上拉或下滑
                    if (Math.abs(dy) > ViewConfiguration.get(mContext).getScaledTouchSlop()) {
                        //隐藏加号项菜单
                        if (menuLl.isShowMore()) {
                            menuLl.hideMoreMenu();
                        }
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        if (imm != null && imm.isActive()) {
                            imm.hideSoftInputFromWindow(menuLl.getWindowToken(), 0);
                        }
                    }
                }
            });
            //订单结束按钮点击后的动作
            setRightTextOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the current orderId and orderType, which may already have been
                    // replaced from the group description.
                    GuidanceOpinionsActivity.open(ChatActivity.this, groupId, orderId, orderType, studentId);
                }
            });
        } else {
            //订单结束，不可聊天
            ViewUtils.setVisible(tv_chat_already_finish, true);
            ViewUtils.setVisible(menuLl, false);
        }
    }

    /**
     * 发送消息
     *
     * @param msgContentType 0.文本消息，1.图片消息
     * @param content        消息内容
     * @param imgFile        图片文件
     */
    private void sendMsg(int msgContentType, String content, File imgFile) {
        if (null == mConversation) {
            ToastUtils.show("发送失败");
            return;
        }

        // Keeps the message for the receiver even if they are offline when it is sent.
        MessageSendingOptions options = new MessageSendingOptions();
        options.setRetainOffline(true);

        // Only 0 (text) and 1 (image) build a message. Any other value leaves msg null, and the
        // method returns before sending.
        Message msg = null;
        switch (msgContentType) {
            case 0:
                msg = mConversation.createSendTextMessage(content);
                break;
            case 1:
                try {
                    msg = mConversation.createSendImageMessage(imgFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    ToastUtils.show("该图片未找到");
                    return;
                }
                break;
        }
        if (msg == null) return;
        // A separate variable is captured by the callback because msg is reassigned above and so
        // is not effectively final.
        Message finalMsg = msg;
        msg.setOnSendCompleteCallback(new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                // The loading dialog is closed for every response code.
                closeLoadingDialog();
                // Response code 0 means success. Only then is a row added, so a failed message
                // never appears in the list. Sent rows use types 1 (text) and 2 (image) with the
                // user's own avatar and nickname.
                if (responseCode == 0) {
                    switch (msgContentType) {
                        case 0:
                            LogUtils.d("dev==消息发送成功");
                            ChatBean chatBean = new ChatBean(JMessageClient.getMyInfo().getExtra("headerImg"), JMessageClient.getMyInfo().getNickname(), content, "", 1, finalMsg.getCreateTime());
                            chatBean.setMessage(finalMsg);
                            chatAdapter.addItem(chatBean);
                            break;
                        case 1:
                            String imgUrl = ((ImageContent) finalMsg.getContent()).getLocalThumbnailPath();
                            ChatBean chatBeanimg = new ChatBean(JMessageClient.getMyInfo().getExtra("headerImg"), JMessageClient.getMyInfo().getNickname(), "", imgUrl, 2, finalMsg.getCreateTime());
                            chatBeanimg.setMessage(finalMsg);
                            chatAdapter.addItem(chatBeanimg);
                            break;
                    }
                    scrollToBottom();
                } else {
                    LogUtils.e("发送消息失败 ： " + responseCode + "   " + responseMessage);
                    // A failed send shows the client's response message to the user.
                    ToastUtils.show(responseMessage);
                }
            }
        });
        // The completion callback has been attached before the message is sent.
        JMessageClient.sendMessage(msg, options);
    }

    /**
     * 初始化历史消息
     */
    private void initMessageList() {
        // Stored messages are filtered the same way as live ones. The message direction picks the
        // side: sent messages get types 1 and 2 with the user's own info, received ones get 10 and
        // 11 with the sender's info.
        if (null == mConversation) {
            return;
        }
        List<Message> historyMsgList = mConversation.getAllMessage();
        // An empty or null history adds nothing and does not scroll.
        if (null != historyMsgList && historyMsgList.size() > 0) {
            List<ChatBean> historyChatBeanList = new ArrayList<>();
            for (Message message : historyMsgList) {
                //获取消息发送者
                UserInfo userInfo = message.getFromUser();

                if (userInfo == null) {
                    continue;
                } else {
                    //判断是否是固定的用户名
                    if ("系统消息".equals(userInfo.getUserName())) {
                        continue;
                    }
                }
                //判断是否是自己 决定是否在左右
                if (message.getDirect() == MessageDirect.send) {
                    String content = "";
                    String imgUrl = "";
                    MessageContent messageContent = message.getContent();
                    int type;
                    if (messageContent.getContentType() == ContentType.image) {
                        imgUrl = ((ImageContent) message.getContent()).getLocalThumbnailPath();
                        type = 2;
                    } else if (messageContent.getContentType() == ContentType.text) {
                        content = ((TextContent) message.getContent()).getText();
                        type = 1;
                    } else {
                        type = 0;
                    }
                    ChatBean chatBean = new ChatBean(JMessageClient.getMyInfo().getExtra("headerImg"), JMessageClient.getMyInfo().getNickname(), content, imgUrl, type, message.getCreateTime());
                    chatBean.setMessage(message);
                    historyChatBeanList.add(chatBean);
                } else {
                    String content = "";
                    String imgUrl = "";
                    MessageContent messageContent = message.getContent();
                    int type;
                    if (messageContent.getContentType() == ContentType.image) {
                        imgUrl = ((ImageContent) message.getContent()).getLocalThumbnailPath();
                        type = 11;
                    } else if (messageContent.getContentType() == ContentType.text) {
                        content = ((TextContent) message.getContent()).getText();
                        type = 10;
                    } else {
                        type = 0;
                    }
                    ChatBean chatBean = new ChatBean(message.getFromUser().getExtra("headerImg"), message.getFromUser().getNickname(), content, imgUrl, type, message.getCreateTime());
                    chatBean.setMessage(message);
                    historyChatBeanList.add(chatBean);
                }
            }
            // add appends after the header row set in init.
            chatAdapter.add(historyChatBeanList);
            scrollToBottom();
        }
    }


    /**
     * 消息列表滚动到底部
     */
    private void scrollToBottom() {
        // Scrolls to the last item, whose index is item count minus 1. The header row keeps this
        // at 0 or more: header plus 5 messages is 6 items, so position 5. Integer.MIN_VALUE is the
        // layout manager's "no offset" value, so the item is only scrolled into view.
        BaseQuickRecyclerView rv_chat_list = findViewById(R.id.rv_chat_list);
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rv_chat_list.getLayoutManager();
        linearLayoutManager.scrollToPositionWithOffset(chatAdapter.getItemCount() - 1, Integer.MIN_VALUE);
    }

    /**
     * 选择图片或者拍照
     *
     * @param type type 0 相册  1  相机
     */
    private void selectPicOrShoot(int type) {
        // Camera and both storage permissions are needed. If any is missing, they are requested:
        // granting shows the "正在上传..." dialog and then continues, and denying shows a toast and
        // opens the settings page. The early return stops a launch before that result.
        if (!permissionUtils.isGranted(ChatActivity.this, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionUtils.requestPermission(new PermissionUtils.OnPermissionResultCallBack() {
                @Override
                public void onGranted() {
                    showLoadingDialog("正在上传...");
                    takePhotoSelectImg(type);
                }

                @Override
                public void onDenied(List<String> deniedPermissions) {
                    ToastUtils.show("请您先同意权限，否则无法调用相机或相册");
                    new PermissionSettingPageUtils(ChatActivity.this).jumpPermissionPage();
                }
            }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return;
        }
        //加载上传
        showLoadingDialog();
        // The loading dialog opened here is closed later by the send callback, a cancelled result,
        // a compression error, or a missing camera.
        takePhotoSelectImg(type);
    }

    /**
     * 调用相册或者相机 拍照
     *
     * @param type 0 相册  1  相机
     */
    private void takePhotoSelectImg(int type) {
        // 0 opens the album picker for a single image. Anything else opens the camera through
        // mediaStoreCompat, which records the photo path for onActivityResult.
        if (type == 0) {
            ImageSelectorUtils.loadImage(ChatActivity.this, false, 1, REQUEST_SELECT_PIC);
        } else {
            if (MediaStoreCompat.hasCameraFeature(this)) {
                mediaStoreCompat.dispatchCaptureIntent(ChatActivity.this, REQUEST_CAPTURE);
            } else {
                // With no camera there will be no result, so the dialog opened by selectPicOrShoot
                // is closed here.
                closeLoadingDialog();
                ToastUtils.show("此设备无相机无法拍照");
            }
        }
    }

    /**
     * Presenter completion and error callbacks that need no work on this screen.
     */
    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {

    }
}
