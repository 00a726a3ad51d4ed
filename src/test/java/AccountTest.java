/*
 * Drives the account screens through Phone and checks both the list on screen and what
 * AccountHandler reads back from storage. Each test starts afresh, notes the list size as count
 * and adds its accounts from index count on, so accounts left by earlier tests don't matter. The
 * tests cover new, edit, rename and delete from the form, delete from the list, and delete on an
 * unsaved form.
 */
import static org.junit.Assert.*;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

public class AccountTest {
  AccountList list;

  @Before
  public void openAccounts() {
    Phone.start();
    // Main screen position 4 opens the AccountList; the assertions read this same list object
    // after each change.
    Phone.open(4);
    list = Phone.screen(AccountList.class);
  }

  /**
   * Fills a new form but leaves saving or deleting to the caller; with index 1 of cgAccountActive
   * selected, the first test finds the account stored inactive yet set to download mail, and the
   * blank SMTP port stored as 25.
   */
  AccountForm newAccount(String name) {
    Phone.press(list.newCommand);
    AccountForm form = Phone.screen(AccountForm.class);
    form.txtName.setString(name);
    form.txtPopHost.setString("localhost");
    form.txtPopPort.setString("3110");
    form.txtUsername.setString("user");
    form.cgAccountActive.setSelectedIndex(1, true);
    return form;
  }

  @Test
  public void newSaveEditAndDelete() throws Exception {
    int count = list.size();
    Phone.press(newAccount("Work").saveCommand);
    Phone.screen(AccountList.class);
    assertEquals(count + 1, AccountHandler.getCount());
    assertEquals("Work", list.getString(count));
    Account stored = AccountHandler.getAccount(count);
    assertEquals("localhost", stored.popHost);
    assertEquals(3110, stored.popPort);
    assertEquals(25, stored.smtpPort);
    assertFalse(stored.accountActive);
    assertTrue(stored.downloadMail);

    // An empty Work.cst stands for the account's ids file: renaming the account must carry it over
    // to Office.cst, and deleting the account must remove it.
    File ids = new File(Phone.files, "Work.cst");
    ids.createNewFile();
    Phone.choose(count);
    AccountForm form = Phone.screen(AccountForm.class);
    assertEquals("user", form.txtUsername.getString());
    form.txtName.setString("Office");
    form.txtSmtpHost.setString("smtp.localhost");
    // Emptied port fields are saved as the defaults, 110 for POP and 25 for SMTP.
    form.txtPopPort.setString("");
    form.txtSmtpPort.setString("");
    Phone.press(form.saveCommand);
    Phone.screen(AccountList.class);
    assertEquals("Office", list.getString(count));
    assertEquals(count + 1, AccountHandler.getCount());
    assertEquals("Office", AccountHandler.getAccount(count).accountName);
    assertEquals("smtp.localhost", AccountHandler.getAccount(count).smtpHost);
    assertEquals(110, AccountHandler.getAccount(count).popPort);
    assertEquals(25, AccountHandler.getAccount(count).smtpPort);
    assertFalse(ids.exists());
    assertTrue(new File(Phone.files, "Office.cst").exists());

    Phone.choose(count);
    Phone.press(Phone.screen(AccountForm.class).deleteCommand);
    Phone.screen(AccountList.class);
    assertEquals(count, list.size());
    assertEquals(count, AccountHandler.getCount());
    assertFalse(new File(Phone.files, "Office.cst").exists());
  }

  @Test
  public void deleteFromTheListKeepsTheOthers() {
    int count = list.size();
    Phone.press(newAccount("First").saveCommand);
    Phone.screen(AccountList.class);
    Phone.press(newAccount("Second").saveCommand);
    Phone.screen(AccountList.class);
    // Deleting First at index count moves Second down into that slot with its settings intact.
    list.setSelectedIndex(count, true);
    Phone.press(list.deleteCommand);
    assertEquals(count + 1, list.size());
    assertEquals(count + 1, AccountHandler.getCount());
    assertEquals("Second", AccountHandler.getAccount(count).accountName);
    assertEquals("localhost", AccountHandler.getAccount(count).popHost);
    list.setSelectedIndex(count, true);
    Phone.press(list.deleteCommand);
    assertEquals(count, AccountHandler.getCount());
  }

  @Test
  public void deleteOnANewAccountChangesNothing() {
    int count = list.size();
    Phone.press(newAccount("Unsaved").deleteCommand);
    Phone.screen(AccountList.class);
    assertEquals(count, list.size());
    assertEquals(count, AccountHandler.getCount());
  }
}
