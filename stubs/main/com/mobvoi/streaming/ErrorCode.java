package com.mobvoi.streaming;

/**
 * Stand-in for Mobvoi's speech SDK error code (com.mobvoi.streaming.ErrorCode), which cannot be
 * had: only its message, given by toString, is used.
 */
public class ErrorCode {

	public static final ErrorCode NO_SPEECH = new ErrorCode("未检测到声音");
	public static final ErrorCode NETWORK = new ErrorCode("Speech service unavailable");

	private final String message;

	public ErrorCode(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return message;
	}
}
