package com.m1905.gyt.model;

/**
 * The success or error reply of a ticket request or a feedback submit.
 */
public class ApplyResult {
	private boolean	success;
	private int		code;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public int getErrorCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
