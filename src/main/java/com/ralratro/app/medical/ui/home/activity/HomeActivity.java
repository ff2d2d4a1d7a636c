/*
 * Hosts the main screen: three fragments in a pager linked to a bottom navigation bar. It also
 * acts as the app-wide receiver for JMessage IM events and EventBus events for as long as it
 * exists. Both receivers are registered in init and unregistered in onDestroy. New or offline IM
 * messages are re-posted as chat-list refresh events, and a tapped IM notification opens the
 * matching chat. Being logged out elsewhere sends the user back to login. A downloaded APK arrives
 * through DownloadApkEvent, and its install is retried after the user returns from the
 * unknown-sources settings screen.
 */
package com.ralratro.app.medical.ui.home.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralratro.app.common.adapter.LazyViewPagerAdapter;
import com.ralratro.app.common.base.BaseActivity;
import com.ralratro.app.common.base.mvp.IView;
import com.ralratro.app.common.utils.AppUtils;
import com.ralratro.app.common.utils.LogUtils;
import com.ralratro.app.common.utils.PermissionUtils;
import com.ralratro.app.common.utils.SpUtils;
import com.ralratro.app.common.utils.StatusBarUtils;
import com.ralratro.app.common.utils.ToastUtils;
import com.ralratro.app.common.widget.navigation.NavigationBar;
import com.ralratro.app.medical.R;
import com.ralratro.app.medical.bean.ChatGroupDescBean;
import com.ralratro.app.medical.event.DoctorAuthSubmitEvent;
import com.ralratro.app.medical.event.DownloadApkEvent;
import com.ralratro.app.medical.event.RefreshChatListEvent;
import com.ralratro.app.medical.keys.Constants;
import com.ralratro.app.medical.ui.home.fragment.HomeFragment;
import com.ralratro.app.medical.ui.message.activity.ChatActivity;
import com.ralratro.app.medical.ui.message.fragment.MessageFragment;
import com.ralratro.app.medical.ui.mine.fragment.MineFragment;
import com.ralratro.app.medical.utils.LoginUtils;
import com.ralratro.app.medical.widget.ScrollViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends BaseActivity {
    /**
     * Request code for the unknown-sources settings screen. onActivityResult matches on it to
     * retry the install.
     */
    private static final int PERMISSION_UNKNOWN = 0x111;
    private ScrollViewPager homeVp;
    private NavigationBar navigationNb;

    private List<Fragment> fragmentList = new ArrayList<>();

    private StatusBarUtils utils = null;

    public static void open(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected boolean isDealStatusBar() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // Unregisters the same two receivers that init registered, so no further IM or bus events
        // reach a destroyed activity.
        JMessageClient.unRegisterEventReceiver(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void submit(DoctorAuthSubmitEvent event) {
        // A doctor-auth submission closes the home screen.
        finish();
    }

    @Override
    protected void init() {
        // Sets the push alias to the stored IM account, falling back to an empty string when no
        // account is stored.
        JPushInterface.setAlias(this, Constants.JPUSH_SEQUENCE, SpUtils.getInstance().getString("SELFIMACCOUNT", ""));
        JMessageClient.registerEventReceiver(this);
        EventBus.getDefault().register(this);
        utils = StatusBarUtils.newInstance(this);
        utils.setFullScreen();
        utils.setNativeLightStatusBar(true);

        homeVp = findViewById(R.id.vp_home);
        navigationNb = findViewById(R.id.nb_home_navigation);

        // The order of the list is the order of the pages, and it is the order the navigation bar
        // follows after setViewPager.
        fragmentList.add(new HomeFragment());
        fragmentList.add(new MessageFragment());
        fragmentList.add(new MineFragment());

        homeVp.setAdapter(new LazyViewPagerAdapter(getSupportFragmentManager(), fragmentList));
        navigationNb.setViewPager(homeVp);
    }

    /**
     * Called by JMessage for each new message. The only action is to ask chat-list subscribers to
     * refresh.
     */
    public void onEvent(MessageEvent message) {
        EventBus.getDefault().post(new RefreshChatListEvent());
    }

    // 消息离线事件
    public void onEvent(OfflineMessageEvent event) {
        EventBus.getDefault().post(new RefreshChatListEvent());
    }

    // 极光IM通知栏点击事件
    public void onEvent(NotificationClickEvent event) {
        cn.jpush.im.android.api.model.Message msg = event.getMessage();
        LogUtils.d("duan=极光IM点击通知栏消息=" + msg.getTargetInfo());
        // Group chats are opened by group ID plus the order status and student ID parsed from the
        // group's JSON description. Single chats are opened by user name and nickname.
        if (msg.getTargetInfo() instanceof GroupInfo) {// 群聊消息
            LogUtils.d("duan=1=");
            GroupInfo groupInfo = (GroupInfo) msg.getTargetInfo();
            // Groups of other apps (the descriptions MessageFragment hides, or any that is not
            // JSON) are not order chats.
            String desc = groupInfo.getGroupDescription();
            // These two fixed descriptions, and an empty one, return early here, before any JSON
            // parsing is attempted.
            if ("问诊咨询".equals(desc) || "家庭顾问团".equals(desc) || TextUtils.isEmpty(desc)) {
                return;
            }
            ChatGroupDescBean descBean;
            try {
                descBean = new Gson().fromJson(groupInfo.getGroupDescription(), ChatGroupDescBean.class);
            } catch (JsonSyntaxException e) {
                return;
            }
            ChatActivity.open(this, groupInfo.getGroupID(), descBean.getOrderStatus(), descBean.getStudentId());
        } else if (msg.getTargetInfo() instanceof UserInfo) {// 单聊消息
            UserInfo userInfo = (UserInfo) msg.getTargetInfo();
            ChatActivity.open(this, userInfo.getUserName(), userInfo.getNickname(), 1);
        }
    }

    // 若账号在其他设备登录被踢
    public void onEvent(LoginStateChangeEvent event) {
        // Only the user_logout reason is handled. It clears the local login, opens the login
        // screen and closes this one.
        if (event.getReason() == LoginStateChangeEvent.Reason.user_logout) {
            ToastUtils.show("您的账号已在其他设备登录");
            LoginUtils.logout();
            LoginActivity.open(HomeActivity.this);
            finish();
        }
    }

    /**
     * Set by the first back press and cleared 2000 ms later by mHandler. A second press inside
     * that window exits the app.
     */
    private boolean isBack = false;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // 重置标志位
            HomeActivity.this.isBack = false;
        }
    };

    @Override
    public void onBackPressed() {
        if (!isBack) {
            isBack = true;
            // The delayed message is empty; its arrival alone resets the flag.
            mHandler.sendMessageDelayed(mHandler.obtainMessage(), 2000);
            ToastUtils.show("再次点击，退出应用");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public IView createView() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the user returns from the unknown-sources settings screen, the permission check
        // runs again. Denying again reopens settings, so this repeats until the permission is
        // granted.
        if (requestCode == PERMISSION_UNKNOWN) {
            checkAndInstallApk();
        }
    }

    private String apkFilePath = "";

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadApk(DownloadApkEvent event) {
        // The path is stored in a field so the retry from onActivityResult can install the same
        // file.
        apkFilePath = event.getFilePath();
        checkAndInstallApk();
    }

    private final PermissionUtils mPermissionUtils = new PermissionUtils();

    /**
     * 检查安装未知来源应用的权限后安装apk
     */
    private void checkAndInstallApk() {
        // 先判断是否有安装未知来源权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                !getPackageManager().canRequestPackageInstalls()) {
            // On Android O and later, installing needs the package-install permission. When it is
            // already granted, or below O, the code goes straight to installApk.
            mPermissionUtils.requestPermission(new PermissionUtils.OnPermissionResultCallBack() {
                @Override
                public void onGranted() {
                    installApk();
                }

                @Override
                public void onDenied(List<String> deniedList) {
                    ToastUtils.show(R.string.tip_install_apk);
                    Uri packageURI = Uri.parse("package:" + HomeActivity.this.getPackageName());
                    Intent unknownAppSource =
                            new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                    startActivityForResult(unknownAppSource, PERMISSION_UNKNOWN);
                }
            }, Manifest.permission.REQUEST_INSTALL_PACKAGES);
        } else {
            installApk();
        }
    }

    /**
     * 安装下载好的apk
     */
    private void installApk() {
        // An empty path shows a tip. A path to a missing file returns without any message.
        if (TextUtils.isEmpty(apkFilePath)) {
            ToastUtils.show(R.string.can_not_found_apk);
            return;
        }

        File file = new File(apkFilePath);
        if (!file.exists()) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // 是否是7.0 及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // "授权"
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // 在新的任务栈中启动
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String authorities = AppUtils.getPackageName() + ".FileProvider";
            Uri uri = FileProvider.getUriForFile(getApplicationContext(), authorities, file);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            // Below N, a plain file URI is used, and the only flag is new-task.
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }
}
