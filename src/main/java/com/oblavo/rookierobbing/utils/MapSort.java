/*
 * Copies the map into a TreeMap so entries come out in ascending key order; for example, {b=2,
 * a=1} gives ["a=1", "b=2"].
 */
package com.oblavo.rookierobbing.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Orders request fields by key for the sign: each entry becomes "key=value".
 */
public class MapSort {

    public List<String> sortMap(Map<String, String> map) {
        List<String> list = new ArrayList<>();
        // A null key in the input makes the TreeMap copy throw.
        for (Map.Entry<String, String> e : new TreeMap<>(map).entrySet()) {
            list.add(e.getKey() + "=" + e.getValue());
        }
        return list;
    }
}
