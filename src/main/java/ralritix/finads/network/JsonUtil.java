/*
 * JSON helper: reads an optional string, giving null when the key is missing or JSON null.
 */
package ralritix.finads.network;

import org.json.JSONObject;

final class JsonUtil {

	static String optString(JSONObject object, String key) {
		if (object.isNull(key))
			return null;
		return object.optString(key);
	}
}
