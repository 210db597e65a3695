/*
 * Mutable holder for one request's base URL, uid, token, params, callback, target class and tag;
 * baseUrl and tag start empty.
 */
package app.util2;

import java.util.Map;

public class RequestConfig {
    public String baseUrl = "";
    public String uid;
    public String token;
    public Map params;
    public ResultCallback listener;
    public Class targetClass;
    public String tag = "";
}
