/*
 * A response bean on the framework Response type that carries an integer result code, an integer
 * result data value and a description string.
 */
package com.calvora.uss.ui.message.model;

import com.calvora.framework.net.response.Response;

public class GetuiUserIdSaveResponse extends Response {

	/**
	 * Both int fields stay 0 until they are set.
	 */
	private int result_code;
	
	private int result_data;
	
	private String result_desc;

	public int getResult_code() {
		return result_code;
	}

	public void setResult_code(int result_code) {
		this.result_code = result_code;
	}

	public int getResult_data() {
		return result_data;
	}

	public void setResult_data(int result_data) {
		this.result_data = result_data;
	}

	public String getResult_desc() {
		return result_desc;
	}

	public void setResult_desc(String result_desc) {
		this.result_desc = result_desc;
	}
	
	
}
