/*
 * Serves a web page and JSON endpoints over two sources: factoids held as key/value pairs in a
 * Java Preferences node, and command providers found through ServiceLoader. Each factoid handler
 * re-syncs the shared PREFS node before reading its keys, sorts them, and builds the output text
 * by hand with escape. The command endpoint walks the shared loader under the class lock and
 * writes one JSON object per command. In the JSON handlers an error is printed, and the text built
 * so far is still closed and rendered.
 */
package controllers;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.prefs.Preferences;

import play.mvc.Controller;

import galtavo.AbstractGaltaVoCommand;
import lanlato.Lanlato;

@SuppressWarnings("unchecked")
public class Application extends Controller {
    /**
     * One shared loader serves the page and the command API; ServiceLoader caches the providers it
     * has already created. index and apiCommands are synchronized, as a ServiceLoader is not safe
     * for use by concurrent requests.
     */
    private static final ServiceLoader<AbstractGaltaVoCommand> LOADER = ServiceLoader.load(AbstractGaltaVoCommand.class);

    /**
     * Set once by the static block. If the reflective lookup fails it stays null, and each
     * handler's first call on it throws inside its try block.
     */
    private static Preferences PREFS;

    static {
        // Open the factoids node whose name is held privately by Lanlato.
        try {
            Field f = Lanlato.class.getDeclaredField("FACTOIDS_KEY");
            // The field is private, so access checks must be lifted before get(null) can read the
            // static value.
            f.setAccessible(true);
            // The node is a child of the user node for Lanlato's package, and the field's value
            // names it.
            PREFS = Preferences.userNodeForPackage(Lanlato.class).node((String)f.get(null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized void index() {
        // Both template variables hold the same loader. render passes locals to the template under
        // their variable names.
        final ServiceLoader navigation = LOADER;
        final ServiceLoader commands = LOADER;
        render(navigation, commands);
    }

    public static void factoids() {
        // The empty default means a failed sync or a null PREFS still renders an empty list.
        List<String> keys = Collections.emptyList();

        try {
            // Load the preferences
            PREFS.sync();
            keys = Arrays.asList(PREFS.keys());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The template receives the node itself and looks values up by key.
        final Preferences values = PREFS;

        render(keys, values);
    }

    public static void apiFactoidsSimple() {
        StringBuilder retVal = new StringBuilder("{");
        
        try {
            PREFS.sync();

            String[] keys = PREFS.keys();
            // Sorting gives a stable key order in the output.
            Arrays.sort(keys);

            for (int i = 0; i < keys.length; ++i) {
                final String k = keys[i];

                retVal.append('"').append(escape(k)).append("\":");

                // The "" default covers a key removed between keys() and get().
                final String v = PREFS.get(k, "");

                retVal.append('"').append(escape(v)).append('"');

                if (i < keys.length - 1) retVal.append(",");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        retVal.append("}");

        renderJSON(retVal.toString());
    }

    public static void apiFactoids(boolean flat) {
        StringBuilder retVal = new StringBuilder("[");

        try {
            PREFS.sync();

            String[] keys = PREFS.keys();
            Arrays.sort(keys);

            for (int i = 0; i < keys.length; ++i) {
                final String k = keys[i];

                retVal.append("{\"name\":\"").append(escape(k)).append('"');

                String v = PREFS.get(k, "");
                // A value of the form "alias:target" points to another key. Flat mode swaps in the
                // target's value, one level deep; otherwise the entry is marked as an alias. For
                // example, with b = "alias:a" and a = "hello", flat gives "hello", while non-flat
                // gives alias true and value "a".
                if (v.startsWith("alias:")) {
                    if (flat) {
                        v = PREFS.get(v.split(":", 2)[1], "");
                    }
                    else {
                        retVal.append(",\"alias\":true");
                    }
                }

                // All that follows "alias:" is kept: "alias:foo:bar" yields "foo:bar".
                final String value = v.startsWith("alias:") ? v.split(":", 2)[1] : v;

                retVal.append(",\"value\":\"").append(escape(value)).append('"');

                int offset = 0;

                boolean urlFound = false;

                // The offset advances by each piece's length minus one. For pieces of length 5 and
                // 9 where only the second starts with '+', the offset goes 0 to 4, the range
                // [4,12] is added, and the offset becomes 12.
                for (String bit : LanlatoJavaExtensions.urlify(v)) {
                    if (bit.startsWith("+")) {
                        if (!urlFound) {
                            retVal.append(",\"urls\":[");

                            urlFound = true;
                        }

                        retVal.append('[').append(offset).append(',').append(offset + bit.length() - 1).append(']').append(',');
                    }

                    offset += bit.length() - 1;
                }

                // Removes the comma after the last range before the array is closed.
                if (urlFound) retVal.deleteCharAt(retVal.length()-1);

                // Closes the urls array and the entry, or only the entry when no URL was found.
                retVal.append(urlFound ? "]}" : '}');

                if (i < keys.length - 1) retVal.append(",");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        retVal.append("]");

        renderJSON(retVal.toString());
    }

    /**
     * Synchronized like index, so one request at a time iterates the shared loader.
     */
    public static synchronized void apiCommands() {
        final StringBuilder retVal = new StringBuilder();
        retVal.append("{");

        try {
            for (AbstractGaltaVoCommand command : LOADER) {
                final String name = command.name();

                // In this method strings are escaped only by putting a backslash before each
                // double quote.
                retVal.append('"').append(name.replace("\"", "\\\"")).append("\":{");

                final String syntax = LanlatoJavaExtensions.syntax(command);

                // Only the syntax is trimmed, and the trim runs after quote escaping.
                retVal.append("\"syntax\":\"").append(syntax.replace("\"", "\\\"").trim()).append("\",");

                final String description = LanlatoJavaExtensions.description(command);

                retVal.append("\"description\":\"").append(description.replace("\"", "\\\"")).append("\"");

                // The admin, flags and notes members appear only when they apply, so clients must
                // treat them as optional.
                if (command.isAdminOnly()) retVal.append(",\"admin\":true");

                if (LanlatoJavaExtensions.hasFlags(command)) {
                    retVal.append(",\"flags\":{");

                    for (Map.Entry<String, String> flag : LanlatoJavaExtensions.flags(command, "")) {
                        retVal.append('"').append(flag.getKey().replace("\"", "\\\"")).append("\":").append('"').append(flag.getValue().replace("\"", "\\\"")).append("\",");
                    }

                    // Removes the comma after the last flag before the object is closed. Notes get
                    // the same treatment below.
                    retVal.deleteCharAt(retVal.length() - 1);
                    retVal.append("}");
                }

                if (LanlatoJavaExtensions.hasNotes(command)) {
                    retVal.append(",\"notes\":[");

                    for (String note : LanlatoJavaExtensions.notes(command)) {
                        retVal.append('"').append(note.replace("\"", "\\\"")).append("\",");
                    }

                    retVal.deleteCharAt(retVal.length() - 1);
                    retVal.append("]");
                }

                // Each command ends with "},"; the comma after the last command is removed below.
                retVal.append("},");
            }

            // Drop the trailing comma, but keep the opening brace when there are no commands
            if (retVal.charAt(retVal.length() - 1) == ',') retVal.deleteCharAt(retVal.length()-1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        retVal.append("}");

        renderJSON(retVal.toString());
    }

    /**
     * Escapes a text for a JSON string: quotes, backslashes and control characters.
     */
    private static String escape(String text) {
        final StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c < ' ') out.append(String.format("\\u%04x", (int) c));
            else out.append(c);
        }
        return out.toString();
    }

    /**
     * Adapts an iterator to Iterable. iterator() returns the same instance every time, so a
     * for-each can traverse it only once. The no-arg constructor leaves the iterator null.
     */
    private static class IterableIterator<T> implements Iterable<T> {
        private Iterator<T> iterator;

        public IterableIterator(Iterator<T> itr) {
            this.iterator = itr;
        }

        @Override
        public Iterator<T> iterator() {
            return this.iterator;
        }

        public IterableIterator() { }
    }
}
