/*
 * Thin wrappers over one shared Gson. getType builds a generic type that the Type overload of
 * fromJson needs, so generic data is not lost on parsing.
 */
package com.jaldezo.overseassdk.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GsonUtils {
    /**
     * One shared instance is enough, since Gson is thread-safe once built.
     */
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * An empty text gives null.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    /**
     * The parameterized type raw&lt;typeArguments&gt;, e.g. BaseResultBean&lt;UserBean&gt;.
     */
    public static Type getType(Type rawType, Type[] typeArguments) {
        // For example, raw BaseResultBean with the argument UserBean gives the type
        // BaseResultBean<UserBean>.
        return TypeToken.getParameterized(rawType, typeArguments).getType();
    }
}
