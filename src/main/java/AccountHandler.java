/*
 * Stores mail accounts as fixed 500-byte records in one file, where a record's offset divided by
 * 500 is the account ID, and manages the IDs files named after each account. All file work goes
 * through shared handles and one shared byte buffer in Globals: file/fileDesc for the accounts
 * file and file2/fileDesc2 for an IDs or temp file. Each open is therefore followed by its close
 * before the handle is used again. openFile refreshes the record count that deleteRecord and
 * storeAccount rely on. An IDs file holds a two-byte item count followed by length-prefixed
 * strings.
 */
import com.siemens.mp.io.File;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class AccountHandler {

	private static int retCode;
	
	/**
	 * Record count cached by openFile; -1 until the accounts file has been opened once.
	 */
	private static int iRecordsNo = -1;
	private static final String fileName = "Accounts" + Globals.fileExtension;
	private static final String tempFileName = "Accounts.tmp";
	// size of one account record in the accounts file
	private static final int buffLen = 500;

	/**
	 * Errors on close are ignored, so a close after a failed open does not throw.
	 */
	private static void closeFile() {
		try {
			Globals.file.close(Globals.fileDesc);
		}
		catch(Exception e) {
		}
	}

	public static void closeIDsFile() {
		try {
			Globals.file2.close(Globals.fileDesc2);
		}
		catch(Exception e) {
		}

	}

	/**
	 * Rebuilds the accounts file without the given record by copying through a temp file. It uses
	 * iRecordsNo from an earlier openFile, e.g. via the getAccount call that produced the Account.
	 * Example with 4 records and ID 1: record 0 goes to slot 0, and records 2 and 3 move to slots
	 * 1 and 2.
	 */
	public static void deleteRecord(Account account) {
		try {
			// delete the IDs file of this account and any leftover temp file
			try {
				// The account's IDs file and any temp file from an earlier attempt are removed
				// first; either may not exist, so failures here are ignored.
				File.delete(account.accountName + Globals.fileExtension);
				File.delete(tempFileName);
			}
			catch(Exception e) {
			}

			Globals.fileDesc = Globals.file.open(fileName);
			Globals.fileDesc2 = Globals.file2.open(tempFileName);
			// copy all records before that ID by blocks;
			for(int i=0; i < account.ID; i++) {
				Globals.file.seek(Globals.fileDesc, i * buffLen);
				Globals.file.read(Globals.fileDesc, Globals.byteArray, 0, buffLen);
				Globals.file2.seek(Globals.fileDesc2, i * buffLen);
				Globals.file2.write(Globals.fileDesc2, Globals.byteArray, 0, buffLen);

			}
			// copy all records after that ID by blocks, one slot earlier;
			for(int i=account.ID+1; i < iRecordsNo; i++) {
				// Each later record is written one slot lower, which closes the gap so IDs stay
				// equal to positions, matching List.delete on the screen.
				Globals.file.seek(Globals.fileDesc, i * buffLen);
				Globals.file.read(Globals.fileDesc, Globals.byteArray, 0, buffLen);
				Globals.file2.seek(Globals.fileDesc2, (i-1) * buffLen);
				Globals.file2.write(Globals.fileDesc2, Globals.byteArray, 0, buffLen);
			}
			Globals.file.close(Globals.fileDesc);
			Globals.file2.close(Globals.fileDesc2);
			// The temp file only replaces the original after both handles are closed.
			File.delete(fileName);
			File.rename(tempFileName, fileName);
		}
		catch(Exception e) {
			MicroMail.printInfo(e.getClass().getName() + ": " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Reads the 500-byte record at id * 500 into the shared buffer and decodes the fields in
	 * exactly the order storeAccount writes them. On a read error the partly filled Account is
	 * still returned.
	 */
	public static Account getAccount(int id) {
		Account account;

		openFile();
		long length = 0;
		try {
			length = Globals.file.length(Globals.fileDesc);
			// Returns null only when the file is shorter than the record's start offset.
			if(length < id * buffLen)
				return(null);
		}
		catch (Exception e) {
		}
		account = new Account();

		try {
			// read the record of that ID
			Globals.file.seek(Globals.fileDesc, id * buffLen);
			Globals.file.read(Globals.fileDesc, Globals.byteArray, 0, buffLen);
			ByteArrayInputStream accountInputStream = new ByteArrayInputStream(Globals.byteArray);
			DataInputStream dataInputStream = new DataInputStream(accountInputStream);
			account.ID = id;
			account.accountName = dataInputStream.readUTF();
			account.popHost = dataInputStream.readUTF();
			account.popPort = dataInputStream.readInt();
			account.smtpHost = dataInputStream.readUTF();
			account.smtpPort = dataInputStream.readInt();
			account.accountActive = dataInputStream.readBoolean(); 
			account.downloadMail = dataInputStream.readBoolean();
			account.emailName  = dataInputStream.readUTF();
			account.emailAddress = dataInputStream.readUTF();
			account.replyAddress = dataInputStream.readUTF();
			account.username = dataInputStream.readUTF();
			account.password = dataInputStream.readUTF();
			dataInputStream.close();
			dataInputStream = null;
			accountInputStream.close();
			accountInputStream = null;
		}
		catch(Exception e) {
			MicroMail.printInfo("method getMailAccount:" + e.getClass().getName() + ": " +e.getMessage());
			e.printStackTrace();
		}
		closeFile();
		return account;
	}

	public static void getActiveAccount() {
	}

	/**
	 * Returns the number of whole 500-byte records, or -1 if the file cannot be opened.
	 */
	public static int getCount() {
		int recordCount = openFile();
		closeFile();
		return recordCount;
	}

	private static int openFile() {
		try {
			Globals.fileDesc = Globals.file.open(fileName);
			// Integer division drops any trailing partial record, e.g. 1250 bytes gives 2.
			iRecordsNo = Globals.file.length(Globals.fileDesc) / buffLen;
			return iRecordsNo;
		}
		catch(Exception e) {
		}
		return -1;
	}

	public static void openIDsFile(String IDsFileName) {
		try {
			Globals.fileDesc2 = Globals.file2.open(IDsFileName);
		}
		catch(Exception e) {
		}
	}

	/**
	 * Returns the strings stored after the two-byte count, in file order, or null when the file is
	 * empty or a read fails.
	 */
	public static String[] readIDs() {
		try {
			if(Globals.file2.length(Globals.fileDesc2)>0) {
				Globals.file2.seek(Globals.fileDesc2, 0);
				int count = readInt();
				String[] ids = new String[count];
				for (int i=0; i < count; i++)
					ids[i] = readStr();
				return ids;
			}
			else
				System.out.println("empty Globals.file IDS");

		}
		catch(Exception e) {
		}
		return null;
	}

	/**
	 * Reads two bytes as an unsigned big-endian number in 0..65535. Example: bytes 0x01 and 0xF4
	 * give 1 and 244 after masking, so the result is 256 + 244 = 500. Returns -1 on a read error.
	 */
	public static int readInt() {
		try {
			Globals.file2.read(Globals.fileDesc2, Globals.byteArray, 0, 2);
			int first = Globals.byteArray[0];
			// Bytes are signed in Java, so masking restores values 128..255 that would otherwise
			// be negative.
			if (first < 0)
				first = first & 0xFF;
			int second = Globals.byteArray[1];
			if (second < 0)
				second = second & 0xFF;
			return (first << 8) | second;
		}
		catch(Exception e) {
		}
		return -1;
	}

	/**
	 * Reads a two-byte length, then that many bytes from the current position, turning them into a
	 * String with the platform's default encoding.
	 */
	public static String readStr() {
		try {
			int bufLen = readInt();
			Globals.file2.read(Globals.fileDesc2, Globals.byteArray, 0, bufLen);
			return new String(Globals.byteArray, 0, bufLen);
		}
		catch(Exception e) {
		}
		return null;
	}

	/**
	 *  Look in all accounts for temporary IDs files, and append the correct
	 * content to the IDs files.
	 */
	public static void repairIDsFiles() {
		// For every account, merges IDs saved in its temp IDs file into the real IDs file, then
		// deletes the temp file.
		int itemIndex, recCount;
		Account account;
		String fileName;
		int fileExists = 0;
		recCount = getCount();
		if(recCount > 0)	{
			for(int i=0; i<recCount; i++) {
				// check if tmp file exists
				account = getAccount(i);
				// A temp IDs file is named after the account with the temporary extension.
				fileName = account.accountName + Globals.tmpFileExtension;
				try {
					fileExists = File.exists(fileName);
					if(fileExists != 0) {
						System.out.println("file exists:" + fileName);
					}
				}
				catch(Exception e){
					fileExists = 0;
				}
				if(fileExists != 0) {
					// open tmp file, read items, close temp
					openIDsFile(fileName);
					String[] ids = readIDs();
					closeIDsFile();
					if(ids != null) {
						// open IDs file, find a number of items
						openIDsFile(account.accountName + Globals.fileExtension);
						// Reads the current count from the header; an error result of -1 is
						// treated as an empty file.
						itemIndex = readInt();
						if(itemIndex < 0)
							itemIndex = 0;
						// append saved IDs to the IDs file and increment itemIndex
						for(int j=0; j<ids.length; j++) {
							// Each appended ID rewrites the header with a count one higher, e.g. a
							// count of 5 plus two saved IDs gives 6 and then 7.
							writeID(ids[j], itemIndex + j + 1);
						}
						closeIDsFile();
					}
					// delete tmp file
					try {
						// The temp file is removed even when it held no readable IDs.
						File.delete(fileName);
					}
					catch(Exception e) {
					}
				}
			}
		}

	}

	/**
	 * Add or update the Mail Account
	 *
	 * @param account  the Account layer instance
	 * @param originalName  the account name before editing
	 */
	public static void storeAccount(Account account, String originalName) {
		// Opening first refreshes iRecordsNo, which becomes the ID of a newly added account.
		openFile();
		try {
			ByteArrayOutputStream accountOutputStream = new ByteArrayOutputStream();
			DataOutputStream dataOutputStream = new DataOutputStream(accountOutputStream);
			dataOutputStream.writeUTF(account.accountName);
			dataOutputStream.writeUTF(account.popHost);
			dataOutputStream.writeInt(account.popPort);
			dataOutputStream.writeUTF(account.smtpHost);
			dataOutputStream.writeInt(account.smtpPort);
			dataOutputStream.writeBoolean(account.accountActive);
			dataOutputStream.writeBoolean(account.downloadMail);
			dataOutputStream.writeUTF(account.emailName);
			dataOutputStream.writeUTF(account.emailAddress);
			dataOutputStream.writeUTF(account.replyAddress);
			dataOutputStream.writeUTF(account.username);
			dataOutputStream.writeUTF(account.password);
			byte[] serialized = accountOutputStream.toByteArray();
			dataOutputStream.close();
			dataOutputStream = null;
			accountOutputStream.close();
			accountOutputStream = null;
			// pad the record to the fixed record size
			byte[] accountBuffer = new byte[buffLen];
			// Every record takes exactly 500 bytes; unused bytes stay zero and serialized data
			// past 500 bytes is not written.
			System.arraycopy(serialized, 0, accountBuffer, 0, Math.min(serialized.length, buffLen));

			if (account.ID < 0) {
				// add the new account
				Globals.file.seek(Globals.fileDesc, Globals.file.length(Globals.fileDesc));
				Globals.file.write(Globals.fileDesc, accountBuffer, 0, buffLen);
				// The new record's ID is the record count before the append, e.g. 1000 bytes in
				// the file gives 2, and the cached count rises to 3.
				account.ID = iRecordsNo++;
			}
			else {
				MicroMail.printInfo("update account");
				// update the account
				Globals.file.seek(Globals.fileDesc, account.ID * buffLen);
				Globals.file.write(Globals.fileDesc, accountBuffer, 0, buffLen);
				// The IDs file follows the account name, so it is renamed from the name held
				// before editing.
				File.rename(originalName + Globals.fileExtension, account.accountName + Globals.fileExtension);
			}
		}
		catch(Exception e) {
			MicroMail.printInfo("method open:" + e.getClass().getName() + ": " +e.getMessage());
			e.printStackTrace();
		}
		closeFile();
	}

	/**
	 * Sets the header count to itemIndex and appends the string at the end, so the caller passes
	 * the new total count.
	 */
	public static void writeID(String dataString, int itemIndex) {
		try {
			// update itemIndex
			Globals.file2.seek(Globals.fileDesc2, 0);
			writeInt(itemIndex);
			// append dataString
			Globals.file2.seek(Globals.fileDesc2, Globals.file2.length(Globals.fileDesc2));
			writeStr(dataString);
		}
		catch(Exception e) {
		}
	}

	/**
	 * Writes the low 16 bits big-endian, so only values 0..65535 round-trip through readInt.
	 */
	public static void writeInt(int value) {
			Globals.byteArray[0] = (byte) ((value & 0xFF00) >> 8);
			Globals.byteArray[1] = (byte) (value & 0xFF);
			try {
				Globals.file2.write(Globals.fileDesc2, Globals.byteArray, 0, 2);
			}
			catch(Exception e) {
			}
	}

	/**
	 * Writes a two-byte length taken from str.length() followed by the string's default-encoded
	 * bytes.
	 */
	public static void writeStr(String str) {
		try {
			writeInt(str.length());
			Globals.file2.write(Globals.fileDesc2, str.getBytes(), 0, str.length() );
		}
		catch(Exception e) {
		}
	}
}
