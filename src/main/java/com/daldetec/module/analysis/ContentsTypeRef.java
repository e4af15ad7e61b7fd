/*
 * A fastjson TypeReference subclass that captures List<Map<String, Object>> as the type to parse,
 * and keeps the HttpSender it was created for.
 */
package com.daldetec.module.analysis;

import com.alibaba.fastjson.TypeReference;

import java.util.List;
import java.util.Map;

/**
 * The uploaded contents: a list of event objects.
 */
class ContentsTypeRef extends TypeReference<List<Map<String, Object>>> {

    final Analytics.HttpSender sender;

    ContentsTypeRef(Analytics.HttpSender sender) {
        this.sender = sender;
    }
}
