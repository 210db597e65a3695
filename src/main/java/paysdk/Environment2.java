package paysdk;

/**
 * The payment SDK's environment: one object for the whole app.
 */
public class Environment2 {
    private static final Environment2 instance = new Environment2();

    private boolean debug;

    public static Environment2 getInstance() {
        return instance;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }
}
