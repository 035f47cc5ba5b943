import java.util.prefs.Preferences;

import lanlato.Lanlato;

public class Test {
    public static void main(String[] args) throws Exception {
        // The factoids live in the package node's child "factoids", so "index" is read there.
        Preferences prefs = Preferences.userNodeForPackage(Lanlato.class).node("factoids");
        System.out.println(prefs.get("index", null));
    }
}
