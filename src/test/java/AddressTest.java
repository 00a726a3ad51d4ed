/*
 * Drives the address book screens and the address picker of the message form. New entries go in at
 * the end, at index count, and stored reloads MicroCache.addressBook from the file, so the
 * assertions see what was written and not only the cached vector.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class AddressTest {
  @Before
  public void start() {
    Phone.start();
  }

  static AddressList newAddress(AddressList list, String name, String email) {
    Phone.press(list.newCommand);
    AddressForm form = Phone.screen(AddressForm.class);
    form.name.setString(name);
    form.email.setString(email);
    Phone.press(form.saveCommand);
    return Phone.screen(AddressList.class);
  }

  static Address stored(int index) {
    MicroCache.refreshAddressBook();
    return (Address) MicroCache.addressBook.elementAt(index);
  }

  @Test
  public void newSaveEditAndDelete() {
    Phone.open(5);
    AddressList list = Phone.screen(AddressList.class);
    int count = list.size();
    newAddress(list, "Ann", "ann@example.org");
    assertEquals("Ann", list.getString(count));
    assertEquals("ann@example.org", stored(count).email);

    Phone.choose(count);
    AddressForm form = Phone.screen(AddressForm.class);
    assertEquals("ann@example.org", form.email.getString());
    form.email.setString("ann@example.net");
    form.name.setString("Anne");
    Phone.press(form.saveCommand);
    Phone.screen(AddressList.class);
    assertEquals("Anne", list.getString(count));
    assertEquals("ann@example.net", stored(count).email);
    // Saving an edit replaces the entry in place, so the book has grown by one only.
    assertEquals(count + 1, MicroCache.addressBook.size());

    Phone.choose(count);
    Phone.press(Phone.screen(AddressForm.class).deleteCommand);
    Phone.screen(AddressList.class);
    assertEquals(count, list.size());
    MicroCache.refreshAddressBook();
    assertEquals(count, MicroCache.addressBook.size());
  }

  @Test
  public void deleteFromTheListRenumbersTheRest() {
    Phone.open(5);
    AddressList list = Phone.screen(AddressList.class);
    int count = list.size();
    newAddress(list, "Bob", "bob@example.org");
    newAddress(list, "Cy", "cy@example.org");
    list.setSelectedIndex(count, true);
    Phone.press(list.deleteCommand);
    assertEquals(count + 1, list.size());
    // Read without a refresh, since MicroCache.deleteAddress already reloads the book; Cy, added
    // at count + 1, must now carry ID count.
    Address cy = (Address) MicroCache.addressBook.elementAt(count);
    assertEquals("cy@example.org", cy.email);
    assertEquals(count, cy.ID);
    assertEquals("Cy", stored(count).name);
    list.setSelectedIndex(count, true);
    Phone.press(list.deleteCommand);
    assertEquals(count, MicroCache.addressBook.size());
  }

  @Test
  public void chosenAddressesJoinTheMessagesTo() {
    // Position 1 is the Outbox; the picker is opened twice and its first entry, Demo, is chosen
    // each time.
    Phone.open(1);
    Phone.press(Phone.screen(MessageList.class).newCommand);
    MessageForm form = Phone.screen(MessageForm.class);
    for (int i = 0; i < 2; i++) {
      Phone.press(form.aBookCommand);
      AddressList list = Phone.screen(AddressList.class);
      assertEquals("Demo", list.getString(0));
      Phone.choose(0);
      Phone.screen(MessageForm.class);
    }
    // Chosen addresses are joined with a semicolon and no space.
    assertEquals("demo.user@mail.example;demo.user@mail.example", form.txtTo.getString());
  }
}
