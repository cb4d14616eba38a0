/*
 * Stand-in for the tray library, which no registry serves: a menu entry backed by an AWT
 * MenuItem whose selection calls the listeners with the item's action command.
 */
package snoozesoft.systray4j;

import java.awt.MenuItem;

public class SysTrayMenuItem
{
	final MenuItem item;

	public SysTrayMenuItem(String label, String actionCommand)
	{
		item = new MenuItem(label);
		item.setActionCommand(actionCommand);
	}

	public void addSysTrayMenuListener(SysTrayMenuListener listener)
	{
		item.addActionListener(e -> listener.menuItemSelected(new SysTrayMenuEvent(this, e.getActionCommand())));
	}

	public void setEnabled(boolean enabled)
	{
		item.setEnabled(enabled);
	}
}
