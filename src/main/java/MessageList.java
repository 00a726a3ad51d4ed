/*
 * Lists one mail box's messages by subject with a read or unread icon, titled with the box name
 * and message count. Row index equals the message index in MicroCache, so every delete or update
 * keeps cache and rows in the same order. Commands depend on the box: box 1 can download mail, and
 * box 2 can write new mail and send all. Opening a row shows MessageDetails, which calls back
 * updateItem and deleteItem on this list.
 */
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public class MessageList
  extends List
  implements CommandListener
{

  private MicroMail midlet;
  private Displayable parent;
  int activeBoxId;
  /**
   * Stays null if loading fails, and rows are then appended without icons.
   */
  private Image imageUnread = null;
  private String imageUnreadName = "/images/EmailUnread.png";
  private String imageReadName = "/images/EmailRead.png";
  private Image imageRead = null;
  Command backCommand = new Command(Resource.getText(Resource.BACK),
                                    Command.BACK, 4);
  Command downloadCommand = new Command(Resource.getText(Resource.GETMAIL),
                                        Command.SCREEN, 1);
  Command sendallCommand = new Command(Resource.getText(Resource.SENDALL),
                                       Command.SCREEN, 1);
  Command newCommand = new Command(Resource.getText(Resource.NEWMESSAGE),
                                   Command.SCREEN, 2);
  Command deleteCommand = new Command(Resource.getText(Resource.DELETE),
                                      Command.SCREEN, 3);
  Command deleteAllCommand = new Command(Resource.getText(Resource.DELETEALL),
                                         Command.SCREEN, 4);

  public MessageList(MicroMail midlet, int activeBoxId)
  {
    // Title example: a box named N holding 3 messages reads N(3).
    super(MessageHandler.getBoxName(activeBoxId) + "(" +
          MicroCache.getBoxSize(activeBoxId) + ")",
          IMPLICIT);
    this.midlet = midlet;
    this.activeBoxId = activeBoxId;
    //load images
    try
    {
      imageUnread = Image.createImage(imageUnreadName);
      imageRead = Image.createImage(imageReadName);
    }
    catch (IOException e)
    {}
    this.setCommandListener(this);
    if (activeBoxId == 1)
    {
      this.addCommand(downloadCommand);
    }
    else if (activeBoxId == 2)
    {
      this.addCommand(newCommand);
      this.addCommand(sendallCommand);
    }
    this.addCommand(backCommand);
    this.addCommand(deleteCommand);
    this.addCommand(deleteAllCommand);
    displayMessageList(activeBoxId);
    System.gc();
  }

  public void appendItem(String subject)
  {
    this.append(subject, imageUnread);
  }

  public void commandAction(Command c, Displayable s)
  {
    // Any command here re-enables key handling on the main screen, which FIRE disabled.
    MicroMail.mainScreen.setButtonReleased(true);
    if (c == backCommand)
    {
      MicroMail.display.setCurrent(MicroMail.mainScreen);
      MicroMail.dispose(this); //cleanup after usage
    }
    else if (c == downloadCommand)
    {
      ProgressForm form = new ProgressForm(midlet, true);
      MicroMail.display.setCurrent(form);
      // The list is left behind; dispose only requests garbage collection.
      MicroMail.dispose(this);
    }
    else if (c == sendallCommand)
    {
      ProgressForm form = new ProgressForm(midlet, false);
      MicroMail.display.setCurrent(form);
      MicroMail.dispose(this);
    }
    else if (c == newCommand)
    {
      MessageForm form = new MessageForm(midlet, this, null, -1);
      MicroMail.display.setCurrent(form);
    }
    else if (c == deleteCommand)
    {
      // The selected row is the cache index, so the same message is looked up and deleted before
      // its row goes.
      int id = this.getSelectedIndex();
      if (id > -1)
      {
        Message message = MicroCache.getMessage(activeBoxId, id);
        MicroCache.deleteMessage(activeBoxId, id, message);
        this.deleteItem(id);
        message = null;
      }
    }
    else if (c == deleteAllCommand)
    {
      // Clears the whole box and returns to the main screen instead of showing an empty list.
      MicroCache.deleteBox(activeBoxId);
      MicroMail.display.setCurrent(MicroMail.mainScreen);
      MicroMail.dispose(this); //cleanup after usage
    }
    else if (c.equals(List.SELECT_COMMAND))
    {
      // Fired by an IMPLICIT list when a row is chosen; -1 means no row is selected.
      int id = this.getSelectedIndex();
      if (id > -1)
      {
        MessageDetails details = new MessageDetails(midlet, this, activeBoxId, id);
        MicroMail.display.setCurrent(details);
      }
    }
  }

  public void deleteItem(int id)
  {
    this.delete(id);
    // The count is read after the delete, so the title shows the new size.
    this.setTitle(MessageHandler.getBoxName(activeBoxId) + "(" +
                  MicroCache.getBoxSize(activeBoxId) + ")");
  }

  public int displayMessageList(int activeBoxId)
  {
    int r = 0;
    // The loop count is taken before refreshMessageList runs, while the guard checks the size
    // after it.
    int boxsize = MicroCache.getBoxSize(activeBoxId);
    MicroCache.refreshMessageList(activeBoxId);
    if (MicroCache.getBoxSize(activeBoxId) > 0)
    {
      for (int i = 0; i < boxsize; i++)
      {
        MessageListItem item = MicroCache.getMessageListItem(activeBoxId, i);
        if (item.unread == true)
        {
          this.append(item.subject, imageUnread);
        }
        else
        {
          this.append(item.subject, imageRead);
        }
      }
    }
    // r is never changed, so callers get 0.
    return r;
  }

  public void updateItem(int activeMsgId, String subject, boolean read)
  {
    // A read value of true shows the read icon, false the unread one.
    if (read == true)
    {
      this.set(activeMsgId, subject, imageRead);
    }
    else
    {
      this.set(activeMsgId, subject, imageUnread);
    }
  }
}
