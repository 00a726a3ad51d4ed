import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Form substitute  for declaring and defining fields related to Add/Edit.
 * It keeps a reference to the parent and may update it directly.
 */

public class AddressForm extends Form implements CommandListener {
	private MicroMail midlet;
	private AddressList parent;
	private Address address;
	private int addressId;
	TextField name, email;
	Command backCommand = new Command(Resource.getText(Resource.BACK),
			Command.BACK, 3);
	Command saveCommand = new Command(Resource.getText(Resource.SAVE),
			Command.SCREEN, 1);
	Command deleteCommand = new Command(Resource.getText(Resource.DELETE),
			Command.SCREEN, 2);

	public AddressForm(MicroMail midlet, AddressList parent, int addressId) {
		super(Resource.getText(Resource.ADDRESS));
		this.midlet = midlet;
		this.parent = parent;
		this.addressId = addressId;
		if(this.addressId > -1)
			this.address = (Address) MicroCache.addressBook.elementAt(this.addressId);
		else
			this.address = new Address();
		this.setCommandListener( this );
		this.addCommand(backCommand);
		this.addCommand(saveCommand);
		this.addCommand(deleteCommand);
		this.displayFields();
	}

	/**
     * Determines the response to a command event.
     *
     * @param        command command being executed
     * @param        s displayable on which the event created
     */
	public void commandAction( Command command, Displayable s ) {
		if( command == deleteCommand ) {
			if(addressId > -1) {				
				MicroCache.deleteAddress(address, addressId);
				parent.deleteItem(addressId);
			}
		}
		else if( command == saveCommand ) {
			address.email = this.email.getString();
			address.name = this.name.getString();
			MicroCache.storeAddress(address, addressId);
			if(addressId > -1)
				parent.updateItem(addressId, address.name);
			else
				parent.appendItem(address.name);				
		}
		MicroMail.display.setCurrent(parent);
		MicroMail.dispose(this);
	}

	/**
	 * Prepare record fields for displaying
	 */
	public void displayFields() {
		String nameText = "xx";
		String emailText = "xx@xx.xxx";
		// take the values of the address being edited
		if (address != null) {
			nameText = address.name;
			emailText = address.email;
		}
		name = new TextField(Resource.getText(Resource.NAME), nameText, 20,
				TextField.ANY);
		email = new TextField(Resource.getText(Resource.EMAIL), emailText, 50,
				TextField.EMAILADDR );
		this.append(name);
		this.append(email);
	}
}
