/*
 * Edits one saved report-queue entry inside an applet. init reads a fixed-width settings string
 * from applet parameters, fetches the server's printer list and lays out radio groups for
 * destination and priority, adding date, time and frequency fields for a run-after schedule.
 * action and mouseDown react to the user: the drawn OK image validates input and rewrites fixed
 * positions of QParams, the delete image marks the entry finished, and the cancel image returns to
 * the listing. update_queue posts the edited string and navigates back on a Success reply. QParams
 * is the state every step reads and overwrites by position, so its offsets must agree across init,
 * mouseDown and update_queue.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Vector;

public class QueueEdit extends BApplet {
   /**
    * QParams must be at least 2168 characters, since init reads the printer path from positions
    * 1912 to 2168. ServerName arrives with tildes for spaces and is compared with printer data
    * only after undo_tilde.
    */
   private static final long serialVersionUID = 7774016076925848390L;String QFname, QParams, ServerName, user_id, QPath;
   /**
    * Run user taken from positions 60 to 90 of QParams, filled only for run-after entries, and
    * named in paint when it differs from user_id.
    */
   String csRunUser = "";
   URL url;
   /**
    * Set when the Version parameter equals Windows. It adds a Windows flag to server requests and
    * makes showDocument open pages without a target frame.
    */
   boolean is_windows = false;
   Choice printers, exports;
   /**
    * was_export records whether export_path is in the layout, so it is added or removed once per
    * switch. bSameUser turns false when the run user differs from user_id, which brings in the
    * password fields and a Settings3 value.
    */
   boolean was_export = false,bSameUser=true;
   
   CheckboxGroup Dest = new CheckboxGroup();
   Checkbox Chk_Printer = new Checkbox("Printer", Dest, true);
   Checkbox Chk_Screen = new Checkbox("HTML", Dest, false);
   Checkbox Chk_Export = new Checkbox("Export", Dest, false);
   Checkbox Chk_PDF = new Checkbox("PDF", Dest, false);
   CheckboxGroup Priority = new CheckboxGroup();
   Checkbox Chk_Low = new Checkbox("Low", Priority, true);
   Checkbox Chk_Mid = new Checkbox("Mid", Priority, false);
   Checkbox Chk_High = new Checkbox("High", Priority, false);
   Checkbox Chk_After = new Checkbox("Run After", Priority, false);
   /**
    * Five parallel lists appended together in get_report_printers. Index n in each describes the
    * same printer, so they must stay the same length.
    */
   Vector<String> p_server = new Vector<String>();
   Vector<String> p_alias = new Vector<String>();
   Vector<String> p_path = new Vector<String>();
   Vector<String> p_name = new Vector<String>();
   Vector<String> p_driver = new Vector<String>();
   /**
    * True while the calendar, date, time and frequency controls are in the layout. add_calendar
    * sets it, and the checkbox handler in action clears it after removing them.
    */
   boolean calendar_shown = false;
   MyCalendar mycal = new MyCalendar();
   Button Add = new Button("Add");
   TextField txtDate = new TextField();
   TextField txtPassword = new TextField();
   TextField txtConfirm = new TextField();
   Label lblTime = new Label("Time", Label.LEFT);
   Label lblPassword = new Label("User Password:");
   Label lblConfirm = new Label("Confirm Password:");
   TextField txtTime = new TextField();
   TextField export_path = new TextField();
	CheckboxGroup ChkTime = new CheckboxGroup();
	Checkbox Chk_AM = new Checkbox("AM", ChkTime, true);
	Checkbox Chk_PM = new Checkbox("PM", ChkTime, false);
	Choice freq;
	Label lblFreq = new Label("Frequency", Label.LEFT);
   /**
    * Bounds captured at the end of init and used by paint for the border.
    */
   Rectangle mysize = new Rectangle();
   Image update,delete,cancel;
   Toolkit myTk;
   Dimension screenSize;
   QueueEditError md;
   public Frame theParent;
   /**
    * Item order matters: init selects by index, mapping the codes O, D, W, B, M and L at position
    * 106 of QParams to indices 0 to 5.
    */
   public QueueEdit()
   {
      super();
      freq=new Choice();
      freq.addItem("Once");
      freq.addItem("Daily");
      freq.addItem("Weekly");
      freq.addItem("Bi-weekly");
      freq.addItem("Monthly");
      freq.addItem("Last Day of Month");
   }
   /**
    * Swaps spaces, ampersands and number signs for a tilde and two single replacement characters
    * before update_queue encodes the settings. undo_tilde maps the same three back.
    */
   public String go_tilde(String oldstring)
   {
      String newstring=oldstring.replace(' ', '~');
      newstring=newstring.replace('&','ú');
      return newstring.replace('#','ù');
   }
   /**
    * Reverses go_tilde. set_printer and set_up_printers apply it to ServerName so it can be
    * compared with the plain server names from the printer list.
    */
   public String undo_tilde(String oldstring)
   {
      String newstring=oldstring.replace('~', ' ');
      newstring=newstring.replace('ú','&');
      return newstring.replace('ù','#');
   }
   //====================================
   public String getAppletInfo() {    
      return "Name: QueueEdit\r\n" +
		"Author: Sample Software Co.\r\n" +
		"Created with Microsoft Visual J++ Version 1.0";
   }
   //=================================
   public void init() 
   {
	    // Finds the enclosing Frame to own the alert dialog. This may be null when no Frame
	    // encloses the applet.
	    theParent = getParentFrame(this);
	    myTk = Toolkit.getDefaultToolkit();
	    screenSize = myTk.getScreenSize();
	    setLayout(null);
	    md=new QueueEditError(theParent,this);
	    md.setResizable(false);
	    // The QParams parameter must be supplied, because its tildes are turned back into spaces
	    // before any position is read.
	    QFname=getParameter("QFname");
	    // first translate tildes back to spaces for QParams
	    QParams=getParameter("QParams").replace('~',' ');
	    // use tilde to represent space in QName param!
	    ServerName=getParameter("QName");
	    // user_ID to send back to the VRIS queue!
	    user_id=getParameter("QUser");
	    QPath=getParameter("QPath");
	    String version=getParameter("Version");
	    if (version==null)
	       version="Internet";
            super.init();  
            // A missing background parameter falls back to white.
            String my_color=getParameter("background"); // get our background style
			if (my_color!=null) 
				setBackground(stringToColor(my_color));
			else
				setBackground(stringToColor("FFFFFF"));
	    if (version.equals("Windows"))
	       is_windows=true;
	    // These images are drawn at x 220, 320 and 420 on y 360 in paint, which are the areas
	    // mouseDown tests for clicks.
	    update=getImage(getCodeBase(),"../Images/okq.gif");
	    delete=getImage(getCodeBase(),"../Images/deleteq.gif");
	    cancel=getImage(getCodeBase(),"../Images/cancelq.gif");
	    // printers must exist before get_report_printers, because set_up_printers adds this
	    // server's aliases to it and may set the radios. The destination negotiation below then
	    // overrides the radios from QParams.
	    printers=new Choice();
		 get_report_printers(); // add printers to the list
		 exports=new Choice();
		 // Index 0 is saved as export type 10 and any other index as 15, and init maps 10 back to
		 // index 0.
		 exports.addItem("Word for Windows");
		 exports.addItem("Excel (XLS)");
		 addPosition(Chk_Screen,95,12,60,20);
		 addPosition(Chk_PDF,170,12,60,20);
		 addPosition(Chk_Printer,245,12,60,20);
		 addPosition(printers,320,8,150,20);
		 addPosition(Chk_Export,170,37,60,20);
		 addPosition(exports,245,33,150,20);
		 // negotiate destination choice!
		 if (QParams.charAt(107)=='S') // screen
		 {  Chk_Screen.setState(true);
		    // Position 107 holds the destination code: S for HTML, F for PDF, E for export, and
		    // anything else takes the printer branch. Only the active destination's choice stays
		    // enabled.
		    printers.setEnabled(false);
		    exports.setEnabled(false);
		 }
		 else if (QParams.charAt(107)=='F') // PDF
		 {  Chk_PDF.setState(true);
		    printers.setEnabled(false);
		    exports.setEnabled(false);
		 }
		 else if (QParams.charAt(107)=='E')
		    {  Chk_Export.setState(true);
		       // export path gives us room to work with
		       was_export=true;
		       // An export entry starts with export_path shown and was_export set. The path comes
		       // from positions 612 to 740, the 128 characters mouseDown writes back, and
		       // positions 609 to 611 hold the export type.
		       addPosition(export_path,170,60,200,20);
		       export_path.setText(QParams.substring(612,740).trim());
		       printers.setEnabled(false);
		       if (QParams.substring(609,611).equals("10"))
		          exports.select(0);
		       else
		          exports.select(1);
		    }
		    else // the default is to print
		    {  Chk_Printer.setState(true);
		       exports.setEnabled(false);
		    }
		 // With no printers for this server, the printer radio is disabled, though its state may
		 // still be true from the default branch. The check at the end of init then moves the
		 // choice to HTML.
		 if (printers.getItemCount()==0) // no printers?
		    {  Chk_Printer.setEnabled(false);
		       printers.setEnabled(false);
		    }
		 addPosition(Chk_Low,95,87,50,20);
		 addPosition(Chk_Mid,170,87,50,20);
		 addPosition(Chk_High,245,87,50,20);
		 addPosition(Chk_After,320,87,70,20);
		 // negotiate priority choice!
		 if (QParams.charAt(90)=='2')
		 {
		    // Position 90 holds the priority: 2 for low, 1 for mid, 0 for high, and any other
		    // character (mouseDown writes 3) means run after.
		    Chk_Low.setState(true);
		 }
		 else if (QParams.charAt(90)=='1')
		 {
		    Chk_Mid.setState(true);
		 }
		 else if (QParams.charAt(90)=='0') 
		    {
		       Chk_High.setState(true);
		    }
		    else
		    {
		       // Run-after entries also restore the schedule. The 8-character date at 91 to 99
		       // goes through get_verbose_date, with the 5-character time at 99 to 104, AM or PM
		       // at 104 to 106 and the frequency letter at 106.
		       Chk_After.setState(true);
		       add_calendar();
		       txtDate.setText(mycal.get_verbose_date(QParams.substring(91,99)));
	  	       if (QParams.substring(104,106).equals("PM"))
	   	          Chk_PM.setState(true);
		        else
		           Chk_AM.setState(true);
		        txtTime.setText(QParams.substring(99,104));
		       // An unknown letter, including O, selects Once.
		       switch (QParams.charAt(106))
		       {
				case 'D':
					freq.select(1);
					break;
				case 'W':
					freq.select(2);
					break;
				case 'B':
					freq.select(3);
					break;
				case 'M':
					freq.select(4);
					break;
				case 'L':
				    freq.select(5);
				    break;
				default:
					freq.select(0);
					break;		       	
		       }
		       // This comparison happens only for run-after entries and ignores case. A different
		       // user gets masked password and confirm fields, and bSameUser false makes paint ask
		       // for them and update_queue send Settings3.
		       csRunUser=QParams.substring(60,90).trim();
		       if (!csRunUser.equalsIgnoreCase(user_id))
		       {
		    	   bSameUser=false;
		           addPosition(lblPassword, 20, 320,100,20);
		           addPosition(txtPassword, 140, 320,100,20);
		           addPosition(lblConfirm, 260, 320,110,20);
		           addPosition(txtConfirm, 380, 320,100,20);
		           txtPassword.setEchoChar('*');
		           txtConfirm.setEchoChar('*');
		       }
		    }
	    // see whether the saved printer is still available
	    String printerPath=QParams.substring(1912,2168).trim();
	    // When the printer radio is on, set_printer looks for an entry on this server whose path
	    // equals the saved one. If none matches, including when no printers were read, the
	    // destination falls back to HTML with a status message.
	    if (Chk_Printer.getState())
	    {
	       // does the saved path match a known printer?
	       if (!set_printer(printerPath))
	       {  Chk_Screen.setState(true);
	          printers.setEnabled(false);
	          show_message("The printer path does not match a current printer.");
	       }
	    }
		 mysize=getBounds();
   }
   /**
    * Selects the alias and returns true at the first index where both the server (ServerName after
    * undo_tilde) and the path match. An empty list returns false at once.
    */
   private boolean set_printer(String my_path)
   {
      if (p_alias.size()==0)
         return false;
      String my_svr=undo_tilde(ServerName);
      for (int n=0;n<p_alias.size();n++)
      {
         if (p_server.elementAt(n).equals(my_svr) && p_path.elementAt(n).equals(my_path))
         {
            printers.select(p_alias.elementAt(n));
            return true;
         }
      }
      return false;
   }
   public void paint(Graphics g) 
   {
       	// Draws two nested black rectangles from mysize, one at the edge and one two pixels in,
       	// then the captions. The export caption appears only while Export is chosen, so removing
       	// the export field needs a repaint.
       	g.setColor(Color.black);
		 g.drawLine(0,0,mysize.width-1,0);
		 g.drawLine(2,2,mysize.width-3,2);
		 g.drawLine(0,0,0,mysize.height-1);
		 g.drawLine(2,2,2,mysize.height-3);
		 g.drawLine(0,mysize.height-1,mysize.width-1,mysize.height-1);
		 g.drawLine(2,mysize.height-3,mysize.width-3,mysize.height-3);
		 g.drawLine(mysize.width-1,0,mysize.width-1,mysize.height-1);
		 g.drawLine(mysize.width-3,2,mysize.width-3,mysize.height-3);
		 g.drawString("Destination?", 20,25);
		 if (Chk_Export.getState())
		    g.drawString("Export path and filename?", 20,75);
		 g.drawString("Priority?", 20,100);
	    if (!bSameUser)
	          g.drawString("Enter the Millennium Password(and confirm the password) for User: "+csRunUser, 20,310);
		 g.drawImage(update,220,360,this);
		 g.drawImage(delete,320,360,this);
		 g.drawImage(cancel,420,360,this);
   }
   /**
    * A Button event labelled Add copies the calendar's date into txtDate. Every Checkbox event
    * recomputes enabling from all the radio states, not from the box that changed.
    */
   public boolean action(Event evt, Object arg) {
	if (evt.target instanceof Button) // user clicked add!
	{
		String label = (String)arg;
		if (label.equals("Add")) // get the date!
			{
			txtDate.setText(mycal.return_verbose_date());
			}
		}  
	else if (evt.target instanceof Checkbox) 
		{
	        // we check off boxes so enable accordingly!
		if (Chk_Screen.getState()||Chk_PDF.getState())
		{
		   // Leaving Export removes export_path only if was_export says it is present, and repaint
		   // clears the export caption.
		   exports.setEnabled(false);
		   if (was_export)
		   {
		      remove(export_path);
		      was_export=false;
		      repaint();
		   }
		   printers.setEnabled(false);
		}
		// Printer enables its choice only when at least one printer was listed.
		if (Chk_Printer.getState())
		   if (printers.getItemCount()>0)
		{
		   exports.setEnabled(false);
		   if (was_export)
		   {
		      remove(export_path);
		      was_export=false;
		      repaint();
		   }
		   printers.setEnabled(true);
		}
		    if (Chk_Export.getState())
		       {
		           printers.setEnabled(false);
		           // The export field is added once, at the same spot init uses.
		           if (!was_export)
                         {
		              addPosition(export_path,170,60,200,20);
		              was_export=true;
		              repaint();
		          }
		          exports.setEnabled(true);
		       }
		// The schedule controls are added when Run After becomes selected. All nine, plus the
		// calendar's own cleanup, are removed when another priority is chosen, and calendar_shown
		// keeps either step from repeating.
		if (!calendar_shown)
		{
		   if (Chk_After.getState())
		       add_calendar();
		}
		else if (!Chk_After.getState())
		       {
	                 mycal.remove_calendar();
			 remove(mycal);
			 remove(Add);
			 remove(txtDate);
			 remove(lblTime);
			 remove(txtTime);
			 remove(Chk_AM);
			 remove(Chk_PM);
			 remove(lblFreq);
			 remove(freq);
			 calendar_shown=false;
		        }
		}
	return true;
   }
   private void add_calendar()
   {
	     // These positions match the components that action removes when Run After is cleared.
	     addPosition(mycal,20,120,180,180);
	     mycal.show_calendar();
	     addPosition(Add,220,120,80,20);
	     addPosition(txtDate,325,120,140,20);
	     addPosition(lblTime,220,160,60,20);
	     addPosition(txtTime,220,190,80,20);
	     addPosition(Chk_AM,320,190,40,20);
	     addPosition(Chk_PM,380,190,40,20);
	     addPosition(lblFreq,220,220,70,20);
	     addPosition(freq,320,220,100,20);
	     calendar_shown=true;
   }
   //========================================
   // handle clicks on the OK, delete and cancel images
   //========================================
   
   public boolean mouseDown(Event evt, int x, int y) {
	   // Only clicks in the band y 360 to 392 count: x 220 to 297 saves, 320 to 397 deletes and
	   // 420 to 497 returns to the listing. Other clicks still return true.
	   String tmpDate="";
	   String tmpTime="";
	   String tmpAMPM="";
	   
	   if (y>=360 && y<=392)
	   {
	      // The date, time and AM/PM fields at 91 to 106 are blanked first. pad_string keeps each
	      // field at its exact width so later offsets do not shift.
	      QParams=QParams.substring(0,91)+pad_string(tmpDate,8)+QParams.substring(99);
	      QParams=QParams.substring(0,99)+pad_string(tmpTime,5)+QParams.substring(104);
	      QParams=QParams.substring(0,104)+pad_string(tmpAMPM,2)+QParams.substring(106);
	      if (x>=220 && x<=297)
	      {
		  	if (Chk_After.getState()) {
				// check_date yields an empty string for text it rejects, which stops the save with
				// a dialog.
				tmpDate = mycal.check_date(txtDate.getText().trim());
				if (tmpDate.equals(""))  {
					do_dialog("Invalid Date", "A valid run date must be entered.");
					return true;
				}
				if (txtTime.getText().trim().equals(""))  {
					do_dialog("Invalid Time", "A valid run time in the format HH:MM must be entered.");
					return true;
				}
				// The time is parsed into a two-digit hour and up to two minute digits, with
				// intPos marking the next character. For 9:05 the hour becomes 09 with intPos 2,
				// then the minutes become 0 and then 05, giving 09:05; 1230 gives 12:30, and 7
				// alone gives 07:00 using the default minutes.
				String tmpMin = "00";
				if (!mycal.IsNumeric(txtTime.getText().trim().charAt(0))) {
						do_dialog("Invalid Time", "A valid run time in the format HH:MM must be entered.");
						return true;
				}
				String tmpHr = txtTime.getText().trim().substring(0,1);
				int intPos = 0;
				if (txtTime.getText().trim().length() > 1) {
					if (!mycal.IsNumeric(txtTime.getText().trim().charAt(1))) {
						if (txtTime.getText().trim().substring(1,2).equals(":")) {
							tmpHr = "0" + tmpHr;
							intPos = 2;
						}
						else {
							do_dialog("Invalid Time", "A valid run time in the format HH:MM must be entered.");
							return true;
						}
					} else {
						tmpHr += txtTime.getText().trim().charAt(1);
						intPos = 2;
						if (txtTime.getText().trim().length() > 2) {
							if (txtTime.getText().trim().substring(2,3).equals(":")) {
								intPos = 3;
							}
						}
					}
				} else {
					tmpHr = "0" + tmpHr;
					intPos = 1;
				}
				if (txtTime.getText().trim().length() > intPos) {
					if (!mycal.IsNumeric(txtTime.getText().trim().charAt(intPos))) {
						do_dialog("Invalid Time", "A valid run time in the format HH:MM must be entered.");
						return true;
					} else {
						tmpMin = txtTime.getText().trim().substring(intPos, intPos+1);
						intPos++;
					}
				}
				if (txtTime.getText().trim().length() > intPos) {
					if (!mycal.IsNumeric(txtTime.getText().trim().charAt(intPos))) {
						do_dialog("Invalid Time", "A valid run time in the format HH:MM must be entered.");
						return true;
					} else {
						tmpMin += txtTime.getText().trim().substring(intPos, intPos+1);
					}
				}
				// The hour must be 1 to 12 because AM or PM is stored separately, and minutes
				// above 59 are refused.
				if ((Integer.parseInt(tmpHr) < 1) || (Integer.parseInt(tmpHr) > 12)) {
					do_dialog("Invalid Time", "A invalid hour was entered for the run time.");
					return true;
				}
				if (Integer.parseInt(tmpMin) > 59) {
					do_dialog("Invalid Time", "A invalid value was entered for the run time.");
					return true;
				}
				tmpTime = tmpHr + ":" + tmpMin;
		   }
		   // Export writes E at 107 and requires a non-empty path. It stores 10 or 15 at 609 to
		   // 611, 0 at 611, and the path padded or cut to 128 characters at 612.
		   if (Chk_Export.getState())
		   {
		      QParams=QParams.substring(0,107)+"E"+QParams.substring(108);
		      if (export_path.getText().trim().equals(""))
		      {
		        do_dialog("Invalid Filename","A UNC path and filename must be entered.");
		        export_path.requestFocus();
		        return true;
		      }
		      if (exports.getSelectedIndex()==0)
		         QParams=QParams.substring(0,609)+"10"+QParams.substring(611);
		      else
		         QParams=QParams.substring(0,609)+"15"+QParams.substring(611);
		      QParams=QParams.substring(0,611)+"0"+QParams.substring(612);
		      // write first 128 chars of path only
		      QParams=QParams.substring(0,612)+pad_string(export_path.getText().trim(),128)+QParams.substring(740);
		   }
	           else if (Chk_Printer.getState()) // printer
		      {
			 // The entry whose alias equals the selected item supplies the name at 304 to 394, the
			 // driver at 1656 and the path at 1912. The driver and path writes rebuild the string
			 // to end at position 2168.
			 QParams=QParams.substring(0,107)+"P"+QParams.substring(108);
			 // update the printer info based on the selected printer!
			 for (int n=0;n<p_path.size();n++)
			 {
			    if (p_alias.elementAt(n).equals(printers.getSelectedItem()))
			    {
			       QParams=QParams.substring(0,304)+pad_string(p_name.elementAt(n),90)+QParams.substring(394);
			       QParams=QParams.substring(0,1656)+pad_string(p_driver.elementAt(n),256);
			       QParams=QParams.substring(0,1912)+pad_string(p_path.elementAt(n),256);
			       break;
			    }
			 }
		      }
		      else if (Chk_Screen.getState()) // on screen
			      QParams=QParams.substring(0,107)+"S"+QParams.substring(108);
		           else if (Chk_PDF.getState()) // PDF
			      QParams=QParams.substring(0,107)+"F"+QParams.substring(108);
			        else QParams=QParams.substring(0,107)+"D"+QParams.substring(108);
				// Both fields stay blank unless Run After was chosen, since only that branch fills
				// tmpDate and tmpTime.
				QParams=QParams.substring(0,91)+pad_string(tmpDate,8)+QParams.substring(99);
				QParams=QParams.substring(0,99)+pad_string(tmpTime,5)+QParams.substring(104);
	      // Run After stores priority 3, AM or PM, and the frequency letter matched by item text.
	      // Other priorities store 2, 1 or 0 and force frequency O.
	      if (Chk_After.getState())
			{
				QParams = QParams.substring(0, 90) + "3"+ QParams.substring(91);
				if (Chk_AM.getState()) {
					QParams = QParams.substring(0, 104) + "AM" + QParams.substring(106);
				}
				else
					QParams = QParams.substring(0, 104) + "PM" + QParams.substring(106);
			    if (freq.getSelectedItem().equals("Last Day of Month"))
					QParams = QParams.substring(0, 106) + "L" + QParams.substring(107);
				else if (freq.getSelectedItem().equals("Monthly"))
					QParams = QParams.substring(0, 106) + "M" + QParams.substring(107);
				else if (freq.getSelectedItem().equals("Bi-weekly"))
					QParams = QParams.substring(0, 106) + "B" + QParams.substring(107);
				else if (freq.getSelectedItem().equals("Weekly"))
					QParams = QParams.substring(0, 106) + "W" + QParams.substring(107);
				else if (freq.getSelectedItem().equals("Daily"))
					QParams = QParams.substring(0, 106) + "D" + QParams.substring(107);
			    else
					QParams = QParams.substring(0, 106) + "O" + QParams.substring(107);
					
			}
			else
			{	
		      if (Chk_Low.getState()) // low
			   QParams=QParams.substring(0,90)+"2"+QParams.substring(91);
		      else if (Chk_Mid.getState()) // mid
			   QParams = QParams.substring(0, 90) + "1"+ QParams.substring(91);
		      else // high
			   QParams = QParams.substring(0, 90) + "0"+ QParams.substring(91);
			    QParams = QParams.substring(0, 106) + "O" + QParams.substring(107);
			}
		    // A different run user must type the same password twice. The check runs after QParams
		    // is rebuilt but before anything is sent.
		    if (!bSameUser)
		        if (!txtPassword.getText().equals(txtConfirm.getText().trim()))
		        {
		           do_dialog("Invalid Password","The Password and Confirm passwords do not match.");
		           txtPassword.requestFocus();
		           return true;
		        }
		      update_queue();
		      return true;
	      }
	      else if (x>=320 && x<=397)
		         {
		            // Delete stores frequency O and writes Finished, padded to 15 characters, at
		            // 582 to 597, then sends the entry the same way as a save.
		            QParams=QParams.substring(0,106)+"O"+QParams.substring(107);
		            QParams=QParams.substring(0,582)+"Finished       "+QParams.substring(597);
		            update_queue();
		         }
		         else if (x>=420 && x<=497)
		            return_to_queue_listing();
	   }
       return true;
   }
   private void update_queue()
   {
	    // Builds a form-encoded body from the go_tilde form of QParams. Settings carries
	    // characters 0 to 552 and Settings2 everything from 582, so 552 to 582 is not sent.
	    String c_params="";
		String cf_url=getCodeBase().toString()+"../../scripts/mill/vrisapi.dll?UpdateQueue";
		Encrypt myEncrypt=new Encrypt();
		String tmp=go_tilde(QParams);
		try {
			c_params=URLEncoder.encode("QServer","UTF-8")+"="+URLEncoder.encode(ServerName,"UTF-8")+"&";
			c_params+=URLEncoder.encode("QUserName","UTF-8")+"="+URLEncoder.encode(user_id,"UTF-8")+"&";
			c_params+=URLEncoder.encode("Path","UTF-8")+"="+URLEncoder.encode(QPath,"UTF-8")+"&";
			c_params+=URLEncoder.encode("Fname","UTF-8")+"="+URLEncoder.encode(QFname,"UTF-8")+"&";
			c_params+=URLEncoder.encode("Settings","UTF-8")+"="+URLEncoder.encode(tmp.substring(0,552),"UTF-8")+"&";
			c_params+=URLEncoder.encode("Settings2","UTF-8")+"="+URLEncoder.encode(tmp.substring(582),"UTF-8");
			if (is_windows) 
				   c_params+="&"+URLEncoder.encode("Windows","UTF-8")+"="+URLEncoder.encode("Y","UTF-8");
			// runuser is the applet user when it owns the entry. Otherwise it is the stored run
			// user, and Settings3 carries the first 240 characters of myEncrypt.It applied to that
			// user and the confirm field.
			if (bSameUser)
			{
				c_params+="&"+URLEncoder.encode("runuser","UTF-8")+"="+URLEncoder.encode(user_id,"UTF-8");
			}
			else
			{
				c_params+="&"+URLEncoder.encode("runuser","UTF-8")+"="+URLEncoder.encode(csRunUser,"UTF-8");
				tmp=myEncrypt.It(csRunUser,txtConfirm.getText().trim());
				tmp=tmp.substring(0,240);
				c_params+="&"+URLEncoder.encode("Settings3","UTF-8")+"="+URLEncoder.encode(tmp,"UTF-8");
			}
	       URL url = new URL(cf_url);
	       URLConnection urlConn = url.openConnection();
	       // setDoOutput makes the request send the body, and the flush pushes it out before the
	       // reply is read.
	       urlConn.setDoOutput(true);
	       OutputStreamWriter osr = new OutputStreamWriter(urlConn.getOutputStream());
		       osr.write(c_params);
	       osr.flush();
 	   
	       BufferedReader in = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
			// Treat the response as text here!
	       while ((tmp = in.readLine()) != null) 
	       {
			// A reply line longer than five characters that contains Success opens the queue
			// listing, and any other line goes to the status bar. Any exception while building,
			// sending or reading ends with a generic status message.
			if (tmp.length()>5 && tmp.contains("Success")) // we should get back "Success"
			{
			       // redirect to queue listing page
				   cf_url=getCodeBase().toString()+"../../scripts/mill/vrisapi.dll?ShowQueue"
						+"?QName="+ServerName+"&QUser="+user_id+"&Path="+QPath;
					try {
						url = new URL(cf_url);
					} catch (MalformedURLException emu) {
						show_message("Bad URL: " + url);
						}
					if (is_windows) 
						getAppletContext().showDocument(url);
					else
							getAppletContext().showDocument(url, "main");
			}
			else if (tmp != null) show_message(tmp);
	       }
	       osr.close();
			in.close();
	   } catch (Exception ev) {
	       show_message("Unable to Update Report.");
	   }
	}

   private void return_to_queue_listing()
   {
      // Opens the listing for the same server, user and path. Windows hosts get an extra flag and
      // the page in the current window, and others get it in the frame named main.
      String cf_url=getCodeBase().toString()+"../../scripts/mill/vrisapi.dll?ShowQueue"
      +"?QName="+ServerName+"&QUser="+user_id+"&Path="+QPath;
      System.out.println("update_queue: cf_url = "+cf_url);
	   if (is_windows)
	      cf_url+="&Windows=Y";
      try {
          url = new URL(cf_url);
          } catch (MalformedURLException e) {
		  show_message("Bad URL: " + url);
		  }
      if (is_windows)
	  getAppletContext().showDocument(url);
      else
		getAppletContext().showDocument(url, "main");
   }
    //============================================================
    // General Routines
    //============================================================
    public void show_message(String smsg){
	   // Messages go to the browser status line, not to a dialog.
	   getAppletContext().showStatus(smsg);
	}

   private boolean get_report_printers()
   {
      // Each reply line is fixed width: server 0 to 30, alias 30 to 60, name 60 to 150, driver 150
      // to 406 and path 406 to 662, each trimmed, so lines must hold at least 662 characters. A
      // URL, connection or read failure, or a line starting with Error:, returns false and skips
      // set_up_printers, keeping entries already added.
      show_message("Reading server printer information.");
      String qall_url=getCodeBase().toString()+"../../scripts/mill/vrisapi.dll?GetPrinters";
      URL url;
      try {
         url=new URL(qall_url);
         } catch (MalformedURLException ex) {
	          show_message("URL Error: "+ex);
	          return false;
         }
      URLConnection urlcon=null;
      try {
         urlcon = url.openConnection();
         } catch (IOException ey) {
	    show_message("Connection Error: "+ey);
	    return false;
         }
         // Caching is off so each load reads the current list.
         urlcon.setUseCaches(false);
	      BufferedReader d = null;
         try {
	    d = new BufferedReader(new InputStreamReader(urlcon.getInputStream()));
         } catch (IOException es) {
	    show_message("Read Error: "+es);
	    return false;
          }
          String s = "";
          do {
	     try {
		s = d.readLine();
             } catch (IOException eg) {
	        show_message("Result Error: "+eg);
	        return false;
              }
              if (s != null) {
                 // check for red-flag
	          if (s.length()>6 && s.substring(0,6).equals("Error:"))
	          {
	             show_message(s);
                     return false;
                  }
                  p_server.addElement(s.substring(0,30).trim());
                  p_alias.addElement(s.substring(30,60).trim());
                  p_name.addElement(s.substring(60,150).trim());
                  p_driver.addElement(s.substring(150,406).trim());
                  p_path.addElement(s.substring(406,662).trim());
                  }
		} while (s != null);
      try {
         d.close();
         } catch (IOException ec) {
         }
      set_up_printers();
   return true;
   }
   private void set_up_printers()
   {
       // Lists only aliases whose server equals ServerName after undo_tilde. If any match, the
       // first is selected; otherwise HTML is chosen and the printer controls are disabled.
       if (p_alias.size()==0)
          return;
	        // we have a list of all the printers on the current query server
	        // but we only want those on the current server!
	        // now filter the next print query screen to list those printers only
		String my_svr=undo_tilde(ServerName);
		for (int n=0;n<p_alias.size();n++)
		{	if (p_server.elementAt(n).equals(my_svr)) // only this server's printers
			{
				    printers.addItem(p_alias.elementAt(n));
			}
		}
		if (printers.getItemCount()>0) // grab the first in the list
		{
			printers.setEnabled(true);
			printers.select(0);
			Chk_Printer.setEnabled(true);
		}
		else // enable the radio to screen and disable the rest
		{
			Chk_Screen.setState(true);
			Chk_Printer.setEnabled(false);
			printers.setEnabled(false);
		}
  }
  /**
   * Returns exactly stringsize characters. For example, AB at size 5 grows to six characters and
   * is cut to AB followed by three spaces, while a longer string is truncated.
   */
  public String pad_string(String oldstring,int stringsize)
   {
		int n=0;
		while (n<=stringsize && oldstring.length()<=stringsize)
		{	oldstring+=" ";
			n++;}
		return oldstring.substring(0,stringsize);
   }
  /**
   * Counterpart to do_dialog: hides the dialog and enables the applet again.
   */
  public void killme() // close the dialog
   {	md.setVisible(false);
	   	setEnabled(true);
	}
   /**
    * Disables the applet while the alert is up and centres a 350 by 184 box on the screen; on a
    * 1024 by 768 screen it lands at x 337, y 292.
    */
   public void do_dialog(String title,String message) // setup for the alert dialog
   {	setEnabled(false);
      md.setTitle(title);
   	md.setlabel(message);
		int upper=screenSize.height/2-92;
		int side=screenSize.width/2-175;
		md.pack();
		md.setBounds(side,upper,350,184);
		md.myshow();
		md.setVisible(true);
	}
   public void destroy()
   {
		md.setVisible(false);
   }
  /**
   * Returns comp itself if it is a Frame, else the nearest Frame among its ancestors, or null if
   * there is none.
   */
  public Frame getParentFrame(Component comp)
   {
	Component theComp = comp;

	if (theComp instanceof Frame)
		return (Frame)theComp;
	while ( (theComp=theComp.getParent()) != null )
	{
		if (theComp instanceof Frame)
			return (Frame)theComp;
		
	}
	return null;
  }
}
