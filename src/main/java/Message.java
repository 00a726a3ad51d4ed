/**
 * A mail message, kept as a fixed-size record in the file of its folder.
 */

public class Message {
	// the header items that are kept; MailSender writes some of them
	public static String[] headerItems = { "From:", "To:", "Reply-To:", "Date:", "Subject:", "Content-Type:" };

	public int ID = -1;
	public String from = "";
	public String to = "";
	public String replyTo = "";
	public String date = "";
	public String subject = "";
	public String body = "";
	public String contentType = "";
	public boolean unread = true;

	/** returns the index of the header item that the line starts with, else -1 */
	public static int startsWithHeaderItem(String line) {
		for (int i = 0; i < headerItems.length; i++)
			if (line.regionMatches(true, 0, headerItems[i], 0, headerItems[i].length()))
				return i;
		return -1;
	}

	/** adds a folded continuation line to the header item id */
	public void appendItem(String line, int id) {
		if (id > -1)
			setValue(getValue(id) + line, id);
	}

	/** keeps what follows the header item's name */
	public void setItem(String line, int id) {
		setValue(line.substring(headerItems[id].length()), id);
	}

	public void printProperties() {
		System.out.println("From:" + from + "\nTo:" + to + "\nReply-To:" + replyTo + "\nDate:" + date
				+ "\nSubject:" + subject + "\nContent-Type:" + contentType + "\nunread:" + unread);
	}

	private String getValue(int id) {
		switch (id) {
			case 0: return from;
			case 1: return to;
			case 2: return replyTo;
			case 3: return date;
			case 4: return subject;
			default: return contentType;
		}
	}

	// the content type stays as it stands, since parseMessage cuts the boundary out of it
	private void setValue(String value, int id) {
		switch (id) {
			case 0: from = value.trim(); break;
			case 1: to = value.trim(); break;
			case 2: replyTo = value.trim(); break;
			case 3: date = value.trim(); break;
			case 4: subject = value.trim(); break;
			default: contentType = value;
		}
	}
}
