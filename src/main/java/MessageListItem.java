/**
 * Holds one row's subject and unread flag; new items start unread.
 */
public class MessageListItem
{
  public String subject = null;
  public boolean unread = true;

  public MessageListItem()
  {
  }
}
