/*
 * Runs a real GaltaVo bot against a hand-played IRC server. Each test opens a loopback listener,
 * lets the bot connect from a background thread, writes server lines with send and checks the
 * bot's replies with expect. Because expect skips unrelated output, an assertion fixes only the
 * order of the lines it names. The @After step closes both sockets and waits for PircBot's output
 * threads, so the next test can bind port 6667 again.
 */
package galtavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

import org.jibble.pircbot.OutputThread;
import org.junit.After;
import org.junit.Test;

/**
 * Drives the real bot over a socket: the test plays the IRC server on localhost:6667.
 */
public class GaltaVoTest {

	private ServerSocket listener;
	private Socket socket;
	private BufferedReader in;
	private PrintWriter out;
	private GaltaVo bot;

	/**
	 * Starts the bot on channel #c as GaltaVo, answers its registration and its JOIN.
	 * @param password   the bot's password, or null
	 * @param nickInUse  whether GaltaVo is taken, so that the bot registers as GaltaVo2
	 * @return the nick that the bot has
	 */
	private String start(final String password, final boolean nickInUse) throws Exception {
		listener = new ServerSocket(6667, 1, InetAddress.getLoopbackAddress());
		// The constructor runs on its own thread because this thread has to accept the connection
		// and answer the registration; get() below waits for it to return.
		final FutureTask<GaltaVo> task = new FutureTask<GaltaVo>(() -> new GaltaVo("localhost", "#c", "GaltaVo", password, false));
		new Thread(task).start();
		socket = listener.accept();
		// Without this 15-second timeout a missing reply would block readLine forever; with it,
		// the test fails with a SocketTimeoutException.
		socket.setSoTimeout(15000);
		in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		out = new PrintWriter(socket.getOutputStream(), true);
		if (password != null) expect("PASS " + password);
		String nick = "GaltaVo";
		expect("NICK GaltaVo");
		// Answering 433 to the first NICK checks that the bot then tries GaltaVo2.
		if (nickInUse) {
			send(":s 433 * GaltaVo :Nickname is already in use");
			nick = "GaltaVo2";
			expect("NICK " + nick);
		}
		send(":s 001 " + nick + " :Welcome");
		send(":s 004 " + nick + " s v o c");
		expect("JOIN #c");
		bot = task.get();
		// PircBot waits this many milliseconds between queued outgoing lines, so 1 ms keeps the
		// tests from stalling on its default one-second delay.
		bot.setMessageDelay(1);
		return nick;
	}

	private void send(final String line) {
		out.print(line + "\r\n");
		out.flush();
	}

	/** Reads what the bot sends up to the line that starts with the text given, and returns it all. */
	private List<String> expect(final String start) throws Exception {
		final List<String> lines = new ArrayList<String>();
		String line;
		do {
			line = in.readLine();
			// A null line means the bot closed the connection, which fails the test and shows
			// every line read so far.
			assertTrue("no line " + start + " after " + lines, line != null);
			lines.add(line);
		} while (!line.startsWith(start));
		return lines;
	}

	/** Waits up to five seconds for the bots' output threads to end, and tells whether they did. */
	private static boolean botThreadsEnded() throws InterruptedException {
		// Fifty checks 100 ms apart make up the five seconds.
		for (int i = 0; i < 50; i++) {
			boolean running = false;
			for (final Thread thread : Thread.getAllStackTraces().keySet())
				running |= thread instanceof OutputThread && thread.isAlive();
			if (!running) return true;
			Thread.sleep(100);
		}
		return false;
	}

	@After public void stop() throws Exception {
		if (socket != null) socket.close();
		listener.close();
		botThreadsEnded();
	}

	@Test public void connectsRequestsIdentifyMsgAndAsksForOp() throws Exception {
		start(null, false);
		expect("CAP REQ identify-msg");
		expect("CAP END");
		send(":GaltaVo!giskard@h JOIN #c");
		expect("PRIVMSG chanserv :OP #c GaltaVo");
	}

	@Test public void listsCommandsAndTheirHelp() throws Exception {
		start(null, false);
		// The leading '-' or '+' stands in for the identify-msg mark: '-' for an unidentified
		// sender, '+' for an identified one, and the bot's answers depend on it.
		send(":bob!b@h PRIVMSG #c :-`commands");
		expect("NOTICE bob :commands \u2022 voice");
		send(":bob!b@h PRIVMSG #c :-`commands/v");
		expect("NOTICE bob :voice \u2022 Give voice to the target username \u2022 admin only");
		send(":bob!b@h PRIVMSG #c :-`commands/?");
		expect("NOTICE bob :Syntax: commands[/v] \u2022 Display a list of special commands I support");
		expect("NOTICE bob :--- This command supports the following flags ---");
		expect("NOTICE bob :v \u2022 verbose: also lists the description for each command");
		send(":bob!b@h PRIVMSG #c :+`voice/?");
		expect("NOTICE bob :Syntax: voice <nick> \u2022 Give voice to the target username");
	}

	@Test public void voicesOnlyForIdentifiedUsers() throws Exception {
		start(null, false);
		send(":bob!b@h PRIVMSG #c :-`voice carol");
		expect("NOTICE bob :Sorry, you have to be registered with nickserv to use this command");
		send(":alice!a@h PRIVMSG #c :+`voice bob");
		expect("MODE #c +v bob");
	}

	@Test public void answersUnknownRedirectedAndRepeatedCommands() throws Exception {
		start(null, false);
		send(":bob!b@h PRIVMSG #c :-`nosuch thing");
		expect("NOTICE bob :no such command 'nosuch thing'. See `commands");
		send(":bob!b@h PRIVMSG #c :-`commands @ carol");
		send(":bob!b@h PRIVMSG #c :-`commands @ carol");
		send(":bob!b@h PRIVMSG #c :-`commands/v");
		// Two identical redirect requests, then bob's own verbose request: exactly two lines up to
		// bob's reply means the first request went to carol and the repeat got no answer.
		final List<String> lines = expect("NOTICE bob :commands \u2022 Display");
		assertEquals("NOTICE carol :commands \u2022 voice", lines.get(0));
		assertEquals(2, lines.size());
	}

	@SuppressWarnings("unchecked")
	@Test public void checksJoiningUsersWithNickServ() throws Exception {
		start(null, false);
		send(":bob!b@h JOIN #c");
		expect("PRIVMSG nickserv :ACC bob");
		send(":alice!a@h JOIN #c");
		expect("PRIVMSG nickserv :ACC alice");
		// ACC 1 means the account exists but its owner is not identified, and 3 means identified;
		// the test expects the bot to keep tracking bob only.
		send(":NickServ!n@s PRIVMSG GaltaVo :bob ACC 1");
		send(":NickServ!n@s PRIVMSG GaltaVo :alice ACC 3");
		// This command round trip makes sure the bot has handled both NickServ lines before its
		// private map is read.
		send(":bob!b@h PRIVMSG #c :-`commands");
		expect("NOTICE bob");
		final Field field = GaltaVo.class.getDeclaredField("tracking");
		field.setAccessible(true);
		final Map<String, Long> tracking = (Map<String, Long>) field.get(bot);
		synchronized (tracking) {
			assertTrue(tracking.containsKey("bob"));
			assertFalse(tracking.containsKey("alice"));
		}
	}

	@Test public void takesBackItsNick() throws Exception {
		// The bot starts as GaltaVo2 with a password. The test expects it to ask for GaltaVo once
		// the NAMES list ends and again when the holder quits. When the holder changes nick, it
		// should identify, release the nick and retry.
		final String nick = start("secret", true);
		send(":" + nick + "!giskard@h JOIN #c");
		send(":s 353 " + nick + " = #c :" + nick + " alice");
		send(":s 366 " + nick + " #c :End of /NAMES list.");
		expect("NICK GaltaVo");
		send(":GaltaVo!x@h QUIT :bye");
		expect("NICK GaltaVo");
		send(":GaltaVo!x@h NICK :other");
		expect("PRIVMSG NickServ :identify GaltaVo secret");
		expect("PRIVMSG NickServ :release GaltaVo");
		expect("NICK GaltaVo");
	}

	@Test public void quitsForIdentifiedOperatorAndDisposes() throws Exception {
		start(null, false);
		// Neither the unidentified OperatorA nor the identified bob may make the bot quit; the
		// commands round trip that follows shows that no QUIT came before it.
		send(":OperatorA!o@h PRIVMSG GaltaVo :-``exit hyperspace");
		send(":bob!b@h PRIVMSG GaltaVo :+``exit hyperspace");
		send(":bob!b@h PRIVMSG #c :-`commands");
		final List<String> lines = expect("NOTICE bob");
		assertFalse(lines.toString(), lines.toString().contains("QUIT"));
		send(":OperatorB!o@h PRIVMSG GaltaVo :+``exit hyperspace");
		expect("QUIT :bye!");
		// Closing the socket ends the bot's connection, after which its output thread must stop
		// within five seconds.
		socket.close();
		assertTrue(botThreadsEnded());
	}

}
