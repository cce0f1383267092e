import java.awt.Button;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;

// The message dialog of QueueEdit: a message and an OK button.
// OK, or closing the window, calls the applet's killme().
public class QueueEditError extends Dialog {
   private static final long serialVersionUID = 1L;
   QueueEdit applet;
   Label message = new Label("", Label.CENTER);
   Button ok = new Button("OK");
   public QueueEditError(Frame parent, QueueEdit applet)
   {
      super(parent);
      this.applet = applet;
      add("Center", message);
      Panel buttons = new Panel();
      buttons.add(ok);
      add("South", buttons);
   }
   public void setlabel(String text)
   {
      message.setText(text);
   }
   public void myshow()
   {
      setVisible(true);
      ok.requestFocus();
   }
   public boolean handleEvent(Event evt)
   {
      if (evt.id == Event.WINDOW_DESTROY || (evt.id == Event.ACTION_EVENT && evt.target == ok))
      {
         applet.killme();
         return true;
      }
      return super.handleEvent(evt);
   }
}
