/*
 * Holds an MD5 hex helper and shared date formats.
 */
package com.m1905.gyt.util;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;

public class DateUtils
{
	
	public static final String md5(String s) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			// Uses the platform default charset; any exception, including a null input, yields
			// null.
			byte[] btInput = s.getBytes();
			// 获得MD5摘要算法的 MessageDigest 对象
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			// 使用指定的字节更新摘要
			mdInst.update(btInput);
			// 获得密文
			byte[] md = mdInst.digest();
			// 把密文转换成十六进制的字符串形式
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// >>> promotes the byte to int with sign extension, and & 0xf keeps one nibble:
				// byte 0xA3 gives 'a' then '3', so a 16-byte digest becomes 32 lowercase hex
				// chars.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			return null;
		}
	}


	public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	public static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");

	public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

	/**
	 * 17 digits, down to milliseconds.
	 */
	public static SimpleDateFormat compactFormat = new SimpleDateFormat(
			"yyyyMMddHHmmssSSS");

}
