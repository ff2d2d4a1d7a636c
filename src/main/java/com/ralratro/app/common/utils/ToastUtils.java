/*
 * Shows short toasts on the application context, either plain text or a centred card with an icon
 * and optional text built in code. Every public call ends in runOnMain, which runs the work at
 * once on the main thread or posts it there. Each toast is then shown through replace, which
 * cancels the one in lastToast first, so only the latest toast stays on screen.
 */
package com.ralratro.app.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.ralratro.app.common.App;

/**
 * Short toasts on the application context. Callable from any thread: the toast is always shown on
 * the main thread. A new toast replaces the one still showing, so toasts do not queue up.
 */
public final class ToastUtils {

    /**
     * Bound to the main looper when the class loads, so a runnable posted from any thread runs on
     * the main thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Read and written only inside replace, which runs on the main thread, so no locking is used.
     */
    private static Toast lastToast;

    private ToastUtils() {
    }

    /**
     * Shows the text; null or empty text (e.g. a missing server msg) shows nothing.
     */
    public static void show(final String msg) {
        // isEmpty covers both null and "", so neither case builds a toast.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                replace(Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT));
            }
        });
    }

    public static void show(@StringRes int resId) {
        // The string is resolved on the calling thread and then passed to the text overload, so an
        // empty string resource shows nothing.
        show(App.getInstance().getString(resId));
    }

    /**
     * A centred toast with the icon above the text, used after a successful action.
     */
    public static void show(final String msg, @DrawableRes final int icon) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Context context = App.getInstance();
                // One dp in whole pixels, used as the multiplier for every size below; at density
                // 3 it is 3, giving 72 px side padding and a 120 px icon.
                int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                        context.getResources().getDisplayMetrics());

                LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setGravity(Gravity.CENTER);
                layout.setPadding(24 * dp, 16 * dp, 24 * dp, 16 * dp);
                GradientDrawable background = new GradientDrawable();
                background.setColor(Color.parseColor("#CC000000"));
                background.setCornerRadius(8 * dp);
                layout.setBackground(background);

                ImageView iconIv = new ImageView(context);
                iconIv.setImageResource(icon);
                layout.addView(iconIv, new LinearLayout.LayoutParams(40 * dp, 40 * dp));

                if (!TextUtils.isEmpty(msg)) {
                    TextView textTv = new TextView(context);
                    textTv.setText(msg);
                    textTv.setTextColor(Color.WHITE);
                    textTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    textTv.setGravity(Gravity.CENTER);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.topMargin = 10 * dp;
                    layout.addView(textTv, params);
                }

                // makeText is not used here, so the view, gravity and duration must all be set on
                // the toast before it is shown.
                Toast toast = new Toast(context);
                toast.setView(layout);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                replace(toast);
            }
        });
    }

    private static void replace(Toast toast) {
        // Cancelling first means that a quick series of calls leaves only the last toast showing,
        // rather than each toast waiting its turn.
        if (lastToast != null) {
            lastToast.cancel();
        }
        lastToast = toast;
        toast.show();
    }

    private static void runOnMain(Runnable runnable) {
        // On the main thread the toast is made synchronously, so toasts appear in call order; a
        // call from any other thread is posted and shown later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }
}
