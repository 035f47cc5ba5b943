/*
 * Holds built-in commands as nested subclasses of AbstractGaltaVoCommand, whose run answers the
 * "?" help flag before calling runf. Commands reports every command the bot holds, either in one
 * bullet-joined notice or, with flag "v", one notice per command. Voice voices the nick given as
 * arguments and is admin-only, so handleMessage runs it only for identified senders.
 */
package galtavo;

public class GaltaVoCommands {
	
	/**
	 * The string used to separate certain message fragments, such as command names.
	 */
	private final static String BULLET = " \u2022 ";
	
	/**
	 * Lists all valid commands.
	 */
	public static class Commands extends AbstractGaltaVoCommand {
		
		public Commands() {
			// The trailing key/value pair registers flag "v", which `commands/? lists.
			super("", "Display a list of special commands I support", "v", "verbose: also lists the description for each command");
			
		}

		@Override public void runf(final GaltaVo bot, final String flags, final String channel, final String sender, final String target, final String arguments) {
			if (flags.contains("v")) {
				for(AbstractGaltaVoCommand command : bot.commands())
					bot.sendNotice(target, command.isAdminOnly()? GaltaVoResponses.COMMAND_INFO_ADMIN : GaltaVoResponses.COMMAND_INFO, command.name(), command.info());
			} else {
				final StringBuilder builder = new StringBuilder();
				for(final AbstractGaltaVoCommand command : bot.commands()) {
					builder.append(command.name());
					builder.append(BULLET);
				}
				// A bullet follows every name, so the end-anchored regex strips the last one;
				// names "commands" and "voice" give "commands • voice".
				bot.sendNotice(target, builder.toString().replaceAll(BULLET + "$", ""));
			}
		}
		
	}
	
	/**
	 * Gives voice to a user in the channel.
	 */
	public static class Voice extends AbstractGaltaVoCommand {
		
		public Voice() {
			super("<nick>", "Give voice to the target username");
			setAdminOnly();
		}

		@Override public void runf(final GaltaVo bot, final String flags, final String channel, final String sender, final String target, final String arguments) {
			// The whole argument string is used as the nick, unsplit.
			bot.voice(channel, arguments);
		}
		
	}
			
}
