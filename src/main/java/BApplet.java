import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;

// The base of QueueEdit: an applet that places its parts by hand.
// It registers no listener, so that the old-event-model handlers of QueueEdit are called.
public class BApplet extends Applet {
   private static final long serialVersionUID = 1L;
   // add a component to this null-layout container at those bounds
   public void addPosition(Component c, int x, int y, int w, int h)
   {
      add(c);
      c.setBounds(x, y, w, h);
   }
   // a colour from a hex RRGGBB string, such as the page's background
   public Color stringToColor(String rgb)
   {
      return new Color(Integer.parseInt(rgb, 16));
   }
}
