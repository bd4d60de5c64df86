// Stand-in for DataFixerUpper: only what mcjty.lib calls.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;
import java.util.Map;

public final class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    public JsonElement empty() { return JsonNull.INSTANCE; }

    public JsonElement createNumeric(Number value) { return new JsonPrimitive(value); }

    /**
     * A boolean primitive is an error here, whereas DataFixerUpper's JsonOps reads true as 1 and
     * false as 0.
     */
    public DataResult<Number> getNumberValue(JsonElement in) {
        return in instanceof JsonPrimitive p && p.isNumber() ? DataResult.success(p.getAsNumber()) : DataResult.error(() -> "Not a number: " + in);
    }

    public JsonElement createBoolean(boolean value) { return new JsonPrimitive(value); }

    public DataResult<Boolean> getBooleanValue(JsonElement in) {
        return in instanceof JsonPrimitive p && p.isBoolean() ? DataResult.success(p.getAsBoolean()) : DynamicOps.super.getBooleanValue(in);
    }

    public JsonElement createString(String value) { return new JsonPrimitive(value); }

    public DataResult<String> getStringValue(JsonElement in) {
        return in instanceof JsonPrimitive p && p.isString() ? DataResult.success(p.getAsString()) : DataResult.error(() -> "Not a string: " + in);
    }

    public JsonElement createMap(Map<String, JsonElement> map) {
        JsonObject object = new JsonObject();
        map.forEach(object::add);
        return object;
    }

    public DataResult<Map<String, JsonElement>> getMap(JsonElement in) {
        return in instanceof JsonObject o ? DataResult.success(o.asMap()) : DataResult.error(() -> "Not an object: " + in);
    }

    public JsonElement createList(List<JsonElement> list) {
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        return array;
    }

    public DataResult<List<JsonElement>> getList(JsonElement in) {
        return in instanceof JsonArray a ? DataResult.success(a.asList()) : DataResult.error(() -> "Not an array: " + in);
    }
}
