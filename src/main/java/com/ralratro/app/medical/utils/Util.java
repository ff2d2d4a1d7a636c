package com.ralratro.app.medical.utils;

import com.ralratro.app.common.utils.SpUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Util {

    public static String getCurrentDate() {
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return sf.format(Calendar.getInstance().getTime());
    }

    /**
     * 判断是否需要检查更新
     */
    public static boolean isCheckUpdate() {
        String lastCheckDate = SpUtils.getInstance().getString("version_check_date", "0");
        String currentDate = getCurrentDate();
        int last = -1, curr = 0;
        try {
            last = Integer.parseInt(lastCheckDate);
        } catch (NumberFormatException e) {
        }
        try {
            curr = Integer.parseInt(currentDate);
        } catch (NumberFormatException e1) {
        }
        // Dates compare as yyyyMMdd integers, so any later day returns true, and a missing record
        // parses as 0, so it returns true.
        return curr - last > 0;
    }

}
