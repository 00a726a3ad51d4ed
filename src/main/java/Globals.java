/*
 * Shared static state and helpers for a mail client that talks POP3 and SMTP over a plain socket.
 * connectToServer opens a socket to the host and port of the current account and logs in, using
 * USER and PASS for POP3 or HELO for SMTP. disconnectFromServer sends QUIT and closes the streams.
 * readLine and readHeader fill the single shared byteArray, and indexOf, startsWith and makeInt
 * then work on positions in that same buffer, so each read overwrites what the previous one left.
 * account must be set before connecting, because host, port and credentials are read from it.
 */
import com.siemens.mp.io.File;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public class Globals {
    public static String fileExtension = ".cst";
    public static String tmpFileExtension = ".tmp";
    
    /**
     * Commands ending in a space take an argument appended by the caller, as in
     * writeLine(POP3_USER + account.username).
     */
    public static String POP3_USER = "USER ";
    public static String POP3_PASS = "PASS ";
    public static String POP3_LIST = "LIST";
    public static String POP3_STAT = "STAT";
    public static String POP3_RETR = "RETR ";
    public static String POP3_UIDL = "UIDL";
    public static String POP3_TOP = "TOP ";
    public static String POP3_DELE = "DELE ";
    public static String POP3_QUIT = "QUIT";
    // from server
    public static String RESPONSE_OK = "+OK";
    public static String RESPONSE_ERR = "-ERR";
    public static String RESPONSE_END = ".";
    
    public static String SEND_HELO = "HELO";
    public static String SEND_QUIT = "QUIT";
    public static String SEND_MAILFROM = "MAIL FROM:";
    public static String SEND_RCPTTO = "RCPT TO:";
    public static String SEND_DATA = "DATA";
    public static String SEND_RSET = "RSET";
    
    /**
     * SMTP reply codes, matched against the start of a reply line by waitForMessage; several of
     * them share 250.
     */
    public static String CONN_OK = "220";
    public static String HELO_OK = "250";
    public static String FROM_OK = "250";
    public static String TO_OK = "250";
    public static String DATA_OK = "354";
    public static String OUT_OK = "250";
    public static String QUIT_OK = "221";
    public static String RSET_OK = "250";
    
    public static int maxMsgSize = 2048;
    /**
     * Fixed capacity of every read; readLine and readHeader drop bytes that would go past
     * maxMsgSize instead of growing the buffer.
     */
    public static byte[] byteArray = new byte[maxMsgSize];
    public static int bodyStart, bodyLen;
    
    public static Account account;
    public static StreamConnection conn;
    public static DataInputStream	in;
    public static DataOutputStream out;
    
    public static File file = new File();
    public static File file2 = new File();
    public static int fileDesc, fileDesc2;
    
    // returns whether the connection was successful
    public static boolean connectToServer(boolean popflag) {
        try {
            // popflag chooses between the POP3 and the SMTP host and port of the account.
            if (popflag) 
                conn = (StreamConnection) Connector.open("socket://" + account.popHost + ":" + account.popPort);
            else 
                conn = (StreamConnection) Connector.open("socket://" + account.smtpHost + ":" + account.smtpPort);
            out = conn.openDataOutputStream();
            in = conn.openDataInputStream();
            
            if (popflag) {
                // POP3 login runs in order: the server greeting, then USER, then PASS. Each step
                // must answer +OK before the next one is sent.
                if (!waitForMessage(RESPONSE_OK, popflag))
                    return false;
                
                writeLine(POP3_USER + account.username);
                if (!waitForMessage(RESPONSE_OK, popflag))
                    return false;
                
                writeLine(POP3_PASS + account.password);
                return waitForMessage(RESPONSE_OK, popflag);
                
            } else {
                // SMTP connection, we are sending mail
                if (!waitForMessage(CONN_OK, popflag))
                    return false;
                // HELO is sent only after the 220 greeting. The result of the connection is then
                // the 250 reply to it.
                writeLine(SEND_HELO + " MicroMail");
                return waitForMessage(HELO_OK, popflag);                
            }
        }
        catch (Exception e) {
            // Any exception, including a failed open, is reported to the caller as false.
            e.printStackTrace();
            return false;
        }
    }
    
    
    public static boolean disconnectFromServer(boolean popflag) {
        try {
            if (popflag) {
                writeLine(POP3_QUIT);
                // The reply to QUIT is read but its result is ignored, so the streams are closed
                // either way.
                waitForMessage(RESPONSE_OK, popflag);
            }
            else {
                writeLine(SEND_QUIT);
                waitForMessage(QUIT_OK, popflag);
            }
            
            // The fields are nulled after closing so the next connectToServer starts with fresh
            // streams.
            if (out != null) {out.close(); out = null;}
            if (in != null) {in.close(); in = null;}
            if (conn != null) {conn.close(); conn = null;}
            
            System.gc();
            return true;
        } catch (Exception err) { 
            MicroMail.printInfo(err.getClass().getName() + ": " + err.getMessage());
            err.printStackTrace(); 
            return false;           
        } 
    }
    
    public static void disposeAccount() {
        account = null;
    }
    
    // returns the position of character c; -1 is returned when no match is found
    public static int indexOf(char c, int start, int end) {
        // start itself is always tested. A match found at or beyond end still yields -1 through
        // the check after the loop. For example, with "ab:c" in the buffer, indexOf(':', 0, 4)
        // returns 2.
        int i = start;
        while (true) {
            if (c == byteArray[i])
                break;
            else {
                i++;
                if (i >= end)
                    break;
            }
        }
        if (i >= end)
            i = -1;
        return i;
    }
    
    // returns the position of string str; -1 is returned when no match is found
    public static int indexOf(String str, int start, int end) {
        int j = 0;
        
        for (int i = start; i < end; i++) {
            // Each pass jumps i to the next occurrence of the first character and compares the
            // rest there. On a mismatch the loop's i++ resumes the search just past it. Example:
            // searching "+OK" in "x+OK" finds '+' at 1, matches all three characters and returns
            // 1.
            i = indexOf(str.charAt(0), i, end);
            if (i <= -1)
                return -1;
            
            for (j = 0; j < str.length(); j++)
                if (str.charAt(j) != byteArray[i+j])
                    break;
            if (j == str.length())
                return i;
        }
        return -1;
    }
    
    // parses a region of ints in byteArray
    public static int makeInt(int start, int end) {
        // end is inclusive. Digits "123" at 0..2 give 1, then 12, then 123.
        int num = 0;
        for (int i = start; i <= end; i++)
            num = num*10 + byteArray[i]-48;
        return num;
    }
    
    public static int readLine() {
        // s stops the loop, cr marks a pending CR, x counts the bytes read and last is the index
        // of the last stored byte.
        int s = 0; int cr = 0; int x = 0, last = -1, i = 0;
        
        // A CR is held back. It is stored only when a byte other than LF follows it, so CR LF ends
        // the line with neither byte kept, while a bare LF is stored and reading goes on.
        do {
            try {
                i = Globals.in.read();
            } catch (IOException e) {System.out.println("IOException in readLine()"); e.printStackTrace(); i = -1;}
            switch(i) {
                case -1:
                    s = 1;
                    break;
                case 10:
                    x++;
                    // last is advanced without a store, so a line ended by CR LF returns its
                    // length. For example, "+OK\r\n" stores three bytes and returns 3.
                    if (cr==1) {last++; s=1; break;}
                    if (last + 1 < byteArray.length) {
                        last++;
                        byteArray[last] = (byte) i;
                    }
                    break;
                case 13:
                    cr = 1;
                    x++;
                    break;
                default:
                    x++;
                    if (cr == 1) {
                        if (last + 1 < byteArray.length) {last++; byteArray[last] = (byte)13;}
                        cr = 0;
                    }
                    if (last + 1 < byteArray.length) {
                        last++;
                        byteArray[last] = (byte)i;
                    }
                    break;
            }
        } while (s == 0);
        
        // -1 means that nothing was read before the stream ended, or that the line begins with
        // '.', as the POP3 end-of-list line does.
        if (x == 0)
            return -1;
        else if (byteArray[0]=='.')
            return -1;
        
        return last;
    }
    
    // reads the header lines that answer TOP up to the closing "." line into byteArray,
    // CR LF kept; returns the number of bytes put there
    public static int readHeader() {
        // lineStart is the buffer position of the current line, and first is that line's first
        // byte.
        int size = 0, lineStart = 0, lineLen = 0, first = 0, i;
        try {
            while ((i = in.read()) > -1) {
                if (lineLen++ == 0) {
                    lineStart = size;
                    first = i;
                }
                if (i == 10) {
                    // The terminator "." plus CR LF has a lineLen of 3 at its LF. For "A\r\n.\r\n"
                    // the result is 3, so the terminator is not counted.
                    if (first == '.' && lineLen <= 3)
                        return lineStart;
                    lineLen = 0;
                }
                // Bytes beyond capacity are dropped, but reading continues to the terminator so
                // the stream stays in step with the protocol.
                if (size < byteArray.length)
                    byteArray[size++] = (byte) i;
            }
        } catch (IOException e) {e.printStackTrace();}
        return size;
    }
    
    public static void setAccount(Account account) {
        Globals.account = account;
    }
    
    // returns true when char c is found at position start
    public static boolean startsWith(char c, int start) {
        if (c == byteArray[start])
            return true;
        else
            return false;
    }
    
    // returns true when string str is found at position start
    public static boolean startsWith(String str, int start) {
        int length = str.length();
        for (int i = 0; i < length; i++)
            if (str.charAt(i) != byteArray[i+start])
                return false;
        return true;
    }
    
    // reads lines until the expected response arrives
    protected static boolean waitForMessage(String command, boolean popflag) {
        // For SMTP the first line read must match. For POP3, lines that start with neither the
        // expected text nor -ERR are skipped.
        while (true) {
            if (readLine() <= -1)
                return false;
            if (startsWith(command, 0))
                return true;
            if (!popflag)
                return false;
            if (startsWith(RESPONSE_ERR, 0))
                return false;
        }
    }
    
    public static void writeLine(String s) {
        try {
            // CR LF ends every command. Write errors are only printed, so a caller notices them
            // only through the next waitForMessage.
            s = s + "\r\n";
            out.write(s.getBytes());
        } catch (Exception e) {e.printStackTrace();}
    }
}
