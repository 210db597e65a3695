/*
 * Immutable logger settings, built through the builder Lombok generates.
 */
package logging;

import lombok.Builder;

@Builder
public class LoggerConfig {
    public final boolean debug;
    public final int level;
    public final int depth;
    public final String tag;
}
