package com.calvora.uss.ui.message.model;

/**
 * One colour entry of the dictionary; same shape as CarTypeBean.CarTypeInfo.
 */
public class ColorNewBean extends CarTypeBean.CarTypeInfo {
}
