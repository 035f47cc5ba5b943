package lanlato;

/**
 * Enumeration of response messages sent by the bot.
 */
public enum LanlatoResponses {
	
   // =========
   // Arguments
   // =========

	/**
	 * The response when the specified command doesn't exist.
	 * @param 1 the input string
	 */
	NOT_FOUND("no such command '%s'. " +
			  "Try `search <query> to search for factoids or see `commands"),

	/**
	 * The response when an alias is specified that doesn't point to a valid factoid.
	 * @param 1 the alias name
	 * @param 2 the alias target
	 */
	BROKEN_ALIAS("« %s » is an alias leading to a non-existent factoid « %s »"
			   + "; please contact an administrator (see « `admins ») "
			   + "so they can clean it up :)"),		
					
	
	/**
	 * The response when arguments are missing or insufficient in the input.
	 */
	MISSING_ARGUMENTS("Sorry, it looks like you're missing some arguments!"),

	/**
	 * The response when user tries to perform an admin-only command.
	 */
	ADMIN_ONLY("Sorry, you have to be an admin to use this command"),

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
	
	// =======
	// Factoid
	// =======	
	
	/**
	 * The response when the user is using <code>`info</code> command
	 * but failed to specify a factoid name value.
	 */
	INFO_NO_FACTOID_NAME("Sorry, I didn't see a factoid name there!"),
	
	/**
	 * The response when a specific factoid request fails.
	 * @param 1 the factoid name that was attempted
	 */
	INFO_NO_FACTOID_VALUE("Sorry, I couldn't find a factoid with the name « %s »"),	
	
	/**
	 * The response to describe a factoid alias.
	 * @param 1 the name of factoid with alias value
	 * @param 2 the name of factoid which is actually the content
	 */
	FACTOID_IS_ALIAS("« %s » is an alias for « %s »"),
	
	/**
	 * The response to describe a factoid that is not an alias.
	 * @param 1 the name of particular factoid
	 */
	FACTOID_NOT_ALIAS("« %s » is not an alias"),	
	
	/**
	 * The response to describe the aliases of a factoid.
	 * @param 1 the name of factoid with aliases
	 * @param 2 the aliases for this factoid
	 */
	FACTOID_ALIASES("The following names are aliases for « %s »: %s"),	
	
	/**
	 * The response to describe a factoid that doesn't have any aliases.
	 * @param 1 the name of the factoid
	 */
	FACTOID_NO_ALIASES("There are no aliases for « %s »"),		
	
	/**
	 * The response to describe a factoid's content.
	 * @param 1 the name of particular factoid
	 * @param 2 the factoid's content
	 */
	FACTOID_INFO("« %s » is « %s »"),	
	
	/**
	 * The response when an error is encountered after attempting to add a factoid.
	 * @param 1 name of the factoid
	 */
	FACTOID_EXISTS("Sorry, a factoid with the name « %s » already exists. "
			     + "If you want to overwrite this factoid, you must use the '!' flag"),
	
	/**
	 * The response for when a factoid has been added successfully.
	 * @param 1 the name of the factoid
	 */
	FACTOID_ADDED("I successfully added the factoid « %s »"),
	
	/**
	 * The response for when a factoid has been updated successfully.
	 * @param 1 the name of the factoid
	 */
	FACTOID_UPDATED("I successfully updated the factoid « %s »"),

	/**
	 * The response for when a factoid has been deleted successfully.
	 * @param 1 the name of the factoid
	 * @param 2 The factoid content
	 */
	FACTOID_DELETED("I successfully deleted factoid « %s » which had the content « %s »"),	
	
	/**
	 * The response for when attempt to delete a factoid fails.
	 */
	FACTOID_NOT_EXISTS("Sorry, you can't delete a factoid that doesn't exist!"),	
	
	/**
	 * The response when attempting to create a factoid starting with the alias: prefix.
	 */
	FACTOID_NO_ALIAS("Sorry, but you can't create factoids of which "
				   + "the content starts with 'alias:'"),	
	
	/**
	 * The response when a factoid operation fails (i.e. unexpected error).
	 * @param 1 the operation that was attempted
	 * @param 2 the name of the factoid
	 */
	FACTOID_FAILED("I failed to %s factoid « %s »"),	
	
	/**
	 * The response when a regular expression argument is detected with invalid format.
	 */
	REGEX_INVALID_FMT("Sorry, that's an invalid regexp argument; " 
		       + "the expected format is `<factoid-name> = s/<find>/<replace>/<flags>` "
		       + "where <find> is a Java-compatible regular expression"),

	/**
	 * The response when a regular expression is detected as invalid after attempting update.
	 */
	REGEX_INVALID("Sorry, that's an invalid regexp; check your syntax"),
					
	/**
	 * The response when a regular expression update is requested for non-existent factoid.
	 * @param 1 the factoid name specified in the arguments
	 */
	REGEX_NO_TARGET("Sorry, but I couldn't find a factoid with the name « %s »"),	
	
	/**
	 * The response for when a factoid has been successfully updated by a regex behavior.
	 * @param 1 the name of the factoid
	 * @param 2 the updated factoid's new content
	 */
	REGEX_UPDATE("I successfully updated the factoid « %s » with content « %s »"),		
		
		
	// =====
	// Alias
	// =====	
	
	/**
	 * The response for when an alias was added successfully.
	 * @param 1 the alias name
	 * @param 2 the target that the alias points to
	 */
	ALIAS_ADDED("I successfully created « %s » as an alias for « %s »"),

	/**
	 * The response for when a factoid alias has been deleted successfully.
	 * @param 1 the alias name
	 * @param 2 the original target name
	 */
	ALIAS_DELETED("I successfully deleted factoid « %s » which was an alias for « %s »"),

	/**
	 * The response for when an original factoid has been successfully deleted,
	 * and the all the remaining aliases leading to it.
	 * @param 1 the original target name
	 * @param 2 the original target content
	 */
	ALIAS_DELETED_ALL("I successfully deleted the factoid « %s » and all aliases leading to it. " +
				   "The deleted factoid's content was « %s »"),
	
	/**
	 * The response for when a user attempts to bypass circular reference protection when creating aliases.
	 */
	ALIAS_CIRCULAR("Sorry, I won't let you create a circular reference :)"),
	
	/**
	 * The response for when the specified alias target does not exist.
	 */
	ALIAS_TARGET_NO_EXISTS("Sorry, I couldn't find an existing factoid with the name « %s » to create an alias for"),

	/**
	 * The response for when a factoid has alias(es) leading to it.
	 * @param 1 original factoid name
	 */
	ALIAS_REFERENCED("I noticed the factoid you're trying to delete has aliases leading to it "
			      + "(see « `info %s »). If you want to delete this factoid, "
			      + "and all aliases leading to it, you must specify the '!' flag"),

	// ======
	// Search
	// ======	
	
	/**
	 * The response when the user failed to specify a search term for the <code>`search</code> command.
	 */
	SEARCH_NO_TERM("Sorry, I didn't see a search term there!"),	
	
	/**
	 * The response when the <code>`search</code> command returns no results.
	 * @param 1 the query string
	 */
	SEARCH_NO_RESULTS("Sorry, I couldn't find any results for query « %s »"),
	
	/**
	 * The response for when <code>`search</code> returns results for a single page.
	 * @param 1 the total number of results
	 * @param 2 the query string
	 * @param 3 comma-separated list of search results
	 */
	SEARCH_RESULTS("Found %s results for query « %s »: %s"),

	/**
	 * The response for when <code>`search</code> returns results for multiple pages.
	 * @param 1 the total number of results
	 * @param 2 the query string
	 * @param 3 the number of results on this page
	 * @param 4 comma-separated list of search results
	 */
	SEARCH_RESULTS_MANY("Found %s results for query « %s » (showing %s): %s"),

	
	// ==========
	// Validation
	// ==========	
	
	/**
	 * The response when the validate command is invoked without providing an URL parameter.
	 */
	VALIDATION_NO_URL("No URL provided"),
	
	/**
	 * The response when the markup validation service is down or internal server errors occur.
	 * @param 1 the URI that was being validated
	 */
	VALIDATION_MARKUP_ERROR("Oops, something went wrong trying to validate the markup for « %s »"),	
	
	/**
	 * The response when the css validation service is down or internal server errors occur.
	 * @param 1 the URI that was being validated
	 */
	VALIDATION_CSS_ERROR("Oops, something went wrong trying to validate the styles for « %s »"),	
	
	/**
	 * The response for successful <code>validate</code> command on the markup for a <code>html</code> or <code>svg</code> URI.
	 * @param 1 the sender of the message, often a nick name
	 * @param 2 the URI that this markup validation applies to
	 * @param 3 number of conformance errors found
	 * @param 4 number of conformance warnings found
	 * @param 5 detected character encoding
	 * @param 6 overall validation result
	 */
	VALIDATION_MARKUP("%s, « %s » markup \u2022 errors: %s \u2022 warnings: %s \u2022 charset: %s \u2022 validation result: %s"),	
	
	/**
	 * The response for successful <code>validate</code> command on the markup for a <code>css</code> URI.
	 * @param 1 the sender of the message, often a nick name
	 * @param 2 the URI that this markup validation applies to
	 * @param 3 number of conformance errors found
	 * @param 4 number of conformance warnings found
	 * @param 5 CSS profile against which the document has been checked
	 * @param 6 overall validation result
	 */
	VALIDATION_CSS("%s, « %s » CSS \u2022 errors: %s \u2022 warnings: %s \u2022 profile: %s \u2022 validation result: %s"),	
	
	
	// Google
	
	/**
	 * The response for when <code>`g</code> or <code>`google</code> are used without providing text.
	 */
	GOOGLE_NO_TEXT("No text provided"),	
	
	/**
	 * The response for when Google returns errors.
	 */
	GOOGLE_ERROR("Oops, something went wrong!"),				
	
	/**
	 * The response for when Google returns no search results.
	 * @param 1 the word or sentence provided after the g or google command
	 */
	GOOGLE_NO_RESULTS("No results for query '%s'"),	
	
	/**
	 * The response after providing results based on a Google search.
	 * @param 1 the sender of the message, often a nick name
	 * @param 2 the word or sentence provided after the g or google command
	 * @param 3 the first finding
	 * @param 4 the estimate amount of hits
	 */
	GOOGLE_RESULT("%s, Google says \"%s\" \u2022 %s \u2022 More results: %s"),					
	
	
	// Bing
	
	/**
	 * The response for when the Bing command is used without providing text.
	 */
	BING_NO_TEXT("No text provided"),	
	
	/**
	 * The response for when Bing returns errors.
	 */
	BING_ERROR("Sorry, \"Just bing it!\" didn't fly."),	
	
	/**
	 * The response for when Bing returns no search results.
	 * @param 1 the word or sentence provided after the Bing command
	 */
	BING_NO_RESULTS("No results for query '%s'"),	
	
	/**
	 * The response after providing results based on a Bing search.
	 * @param 1 the sender of the message, often a nick name
	 * @param 2 the word or sentence provided after the Bing command
	 * @param 3 the first finding
	 * @param 4 the estimate amount of hits
	 */
	BING_RESULT("%s, Bing says \"%s\" \u2022 %s \u2022 More results: %s"),	

	
	// ======
	// Admins
	// ======	
	
	/**
	 * The response when no admins are in the list.
	 */
	ADMINS_NONE("I have no admins"),
	
	/**
	 * The response for listing admins.
	 * @param 1 comma-separated list of admins
	 */
	ADMINS("%s"),

	
	// =============
	// Google Shorts
	// =============
	
	/**
	 * The response when <code>`shorturl</code> is invoked with no arguments.
	 */
	GOOGLE_SHORT_NO_URL("No URL provided"),	

	/**
	 * The response when <code>`shorturl</code> fails to retrieve a contracted URL.
	 * @param 1 the URL that was attempted to contract
	 */
	GOOGLE_SHORT_ERROR("Oops, something went wrong trying to shorten « %s »"),	
	
	/**
	 * The response when <code>`shorturl</code> returns a contracted URL.
	 * @param 1 the sender of the message, often a nick name
	 * @param 2 the URL that was contracted
	 * @param 3 the contracted URL
	 */
	GOOGLE_SHORT("%s, Short URL for « %s » is « %s »"),					
	
	// ==========
	// Can I Use?
	// ==========	
	
	/**
	 * The response when database has not been generated or loaded yet.
	 */
	CANIUSE_NO_DATA("No caniuse data loaded"),
	
	/**
	 * The response when <code>`caniuse</code> was entered without a search string.
	 */
	CANIUSE_NO_TEXT("No text provided"),	
	
	/**
	 * The response when <code>`caniuse</code> has no features to return.
	 * @param 1 the query string
	 */
	CANIUSE_NO_RESULTS("Sorry, I couldn't find any features for query « %s »"),
	
	/**
	 * The response when <code>`caniuse</code> returns features for a single page.
	 * @param 1 the total number of features
	 * @param 2 the query string
	 * @param 3 comma-separated list of features
	 */
	CANIUSE_RESULTS("Found %s features for query « %s »: %s"),

	/**
	 * The response when <code>`caniuse</code> returns features for multiple pages.
	 * @param 1 the total number of results
	 * @param 2 the query string
	 * @param 3 the number of features on this page
	 * @param 4 comma-separated list of features
	 */
	CANIUSE_RESULTS_MANY("Found %s features for query « %s » (showing %s): %s"),	
	
	/**
	 * The response when <code>`caniuse</code> returns the information for a particular feature.
	 * @param 1 the user that invoked this command
	 * @param 2 the data that describes the feature
	 */
	CANIUSE("%s, %s"),
	
	;

	// Enumeration value and toString() method
	private final String value;
	private LanlatoResponses(final String str) { value = str; }
	@Override public String toString() { return value; }

}
