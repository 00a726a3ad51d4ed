/*
 * Drives the four folders through their screens, after the four folder files are deleted before
 * each test. Messages are put in place through MicroCache directly, received ones into the Inbox;
 * the screens are opened by main screen position 0 to 3, while MicroCache numbers the same folders
 * as boxes 1 to 4. The tests cover the counts in the titles, composing and editing in the Outbox,
 * the read mark, replies and the two-step delete through Deleted.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.Test;

public class FolderTest {
  @Before
  public void emptyFolders() {
    Phone.start();
    for (int box = 1; box <= 4; box++)
      MicroCache.deleteBox(box);
  }

  /**
   * Index -1 makes MicroCache set ID to -1, so MessageHandler appends the record and sets ID to
   * the folder's former record count; contentType stays empty.
   */
  static Message received(String subject, String replyTo) {
    Message message = new Message();
    message.from = "ann@example.org";
    message.to = "me@example.org";
    message.replyTo = replyTo;
    message.date = "Thu, 17 Dec 2026 10:00:00 +0000";
    message.subject = subject;
    message.body = "Hello " + subject;
    MicroCache.storeMessage(1, message, -1);
    return message;
  }

  /**
   * Joins the texts of all items on the details form; an item that isn't a StringItem fails the
   * cast.
   */
  static String shown(MessageDetails details) {
    StringBuffer text = new StringBuffer();
    for (int i = 0; i < details.size(); i++)
      text.append(((StringItem) details.get(i)).getText());
    return text.toString();
  }

  @Test
  public void eachFolderOpensWithItsCount() {
    received("one", "");
    // A blank message in Sent gives a second folder a non-zero count.
    MicroCache.storeMessage(3, new Message(), -1);
    String[] titles = {"Inbox(1)", "Outbox(0)", "Sent(1)", "Deleted(0)"};
    for (int box = 0; box < 4; box++) {
      Phone.open(box);
      assertEquals(titles[box], Phone.screen(MessageList.class).getTitle());
      // Starts over so the next folder is opened from the main screen.
      Phone.start();
    }
  }

  @Test
  public void newMessageInOutboxIsShownAndEdited() {
    Phone.open(1);
    MessageList list = Phone.screen(MessageList.class);
    Phone.press(list.newCommand);
    MessageForm form = Phone.screen(MessageForm.class);
    form.txtTo.setString("bob@example.org");
    form.txtSubject.setString("Plans");
    form.txtBody.setString("See you");
    Phone.press(form.saveCommand);
    Phone.screen(MessageList.class);
    assertEquals(1, MicroCache.getBoxSize(2));
    assertEquals("Plans", list.getString(0));

    Phone.choose(0);
    MessageDetails details = Phone.screen(MessageDetails.class);
    // Outbox details end their lines with CR LF, while the Inbox details below use a lone CR and
    // leave out the empty Reply-To.
    assertEquals("To:bob@example.org\r\nSubject:Plans\r\nBody:See you\r\n", shown(details));
    Phone.press(details.editCommand);
    form = Phone.screen(MessageForm.class);
    assertEquals("See you", form.txtBody.getString());
    form.txtSubject.setString("New plans");
    Phone.press(form.saveCommand);
    Phone.screen(MessageList.class);
    assertEquals("New plans", list.getString(0));
    // Saving an edit rewrites the same record instead of adding one.
    assertEquals(1, MicroCache.getBoxSize(2));
    Message stored = MicroCache.getMessage(2, 0);
    assertEquals("New plans", stored.subject);
    assertEquals("bob@example.org", stored.to);
  }

  @Test
  public void inboxMessageIsShownMarkedReadAndUnread() {
    received("one", "");
    Phone.open(0);
    // Opening the folder leaves the mark alone; only opening the details clears it in the file,
    // and markunread sets it again.
    assertTrue(MicroCache.getMessage(1, 0).unread);
    Phone.choose(0);
    MessageDetails details = Phone.screen(MessageDetails.class);
    assertEquals("From:ann@example.org\rTo:me@example.org\rDate:Thu, 17 Dec 2026 10:00:00 +0000\r"
        + "Subject:one\rBody:Hello one\r", shown(details));
    assertFalse(MicroCache.getMessage(1, 0).unread);
    Phone.press(details.markunreadCommand);
    Phone.screen(MessageList.class);
    assertTrue(MicroCache.getMessage(1, 0).unread);
  }

  @Test
  public void replyGoesToReplyToElseFromAndIntoOutbox() {
    received("one", "");
    received("two", "list@example.org");
    Phone.open(0);
    String[] expected = {"ann@example.org", "list@example.org"};
    // Message one has no Reply-To, so its reply goes to From; message two's goes to its Reply-To.
    // Each saved reply shows its details, and back returns to the list.
    for (int i = 0; i < 2; i++) {
      Phone.choose(i);
      Phone.press(Phone.screen(MessageDetails.class).replyCommand);
      MessageForm form = Phone.screen(MessageForm.class);
      assertEquals(expected[i], form.txtTo.getString());
      form.txtBody.setString("Answer");
      Phone.press(form.saveCommand);
      Phone.press(Phone.screen(MessageDetails.class).backCommand);
      Phone.screen(MessageList.class);
    }
    // Both replies went to the Outbox, while the Inbox still holds its two messages.
    assertEquals(2, MicroCache.getBoxSize(2));
    assertEquals(2, MicroCache.getBoxSize(1));
    Message reply = MicroCache.getMessage(2, 1);
    assertEquals("list@example.org", reply.to);
    assertEquals("two", reply.subject);
    assertEquals("Answer", reply.body);
  }

  @Test
  public void replyToALongSubjectLeavesTheReceivedMessageAsItWas() {
    // A subject of 60 s characters: the reply must show it unchanged, and after back and
    // markunread the stored original must keep its addresses and body.
    String subject = new String(new char[60]).replace('\0', 's');
    received(subject, "");
    Phone.open(0);
    Phone.choose(0);
    Phone.press(Phone.screen(MessageDetails.class).replyCommand);
    MessageForm form = Phone.screen(MessageForm.class);
    assertEquals(subject, form.txtSubject.getString());
    Phone.press(form.backCommand);
    Phone.press(Phone.screen(MessageDetails.class).markunreadCommand);
    Phone.screen(MessageList.class);
    Message stored = MicroCache.getMessage(1, 0);
    assertEquals("ann@example.org", stored.from);
    assertEquals("me@example.org", stored.to);
    assertEquals("Hello " + subject, stored.body);
  }

  @Test
  public void deleteMovesToDeletedWhereItIsGone() {
    received("one", "");
    received("two", "");
    received("three", "");
    Phone.open(0);
    MessageList list = Phone.screen(MessageList.class);
    // Deleting one from the list stores it in Deleted, leaving two and three at Inbox indexes 0
    // and 1.
    list.setSelectedIndex(0, true);
    Phone.press(list.deleteCommand);
    assertEquals("Inbox(2)", list.getTitle());
    // Index 1 is now three; deleting it from its details appends it after one in Deleted.
    Phone.choose(1);
    Phone.press(Phone.screen(MessageDetails.class).deleteCommand);
    Phone.screen(MessageList.class);
    assertEquals(1, list.size());
    assertEquals("two", MicroCache.getMessage(1, 0).subject);
    assertEquals("three", MicroCache.getMessage(4, 1).subject);

    Phone.start();
    Phone.open(3);
    list = Phone.screen(MessageList.class);
    assertEquals("Deleted(2)", list.getTitle());
    // A delete inside Deleted removes the record outright, so one is gone and three moves to index
    // 0.
    list.setSelectedIndex(0, true);
    Phone.press(list.deleteCommand);
    assertEquals("Deleted(1)", list.getTitle());
    assertEquals("three", MicroCache.getMessage(4, 0).subject);
    // Delete all empties Deleted only and returns to the main screen; the Inbox keeps two.
    Phone.press(list.deleteAllCommand);
    Phone.screen(MainScreen.class);
    assertEquals(0, MicroCache.getBoxSize(4));
    assertEquals(1, MicroCache.getBoxSize(1));
  }
}
