/*
 * Mutable key/value string pair that serves as one request parameter.
 */
package analytics;

import java.io.Serializable;

public class Param implements Serializable {
    public String key;

    public String value;

    public Param(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
