/*
 * A string key-value table kept in insertion order. Adding an existing key replaces its value but
 * keeps the key's original position.
 */
package ht.svbase.model;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 图元属性表，按加入顺序保存键值对
 */
public class SProperties {
	private Map<String, String> properties = new LinkedHashMap<String, String>();

	public void clear() {
		properties.clear();
	}

	public boolean isEmpty() {
		return properties.isEmpty();
	}

	/**
	 * 同名属性被新值覆盖
	 */
	public void AddProperty(String key, String value) {
		properties.put(key, value);
	}

	public void AddProperties(HashMap<String, String> map) {
		properties.putAll(map);
	}

	/**
	 * @return 属性值，没有该属性时返回空串
	 */
	public String getProperty(String key) {
		// A key stored with a null value also reads back as the empty string.
		String value = properties.get(key);
		return value != null ? value : "";
	}

	public Map<String, String> getProperties() {
		return properties;
	}
}
