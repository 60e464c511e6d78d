/*
 * Writes objects as compact JSON by recursing on their runtime type. Numbers and booleans are
 * written as they are, text is quoted by org.json, maps and collections are written element by
 * element, and any other object is written through its declared instance fields. The single
 * instance holds no state.
 */
package com.zentaria.utils;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

/**
 * 对象转 JSON 文本：紧凑输出，Map 保持其迭代顺序，null 输出为 null
 */
public class JsonUtil {
	private static final JsonUtil instance = new JsonUtil();

	public static JsonUtil getInstance() {
		return instance;
	}

	public String obj2json(Object obj) {
		StringBuilder sb = new StringBuilder();
		write(sb, obj);
		return sb.toString();
	}

	private void write(StringBuilder sb, Object obj) {
		if (obj == null) {
			sb.append("null");
		} else if (obj instanceof Number || obj instanceof Boolean) {
			// Numbers and booleans are written unquoted, as their toString text.
			sb.append(obj);
		} else if (obj instanceof CharSequence || obj instanceof Character) {
			sb.append(JSONObject.quote(obj.toString()));
		} else if (obj instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) obj).entrySet()) {
				if (!first) sb.append(',');
				first = false;
				// Keys of any type become quoted strings through String.valueOf, so a null key is
				// written as "null".
				sb.append(JSONObject.quote(String.valueOf(e.getKey()))).append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (obj instanceof Collection) {
			sb.append('[');
			boolean first = true;
			for (Object o : (Collection<?>) obj) {
				if (!first) sb.append(',');
				first = false;
				write(sb, o);
			}
			sb.append(']');
		} else {
			sb.append('{');
			boolean first = true;
			// Only fields declared on the object's own class are written, not inherited ones, in
			// the order reflection returns them.
			for (Field f : obj.getClass().getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers())) continue;
				// setAccessible lets private fields be read. A field that still cannot be read is
				// written as null.
				f.setAccessible(true);
				if (!first) sb.append(',');
				first = false;
				sb.append(JSONObject.quote(f.getName())).append(':');
				try {
					write(sb, f.get(obj));
				} catch (IllegalAccessException e) {
					sb.append("null");
				}
			}
			sb.append('}');
		}
	}
}
