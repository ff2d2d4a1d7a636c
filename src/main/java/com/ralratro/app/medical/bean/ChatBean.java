/*
 * Data holder for one chat list row. It carries sender avatar, nickname, text or image content, a
 * row type and a timestamp. The row type is one of the int constants below; sent rows use 1–2,
 * received rows use 10–11, and -1 marks a system row. The constructor fills every field except the
 * source message, which only setMessage attaches. Every field is mutable through plain getters and
 * setters.
 */
package com.ralratro.app.medical.bean;

import cn.jpush.im.android.api.model.Message;

/**
 * @Description: bean
 */
public class ChatBean {
    /**
     * 系统通知
     */
    public static final int SYSTEM = -1;
    /**
     * 发送文字
     */
    public static final int SEND_TEXT = 1;
    /**
     * 发送图片
     */
    public static final int SEND_IMAGE = 2;
    /**
     * 接收文字
     */
    public static final int RECEIVE_TEXT = 10;
    /**
     * 接收图片
     */
    public static final int RECEIVE_IMAGE = 11;
    /**
     * 头像
     */
    private String headerImg;
    /**
     * 昵称
     */
    private String nickName;
    /**
     * 文字内容
     */
    private String content;
    /**
     * 图片信息
     */
    private String contentImg;
    /**
     * 类型
     */
    private int itemType;
    /**
     * 时间戳
     */
    private long createTime;

    /**
     * 源消息
     */
    private Message message;

    /**
     * Leaves the source message null; callers that need the original message must call setMessage
     * afterwards.
     */
    public ChatBean(String headerImg, String nickName, String content, String contentImg, int itemType, long createTime) {
        this.headerImg = headerImg;
        this.nickName = nickName;
        this.content = content;
        this.contentImg = contentImg;
        this.itemType = itemType;
        this.createTime = createTime;
    }

    public String getHeaderImg() {
        return headerImg;
    }

    public void setHeaderImg(String headerImg) {
        this.headerImg = headerImg;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentImg() {
        return contentImg;
    }

    public void setContentImg(String contentImg) {
        this.contentImg = contentImg;
    }

    public int getItemType() {
        return itemType;
    }

    /**
     * Accepts any int, so keeping it to one of SYSTEM, SEND_TEXT, SEND_IMAGE, RECEIVE_TEXT or
     * RECEIVE_IMAGE is up to the caller.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    /**
     * Returns null unless setMessage was called after construction.
     */
    public Message getMessage() {
        return message;
    }
}
