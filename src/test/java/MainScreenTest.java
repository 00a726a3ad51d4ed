/*
 * Drives the running MIDlet's main screen through the Phone helper and checks four behaviours: the
 * demo account and address stored on first start, arrow-key movement over six items with matching
 * headings, Fire opening each item's list, and the About and Help alerts. Each test begins with
 * Phone.start, which puts the main screen back on the display.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.Test;

public class MainScreenTest {
  @Before
  public void start() {
    Phone.start();
  }

  /** the heading that the main screen paints first */
  static String heading() {
    // Paints the main screen into a Graphics whose drawing calls do nothing, so only the text of
    // the first drawString is captured.
    final StringBuffer drawn = new StringBuffer();
    MicroMail.mainScreen.paint(new Graphics() {
      public void drawString(String text, int x, int y, int anchor) {
        if (drawn.length() == 0)
          drawn.append(text);
      }
      public void setColor(int red, int green, int blue) {}
      public void setFont(Font font) {}
      public void fillRect(int x, int y, int width, int height) {}
      public void drawRect(int x, int y, int width, int height) {}
      public void drawLine(int x1, int y1, int x2, int y2) {}
      public void drawImage(Image image, int x, int y, int anchor) {}
    });
    return drawn.toString();
  }

  /**
   * Converts the game action to the device key code before calling keyPressed, as a real key press
   * would arrive.
   */
  static void key(int gameAction) {
    MicroMail.mainScreen.keyPressed(MicroMail.mainScreen.getKeyCode(gameAction));
  }

  @Test
  public void firstStartStoresTheDemoAccountAndAddress() {
    assertEquals("Demo", AccountHandler.getAccount(0).accountName);
    MicroCache.refreshAddressBook();
    assertEquals("demo.user@mail.example", ((Address) MicroCache.addressBook.elementAt(0)).email);
  }

  @Test
  public void arrowKeysMoveTheSelectionAndTheHeadingFollows() {
    // Opening the Inbox and pressing back leaves the main screen current with the selection set to
    // 0.
    Phone.open(0);
    Phone.press(Phone.screen(MessageList.class).backCommand);
    Phone.screen(MainScreen.class);
    String[] headings = {"Folder:Inbox", "Folder:Outbox", "Folder:Sent", "Folder:Deleted", "Accounts", "Address book"};
    for (int i = 0; i < headings.length; i++) {
      assertEquals(i, MicroMail.mainScreen.selected);
      assertEquals(headings[i], heading());
      key(Canvas.RIGHT);
    }
    // Six RIGHT presses leave the selection at 5, so RIGHT on the last item keeps it there.
    assertEquals(5, MicroMail.mainScreen.selected);
    // UP from 5 lands on 2 and DOWN from 1 lands on 4, so the items behave as two rows of three.
    // UP on the top row and DOWN on the bottom row keep the selection.
    key(Canvas.UP);
    assertEquals(2, MicroMail.mainScreen.selected);
    key(Canvas.UP);
    assertEquals(2, MicroMail.mainScreen.selected);
    key(Canvas.LEFT);
    key(Canvas.DOWN);
    assertEquals(4, MicroMail.mainScreen.selected);
    key(Canvas.DOWN);
    assertEquals(4, MicroMail.mainScreen.selected);
  }

  @Test
  public void fireOpensTheSelectedItem() {
    // Folder titles are matched only up to the opening parenthesis, so whatever follows it does
    // not affect the check.
    String[] titles = {"Inbox(", "Outbox(", "Sent(", "Deleted(", "Accounts", "Address book"};
    for (int i = 0; i < titles.length; i++) {
      Phone.open(i);
      List list = Phone.screen(List.class);
      assertTrue(list.getTitle(), list.getTitle().startsWith(titles[i]));
      // Returns to the main screen so that the next Phone.open starts from it.
      MicroMail.mainScreen.setButtonReleased(true);
      Phone.start();
    }
  }

  @Test
  public void aboutAndHelpShowTheirAlerts() {
    MainScreen screen = MicroMail.mainScreen;
    screen.commandAction(screen.aboutCommand, screen);
    assertTrue(Phone.screen(Alert.class).getString().startsWith("ver 1.103"));
    // Makes the main screen current again, replacing the About alert before Help is requested.
    Phone.start();
    screen.commandAction(screen.helpCommand, screen);
    assertEquals("Help", Phone.screen(Alert.class).getTitle());
  }
}
