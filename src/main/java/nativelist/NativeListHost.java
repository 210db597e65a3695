/*
 * The listener is a public field, null until someone sets it.
 */
package nativelist;

import app.list.adapters.NativeListAdapter;

/**
 * Hosts a native list: the adapter reports a row's click to its itemListener.
 */
public class NativeListHost implements NativeListAdapter.NativeItemMarker {
    public NativeItemListener itemListener;
}
