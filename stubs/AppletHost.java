// Stand-in for the applet host (a browser's Java plug-in), which no longer runs on this JDK.
// Usage: java AppletHost URL-of-an-entry's-page. It reads the page's <applet> tag and <param>s,
// puts the applet in a Frame of the tag's size, then calls init() and start(). showStatus
// prints the message; showDocument prints the URL, the target and the page's text.
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppletHost implements AppletStub, AppletContext {
   URL page, codebase;
   Hashtable<String, String> params = new Hashtable<String, String>();
   Applet applet;
   Frame frame;

   public AppletHost(URL page) throws Exception
   {
      this.page = page;
      String html = read(page);
      Matcher tag = Pattern.compile("<applet([^>]*)>").matcher(html);
      tag.find();
      String attributes = tag.group(1);
      codebase = new URL(page, attribute(attributes, "codebase"));
      Matcher param = Pattern.compile("<param name=\"([^\"]*)\" value=\"([^\"]*)\">").matcher(html);
      while (param.find())
         params.put(param.group(1), param.group(2));
      applet = (Applet)Class.forName(attribute(attributes, "code").replace(".class", "")).getDeclaredConstructor().newInstance();
      applet.setStub(this);
      applet.setPreferredSize(new Dimension(Integer.parseInt(attribute(attributes, "width")), Integer.parseInt(attribute(attributes, "height"))));
      frame = new Frame(page.toString());
      frame.add("Center", applet);
      frame.pack();
      applet.init();
      applet.start();
   }
   public static void main(String[] args) throws Exception
   {
      AppletHost host = new AppletHost(new URL(args[0]));
      host.frame.addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent e)
         {
            host.applet.stop();
            host.applet.destroy();
            System.exit(0);
         }
      });
      host.frame.setVisible(true);
   }
   static String attribute(String attributes, String name)
   {
      Matcher value = Pattern.compile(name + "=\"([^\"]*)\"").matcher(attributes);
      return value.find() ? value.group(1) : null;
   }
   static String read(URL url) throws IOException
   {
      try (InputStream in = url.openStream())
      {
         return new String(in.readAllBytes(), StandardCharsets.UTF_8);
      }
   }
   // the applet's stub
   public boolean isActive() { return true; }
   public URL getDocumentBase() { return page; }
   public URL getCodeBase() { return codebase; }
   public String getParameter(String name) { return params.get(name); }
   public AppletContext getAppletContext() { return this; }
   public void appletResize(int width, int height) { }
   // the applet's context
   public AudioClip getAudioClip(URL url) { return null; }
   public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
   /**
    * Null for every name, where a browser's AppletContext returns the page's applet of that name
    * when there is one.
    */
   public Applet getApplet(String name) { return null; }
   public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singletonList(applet)); }
   public void showDocument(URL url) { showDocument(url, "_self"); }
   /**
    * Prints the URL and the page text instead of showing the page in the target frame as a browser
    * does; the tests search the printed text.
    */
   public void showDocument(URL url, String target)
   {
      System.out.println("showDocument " + url + " in " + target);
      try
      {
         System.out.println(read(url));
      }
      catch (IOException e)
      {
         System.out.println("cannot read " + url + ": " + e);
      }
   }
   public void showStatus(String status) { System.out.println("status: " + status); }
   /**
    * Streams are dropped: setStream keeps nothing and getStream gives null for every key, where a
    * browser's context keeps them by key.
    */
   public void setStream(String key, InputStream stream) { }
   public InputStream getStream(String key) { return null; }
   public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
