/*
 * Subclass of JPush's JCommonService with no added behavior.
 */
package com.dranemex.SZCalibrate.service;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
