/*
 * Launches the headless emulator once per JVM in a background thread, with an in-memory record
 * store and a cleared folder as the file root. Tests then drive it through start, screen, press,
 * choose and open. All waiting polls every 20 ms and fails after 20 seconds.
 */
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/** Starts the MIDlet in the emulator once for all tests, as the phone does, and drives its screens. */
class Phone {
  static final File files = new File("target/phone-files");

  static synchronized void start() {
    // The null check lets only the first call launch the emulator, and synchronized stops two
    // threads from launching it together. Later calls only reset the display.
    if (MicroMail.mainScreen == null) {
      // listFiles returns null while the folder does not yet exist, so an empty array stands in.
      for (File f : files.listFiles() == null ? new File[0] : files.listFiles())
        f.delete();
      files.mkdirs();
      System.setProperty("siemens.file.root", files.getPath());
      new Thread(() -> org.microemu.app.Headless.main(
          new String[] {"--rms", "memory", "--appclassloader", "system", "MicroMail"})).start();
    }
    // Waits until the intro screen is gone before touching the main screen.
    waitUntil(() -> MicroMail.mainScreen != null && !MicroMail.mainScreen.showIntroScreen);
    MicroMail.display.setCurrent(MicroMail.mainScreen);
    MicroMail.mainScreen.setButtonReleased(true);
    screen(MainScreen.class);
  }

  /** waits until the phone shows a screen of that type */
  static <T> T screen(Class<T> type) {
    waitUntil(() -> type.isInstance(current()));
    return type.cast(current());
  }

  static void waitUntil(BooleanSupplier condition) {
    // The deadline is 20 seconds. After that, an AssertionError fails the waiting test.
    long end = System.currentTimeMillis() + 20000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end)
        throw new AssertionError("timed out");
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  static Displayable current() {
    return MicroMail.display.getCurrent();
  }

  static void press(Command command) {
    // Requires the current screen to be its own CommandListener, otherwise the cast throws.
    Displayable screen = current();
    ((CommandListener) screen).commandAction(command, screen);
  }

  static void choose(int index) {
    List list = screen(List.class);
    list.setSelectedIndex(index, true);
    press(List.SELECT_COMMAND);
  }

  /** moves the main screen's selection from the first item by key presses, then Fire opens it */
  static void open(int item) {
    MainScreen screen = MicroMail.mainScreen;
    // Presses LEFT until the selection reads 0, then presses RIGHT item times. For example,
    // open(4) presses RIGHT four times before Fire.
    while (screen.selected > 0)
      screen.keyPressed(screen.getKeyCode(Canvas.LEFT));
    for (int i = 0; i < item; i++)
      screen.keyPressed(screen.getKeyCode(Canvas.RIGHT));
    screen.keyPressed(screen.getKeyCode(Canvas.FIRE));
  }
}
