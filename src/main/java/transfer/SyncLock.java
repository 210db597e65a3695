package transfer;

/**
 * The class whose monitor guards the building of query strings.
 */
public abstract class SyncLock {
}
