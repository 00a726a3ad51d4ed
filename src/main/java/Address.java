/**
 * An address book entry.
 */

public class Address {
	public int ID;
	public String name;
	public String email;
	
	public Address() {
		ID = -1;
	}
}
