/*
 * Runs Get mail and Send all against POP3 and SMTP servers that a shell script starts on loopback;
 * the SMTP server stores into the Maildir that POP3 serves, so a sent message can be fetched back.
 * Standard output is wrapped once to record printed lines and to fire onDownload when a download
 * starts. Demo is turned off and three accounts are added once; before each test the Maildir and
 * the four folders are emptied. The last test swaps the connection streams for in-memory ones.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.SequenceInputStream;
import java.util.Arrays;

import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Get mail and Send all against Dovecot's POP3 and aiosmtpd's SMTP on loopback (scripts/mailservers.sh). */
public class MailTest {
  // under the temporary folder, which Dovecot's user nobody can reach wherever the project lies
  static final File mail = new File(System.getProperty("java.io.tmpdir"), "micromail-test-mail");
  static final File maildir = new File(mail, "Maildir");
  /**
   * Every line printed through println(String) since the class started; it is never cleared, so a
   * contains check can also match earlier tests.
   */
  static final StringBuffer console = new StringBuffer();
  /**
   * Runs on the printing thread when the line downloading message is printed; reset to null before
   * each test.
   */
  static Runnable onDownload;
  /**
   * Index of the Local account, read as the count just before it is stored; Broken sits just below
   * it.
   */
  static int local;

  /**
   * Adds an account whose user name and addresses are all name@localhost, with SMTP on port 3025;
   * it passes null as the second argument, while updates pass the account's own name.
   */
  static void account(String name, int popPort, boolean active) {
    Account account = new Account();
    account.accountName = name;
    account.popHost = account.smtpHost = "localhost";
    account.popPort = popPort;
    account.smtpPort = 3025;
    account.username = account.emailName = account.emailAddress = account.replyAddress = name + "@localhost";
    account.password = "secret";
    account.accountActive = active;
    AccountHandler.storeAccount(account, null);
  }

  @BeforeClass
  public static void startServersAndPhone() throws Exception {
    // A non-zero exit of the script fails the class before the phone starts.
    Process servers = new ProcessBuilder("bash", "scripts/mailservers.sh", mail.getPath()).inheritIO().start();
    assertEquals(0, servers.waitFor());
    // Only println(String) is recorded; the hook runs before the line reaches the real output.
    System.setOut(new PrintStream(System.out, true) {
      public void println(String line) {
        console.append(line).append('\n');
        if (onDownload != null && line.equals("downloading message"))
          onDownload.run();
        super.println(line);
      }
    });
    Phone.start();
    // the Demo account names real hosts: it stays inactive here
    Account demo = AccountHandler.getAccount(0);
    demo.accountActive = false;
    AccountHandler.storeAccount(demo, demo.accountName);
    account("Broken", 3999, true);
    local = AccountHandler.getCount();
    account("Local", 3110, true);
    account("Skipped", 3110, false);
  }

  @Before
  public void emptyMailboxAndFolders() {
    // Clears unread and already read mail, so each test sees only what it delivers.
    for (String folder : new String[] {"new", "cur"})
      for (File f : new File(maildir, folder).listFiles())
        f.delete();
    for (int box = 1; box <= 4; box++)
      MicroCache.deleteBox(box);
    onDownload = null;
    Phone.start();
  }

  /**
   * Writes a message straight into Maildir/new, named by nanoTime to keep files apart; non-empty
   * headers must end in a newline so the blank line before the body remains.
   */
  static void deliver(String subject, String headers, String body) throws Exception {
    FileOutputStream out = new FileOutputStream(new File(maildir, "new/" + System.nanoTime() + ".test"));
    out.write(("From: ann@example.org\nTo: me@localhost\nSubject: " + subject + "\n" + headers + "\n" + body + "\n").getBytes());
    out.close();
  }

  /** waits until the progress form's label shows its last text */
  static String result(ProgressForm form, String last) {
    // Item 1 of the progress form is its status label; String.matches needs the whole text to
    // match.
    StringItem label = (StringItem) form.get(1);
    Phone.waitUntil(() -> label.getText().matches(last));
    return label.getText();
  }

  /** Inbox, Get mail: returns what the progress form shows at the end */
  static ProgressForm getMail() {
    Phone.start();
    Phone.open(0);
    Phone.press(Phone.screen(MessageList.class).downloadCommand);
    ProgressForm form = Phone.screen(ProgressForm.class);
    // (?s) lets the dot cross newlines, so lines after the count, such as the too-big note, still
    // match.
    result(form, "(?s) \\d+ new message\\(s\\).*");
    return form;
  }

  static String label(ProgressForm form) {
    return ((StringItem) form.get(1)).getText();
  }

  @Test
  public void getMailFetchesNewMessagesThatFitOnce() throws Exception {
    deliver("one", "", "first body");
    deliver("two", "", "second body");
    // A 3000-character body: it is reported as too big and not stored.
    deliver("big", "", new String(new char[3000]).replace('\0', 'x'));
    ProgressForm form = getMail();
    assertEquals(" 2 new message(s)\n 1 message(s) too big to download", label(form));
    assertEquals("localhost", ((Gauge) form.get(0)).getLabel());
    // Broken's failed connect is only printed; Get mail still fetches from Local.
    assertTrue(console.toString().contains(" can't connect to account:Broken"));
    assertEquals(2, MicroCache.getBoxSize(1));
    Message one = MicroCache.getMessage(1, 0);
    assertEquals("one", one.subject);
    assertEquals("ann@example.org", one.from);
    assertEquals("first body\r\n", one.body);
    assertTrue(one.unread);

    // A second Get mail finds nothing new and no longer reports the big message.
    form = getMail();
    assertEquals(" 0 new message(s)", label(form));
    Phone.press(form.mainpageCommand);
    MessageList list = Phone.screen(MessageList.class);
    assertEquals("Inbox(2)", list.getTitle());
    assertEquals("two", list.getString(1));
  }

  @Test
  public void multipartMessageGetsItsPlainTextPart() throws Exception {
    // The Content-Type header is folded with the boundary on an indented line, and the HTML part
    // comes first, so the plain part isn't simply the first one.
    deliver("parts", "Content-Type: multipart/alternative;\n boundary=\"b1\"\n",
        "--b1\nContent-Type: text/html\n\n<p>html</p>\n--b1\nContent-Type: text/plain\n\nplain text\n--b1--");
    assertEquals(" 1 new message(s)", label(getMail()));
    String body = MicroCache.getMessage(1, 0).body;
    assertEquals("plain text", body.trim());
  }

  @Test
  public void cancelStopsAfterTheCurrentMessageAndTheNextGetMailGoesOn() throws Exception {
    for (int i = 0; i < 3; i++)
      deliver("m" + i, "", "body");
    // Cancel pressed as the first download starts still stores that message; the other two arrive
    // on the next Get mail.
    onDownload = () -> {
      ProgressForm form = Phone.screen(ProgressForm.class);
      form.commandAction(form.cancelCommand, form);
    };
    assertEquals(" 1 new message(s)", label(getMail()));
    onDownload = null;
    assertEquals(" 2 new message(s)", label(getMail()));
    assertEquals(3, MicroCache.getBoxSize(1));
  }

  static void queue(String to, String subject, String body) {
    Phone.start();
    Phone.open(1);
    Phone.press(Phone.screen(MessageList.class).newCommand);
    MessageForm form = Phone.screen(MessageForm.class);
    form.txtTo.setString(to);
    form.txtSubject.setString(subject);
    form.txtBody.setString(body);
    Phone.press(form.saveCommand);
  }

  static ProgressForm newMessage(String to, String subject) {
    queue(to, subject, "Text of " + subject);
    Phone.press(Phone.screen(MessageList.class).sendallCommand);
    return Phone.screen(ProgressForm.class);
  }

  /** the one message that the SMTP server stored */
  static String delivered() throws Exception {
    // Exactly one stored file is required, so a sending test may let only one message through.
    String[] stored = new File(maildir, "new").list();
    assertEquals(1, stored.length);
    return new String(java.nio.file.Files.readAllBytes(new File(maildir, "new/" + stored[0]).toPath()));
  }

  @Test
  public void sendAllSendsToEveryAddressAndMovesToSent() throws Exception {
    ProgressForm form = newMessage("a@example.org;b@example.org", "Hello");
    assertEquals(" messages sent", result(form, " messages sent|error sending mail"));
    assertEquals(0, MicroCache.getBoxSize(2));
    assertEquals("Hello", MicroCache.getMessage(3, 0).subject);
    String text = delivered();
    assertTrue(text, text.contains("X-RcptTo: a@example.org, b@example.org"));

    // Fetched back, To keeps its semicolon form, Reply-To is Broken's reply address and the body
    // gains CR LF.
    assertEquals(" 1 new message(s)", label(getMail()));
    Message received = MicroCache.getMessage(1, 0);
    assertEquals("Hello", received.subject);
    assertEquals("a@example.org;b@example.org", received.to);
    assertEquals("Broken@localhost", received.replyTo);
    assertEquals("Text of Hello\r\n", received.body);
  }

  @Test
  public void messageWithoutAddressIsRefusedAndStaysInOutbox() {
    ProgressForm form = newMessage("", "Nobody");
    // An empty To fails the send; the message stays in the Outbox and Sent stays empty.
    assertEquals("error sending mail", result(form, " messages sent|error sending mail"));
    assertEquals(1, MicroCache.getBoxSize(2));
    assertEquals(0, MicroCache.getBoxSize(3));
  }

  @Test
  public void refusedRecipientLeavesTheNextMessageAndADotLineIsSent() throws Exception {
    // Dots, with a body of one dot, is queued before Nobody; Dots is sent and reaches Sent, while
    // Nobody remains the only Outbox message.
    queue("b@example.org", "Dots", ".");
    ProgressForm form = newMessage("", "Nobody");
    assertEquals("error sending mail", result(form, " messages sent|error sending mail"));
    assertEquals("Nobody", MicroCache.getMessage(2, 0).subject);
    assertEquals("Dots", MicroCache.getMessage(3, 0).subject);
    String text = delivered();
    // The server copy ends with the blank line after the headers and the lone dot, so the body's
    // dot came through as text.
    assertTrue(text, text.endsWith("\n\n.\n"));
  }

  static void activate(boolean active) {
    // Turns Broken and Local on or off; with Demo and Skipped inactive, false leaves no active
    // account.
    for (int i = local - 1; i <= local; i++) {
      Account account = AccountHandler.getAccount(i);
      account.accountActive = active;
      AccountHandler.storeAccount(account, account.accountName);
    }
  }

  @Test
  public void sendAllWithoutAnActiveAccountFails() {
    activate(false);
    try {
      ProgressForm form = newMessage("a@example.org", "Hello");
      assertEquals("error sending mail", result(form, " messages sent|error sending mail"));
      assertEquals(1, MicroCache.getBoxSize(2));
    } finally {
      activate(true);
    }
  }

  @Test
  public void startAddsTheIdsOfACutOffDownload() throws Exception {
    deliver("one", "", "body");
    deliver("two", "", "body");
    assertEquals(" 2 new message(s)", label(getMail()));
    File ids = new File(Phone.files, "Local.cst");
    File tmp = new File(Phone.files, "Local.tmp");
    // Moves the ids of the two fetched messages into Local.tmp; repairIDsFiles must remove it, and
    // the next Get mail must still find nothing new.
    assertTrue(ids.renameTo(tmp));
    AccountHandler.repairIDsFiles();
    assertFalse(tmp.exists());
    assertEquals(" 0 new message(s)", label(getMail()));
  }

  @Test
  public void headerOnlyAndDeleteFromServer() throws Exception {
    deliver("kept", "Reply-To: list@example.org\n", "body");
    // Drives POP3Reader directly on the Local account, bypassing the screens.
    Globals.setAccount(AccountHandler.getAccount(local));
    assertTrue(Globals.connectToServer(true));
    assertEquals(1, POP3Reader.getMessagesCount());
    Message header = POP3Reader.getMessageHeaderOnly(1);
    assertEquals("kept", header.subject);
    assertEquals("me@localhost", header.to);
    assertEquals("list@example.org", header.replyTo);
    assertEquals("", header.body);
    // After the delete and the disconnect, Get mail finds nothing and cur is empty, so the message
    // left the server.
    assertTrue(POP3Reader.deleteMessageFromServer(1));
    Globals.disconnectFromServer(true);
    assertEquals(" 0 new message(s)", label(getMail()));
    assertEquals(0, new File(maildir, "cur").list().length);
  }

  @Test(timeout = 5000)
  public void messageInPiecesIsReadWholeAndABrokenConnectionEndsTheWait() throws Exception {
    Globals.out = new DataOutputStream(new ByteArrayOutputStream());
    String text = "Subject: pieces\r\n\r\nfirst half, second half\r\n";
    // The reply arrives in two pieces split after character 30, just past first half and its
    // comma; the reader must join them up to the closing dot line.
    Globals.in = new DataInputStream(new SequenceInputStream(
        new ByteArrayInputStream(("+OK\r\n" + text.substring(0, 30)).getBytes()),
        new ByteArrayInputStream((text.substring(30) + ".\r\n").getBytes())));
    // Zeroing the shared buffer keeps bytes from earlier tests from passing for the body.
    Arrays.fill(Globals.byteArray, (byte) 0);
    assertEquals("pieces", POP3Reader.getMessageAtOnce(1, text.length()).subject);
    assertEquals("first half, second half\r\n", new String(Globals.byteArray, Globals.bodyStart, Globals.bodyLen));

    // Every read throws here; waitForMessage must return false, and the timeout turns a hang into
    // a failure.
    Globals.in = new DataInputStream(new InputStream() {
      public int read() throws IOException {
        throw new IOException("connection reset");
      }
    });
    assertFalse(Globals.waitForMessage(Globals.RESPONSE_OK, true));
  }
}
