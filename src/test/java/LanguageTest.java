/*
 * Checks localized texts, with this phone started under the German locale, and loads a second copy
 * of Resource to check Italian folder names.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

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

  @Test
  public void localeWithACountryGivesItsLanguageAndItalianFolderNames() throws Exception {
    System.setProperty("microedition.locale", "it-IT");
    try {
      // A loader with no parent reads Resource from target/classes anew, so its static texts are
      // set up under it-IT instead of reusing the already loaded German class; only the int keys
      // come from the shared class.
      ClassLoader fresh = new URLClassLoader(new URL[] {new File("target/classes").toURI().toURL()}, null);
      Class<?> resource = fresh.loadClass("Resource");
      Method text = resource.getMethod("getText", int.class);
      assertEquals("Messaggi da inviare", text.invoke(null, Resource.OUTBOX));
      assertEquals("Messaggi inviati", text.invoke(null, Resource.SENT));
    } finally {
      // Puts the German locale back for the rest of this run.
      System.setProperty("microedition.locale", "de");
    }
  }
}
