import com.siemens.mp.io.File;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Keeps the messages of the four folders (1 Inbox, 2 Outbox, 3 Sent, 4 Deleted),
 * each folder a file of fixed-size records.
 */
public class MessageHandler {

	private static int iRecordsNo;
	private static final String tempFileName = "Folder.tmp";
	// size of one message record: a downloaded message of at most Globals.maxMsgSize
	// bytes, or a composed one of up to 300 + 50 + 1000 characters, beside the header
	// items that a reply keeps
	private static final int buffLen = 8192;

	private static String fileName(int box) {
		return "Folder" + box + Globals.fileExtension;
	}

	private static void closeFile() {
		try {
			Globals.file.close(Globals.fileDesc);
		}
		catch(Exception e) {
		}
	}

	private static int openFile(int box) {
		try {
			Globals.fileDesc = Globals.file.open(fileName(box));
			iRecordsNo = Globals.file.length(Globals.fileDesc) / buffLen;
			return iRecordsNo;
		}
		catch(Exception e) {
			MicroMail.printInfo("method openFile:" + e.getClass().getName() + ": " + e.getMessage());
		}
		return 0;
	}

	/** removes all messages of the folder */
	public static void deleteBox(int box) {
		try {
			File.delete(fileName(box));
		}
		catch(Exception e) {
		}
	}

	/** takes the record at index out of the folder */
	public static void deleteRecord(int box, int index) {
		try {
			try {
				File.delete(tempFileName);
			}
			catch(Exception e) {
			}
			openFile(box);
			Globals.fileDesc2 = Globals.file2.open(tempFileName);
			byte[] record = new byte[buffLen];
			// copy all records but that one, those after it one slot earlier
			for(int i=0, j=0; i < iRecordsNo; i++) {
				if (i == index)
					continue;
				Globals.file.seek(Globals.fileDesc, i * buffLen);
				Globals.file.read(Globals.fileDesc, record, 0, buffLen);
				Globals.file2.seek(Globals.fileDesc2, j++ * buffLen);
				Globals.file2.write(Globals.fileDesc2, record, 0, buffLen);
			}
			Globals.file.close(Globals.fileDesc);
			Globals.file2.close(Globals.fileDesc2);
			File.delete(fileName(box));
			File.rename(tempFileName, fileName(box));
		}
		catch(Exception e) {
			MicroMail.printInfo(e.getClass().getName() + ": " + e.getMessage());
			e.printStackTrace();
		}
	}

	public static String getBoxName(int box) {
		return Resource.getText(Resource.INBOX + box - 1);
	}

	public static int getCount(int box) {
		int count = openFile(box);
		closeFile();
		return count;
	}

	public static Message getMessage(int box, int index) {
		Message message = new Message();
		openFile(box);
		try {
			byte[] record = new byte[buffLen];
			Globals.file.seek(Globals.fileDesc, index * buffLen);
			Globals.file.read(Globals.fileDesc, record, 0, buffLen);
			DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(record));
			message.ID = index;
			message.from = dataInputStream.readUTF();
			message.to = dataInputStream.readUTF();
			message.replyTo = dataInputStream.readUTF();
			message.date = dataInputStream.readUTF();
			message.subject = dataInputStream.readUTF();
			message.body = dataInputStream.readUTF();
			message.contentType = dataInputStream.readUTF();
			message.unread = dataInputStream.readBoolean();
			dataInputStream.close();
		}
		catch(Exception e) {
			MicroMail.printInfo("method getMessage:" + e.getClass().getName() + ": " + e.getMessage());
			e.printStackTrace();
		}
		closeFile();
		return message;
	}

	/**
	 * Adds the message to the folder when its ID is -1, else updates its record.
	 * A message without body has just been parsed: its body is in Globals.byteArray.
	 */
	public static void storeMessage(int box, Message message) {
		if (message.body == null)
			message.body = new String(Globals.byteArray, Globals.bodyStart, Globals.bodyLen);
		openFile(box);
		try {
			ByteArrayOutputStream messageOutputStream = new ByteArrayOutputStream();
			DataOutputStream dataOutputStream = new DataOutputStream(messageOutputStream);
			dataOutputStream.writeUTF(message.from);
			dataOutputStream.writeUTF(message.to);
			dataOutputStream.writeUTF(message.replyTo);
			dataOutputStream.writeUTF(message.date);
			dataOutputStream.writeUTF(message.subject);
			dataOutputStream.writeUTF(message.body);
			dataOutputStream.writeUTF(message.contentType);
			dataOutputStream.writeBoolean(message.unread);
			byte[] serialized = messageOutputStream.toByteArray();
			dataOutputStream.close();
			// pad the record to the fixed record size
			byte[] record = new byte[buffLen];
			System.arraycopy(serialized, 0, record, 0, Math.min(serialized.length, buffLen));

			if (message.ID < 0)
				message.ID = iRecordsNo;
			Globals.file.seek(Globals.fileDesc, message.ID * buffLen);
			Globals.file.write(Globals.fileDesc, record, 0, buffLen);
		}
		catch(Exception e) {
			MicroMail.printInfo("method storeMessage:" + e.getClass().getName() + ": " + e.getMessage());
			e.printStackTrace();
		}
		closeFile();
	}
}
