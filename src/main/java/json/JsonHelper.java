package json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Reads one key of a server object. A null object, a missing key or a JSON null gives "", 0 or
 * null, so a survey may leave out what it does not use.
 */
public class JsonHelper {

    public String getString(JsonObject object, String key) {
        JsonElement element = get(object, key);
        // A value getAsString cannot read, such as an object, still throws.
        return element == null ? "" : element.getAsString();
    }

    public int getInt(JsonObject object, String key) {
        JsonElement element = get(object, key);
        // An empty string counts as 0. The string "12" gives 12, while "x" throws
        // NumberFormatException.
        return element == null || element.getAsString().isEmpty() ? 0 : element.getAsInt();
    }

    public JsonObject getObject(JsonObject object, String key) {
        JsonElement element = get(object, key);
        // A value of the wrong type gives null, not an exception.
        return element == null || !element.isJsonObject() ? null : element.getAsJsonObject();
    }

    public JsonArray getArray(JsonObject object, String key) {
        JsonElement element = get(object, key);
        return element == null || !element.isJsonArray() ? null : element.getAsJsonArray();
    }

    private JsonElement get(JsonObject object, String key) {
        if (object == null || !object.has(key) || object.get(key).isJsonNull()) {
            return null;
        }
        return object.get(key);
    }
}
