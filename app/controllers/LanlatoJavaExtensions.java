package controllers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import play.templates.JavaExtensions;

import galtavo.AbstractGaltaVoCommand;

/**
 * Template extensions over factoid values and the bot's commands; Application calls them too.
 */
@SuppressWarnings("unchecked")
public class LanlatoJavaExtensions extends JavaExtensions {
    private static final Pattern URL = Pattern.compile("https?://\\S+");

    /**
     * Cuts a text into pieces, each a marker and its text: "+" for a URL, "-" for the text between.
     */
    public static List<String> urlify(String text) {
        final List<String> bits = new ArrayList<String>();
        final Matcher matcher = URL.matcher(text);
        int end = 0;
        while (matcher.find()) {
            if (matcher.start() > end) bits.add("-" + text.substring(end, matcher.start()));
            bits.add("+" + matcher.group());
            end = matcher.end();
        }
        if (end < text.length()) bits.add("-" + text.substring(end));
        return bits;
    }

    /**
     * The syntax part of the bot's help line, e.g. "commands[/v]" or "voice &lt;nick&gt;".
     */
    public static String syntax(AbstractGaltaVoCommand command) {
        final String flags = hasFlags(command) ? "[/" + field(command, "keys") + "]" : "";
        return (command.name() + flags + " " + field(command, "args")).trim();
    }

    public static String description(AbstractGaltaVoCommand command) {
        return command.info();
    }

    public static boolean hasFlags(AbstractGaltaVoCommand command) {
        return !((Map<String, String>) field(command, "help")).isEmpty();
    }

    /**
     * The command's flag help, each flag's name with the prefix in front.
     */
    public static Set<Map.Entry<String, String>> flags(AbstractGaltaVoCommand command, String prefix) {
        final Map<String, String> flags = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> flag : ((Map<String, String>) field(command, "help")).entrySet()) {
            flags.put(prefix + flag.getKey(), flag.getValue());
        }
        return flags.entrySet();
    }

    public static boolean hasNotes(AbstractGaltaVoCommand command) {
        return notes(command).length > 0;
    }

    public static String[] notes(AbstractGaltaVoCommand command) {
        return (String[]) field(command, "notes");
    }

    // The command's fields are private, so they are read by reflection.
    private static Object field(AbstractGaltaVoCommand command, String name) {
        try {
            final Field f = AbstractGaltaVoCommand.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(command);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
