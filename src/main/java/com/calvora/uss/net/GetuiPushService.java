package com.calvora.uss.net;

import com.igexin.sdk.PushService;

/**
 * 个推service，继承了PushService
 */
public class GetuiPushService extends PushService {
}
