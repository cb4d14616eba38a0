/*
 * Shows the service state as a system tray icon and menu through the systray4j library. Menu
 * choices arrive in menuItemSelected, which either runs wrapper.exe with one flag per action and
 * reports its exit code in a dialog, or talks to the server through Version. runningStatus
 * switches icon, tooltip and enabled items. It is called from here after a successful start or
 * stop and also from the polling StatusRequest thread, so both threads change the same menu
 * objects. createMenu must run before runningStatus, because it creates the menu and items that
 * runningStatus touches.
 */
package communicationstatus;

import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import snoozesoft.systray4j.SysTrayMenu;
import snoozesoft.systray4j.SysTrayMenuEvent;
import snoozesoft.systray4j.SysTrayMenuIcon;
import snoozesoft.systray4j.SysTrayMenuItem;
import snoozesoft.systray4j.SysTrayMenuListener;

public class Status extends JFrame implements SysTrayMenuListener 
{    
	/**
	 * Index into toolTips and icons: 0 picks the stopped entries and 1 the running ones.
	 */
	static int SERVICE_STOPPED = 0;
	static int SERVICE_RUNNING = 1;
	private static final String toolTips[] =
	{
		"data mobile Communicationserver: stopped",
		"data mobile Communicationserver: running"
	};
	/**
	 * Static icons, one per state, shared by every instance; the constructor adds this instance as
	 * listener to each. The file names are relative paths with a Windows separator.
	 */
	static final SysTrayMenuIcon icons[] = {new SysTrayMenuIcon("icons\\cs_off"), new SysTrayMenuIcon("icons\\cs_on")};
	/**
	 * Created in createMenu and toggled by runningStatus; null until createMenu has run.
	 */
	SysTrayMenu menu;
	SysTrayMenuItem itemInstall;
	SysTrayMenuItem itemDeinstall;
	SysTrayMenuItem itemStart;
	SysTrayMenuItem itemStop; 
	SysTrayMenuItem itemRefresh; 

	public Status()
	{
    	 // Sets the frame title; the frame is the parent component of every message dialog in this
    	 // class.
    	 super("data mobile");
    	 
    	 //Listener erstellen
         icons[SERVICE_STOPPED].addSysTrayMenuListener(this);
         // runningStatus swaps the menu between both icons, so both need this listener for clicks
         // to arrive in either state.
         icons[SERVICE_RUNNING].addSysTrayMenuListener(this);     	 
    	 
    	 //Menü & Menüeinträge erstellen
    	 createMenu();
	}

    /**
     * Dispatches on the action command each item was given in createMenu; a command with no branch
     * is shown in a dialog. The four service branches block this thread until wrapper.exe has
     * exited.
     */
    public void menuItemSelected(SysTrayMenuEvent e) 
    {
        String actionCommand = e.getActionCommand();
        if (actionCommand.equals("exit"))
        {
            // Ends the whole JVM, the polling thread included.
            System.exit(0);
        }
        else if (actionCommand.equals("about"))
        {
        	// A new Version per click opens its own socket; without a server reply it returns "?".
        	Version version = new Version();
        	String versionsnr = version.getVersion();
            JOptionPane.showMessageDialog(this,
    										"data mobile Communicationserver Version: " + versionsnr,
                                             "Information",
                                             JOptionPane.INFORMATION_MESSAGE);    	
        }
        else if (actionCommand.equals("install"))
        {
        	String[] command = new String[3];
        	command[0]="wrapper.exe";
        	command[1]="-i";
        	command[2]="..\\conf\\wrapper.conf";
        	
        	// Starts at 1 so that a failed launch or an interrupted wait leads to the error
        	// dialog, not the success one.
        	int exitValue = 1;
        	
        	// Sets the poller's counter to 20, so StatusRequest checks the server after about one
        	// second for its next 20 rounds instead of every 100 seconds, and the tray soon shows
        	// the effect of this command.
        	Main.getMyStatusRequest().setShortDelay();        	
        	try 
        	{
     	      // inheritIO sends the child's output to this process's console; waitFor blocks until
     	      // the child ends, so the dialog below only appears after the command has finished.
     	      Process p = new ProcessBuilder(command).inheritIO().start();
    	      p.waitFor();
    	      exitValue = p.exitValue();
     		}
            catch (InterruptedException ie) 
     		{
    	    	System.err.println("Interrupt: " + ie);
    	    }
    	    catch (IOException ioe) 
            {
    	     	System.err.println("IO error: " + ioe);
    	    }
     		
     	    // Only exit code 0 counts as success; any other code, the default 1 included, shows
     	    // the error dialog.
     	    switch(exitValue)
     	    {
     	    case 0:
     	    	JOptionPane.showMessageDialog(this,
								"Der Dienst data mobile Communicationserver wurde installiert.",
                                "Information",
                                JOptionPane.INFORMATION_MESSAGE);
     	    	break;
     	    default:
    	    	JOptionPane.showMessageDialog(this,
								"Beim Installieren des Dienstes data mobile Communicationserver ist ein Fehler aufgetreten! " +
								"Möglicherweise ist dieser Dienst bereits installiert.",
                                "Fehler",
                                JOptionPane.ERROR_MESSAGE);
     	    	break;        	    	
     	    }  
        }
        else if (actionCommand.equals("deinstall"))
        {
        	// Same sequence as install, with -r as the flag.
        	String[] command = new String[3];
        	command[0]="wrapper.exe";
        	command[1]="-r";
        	command[2]="..\\conf\\wrapper.conf";
        	
        	int exitValue = 1;
        	
        	Main.getMyStatusRequest().setShortDelay(); 
        	try 
        	{
     	      Process p = new ProcessBuilder(command).inheritIO().start();
    	      p.waitFor();
    	      exitValue = p.exitValue();
     		}
            catch (InterruptedException ie) 
     		{
    	    	System.err.println("Interrupt: " + ie);
    	    }
    	    catch (IOException ioe) 
            {
    	     	System.err.println("IO error: " + ioe);
    	    }
     		
     	    switch(exitValue)
     	    {
     	    case 0:
     	    	JOptionPane.showMessageDialog(this,
								"Der Dienst data mobile Communicationserver wurde deinstalliert.",
                                "Information",
                                JOptionPane.INFORMATION_MESSAGE);	
     	    	break;
     	    default:
     	    	JOptionPane.showMessageDialog(this,
								"Beim Deinstallieren des Dienstes data mobile Communicationserver ist ein Fehler aufgetreten! " +
								"Möglicherweise ist dieser Dienst bereits deinstalliert.",
                                "Fehler",
                                JOptionPane.ERROR_MESSAGE);
        	    	break;        	    	
     	    }  
        }
        else if (actionCommand.equals("start"))
        {
        	// Same sequence as install, with -t as the flag.
        	String[] command = new String[3];
        	command[0]="wrapper.exe";
        	command[1]="-t";
        	command[2]="..\\conf\\wrapper.conf";
        	
        	int exitValue = 1;
        	
        	Main.getMyStatusRequest().setShortDelay();
        	try 
        	{
     	      Process p = new ProcessBuilder(command).inheritIO().start();
    	      p.waitFor();
    	      exitValue = p.exitValue();
     		}
            catch (InterruptedException ie) 
     		{
    	    	System.err.println("Interrupt: " + ie);
    	    }
    	    catch (IOException ioe) 
            {
    	     	System.err.println("IO error: " + ioe);
    	    }
     		
     	    switch(exitValue)
     	    {
     	    case 0:
     	    	// On success the tray switches to running at once instead of waiting for the next
     	    	// poll.
     	    	runningStatus(true);
     	    	JOptionPane.showMessageDialog(this,
								"Der Dienst data mobile Communicationserver wurde gestartet.",
                                "Information",
                                JOptionPane.INFORMATION_MESSAGE);	
     	    	break;
     	    default:
     	    	JOptionPane.showMessageDialog(this,
								"Beim Starten des Dienstes data mobile Communicationserver ist ein Fehler aufgetreten! " +
								"Möglicherweise ist dieser Dienst nicht installiert oder bereits gestartet.",
                                "Fehler",
                                JOptionPane.ERROR_MESSAGE);
        	    	break;        	    	
     	    }  
        }
        else if (actionCommand.equals("stop"))
        {	
        	// Same sequence as install, with -p as the flag.
        	String[] command = new String[3];
        	command[0]="wrapper.exe";
        	command[1]="-p";
        	command[2]="..\\conf\\wrapper.conf";
        	
        	int exitValue = 1;
        	
        	Main.getMyStatusRequest().setShortDelay();
        	try 
        	{
     	      Process p = new ProcessBuilder(command).inheritIO().start();
    	      p.waitFor();
    	      exitValue = p.exitValue();
     		}
            catch (InterruptedException ie) 
     		{
    	    	System.err.println("Interrupt: " + ie);
    	    }
    	    catch (IOException ioe) 
            {
    	     	System.err.println("IO error: " + ioe);
    	    }
     		
     	    switch(exitValue)
     	    {
     	    case 0:
     	    	// Shows the stopped state right away; the next poll sets the state again from the
     	    	// server's reply.
     	    	runningStatus(false);
    	    	JOptionPane.showMessageDialog(this,
								"Der Dienst data mobile Communicationserver wurde gestoppt.",
                                "Information",
                                JOptionPane.INFORMATION_MESSAGE);	
    	    	break;
     	    default:
    	    	JOptionPane.showMessageDialog(this,
								"Beim Stoppen des Dienstes data mobile Communicationserver ist ein Fehler aufgetreten! " +
								"Möglicherweise ist dieser Dienst nicht installiert oder bereits gestoppt.",
                                "Fehler",
                                JOptionPane.ERROR_MESSAGE);
        	    	break;        	    	
     	    }  
        }
        else if (actionCommand.equals("refresh"))
        {	
        	// Sends the refresh request; the returned string is discarded and no dialog follows,
        	// and unlike the service branches the poll delay is not shortened.
        	Version version = new Version();
        	version.refresh();
        }
        else
        {
        	// Fallback for any other action command, shown as the dialog text.
        	JOptionPane.showMessageDialog(this,
        			e.getActionCommand(),
                    "Information",
                    JOptionPane.INFORMATION_MESSAGE);
        }
    }

    public void iconLeftClicked(SysTrayMenuEvent e) {
    
    }

    /**
     * Tells the user to right-click the icon instead.
     */
    public void iconLeftDoubleClicked(SysTrayMenuEvent e) {
    	JOptionPane.showMessageDialog(this,
                "Klicken Sie mit der rechten Maustaste auf das Symbol!",
                "Information",
                JOptionPane.INFORMATION_MESSAGE);
    }
    /**
     * The second argument of each item is the action command that menuItemSelected compares
     * against, so a change here must be matched there.
     */
    void createMenu()
    {
    	//Menüeinträge erstellen
    	itemInstall = new SysTrayMenuItem("Install Communicationserver", "install");
    	itemInstall.addSysTrayMenuListener(this);
    	itemDeinstall = new SysTrayMenuItem("Deinstall Communicationserver", "deinstall");
    	itemDeinstall.addSysTrayMenuListener(this);
    	itemStart = new SysTrayMenuItem("Start Communicationserver", "start");
    	itemStart.addSysTrayMenuListener(this);    
        itemStop = new SysTrayMenuItem("Stop Communicationserver", "stop");
        itemStop.addSysTrayMenuListener(this);
        itemRefresh = new SysTrayMenuItem("Communicationserver aktualisieren", "refresh");
        itemRefresh.addSysTrayMenuListener(this);
        
        SysTrayMenuItem itemAbout = new SysTrayMenuItem("About...", "about");
        itemAbout.addSysTrayMenuListener(this);
        SysTrayMenuItem itemExit = new SysTrayMenuItem("Exit", "exit");
        itemExit.addSysTrayMenuListener(this);  
        
        //Menü erstellen und Menüeinträge hinzufügen
        menu = new SysTrayMenu(icons[SERVICE_STOPPED], toolTips[SERVICE_STOPPED]);
        // about and exit are never disabled in this class, so they stay usable in both states.
        menu.addItem(itemExit);
        menu.addSeparator();
        menu.addItem(itemAbout);
        menu.addSeparator();
        menu.addItem(itemRefresh);
        menu.addSeparator();
        menu.addItem(itemStop);
        menu.addItem(itemStart);
        menu.addSeparator(); 
        menu.addItem(itemDeinstall);
        menu.addItem(itemInstall); 
        
        //auf false setzen, wird bei Bedarf in der runningStatus Methode aktiviert.
        itemInstall.setEnabled(false);
        itemDeinstall.setEnabled(false);
        itemStart.setEnabled(false);
        itemStop.setEnabled(false);
        itemRefresh.setEnabled(false);
        
    }

    /**
     * When running, stop and refresh are the only enabled items; when stopped, install, deinstall
     * and start are the only ones. Always returns true.
     */
    public boolean runningStatus(boolean statusRunning)
    {
        if (statusRunning)
        {
        	//auf true setzen
        	menu.setToolTip(toolTips[SERVICE_RUNNING]);
        	menu.setIcon(icons[SERVICE_RUNNING]);  
            itemInstall.setEnabled(false);
            itemDeinstall.setEnabled(false);
            itemStart.setEnabled(false);
            itemStop.setEnabled(true);
            itemRefresh.setEnabled(true);
        }
        else
        {
        	//auf false setzen
        	menu.setToolTip(toolTips[SERVICE_STOPPED]);
        	menu.setIcon(icons[SERVICE_STOPPED]);  
        	itemInstall.setEnabled(true);
            itemDeinstall.setEnabled(true);
            itemStart.setEnabled(true);
            itemStop.setEnabled(false);
            itemRefresh.setEnabled(false);        	
        }
        
        // Called on every update, after the icon has been set.
        menu.showIcon();
        return true;
    	
    }
}
