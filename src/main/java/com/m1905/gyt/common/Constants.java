/*
 * Holds app-wide values: version info, storage and cache paths built from the external storage
 * directory plus the version id, the locality file address and three mutable int flags.
 */
package com.m1905.gyt.common;

import android.os.Environment;

import com.m1905.gyt.util.VersionInfo;

public class Constants {
	/** 系统版本信息 */
	public static final VersionInfo APP_INFO = new VersionInfo(105, 600,
			"EXAMPLEAPP", 2, "2.0", 20120412L, 2012041201L);

	public static final String ROOT_DIR = Environment
			.getExternalStorageDirectory()
			+ "/example"
			+ APP_INFO.getVersionId()
			+ "/";

	public static final String CACHE_DIR = ROOT_DIR + "cache/";

	public static String LOCALITY_URL = "http://mapps.example/service/Html/locality.xml";

	public static int flagA = 0;
	public static int flagB = 1;
	public static int flagC = 0;
}
