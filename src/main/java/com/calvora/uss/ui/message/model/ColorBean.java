package com.calvora.uss.ui.message.model;

/**
 * The dictionary answer asked by item (GET); same shape as CarTypeBean.
 */
public class ColorBean extends CarTypeBean {
}
