/*
 * Stand-in for the tray library, which no registry serves: the event that a menu item or the
 * tray icon hands to its listeners.
 */
package snoozesoft.systray4j;

import java.util.EventObject;

public class SysTrayMenuEvent extends EventObject
{
	private final String actionCommand;

	public SysTrayMenuEvent(Object source, String actionCommand)
	{
		super(source);
		this.actionCommand = actionCommand;
	}

	public String getActionCommand()
	{
		return actionCommand;
	}
}
