/*
 * Shows one row per stored account, in record order, so a row's index is also the account's ID
 * used by AccountHandler and AccountForm. New opens a blank AccountForm, selecting a row opens
 * that account for editing, and Delete removes the selected record and its row together. The form
 * calls appendItem, updateItem and deleteItem so the rows stay in step with the file.
 */
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * presents a list of existing mail accounts.
 */
public class AccountList extends List implements CommandListener	{
	private MicroMail midlet;
	private Image image;
	private String imageName = "/images/Account1.png";
	Command backCommand = new Command(Resource.getText(Resource.BACK),
			Command.BACK, 1);
	Command newCommand = new Command(Resource.getText(Resource.NEW),
			Command.SCREEN, 1);
	Command deleteCommand = new Command(Resource.getText(Resource.DELETE),
			Command.SCREEN, 2);
	

	public AccountList(MicroMail midlet) {
		super(Resource.getText(Resource.ACCOUNTS), List.IMPLICIT);
		this.midlet = midlet;
		this.setCommandListener( this );
		this.addCommand(backCommand);
		this.addCommand(newCommand);
		this.addCommand(deleteCommand);
		// If the icon cannot be loaded, rows are appended with a null image and show text only.
		image = null;
		try { image = Image.createImage(imageName); }
		catch (IOException e) {}
		displayAccountList();
	}

	/**
	 * Append a string
	 */
	public void appendItem(String item) {
		this.append(item, image);
	}

	/**
     * Determines the response to a command event.
     *
     * @param        command command being executed
     * @param        s   displayable on which the event created
     */
	public void commandAction(Command command, Displayable s) {
		MicroMail.mainScreen.setButtonReleased(true);
		if (command == backCommand) {
			MicroMail.display.setCurrent(MicroMail.mainScreen);
			MicroMail.dispose(this);
		}
		else if (command == newCommand ) {
			AccountForm accountForm = new AccountForm(midlet, this, -1);
			MicroMail.display.setCurrent(accountForm);
		}
		else if (command == deleteCommand ) {
			// -1 means the list is empty or nothing is selected.
			int selected = this.getSelectedIndex();
			if(selected > -1) {
				// getAccount also refreshes the record count that deleteRecord needs to shift the
				// later records.
				Account account = AccountHandler.getAccount(selected);
				AccountHandler.deleteRecord(account);
				deleteItem(selected);
				account = null;
			}
		}
		else if (command.equals(List.SELECT_COMMAND)) {
			System.gc();
			if (this.getSelectedIndex() > -1) {
				AccountForm accountForm = new AccountForm(midlet, this, this.getSelectedIndex());
				MicroMail.display.setCurrent(accountForm);
			}
		}
	}
	
	/**
	 * delete the current item
	 */
	public void deleteItem(int position) {
		this.delete(position);		
	}

	/**
	 * Prepare the Account list.
	 */
	public void displayAccountList() {
		// getCount returns -1 when the file cannot be opened, which shows an empty list.
		int recordsNo = AccountHandler.getCount();
		// display existing records
		if(recordsNo > 0) {
			// Rows are appended in record order, so row i holds the name of account ID i.
			for(int i=0; i<recordsNo; i++) {
				Account account = AccountHandler.getAccount(i);
				this.append(account.accountName, image);
				account = null;
			}
		}
	}
	
	/**
	 * Update the name of the selected item
	 */
	public void updateItem(int position, String name) {
		this.set(position, name, image);
	}
}
