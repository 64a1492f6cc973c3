package com.bmob.util;

import android.content.Context;

/**
 * 握手请求携带的客户端信息
 */
public final class ClientUtil {
	private static final String SDK_VERSION = "1.0";

	/**
	 * 握手请求中作为"ver"发送：SDK版本
	 */
	public static String getSdkVersion(Context context) {
		// A constant, so context is not read.
		return SDK_VERSION;
	}

	/**
	 * 握手请求中作为"ip"发送：本机地址，即分发服务器生成DES密钥所用的地址（同com.bmob.b.b_2.a）
	 */
	public static String getLocalAddress(boolean ipv4) {
		return com.bmob.b.b_2.a(ipv4);
	}

	public static long getTimestamp() {
		// Uses the local clock in Unix seconds with no server offset, unlike
		// CryptoUtils.getTimestamp.
		return System.currentTimeMillis() / 1000;
	}
}
