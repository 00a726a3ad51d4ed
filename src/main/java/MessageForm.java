/*
 * Edits a message's recipient, subject and body and stores the result in box 2. A MessageList or
 * MessageDetails opens it and is shown again on back or save. Only a MessageList showing box 2
 * gets its rows changed on save.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class MessageForm
extends Form
implements CommandListener
{

	private MicroMail midlet;
	private Displayable parent;
	private Message message;
	private int activeMsgId;
	TextField txtTo;
	TextField txtSubject;
	TextField txtBody;
	Command backCommand = new Command(Resource.getText(Resource.BACK), Command.BACK, 3);
	Command saveCommand = new Command(Resource.getText(Resource.SAVE), Command.SCREEN, 1);
		Command aBookCommand = new Command(Resource.getText(Resource.ADDRESSBOOK), Command.SCREEN, 2);
	public MessageForm(MicroMail midlet, Displayable parent, Message message, int activeMsgId)
	{
		super(Resource.getText(Resource.MESSAGE));
		this.midlet = midlet;
		this.parent = parent;
		this.message = message;
		this.activeMsgId = activeMsgId;
		this.setCommandListener(this);
		this.addCommand(backCommand);
		this.addCommand(saveCommand);
		this.addCommand(aBookCommand);
		displayFields();
	}

  /**
   * Appends to the To field: 'a' plus 'b' gives 'a;b', while an empty field takes the address
   * alone.
   */
  public void addAddress(String email)
  {
    String emails = txtTo.getString();
    //separate multiple addresses with ;
    if (emails.length() > 0)
    {
      emails += ";";
    }
    txtTo.setString(emails + email);
  }

	public void commandAction(Command c, Displayable s)
	{
		if (c == backCommand)
		{
			MicroMail.display.setCurrent(parent);
		}
		else if (c == aBookCommand) //address book
		{
		AddressList list = new AddressList(midlet, this);
			MicroMail.display.setCurrent(list);
		}
		else if (c == saveCommand)
		{
			// A null message, as from the new-message command, gets a fresh Message here.
			if (message == null)
			{
				message = new Message();
			}
			message.to = txtTo.getString();
			message.subject = txtSubject.getString();
			message.body = txtBody.getString();
			MicroCache.storeMessage(2, message, activeMsgId);
			if (parent instanceof MessageList)
			{
				MessageList list = (MessageList)parent;
				if (list.activeBoxId == 2)
				{
					// A non-negative id updates that row, passing the inverted unread flag as the
					// read argument; -1 appends a row with the unread icon.
					if (activeMsgId > -1)
					{
						list.updateItem(activeMsgId, message.subject, !message.unread);
					}
					else
					{
						list.appendItem(message.subject);
					}
				}
			}
			// Clearing message means another save from this form builds a new Message.
			message = null;
			MicroMail.display.setCurrent(parent);
		}
	}

	public void displayFields()
	{
		String to = "";
		String subject = "";
		String body = "";
		if (message != null)
		{
			to = message.to;
			subject = message.subject;
			body = message.body;
		}
		// Capacities of 300 and 50 grow to the current text length, so existing text always fits;
		// the body's is fixed at 1000.
		txtTo = new TextField(Resource.getText(Resource.TO), to, Math.max(300, to.length()), TextField.ANY);
		txtSubject = new TextField(Resource.getText(Resource.SUBJECT), subject, Math.max(50, subject.length()), TextField.ANY);
		txtBody = new TextField(Resource.getText(Resource.BODY), body, 1000, TextField.ANY);
		this.append(txtTo);
		this.append(txtSubject);
		this.append(txtBody);
	}
}
