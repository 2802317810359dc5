/*
 * Thin static wrappers around one shared Gson instance; toJson simply calls object2Json.
 */
package cmcc.gz.app.common.base.util;

import com.google.gson.Gson;

/**
 * JSON转换类
 */
public class JsonUtil {
	/**
	 * Gson instances are thread-safe, so this single static one serves calls from any thread.
	 */
	private static final Gson GSON = new Gson();

	public static <T> T json2object(String json, Class<T> clazz) {
		return GSON.fromJson(json, clazz);
	}

	public static String object2Json(Object object) {
		return GSON.toJson(object);
	}

	public static String toJson(Object object) {
		return object2Json(object);
	}
}
