/*
 * Stand-in for the config server of the web pages with the app bridge (JsKit; it can't be had here):
 * serves the resource info, each app's share scene config (chosen by the pkg parameter) and the share
 * popups' index pages, all from its data files in stubs/server/data/jskit/.
 */
package server;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

public class ConfigService {
    static final Path DATA = Paths.get("stubs", "server", "data", "jskit");

    static void install(StubServer server) throws IOException {
        server.route("/jskit/res_info", (params, body, exchange) -> StubServer.Answer.json(read(DATA.resolve("res_info.json"))));
        server.route("/update/get_scene_config", (params, body, exchange) -> {
            Path config = DATA.resolve("scene_config").resolve(params.getOrDefault("pkg", "") + ".json");
            if (!Files.isRegularFile(config)) {
                return new StubServer.Answer(404, "text/plain", ("no scene config for " + params.get("pkg")).getBytes());
            }
            return StubServer.Answer.json(read(config));
        });
        // one index page per scene, at the jskit share path (settings_jskit.xml)
        try (Stream<Path> pages = Files.list(DATA.resolve("popup"))) {
            pages.forEach(page -> {
                String sceneId = page.getFileName().toString().replaceFirst("\\.html$", "");
                server.route("/fissionPopup/" + sceneId,
                    (params, body, exchange) -> new StubServer.Answer(200, "text/html", Files.readAllBytes(page)));
            });
        }
    }

    private static String read(Path file) throws IOException {
        return new String(Files.readAllBytes(file), java.nio.charset.StandardCharsets.UTF_8);
    }
}
