/*
 * Subclasses implement filter; the config passed at construction also supplies the tag Logger
 * writes under.
 */
package logging;

/**
 * Decides which messages Logger writes, and under which tag.
 */
public abstract class LogInterceptor {
    protected final LoggerConfig config;

    public LogInterceptor(LoggerConfig config) {
        this.config = config;
    }

    public abstract boolean filter(int level, String tag);
}
