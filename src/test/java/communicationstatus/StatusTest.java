/*
 * Starts the program once for the class and records the tray state right after Main.main returns.
 * The tests then check the menu order, that state, the first poll's result and the hint shown on a
 * double click.
 */
package communicationstatus;

import static org.junit.Assert.assertEquals;

import java.awt.Label;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;

import javax.swing.JOptionPane;

import org.junit.BeforeClass;
import org.junit.Test;

/** The program's start: the tray, its menu and the first poll with no server on localhost:40000. */
public class StatusTest
{
	static String trayAtStart;

	@BeforeClass
	public static void startProgram() throws Exception
	{
		trayAtStart = TrayProgram.start();
	}

	@Test
	public void firstPollWithNoServerTurnsTrayToStopped() throws Exception
	{
		assertEquals(Arrays.asList("Install Communicationserver", "Deinstall Communicationserver", "-",
				"Start Communicationserver", "Stop Communicationserver", "-", "Communicationserver aktualisieren", "-",
				"About...", "-", "Exit"), TrayProgram.labels());
		// Straight after the start, only About and Exit are enabled; the first poll then enables
		// the install and start items.
		assertEquals(": stopped cs_off [About..., Exit]", trayAtStart);
		TrayProgram.awaitTray(TrayProgram.STOPPED);
	}

	@Test
	public void doubleClickOnIconShowsHint() throws Exception
	{
		TrayProgram.Dialog hint = TrayProgram.dialog(() -> {
			for (MouseListener listener : TrayProgram.icon().getMouseListeners())
			{
				// A click count of 2 with BUTTON1 selects iconLeftDoubleClicked; any other button
				// is ignored.
				listener.mouseClicked(new MouseEvent(new Label(), MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, 2, false, MouseEvent.BUTTON1));
			}
		});
		assertEquals("Klicken Sie mit der rechten Maustaste auf das Symbol!", hint.message);
		assertEquals(JOptionPane.INFORMATION_MESSAGE, hint.type);
	}
}
