import java.util.prefs.Preferences;

import lanlato.Lanlato;

public class Test {
    public static void main(String[] args) throws Exception {
        // The child node's parent is the package node itself, so "index" is read there.
        Preferences prefs = Preferences.userNodeForPackage(Lanlato.class).node("factoids").parent();
        System.out.println(prefs.get("index", null));
    }
}
