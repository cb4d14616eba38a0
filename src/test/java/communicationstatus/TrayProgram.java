package communicationstatus;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.EventQueue;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Starts the program as Main does and reads it as a user would: the tray icon, its menu, and the
 * modal dialogs, which it closes with OK. Each test class runs in a JVM of its own.
 */
class TrayProgram
{
	/**
	 * The format is the tooltip from its last colon, the icon's name, and the enabled items in
	 * menu order.
	 */
	static final String STOPPED = ": stopped cs_off [Install Communicationserver, Deinstall Communicationserver, "
			+ "Start Communicationserver, About..., Exit]";
	static final String RUNNING = ": running cs_on [Stop Communicationserver, Communicationserver aktualisieren, About..., Exit]";

	/** The placeholder icons told apart by their first pixel, read once from stubs/bin/icons. */
	private static final Map<Integer, String> ICON_NAMES = new HashMap<>();
	static
	{
		for (String name : new String[] {"cs_off", "cs_on"})
		{
			try
			{
				// The icons are told apart only by pixel (0, 0), so the two PNGs must differ
				// there; if they share a color, the later name wins.
				ICON_NAMES.put(ImageIO.read(new File("icons/" + name + ".png")).getRGB(0, 0), name);
			}
			catch (IOException e)
			{
				throw new UncheckedIOException(e);
			}
		}
	}

	/** A dialog as it was shown, with the tray at that moment. */
	static class Dialog
	{
		String message;
		int type;
		String tray;
	}

	/** Starts the program and returns the tray as it is right after the start. */
	static String start()
	{
		Main.main(new String[0]);
		return tray();
	}

	static TrayIcon icon()
	{
		// The program shows a single icon; an empty tray throws here.
		return SystemTray.getSystemTray().getTrayIcons()[0];
	}

	static List<MenuItem> items()
	{
		PopupMenu menu = icon().getPopupMenu();
		List<MenuItem> items = new ArrayList<>();
		for (int i = 0; i < menu.getItemCount(); i++)
		{
			items.add(menu.getItem(i));
		}
		return items;
	}

	static List<String> labels()
	{
		List<String> labels = new ArrayList<>();
		for (MenuItem item : items())
		{
			labels.add(item.getLabel());
		}
		return labels;
	}

	/** The tooltip's end, the icon file shown and the enabled menu items. */
	static String tray()
	{
		TrayIcon icon = icon();
		String toolTip = icon.getToolTip();
		// A first pixel that neither icon has is shown as "?".
		String shown = ICON_NAMES.getOrDefault(((BufferedImage) icon.getImage()).getRGB(0, 0), "?");
		List<String> enabled = new ArrayList<>();
		for (MenuItem item : items())
		{
			// Separators are left out, so only real menu items are counted as enabled.
			if (item.isEnabled() && !item.getLabel().equals("-"))
			{
				enabled.add(item.getLabel());
			}
		}
		// For example, a tooltip "Communicationserver: stopped" gives ": stopped". A tooltip with
		// no colon throws.
		return toolTip.substring(toolTip.lastIndexOf(':')) + " " + shown + " " + enabled;
	}

	static void awaitTray(String expected) throws InterruptedException
	{
		await(() -> tray().equals(expected));
	}

	static void await(BooleanSupplier condition) throws InterruptedException
	{
		// 150 tries of 100 ms make up the 15 seconds. The condition is checked once more after the
		// last sleep.
		for (int i = 0; i < 150 && !condition.getAsBoolean(); i++)
		{
			Thread.sleep(100);
		}
		assertTrue("condition not met within 15 seconds", condition.getAsBoolean());
	}

	/** Chooses an enabled menu item on the event thread, as a click does. */
	static void select(String actionCommand) throws Exception
	{
		// invokeAndWait blocks until the action returns, so this suits only items that show no
		// modal dialog.
		EventQueue.invokeAndWait(item(actionCommand));
	}

	/** Chooses an enabled menu item and returns the dialog that it shows. */
	static Dialog choose(String actionCommand) throws Exception
	{
		return dialog(item(actionCommand));
	}

	private static Runnable item(String actionCommand)
	{
		for (MenuItem item : items())
		{
			if (actionCommand.equals(item.getActionCommand()))
			{
				// The item is checked as enabled when it is looked up, not when the event is
				// dispatched later.
				assertTrue(actionCommand + " is disabled", item.isEnabled());
				// Dispatching on the item runs its action listeners directly, without opening the
				// popup menu.
				return () -> item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, actionCommand));
			}
		}
		fail("no menu item " + actionCommand);
		// fail always throws, so this line is never reached.
		return null;
	}

	/** Runs the action on the event thread, waits for the dialog it shows, and closes that with OK. */
	static Dialog dialog(Runnable action) throws Exception
	{
		// invokeLater, because a modal dialog would keep invokeAndWait from returning until the
		// dialog is closed.
		EventQueue.invokeLater(action);
		JOptionPane[] pane = new JOptionPane[1];
		await(() -> {
			for (Window window : Window.getWindows())
			{
				if (window instanceof JDialog && window.isShowing())
				{
					// A JOptionPane dialog holds the pane as the first component of its content
					// pane. If several dialogs are showing, the last one found is used.
					pane[0] = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
				}
			}
			return pane[0] != null;
		});
		Dialog dialog = new Dialog();
		dialog.message = pane[0].getMessage().toString();
		dialog.type = pane[0].getMessageType();
		// The tray is read while the dialog is still open.
		dialog.tray = tray();
		// Setting a value on the pane closes its dialog, which is what OK does.
		EventQueue.invokeAndWait(() -> pane[0].setValue(JOptionPane.OK_OPTION));
		// Lets the menu action finish behind the closed dialog.
		EventQueue.invokeAndWait(() -> {});
		return dialog;
	}
}
