import static org.junit.Assert.*;

import org.junit.Test;

/** Runs in a phone of its own, started with microedition.locale de (see pom.xml). */
public class LanguageTest {
  @Test
  public void screensShowGermanTexts() {
    Phone.start();
    assertEquals("Ordner:Posteingang", MainScreenTest.heading());
    Phone.open(4);
    AccountList list = Phone.screen(AccountList.class);
    assertEquals("EMailzugänge", list.getTitle());
    assertEquals("Neu", list.newCommand.getLabel());
  }
}
