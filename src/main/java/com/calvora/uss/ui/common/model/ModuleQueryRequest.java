/*
 * Adds no fields to the Request base class, so it carries only what Request itself holds.
 */
package com.calvora.uss.ui.common.model;

import com.calvora.framework.net.request.Request;

public class ModuleQueryRequest extends Request {

}
