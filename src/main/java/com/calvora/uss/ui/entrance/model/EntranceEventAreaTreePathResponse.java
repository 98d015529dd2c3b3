package com.calvora.uss.ui.entrance.model;

/**
 * The same tree-path answer, asked for the areas (type 0).
 */
public class EntranceEventAreaTreePathResponse extends EntranceDepartmentTreePathResponse {
}
