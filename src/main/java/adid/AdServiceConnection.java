/*
 * Hands the service binder from the connection callback to a waiting thread through a queue; a
 * disconnect does nothing.
 */
package adid;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Queues the binder of the advertising id service for the thread that waits on it.
 */
public class AdServiceConnection implements ServiceConnection {
    public boolean retrieved = false;
    /**
     * Capacity one: offer on a full queue returns false, so a second binder is dropped while the
     * first is still unread.
     */
    public final BlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        binderQueue.offer(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
