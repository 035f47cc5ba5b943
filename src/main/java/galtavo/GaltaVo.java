package galtavo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Timer;
import java.util.TimerTask;

import org.jibble.pircbot.PircBot;
import org.jibble.pircbot.User;

public class GaltaVo extends PircBot {

	public static final String ALIAS_PREFIX = "alias:";

	// Prefix for commands	
	protected final static String PREFIX = "`";
	
	private final String channel;
	private final String originalName;
	private final Map<String, AbstractGaltaVoCommand> commands;
	private final Map<String, Long> tracking;
	private final Map<String, String> preflight;
	private Timer aggressiveTakeBackTimer;
	private String accountPassword;
	private String lastMessage;
	private long lastMessageTime;
	
	/**
	 * Creates a bot. If server parameter is empty, bot does not join channel. 
	 * @param args command line arguments
	 */
	public static void main(final String[] args) {
		
		// Defaults
		final String server = System.getProperty("server", "wolfe.freenode.net");
		final String channel = System.getProperty("channel", "#pircbot");
		final String name = System.getProperty("name", "GiskardReventlov");
		final String password = System.getProperty("password", null);
		final String verbose = System.getProperty("verbose", "");
		
		new GaltaVo(server, channel, name, password, "verbose".equals(verbose));
		
	}
	
	/**
	 * Creates a bot. If server parameter is empty, bot does not join channel. 
	 * @param server         server hostname: if not provided, the bot will not join
	 * @param channel        channel name
	 * @param originalName   the originally requested nickname 
	 * @param password       the account password, or null to connect without one
	 * @param verbose        whether to enable verbose output
	 */
	public GaltaVo(final String server, final String channel, final String originalName, final String password, final boolean verbose) {
		
		commands = new LinkedHashMap<String, AbstractGaltaVoCommand>();
		tracking = new LinkedHashMap<String, Long>();
		preflight = new HashMap<String, String>();
		
		// load commands
		for(AbstractGaltaVoCommand command : ServiceLoader.load(AbstractGaltaVoCommand.class))
			commands.put(command.name(), command);
		
		this.channel = channel; // save the channel for later comparison in onJoin
		
		try {
			this.setVerbose(verbose);
			this.setName(originalName);
			this.setLogin("giskard");
			this.setAutoNickChange(true);
			this.setEncoding("UTF-8");
			if (!server.isEmpty()) {
				if (password == null)
					this.connect(server);
				else
					this.connect(server, 6667, password);					
				this.joinChannel(channel);
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
		
		this.originalName = originalName;
		this.aggressiveTakeBackTimer = new Timer(true);
		this.accountPassword = password;
		
		final List<String> voiced = new ArrayList<String>();
		
		// every minute, voice users that have been tracked for at least ten minutes
		aggressiveTakeBackTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				final long time = new Date().getTime();
				synchronized (tracking) {
					for(final String name : tracking.keySet())
						if (tracking.get(name) + 10 * 60 * 1000L <= time) {
							voice(channel, name);
							voiced.add(name);
						}
					for(final String name : voiced)
						tracking.remove(name);
					voiced.clear();					
				}
			}
			
		}, 1 * 60 * 1000L, 1 * 60 * 1000L);		
		
	}			

	/**
	 * Accesses a collection of all commands configured on this bot.
	 * @return a collection of all commands configured on this bot (may be read-only)
	 */
	public Iterable<AbstractGaltaVoCommand> commands() {
		return commands.values();
	}
	
	public String getAliasTarget(final String key) { return key.substring(ALIAS_PREFIX.length()); }
		
	// =============
	// Message Reply
	// =============		
	
	/**
	 * Apply string formatting to the static Response objects and send to channel
	 * @param target			The intended recipient
	 * @param key 				Use a Response object as the format
	 * @param strings 			Additional strings to insert in the format
	 */
	public void sendMessage(final String target, final GaltaVoResponses key, final String... strings) {
		this.sendMessage(target, String.format(key.toString(), (Object[])strings));
	}
	
	/**
	 * Apply string formatting to the static Response objects and sends a notice to user (does not display in channel)
	 * This calls sendNotice instead of sendMessage.
	 * @param target			The intended recipient
	 * @param key 				Use a Response object as the format
	 * @param strings 			Additional strings to insert in the format
	 */
	public void sendNotice(final String target, final GaltaVoResponses key, final String... strings) {
		this.sendNotice(target, String.format(key.toString(), (Object[])strings));
	}	
	
	@Override protected void onConnect() {
		this.sendRawLineViaQueue("CAP REQ identify-msg");
		this.sendRawLineViaQueue("CAP END");
	}	

	@Override protected void onUserList(final String channel, final User[] users) {
		
		if (!originalName.equals(getNick())) {
			boolean present = false;
			for(final User user : users)
				if (originalName.equals(user.getNick())) {
					present = true;
					break;
				}
			if (!present)
				this.changeNick(originalName);
		}		
		
	}	
	
	@Override protected void onMessage(final String channel, final String sender, final String login, final String hostname, final String message) {
		this.handleMessage(channel, sender, login, hostname, message, false);
	}
	
	@Override protected void onPrivateMessage(final String sender, final String login, final String hostname, final String message) {
		
		if (message.equals("+``exit hyperspace") && ("OperatorA".equals(sender) || "OperatorB".equals(sender)))
			this.quitServer("bye!");
		else if (sender.toLowerCase().equals("nickserv")) {
			final String[] parts = message.split(" ");
			if (parts.length == 3 && parts[1].equals("ACC")) {
				if (!parts[2].equals("3")) // 3 = logged in
					synchronized (tracking) {
						this.tracking.put(parts[0], new Date().getTime());
					}
				this.preflight.remove(parts[0]);
			}
		}
		
	}
	
	@Override protected void onJoin(final String channel, final String sender, final String login, final String hostname) {
		
		if (sender.equals(originalName) && channel.equals(this.channel))
			this.sendMessage("chanserv", "OP " + channel + " " + this.getNick());
		else
			this.sendMessage("nickserv", "ACC " + sender);
		
	}	
	
	private void handleMessage(final String channel, final String sender, final String login, final String hostname, final String message, final boolean selfBehaviour) {
		
		final long time = new Date().getTime();
		
		final boolean identified = "+".equals(message.substring(0, 1));
		
		String body = message.substring(1);
		if (selfBehaviour && !body.startsWith(PREFIX))
			body = PREFIX + body;
		
		if (body.startsWith(PREFIX)) {
			body = body.substring(PREFIX.length()).trim();
			if(body.isEmpty())
				return; // ignore prefix-only messages
			if (body.equals(this.lastMessage) && time - this.lastMessageTime <= 15 * 1000L)
				return; // ignore the same command repeated within 15 seconds
			this.lastMessage = body;
			this.lastMessageTime = time;
			String target = sender;
			if (body.contains(" @ ")) {
				int pos = body.indexOf(" @ ");
				final String newTarget = body.substring(pos + 3);
				body = body.substring(0, pos).trim();
				if (!newTarget.isEmpty())
					target = newTarget.trim();
			}
			
			String name = body;
			String flags = "";
			int pos = body.indexOf(' ');
			if (pos != -1) name = body.substring(0, pos);
			int slash = name.indexOf('/');
			if (slash != -1) { flags = name.substring(slash + 1); name = name.substring(0, slash); }
			final AbstractGaltaVoCommand command = this.commands.get(name);
			if (command != null) {
				final String arguments = (pos == -1 ? "" : body.substring(pos + 1)).trim();
				if (command.isAdminOnly() && !identified)
					this.sendNotice(sender, GaltaVoResponses.ADMIN_ONLY);
				else
					runCommand(command, flags, channel, sender, target, arguments); 
			} else {
				this.sendNotice(sender, GaltaVoResponses.NOT_FOUND, body);
			}
		}
		
	}	
	
	private void runCommand(final AbstractGaltaVoCommand command, final String flags, final String channel, final String sender, final String target, final String arguments) {
		try {
			command.run(this, flags, channel, sender, target, arguments);
		} catch (final AbstractGaltaVoCommand.LanlatoCommandTerminated terminated) {
		}
	}
	
	@Override protected void onQuit(final String sourceNick, final String sourceLogin, final String sourceHostname, final String reason) {
		
		if (originalName.equals(sourceNick))
			this.changeNick(originalName);
		
		synchronized (tracking) {
			if (tracking.containsKey(sourceNick))
				tracking.remove(sourceNick);			
		}
		
	}
	
	@Override protected void onNickChange(final String oldNick, final String login, final String hostname, final String newNick) {
		
		if (originalName.equals(oldNick)) {
			if (accountPassword != null) {
				this.aggressiveTakeBackTimer.schedule(new TimerTask() {
					private int sequence;
					@Override public void run() {
						switch(sequence) {
						case 0: GaltaVo.this.sendMessage("NickServ", "identify " + originalName + " " + accountPassword); break;
						case 1: GaltaVo.this.sendMessage("NickServ", "release " + originalName); break;
						case 2: GaltaVo.this.changeNick(originalName); this.cancel(); break;
						}
						sequence++;
					}
				}, 3 * 1000L, 3 * 1000L);
			}
		}
		
	}
	
	@Override protected void onDisconnect() {
		
		this.dispose();
		
	}
		
}
