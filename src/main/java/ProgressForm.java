/*
 * Shows progress while mail is downloaded or sent on a thread that the constructor starts. run
 * hands the form to MailReader.downloadNewMessages or MailSender.sendMail, which report back
 * through setInfo. When that work returns, Cancel is replaced by Back. Back rebuilds the message
 * list of folder 1 after a download, or of folder 2 after sending.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.StringItem;

public class ProgressForm
    extends Form implements CommandListener,Runnable
{
  private MicroMail midlet;
  private Gauge gauge;
  private StringItem label;
  public static StringItem label2;
  private boolean doDownload;
  Command mainpageCommand=
      new Command(Resource.getText(Resource.BACK), Command.BACK, 1);
  Command cancelCommand=
      new Command(Resource.getText(Resource.CANCEL), Command.BACK, 1);

  public ProgressForm(MicroMail midlet,boolean doDownload){
    super("");
    this.midlet = midlet;
    this.doDownload=doDownload;

    if (doDownload) this.setTitle(Resource.getText(Resource.DOWNLOADMAIL));
    else this.setTitle(Resource.getText(Resource.SENDMAIL));
    gauge=new Gauge(" ",false,10,0);
    append(gauge);
    label=new StringItem("","");
    append(label);
    this.setCommandListener(this);
    addCommand(cancelCommand);
    // The thread starts last, so the gauge and label exist before run uses them.
    new Thread(this).start();
  }

  public void commandAction(Command command,Displayable disp){
    if (command == mainpageCommand){
      if (doDownload){
        MicroCache.refreshMessageList(1);
        MessageList ml = new MessageList(midlet,1);
        MicroMail.display.setCurrent(ml);
      }
      else{
        MicroCache.refreshMessageList(2);
        MessageList ml = new MessageList(midlet,2);
        MicroMail.display.setCurrent(ml);
      }
      MicroMail.dispose(this);
    }
    else if(command==cancelCommand){
    System.out.println("cancel pressed");
    // Cancel only raises the end flag; the worker thread is not stopped here.
    MicroMail.setEndConnection(true);
    setInfo(-1,-1,null,Resource.getText(Resource.FINISHMESSAGE),null);
    }
  }

  public void run(){
    // The flag is cleared first, so a cancel from an earlier transfer does not stop this one.
    MicroMail.setEndConnection(false);
    if (doDownload){
      int number=MailReader.downloadNewMessages(this);
      if (number>-1){
        // With 3 new messages and 2 too big, the label reads " 3 new message(s)\n 2 message(s) too
        // big to download".
        String t = " "+Integer.toString(number)+Resource.getText(Resource.NEWMESSAGES);
        if (MailReader.tooBigNo>0){
          t=t+"\n "+Integer.toString(MailReader.tooBigNo)+
              Resource.getText(Resource.MESSAGESTOOBIG);
        }
        label.setText(t);
      }
      else{
        System.out.println("error in downloading");
      }
    }
    else{
      if (!MailSender.sendMail(this)) label.setText(Resource.getText(Resource.ERRORSENDINGMAIL));
      else label.setText(Resource.getText(Resource.MESSAGESSENT));
    }
    addCommand(mainpageCommand);
    removeCommand(cancelCommand);
  }

  public void setInfo(int max, int current, String info, String info2, String info3){
    // A value of -1 or null leaves the matching gauge or label setting unchanged.
    if(max>-1) gauge.setMaxValue(max);
    if(current>-1) gauge.setValue(current);
    if(info!=null) gauge.setLabel(info);
    if(info2!=null) label.setText(info2);
  }
}
