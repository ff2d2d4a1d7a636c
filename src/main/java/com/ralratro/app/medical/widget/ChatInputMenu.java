/*
 * Builds a chat input bar by inflating chat_input_menu into this LinearLayout, then binding its
 * child views and their handlers. Typing switches between a send button, shown while the box holds
 * text, and a more button that toggles a panel of picture, shoot and report actions. Send, picture
 * and shoot clicks go to listeners the host sets. The more button also hides the keyboard and asks
 * ScrollBottomListener to scroll the list to the bottom. Every listener field may be null, and
 * each handler checks it before calling.
 */
package com.ralratro.app.medical.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralratro.app.common.utils.KeyBoardUtils;
import com.ralratro.app.common.utils.ToastUtils;
import com.ralratro.app.common.utils.ViewUtils;
import com.ralratro.app.medical.R;

/**
 * Desc: 聊天输入框
 */
public class ChatInputMenu extends LinearLayout {

    /** 内容编辑 */
    private EditText contentEt;
    /** 发送信息 */
    private TextView sendTv;
    /** 更多 */
    private ImageView moreIv;
    /** 更多功能 */
    private LinearLayout moreLl, pictureLl, shootLl, ll_report;
    /** 发送点击监听器 */
    private OnSendClickListener onSendClickListener;
    /** 功能按钮点击监听器 */
    private OnMenuClickListener onMenuClickListener;
    /** 点击更多时将列表信息置底的监听器 */
    private ScrollBottomListener scrollBottomListener;

    /**
     * The shorter constructors pass null attributes and a zero style to the three-argument one, so
     * inflation and binding happen in one place.
     */
    public ChatInputMenu(Context context) {
        this(context, null);
    }

    public ChatInputMenu(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatInputMenu(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attaching the inflated layout to this view puts its children under it, so the
        // findViewById calls in init can find them. This line must run before init and
        // initListener, which depend on those views.
        LayoutInflater.from(context).inflate(R.layout.chat_input_menu, this);

        init();
        initListener();
    }

    /** 添加发送点击监听器 */
    public void setOnSendClickListener(OnSendClickListener onSendClickListener) {
        this.onSendClickListener = onSendClickListener;
    }

    /** 添加菜单点击监听器 */
    public void setOnMenuClickListener(OnMenuClickListener onMenuClickListener) {
        this.onMenuClickListener = onMenuClickListener;
    }

    /** 设置点击更多时将列表置底的监听器 */
    public void setScrollBottomListener(ScrollBottomListener scrollBottomListener) {
        this.scrollBottomListener = scrollBottomListener;
    }

    /** 初始化 */
    private void init() {
        contentEt = findViewById(R.id.et_chat_input_menu_content);
        sendTv = findViewById(R.id.tv_chat_input_menu_send);
        moreIv = findViewById(R.id.iv_chat_input_menu_more);
        moreLl = findViewById(R.id.ll_chat_input_menu_more);
        pictureLl = findViewById(R.id.ll_chat_input_menu_picture);
        shootLl = findViewById(R.id.ll_chat_input_menu_shoot);
        ll_report = findViewById(R.id.ll_report);
    }

    /** 初始化监听器 */
    private void initListener() {
        // 发送监听
        sendTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != onSendClickListener) {
                    // The listener runs before the box is cleared, so it sees the typed text; it
                    // is also called when the box is empty.
                    onSendClickListener.send(contentEt.getText());
                }
                // Clearing the box fires onTextChanged with empty text, which hides the send
                // button and shows the more button again.
                if (!TextUtils.isEmpty(contentEt.getText())) {
                    contentEt.setText("");
                }
            }
        });

        // 照片监听
        pictureLl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != onMenuClickListener) {
                    onMenuClickListener.onPictureClick();
                }
            }
        });

        // 拍摄监听
        shootLl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != onMenuClickListener) {
                    onMenuClickListener.onShootClick();
                }
            }
        });
        ll_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Report only shows a toast, and no listener is told.
                ToastUtils.show("已举报");
            }
        });

        // 更多监听
        ViewUtils.setOnClickListener(moreIv, new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 隐藏键盘，并清除焦点
                KeyBoardUtils.hideSoftInput(contentEt);
                // The focus is cleared after hiding the keyboard so the text box does not keep the
                // input focus while the panel opens.
                contentEt.clearFocus();
                // Toggles the panel: a visible panel is hidden and a hidden one is shown. The
                // scroll request below runs in both cases.
                ViewUtils.setVisible(moreLl, !ViewUtils.isVisible(moreLl));

                if (null != scrollBottomListener) {
                    scrollBottomListener.scroll();
                }
            }
        });

        // 输入监听
        contentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any text shows send, hides the more button and closes the panel. Empty text,
                // such as after sending, brings back the more button but leaves the panel as it
                // is.
                if (!TextUtils.isEmpty(charSequence)) {
                    showSendBtn();
                    hideMoreBtn();
                    hideMoreMenu();
                } else {
                    hideSendBtn();
                    showMoreBtn();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /** 获取输入框内容 */
    public CharSequence getInputContent() {
        // Returns the box's current text, not a snapshot.
        return contentEt.getText();
    }

    /** 隐藏发送按钮 */
    public void hideSendBtn() {
        // Each show and hide helper changes visibility only when it differs, so calling one twice
        // has the same effect as calling it once.
        if (ViewUtils.isVisible(sendTv)) {
            ViewUtils.setVisible(sendTv, false);
        }
    }

    /** 显示发送按钮 */
    public void showSendBtn() {
        if (!ViewUtils.isVisible(sendTv)) {
            ViewUtils.setVisible(sendTv, true);
        }
    }

    /** 隐藏更多按钮 */
    public void hideMoreBtn() {
        if (ViewUtils.isVisible(moreIv)) {
            ViewUtils.setVisible(moreIv, false);
        }
    }

    /** 显示更多按钮 */
    public void showMoreBtn() {
        if (!ViewUtils.isVisible(moreIv)) {
            ViewUtils.setVisible(moreIv, true);
        }
    }

    /** 隐藏更多菜单 */
    public void hideMoreMenu() {
        if (ViewUtils.isVisible(moreLl)) {
            ViewUtils.setVisible(moreLl, false);
        }
    }

    /** 显示更多菜单 */
    public void showMoreMenu() {
        if (!ViewUtils.isVisible(moreLl)) {
            ViewUtils.setVisible(moreLl, true);
        }
    }

    /** 是否显示更多菜单 */
    public boolean isShowMore() {
        // Reports whether the more panel is showing.
        return ViewUtils.isVisible(moreLl);
    }

    /**
     * 发送按钮点击监听器
     */
    public interface OnSendClickListener {

        void send(CharSequence content);
    }

    /**
     * 输入栏功能按钮点击监听器
     */
    public interface OnMenuClickListener {

        /**
         * 相册点击事件
         */
        void onPictureClick();

        /**
         * 拍摄点击事件
         */
        void onShootClick();
    }

    /** 将列表置底的监听器 */
    public interface ScrollBottomListener {

        /**
         * 置底操作
         */
        void scroll();
    }
}
