// Stand-in for DataFixerUpper: only what mcjty.lib calls.
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface DynamicOps<T> {
    T empty();

    T createNumeric(Number value);

    DataResult<Number> getNumberValue(T input);

    T createString(String value);

    DataResult<String> getStringValue(T input);

    T createMap(Map<String, T> map);

    DataResult<? extends Map<String, T>> getMap(T input);

    T createList(List<T> list);

    DataResult<? extends List<T>> getList(T input);

    default T createBoolean(boolean value) { return createNumeric((byte) (value ? 1 : 0)); }

    /**
     * Reads intValue, so 256 is true here; DataFixerUpper reads byteValue, giving false.
     */
    default DataResult<Boolean> getBooleanValue(T input) { return getNumberValue(input).map(n -> n.intValue() != 0); }

    default DataResult<T> mergeToMap(T prefix, Map<String, T> entries) {
        return prefix.equals(empty()) ? DataResult.success(createMap(entries)) : getMap(prefix).map(map -> {
            Map<String, T> merged = new LinkedHashMap<>(map);
            merged.putAll(entries);
            return createMap(merged);
        });
    }
}
