/**
 * Sends POP3 commands through Globals and turns the replies into a message count, per-message
 * sizes and IDs, and parsed Message headers. Message bytes are read into the shared
 * Globals.byteArray. parseMessage then reads that buffer and records where the plain-text body
 * lies in Globals.bodyStart and Globals.bodyLen instead of copying it, so the buffer must not be
 * refilled before the body is used.
 */
public class POP3Reader{
  protected static long idleTime = 0;
  protected static boolean popDebug = false;

  protected static int popMessageCount = 0;

  public static boolean deleteMessageFromServer(int number){
    Globals.writeLine(Globals.POP3_DELE+number);
    if (!Globals.waitForMessage(Globals.RESPONSE_OK,true)){
      MicroMail.printInfo("Error deleting message #"+number+"  from server");
      return false;
    }
    MicroMail.printInfo("Message #"+number+" deleted from server");
    return true;
  }

  public static Message getMessageAtOnce(int number,int size){
    Message msg=null;
    // Fills Globals.byteArray with the whole message for parseMessage to read; if RETR fails, null
    // is returned.
    if (readWholeMessage(number,size)){
      msg = parseMessage(size);
    }
    System.gc();
    if (msg!=null) msg.unread=true;
    return msg;
  }

  public static Message getMessageHeaderOnly(int number){
    Message msg=null;
    // TOP with 0 lines fetches only the header, which is why the body is set to the empty string
    // below.
    Globals.writeLine(Globals.POP3_TOP+number+" 0");
    if (!Globals.waitForMessage(Globals.RESPONSE_OK,true)) return null;
    int size=Globals.readHeader();
    String data=new String(Globals.byteArray,0,size);
    System.out.println("size:"+size+","+data);
    msg = parseMessage(size);
    msg.printProperties();
    System.out.println("after parse");
    msg.unread=true;
    msg.body="";
    System.gc();
    return msg;
  }

  public static String[] getMessageIDs(int count){
    int length=-1;
    int id;
    String[] IDArray = new String[count];

    Globals.writeLine(Globals.POP3_UIDL);
    if (!Globals.waitForMessage(Globals.RESPONSE_OK,true)) return null;
    id=0;
    // Lines past count are still read and discarded, so the stream ends up after the terminating
    // '.' line; slots that get no line stay null.
    while ((length=Globals.readLine())>-1){
      if (Globals.startsWith('.',0)) break;
      if (id<count){
        // For "1 abc" the space is at 1, so the ID runs from index 2 to the end; a result of -1
        // from indexOf makes pos 0 and stores null.
        int pos=Globals.indexOf(' ',0,length)+1;
        if (pos>0) IDArray[id]=new String(Globals.byteArray,pos,length-pos);
        else IDArray[id]=null;
        id++;
      }
    }

    System.gc();
    return IDArray;
  }


  public static int[] getMessageLengths(int count){
    int length=-1;
    int id;
    int pos=0;

    int[] lengthArray=new int[count];

    Globals.writeLine(Globals.POP3_LIST);

    if (!Globals.waitForMessage(Globals.RESPONSE_OK,true)) return null;
    id=0;
    while ((length=Globals.readLine())>-1){
      if (Globals.startsWith('.',0)) break;
      if (id<count){
        // For "2 3400" the space is at 1, so makeInt gets the first digit index 2 and the line's
        // last index.
        pos=Globals.indexOf(' ',0,length)+1;
        if (pos>-1) lengthArray[id]=Globals.makeInt(pos,length-1);
        id++;
      }
    }
    System.gc();
    return lengthArray;
  }

  public static int getMessagesCount(){
    int count=-1;
    int pos=0;

    Globals.writeLine(Globals.POP3_STAT);
    // pos=4 -> "+OK "
    pos=4;
    // For "+OK 12 5000" the next space is at 6, so makeInt reads indices 4 to 5 and gives 12.
    pos=Globals.indexOf(' ',pos,Globals.readLine())-1;
    count=Globals.makeInt(4,pos);
    System.gc();
    return count;
  }

  public static Message parseMessage(int size){
    int pos=0;
    int newPos=1;
    int id=0;
    boolean endOfHeader=false;
    Message msg=new Message();
    msg.body=null;
    String line=null;

    int totalHeaderSize=size;
    // Each line ends at '\n'. A line starting with a space or tab continues the last recognized
    // item, and a line naming no known item is dropped.
    while (pos<totalHeaderSize && !endOfHeader){
      newPos=Globals.indexOf('\n',pos,totalHeaderSize);
      if (newPos<0) newPos=size;
      if(Globals.startsWith(' ',pos) || Globals.startsWith('\t',pos)){
        msg.appendItem(new String(Globals.byteArray,pos,newPos-pos),id);
      }
      else {
        line = new String(Globals.byteArray,pos,newPos-pos);
        id=Message.startsWithHeaderItem(line); // negative number if no item found

        if(id>-1) {
          msg.setItem(line,id);
        }
      }
      //end of header detected
      if (newPos==pos+1) endOfHeader=true;
      pos=newPos+1;
    }
    System.gc();
    String boundary=null;

    line=null;
    if(msg.contentType.startsWith(" multipart")){
      line=msg.contentType;
      int x1=line.indexOf("boundary");
      // Offset 10 skips "boundary" and the two characters after it, and the last two characters of
      // the header value are left out.
      boundary=line.substring(x1+10,line.length()-2);
    }

    boolean ready=false;
    int start;
    if(boundary!=null){
      pos=Globals.indexOf(boundary,newPos,totalHeaderSize)+boundary.length();
      // Stops at the first part whose header names text/plain, or when no further boundary is
      // found; in that case bodyStart and bodyLen keep their old values.
      while(!ready){
        start=Globals.indexOf(boundary,pos,totalHeaderSize);
        if(start>-1){
          id=Globals.indexOf("\n\r\n",pos,totalHeaderSize);
          int x1=Globals.indexOf("text/plain",pos,id);
          if(x1>-1){
            // If the part's blank line is at 100 and the next boundary at 300, the body starts at
            // 102 and is 196 bytes long.
            Globals.bodyStart=id+2;
            Globals.bodyLen=start-id-4;
            ready=true;
          }
          pos=start+boundary.length();
        }
        else{
          ready=true;
        }
      }
    }
    else{
      // For a single-part message the body is everything after the header: with size 500 and a
      // header ending at 120, bodyLen is 380.
      Globals.bodyStart=pos;
      Globals.bodyLen=size-pos;
    }
    System.gc();

    return msg;
  }

  public static boolean readWholeMessage(int number,int size){
    Globals.writeLine(Globals.POP3_RETR+number);
    if (!Globals.waitForMessage(Globals.RESPONSE_OK,true)) return false;
    try{
      // size must fit Globals.byteArray and be at least 3; otherwise the read or the index below
      // throws, and the catch returns false.
      Globals.in.readFully(Globals.byteArray,0,size);
      char c=(char)Globals.byteArray[size-3];
      if (c != '.'){
        Globals.in.read();
      }
      System.gc();
      return true;
    }
    catch(Exception e){
      e.printStackTrace();
      return false;
    }
  }

/*----------------end POP3---------------------------*/
}
