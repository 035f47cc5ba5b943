package galtavo;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AbstractGaltaVoCommand {

	private final String args;
	private final String info;
	private final Map<String, String> help;
	private final String keys;
	private String[] notes;
	private boolean adminOnly;
	
	/**
	 * Creates a new command.
	 * @param args  a description of arguments accepted by this command (if any)
	 * @param info  a one-liner description about this command 
	 * @param help  [optional] key/value pairs for info regarding a command's flags 
	 */
	public AbstractGaltaVoCommand(final String args, final String info, final String... help) {
		this.args = args;
		this.info = info;
		this.help = new LinkedHashMap<String, String>();
		notes = new String[0];
		String keys = "";
		for(int i = 0; i < help.length; i += 2)
			if (i + 1 < help.length) {
				this.help.put(help[i], help[i + 1]);
				keys += help[i];
			}
		this.keys = keys;
	}
	
	protected void setNotes(final String... notes) {
		if (notes != null)
			this.notes = notes;
	}

	protected void setAdminOnly() {
		adminOnly = true;
	}
	
	public boolean isAdminOnly() { return adminOnly; }
	
	/**
	 * Accesses the name of this command (the lower-cased class name, e.g. "commands").
	 * @return the name of this command
	 */
	public String name() {
		return this.getClass().getSimpleName().toLowerCase();
	}

	/**
	 * Accesses the short description of this command (e.g. "Will convert a string to all uppercase").
	 * @return the short description of this command
	 */
	public String info() {
		return info;
	}
	
	/**
	 * Sends an error message then terminates processing this command.
	 * @param bot    the bot that owns the channel
	 * @param target the client to send the error to
	 * @param key    the error response
	 * @param args   the arguments to format into the response string
	 */
	protected void sendError(final GaltaVo bot, final String target, final GaltaVoResponses key, final String... args) {
		bot.sendNotice(target, key, args);
		throw new LanlatoCommandTerminated();
	}

	/**
	 * Truncates input string if input exceeds a set length.
	 * @param input the string to possibly truncate
	 * @return a truncated string
	 */
	protected String truncate(String input) {
				
		if (input.length() > 31)
			input = input.substring(0, 20) + "\u2026" + input.substring(input.length() - 10);
									
		return input;
	
	}
	
	/**
	 * Runs this command. Outputs help if the command flags include "?".
	 * @param bot         the bot that owns the channel
	 * @param flags       the command flags that were requested
	 * @param channel     the channel name
	 * @param sender      the person that sent the message
	 * @param replyTarget the target to send the response message to
	 * @param arguments   the rest of the arguments that were requested
	 */
	public void run(final GaltaVo bot, final String flags, final String channel, final String sender, final String replyTarget, final String arguments) {
		if (flags.contains("?")) {
			String argsText = args.isEmpty() ? "" : args + " ";
			if (help.isEmpty()) {
				bot.sendNotice(replyTarget, GaltaVoResponses.COMMAND_SYNTAX_NO_FLAGS, name(), argsText, info);
			} else {
				bot.sendNotice(replyTarget, GaltaVoResponses.COMMAND_SYNTAX, name(), keys, argsText, info);
				bot.sendNotice(replyTarget, GaltaVoResponses.COMMAND_FLAGS);
			}
			for(final String flag : help.keySet())
				bot.sendNotice(replyTarget, GaltaVoResponses.COMMAND_FLAG, flag, help.get(flag));
			for(final String note : notes)
				bot.sendNotice(replyTarget, GaltaVoResponses.COMMAND_NOTE, note);
		} else {
			runf(bot, flags, channel, sender, replyTarget, arguments);
		}
	}
	
	/**
	 * Runs this command. This must be overridden by all sub-classes.
	 * @param bot         the bot that owns the channel
	 * @param flags       the command flags that were requested
	 * @param channel     the channel name
	 * @param sender      the person that sent the message
	 * @param replyTarget the target to send the response message to
	 * @param arguments   the rest of the arguments that were requested
	 */
	public abstract void runf(final GaltaVo bot, final String flags, final String channel, final String sender, final String replyTarget, final String arguments);

	/**
	 * Thrown to stop processing the current command.
	 */
	public static class LanlatoCommandTerminated extends RuntimeException {
		private static final long serialVersionUID = 1L;
	}

}
