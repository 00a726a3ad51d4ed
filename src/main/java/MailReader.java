public class MailReader {

  public static int tooBigNo=0;

  public static int downloadNewMessages(ProgressForm p) {
    String [] downloadedIDs = null;
    String [] mailIDs = null;
    int [] lengths = null;
    int messageCount = 0; 
    int messagesTotal = 0;
    tooBigNo=0;
   
    String fileName;
    String tempFileName;
    
    // get number of accounts
    int acctTotal = AccountHandler.getCount();
        
    // for every account
    // repeat until aborted or all messages downloaded
    for (int i=0;  i<acctTotal; i++) {
      Globals.account = AccountHandler.getAccount(i);
      fileName=Globals.account.accountName+Globals.fileExtension;
      AccountHandler.openIDsFile(fileName);
      
      downloadedIDs = AccountHandler.readIDs();      
      AccountHandler.closeIDsFile();

      tempFileName=Globals.account.accountName+Globals.tmpFileExtension;
      
      if ((Globals.account != null) && Globals.account.accountActive) {
        p.setInfo(-1,0,Globals.account.popHost, null, null);
        if (Globals.connectToServer(true)) {
          p.setInfo(-1,-1,null, Resource.getText(Resource.GETNUMBERMESSAGES), null);
          
          //connected to POP3 server - get number of new messages
          messageCount = POP3Reader.getMessagesCount();
          p.setInfo(-1,-1,null," 0/"+messageCount+" "+Resource.getText(Resource.MESSAGES), null);
          System.gc();
          
          // if there are any new messages, retrieve info about them
          if (messageCount > 0) {
            p.setInfo(messageCount,-1,null, null, null);
            System.out.println("get IDs");
            mailIDs = POP3Reader.getMessageIDs(messageCount);
            System.out.println("get lengths");
            lengths = POP3Reader.getMessageLengths(messageCount);
          }
          System.gc();

          AccountHandler.openIDsFile(tempFileName);
          // for every new message in account
          for (int j=0; j<messageCount; j++) {
            p.setInfo(-1,j, null, " "+j+"/"+messageCount+" "+Resource.getText(Resource.MESSAGES), null);
            // if message is not already downloaded
            if (!messageDownloaded(downloadedIDs, mailIDs[j])) {
              // if message is short enough (not larger than max_msg_size)
              if (lengths[j] <= Globals.maxMsgSize) {
                System.out.println("downloading message");
                MicroCache.storeMessage(1, POP3Reader.getMessageAtOnce(j+1, lengths[j]), -1);
                messagesTotal++;
              } else { // message too big - count it, but do not download it
                tooBigNo++;
                System.out.println("message too big");
              }
            }
            AccountHandler.writeID(mailIDs[j],j+1);
            if (MicroMail.getAppShutdown() || MicroMail.getEndConnection()) {
              System.out.println("canceled");
              MicroMail.printInfo(Resource.getText(Resource.CANCELED));
              break;
            }
            System.gc();
          }
          // finish writing IDs to temporary file
          AccountHandler.closeIDsFile();
          p.setInfo(-1,messageCount, null, " "+messageCount+"/"+messageCount+" "+Resource.getText(Resource.MESSAGES), null);
          System.gc();
          
          Globals.disconnectFromServer(true);
          // delete variables
          Globals.account = null;
          mailIDs = null;
          lengths = null;   
          try {
            Globals.file.delete(fileName);
            Globals.file.rename(tempFileName, fileName);
          } catch (Exception e) {
          }
          System.gc();
          p.setInfo(-1,-1,null, Resource.getText(Resource.DISCONNECTED), null);
        } else { // account connect to POP3 failed
          p.setInfo(-1,-1,null, Resource.getText(Resource.CANTCONNECT)+Globals.account.accountName, null);
          MicroMail.printInfo(Resource.getText(Resource.CANTCONNECT)+Globals.account.accountName);
        }
      } else { // if account is not active
        MicroMail.printInfo("ACCOUNT NOT ACTIVE:"+Globals.account.accountName);
      }
      if (MicroMail.getAppShutdown() || MicroMail.getEndConnection()) {
        MicroMail.printInfo(Resource.getText(Resource.CANCELED));
        break;
      }
    }
    System.out.println("before gc");
    System.gc();      
    System.out.println("after gc");
    
    return messagesTotal;
  }
  
  
  
  protected static boolean messageDownloaded(String[] msgIDs, String ID) {
    if (msgIDs != null) {
      // check if ID is in downloaded IDs
      for (int i=0; i<msgIDs.length; i++) {
        if (msgIDs[i].equals(ID)) return true;
      }
      // no match found
      return false;
    } else 
      return false;
  } 
}
