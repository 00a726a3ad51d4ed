/*
 * Shows the address book as an implicit list, with an icon per entry, filled from MicroCache when
 * the list is built. Opened from a MessageForm, it acts as a picker: only Back is added, and
 * selecting an entry adds its email to that form and then returns. Otherwise New and selecting an
 * entry open an AddressForm for a new or an existing entry, and Delete removes the selected entry
 * from the cache and from the list. List positions are used directly as indexes into
 * MicroCache.addressBook, so both must keep the same order.
 */
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public class AddressList extends List implements CommandListener {

  private MicroMail midlet;
  private Displayable parent;
    
  private Image image;
  private String imageName = "/images/AddressBook1.png";
  
  Command backCommand   = new Command(Resource.getText(Resource.BACK), Command.BACK, 4);   
  Command newCommand    = new Command(Resource.getText(Resource.NEW),  Command.SCREEN, 2);
  Command deleteCommand = new Command(Resource.getText(Resource.DELETE), Command.SCREEN, 3);
  
  
  public AddressList(MicroMail midlet, Displayable parent) {
    super(Resource.getText(Resource.ADDRESSBOOK), List.IMPLICIT);
    
    this.midlet=midlet;
    this.parent=parent;
    
    // add commands to form and register commands
    this.setCommandListener(this);
    this.addCommand(backCommand);
    if (!(this.parent instanceof MessageForm)) {
      this.addCommand(newCommand);
      this.addCommand(deleteCommand);
    }    
    
    // get and set the images for list items
    image = null;
    // If the image can't be loaded, image stays null and entries are added without an icon.
    try {
      image = Image.createImage(imageName);            
    } catch (IOException ex1) {
    }
    displayAddressBook();    
  }
  
  public void appendItem(String itemText) {
    this.append(itemText, image);
  }

  public void commandAction (Command c, Displayable s) {
    MicroMail.mainScreen.setButtonReleased (true);
    if (c==backCommand) {
      MicroMail.display.setCurrent(parent);
      MicroMail.dispose(this);
    }
    else if (c==newCommand) {
      AddressForm f = new AddressForm(midlet, this, -1);
      MicroMail.display.setCurrent(f);    
    }
    else if (c==deleteCommand) { 
      int delIndex=this.getSelectedIndex();
      // getSelectedIndex gives -1 when nothing is selected, as in an empty list, and then nothing
      // is deleted.
      if (delIndex > -1) {
        MicroCache.deleteAddress((Address)(MicroCache.addressBook.elementAt(this.getSelectedIndex())), delIndex);
        deleteItem(delIndex);
        s=null;
      }
    }
    else if (c.equals(List.SELECT_COMMAND)) {
      // Picker mode: an email is added only when the cache holds entries, and the list then closes
      // either way.
      if (parent instanceof MessageForm) {
        MessageForm f = (MessageForm)parent;
        s=null;
        if (MicroCache.addressBook.size() > 0) 
          f.addAddress(((Address)(MicroCache.addressBook.elementAt(this.getSelectedIndex()))).email);
        MicroMail.display.setCurrent(parent);
        MicroMail.dispose(this);
      }
      else {
        // The selected list position is passed as the address position. New passes -1 instead,
        // which marks a new entry.
        AddressForm f = new AddressForm(midlet, this, this.getSelectedIndex());
        MicroMail.display.setCurrent(f);    
      }
    }
  }
  
  public void deleteItem(int index) {
    this.delete(index);    
  }
  
  public void displayAddressBook() {
    // Reloads the cache before the entries are appended, so the items follow the cached order.
    MicroCache.refreshAddressBook();
    Address a = new Address();
    if (MicroCache.addressBook.size() > 0) {
      for (int i = 0; i < MicroCache.addressBook.size(); i++) {
        a=(Address)(MicroCache.addressBook.elementAt(i));
        this.append(a.name,image);
      }
    }
  }
  
  public void updateItem(int index, String itemText) {
    this.set(index, itemText, image);
  }
    
}
