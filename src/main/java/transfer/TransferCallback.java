/*
 * Callback interface with a single notification, sent when a query gets no answer.
 */
package transfer;

public interface TransferCallback {
    /** No plugin can answer the query. */
    void onUnavailable();
}
