/*
 * Stand-in: a small IRC server in place of the network that GaltaVo was written for. It speaks the
 * identify-msg capability and holds in memory a NickServ (REGISTER, IDENTIFY, ACC, RELEASE) and a
 * ChanServ (OP). Run it with "java stubs/IrcServer.java"; it listens on 127.0.0.1:6667.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IrcServer {

	private static final String HOST = "irc.localhost";
	private static final String NICKSERV = "NickServ!NickServ@services";
	private static final String CHANSERV = "ChanServ!ChanServ@services";

	/** The clients by lower-cased nick. */
	private static final Map<String, Client> nicks = new HashMap<>();
	/** The channels by lower-cased name: each member with its mode prefix ("@", "+" or ""). */
	private static final Map<String, Map<Client, String>> channels = new HashMap<>();
	/** NickServ's accounts: lower-cased nick to password. */
	private static final Map<String, String> accounts = new HashMap<>();

	public static void main(final String[] args) throws IOException {
		final ServerSocket server = new ServerSocket(6667, 50, InetAddress.getLoopbackAddress());
		System.out.println("IRC stand-in listening on 127.0.0.1:6667");
		while (true) {
			final Client client = new Client(server.accept());
			new Thread(client::serve).start();
		}
	}

	private static class Client {
		private final Socket socket;
		private final Writer out;
		private final Set<String> identified = new LinkedHashSet<>();
		private String nick, user, firstNick, password;
		private boolean registered, identifyMsg;

		Client(final Socket socket) throws IOException {
			this.socket = socket;
			this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
		}

		void serve() {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null && !socket.isClosed(); )
					synchronized (IrcServer.class) {
						handle(line);
					}
			} catch (final IOException e) {
				// the connection is gone
			}
			synchronized (IrcServer.class) {
				quit("Connection closed");
			}
		}

		/**
		 * Every client's host is given as localhost here, unlike a real IRC server, which shows
		 * the host the client connected from.
		 */
		String prefix() { return nick + "!" + user + "@localhost"; }

		boolean isIdentified() { return nick != null && identified.contains(nick.toLowerCase()); }

		void send(final String line) {
			try {
				out.write(line + "\r\n");
				out.flush();
			} catch (final IOException e) {
				// the reader ends this client
			}
		}

		void reply(final String code, final String text) { send(":" + HOST + " " + code + " " + (nick == null ? "*" : nick) + " " + text); }

		/** This client and everyone who shares a channel with it. */
		Set<Client> peers() {
			final Set<Client> peers = new LinkedHashSet<>();
			peers.add(this);
			for (final Map<Client, String> members : channels.values())
				if (members.containsKey(this))
					peers.addAll(members.keySet());
			return peers;
		}

		void handle(final String line) {
			final List<String> args = parse(line);
			if (args.isEmpty()) return;
			final String command = args.remove(0).toUpperCase();
			final String arg = args.isEmpty() ? "" : args.get(0);
			switch (command) {
			// PASS is taken at any time here, while RFC 2812 accepts it only before registration
			// and answers 462 afterwards.
			case "PASS": password = arg; return;
			case "NICK": nick(arg); return;
			case "USER": user = arg; welcome(); return;
			case "PING": send(":" + HOST + " PONG " + HOST + " :" + arg); return;
			case "QUIT": quit(args.isEmpty() ? "Quit" : arg); return;
			case "CAP":
				if (arg.equalsIgnoreCase("LS"))
					send(":" + HOST + " CAP * LS :identify-msg");
				else if (arg.equalsIgnoreCase("REQ") && args.size() > 1) {
					// A REQ naming any other capability, or more than this one, is NAKed here,
					// while IRCv3 lets a client request several space-separated capabilities at
					// once.
					identifyMsg = args.get(1).trim().equals("identify-msg");
					send(":" + HOST + " CAP " + (nick == null ? "*" : nick) + (identifyMsg ? " ACK" : " NAK") + " :" + args.get(1));
				}
				return;
			}
			if (!registered) { reply("451", ":You have not registered"); return; }
			switch (command) {
			case "JOIN": for (final String name : arg.split(",")) join(name); break;
			case "PART": part(arg, args.size() > 1 ? args.get(1) : nick); break;
			case "PRIVMSG": case "NOTICE": message(command, arg, args.size() > 1 ? args.get(1) : ""); break;
			case "MODE": if (args.size() > 2) mode(prefix(), arg, args.get(1), args.get(2), true); break;
			default: reply("421", command + " :Unknown command");
			}
		}

		void nick(final String wanted) {
			final Client holder = nicks.get(wanted.toLowerCase());
			// Only empty, taken and service nicks are refused here; RFC 2812 servers also refuse
			// malformed nicks with 432.
			if (wanted.isEmpty() || (holder != null && holder != this) || wanted.equalsIgnoreCase("NickServ") || wanted.equalsIgnoreCase("ChanServ")) {
				reply("433", wanted + " :Nickname is already in use");
				return;
			}
			if (firstNick == null) {
				firstNick = wanted;
				if (password != null && password.equals(accounts.get(wanted.toLowerCase())))
					identified.add(wanted.toLowerCase());
			}
			if (registered)
				for (final Client peer : peers())
					peer.send(":" + prefix() + " NICK :" + wanted);
			if (nick != null) nicks.remove(nick.toLowerCase());
			nick = wanted;
			nicks.put(wanted.toLowerCase(), this);
			welcome();
		}

		void welcome() {
			if (registered || nick == null || user == null) return;
			registered = true;
			reply("001", ":Welcome to the IRC stand-in " + prefix());
			reply("002", ":Your host is " + HOST);
			reply("003", ":This server was started today");
			reply("004", HOST + " stand-in o ov");
		}

		void join(final String name) {
			// Only names starting with '#' are channels here, while RFC 2812 also allows '&', '+'
			// and '!'.
			if (!name.startsWith("#")) { reply("403", name + " :No such channel"); return; }
			final Map<Client, String> members = channels.computeIfAbsent(name.toLowerCase(), k -> new LinkedHashMap<>());
			if (members.containsKey(this)) return;
			members.put(this, "");
			for (final Client member : members.keySet())
				member.send(":" + prefix() + " JOIN " + name);
			final StringBuilder names = new StringBuilder();
			members.forEach((member, mode) -> names.append(' ').append(mode).append(member.nick));
			reply("353", "= " + name + " :" + names.substring(1));
			reply("366", name + " :End of /NAMES list.");
		}

		void part(final String name, final String reason) {
			final Map<Client, String> members = channels.get(name.toLowerCase());
			if (members == null || !members.containsKey(this)) { reply("442", name + " :You're not on that channel"); return; }
			for (final Client member : members.keySet())
				member.send(":" + prefix() + " PART " + name + " :" + reason);
			members.remove(this);
		}

		void quit(final String reason) {
			if (nick != null && nicks.get(nick.toLowerCase()) == this) {
				for (final Client peer : peers())
					if (peer != this) peer.send(":" + prefix() + " QUIT :" + reason);
				nicks.remove(nick.toLowerCase());
			}
			for (final Map<Client, String> members : channels.values())
				members.remove(this);
			// The quitting client gets no ERROR line before its socket is closed, unlike RFC 2812,
			// where the server acknowledges a QUIT with ERROR.
			try {
				socket.close();
			} catch (final IOException e) {
				// already closed
			}
		}

		/** Sets or unsets +o or +v on a channel member, as that channel's operator or as a service. */
		void mode(final String source, final String name, final String change, final String target, final boolean checked) {
			final Map<Client, String> members = channels.get(name.toLowerCase());
			final Client member = nicks.get(target.toLowerCase());
			// Only a single +o, -o, +v or -v with one target is handled here, and a mode query is
			// not supported.
			if (!change.matches("[+-][ov]")) { reply("472", change + " :is unknown mode char to me"); return; }
			if (members == null || !members.containsKey(member)) { reply("441", target + " " + name + " :They aren't on that channel"); return; }
			if (checked && !"@".equals(members.get(this))) { reply("482", name + " :You're not channel operator"); return; }
			final String mark = change.charAt(1) == 'o' ? "@" : "+";
			if (change.charAt(0) == '+' && !"@".equals(members.get(member))) members.put(member, mark);
			if (change.charAt(0) == '-' && mark.equals(members.get(member))) members.put(member, "");
			for (final Client other : members.keySet())
				other.send(":" + source + " MODE " + name + " " + change + " " + member.nick);
		}

		void message(final String command, final String target, final String text) {
			if (target.equalsIgnoreCase("NickServ") || target.equalsIgnoreCase("ChanServ")) {
				if (command.equals("PRIVMSG")) service(target.equalsIgnoreCase("NickServ"), text.trim().split(" +"));
				return;
			}
			final String mark = isIdentified() ? "+" : "-";
			final Map<Client, String> members = channels.get(target.toLowerCase());
			final Client receiver = nicks.get(target.toLowerCase());
			final List<Client> receivers = new ArrayList<>();
			if (members != null) receivers.addAll(members.keySet());
			else if (receiver != null) receivers.add(receiver);
			else { reply("401", target + " :No such nick/channel"); return; }
			for (final Client other : receivers)
				if (other != this)
					other.send(":" + prefix() + " " + command + " " + target + " :" + (other.identifyMsg ? mark : "") + text);
		}

		void service(final boolean nickServ, final String[] words) {
			final String request = words[0].toUpperCase();
			final String name = words.length > 1 ? words[1] : nick;
			final String account = name.toLowerCase();
			final Client holder = nicks.get(account);
			final String answer;
			if (!nickServ) {
				if (request.equals("OP") && words.length > 2)
					mode(CHANSERV, words[1], "+o", words[2], false);
				else
					answer(CHANSERV, "Syntax: OP <channel> <nick>");
				return;
			}
			switch (request) {
			case "REGISTER":
				if (words.length != 2) answer = "Syntax: REGISTER <password>";
				else if (accounts.containsKey(nick.toLowerCase())) answer = nick + " is already registered.";
				else {
					accounts.put(nick.toLowerCase(), words[1]);
					identified.add(nick.toLowerCase());
					answer = nick + " is now registered to you.";
				}
				break;
			case "IDENTIFY":
				final String owner = words.length > 2 ? words[1] : nick;
				if (words.length > 1 && words[words.length - 1].equals(accounts.get(owner.toLowerCase()))) {
					identified.add(owner.toLowerCase());
					answer = "You are now identified for " + owner + ".";
				} else answer = "Invalid password for " + owner + ".";
				break;
			case "ACC":
				answer = name + " ACC " + (!accounts.containsKey(account) ? "0" : holder != null && holder.identified.contains(account) ? "3" : "1");
				break;
			case "RELEASE":
				if (!identified.contains(account)) answer = "You are not identified for " + name + ".";
				else if (holder == null || holder == this) answer = name + " is not held by anyone else.";
				else {
					holder.quit("Released by NickServ");
					answer = name + " has been released.";
				}
				break;
			default:
				answer = "Unknown command " + request + ". Try REGISTER, IDENTIFY, ACC or RELEASE.";
			}
			answer(NICKSERV, answer);
		}

		void answer(final String service, final String text) { send(":" + service + " PRIVMSG " + nick + " :" + text); }

		private static List<String> parse(String line) {
			if (line.startsWith(":")) line = line.indexOf(' ') < 0 ? "" : line.substring(line.indexOf(' ') + 1);
			final int colon = line.indexOf(" :");
			final List<String> args = new ArrayList<>(Arrays.asList((colon < 0 ? line : line.substring(0, colon)).trim().split(" +")));
			args.removeIf(String::isEmpty);
			if (colon >= 0) args.add(line.substring(colon + 2));
			return args;
		}
	}
}
