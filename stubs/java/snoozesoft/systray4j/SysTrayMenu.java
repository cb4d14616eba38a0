/*
 * Stand-in for the tray library, which no registry serves: the tray icon with its tooltip and
 * popup menu, shown through java.awt.SystemTray. Items and separators are added at the top, so
 * the menu reads in the reverse order of the calls.
 */
package snoozesoft.systray4j;

import java.awt.AWTException;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;

public class SysTrayMenu
{
	private final PopupMenu popup = new PopupMenu();
	private final TrayIcon trayIcon;
	private volatile SysTrayMenuIcon icon;

	public SysTrayMenu(SysTrayMenuIcon icon, String toolTip)
	{
		this.icon = icon;
		trayIcon = new TrayIcon(icon.image, toolTip, popup);
		trayIcon.setImageAutoSize(true);
		// A left click and a left double click go to the listeners of the icon shown at the time.
		trayIcon.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				if (e.getButton() != MouseEvent.BUTTON1)
				{
					return;
				}
				SysTrayMenuIcon shown = SysTrayMenu.this.icon;
				SysTrayMenuEvent event = new SysTrayMenuEvent(shown, null);
				for (SysTrayMenuListener listener : shown.listeners)
				{
					if (e.getClickCount() == 2)
					{
						listener.iconLeftDoubleClicked(event);
					}
					else if (e.getClickCount() == 1)
					{
						listener.iconLeftClicked(event);
					}
				}
			}
		});
		showIcon();
	}

	public void addItem(SysTrayMenuItem item)
	{
		popup.insert(item.item, 0);
	}

	public void addSeparator()
	{
		popup.insertSeparator(0);
	}

	public void setToolTip(String toolTip)
	{
		trayIcon.setToolTip(toolTip);
	}

	public void setIcon(SysTrayMenuIcon icon)
	{
		this.icon = icon;
		trayIcon.setImage(icon.image);
	}

	public void showIcon()
	{
		SystemTray tray = SystemTray.getSystemTray();
		if (Arrays.asList(tray.getTrayIcons()).contains(trayIcon))
		{
			return;
		}
		try
		{
			tray.add(trayIcon);
		}
		catch (AWTException e)
		{
			throw new IllegalStateException("The system tray refused the icon", e);
		}
	}
}
