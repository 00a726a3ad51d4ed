/**
 * Settings of a single mail account, kept as a fixed-size record
 * in the accounts file.
 */

public class Account {

	public int ID;
	public String accountName;
	public String popHost;
	public int popPort;
	public String smtpHost;
	public int smtpPort;
	public boolean accountActive;
	public boolean downloadMail;
	public String emailName;
	public String emailAddress;
	public String replyAddress;
	public String username;
	public String password;
	
	public Account() {
		ID = -1;
		accountName = null;
		popHost = null;
		smtpHost = null;
		accountActive = true;
		downloadMail = true;
		emailName = null;
		emailAddress = null;
		replyAddress = null;
		username = null;
		password = null;
	}
}
