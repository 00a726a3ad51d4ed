/**
 * Sends queued outgoing messages over SMTP. The overload taking a ProgressForm picks the first
 * active account and connects once. It then walks the outbox from its last position down to zero,
 * places each message in the shared msg field, calls the no-argument sendMail and moves each
 * accepted message to the sent box. The no-argument sendMail runs one SMTP transaction on the open
 * connection: MAIL FROM, one RCPT TO per semicolon-separated recipient, then DATA with the
 * headers, the dot-stuffed body and the closing dot. A refused step returns false, and the loop
 * goes on with the next message.
 */
public class MailSender {
 
  /**
   * Passed to every waitForMessage call; nothing in this class sets it to true.
   */
  private static boolean popflag=false;
  private static Message msg;
  
  public static boolean sendMail() {
        
    try {
      
      // send MAIL FROM:
      Globals.writeLine(Globals.SEND_MAILFROM + Globals.account.emailAddress);
      if (!Globals.waitForMessage(Globals.FROM_OK,popflag))
        return false;
      else {
        
        // from and to mark out one recipient in msg.to: to is the next semicolon or the end of the
        // string, and from then moves just past it. For example, "a@x;b@y" sends "a@x" and then
        // "b@y". A trailing semicolon ends the loop without an empty recipient.
        int from=0;
        int to=0;
        do {
          to=msg.to.indexOf(";", from);
          if (to < 0)
            to=msg.to.length();
          System.out.println("sending mail:"+msg.to.substring(from, to));
          
          // send RCPT TO:  
          Globals.writeLine(Globals.SEND_RCPTTO + msg.to.substring(from, to));
          if (!Globals.waitForMessage(Globals.TO_OK,popflag))
          {
            System.out.println("false");
            // end the refused transaction, so that the next message can start one
            Globals.writeLine(Globals.SEND_RSET);
            Globals.waitForMessage(Globals.RSET_OK,popflag);
            return false;
          }
          else
            System.out.println("OK true");
          from=to+1;
        } while(from < msg.to.length());
        
        System.out.println("before send data");
        // send DATA command  
        Globals.writeLine(Globals.SEND_DATA);
        if (!Globals.waitForMessage(Globals.DATA_OK,popflag))
          return false;
        else {
          System.out.println("after send data");
          if (msg.subject != null)
            Globals.writeLine(Message.headerItems[4] + " " + msg.subject);
          System.out.println("after subj");
          
          if (Globals.account.replyAddress !=null)
            Globals.writeLine(Message.headerItems[2] + " " + Globals.account.replyAddress);
          System.out.println("after reply to");
          
          // write remaining headers and mail body to SMTP server
          Globals.writeLine(Message.headerItems[1] + " " + msg.to);
          Globals.writeLine("X-Mailer: microMail v1.0 by Sample Software");
          Globals.writeLine("Mime-Version: 1.0");        
          Globals.writeLine(Message.headerItems[5] + " text/plain; charset=us-ascii");
          Globals.writeLine("");
          // a line that starts with a dot gets one more, so that a line of one dot doesn't end the message
          StringBuffer body = new StringBuffer(msg.body);
          // Scanning backwards means each inserted dot never shifts a position still to be
          // checked. For example, ".a\n.b" becomes "..a\n..b".
          for (int i = body.length() - 1; i >= 0; i--)
            if (body.charAt(i) == '.' && (i == 0 || body.charAt(i - 1) == '\n'))
              body.insert(i, '.');
          Globals.writeLine(body.toString());
          
          // writing CRLF and stop sign - #13#10"."#13#10
          Globals.writeLine(".");
          Globals.out.flush();
          if (!Globals.waitForMessage(Globals.OUT_OK,popflag))
            return false;
        
        }
      }
      return true;
    }
    catch (Exception e) {
      MicroMail.printInfo("ERROR:"+e.getClass());
      // Any exception, including connection I/O errors, fails this message and clears the Globals
      // connection reference.
      Globals.conn = null;
      return false;
    }
    
  }
  
 

  public static boolean sendMail(ProgressForm p) {
   
    boolean isSuccess = true;
    int currentMessageNo = 0;
    int messageListItemsNo = 0;
    
    // get number of messages in queue
    if (MicroCache.getBoxSize(2) > 0) {   
      // account item not set - find any active account
      int accNo = AccountHandler.getCount();
      // Takes the first active account and sets each inactive one back to null. When there are
      // accounts but none is active, Globals.account ends up null, and the method returns false
      // without connecting.
      for (int i=0; i<accNo; i++) {
        System.out.println("searching active account");
        Globals.account = AccountHandler.getAccount(i);
        if (Globals.account.accountActive)
          break;
        else
          Globals.account=null;
      }
        
      if (Globals.account == null)
        return false;
      System.out.println("found active account");
      
      messageListItemsNo = MicroCache.getBoxSize(2);
      p.setInfo(messageListItemsNo,0,Globals.account.smtpHost, Resource.getText(Resource.CONNECTTOINTERNET), null);
            
      if (Globals.connectToServer(false)) {
        System.out.println("connected");
        // connected to SMTP server
        for (int j=messageListItemsNo-1; j>=0; j--) {
          p.setInfo(-1,currentMessageNo,null," "+currentMessageNo+"/"+messageListItemsNo+Resource.getText(Resource.MESSAGESSENT), null);
          // currentMessageNo counts up for the progress display, while j walks the outbox from its
          // last position to its first.
          msg = MicroCache.getMessage(2, j); 
          if (sendMail()) {
            MicroCache.moveMessageToSent(j, msg);
          } else
            isSuccess = false;
          currentMessageNo++;
          System.gc();
        }
        p.setInfo(-1,messageListItemsNo,null," "+messageListItemsNo+"/"+messageListItemsNo+Resource.getText(Resource.MESSAGESSENT), null);
        Globals.disconnectFromServer(false);
      } else { // if connect return false 
        isSuccess = false;
        p.setInfo(-1,-1,null, Resource.getText(Resource.CANTCONNECT), null);
      }  
    } // if at least 1 outgoing message
    // True only if an active account was found, the connection succeeded and every message was
    // accepted. An empty outbox also gives true.
    return isSuccess;
  }
  
}
