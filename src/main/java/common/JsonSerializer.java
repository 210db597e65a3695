/*
 * serialize makes a new Gson on each call and returns the JSON text of value.
 */
package common;

import com.google.gson.Gson;

public abstract class JsonSerializer {
    public static String serialize(Object value) {
        return new Gson().toJson(value);
    }
}
