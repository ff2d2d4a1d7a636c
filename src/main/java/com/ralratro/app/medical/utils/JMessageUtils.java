/*
 * Wraps the JMessage IM client for login and logout, updating the signed-in user's nickname and
 * header image, creating an order chat group, updating the order status kept in a group's
 * description, and choosing an app key for a user name. Group creation is a chain of callbacks.
 * The group is created with a ChatGroupDescBean JSON as its description, the parent user is added
 * under the parent app key, then the helper is added if one is named. A failure after creation
 * dissolves the group and reports the failing step's code to the listener. The group description
 * is the state shared by createGroup and updateGroupOrderStatus, which reads it back, changes only
 * orderStatus and writes it again.
 */
package com.ralratro.app.medical.utils;

import android.text.TextUtils;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.google.gson.Gson;
import com.ralratro.app.common.utils.LogUtils;
import com.ralratro.app.medical.bean.ChatGroupDescBean;

import java.util.ArrayList;
import java.util.List;

public class JMessageUtils {

    /**
     * Key under which the header image is stored in the user extras.
     */
    public static final String JMESSAGE_HEADER_IMG = "headerImg";
    /**
     * App key for user names starting with parent, also used when adding the parent to a group.
     */
    private static final String PARENT_KEY = "PARENT_APP_KEY_PLACEHOLDER";
    /**
     * App key for every other user name.
     */
    private static final String GROWTHPIE_KEY = "GROWTHPIE_APP_KEY_PLACEHOLDER";

    public static void login(String imUserName, String imPassWord, BasicCallback basicCallback) {
        JMessageClient.login(imUserName, imPassWord, basicCallback);
    }

    public static void logout() {
        JMessageClient.logout();
    }

    /**
     * With no signed-in user nothing is sent. All fields are updated and the result is only
     * logged.
     */
    public static void updateUserInfo(String nickname, String userHeaderImg) {
        UserInfo userInfo = JMessageClient.getMyInfo();
        if (userInfo != null) {
            userInfo.setNickname(nickname);
            userInfo.setUserExtras(JMESSAGE_HEADER_IMG, userHeaderImg);
            JMessageClient.updateMyInfo(UserInfo.Field.all, userInfo, new BasicCallback() {
                @Override
                public void gotResult(int i, String s) {
                    LogUtils.e("极光更新用户信息：" + i + "  " + s);
                }
            });
        }
    }

    /**
     * The group description sent is the JSON of a ChatGroupDescBean holding orderFrom, orderId,
     * orderStatus and studentId. Callbacks arrive asynchronously. The listener, which may be null,
     * gets exactly one of onSuccess or onError for each completed chain.
     */
    public static void createGroup(String groupName, int orderId, int orderStatus, String groupDescription, String groupExtra, int orderFrom,
                                   int studentId, final String parentUserName, final String helperUserName, final OnCreateGroupResultListener l) {
        final ChatGroupDescBean chatGroupDescBean = new ChatGroupDescBean();
        chatGroupDescBean.setOrderFrom(orderFrom);
        chatGroupDescBean.setOrderId(orderId);
        chatGroupDescBean.setOrderStatus(orderStatus);
        chatGroupDescBean.setStudentId(studentId);
        JMessageClient.createGroup(groupName, new Gson().toJson(chatGroupDescBean), new CreateGroupCallback() {
            @Override public void gotResult(int code, String s, final long groupId) {
                // Code 0 is treated as success here and in every nested callback.
                if (code == 0) {
                    //拉家长入群
                    JMessageClient.addGroupMembers(groupId, PARENT_KEY, new ArrayList<String>() {
                        {
                            this.add(parentUserName);
                        }
                    }, new BasicCallback() {
                        @Override public void gotResult(int parentResultCode, String msg) {
                            // Once the parent has joined, a null or empty helperUserName ends the
                            // chain with onSuccess; otherwise the helper is added next.
                            if (parentResultCode == 0) {
                                //成功
                                if (TextUtils.isEmpty(helperUserName)) {
                                    if (l != null) {
                                        l.onSuccess(groupId);
                                    }
                                } else {
                                    //拉小助手入群
                                    List<String> helperUserNameList = new ArrayList<String>() {
                                        {
                                            this.add(helperUserName);
                                        }
                                    };
                                    // No app key is passed for the helper, unlike the parent.
                                    JMessageClient.addGroupMembers(groupId, null, helperUserNameList, new BasicCallback() {
                                        @Override public void gotResult(int helperResultCode, String helperMsg) {
                                            if (helperResultCode == 0) {
                                                if (l != null) {
                                                    l.onSuccess(groupId);
                                                }
                                            } else {
                                                // The group is dissolved before the error is
                                                // reported. The dissolve result is only logged, so
                                                // onError does not wait for it.
                                                JMessageClient.adminDissolveGroup(groupId, new BasicCallback() {
                                                    @Override public void gotResult(int i, String s) {
                                                        LogUtils.e("解散群组 : " + i + "   " + s);
                                                    }
                                                });
                                                LogUtils.e("拉小助手入群失败：" + helperResultCode + "  " + helperMsg);
                                                //拉小助手入群失败
                                                if (l != null) {
                                                    l.onError(helperResultCode, helperMsg);
                                                }
                                            }
                                        }
                                    });
                                }
                            } else {
                                // Same cleanup when the parent cannot be added: dissolve, log,
                                // then report the parent step's code.
                                JMessageClient.adminDissolveGroup(groupId, new BasicCallback() {
                                    @Override public void gotResult(int i, String s) {
                                        LogUtils.e("解散群组 : " + i + "   " + s);
                                    }
                                });
                                LogUtils.e("拉家长入群失败：" + parentResultCode + "  " + msg);
                                //拉家长入群失败
                                if (l != null) {
                                    l.onError(parentResultCode, msg);
                                }
                            }
                        }
                    });
                } else {
                    // Creation itself failed, so there is no group to dissolve; the error goes
                    // straight to the listener.
                    LogUtils.e("创建群组失败：" + code + "  " + s);
                    if (l != null) {
                        l.onError(code, s);
                    }
                }
            }
        });
    }

    /**
     * Read-modify-write of the group description: parse it as ChatGroupDescBean JSON, set only
     * orderStatus and write it back, keeping the other fields. For example, a description with
     * orderStatus 1, called with 3, becomes the same JSON with orderStatus 3.
     */
    public static void updateGroupOrderStatus(long jGroupId, final int orderStatus) {
        JMessageClient.getGroupInfo(jGroupId, new GetGroupInfoCallback() {
            @Override public void gotResult(int i, String s, final GroupInfo groupInfo) {
                LogUtils.e("修改群组描述 : " + i + "   " + s);
                // On a failed lookup nothing is changed; only the log line above remains.
                if (i == 0) {
                    String groupDescription = groupInfo.getGroupDescription();
                    Gson gson = new Gson();
                    // Expects the JSON description that createGroup wrote.
                    ChatGroupDescBean bean = gson.fromJson(groupDescription, ChatGroupDescBean.class);
                    bean.setOrderStatus(orderStatus);
                    String desc = gson.toJson(bean);
                    groupInfo.updateDescription(desc, new BasicCallback() {
                        @Override public void gotResult(int i, String s) {
                            LogUtils.e("修改群组描述结果 : " + i + "   " + s);
                        }
                    });
                }
            }
        });
    }

    /**
     * Chooses by prefix only and is case-sensitive. For example, parent_01 gets PARENT_KEY, while
     * Parent_01 or any other name gets GROWTHPIE_KEY. A null name throws.
     */
    public static String getTargetJiGuangAppKey(String imUserName) {
        if (imUserName.startsWith("parent")) {
            return PARENT_KEY;
        } else {
            return GROWTHPIE_KEY;
        }
    }

    /**
     * Result of createGroup: onSuccess with the new group id, or onError with the failing step's
     * code and message.
     */
    public interface OnCreateGroupResultListener {

        void onSuccess(long groupId);

        void onError(int resultCode, String resultMsg);
    }
}
