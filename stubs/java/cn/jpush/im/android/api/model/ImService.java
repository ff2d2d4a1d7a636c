// Stand-in for the JMessage IM cloud service behind the JMessage IM Android SDK, which cannot be had.
package cn.jpush.im.android.api.model;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.api.BasicCallback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the JMessage IM cloud service behind the JMessage IM Android SDK, which no registry
 * serves and whose server cannot be had. It runs in process, in memory (static state): accounts,
 * groups, each user's conversations and unread counts, and the messages a user received while
 * logged out. One user at a time is logged in on the app's client (JMessageClient); the server
 * side (ImServer) acts for the other users. Callbacks and events reach the app on the main thread;
 * events go by reflection to the public onEvent(XEvent) methods of the registered receivers.
 */
public final class ImService {

    static final Object LOCK = new Object();

    private static final String TAG = "ImService";
    private static final int ERR_NOT_LOGGED_IN = 1001;
    private static final int ERR_USER_NOT_EXIST = 1002;
    private static final int ERR_WRONG_PASSWORD = 1003;
    private static final int ERR_GROUP_NOT_EXIST = 1004;
    private static final int ERR_NOT_MEMBER = 1005;
    private static final int ERR_NOT_OWNER = 1006;
    private static final int ERR_INVALID = 1007;

    /**
     * In this stub, accounts, passwords, groups, conversations and held messages exist only in
     * static memory in this process, and login checks the password against this map. The JMessage
     * SDK instead checks logins with the JMessage server and keeps that data there. Calling reset,
     * or restarting the process, loses all of it here.
     */
    private static final Map<String, String> passwords = new HashMap<>();
    private static final Map<String, UserInfo> users = new HashMap<>();
    private static final Map<Long, GroupInfo> groups = new HashMap<>();
    private static final Map<String, List<Conversation>> conversations = new HashMap<>();
    /**
     * Per user: messages received while logged out, handed over at login.
     */
    private static final Map<String, List<Message>> offline = new HashMap<>();
    /**
     * OfflineMessageEvents of the last login that no receiver has had yet.
     */
    private static final List<Object> heldEvents = new ArrayList<>();
    private static final List<Object> receivers = new CopyOnWriteArrayList<>();
    private static String current;
    private static String entered;
    private static long nextGroupId = 10000;
    private static long nextMessageId = 1;
    private static long nextTouch = 1;

    private ImService() {
    }

    // ---------------------------------------------------------------- server side (ImServer)

    public static void register(String userName, String password, String nickname, String avatarUrl) {
        if (userName == null || userName.isEmpty()) {
            throw new IllegalArgumentException("empty user name");
        }
        synchronized (LOCK) {
            passwords.put(userName, password);
            UserInfo info = users.get(userName);
            if (info == null) {
                info = new UserInfo(userName);
                users.put(userName, info);
            }
            info.setNickname(nickname);
            info.setUserExtras("headerImg", avatarUrl);
        }
    }

    public static boolean hasUser(String userName) {
        synchronized (LOCK) {
            return users.containsKey(userName);
        }
    }

    /**
     * Sends content as fromUser to a group (groupId != null) or to toUser, keeping it for logged
     * out recipients. Returns fromUser's copy; throws when the service refuses the message.
     */
    public static Message sendAs(String fromUser, Long groupId, String toUser, MessageContent content) {
        synchronized (LOCK) {
            UserInfo from = users.get(fromUser);
            if (from == null) {
                throw new IllegalArgumentException("unknown IM user " + fromUser);
            }
            GroupInfo group = null;
            UserInfo peer = null;
            if (groupId != null) {
                group = groups.get(groupId);
                if (group == null) {
                    throw new IllegalArgumentException("unknown group " + groupId);
                }
            } else {
                peer = users.get(toUser);
                if (peer == null) {
                    throw new IllegalArgumentException("unknown IM user " + toUser);
                }
            }
            Message message = new Message(fromUser, MessageDirect.send, from, content, group, peer);
            int code = deliver(message, true);
            if (code != 0) {
                throw new IllegalStateException(describe(code));
            }
            return message;
        }
    }

    /**
     * The same account logged in on another device: the client's session ends and its receivers
     * get LoginStateChangeEvent(user_logout). Nothing happens when userName is not logged in here.
     */
    public static void loginElsewhere(String userName) {
        synchronized (LOCK) {
            if (current == null || !current.equals(userName)) {
                Log.i(TAG, userName + " is not logged in on this client");
                return;
            }
            endSession();
            postEvent(new LoginStateChangeEvent(LoginStateChangeEvent.Reason.user_logout));
        }
    }

    /**
     * The user tapped the notification of message m: receivers get NotificationClickEvent with the
     * logged-in user's copy of m (m itself when that user has none).
     */
    public static void clickNotification(Message m) {
        synchronized (LOCK) {
            Message shown = m;
            if (current != null) {
                for (Conversation c : list(current)) {
                    for (Message own : c.getAllMessage()) {
                        if (own.id == m.id) {
                            shown = own;
                        }
                    }
                }
            }
            postEvent(new NotificationClickEvent(shown));
        }
    }

    public static void reset() {
        synchronized (LOCK) {
            passwords.clear();
            users.clear();
            groups.clear();
            conversations.clear();
            offline.clear();
            heldEvents.clear();
            receivers.clear();
            current = null;
            entered = null;
        }
    }

    // ---------------------------------------------------------------- client side (JMessageClient)

    public static void login(String userName, String password, BasicCallback callback) {
        synchronized (LOCK) {
            String known = userName == null ? null : passwords.get(userName);
            if (known == null) {
                result(callback, ERR_USER_NOT_EXIST);
                return;
            }
            if (!known.equals(password)) {
                result(callback, ERR_WRONG_PASSWORD);
                return;
            }
            endSession();
            current = userName;
            result(callback, 0);
            List<Message> held = offline.remove(userName);
            if (held != null) {
                // One event per conversation, in the order the messages arrived.
                Map<String, List<Message>> byConversation = new LinkedHashMap<>();
                for (Message m : held) {
                    String key = Conversation.key(m.group, m.peer);
                    List<Message> messages = byConversation.get(key);
                    if (messages == null) {
                        messages = new ArrayList<>();
                        byConversation.put(key, messages);
                    }
                    messages.add(m);
                }
                for (List<Message> messages : byConversation.values()) {
                    heldEvents.add(new OfflineMessageEvent(messages));
                }
            }
            flushHeldEvents();
        }
    }

    public static void logout() {
        synchronized (LOCK) {
            endSession();
        }
    }

    public static UserInfo getMyInfo() {
        synchronized (LOCK) {
            return current == null ? null : new UserInfo(users.get(current));
        }
    }

    public static void updateMyInfo(UserInfo info, BasicCallback callback) {
        synchronized (LOCK) {
            if (current == null) {
                result(callback, ERR_NOT_LOGGED_IN);
            } else if (info == null || !current.equals(info.getUserName())) {
                result(callback, ERR_INVALID);
            } else {
                users.get(current).assign(info);
                result(callback, 0);
            }
        }
    }

    public static void createGroup(String name, String description, final CreateGroupCallback callback) {
        synchronized (LOCK) {
            if (current == null) {
                postCreateGroup(callback, ERR_NOT_LOGGED_IN, 0);
                return;
            }
            GroupInfo group = new GroupInfo(nextGroupId++, name, description, current);
            groups.put(group.getGroupID(), group);
            postCreateGroup(callback, 0, group.getGroupID());
        }
    }

    /**
     * Adds all the users or, when one of them is unknown, none. The app key is not needed in
     * process.
     */
    public static void addGroupMembers(long groupId, List<String> userNames, BasicCallback callback) {
        synchronized (LOCK) {
            GroupInfo group = groupOfCurrentMember(groupId, callback);
            if (group == null) {
                return;
            }
            if (userNames == null || userNames.isEmpty()) {
                result(callback, ERR_INVALID);
                return;
            }
            for (String name : userNames) {
                if (!users.containsKey(name)) {
                    result(callback, ERR_USER_NOT_EXIST);
                    return;
                }
            }
            for (String name : userNames) {
                if (!group.members.contains(name)) {
                    group.members.add(name);
                }
            }
            result(callback, 0);
        }
    }

    /**
     * Only the owner may dissolve; the group is gone afterwards (no further messages, info or
     * description changes).
     */
    public static void dissolveGroup(long groupId, BasicCallback callback) {
        synchronized (LOCK) {
            GroupInfo group = groupOfCurrentMember(groupId, callback);
            if (group == null) {
                return;
            }
            if (!current.equals(group.owner)) {
                result(callback, ERR_NOT_OWNER);
                return;
            }
            groups.remove(groupId);
            result(callback, 0);
        }
    }

    public static void getGroupInfo(long groupId, final GetGroupInfoCallback callback) {
        final int code;
        final GroupInfo group;
        synchronized (LOCK) {
            group = current == null ? null : groups.get(groupId);
            code = current == null ? ERR_NOT_LOGGED_IN : group == null ? ERR_GROUP_NOT_EXIST : 0;
        }
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(code, describe(code), group);
                }
            });
        }
    }

    static void updateDescription(long groupId, String description, BasicCallback callback) {
        synchronized (LOCK) {
            GroupInfo group = groupOfCurrentMember(groupId, callback);
            if (group != null) {
                group.setGroupDescription(description);
                result(callback, 0);
            }
        }
    }

    /**
     * The logged-in user's conversations, newest first, in a new list.
     */
    public static List<Conversation> getConversationList() {
        synchronized (LOCK) {
            List<Conversation> result = current == null ? new ArrayList<Conversation>() : new ArrayList<>(list(current));
            Collections.sort(result, new Comparator<Conversation>() {
                @Override
                public int compare(Conversation a, Conversation b) {
                    return Long.compare(b.touched, a.touched);
                }
            });
            return result;
        }
    }

    public static Conversation getGroupConversation(long groupId) {
        synchronized (LOCK) {
            return current == null ? null : find(current, Conversation.groupKey(groupId));
        }
    }

    public static Conversation getSingleConversation(String userName) {
        synchronized (LOCK) {
            return current == null ? null : find(current, Conversation.singleKey(userName));
        }
    }

    static Conversation createGroupConversation(long groupId) {
        synchronized (LOCK) {
            GroupInfo group = groups.get(groupId);
            if (current == null || group == null) {
                return null;
            }
            return conversation(current, group, null);
        }
    }

    static Conversation createSingleConversation(String userName) {
        synchronized (LOCK) {
            UserInfo peer = users.get(userName);
            if (current == null || peer == null) {
                return null;
            }
            return conversation(current, null, peer);
        }
    }

    public static boolean deleteGroupConversation(long groupId) {
        synchronized (LOCK) {
            if (current == null) {
                return false;
            }
            Conversation c = find(current, Conversation.groupKey(groupId));
            return c != null && list(current).remove(c);
        }
    }

    /**
     * Marks the conversation the client shows (null: none); it gains no unread count meanwhile.
     */
    public static void enter(Long groupId, String userName) {
        synchronized (LOCK) {
            entered = groupId != null ? Conversation.groupKey(groupId) : userName != null ? Conversation.singleKey(userName) : null;
        }
    }

    /**
     * Sends a message made by a conversation of the logged-in user; its send-complete callback
     * gets the result.
     */
    public static void sendMessage(Message message, boolean retainOffline) {
        synchronized (LOCK) {
            BasicCallback callback = message.sendCompleteCallback;
            if (current == null || !current.equals(message.owner)) {
                result(callback, ERR_NOT_LOGGED_IN);
            } else if (message.sent) {
                result(callback, ERR_INVALID);
            } else {
                result(callback, deliver(message, retainOffline));
            }
        }
    }

    public static void registerEventReceiver(Object receiver) {
        synchronized (LOCK) {
            if (receiver != null && !receivers.contains(receiver)) {
                receivers.add(receiver);
            }
            flushHeldEvents();
        }
    }

    public static void unRegisterEventReceiver(Object receiver) {
        receivers.remove(receiver);
    }

    // ---------------------------------------------------------------- internals (under LOCK)

    static UserInfo user(String userName) {
        synchronized (LOCK) {
            return users.get(userName);
        }
    }

    static List<GroupMemberInfo> memberInfos(GroupInfo group) {
        synchronized (LOCK) {
            List<GroupMemberInfo> infos = new ArrayList<>();
            for (String name : group.members) {
                UserInfo info = users.get(name);
                if (info != null) {
                    infos.add(new GroupMemberInfo(info));
                }
            }
            return infos;
        }
    }

    /**
     * Stores message in its sender's conversation and a copy in each recipient's, raising the
     * recipient's unread count unless the client shows that conversation. The logged-in recipient
     * gets MessageEvent; logged-out ones get the copy at login (only if retainOffline). Returns 0,
     * or the error code when the message is refused.
     */
    private static int deliver(Message message, boolean retainOffline) {
        List<String> recipients = new ArrayList<>();
        String recipientKey;
        if (message.group != null) {
            GroupInfo group = groups.get(message.group.getGroupID());
            if (group == null) {
                return ERR_GROUP_NOT_EXIST;
            }
            if (!group.members.contains(message.owner)) {
                return ERR_NOT_MEMBER;
            }
            recipients.addAll(group.members);
            recipients.remove(message.owner);
            recipientKey = Conversation.groupKey(group.getGroupID());
        } else {
            if (!users.containsKey(message.peer.getUserName())) {
                return ERR_USER_NOT_EXIST;
            }
            if (!message.peer.getUserName().equals(message.owner)) {
                recipients.add(message.peer.getUserName());
            }
            recipientKey = Conversation.singleKey(message.owner);
        }
        message.id = nextMessageId++;
        message.createTime = System.currentTimeMillis();
        message.sent = true;
        add(conversation(message.owner, message.group, message.peer), message);
        for (String recipient : recipients) {
            boolean online = recipient.equals(current);
            if (!online && !retainOffline) {
                continue;
            }
            Message copy = message.copyFor(recipient);
            Conversation c = conversation(recipient, message.group, copy.peer);
            add(c, copy);
            if (!online || !recipientKey.equals(entered)) {
                c.addUnread();
            }
            if (online) {
                postEvent(new MessageEvent(copy));
            } else {
                List<Message> held = offline.get(recipient);
                if (held == null) {
                    held = new ArrayList<>();
                    offline.put(recipient, held);
                }
                held.add(copy);
            }
        }
        return 0;
    }

    private static String describe(int code) {
        switch (code) {
            case 0:
                return "Success";
            case ERR_GROUP_NOT_EXIST:
                return "群组不存在";
            case ERR_NOT_MEMBER:
                return "不是群组成员";
            case ERR_USER_NOT_EXIST:
                return "用户不存在";
            case ERR_NOT_LOGGED_IN:
                return "未登录";
            case ERR_WRONG_PASSWORD:
                return "密码错误";
            case ERR_NOT_OWNER:
                return "只有群主可以解散群组";
            default:
                return "参数错误";
        }
    }

    private static void add(Conversation c, Message message) {
        c.add(message);
        c.touched = nextTouch++;
    }

    private static List<Conversation> list(String userName) {
        List<Conversation> list = conversations.get(userName);
        if (list == null) {
            list = new ArrayList<>();
            conversations.put(userName, list);
        }
        return list;
    }

    private static Conversation find(String userName, String key) {
        for (Conversation c : list(userName)) {
            if (c.key().equals(key)) {
                return c;
            }
        }
        return null;
    }

    /**
     * userName's conversation with group (or with peer), created if absent.
     */
    private static Conversation conversation(String userName, GroupInfo group, UserInfo peer) {
        Conversation c = find(userName, Conversation.key(group, peer));
        if (c == null) {
            c = new Conversation(userName, group, peer);
            c.touched = nextTouch++;
            list(userName).add(c);
        }
        return c;
    }

    /**
     * The group when the client is logged in and a member of it; otherwise answers callback with
     * the error and returns null.
     */
    private static GroupInfo groupOfCurrentMember(long groupId, BasicCallback callback) {
        if (current == null) {
            result(callback, ERR_NOT_LOGGED_IN);
            return null;
        }
        GroupInfo group = groups.get(groupId);
        if (group == null) {
            result(callback, ERR_GROUP_NOT_EXIST);
            return null;
        }
        if (!group.members.contains(current)) {
            result(callback, ERR_NOT_MEMBER);
            return null;
        }
        return group;
    }

    private static void endSession() {
        current = null;
        entered = null;
        heldEvents.clear();
    }

    private static void flushHeldEvents() {
        if (!receivers.isEmpty()) {
            for (Object event : heldEvents) {
                postEvent(event);
            }
            heldEvents.clear();
        }
    }

    private static void result(final BasicCallback callback, final int code) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(code, describe(code));
            }
        });
    }

    private static void postCreateGroup(final CreateGroupCallback callback, final int code, final long groupId) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(code, describe(code), groupId);
            }
        });
    }

    /**
     * Calls onEvent(event's class) of every receiver registered when the event is handled.
     */
    private static void postEvent(final Object event) {
        post(new Runnable() {
            @Override
            public void run() {
                for (Object receiver : receivers) {
                    for (Method method : receiver.getClass().getMethods()) {
                        if ("onEvent".equals(method.getName()) && method.getParameterTypes().length == 1
                                && method.getParameterTypes()[0].isInstance(event)) {
                            try {
                                method.setAccessible(true);
                                method.invoke(receiver, event);
                            } catch (IllegalAccessException e) {
                                throw new IllegalStateException(e);
                            } catch (InvocationTargetException e) {
                                Throwable cause = e.getCause();
                                if (cause instanceof RuntimeException) {
                                    throw (RuntimeException) cause;
                                }
                                if (cause instanceof Error) {
                                    throw (Error) cause;
                                }
                                throw new IllegalStateException(cause);
                            }
                        }
                    }
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        // Callbacks and events in this stub reach the app only through the main looper, so they
        // run on the main thread. Each one runs after the locked call that queued it has returned,
        // never inside that call.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
