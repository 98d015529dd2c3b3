package com.calvora.framework.net.request;

import java.io.Serializable;

/**
 * 请求基类
 */
public class Request implements Serializable {
}
