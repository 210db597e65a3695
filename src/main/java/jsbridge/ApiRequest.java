/*
 * Parses one bridge call from JSON into module, method, params and callback id. Missing string
 * fields become empty strings, or the given default for callbackId, and params can be null.
 * @SneakyThrows lets a JSONException from bad input escape unwrapped.
 */
package jsbridge;

import lombok.SneakyThrows;

import org.json.JSONObject;

import app.text.StringDecoder;

public class ApiRequest {
  public String module;
  public String method;
  public JSONObject params;
  public String callbackId;

  @SneakyThrows
  public ApiRequest(String json) {
    JSONObject jsonObject = new JSONObject(json);
    module = jsonObject.optString(StringDecoder.decode(-58547495235483672L));
    method = jsonObject.optString(StringDecoder.decode(-58547525300254744L));
    params = jsonObject.optJSONObject(StringDecoder.decode(-58547563954960408L));
    callbackId = jsonObject.optString(StringDecoder.decode(-58547585429796888L), StringDecoder.decode(-58547624084502552L));
  }
}
