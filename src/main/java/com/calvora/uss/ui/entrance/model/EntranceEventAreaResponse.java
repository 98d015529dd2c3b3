package com.calvora.uss.ui.entrance.model;

/**
 * The same organisation page, asked for the areas (type 0).
 */
public class EntranceEventAreaResponse extends EntranceDepartmentResponse {
}
