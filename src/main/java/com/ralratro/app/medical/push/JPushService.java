/*
 * Empty subclass of JCommonService, so all of its behaviour comes from the JPush base class.
 */
package com.ralratro.app.medical.push;

import cn.jpush.android.service.JCommonService;

public class JPushService extends JCommonService {
}
