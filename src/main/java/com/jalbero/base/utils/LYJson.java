package com.jalbero.base.utils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Gson 封装，字段名按原样对应（模型里既有 task_type 也有 signDay）
 */
public class LYJson {

    private static final Gson GSON = new Gson();

    public static <T> T parseObject(String json, Class<T> clazz) {
        // Null or empty json gives null. Malformed json throws.
        return GSON.fromJson(json, clazz);
    }

    /**
     * 解析 JSON 数组
     *
     * @param arrayClass 元素类型的数组类，例如 LYTaskInfo[].class
     */
    public static <T> List<T> parseArray(String json, Class<T[]> arrayClass) {
        T[] array = GSON.fromJson(json, arrayClass);
        if (array == null) {
            return null;
        }
        // Copied into an ArrayList so callers can add and remove, since Arrays.asList alone is
        // fixed-size.
        return new ArrayList<>(Arrays.asList(array));
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
