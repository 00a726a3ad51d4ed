/*
 * Keeps an address book as fixed 80-byte records in one file, each holding a name and an email
 * written with DataOutputStream.writeUTF and padded with zeros. openFile opens the file on the
 * shared Globals descriptor and counts its records from the file length. getAddress,
 * getAddressBook and storeAddress then seek to index times the record size on that descriptor, so
 * openFile must come first and closeFile last. deleteRecord opens the file itself, copies every
 * record but one into a temporary file and renames that file over the original. The record count
 * and the Globals byte buffer are static state shared by several methods.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public class AddressHandler {
  
  private static int retCode;
  
  /**
   * Set only in openFile; getAddressBook, deleteRecord and storeAddress read it.
   */
  private static int iRecordsNo;    // number of records in file

  private static final String fileName = "Address"+Globals.fileExtension;      // contacts file
  private static final String tempFileName = "Address.tmp"; // temporary file used for delete record
  /**
   * Every record takes exactly this many bytes, so record i starts at byte i*80. For example,
   * record 3 starts at 240.
   */
  private static final int buffLen = 80;             // buffer length


  public static void closeFile() {
    try {
      Globals.file.close(Globals.fileDesc);
      System.out.println("File closed: " + Globals.fileDesc);
    } catch (Exception e) {
    }
  }
  
  /**
   * Rebuilds the file without the record at index. Records before it keep their slots and each
   * later one moves down a slot: with 5 records and index 2, records 3 and 4 go to slots 2 and 3.
   * It opens and closes Globals.fileDesc itself, which replaces any descriptor openFile left
   * there.
   */
  public static void deleteRecord(int index) {
    
    try {
      // temporary file is deleted before use if exists on disk
      try {
        // Any failure here, such as the temporary file not existing yet, is ignored so the copy
        // still goes ahead.
        retCode = Globals.file.delete(tempFileName);
      } catch (Exception e) {
      }
      
      // open files
      Globals.fileDesc  = Globals.file.open(fileName);
      Globals.fileDesc2 = Globals.file2.open(tempFileName);
      
      // copy records 0..index-1 to temporary file
      for (int i=0; i < index; i++) {
        Globals.file.seek (Globals.fileDesc, i*buffLen);
        retCode = Globals.file.read(Globals.fileDesc, Globals.byteArray, 0, buffLen);
        Globals.file2.seek (Globals.fileDesc2, i*buffLen);
        retCode = Globals.file2.write(Globals.fileDesc2, Globals.byteArray, 0, buffLen);
      }
      // copy records index+1..max to temporary file, each shifted back by one position
      for (int i=index+1; i < iRecordsNo; i++) {
        Globals.file.seek (Globals.fileDesc, i*buffLen);
        retCode = Globals.file.read(Globals.fileDesc, Globals.byteArray, 0, buffLen);
        Globals.file2.seek (Globals.fileDesc2, (i-1)*buffLen);
        retCode = Globals.file2.write(Globals.fileDesc2, Globals.byteArray, 0, buffLen);        
      }
      
      // close both files
      Globals.file.close(Globals.fileDesc);
      Globals.file2.close(Globals.fileDesc2);
      
      // delete original file
      retCode = Globals.file.delete(fileName);
      
      // rename temporary file to original name
      retCode = Globals.file2.rename(tempFileName, fileName);
    }
    catch (Exception e) {
      MicroMail.printInfo(e.getClass().getName() + ": "+ e.getMessage());
      e.printStackTrace();
    }
  }
  
  /**
   * Reads the record at index into the shared buffer and decodes the two strings in the order
   * storeAddress wrote them. The returned Address has ID set to index. If anything throws, it
   * comes back partly filled rather than null.
   */
  public static Address getAddress(int index) {
    Address a = new Address();
      
    try {
      Globals.file.seek (Globals.fileDesc, index*buffLen);
      retCode = Globals.file.read(Globals.fileDesc, Globals.byteArray, 0, buffLen);
      ByteArrayInputStream byteArrIn = new ByteArrayInputStream(Globals.byteArray);
      DataInputStream dataIn = new DataInputStream(byteArrIn);
      
      a.ID=index;
      a.name = dataIn.readUTF();
      a.email = dataIn.readUTF();
      
      dataIn.close();
      dataIn = null;
      byteArrIn.close();
      byteArrIn = null;    
    }
    catch (Exception e) {
      MicroMail.printInfo("method getAddress:" +  e.getClass().getName() + ": "+ e.getMessage());
      e.printStackTrace();
    }
    return a;
  }
  
  public static Vector getAddressBook() {
    try {
      // Holds one Address per counted record, in file order, so each vector position equals that
      // record's index and Address ID.
      Vector v = new Vector(iRecordsNo);
      System.out.println("vector size:"+iRecordsNo);
      for (int i=0; i<iRecordsNo ; i++)
        v.addElement(getAddress(i));
      return v;
    }
    catch (Exception e) {
      MicroMail.printInfo("method getAllAddresses:" +  e.getClass().getName() + ": "+ e.getMessage());
      e.printStackTrace();
    }
    // Reached only if building the vector itself throws, since getAddress catches its own failures
    // and still returns an element.
    return null;
  }
  
  public static void openFile() {
    
    try {
      Globals.fileDesc = Globals.file.open(fileName);
      // Integer division drops any trailing partial record. For example, a 250-byte file gives 3
      // records.
      iRecordsNo = Globals.file.length(Globals.fileDesc)/buffLen;
      System.out.println("File opened: "+Globals.fileDesc);
    } catch (Exception e) {
    }
  }
 
  public static void storeAddress (Address a) {
    byte b[] = null;
    ByteArrayOutputStream byteArrOut;
    DataOutputStream dataOut;
    
    try {
    
      // serializing object to byte array
      byteArrOut = new ByteArrayOutputStream();
      dataOut = new DataOutputStream(byteArrOut);
      
      dataOut.writeUTF(a.name);
      dataOut.writeUTF(a.email);
      // pad the record to the fixed record size
      b = new byte[buffLen];
      // Copies the encoded pair into a zeroed 80-byte record and cuts off anything past 80 bytes.
      // Each writeUTF puts a two-byte length before its string, so a 10-byte name and a 20-byte
      // email take 34 bytes.
      System.arraycopy(byteArrOut.toByteArray(), 0, b, 0, Math.min(byteArrOut.size(), buffLen));
            
      dataOut.close();
      dataOut = null;
      byteArrOut.close();
      byteArrOut = null;
      
      System.out.println("before store");
      // write byte array to file
      if (a.ID < 0) {
        // A negative ID marks a new address. Its record is appended at the end of the file, and
        // its ID becomes the record count taken when the file was opened.
        retCode = Globals.file.seek(Globals.fileDesc, Globals.file.length(Globals.fileDesc));
        retCode = Globals.file.write(Globals.fileDesc, b, 0, buffLen);
        a.ID = iRecordsNo;
      } else {
        MicroMail.printInfo("update address");
        // An existing ID overwrites its own slot at ID*80 in place.
        retCode = Globals.file.seek (Globals.fileDesc, a.ID*buffLen);
        retCode = Globals.file.write(Globals.fileDesc, b, 0, buffLen);
      }
      System.out.println("after store");
      b = null;
      
    }
    catch (Exception e) {
      MicroMail.printInfo("method storeAddress:" +  e.getClass().getName() + ": "+ e.getMessage());
      e.printStackTrace();
    }
  }
  
}
