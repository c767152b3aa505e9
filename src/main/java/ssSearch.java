/*
 * An applet that loads a list of document paths from a data file beside its code, takes one or two
 * comma-separated search terms, and hands each search to a background thread that fills the list
 * with the paths whose text matches. init reads colour, frame and data-file parameters, builds a
 * toolbar above a list, then calls readfile to fill elemv. action starts or resets a search, and
 * the volatile resetnow flag it shares with the running thread asks that thread to stop.
 * handleEvent opens a clicked path relative to the page in the target frame.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

public class ssSearch extends Applet
{
    private static final long serialVersionUID = 1L;
    TextField textbox, statustext;
    Button resetbutton, searchbutton;
    List listarea;
    /**
     * Holds one data-file line per entry, in file order; the search thread walks it by index and
     * handleEvent compares selections against it.
     */
    Vector elemv = new Vector(200, 20);
    String datafile, targetframe;
    /**
     * Read by the search thread between lines and between files, so writes from the event thread
     * must be visible to it.
     */
    volatile boolean resetnow = false;
    ssSearchThread st;

    public void init()
    {
      String s;
      int bgcolor, lacolor;
      Panel menupanel, listpanel;

      // Colour parameters are hex RGB without a prefix, e.g. "ccddff" becomes 0xCCDDFF; a value
      // that isn't hex throws out of init.
      if ((s = getParameter("BGCOLOR")) != null)
	bgcolor = Integer.parseInt(s, 16);
      else
	bgcolor = Integer.parseInt("ccddff", 16);
      
      setBackground(new Color(bgcolor));
      
      if ((s = getParameter("LISTAREACOLOR")) != null)
	lacolor = Integer.parseInt(s, 16);
      else
	lacolor = Integer.parseInt("ffffff", 16);
      
      if ((s = getParameter("TARGETFRAME")) != null) targetframe = s;
      else targetframe = "_blank";
      
      if ((s = getParameter("DATAFILE")) != null) datafile = s;
      else datafile = "ssSearch.txt";

      setLayout(new BorderLayout());

      menupanel = new Panel();

      resetbutton = new Button("Reset");
      resetbutton.setFont(new Font("Helvetica", Font.BOLD, 12));
      menupanel.add(resetbutton);

      textbox = new TextField(10);
      menupanel.add(textbox);

      searchbutton = new Button("Search");
      searchbutton.setFont(new Font("Helvetica", Font.BOLD, 12));
      menupanel.add(searchbutton);

      statustext = new TextField("Begin Search  ");
      menupanel.add(statustext);
      statustext.setEditable(false);

      add("North", menupanel);

      listpanel = new Panel();
      listpanel.setLayout(new GridLayout(0, 1));
      listarea = new List(18, false);
      listpanel.add(listarea);
      listarea.setBackground(new Color(lacolor));
      add("Center", listpanel);

      // Must follow the creation of listarea, since a failed open writes its message into the
      // list.
      readfile();
   }


   public void readfile()
   {
      InputStream ist = null;
      BufferedReader dist = null;

      try
      { ist = (new URL(getCodeBase(), datafile)).openStream(); }
      catch (Exception e) { listarea.add("Cannot Open : "+datafile); return; }
      dist = new BufferedReader(new InputStreamReader(ist));
      try
      {
         String tmpstr;
	 
	 // Every line, blank ones included, becomes one entry.
	 while ((tmpstr = dist.readLine()) != null)
	    elemv.addElement(tmpstr);
	 dist.close();
      } catch (IOException e) {}
   }


   public boolean handleEvent(Event evt)
   {
      String tmpstr;

      if ((evt.target instanceof List) && (evt.id == Event.LIST_SELECT))
         {
	    // Each entry equal to the selected text is opened, so a path listed twice in the data file
	    // opens twice; status lines such as the no-results message match no entry unless one is
	    // identical.
	    for (int i = 0; i < elemv.size(); i++)
	    {
	       tmpstr = elemv.elementAt(i).toString();
	       if (listarea.getSelectedItem().equals(tmpstr))
	       {
		  try
		  { getAppletContext().showDocument(new URL(getDocumentBase(),
							    tmpstr),
						    targetframe); }
		  catch (MalformedURLException eee) {}
	       }
	    }
	    return true;
         }
	 else
	    return super.handleEvent(evt);
   }



   public boolean action(Event evt, Object dirobj)
   {
      String name = null;
      String name2 = null;
      String tmpstr;
      boolean case1, case2;

      case1 = case2 = false;

      // Enter in the text box and the Search button both start a search.
      if (((evt.target instanceof TextField) && (evt.target == textbox)) ||
	   ((evt.target instanceof Button) && (evt.target == searchbutton)))
      {
	 tmpstr = textbox.getText();
	 // A search still running is stopped first, so its hits don't mix with the new ones.
	 if (st != null)
	 {
	    resetnow = true;
	    // Waiting for the old thread to see resetnow and return keeps it from adding hits after
	    // removeAll below.
	    try { st.join(); } catch (InterruptedException ie) {}
	 }
	 // Cleared before the new thread starts; otherwise it would stop at its first check, and a
	 // Reset leaves it true until here.
	 resetnow = false;

	 // Only the first two tokens are used: "a,b,c" gives a and b, while "a," sets name to a and
	 // leaves name2 null because the second nextToken throws.
	 if (tmpstr.indexOf(',') >= 0)
	 {
	    StringTokenizer tmpstrst = new StringTokenizer(tmpstr, ",");

	    try
	    {
	       if (tmpstrst.hasMoreElements())
	       {
		  name = tmpstrst.nextToken();
		  name2 = tmpstrst.nextToken();
	       }
	    } catch (NoSuchElementException nsee) {}
	 }
	 else
	    name = tmpstr;

	 // A term wrapped in quotes is matched case-sensitively
	 if ((name != null) && (name.startsWith("\"")))
	 {
	    // Drops the opening quote and a closing one, so "Foo" and "Foo both become Foo.
	    name = name.substring(1);
	    if (name.endsWith("\"")) name = name.substring(0, name.length() - 1);
	    case1 = true;
	 }
	 else
            case1 = false;

	 if((name2 != null) && (name2.startsWith("\"")))
	 {
	    name2 = name2.substring(1);
	    if (name2.endsWith("\"")) name2 = name2.substring(0, name2.length() - 1);
            case2 = true;
	 }
	 else
	    case2 = false;

	 listarea.removeAll();
	 statustext.setText("Begin Search");

	 // A new thread is made each time, as a started Thread can't be run again.
	 st = new ssSearchThread(this,name,name2,case1,case2);
	 
	 st.start();

         return true;
      }
      else
         if (evt.target == resetbutton)
	 {
	    // Reset doesn't wait for the thread; it stops at its next check of the flag.
	    resetnow = true;
	    listarea.removeAll();
	    textbox.setText("");
	    statustext.setText("Begin Search");

	    return true;
	 }
	 else
	    return false;
   }
}
