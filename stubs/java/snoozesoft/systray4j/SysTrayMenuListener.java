/*
 * Stand-in for the tray library, which no registry serves: it hands the tray on to the JDK's
 * java.awt.SystemTray and holds only the members that the program calls.
 */
package snoozesoft.systray4j;

public interface SysTrayMenuListener
{
	void menuItemSelected(SysTrayMenuEvent e);

	void iconLeftClicked(SysTrayMenuEvent e);

	void iconLeftDoubleClicked(SysTrayMenuEvent e);
}
