/*
 * Draws the mail program's home screen: an intro logo first, then a two-row grid of six icons for
 * four mail folders, accounts and the address book, with a heading naming the highlighted item.
 * Key presses move a selection index, force a synchronous repaint, and on FIRE open the matching
 * screen. The pressed and buttonReleased flags tie keyPressed to paint. FIRE sets both, and paint
 * then shows a wait heading and the pressed icon. Further keys are ignored until another screen
 * calls setButtonReleased(true).
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class MainScreen
  extends Canvas
  implements CommandListener
{

  /**
   * Its height sets yStart, so the icon grid always begins just below the heading text.
   */
  Font fSmall = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
                             Font.SIZE_SMALL);
  int imageWidth;
  int imageHeight;
  /**
   * Highest selectable index, not a count: indexes 0 to 3 are folders (box ids 1 to 4), 4 is
   * accounts and 5 the address book.
   */
  final int maxItems = 5;
  final int maxOnRow = 3;
  final int xSpace = 5;
  final int ySpace = 2;
  final int xStart = 2;
  /**
   * Top of the first icon row; with a 10-pixel font the grid starts at y 13 and the heading rule
   * sits at y 9.
   */
  final int yStart = fSmall.getHeight() + 3;
  int selected;
  /**
   * Index whose frame drawSelected erases in white before framing the new one.
   */
  int prevSelected;
  int iBottomLine;
  MicroMail midlet;
  /** boolean value to change pressed button icon */
  boolean pressed;
  /**
   * False from a FIRE press until setButtonReleased(true), and keyPressed ignores every key
   * meanwhile.
   */
  boolean buttonReleased;
  boolean showIntroScreen = true;
  Command aboutCommand = new Command(Resource.getText(Resource.ABOUT),
                                     Command.SCREEN, 1);
  Command helpCommand = new Command(Resource.getText(Resource.HELP),
                                    Command.SCREEN, 2);
  Command exitCommand = new Command(Resource.getText(Resource.EXIT),
                                    Command.BACK, 3);
  /**
   * Slots 0 to 5 hold normal icons and 6 to 11 their pressed versions at the same index plus 6;
   * slot 12 holds the bottom logo.
   */
  Image[] images = new Image[13];
  Image img;

  public MainScreen(MicroMail midlet)
  {
    super();
    this.midlet = midlet;
    prevSelected = 0;
    selected = 0;
    pressed = false;
    buttonReleased = true;
    // Inbox, Outbox, Sent, Deleted, Accounts, Addressbook
    try
    {
      img = Image.createImage("/images/MicroMail.png");
      images[0] = Image.createImage("/images/Inbox.png");
      images[1] = Image.createImage("/images/Outbox.png");
      images[2] = Image.createImage("/images/Sent.png");
      images[3] = Image.createImage("/images/Deleted.png");
      images[4] = Image.createImage("/images/Account.png");
      images[5] = Image.createImage("/images/AddressBook.png");
      // pressed images
      images[6] = Image.createImage("/images/Inbox_p.png");
      images[7] = Image.createImage("/images/Outbox_p.png");
      images[8] = Image.createImage("/images/Sent_p.png");
      images[9] = Image.createImage("/images/Deleted_p.png");
      images[10] = Image.createImage("/images/Account_p.png");
      images[11] = Image.createImage("/images/AddressBook_p.png");
      images[12] = Image.createImage("/images/cocoasoft.png");
      // All icons are assumed to share the size of the first.
      imageWidth = images[0].getWidth();
      imageHeight = images[0].getHeight();
      // Y of the rule below the second icon row; yStart 13 and 30-pixel icons give 13 + 1 + 2 * 32
      // = 78.
      iBottomLine = yStart + 1 + (imageHeight + ySpace) * 2;
    }
    catch (Exception e)
    {
      // A failed load is only logged; because the sizes are set after all loads, any failure
      // leaves them and iBottomLine at 0.
      MicroMail.printInfo("error");
    }
    setCommandListener(this);
    addCommand(aboutCommand);
    addCommand(helpCommand);
    addCommand(exitCommand);
  }

  public void commandAction(Command c, Displayable s)
  {
    if (c == aboutCommand)
    {
      Alert al = new Alert("MicroMail", Resource.getText(Resource.ABOUTTEXT), null, null);
      al.setTimeout(Alert.FOREVER);
      // Passing this as the next screen returns to the grid once the modal alert is dismissed.
      MicroMail.display.setCurrent(al, this);
    }
    else if (c == helpCommand)
    {
      Alert al = new Alert("Help", Resource.getText(Resource.HELPTEXT), null,
                           null);
      al.setTimeout(Alert.FOREVER);
      MicroMail.display.setCurrent(al, this);
    }
    else if (c == exitCommand)
    {
      try
      {
        // destroyApp only sets the shutdown flag; notifyDestroyed then tells the platform to end
        // the MIDlet.
        midlet.destroyApp(false);
        midlet.notifyDestroyed();
      }
      catch (Exception e)
      {}
    }
  }

  /**
   * Moves the selection frame, taking row and column from the index; index 4 is row 1, column 1,
   * so the frame starts at x = (imageWidth + 5) + 1.
   */
  private void drawSelected(Graphics g)
  {
    g.setColor(255, 255, 255);
    // erase the frame around the previously selected item
    int row = prevSelected / maxOnRow;
    int col = (prevSelected % maxOnRow);
    int x = ( (col) * (imageWidth + xSpace)) + xStart - 1;
    int y = yStart - 1 + (row * (imageHeight + ySpace));
    // The frame sits one pixel outside the icon on each side, since drawRect covers width + 1
    // pixels.
    g.drawRect(x, y, imageWidth + 1, imageHeight + 1);
    // draw a black frame around the newly selected item
    row = selected / maxOnRow;
    col = (selected % maxOnRow);
    x = ( (col) * (imageWidth + xSpace) + xStart) - 1;
    y = yStart - 1 + (row * (imageHeight + ySpace));
    g.setColor(0, 0, 0);
    if (pressed == false)
    {
      g.drawRect(x, y, imageWidth + 1, imageHeight + 1);
    }
    else
    {
      // While pressed, the pressed icon (index + 6) shows for 50 ms on the paint thread. The
      // normal icon and frame then replace it, and pressed is cleared.
      g.drawImage(images[selected + (images.length / 2)], x + 1, y + 1,
                  Graphics.LEFT | Graphics.TOP);
      try
      {
        Thread.sleep(50);
      }
      catch (Exception e)
      {}
      pressed = false;
      g.drawImage(images[selected], x + 1, y + 1, Graphics.LEFT | Graphics.TOP);
      g.drawRect(x, y, imageWidth + 1, imageHeight + 1);
    }
  }

  /**
   * Each move keeps the index within 0 to 5 and is painted at once through serviceRepaints, so
   * paint sees prevSelected and selected from this same call.
   */
  public void keyPressed(int keycode)
  {
    MicroMail.printInfo("keypress");
    if (buttonReleased == false)
    {
      return;
    }
    prevSelected = selected;
    switch (this.getGameAction(keycode))
    {
      case Canvas.RIGHT:
        // RIGHT and LEFT step across row ends, so RIGHT from 2 goes to 3 on the second row.
        if (selected + 1 <= maxItems)
        {
          selected += 1;
        }
        repaint();
        serviceRepaints();
        break;
      case Canvas.LEFT:
        if (selected > 0)
        {
          selected -= 1;
        }
        repaint();
        serviceRepaints();
        break;
      case Canvas.UP:
        // UP and DOWN move by a whole row of 3 only if the target stays in range; DOWN from 3
        // would give 6 and is ignored.
        if (selected - maxOnRow > -1)
        {
          selected -= maxOnRow;
        }
        repaint();
        serviceRepaints();
        break;
      case Canvas.DOWN:
        if (selected + maxOnRow <= maxItems)
        {
          selected += maxOnRow;
        }
        repaint();
        serviceRepaints();
        break;
      case Canvas.FIRE:
        pressed = true;
        buttonReleased = false;
        // Painting before the next screen is built shows the wait heading while the list loads.
        repaint();
        serviceRepaints();
        // Selections 0 to 3 map to box ids 1 to 4.
        if (selected < (maxItems - 1)) //boxes
        {
          MicroCache.refreshMessageList(selected + 1);
          MessageList list = new MessageList(midlet, selected + 1);
          MicroMail.display.setCurrent(list);
        }
        else if (selected == (maxItems - 1)) //accounts
        {
          AccountList list = new AccountList(midlet);
          MicroMail.display.setCurrent(list);
        }
        else if (selected == (maxItems))
        {
          AddressList list = new AddressList(midlet, this);
          MicroMail.display.setCurrent(list);
        }
        break;
    }
    // Reached for every handled key, whether or not the selection changed.
    System.gc();
  }

  /**
   * Shows only the intro logo until setShowIntroScreen(false), then redraws the whole grid on each
   * call.
   */
  public void paint(Graphics g)
  {
    if (showIntroScreen)
    {
      //try to paint intro logo
      try
      {
        g.drawImage(img, 0, 0, Graphics.TOP | Graphics.LEFT);
      }
      catch (Exception e)
      {}
    }
    else
    {
      try
      {
        g.setColor(255, 255, 255);
        // Clears a fixed 101 by 81 area rather than the canvas size.
        g.fillRect(0, 0, 101, 81);
        g.setColor(0, 0, 0);
        g.setFont(fSmall);
        String heading = null;
        // The heading names the highlighted item, or asks the user to wait while a FIRE press is
        // being shown.
        if (pressed == false)
        {
          if (selected < (maxItems - 1))
          {
            heading = Resource.getText(Resource.FOLDER) +
                MessageHandler.getBoxName(selected + 1);
          }
          else if (selected == (maxItems - 1)) //accounts
          {
            heading = Resource.getText(Resource.ACCOUNTS);
          }
          else if (selected == (maxItems))
          {
            heading = Resource.getText(Resource.ADDRESSBOOK);
          }
        }
        else
        {
          heading = Resource.getText(Resource.PLEASEWAIT);
        }
        g.drawString(heading, 0, 0, Graphics.LEFT | Graphics.TOP);
        g.drawLine(0, yStart - 4, 101, yStart - 4);
        g.drawImage(images[0], xStart, yStart, Graphics.LEFT | Graphics.TOP);
        g.drawImage(images[1], xStart + imageWidth + xSpace, yStart,
                    Graphics.LEFT | Graphics.TOP);
        g.drawImage(images[2], xStart + 2 * (imageWidth + xSpace), yStart,
                    Graphics.LEFT | Graphics.TOP);
        g.drawImage(images[3], xStart, yStart + imageHeight + ySpace,
                    Graphics.LEFT | Graphics.TOP);
        g.drawImage(images[4], xStart + imageWidth + xSpace,
                    yStart + imageHeight + ySpace, Graphics.LEFT | Graphics.TOP);
        g.drawImage(images[5], xStart + 2 * (imageWidth + xSpace),
                    yStart + imageHeight + ySpace, Graphics.LEFT | Graphics.TOP);
        g.drawLine(0, iBottomLine, 101, iBottomLine);
        g.drawImage(images[12], 0, iBottomLine + 3, Graphics.LEFT | Graphics.TOP);
        // Drawn last so the selection frame and pressed icon appear over the grid.
        drawSelected(g);
      }
      catch (Exception e)
      {
        MicroMail.printInfo( e.getClass().getName() + ": " +
                            e.getMessage());
      }
    }
  }

  public void setButtonReleased(boolean buttonReleased)
  {
    this.buttonReleased = buttonReleased;
  }

  /**
   * Repaints synchronously so the grid replaces the logo before the call returns.
   */
  public void setShowIntroScreen(boolean showIntroScreen)
  {
    this.showIntroScreen = showIntroScreen;
    repaint();
    serviceRepaints();
  }
}
