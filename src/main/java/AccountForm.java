/*
 * Edits one mail account on screen: the constructor loads the stored account at the given
 * position, or starts a blank Account when the position is -1, and builds one text field or Yes/No
 * choice per setting. On Save the field values are copied back into the Account, the parent list
 * row is renamed or a new row appended, and AccountHandler writes the record. On Delete the record
 * and its list row are removed. Every command, Back included, ends by showing the parent list and
 * disposing of this form.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Form substitute  for declaring and defining fields related to Add/Edit.
 * It keeps a reference to the parent and may update it directly.
 */

public class AccountForm extends Form implements CommandListener {
	private MicroMail midlet;
	private AccountList parent;
	private int accountId;
	/**
	 * The Account being edited; for an existing entry it is the object read by
	 * AccountHandler.getAccount, so its ID matches accountId.
	 */
	private Account account;
	TextField txtName, txtPopHost, txtPopPort, txtUsername, txtPassword,
		txtSmtpHost, txtSmtpPort, txtEmailName, txtEmailAddress, txtReplyAddress;
	ChoiceGroup cgDownloadMail, cgAccountActive;
	/**
	 * Shared by both choice groups, so index 0 means true and index 1 means false for each flag.
	 */
	String[] stringArray = { "Yes", "No" };
	Command backCommand = new Command(Resource.getText(Resource.BACK),
			Command.BACK, 2);
	Command saveCommand = new Command(Resource.getText(Resource.SAVE),
			Command.SCREEN, 1);
	Command deleteCommand = new Command(Resource.getText(Resource.DELETE),
			Command.SCREEN, 2);

	/**
	 * An accountId of -1 marks a new account; any other value is a record position in the accounts
	 * file and also the row index in the parent list.
	 */
	public AccountForm(MicroMail midlet, AccountList parent, int accountId) {
		super(Resource.getText(Resource.ACCOUNT));
		this.midlet = midlet;
		this.parent = parent;
		this.accountId = accountId;
		if(this.accountId > -1) {
			this.account = AccountHandler.getAccount(accountId);
		}
		else {
			this.account = new Account();
		}
		this.setCommandListener( this );
		this.addCommand(backCommand);
		this.addCommand(saveCommand);
		this.addCommand(deleteCommand);
		this.displayFields();
	}

	/**
     * Determines the response to a command event.
     *
     * @param        command command being executed
     * @param        s   displayable on which the event created
     */
	public void commandAction( Command command, Displayable s ) {
		// Delete has no effect on a new, unsaved account; for an existing one the file record and
		// the list row at the same index are removed together, keeping the positions aligned.
		if( command == deleteCommand ) {
			if(accountId > -1) {				
				AccountHandler.deleteRecord(account);
				parent.deleteItem(accountId);
			}
		}
		else if( command == saveCommand ) {

			// Kept so that storeAccount can rename the IDs file named after the old account name
			// when the name is edited.
			String originalName = account.accountName;
			System.out.println("before getString");
			account.accountName = txtName.getString();
			account.emailAddress = txtEmailAddress.getString();
			account.emailName = txtEmailName.getString();
			account.username = txtUsername.getString();
			account.password = txtPassword.getString();
			account.popHost = txtPopHost.getString();
			// An empty port field falls back to the usual POP3 port 110 (SMTP uses 25 below); the
			// field only accepts digits, so a non-empty value is parsed as a number.
			account.popPort = txtPopPort.size() > 0 ? Integer.parseInt(txtPopPort.getString()) : 110;
			account.replyAddress = txtReplyAddress.getString();
			account.smtpHost = txtSmtpHost.getString();
			account.smtpPort = txtSmtpPort.size() > 0 ? Integer.parseInt(txtSmtpPort.getString()) : 25;
			if (cgAccountActive.getSelectedIndex() == 0) {
				account.accountActive = true;
			}
			else {
				account.accountActive = false;
			}
			if (cgDownloadMail.getSelectedIndex() == 0) {
				account.downloadMail = true;
			}
			else {
				account.downloadMail = false;
			}
			
			// A new account still has ID -1 at this point, because storeAccount only assigns its
			// ID afterwards, so it gets a new row at the end of the list.
			if(account.ID > -1) {
				parent.updateItem(accountId, account.accountName);
			}
			else {
				parent.appendItem(account.accountName);				
			}
			// For a new account this appends a record and sets account.ID to the old record count,
			// e.g. 2 when two accounts existed, which matches the row just appended.
			AccountHandler.storeAccount(account, originalName);
		}
		// Reached after Back, Delete and Save alike, so the form is always left once any of its
		// commands runs.
		MicroMail.display.setCurrent(parent);
		MicroMail.dispose(this);
	}

	/**
     * Prepares the form items for displaying.
     */
	public void displayFields() {
		String name = "";
		String popHost = "";
		// Defaults shown for a new account: the standard POP3 port 110 and SMTP port 25, both
		// flags set to Yes.
		String popPort = "110";
		String username = "";
		String password = "";
		String smtpHost = "";
		String smtpPort = "25";
		String emailName = "";
		String emailAddress = "";
		String replyAddress = "";
		boolean downloadMail = true;
		boolean accountActive = true;
		// Only an existing account overrides the defaults; ports are turned back into text for the
		// numeric fields.
		if (accountId > -1) {
			name = account.accountName;
			popHost = account.popHost;
			popPort = Integer.toString(account.popPort);
			username = account.username;
			password = account.password;
			smtpHost = account.smtpHost;
			smtpPort = Integer.toString(account.smtpPort);
			emailName = account.emailName;
			emailAddress = account.emailAddress;
			replyAddress = account.replyAddress;
			accountActive = account.accountActive;
			downloadMail = account.downloadMail;
		}
		txtName = new TextField(Resource.getText(Resource.ACCOUNTNAME), name,
				15, TextField.ANY);
		this.append(txtName);

		txtPopHost = new TextField(Resource.getText(Resource.POPHOST), popHost, 30,
				TextField.URL);
		this.append(txtPopHost);

		System.out.println("pop:" + popPort);
		txtPopPort = new TextField(Resource.getText(Resource.POPPORT), popPort, 4, TextField.NUMERIC);
		this.append(txtPopPort);

		txtUsername = new TextField(Resource.getText(Resource.POPUSERNAME), username, 30, TextField.ANY);
		this.append(txtUsername);

		txtPassword = new TextField(Resource.getText(Resource.POPPASSWORD), password, 30,
				TextField.PASSWORD);
		this.append(txtPassword);

		txtSmtpHost = new TextField(Resource.getText(Resource.SMTPHOST), smtpHost, 30,
				TextField.ANY);
		this.append(txtSmtpHost);

		txtSmtpPort = new TextField(Resource.getText(Resource.SMTPPORT), smtpPort, 4, TextField.NUMERIC);
		this.append(txtSmtpPort);

		txtEmailName = new TextField(Resource.getText(Resource.EMAILNAME), emailName, 30,
				TextField.ANY);
		this.append(txtEmailName);

		txtEmailAddress = new TextField(Resource.getText(Resource.EMAILADDRESS), emailAddress,
				40, TextField.ANY);
		this.append(txtEmailAddress);

		txtReplyAddress = new TextField(Resource.getText(Resource.REPLYADDRESS), replyAddress,
				40, TextField.ANY);
		this.append(txtReplyAddress);

		// Index 0 ("Yes") stays selected unless the stored flag is false, in which case "No" is
		// selected.
		cgAccountActive = new ChoiceGroup(Resource.getText(Resource.ACCOUNTACTIVE), Choice.EXCLUSIVE,
				stringArray, null);
		if (!accountActive)
			cgAccountActive.setSelectedIndex(1, true);
		this.append(cgAccountActive);

		cgDownloadMail = new ChoiceGroup(Resource.getText(Resource.DOWNLOADMAIL), Choice.EXCLUSIVE,
				stringArray, null);
		if (!downloadMail)
			cgDownloadMail.setSelectedIndex(1, true);
		this.append(cgDownloadMail);
	}
}
