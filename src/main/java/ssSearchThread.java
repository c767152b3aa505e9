/*
 * Searches each path in the applet's elemv: the path is opened against the code base, read line by
 * line, and added to the applet's list as soon as the terms are found. One term must occur on some
 * line; with two, each must occur on some line of the same document, and the per-file flags
 * namefound and name2found track this. Progress and the final count go to the status field, and
 * the applet's resetnow flag ends the search early.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

class ssSearchThread extends Thread {

  public String name;
  public String name2;
  public boolean case1,case2;
  public ssSearch parent;
  
  ssSearchThread() {};
  
  public ssSearchThread(ssSearch parent,String name, String name2, 
			boolean case1, boolean case2) 
  {
    this.name = name;
    this.name2 = name2;
    this.case1 = case1;
    this.case2 = case2;
    this.parent = parent;
  }
  
  public void run() 
    {
      BufferedReader dis;
      String tmpstrstr;
      
      int foundCount = 0;
      String curelem;
      InputStream is = null;
      int namefound = 0, name2found = 0;
      
      for (int count = 0; count < parent.elemv.size(); count++)
      {
	curelem = parent.elemv.elementAt(count).toString();
	// Cleared per file, so both terms must be found in the same document.
	namefound = 0;
	name2found = 0;
	
	try
	  { is = (new URL(parent.getCodeBase(), curelem)).openStream(); }
	catch (IOException e1) 
	  { parent.listarea.add("Cannot Open : "+curelem); }
	
	try
	  {
	    if(is != null)
	      {
		dis = new BufferedReader(new InputStreamReader(is));
		// Lowercasing the term once and each line as read makes the comparison case-insensitive;
		// quoted terms keep their case.
		if((name != null) && (case1 == false)) name = name.toLowerCase();
		if((name2 != null) && (case2 == false))
		  name2 = name2.toLowerCase();
		// resetnow is checked before each line, so a stop takes effect within one line.
		while (((tmpstrstr = dis.readLine()) != null) && 
		       (!parent.resetnow))
		  {
		    if ((name != null) && (name2 == null))
		      {
			if(case1 == true)
			  {
			    if (tmpstrstr.indexOf(name, 0) >= 0)
			      {
				parent.listarea.add(curelem);
				foundCount++;
				break;
			      }
			  }
			else
			  if (tmpstrstr.toLowerCase().indexOf(name, 0) >= 0)
			    {
			      parent.listarea.add(curelem);
			      foundCount++;
			      break;
			    }
		      }
		    else if ((name != null) && (name2 != null))
		      {
			// Both terms must occur somewhere in the document, on any lines
			if(case1 == true)
			  {
			    if (tmpstrstr.indexOf(name, 0) >= 0)
			      {
				// A line holding both terms still counts: this check sets namefound, then the
				// name2 check below sees it and adds the path.
				if(name2found == 1)
				  {
				    parent.listarea.add(curelem);
				    foundCount++;
				    break;
				  }
				else
				  namefound = 1;
			      }
			  }
			else
			  {
			    if (tmpstrstr.toLowerCase().indexOf(name, 0) >= 0)
			      {
				if(name2found == 1)
				  {
				    parent.listarea.add(curelem);
				    foundCount++;
				    break;
				  }
				else
				  namefound = 1;
			      }
			  }
			if(case2 == true)
			  {
			    if (tmpstrstr.indexOf(name2, 0) >= 0)
			      {
				if(namefound == 1)
				  {
				    parent.listarea.add(curelem);
				    foundCount++;
				    break;
				  }
				else
				  name2found = 1;
			      }
			  }
			else
			  {
			    if (tmpstrstr.toLowerCase().indexOf(name2, 0) >= 0)
			      {
				if(namefound == 1)
				  {
				    parent.listarea.add(curelem);
				    foundCount++;
				    break;
				  }
				else
				  name2found = 1;
			      }
			  }
		      }
		  }
		is.close();
	      }
	    // Checked after each file, even one that failed to open.
	    if (parent.resetnow)
	      {
		parent.statustext.setText("Search Stopped");
		foundCount = 0;
		return;
	      }
	    else
	      parent.statustext.setText("Searching "+
					(parent.elemv.size() > 1
					 ? count*100/(parent.elemv.size() - 1)
					 : 100)+"%");
	  } catch (IOException e)
	    {
	      // A read error skips this file, but its stream is still closed.
	      try { is.close(); } catch (IOException e2) {}
	    }
      }
      
      // foundCount counts paths added, at most one per file because each hit breaks out of the
      // line loop.
      parent.statustext.setText("DocsFound "+foundCount);
      if (foundCount == 0)
	{
	  parent.listarea.add("");
	  if(name2 != null)
	    parent.listarea.add("    No docs found with "+name+" and "+name2);
	  else
	    parent.listarea.add("    No docs found with "+name);
	}
      
      foundCount = 0;
    }
  
}
