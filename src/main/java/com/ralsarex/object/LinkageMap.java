/*
 * HashMap that resolves slash-separated key paths through nested maps, one level per segment.
 */
package com.ralsarex.object;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * <p>
 * 扩展HashMap的类，提供一些常用的取对象的方法
 * 
 */
public final class LinkageMap<K, V> extends HashMap<K, V> {

	private static final long serialVersionUID = 930037202585569008L;

	/**
	 * <p>
	 * 方法说明：按"/"分隔的路径逐层取值，中间节点不是Map时返回null
	 * 
	 * @param keyPath
	 * @return
	 */
	public Object getObjectByPath(String keyPath) {
		Object oValue = null;
		Map map = this;

		if (keyPath != null) {
			String tmpKey = keyPath;
			// Only one leading slash is dropped, so "/a/b" and "a/b" resolve alike.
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
				if (i == keys.length - 1) {
					return oValue;
				}
				// For "a/b/c", the values at "a" and "b" must be Maps; otherwise the result is
				// null.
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
}
