package com.calvora.uss.ui.message.helper;

/**
 * 消息模块帮助类
 */
public class MessageHelper {
}
