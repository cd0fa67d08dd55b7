/*
 * Builds a toString-style text by reflection from the fields that an object's own class declares.
 * It lists only fields holding boxed Integer, Float, Double, Long, Character, Boolean or String
 * values.
 */
package com.branoro.basic.utils;

import java.lang.reflect.Field;

public class DynamicToStringUtil {

    /**
     * 动态返回当前实体类基本类型及String类型的属性值，格式化成
     * ClassName{num=1, message=xxxx, success=true}这样的形式。
     *
     * 尽量使用IDE的methods to override/implement提供的toString()方法
     *
     * @param obj obj
     * @return str
     */
    public static String basicTypeToString(Object obj) {
        StringBuilder result;
        // Returned unchanged when anything outside the per-field try fails, so a null obj yields
        // the text null.
        String newLine = "null";
        try {
            result = new StringBuilder();
            Class<?> objClass = obj.getClass();
            result.append(objClass.getSimpleName());
            result.append("{");
            // getDeclaredFields covers only this class, not superclasses, and includes static
            // fields; fields holding null, Short, Byte or other objects are left out.
            Field[] fields = objClass.getDeclaredFields();

            for (Field field : fields) {
                field.setAccessible(true);
                try {
                    Object fieldValue = field.get(obj);
                    if (fieldValue instanceof Integer || fieldValue instanceof Float
                            || fieldValue instanceof Double || fieldValue instanceof Long
                            || fieldValue instanceof Character || fieldValue instanceof Boolean
                            || fieldValue instanceof String) {
                        result.append(field.getName());
                        result.append("=");
                        result.append(fieldValue.toString());
                        result.append(", ");
                    }
                } catch (IllegalAccessException ex) {
                    ex.printStackTrace();
                }
            }

            // 去掉最后一个属性后的 ", "
            if (result.toString().endsWith(", ")) {
                // Drops the trailing separator, so User{id=3, name=Ann, becomes User{id=3,
                // name=Ann before the closing brace.
                result.delete(result.length() - 2, result.length());
            }
            result.append("}");

            newLine = result.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return newLine;
    }
}
