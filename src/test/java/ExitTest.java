import static org.junit.Assert.*;

import org.junit.Test;

/** Runs in a phone of its own (see pom.xml), since Exit ends the MIDlet. */
public class ExitTest {
  @Test
  public void exitEndsTheMidlet() {
    Phone.start();
    MainScreen screen = MicroMail.mainScreen;
    screen.commandAction(screen.exitCommand, screen);
    assertTrue(MicroMail.getAppShutdown());
  }
}
