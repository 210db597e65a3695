/*
 * Built through create(host).timeout(ms).build(); execute() starts the system ping and blocks the
 * calling thread until it ends.
 */
package ping;

import java.util.concurrent.TimeUnit;

/**
 * Runs the system's ping once against a host and tells whether a reply came back in time.
 */
public class PingClient {
    private final String host;
    private final int timeoutMs;

    private PingClient(String host, int timeoutMs) {
        this.host = host;
        this.timeoutMs = timeoutMs;
    }

    public static Builder create(String host) {
        return new Builder(host);
    }

    public boolean execute() throws Exception {
        // Rounds up to whole seconds with a floor of one: 1500 ms gives 2, and an unset timeout of
        // 0 gives 1.
        int seconds = Math.max(1, (timeoutMs + 999) / 1000);
        // Merging stderr into stdout lets one read drain all output.
        Process process = new ProcessBuilder("ping", "-c", "1", "-W", String.valueOf(seconds), host)
            .redirectErrorStream(true)
            .start();
        process.getInputStream().readAllBytes();
        // One extra second beyond ping's own wait; a process still running then is destroyed and
        // counted as no reply.
        if (!process.waitFor(seconds + 1L, TimeUnit.SECONDS)) {
            process.destroy();
            return false;
        }
        return process.exitValue() == 0;
    }

    public static class Builder {
        private final String host;
        private int timeoutMs;

        Builder(String host) {
            this.host = host;
        }

        public Builder timeout(int timeoutMs) {
            this.timeoutMs = timeoutMs;
            return this;
        }

        public PingClient build() {
            return new PingClient(host, timeoutMs);
        }
    }
}
