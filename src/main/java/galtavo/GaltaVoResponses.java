package galtavo;

/**
 * Enumeration of response messages sent by {@link GaltaVo}.
 */
public enum GaltaVoResponses {
	
   // =========
   // Arguments
   // =========

	/**
	 * The response when the specified command doesn't exist.
	 * @param 1 the input string
	 */
	NOT_FOUND("no such command '%s'. " +
			  "See `commands"),

	/**
	 * The response when arguments are missing or insufficient in the input.
	 */
	MISSING_ARGUMENTS("Sorry, it looks like you're missing some arguments!"),

	/**
	 * The response when user tries to perform an admin-only command.
	 */
	ADMIN_ONLY("Sorry, you have to be registered with nickserv to use this command"),

	/**
	 * The response when running on a JVM that is non-conform to the JVM specs.
	 * (i.e. without the ability to handle UTF-8 encoding)
	 * @param 1 sender name
	 */
	ENCODING_ERROR("%s, Expectation failed. UTF-8 encoding does not exist."),
	
	
	// ========
	// Commands
	// ========	

	/**
	 * The response for verbose command output.
	 * @param 1 the command name
	 * @param 2 the command description
	 */
	COMMAND_INFO("%s \u2022 %s"),

	/**
	 * The response for verbose command output for an administrator command.
	 * @param 1 the command name
	 * @param 2 the command description
	 */
	COMMAND_INFO_ADMIN("%s \u2022 %s \u2022 admin only"),

	
	/**
	 * The response for a command syntax that supports flags.
	 * @param 1 the command name
	 * @param 2 supported flags
	 * @param 3 syntax
	 * @param 4 description
	 */
	COMMAND_SYNTAX("Syntax: %s[/%s] %s\u2022 %s"),

	/**
	 * The response for a command syntax that does not support flags.
	 * @param 1 the command name
	 * @param 2 syntax
	 * @param 3 description
	 */
	COMMAND_SYNTAX_NO_FLAGS("Syntax: %s %s\u2022 %s"),

	/**
	 * The command flags section header
	 */
	COMMAND_FLAGS("--- This command supports the following flags ---"),
	
	/**
	 * A list item in the command flags section.
	 * @param 1 the flag character
	 * @param 2 the description for this flag
	 */
	COMMAND_FLAG("%s \u2022 %s"),

	/**
	 * A command-specific footnote.
	 * @param 1 the note itself
	 */
	COMMAND_NOTE("Note: %s"),
	
	;

	// Enumeration value and toString() method
	private final String value;
	private GaltaVoResponses(final String str) { value = str; }
	@Override public String toString() { return value; }

}
