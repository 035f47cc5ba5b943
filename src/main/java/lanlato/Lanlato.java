package lanlato;

/**
 * The bot's factoid store: its factoids live in the preferences node of this package named by {@link #FACTOIDS_KEY}.
 */
public class Lanlato {

	/**
	 * The name of the preferences node holding the factoids.
	 */
	private static final String FACTOIDS_KEY = "factoids";

}
