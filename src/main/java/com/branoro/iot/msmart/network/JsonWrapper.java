/*
 * Chainable wrapper around an org.json JSONObject whose writes are allowed only when the wrapper
 * was created empty. Wrapping an existing object makes it read-only: every put method then returns
 * this without touching the JSON, and child wrappers inherit the same flag. JSON errors are
 * printed and swallowed, so reads fall back to null or a default and writes are silently dropped.
 */
package com.branoro.iot.msmart.network;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonWrapper {

    /**
     * Fixed at construction; true only for the no-argument constructor and for children of such
     * wrappers.
     */
    private  volatile boolean enabled;
    private JSONObject json;

    public JsonWrapper(){
        this(new JSONObject(), true);
    }

    public JsonWrapper(JSONObject json) {
       this(json, false);
    }

    private JsonWrapper(JSONObject json, boolean enabled) {
        this.json = json;
        this.enabled = enabled;
    }

    /**
     * Returns null when the key is absent or its value is not an object.
     */
    private JsonWrapper getChild(String key) {
        if (json != null && json.has(key)) {
            try {
                return new JsonWrapper(json.getJSONObject(key), enabled);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private JsonWrapper putChild(String key, JsonWrapper value) {
        if (enabled) {
            try {
                json.put(key, value.json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * Follows the same append-or-replace rule as putStrings, storing each wrapper's underlying
     * object in the array.
     */
    private JsonWrapper putChildren(String key, List<JsonWrapper> value) {
        if (enabled) {
            try {
                JSONArray intList = null;
                if (json.has(key)) {
                    try {
                        intList = json.getJSONArray(key);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (intList == null) {
                    intList = new JSONArray();
                }

                for (JsonWrapper v : value) {
                    intList.put(v.json);
                }
                json.put(key, intList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    private JsonWrapper putArray(String key, JSONArray value) {
        if (enabled) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    private JsonWrapper putObject(String key, JSONObject value) {
        if (enabled) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * Appends to an existing array under key; if the key holds a non-array, getJSONArray fails and
     * a new array replaces the value. For example, {"ids":["a"]} with putStrings("ids","b","c")
     * gives ["a","b","c"], but {"ids":"x"} gives ["b","c"].
     */
    private JsonWrapper putStrings(String key, String... value) {
        if (enabled) {
            try {
                JSONArray intList = null;
                if (json.has(key)) {
                    try {
                        intList = json.getJSONArray(key);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (intList == null) {
                    intList = new JSONArray();
                }

                for (String v : value) {
                    intList.put(v);
                }
                json.put(key, intList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * Single-item form of putChildren: one object is appended to the array under key, which is
     * created if it is missing.
     */
    private JsonWrapper addChild(String key, JsonWrapper value) {
        if (enabled) {
            try {
                JSONArray intList = null;
                if (json.has(key)) {
                    try {
                        intList = json.getJSONArray(key);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (intList == null) {
                    intList = new JSONArray();
                }
                intList.put(value.json);
                json.put(key, intList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * A single non-object element makes getJSONObject throw, and the whole call then returns null
     * rather than a partial list.
     */
    private List<JsonWrapper> getChildren(String key) {
        if (json != null && json.has(key)) {
            try {
                JSONArray array = json.getJSONArray(key);
                List<JsonWrapper> ret = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    ret.add(new JsonWrapper(array.getJSONObject(i), enabled));
                }
                return ret;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public final JsonWrapper putInt(String key, int value) {
        if (enabled) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public final JsonWrapper putString(String key, String value) {
        if (enabled) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public final JsonWrapper putBoolean(String key, boolean value) {
        if (enabled) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * Returns the live object, so changes made through it bypass the read-only flag.
     */
    public final JSONObject getJson() {
        return json;
    }

    /**
     * defval is returned when json is null, the key is absent, or the lookup throws.
     */
    public final String getString(final String key, String defval) {
        if (json != null && json.has(key)) {
            try {
                return json.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return defval;
    }

    @Override
    public String toString() {
        // json is null only if the public constructor was given null.
        if (json != null) {
            return json.toString();
        }
        return null;
    }

}
