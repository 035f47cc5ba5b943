/*
 * Stores an "index" factoid in the Lanlato preferences node, runs Test.main with System.out
 * captured in a buffer, and checks that the trimmed output is exactly that factoid's value.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.prefs.Preferences;

import lanlato.Lanlato;

/**
 * Test prints the "index" factoid (the prefs root is the tests' own, set in the pom).
 */
public class TestProgramTest {
    @org.junit.Test
    public void printsTheIndexFactoid() throws Exception {
        Preferences factoids = Preferences.userNodeForPackage(Lanlato.class).node("factoids");
        factoids.put("index", "Start here");
        // Flushing writes the node to its backing store, so the program under test can read it.
        factoids.flush();
        PrintStream original = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            Test.main(new String[0]);
        } finally {
            // Restoring System.out in finally keeps later tests' output visible even when main
            // throws.
            System.setOut(original);
        }
        assertEquals("Start here", out.toString().trim());
    }
}
