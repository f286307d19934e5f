/*
 * Checks a loosely typed value against one expected kind: any value, an exact boxed type, a member
 * of an enum set, a JSON object or array string, or a string matching a regular expression. Static
 * factories return the matching subclass, and each subclass overrides toString to describe itself.
 */
package com.lanmezo.universal.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.EnumSet;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Validator {
    public static Validator ignore() {
        return new IgnoreValidator();
    }

    public static Validator ofEnum(EnumSet<?> values) {
        return new Validator.EnumValidator(values);
    }

    public static Validator ofInteger() {
        return new IntegerValidator();
    }

    public static Validator ofLong() {
        return new LongValidator();
    }
    public static Validator ofBoolean() {
        return new BooleanValidator();
    }

    /**
     * The type fixed here decides whether object text or array text is accepted.
     */
    public static Validator ofJson(JsonValidator.Type type) {
        return new JsonValidator(type);
    }

    /**
     * The regex is stored as text and not compiled here, so an invalid pattern only fails when
     * isValid runs.
     */
    public static Validator ofRegex(String regex) {
        return new RegexValidator(regex);
    }

    @Override
    public abstract String toString();

    public abstract boolean isValid(@Nullable Object value);

    public static class IgnoreValidator extends Validator {
        @Override public boolean isValid(@Nullable Object value) {
            // Accepts everything, null included.
            return true;
        }

        @Override public String toString() {
            return "IgnoreValidator{}";
        }
    }

    public static class BooleanValidator extends Validator {
        @Override public boolean isValid(@Nullable Object value) {
            return value instanceof Boolean;
        }

        @Override public String toString() {
            return "BooleanValidator{}";
        }
    }

    public static class IntegerValidator extends Validator {
        @Override public boolean isValid(@Nullable Object value) {
            // Checks the exact boxed type, so a Long or Short holding 5 fails here, and an Integer
            // 5 likewise fails LongValidator.
            return value instanceof Integer;
        }

        @Override public String toString() {
            return "IntegerValidator{}";
        }
    }

    public static class LongValidator extends Validator {
        @Override public boolean isValid(@Nullable Object value) {
            return value instanceof Long;
        }

        @Override public String toString() {
            return "LongValidator{}";
        }
    }

    public static class EnumValidator extends Validator {
        private final EnumSet<?> values;

        public EnumValidator(EnumSet<?> values) {
            this.values = values;
        }

        public EnumSet<?> values() {
            // Returns a copy, so callers cannot change the set this validator checks against.
            return EnumSet.copyOf(this.values);
        }

        @Override
        public boolean isValid(@Nullable Object value) {
            // EnumSet.contains returns false for null or for a value of another type, so those are
            // invalid.
            return values.contains(value);
        }

        @Override
        public String toString() {
            return "EnumValidator{" +
                    "values=" + values +
                    '}';
        }
    }

    public static class JsonValidator extends Validator {
        public enum Type {
            OBJECT,
            ARRAY
        }

        @NonNull private final Type type;

        public JsonValidator(@NonNull Type type) {
            this.type = type;
        }

        public @NonNull Type type() {
            return type;
        }

        @Override public boolean isValid(@Nullable Object value) {
            // Null and empty strings are rejected before parsing; otherwise the value is valid
            // exactly when org.json parses it as the configured type, so "[1]" passes ARRAY but
            // fails OBJECT.
            if (value != null && !((String) value).isEmpty()) {
                try {
                    switch (type) {
                        case OBJECT: new JSONObject((String) value); break;
                        case ARRAY: new JSONArray((String) value); break;
                    }
                } catch (JSONException exception) {
                    return false;
                }
                return true;
            } else {
                return false;
            }
        }

        @Override
        public String toString() {
            return "JsonValidator{}";
        }
    }

    public static class RegexValidator extends Validator {
        private final String regex;

        public RegexValidator(String regex) {
            this.regex = regex;
        }

        @Override
        public String toString() {
            return "RegexValidator{regex='" + regex + "'}";
        }

        @Override
        public boolean isValid(Object value) {
            // Pattern.matches compiles the regex on every call and requires the whole string to
            // match: with [0-9]+, "12" passes but "12a" fails.
            return Pattern.matches(regex, (String) value);
        }

        public String regex() {
            return regex;
        }
    }
}
