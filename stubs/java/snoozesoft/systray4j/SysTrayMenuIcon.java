/*
 * Stand-in for the tray library, which no registry serves: an icon named as a Windows relative
 * path without extension ("icons\cs_off"), read as a PNG file from the working folder.
 */
package snoozesoft.systray4j;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class SysTrayMenuIcon
{
	final Image image;
	final List<SysTrayMenuListener> listeners = new CopyOnWriteArrayList<>();

	public SysTrayMenuIcon(String name)
	{
		File file = new File(name.replace('\\', '/') + ".png");
		try
		{
			image = ImageIO.read(file);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException("Cannot read the icon " + file.getAbsolutePath(), e);
		}
	}

	public void addSysTrayMenuListener(SysTrayMenuListener listener)
	{
		listeners.add(listener);
	}
}
