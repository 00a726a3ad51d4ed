/*
 * Shows one cached message as text and offers actions on it, each ending by showing another
 * screen. The constructor loads the message by box and index and adds edit only for box 2 and
 * reply only for box 1. It then fills the form and marks the message read, both in the cache and
 * in the parent MessageList row at the same index. Delete and mark-unread change both the cache
 * and that row, so list indexes stay aligned.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class MessageDetails
  extends Form
  implements CommandListener
{

  private MicroMail midlet;
  private MessageList parent;
  private int activeBoxId;
  /**
   * Index of the message in its box, equal to its row in parent.
   */
  private int activeMsgId;
  private Message message;
  Command backCommand = new Command(Resource.getText(Resource.BACK),
                                    Command.BACK, 6);
  Command editCommand = new Command(Resource.getText(Resource.EDIT),
                                    Command.SCREEN, 1);
  Command replyCommand = new Command(Resource.getText(Resource.REPLY),
                                     Command.SCREEN, 2);
  Command deleteCommand = new Command(Resource.getText(Resource.DELETE),
                                      Command.SCREEN, 3);
  Command markunreadCommand = new Command(Resource.getText(Resource.MARKUNREAD),
                                          Command.SCREEN, 5);

  public MessageDetails(MicroMail midlet, MessageList parent, int activeBoxId,
                        int activeMsgId)
  {
    super(Resource.getText(Resource.MESSAGE));
    this.midlet = midlet;
    this.parent = parent;
    this.activeBoxId = activeBoxId;
    this.activeMsgId = activeMsgId;
    message = MicroCache.getMessage(this.activeBoxId, this.activeMsgId);
    this.setCommandListener(this);
    this.addCommand(backCommand);
    if (this.activeBoxId == 2)
    {
      this.addCommand(editCommand);
    }
    if (this.activeBoxId == 1)
    {
      this.addCommand(replyCommand);
    }
    this.addCommand(deleteCommand);
    this.addCommand(markunreadCommand);
    displayMessage();
    MicroCache.markRead(this.activeBoxId, message, activeMsgId, true);
    // Keeps the list row's icon in step with the read flag just stored.
    parent.updateItem(activeMsgId, message.subject, true);
  }

  public void commandAction(Command c, Displayable s)
  {
    if (c == backCommand)
    {
      MicroMail.display.setCurrent(parent);
    }
    else if (c == editCommand) //edit outgoing mail
    {
      MessageForm form = new MessageForm(midlet, parent, message, activeMsgId);
      MicroMail.display.setCurrent(form);
    }
    else if (c == replyCommand)
    {
      // Builds a new message with the subject copied unchanged. The recipient is the reply-to
      // address when present, else the sender, and the sender is the original recipient.
      Message reply = new Message();
      reply.subject = message.subject;
      String from = message.to;
      if (message.replyTo != null && message.replyTo.length() > 0)
      {
        reply.to = message.replyTo;
      }
      else
      {
        reply.to = message.from;
      }
      reply.from = from;
      // Id -1 marks the message as new, and since this form's parent is not a MessageList, saving
      // touches no list row.
      MessageForm form = new MessageForm(midlet, this, reply, -1);
      MicroMail.display.setCurrent(form);
    }
    else if (c == deleteCommand)
    {
      MicroCache.deleteMessage(activeBoxId, activeMsgId, message);
      // Removing the row also refreshes the list title's message count.
      parent.deleteItem(activeMsgId);
      MicroMail.display.setCurrent(parent);
    }
    else if (c == markunreadCommand)
    {
      MicroCache.markRead(activeBoxId, message, activeMsgId, false);
      parent.updateItem(activeMsgId, message.subject, false);
      MicroMail.display.setCurrent(parent);
    }
    // Only requests garbage collection; the form itself stays usable.
    MicroMail.dispose(this);
  }

  public void displayMessage()
  {
    // Boxes 1 and 4 also show sender and date, each line ended by a carriage return; other boxes
    // show recipient, subject and body ended by CR LF.
    if (activeBoxId == 1 ||
        activeBoxId == 4)
    {
      this.append(Resource.getText(Resource.FROM) + message.from +
                  "\r");
      this.append(Resource.getText(Resource.TO) + message.to +
                  "\r");
      this.append(Resource.getText(Resource.DATE) + message.date +
                  "\r");
      this.append(Resource.getText(Resource.SUBJECT) + message.subject +
                  "\r");
      this.append(Resource.getText(Resource.BODY) + message.body +
                  "\r");
    }
    else
    {
      this.append(Resource.getText(Resource.TO) + message.to +
                  "\r\n");
      this.append(Resource.getText(Resource.SUBJECT) + message.subject +
                  "\r\n");
      this.append(Resource.getText(Resource.BODY) + message.body +
                  "\r\n");
    }
  }
}
