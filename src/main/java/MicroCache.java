import java.util.Vector;

/**
 * What the screens show of the address book and the folders, with the calls
 * that change them in the files.
 */
public class MicroCache {

  public static Vector addressBook = new Vector();
  // the MessageListItems of each folder, as last refreshed
  private static Vector[] messageLists = new Vector[4];

  public static void refreshAddressBook() {
    AddressHandler.openFile();
    addressBook = AddressHandler.getAddressBook();
    AddressHandler.closeFile();
  }

  /** stores the address; index -1 appends it */
  public static void storeAddress(Address address, int index) {
    AddressHandler.openFile();
    AddressHandler.storeAddress(address);
    AddressHandler.closeFile();
    if (index < 0)
      addressBook.addElement(address);
    else
      addressBook.setElementAt(address, index);
  }

  public static void deleteAddress(Address address, int index) {
    // count the records before one is taken out
    AddressHandler.openFile();
    AddressHandler.closeFile();
    AddressHandler.deleteRecord(index);
    refreshAddressBook();
  }

  public static int getBoxSize(int box) {
    return MessageHandler.getCount(box);
  }

  public static void refreshMessageList(int box) {
    int count = MessageHandler.getCount(box);
    Vector list = new Vector(count);
    for (int i = 0; i < count; i++) {
      Message message = MessageHandler.getMessage(box, i);
      MessageListItem item = new MessageListItem();
      item.subject = message.subject;
      item.unread = message.unread;
      list.addElement(item);
    }
    messageLists[box - 1] = list;
  }

  public static MessageListItem getMessageListItem(int box, int index) {
    return (MessageListItem) messageLists[box - 1].elementAt(index);
  }

  /** reads the message anew, so that each caller gets a copy of its own */
  public static Message getMessage(int box, int index) {
    return MessageHandler.getMessage(box, index);
  }

  /** stores the message; index -1 appends it */
  public static void storeMessage(int box, Message message, int index) {
    if (message == null)
      return;
    message.ID = index;
    MessageHandler.storeMessage(box, message);
  }

  public static void markRead(int box, Message message, int index, boolean read) {
    message.unread = !read;
    storeMessage(box, message, index);
  }

  /** moves the message to Deleted; in Deleted it is gone */
  public static void deleteMessage(int box, int index, Message message) {
    if (box != 4)
      storeMessage(4, message, -1);
    MessageHandler.deleteRecord(box, index);
  }

  public static void deleteBox(int box) {
    MessageHandler.deleteBox(box);
  }

  public static void moveMessageToSent(int index, Message message) {
    storeMessage(3, message, -1);
    MessageHandler.deleteRecord(2, index);
  }
}
