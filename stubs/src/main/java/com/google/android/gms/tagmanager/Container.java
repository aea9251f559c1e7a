/*
 * Stand-in for Google Tag Manager's Container: the values of one container, and the function call
 * macro callbacks registered on it by name.
 */
package com.google.android.gms.tagmanager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Container {
    public interface FunctionCallMacroCallback {
        Object getValue(String functionName, Map<String, Object> parameters);
    }

    private final JSONObject values;
    private final Map<String, FunctionCallMacroCallback> macroCallbacks = new HashMap<String, FunctionCallMacroCallback>();

    Container(JSONObject values) {
        this.values = values;
    }

    /** The value under the key, or 0 when the container lacks it. */
    public long getLong(String key) {
        return values.optLong(key, 0);
    }

    public void registerFunctionCallMacroCallback(String customMacroName, FunctionCallMacroCallback customMacroCallback) {
        macroCallbacks.put(customMacroName, customMacroCallback);
    }
}
