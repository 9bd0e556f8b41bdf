/*
 * Static helpers that read values from nested maps by slash-separated key path. getString and
 * getList build on getObject and throw ClassCastException when the value found has another type.
 */
package com.ralsarex.util;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * 描述：对MAP解析的一些扩展方法
 * <p>
 * 
 */
public class MapUtil {
	
	public static Object getObject(String keyPath, Map map) {
		Object oValue = null;
		
		// A null keyPath returns null without reading map.
		if (keyPath != null) {
			String tmpKey = keyPath;
			if (tmpKey.startsWith("/")) {
				tmpKey = tmpKey.substring(1, tmpKey.length());
			}
			String[] keys = tmpKey.split("/");

			if (keys.length == 1) {
				oValue = map.get(keys[0]);
				return oValue;
			}
			for (int i = 0; i < keys.length; i++) {
				oValue = map.get(keys[i]);
				// The last segment's value is returned whatever its type, including null.
				if (i == keys.length - 1) {
					return oValue;
				}
				if (oValue instanceof Map) {
					map = (Map) oValue;
				} else {
					oValue = null;
					break;
				}
			}
		}
		return oValue;
	}
	
	public static String getString(String keyPath, Map map) throws ClassCastException{
		Object object = getObject(keyPath, map);
		// A missing key yields null, which fails instanceof, so an absent path also throws
		// ClassCastException.
		if (object instanceof String) {
			return (String)object;
		}else{
			throw new ClassCastException();
		}
	}
	
	public static List getList(String keyPath, Map map) throws ClassCastException{
		Object object = getObject(keyPath, map);
		if (object instanceof List) {
			return (List)object;
		}else{
			throw new ClassCastException();
		}
	}
}
