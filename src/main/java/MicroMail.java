import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MicroMail
  extends MIDlet
{
  public static Display display;
  // set once the application is being destroyed
  private static boolean _appShutdown = false;
  public static MainScreen mainScreen;
  private static boolean _endConnection = false;
  private static int delayTime = 3000;

  /** creates a new instance */
  public MicroMail()
  {
    display = Display.getDisplay(this);
  }

  /** destroys the application */
  protected void destroyApp(boolean unconditional)
  {
    printInfo("Out of application");
    _appShutdown = true;
  }

  /**
   * Requests garbage collection after an object is no longer needed.
   * @param o object to dispose
   */
  public static void dispose(Object o)
  {
    o = null;
    // Invoke the garbage collector
    System.gc();
  }

  public static boolean getAppShutdown()
  {
    return _appShutdown;
  }

  /** returns value of endConnection */
  public static boolean getEndConnection()
  {
    return _endConnection;
  }

  /* Pause is a no-op */
  protected void pauseApp()
  {
  }

  /**
   * Print out all information eventually needed for debugging
   * @param msg message to print
   */
  public static void printInfo(String msg)
  {
    System.out.println(msg);
  }

  /** set endConnection value */
  public static void setEndConnection(boolean endCon)
  {
    _endConnection = endCon;
  }

  /** start application */
  protected void startApp()
  {
    // check if we have always at least one account
    if (AccountHandler.getCount() == 0)
    {
      // create demo address
      Address addr = new Address();
      addr.email = "demo.user@mail.example";
      addr.name = "Demo";
      addr.ID = -1;
      MicroCache.storeAddress(addr, -1);
      addr = null;

      //create a default account for first startup:
      Account acc = new Account();
      acc.ID = -1;
      acc.accountName = "Demo";
      acc.popHost = "pop.gmx.net";
      acc.popPort = 110;
      acc.smtpHost = "mail.gmx.net";
      acc.smtpPort = 25;
      acc.username = "demo.user@mail.example";
      acc.password = "YOUR_PASSWORD";
      acc.accountActive = true;
      acc.downloadMail = false;
      acc.emailName = "DemoUser";
      acc.emailAddress = "demo.user@mail.example";
      acc.replyAddress = "demo.user@mail.example";

      AccountHandler.storeAccount(acc, null);
      acc = null;
    }

    mainScreen = new MainScreen(this);
    display.setCurrent(mainScreen);
    long start = System.currentTimeMillis();
    // repair the stored ID files
    AccountHandler.repairIDsFiles();
    System.gc();
    long total = System.currentTimeMillis() - start;
    if (total < delayTime)
    {
      try
      {
        printInfo("waiting in sleep");
        Thread.sleep(delayTime - total);
      }
      catch (Exception e)
      {}
    }
    mainScreen.setShowIntroScreen(false);
    System.gc();
  }
}
