import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

// The month calendar of QueueEdit's Run After: a button a day to pick it,
// < and > for the previous and next month. Dates go to the record as YYYYMMDD
// and to the date field as, for instance, "December 17, 2026".
public class MyCalendar extends Panel {
   private static final long serialVersionUID = 1L;
   GregorianCalendar month, picked; // the first day of the month shown, the picked day
   Label title = new Label("", Label.CENTER);
   Panel days = new Panel(new GridLayout(0, 7));

   public void show_calendar()
   {
      GregorianCalendar today = new GregorianCalendar();
      picked = new GregorianCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
      month = new GregorianCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH), 1);
      setLayout(new BorderLayout());
      Panel top = new Panel(new BorderLayout());
      top.add("West", new Button("<"));
      top.add("Center", title);
      top.add("East", new Button(">"));
      add("North", top);
      add("Center", days);
      fill_month();
   }
   public void remove_calendar()
   {
      removeAll();
   }
   private void fill_month()
   {
      days.removeAll();
      title.setText(format("MMMM yyyy", month.getTime()));
      for (String name : new String[] {"S", "M", "T", "W", "T", "F", "S"})
         days.add(new Label(name, Label.CENTER));
      for (int n = Calendar.SUNDAY; n < month.get(Calendar.DAY_OF_WEEK); n++)
         days.add(new Label(""));
      GregorianCalendar day = (GregorianCalendar)month.clone();
      while (day.get(Calendar.MONTH) == month.get(Calendar.MONTH))
      {
         Button b = new Button("" + day.get(Calendar.DAY_OF_MONTH));
         if (day.getTime().equals(picked.getTime()))
         {
            b.setBackground(Color.darkGray);
            b.setForeground(Color.white);
         }
         days.add(b);
         day.add(Calendar.DAY_OF_MONTH, 1);
      }
      validate();
   }
   public boolean action(Event evt, Object arg)
   {
      String label = (String)arg;
      if (label.equals("<"))
         month.add(Calendar.MONTH, -1);
      else if (label.equals(">"))
         month.add(Calendar.MONTH, 1);
      else
         picked = new GregorianCalendar(month.get(Calendar.YEAR), month.get(Calendar.MONTH), Integer.parseInt(label));
      fill_month();
      return true;
   }
   public String return_verbose_date()
   {
      return format("MMMM d, yyyy", picked.getTime());
   }
   // the record's YYYYMMDD as a readable date, "" when it is no date
   public String get_verbose_date(String yyyymmdd)
   {
      Date date = parse("yyyyMMdd", yyyymmdd);
      return date == null ? "" : format("MMMM d, yyyy", date);
   }
   // the date field's text as YYYYMMDD, "" when it is no real date
   public String check_date(String verbose)
   {
      Date date = parse("MMMM d, yyyy", verbose);
      return date == null ? "" : format("yyyyMMdd", date);
   }
   public boolean IsNumeric(char c)
   {
      return c >= '0' && c <= '9';
   }
   private String format(String pattern, Date date)
   {
      return new SimpleDateFormat(pattern, Locale.US).format(date);
   }
   private Date parse(String pattern, String text)
   {
      SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
      f.setLenient(false);
      ParsePosition pos = new ParsePosition(0);
      Date date = f.parse(text, pos);
      return pos.getIndex() == text.length() ? date : null;
   }
}
