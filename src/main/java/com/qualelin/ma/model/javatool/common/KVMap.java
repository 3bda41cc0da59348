/*
 * A concurrent map whose String keys are upper-cased in put, get, containsKey, replace and remove,
 * so lookups ignore case. A synchronized list keeps the keys in first-insertion order for index
 * access and ordered copies. formatKey joins varargs key parts with the separator, and the prefix
 * queries place a key such as "A_B" under "a". put, remove and clear change both the map and the
 * list.
 */
package com.qualelin.ma.model.javatool.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * *该类为key-value队列，实现key-value顺序存储和按顺序得到对应元素的功能；顺序对应的元素编号和key值通过其父类获取；
 */
public class KVMap<K, V> extends ConcurrentHashMap<String, V> {
	private static final long serialVersionUID = -9175469347836060339L;
	private List<String> orderedKeys;
	private String separator = "_";

	public KVMap() {
		orderedKeys = Collections.synchronizedList(new ArrayList<String>());
	}

	public KVMap(String separator) {
		this();
		this.separator = separator;
	}

	@Override
	public boolean containsKey(Object o) {
		return o == null ? false : super.containsKey(o.toString().toUpperCase());
	}

	public boolean containsKeys(K... keys) {
		return super.containsKey(formatKey(keys));
	}

	public boolean containsKey1(K key) {
		for (String key_ : orderedKeys) {
			// A stored key matches when it starts with the upper-cased key, plus the separator if
			// the stored key contains one: with "_", key "a" matches "A_B" and "AB" but not
			// "AB_C".
			if (key_.startsWith(key.toString().toUpperCase() + (key_.contains(this.separator) ? this.separator : ""))) {
				return true;
			}
		}
		return false;
	}

	public KVMap<K, V> getSubMap(K key) {
		// The copy uses the default separator and receives matching entries in this map's key
		// order.
		KVMap<K, V> sonKVMap = new KVMap<K, V>();
		if (this.orderedKeys != null) {
			String key_;
			for (int i = 0; i < this.orderedKeys.size(); i++) {
				key_ = this.orderedKeys.get(i);
				if (key_.startsWith(key.toString().toUpperCase()
						+ (key_.contains(this.separator) ? this.separator : ""))) {
					sonKVMap.put(key_, this.get(key_));
				}
			}
			return sonKVMap;
		} else {
			return sonKVMap;
		}
	}

	public List<String> getKeys(K key) {
		List<String> keys = new ArrayList<String>();
		if (this.orderedKeys != null) {
			String key_;
			for (int i = 0; i < this.orderedKeys.size(); i++) {
				key_ = this.orderedKeys.get(i);
				if (key_.startsWith(key.toString().toUpperCase()
						+ (key_.contains(this.separator) ? this.separator : ""))) {
					keys.add(key_);
				}
			}
			return keys;
		} else {
			return keys;
		}
	}

	/**
	 * 根据队列编号获取value对应的元素
	 */
	public V getByIdx(int index) {
		return index < 0 || this.orderedKeys == null || index >= this.orderedKeys.size() ? null
				: super.get(this.orderedKeys.get(index));
	}

	@Override
	public V get(Object o) {
		return o == null ? null : super.get(o.toString().toUpperCase());
	}

	public V gets(K... keys) {
		return super.get(formatKey(keys));
	}

	@Override
	public V put(String key, V value) {
		if (key == null) {
			return super.put(null, value);
		}
		if (this.orderedKeys == null) {
			this.orderedKeys = Collections.synchronizedList(new ArrayList<String>());
		}
		key = key.toUpperCase();
		// Only a new key is appended, so overwriting a value keeps its original position.
		if (!super.containsKey(key)) {
			this.orderedKeys.add(key);
		}
		return super.put(key, value);
	}

	public void puts(V value, K... keys) {
		this.put(formatKey(keys), value);
	}

	@Override
	public void putAll(Map<? extends String, ? extends V> m) {
		// A KVMap source is copied in its keyList order, and any other map in its entry-set order.
		if (!(m instanceof KVMap)) {
			for (Map.Entry<? extends String, ? extends V> e : m.entrySet()) {
				this.put(e.getKey(), e.getValue());
			}
			return;
		}
		KVMap<String, V> KVMap_ = (KVMap<String, V>) m;
		List<String> keyList_ = KVMap_.keyList();
		for (String k : keyList_) {
			this.put(k, KVMap_.get(k));
		}
	}

	@Override
	public V replace(String key, V value) {
		return super.replace(key.toUpperCase(), value);
	}

	@Override
	public void clear() {
		if (this.orderedKeys != null) {
			this.orderedKeys.clear();
		}
		super.clear();
	}

	public V removes(K... keys) {
		return this.remove(formatKey(keys));
	}

	@Override
	public V remove(Object key) {
		if (key == null) {
			return null;
		}
		String key_ = key.toString().toUpperCase();
		if (this.orderedKeys != null) {
			// put adds a key to the list only when the map lacks it, so one match is expected.
			for (int i = 0; i < this.orderedKeys.size(); i++) {
				if (this.orderedKeys.get(i).equals(key_)) {
					this.orderedKeys.remove(i);
					break;
				}
			}
		}
		return super.remove(key_);
	}

	@Override
	public boolean remove(Object key, Object value) {
		if (key == null) {
			return false;
		}
		String key_ = key.toString().toUpperCase();
		if (this.orderedKeys != null) {
			for (int i = 0; i < this.orderedKeys.size(); i++) {
				if (this.orderedKeys.get(i).equals(key_)) {
					this.orderedKeys.remove(i);
					break;
				}
			}
		}
		return super.remove(key_, value);
	}

	public int removeAll(K key) {
		int re = 0;
		if (this.orderedKeys != null) {
			String key_;
			int _len = this.orderedKeys.size();
			for (int i = 0; i < _len; i++) {
				key_ = this.orderedKeys.get(i);
				if (key_.startsWith(key.toString().toUpperCase()
						+ (key_.contains(this.separator) ? this.separator : ""))) {
					// After index i is removed the later keys shift left, so i and the length both
					// step back to recheck the same index; with keys A_1, A_2, B, removeAll("a")
					// removes A_1 and then A_2, both at index 0, and returns 2.
					this.orderedKeys.remove(i);
					_len--;
					super.remove(key_);
					re++;
					i--;
				}
			}
			return re;
		} else {
			return re;
		}
	}

	public List<String> keyList() {
		if (this.orderedKeys == null) {
			this.orderedKeys = Collections.synchronizedList(new ArrayList<String>());
		}
		// Returns the internal list itself, so changes to it alter the order used by getByIdx and
		// putAll.
		return this.orderedKeys;
	}

	public String getString(K... keys) {
		try {
			// A null formatted key makes the map lookup throw; that is caught here and turned into
			// null, the same result as a missing key.
			V v = super.get(formatKey(keys));
			return v == null ? null : v.toString();
		} catch (Exception ignored) {
			return null;
		}
	}

	public boolean getBoolean(boolean defaultValue, K... keys) {
		// The typed getters pass that string, null when absent, together with the default to the
		// matching Convert parser.
		return Convert.parseBoolean(getString(keys), defaultValue);
	}

	public int getInt(int defaultValue, K... keys) {
		return Convert.parseInt(getString(keys), defaultValue);
	}

	public double getDouble(double defaultValue, K... keys) {
		return Convert.parseDouble(getString(keys), defaultValue);
	}

	public Date getDate(Date defaultValue, K... keys) {
		return Convert.parseDate(getString(keys), defaultValue);
	}

	public long getLong(long defaultValue, K... keys) {
		return Convert.parseLong(getString(keys), defaultValue);
	}

	public String formatKey(K... keys) {
		if (keys == null || keys.length == 0) {
			return null;
		}
		String key = null;
		try {
			for (K k : keys) {
				// Null and empty parts are skipped, so with "_" the parts ("a", null, "b") give
				// "A_B"; no parts, or only skipped ones, give null.
				if (k == null || "".equals(k)) {
					continue;
				}
				if (key == null) {
					key = k.toString().toUpperCase();
				} else {
					key = key + this.separator + k.toString().toUpperCase();
				}
			}
		} catch (Exception ex) {
			key = null;
		}
		return key;
	}
}
