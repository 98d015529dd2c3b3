package com.calvora.uss.ui.common.model;

import com.calvora.framework.net.response.Response;

/**
 * Answer to adding or removing a favourite; only its success is read.
 */
public class OptCollectionResponse extends Response {
}
