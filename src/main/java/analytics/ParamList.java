/*
 * Ordered list of Param entries with a linear lookup by key.
 */
package analytics;

import java.util.ArrayList;

public class ParamList extends ArrayList<Param> {

    /**
     * Returns the value of the first Param whose key matches, or null when none does; a Param with
     * a null key throws NullPointerException.
     */
    public String getValueByKey(String key) {
        Param param = null;
        for (Param obj : this) {
            if (obj.key.equals(key)) {
                param = obj;
                break;
            }
        }
        if (param != null) {
            return param.value;
        }
        return null;
    }
}
