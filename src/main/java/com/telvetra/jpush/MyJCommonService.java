/*
 * Subclasses the JPush SDK's JCommonService, adding and overriding nothing.
 */
package com.telvetra.jpush;

import cn.jpush.android.service.JCommonService;

public class MyJCommonService extends JCommonService {
}
