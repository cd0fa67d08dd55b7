/*
 * Helpers for building request strings: appending a URI to a base's last path segment, turning a
 * parameter map into a key-sorted query string, and null-or-empty checks.
 */
package com.huawei.ihap.common.utils;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class CommonUtils {

	public static String getUri(String baseUri, String uri) {
		// keep only the part of baseUri from its last '/' on
		int index = baseUri.lastIndexOf("/");
		if (-1 != index) {
			baseUri = baseUri.substring(index, baseUri.length());
		}

		// E.g. baseUri "a/b/v1" becomes "/v1", so uri "x" gives "/v1/x"; a base with no '/' is
		// kept whole.
		if (uri.startsWith("/")) {
			uri = baseUri + uri;
		} else {
			uri = baseUri + "/" + uri;
		}

		return uri;

	}

	public static String appdendParam(Map<String, String> paramMap) {
		// Keys sort in ascending String order, so output never depends on paramMap's iteration
		// order; an empty map yields "".
		Map<String, String> treeMap = new TreeMap<String, String>(new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				return o1.compareTo(o2);
			}
		});
		for (Map.Entry<String, String> entry : paramMap.entrySet()) {
			treeMap.put(entry.getKey(), entry.getValue());
		}
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> entry : treeMap.entrySet()) {
			sb.append(entry.getKey()).append("=").append(entry.getValue());
			sb.append("&");
		}
		String str = sb.toString();
		// drop the trailing '&'
		return str.isEmpty() ? str : str.substring(0, str.length() - 1);
	}

	/**
	 * Only null and "" count as empty; whitespace-only strings do not.
	 */
	public static boolean strNotEmtpy(String str) {
		if (null != str && !"".equals(str)) {
			return true;
		}
		return false;
	}

	public static boolean strEmtpy(String str) {
		if (null == str || "".equals(str)) {
			return true;
		}
		return false;
	}

}
