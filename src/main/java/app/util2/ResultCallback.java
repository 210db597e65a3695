/*
 * Receives a request's outcome: a result with tag and type flag, or an exception with tag.
 */
package app.util2;

public interface ResultCallback {
    void onSuccess( Object result, Object tag, boolean validType );
    void onFailure( Exception e, Object tag );
}
