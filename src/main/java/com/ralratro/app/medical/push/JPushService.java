package com.ralratro.app.medical.push;

import cn.jpush.android.service.JCommonService;

/**
 * Adds nothing, so all behaviour comes from JCommonService.
 */
public class JPushService extends JCommonService {
}
