/*
 * Converts between JSON text and Java objects with Gson. Any conversion failure is rethrown as a
 * checked Exception that carries the original cause.
 */
package cfca.paperless.client.util;

import com.google.gson.Gson;

public class JsonUtil {

    /**
     * 把json字符串转化为实体对象
     *
     * @param json
     * @param clazz
     * @return
     * @throws Exception
     */
    public static <T> T json2Obj(String json, Class<T> clazz) throws Exception {

        // A new Gson instance is built on every call, so no converter state is shared between
        // calls.
        Gson gson = new Gson();
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            throw new Exception("JSON字符串转换实体对象的过程异常", e);
        }
    }

    /**
     * 实体类实体对象转换为json字符串
     *
     * @param obj
     * @return
     * @throws Exception
     */
    public static String obj2Json(Object obj) throws Exception {

        Gson gson = new Gson();
        try {
            return gson.toJson(obj);
        } catch (Exception e) {
            throw new Exception("实体对象转换JSON字符串的过程异常", e);
        }
    }
}
