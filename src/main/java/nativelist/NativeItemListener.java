/*
 * Receives the NativeListData of the row that was selected.
 */
package nativelist;

import com.renvero.yapsdk.yap.model.NativeListData;

public interface NativeItemListener {
    void onItemSelected(NativeListData data);
}
