/*
 * Empty model type with no fields or methods.
 */
package com.calvora.uss.ui.entrance.model;

public class EntranceEventBean {
}
