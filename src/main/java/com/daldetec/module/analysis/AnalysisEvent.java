/*
 * Events are built through Builder. The create methods start one with the event id, a label and a
 * path or tags. The builder's setters add string fields to one JSONObject, and build stamps the
 * time and wraps the object with the id. The nested Action and AnalysisEventBuilder classes only
 * build the path and tag strings passed to create.
 */
package com.daldetec.module.analysis;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One analytics event: its id (name) and its content, a JSON object with the event id, the path
 * or tags, the label, the time and the values the builder set.
 */
public class AnalysisEvent {

    /**
     * The event id, also stored in the content under "event".
     */
    public final String name;

    private final JSONObject content;

    AnalysisEvent(String name, JSONObject content) {
        this.name = name;
        this.content = content;
    }

    public static Builder create(String id, String path, String label) {
        // putOpt skips null values, so a null path or label is left out of the content.
        return new Builder(id).put("path", path).put("label", label);
    }

    public static Builder create(String id, String label) {
        return new Builder(id).put("label", label);
    }

    public static Builder createWithTags(String id, String tags, String label) {
        return new Builder(id).put("tags", tags).put("label", label);
    }

    public String getContent() {
        return content.toString();
    }

    @Override
    public String toString() {
        return name + " " + content;
    }

    public static class Builder {

        private final String id;
        /**
         * Every put of the builder lands here, and build passes this same object to the event.
         */
        private final JSONObject values = new JSONObject();

        Builder(String id) {
            this.id = id;
            // The id is written first, so the content always carries "event".
            put("event", id);
        }

        /** A path made of the keys, joined with ".". */
        public static String keys(String... keys) {
            // Example: keys("page", "btn") gives "page.btn"; no keys give "".
            return TextUtils.join(".", keys);
        }

        public static String keysWithPrefix(String prefix, String... keys) {
            // Example: keysWithPrefix("p", "a", "b") gives "p.a.b", and keysWithPrefix("p") alone
            // gives "p.".
            return prefix + "." + keys(keys);
        }

        Builder put(String key, String value) {
            try {
                // For string values, putOpt only skips nulls, so the ignored exception is not
                // expected here.
                values.putOpt(key, value);
            } catch (JSONException ignored) {
            }
            return this;
        }

        /**
         * setValue, withValue and value all write "value"; the last call wins.
         */
        public Builder setValue(String value) {
            return put("value", value);
        }

        public Builder withValue(String value) {
            return put("value", value);
        }

        public Builder value(String value) {
            return put("value", value);
        }

        public Builder setDuration(String duration) {
            return put("duration", duration);
        }

        public Builder setResult(String result) {
            return put("result", result);
        }

        public Builder setMode(String mode) {
            return put("mode", mode);
        }

        public Builder setRemark(String remark) {
            return put("remark", remark);
        }

        public Builder withExtra(String extra) {
            return put("extra", extra);
        }

        public Builder code(String code) {
            return put("code", code);
        }

        public Builder message(String message) {
            return put("message", message);
        }

        public Builder detail(String detail) {
            return put("detail", detail);
        }

        public AnalysisEvent build() {
            // The time is stamped at build, in milliseconds as a string, and replaces any earlier
            // stamp.
            put("time", String.valueOf(System.currentTimeMillis()));
            return new AnalysisEvent(id, values);
        }
    }

    /** Paths of page events. */
    public static class Action {
        public static String enter() {
            return "enter";
        }

        public static String exit() {
            return "exit";
        }

        public static String of(String[] keys) {
            return Builder.keys(keys);
        }
    }

    /** Paths and tags of the wizard events. */
    public static class AnalysisEventBuilder {
        public static String action(String[] keys) {
            // Example: action({"x", "y"}) gives "action.x.y".
            return "action." + Builder.keys(keys);
        }

        public static String enter() {
            return "enter";
        }

        public static String leave() {
            return "leave";
        }

        public static String tags(String[] tags) {
            // Example: tags({"a", "b"}) gives "a,b", while joinPath of the same gives "a/b".
            return TextUtils.join(",", tags);
        }

        public static String joinPath(String[] keys) {
            return TextUtils.join("/", keys);
        }
    }
}
