/*
 * Stand-in for the JSON object of the outside JSON library the app was built with (spelled
 * b.a.a.c and lib.json.data.JsonMap in the code; not served by any registry): json-simple 1.1.1's
 * JSONObject with the typed getters the callers use. Numbers arrive as Long or Double after
 * parsing, so the getters take any Number. Parse with JSONParser.parse(text, FACTORY) to get
 * JsonMap objects (and JSONArray arrays) back.
 */
package lib.json.data;

import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ContainerFactory;

public class JsonMap extends JSONObject {

    public static final ContainerFactory FACTORY = new ContainerFactory() {
        public Map createObjectContainer() {
            return new JsonMap();
        }

        public List creatArrayContainer() {
            return new JSONArray();
        }
    };

    public static String toJson(Map map) {
        return toJSONString(map);
    }

    /** The string under key, null when absent. */
    public String getString(String key) {
        return (String) get(key);
    }

    public String getString(String key, String def) {
        Object value = get(key);
        return value == null ? def : (String) value;
    }

    /** Throws when the key is absent. */
    public int getInt(String key) {
        return ((Number) get(key)).intValue();
    }

    public int getInt(String key, int def) {
        Object value = get(key);
        return value == null ? def : ((Number) value).intValue();
    }

    /** Throws when the key is absent. */
    public double getNumber(String key) {
        return ((Number) get(key)).doubleValue();
    }

    public double getNumber(String key, double def) {
        Object value = get(key);
        return value == null ? def : ((Number) value).doubleValue();
    }

    /** Throws when the key is absent. */
    public boolean getBoolean(String key) {
        return (Boolean) get(key);
    }

    public boolean getBoolean(String key, boolean def) {
        Object value = get(key);
        return value == null ? def : (Boolean) value;
    }
}
