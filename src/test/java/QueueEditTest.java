/*
 * Runs QueueEdit end to end. Each test starts a QueueServer on a free port and opens an entry's
 * page through AppletHost, which builds the applet from that page's params and calls init and
 * start. The test then dispatches AWT events to it and checks two things: the fixed-width records
 * the server holds, read at character offsets, and the text printed by showStatus and
 * showDocument. System.out is swapped for a buffer before each test and restored after it, so that
 * printed text can be searched.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.Calendar;
import java.util.GregorianCalendar;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// What QueueEdit does, run as its users run it: in the host stand-in, against the queue server stand-in.
public class QueueEditTest {
   QueueServer server;
   PrintStream stdout = System.out;
   ByteArrayOutputStream printed = new ByteArrayOutputStream();

   /**
    * Port 0 lets the system pick a free port, so tests do not clash with a running server; open()
    * reads the actual port back from the server's address.
    */
   @Before public void start() throws Exception
   {
      server = new QueueServer(0);
      // Autoflush and UTF-8 match printed.toString("UTF-8"), so every println from AppletHost is
      // visible to the assertions at once.
      System.setOut(new PrintStream(printed, true, "UTF-8"));
   }
   @After public void stop()
   {
      System.setOut(stdout);
      // stop(0) closes the server without waiting for open exchanges, freeing the port for the
      // next test's server.
      server.server.stop(0);
   }
   QueueEdit open(String page) throws Exception
   {
      // The page may carry a query, such as "entry0.html?Version=Windows". AppletHost's
      // constructor has already run init and start when it returns, so the applet is ready to use.
      return (QueueEdit)new AppletHost(new URL("http://127.0.0.1:" + server.server.getAddress().getPort() + "/mill/java/" + page)).applet;
   }
   String record(int entry)
   {
      // Index 4 is the record string, which the server replaces whole on each successful
      // UpdateQueue; tests read its fields by fixed offsets.
      return server.entries.elementAt(entry)[4];
   }
   void click(Checkbox box)
   {
      // Checkbox.setState fires no event by itself, so an ITEM_STATE_CHANGED is dispatched to make
      // QueueEdit react as it would to a user's click.
      box.setState(true);
      box.dispatchEvent(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box, ItemEvent.SELECTED));
   }
   void click(Button button)
   {
      // The label doubles as the command, as a real Button with no command set would give;
      // MyCalendar.action compares that text to "<", ">" or a day number.
      button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getLabel()));
   }
   void click(QueueEdit q, int x) // on the OK (220), delete (320) or cancel (420) image
   {
      // A left-button press at (x+10, 370), inside the image whose left edge is x; the paint test
      // below finds the OK image's pixels at (240, 365).
      q.dispatchEvent(new MouseEvent(q, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, x + 10, 370, 1, false, MouseEvent.BUTTON1));
   }
   /**
    * Depth-first through nested containers, first match winning, null when none. The calendar's
    * "<" and ">" sit in a nested panel, and its day buttons sit in the days grid. The weekday
    * headers there are Labels, so "5" matches only the day button.
    */
   Button button(Container parent, String label)
   {
      for (Component c : parent.getComponents())
      {
         if (c instanceof Button && ((Button)c).getLabel().equals(label))
            return (Button)c;
         Button inside = c instanceof Container ? button((Container)c, label) : null;
         if (inside != null)
            return inside;
      }
      return null;
   }

   @Test public void opens_an_entry_with_its_servers_printers() throws Exception
   {
      QueueEdit q = open("entry0.html");
      assertEquals(2, q.printers.getItemCount()); // Main Server's, not Branch's
      assertEquals("Colour Two", q.printers.getSelectedItem());
      assertTrue(q.Chk_Printer.getState() && q.Chk_High.getState() && !q.exports.isEnabled());
      assertTrue(q.getAppletInfo().startsWith("Name: QueueEdit"));
      q = open("entry1.html");
      assertTrue(q.Chk_Export.getState() && q.Chk_Low.getState() && !q.printers.isEnabled());
      assertEquals("\\\\main\\share\\stock.xls", q.export_path.getText());
      assertEquals(1, q.exports.getSelectedIndex());
      q = open("entry3.html");
      assertTrue(q.Chk_Screen.getState() && q.Chk_Mid.getState());
      // entry3's printer is not among its server's printers; QueueEdit reports this through
      // showStatus, which AppletHost prints after "status: ".
      assertTrue(printed.toString("UTF-8").contains("status: The printer path does not match a current printer."));
   }
   @Test public void destination_enables_its_list() throws Exception
   {
      QueueEdit q = open("entry0.html");
      click(q.Chk_Export);
      assertTrue(q.exports.isEnabled() && !q.printers.isEnabled());
      // Export also adds the path field to the applet, and PDF removes it again, so getParent
      // tells whether the field is shown.
      assertSame(q, q.export_path.getParent());
      click(q.Chk_PDF);
      assertTrue(!q.exports.isEnabled() && !q.printers.isEnabled());
      assertEquals(null, q.export_path.getParent());
      click(q.Chk_Printer);
      assertTrue(!q.exports.isEnabled() && q.printers.isEnabled());
   }
   @Test public void run_after_shows_the_calendar_and_add_fills_the_date() throws Exception
   {
      QueueEdit q = open("entry0.html");
      click(q.Chk_After);
      assertSame(q, q.mycal.getParent());
      // ">" moves the calendar to next month, then "5" picks that month's fifth day; Add copies
      // the picked day into txtDate.
      click(button(q.mycal, ">"));
      click(button(q.mycal, "5"));
      click(q.Add);
      GregorianCalendar next = new GregorianCalendar();
      // The day is set to 1 before adding the month, mirroring MyCalendar.month, which holds the
      // first of the month shown; the expected text is then a four-digit year and two-digit month
      // and day.
      next.set(Calendar.DAY_OF_MONTH, 1);
      next.add(Calendar.MONTH, 1);
      next.set(Calendar.DAY_OF_MONTH, 5);
      assertEquals(String.format("%tY%<tm%<td", next), q.mycal.check_date(q.txtDate.getText()));
      // Picking a priority leaves Run After, which takes the calendar and date field off the form.
      click(q.Chk_Low);
      assertEquals(null, q.mycal.getParent());
      assertEquals(null, q.txtDate.getParent());
   }
   @Test public void save_refuses_bad_input_in_a_dialog() throws Exception
   {
      QueueEdit q = open("entry0.html");
      click(q.Chk_After);
      click(q, 220);
      // While the message dialog shows, the applet is disabled; OK or closing the window must undo
      // both.
      assertTrue(q.md.isVisible() && !q.isEnabled());
      assertEquals("Invalid Date", q.md.getTitle());
      click(q.md.ok);
      assertTrue(!q.md.isVisible() && q.isEnabled());
      // Add fills a valid date, so each save in the loop fails only on its time.
      click(q.Add);
      for (String time : new String[] {"", "x9:00", "13:00", "0:30", "9:75", "9-30"})
      {
         q.txtTime.setText(time);
         click(q, 220);
         assertEquals(time, "Invalid Time", q.md.getTitle());
         click(q.md.ok);
      }
      click(q.Chk_Low);
      click(q.Chk_Export);
      click(q, 220);
      assertEquals("Invalid Filename", q.md.getTitle());
      // Closing the dialog's window has the same effect as OK.
      q.md.dispatchEvent(new WindowEvent(q.md, WindowEvent.WINDOW_CLOSING));
      assertTrue(!q.md.isVisible() && q.isEnabled());
      // The first 90 characters and the destination letter at 107 are unchanged, so none of the
      // refused saves reached UpdateQueue.
      assertTrue(record(0).startsWith(q.QParams.substring(0, 90))); // nothing posted
      assertEquals('P', record(0).charAt(107));
   }
   @Test public void save_posts_the_changed_entry() throws Exception
   {
      QueueEdit q = open("entry0.html");
      q.printers.select("Laser One");
      click(q, 220);
      String r = record(0);
      assertEquals('P', r.charAt(107));
      assertEquals("Laser One on Main", r.substring(304, 394).trim());
      assertEquals("PCL6 Laser Driver", r.substring(1656, 1912).trim());
      assertEquals("\\\\main\\laser1", r.substring(1912).trim());
      // QueueServer keeps characters 552 to 582 from the stored record, so "Q1001" there shows the
      // save wrote around that block.
      assertEquals("Q1001", r.substring(552, 557));
      // After a successful save, QueueEdit shows the queue listing in the "main" target.
      assertTrue(printed.toString("UTF-8").contains("vrisapi.dll?ShowQueue?QName=Main~Server&QUser=jsmith&Path=reports in main"));
      assertTrue(open("entry0.html").Chk_High.getState()); // saved with High, reopens with High
      q = open("entry1.html");
      q.exports.select(0);
      q.export_path.setText("\\\\main\\share\\a&b#1.doc");
      click(q, 220);
      assertEquals("100\\\\main\\share\\a&b#1.doc", record(1).substring(609, 740).trim());
      assertTrue(open("entry1.html").Chk_Low.getState()); // and Low with Low
      // Changing QFname makes the server find no matching entry; its error answer reaches the user
      // as a status message.
      q.QFname = "Gone.rpt";
      click(q, 220);
      assertTrue(printed.toString("UTF-8").contains("status: Error: the queue holds no entry Gone.rpt."));
   }
   @Test public void run_as_another_user_sends_the_encrypted_password() throws Exception
   {
      QueueEdit q = open("entry2.html");
      assertSame(q, q.txtPassword.getParent());
      assertEquals("January 15, 2027", q.txtDate.getText());
      q.txtPassword.setText("secret");
      q.txtConfirm.setText("secreT");
      click(q, 220);
      assertEquals("Invalid Password", q.md.getTitle());
      click(q.md.ok);
      q.txtConfirm.setText("secret");
      q.txtTime.setText("11:05");
      click(q.Chk_AM);
      q.freq.select("Monthly");
      click(q, 220);
      String[] entry = server.entries.elementAt(2);
      // QueueServer's listing reads the date at 91–99, the time at 99–106 and the destination at
      // 107 of this block.
      assertEquals("32027011511:05AMMS", entry[4].substring(90, 108));
      assertEquals("payroll", entry[5]);
      // Settings3 carries the password encrypted under the run user's name. For "secret", 6 bytes
      // are padded to max(6, 120) = 120, then rounded up to 128 bytes, giving 256 hex characters;
      // the first 240 are compared.
      assertEquals(new Encrypt().It("payroll", "secret").substring(0, 240), entry[6]);
      // Each pair is an input and its saved form, such as "7:05" saved as "07:05" or "9" as
      // "09:00", found at 99–104.
      for (String time : new String[] {"0930 09:30", "7:05 07:05", "9 09:00"}) // saved as HH:MM
      {
         q.txtTime.setText(time.split(" ")[0]);
         click(q, 220);
         assertEquals(time, time.split(" ")[1], record(2).substring(99, 104));
      }
   }
   @Test public void delete_finishes_the_entry() throws Exception
   {
      click(open("entry1.html"), 320);
      // Delete sets the 15-character status field at 582 to "Finished", padded with spaces.
      assertEquals("Finished       ", record(1).substring(582, 597));
   }
   @Test public void cancel_shows_the_queue_listing() throws Exception
   {
      click(open("entry0.html"), 420);
      // The Windows version adds &Windows=Y and opens the listing in _self, not in main.
      click(open("entry0.html?Version=Windows"), 420);
      String out = printed.toString("UTF-8");
      assertTrue(out.contains("vrisapi.dll?ShowQueue?QName=Main~Server&QUser=jsmith&Path=reports in main"));
      assertTrue(out.contains("vrisapi.dll?ShowQueue?QName=Main~Server&QUser=jsmith&Path=reports&Windows=Y in _self"));
      // AppletHost prints the page that showDocument reads, so the listing's link to entry3 can be
      // found in the output.
      assertTrue(out.contains("<a href=\"/mill/java/entry3.html\">Old.rpt</a><td>Waiting"));
      assertEquals("Waiting", record(0).substring(582, 597).trim());
   }
   @Test public void paints_the_form_and_its_buttons() throws Exception
   {
      QueueEdit q = open("entry0.html");
      MediaTracker tracker = new MediaTracker(q);
      // paint draws only images already loaded, so the test waits for the OK image before
      // painting.
      tracker.addImage(q.update, 0);
      tracker.waitForAll();
      // The 520 by 410 size matches the applet tag that QueueServer's page writes.
      BufferedImage form = new BufferedImage(520, 410, BufferedImage.TYPE_INT_RGB);
      Graphics g = form.getGraphics();
      g.setColor(Color.white);
      g.fillRect(0, 0, 520, 410);
      q.paint(g);
      assertEquals(0, form.getRGB(0, 200) & 0xFFFFFF); // border
      assertNotEquals(0xFFFFFF, form.getRGB(240, 365) & 0xFFFFFF); // the OK image
   }
   @Test public void dates_convert_both_ways() throws Exception
   {
      MyCalendar cal = new MyCalendar();
      assertEquals("February 28, 2027", cal.get_verbose_date("20270228"));
      assertEquals("20270228", cal.check_date("February 28, 2027"));
      // The parse is strict and must use the whole text, so an impossible day, a word and trailing
      // characters all give "".
      for (String no : new String[] {"", "February 30, 2027", "hello", "February 28, 2027x"})
         assertEquals(no, "", cal.check_date(no));
      assertEquals("", cal.get_verbose_date("        "));
      assertEquals("", cal.get_verbose_date("20270230"));
   }
   @Test public void encrypts_by_user_and_password() throws Exception
   {
      String one = new Encrypt().It("payroll", "secret");
      assertTrue(one.length() >= 240 && !one.contains("secret"));
      // Equal name and password give equal output, since nothing random enters the encryption;
      // changing either the name or a letter's case changes the first 240 characters.
      assertEquals(one, new Encrypt().It("payroll", "secret"));
      assertNotEquals(one.substring(0, 240), new Encrypt().It("jsmith", "secret").substring(0, 240));
      assertNotEquals(one.substring(0, 240), new Encrypt().It("payroll", "secreT").substring(0, 240));
   }
}
