/*
 * Runs as a program. main runs the single test run() through JUnitCore, prints each failure's
 * trace and exits with 1 if any test failed, else 0. run() starts the StubServer at the port of
 * R.string.server_url, sets up MainActivity and then replays the script file line by line, echoing
 * each line after "> ". After every command the main looper is idled, so work posted to it runs
 * before the next line is read.
 */
package game.host;

import android.net.Uri;
import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jsbridge.JsBridge;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the host app under Robolectric and plays the engine's script side: each line of the file
 * named by -Dinput is `invoke {json}`, `dispatch {json}` or `wait MILLIS` (lets asynchronous
 * answers arrive). Answers are printed here, scripts by the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        int failures = 0;
        for (Failure failure : JUnitCore.runClasses(StartApp.class).getFailures()) {
            System.out.println(failure.getTrace());
            failures++;
        }
        System.exit(failures == 0 ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // the payment, log and config servers' stand-in, at the server_url setting
        StubServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort());
        // setup() takes MainActivity through create, start and resume before any script line runs.
        Robolectric.buildActivity(MainActivity.class).setup();
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("input")));
        for (String line : lines) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped and not echoed.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // Only the first space splits the line, so the JSON after the command may hold spaces.
            // A line without a space gives one part, and parts[1] then throws, which is printed as
            // "threw:". An unknown command does nothing, but the looper is still idled.
            String[] parts = line.split(" ", 2);
            try {
                if (parts[0].equals("invoke")) {
                    System.out.println("invoke answered: " + JsBridge.invoke(parts[1]));
                } else if (parts[0].equals("dispatch")) {
                    JsBridge.dispatch(parts[1]);
                } else if (parts[0].equals("wait")) {
                    // The sleep runs on this thread. The idle below then runs whatever was posted
                    // in the meantime, and a bad number is caught and printed like any other
                    // runtime exception.
                    Thread.sleep(Long.parseLong(parts[1]));
                }
                shadowOf(Looper.getMainLooper()).idle();
            } catch (RuntimeException e) {
                System.out.println("threw: " + e);
            }
        }
    }
}
