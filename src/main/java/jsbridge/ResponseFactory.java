/*
 * Builds bridge responses through a fluent builder wrapped around one JSONObject. Null values are
 * skipped, not stored, and put errors are printed and swallowed so chains keep going.
 */
package jsbridge;

import org.json.JSONObject;

public abstract class ResponseFactory {
    public ResponseFactory() {
    }

    public static ResponseBuilder newBuilder() {
        return new ResponseBuilder();
    }

    public static class ResponseBuilder {
        private final JSONObject json = new JSONObject();

        private ResponseBuilder() {
        }

        /**
         * Returns the live object, so later puts on the same builder still change it.
         */
        public JSONObject toJson() {
            return this.json;
        }

        /**
         * JSONObject.put can throw, for instance for a non-finite double; the catch keeps the
         * chain going and drops that field.
         */
        public ResponseBuilder put(String name, Object value) {
            if (value == null) {
                return this;
            } else {
                try {
                    this.json.put(name, value);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                return this;
            }
        }

        public ResponseBuilder putString(String name, String value) {
            if (value == null) {
                return this;
            } else {
                try {
                    this.json.put(name, value);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                return this;
            }
        }
    }
}
