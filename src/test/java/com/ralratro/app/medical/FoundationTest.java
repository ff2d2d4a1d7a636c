package com.ralratro.app.medical;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.ralratro.app.common.base.BasePresenter;
import com.ralratro.app.common.http.interceptor.HeadersInterceptor;
import com.ralratro.app.common.utils.DateUtils;
import com.ralratro.app.common.utils.SpUtils;
import com.ralratro.app.common.widget.recyclerview.BaseQuickRecyclerView;
import com.ralratro.app.medical.bean.JobBean;
import com.ralratro.app.medical.service.DCIMDownloadService;
import com.ralratro.app.medical.ui.adapter.AuthJobAdapter;
import com.ralratro.app.medical.ui.mine.activity.ModifyPwdActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules that every job rests on: the MVP join, the list adapter, the token header, dates, downloads. */
public class FoundationTest extends JobTestSupport {

    @Test
    public void baseActivityJoinsPresenterAndViewBeforeInitAndDetachesOnDestroy() throws Exception {
        org.robolectric.android.controller.ActivityController<ModifyPwdActivity> c =
                Robolectric.buildActivity(ModifyPwdActivity.class).setup();
        Field field = c.get().getClass().getSuperclass().getDeclaredField("presenter");
        field.setAccessible(true);
        BasePresenter<?, ?> presenter = (BasePresenter<?, ?>) field.get(c.get());
        assertSame(c.get(), presenter.getView());
        assertEquals("修改密码", text(c.get(), R.id.tv_common_title));
        c.pause().stop().destroy();
        assertNull(presenter.getView());
        assertSame(presenter, field.get(c.get()));
    }

    @Test
    public void adapterListRulesDriveTheEmptyView() {
        BaseQuickRecyclerView list = new BaseQuickRecyclerView(app());
        View empty = new FrameLayout(app());
        AuthJobAdapter adapter = new AuthJobAdapter();
        list.setAdapter(adapter);
        list.setEmptyView(empty);
        assertEquals(View.VISIBLE, empty.getVisibility());

        JobBean.DataBean a = new JobBean.DataBean(), b = new JobBean.DataBean(), c = new JobBean.DataBean();
        adapter.update(Arrays.asList(a, b));
        adapter.add(Arrays.asList(c));
        assertEquals(3, adapter.getItemCount());
        assertTrue(empty.getVisibility() != View.VISIBLE);
        adapter.remove(b);
        assertSame(c, adapter.getItem(1));
        assertNull(adapter.getItem(2));
        adapter.update(Arrays.asList(b));
        assertEquals(1, adapter.getItemCount());
        adapter.clear();
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void everyRequestCarriesTheStoredTokenOnceLoggedIn() throws Exception {
        final AtomicReference<String> header = new AtomicReference<>();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            header.set(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        http.start();
        try {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new HeadersInterceptor()).build();
            Request request = new Request.Builder().url("http://127.0.0.1:" + http.getAddress().getPort() + "/x").build();
            client.newCall(request).execute().close();
            assertEquals("null", header.get());

            SpUtils.getInstance().putString("token_type", "Bearer");
            SpUtils.getInstance().putString("access_token", "t0k3n");
            client.newCall(request).execute().close();
            assertEquals("Bearer t0k3n", header.get());
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void datesSentToTheServerReadBackAsWeekdaysAndDurationsAsText() {
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.set(2024, java.util.Calendar.MARCH, 5, 10, 0);
        assertEquals("2024-03-05", DateUtils.covertToYYYYMMDD(day.getTimeInMillis()));
        assertEquals("星期二", DateUtils.changeWeekday("2024-03-05"));
        assertEquals("", DateUtils.changeWeekday("20240305"));
        assertEquals("1时30分", DateUtils.getDurationInString(5400000, false));
        assertEquals("1天0时5分", DateUtils.getDurationInString(86400000 + 300000, false));
    }

    @Test
    public void galleryDownloadSavesTheFileOrToastsTheFailure() {
        final File saved = new File(com.ralratro.app.common.http.download.DownloadHelper.DCIM, "chat.png");
        saved.delete();
        Robolectric.buildIntentService(DCIMDownloadService.class,
                new Intent().putExtra("url", server.baseUrl() + "files/chat.png")).create().handleIntent();
        waitForToast("下载完毕，保存至" + saved.getAbsolutePath());
        assertTrue(saved.length() > 0);

        Robolectric.buildIntentService(DCIMDownloadService.class,
                new Intent().putExtra("url", server.baseUrl() + "nothing-here")).create().handleIntent();
        waitForToast("下载失败，请检查您的网络连接");
    }
}
