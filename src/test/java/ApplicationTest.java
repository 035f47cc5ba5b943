import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.prefs.Preferences;

import org.junit.BeforeClass;
import org.junit.Test;

import lanlato.Lanlato;

/**
 * The web back end, started in-process by Play, over HTTP; the factoids go under the tests' own prefs root.
 */
public class ApplicationTest {
    @BeforeClass
    public static void start() throws Exception {
        Preferences factoids = Preferences.userNodeForPackage(Lanlato.class).node("factoids");
        factoids.clear();
        factoids.put("docs", "See https://example.org/x now");
        factoids.put("help", "alias:docs");
        factoids.put("css", "the wrong target");
        factoids.put("css:grid", "Grid layout");
        factoids.put("grid", "alias:css:grid");
        factoids.put("path", "C:\\temp\\\nD:\\");
        factoids.flush();
        play.Play.init(new File("."), "test");
        new play.server.Server(new String[] {"--http.port=9123"});
    }

    private static String get(String path) throws Exception {
        try (InputStream in = new URL("http://localhost:9123" + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void assertContains(String expected, String actual) {
        assertTrue(actual, actual.contains(expected));
    }

    @Test
    public void indexListsTheCommands() throws Exception {
        String page = get("/");
        assertContains("<code>voice &lt;nick&gt;</code> &bull; Give voice to the target username &bull; <em>admin only</em>", page);
        assertContains("<code>commands/v</code> &bull; verbose", page);
    }

    @Test
    public void factoidsPageLinksUrlsAndMarksAliases() throws Exception {
        String page = get("/factoids");
        assertContains("See <a href=\"https://example.org/x\">https://example.org/x</a> now", page);
        assertContains("alias of <em>docs</em>", page);
    }

    @Test
    public void simpleApiMapsNamesToValues() throws Exception {
        assertContains("\"docs\":\"See https://example.org/x now\",\"grid\":\"alias:css:grid\",\"help\":\"alias:docs\"", get("/api/factoids/simple"));
    }

    @Test
    public void factoidsApiMarksAliasesAndUrls() throws Exception {
        String json = get("/api/factoids");
        assertContains("{\"name\":\"docs\",\"value\":\"See https://example.org/x now\",\"urls\":[[4,25]]}", json);
        assertContains("{\"name\":\"help\",\"alias\":true,\"value\":\"docs\"}", json);
        assertContains("{\"name\":\"help\",\"value\":\"See https://example.org/x now\",\"urls\":[[4,25]]}", get("/api/factoids?flat=true"));
    }

    @Test
    public void aliasTargetKeepsItsColons() throws Exception {
        assertContains("{\"name\":\"grid\",\"alias\":true,\"value\":\"css:grid\"}", get("/api/factoids"));
        assertContains("{\"name\":\"grid\",\"value\":\"Grid layout\"}", get("/api/factoids?flat=true"));
    }

    @Test
    public void factoidsApisEscapeBackslashesAndLineBreaks() throws Exception {
        assertContains("\"path\":\"C:\\\\temp\\\\\\u000aD:\\\\\"}", get("/api/factoids/simple"));
        assertContains("{\"name\":\"path\",\"value\":\"C:\\\\temp\\\\\\u000aD:\\\\\"}", get("/api/factoids"));
    }

    @Test
    public void commandsApiDescribesEachCommand() throws Exception {
        String json = get("/api/commands");
        assertContains("\"commands\":{\"syntax\":\"commands[/v]\",\"description\":\"Display a list of special commands I support\",\"flags\":{\"v\":\"verbose: also lists the description for each command\"}}", json);
        assertContains("\"voice\":{\"syntax\":\"voice <nick>\",\"description\":\"Give voice to the target username\",\"admin\":true}", json);
    }
}
