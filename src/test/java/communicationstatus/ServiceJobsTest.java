/*
 * Drives the tray menu's service jobs through TrayProgram and checks each dialog's closing words
 * and message type, plus the tray state where a job changes it. Every test starts from a stopped
 * tray with no service installed, because startProgram waits for that state and removeService
 * restores it. Tests that need a running server call installAndStart first.
 */
package communicationstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The menu's service and server jobs, run from stubs/bin with stubs/bin on PATH, against the
 * stand-ins for wrapper.exe and the communication server.
 */
public class ServiceJobsTest
{
	@BeforeClass
	public static void startProgram() throws Exception
	{
		TrayProgram.start();
		// The first poll has to finish before any test, so that its menu items are already
		// enabled.
		TrayProgram.awaitTray(TrayProgram.STOPPED);
	}

	/** Leaves the service as each test found it: server stopped, service removed, tray stopped. */
	@After
	public void removeService() throws Exception
	{
		new ProcessBuilder("wrapper.exe", "-p", "..\\conf\\wrapper.conf").start().waitFor();
		new ProcessBuilder("wrapper.exe", "-r", "..\\conf\\wrapper.conf").start().waitFor();
		// This is called before the wait, so the tray can report STOPPED once the service has been
		// removed.
		Main.getMyStatusRequest().setShortDelay();
		TrayProgram.awaitTray(TrayProgram.STOPPED);
	}

	private static void assertInformation(String end, TrayProgram.Dialog dialog)
	{
		// The full message is the failure text, and only its end is checked.
		assertTrue(dialog.message, dialog.message.endsWith(end));
		assertEquals(JOptionPane.INFORMATION_MESSAGE, dialog.type);
	}

	private static void assertError(String end, TrayProgram.Dialog dialog)
	{
		assertTrue(dialog.message, dialog.message.endsWith(end));
		assertEquals(JOptionPane.ERROR_MESSAGE, dialog.type);
	}

	private static void installAndStart() throws Exception
	{
		assertInformation("wurde installiert.", TrayProgram.choose("install"));
		assertInformation("wurde gestartet.", TrayProgram.choose("start"));
	}

	@Test
	public void install() throws Exception
	{
		assertInformation("wurde installiert.", TrayProgram.choose("install"));
	}

	@Test
	public void deinstall() throws Exception
	{
		TrayProgram.choose("install");
		assertInformation("wurde deinstalliert.", TrayProgram.choose("deinstall"));
	}

	@Test
	public void startTurnsTrayToRunningAndPollerKeepsIt() throws Exception
	{
		TrayProgram.choose("install");
		TrayProgram.Dialog started = TrayProgram.choose("start");
		assertInformation("wurde gestartet.", started);
		// started.tray is read while the dialog is still open, so the tray must already be RUNNING
		// before OK is pressed.
		assertEquals(TrayProgram.RUNNING, started.tray);
		// Past the next one-second poll.
		Thread.sleep(2500);
		assertEquals(TrayProgram.RUNNING, TrayProgram.tray());
	}

	@Test
	public void aboutShowsVersionFromWrapperConf() throws Exception
	{
		installAndStart();
		Properties conf = new Properties();
		try (FileReader reader = new FileReader("../conf/wrapper.conf"))
		{
			conf.load(reader);
		}
		// The expected text comes from the same wrapper.conf: "Version: " followed by the value of
		// wrapper.app.parameter.1.
		assertInformation("Version: " + conf.getProperty("wrapper.app.parameter.1"), TrayProgram.choose("about"));
	}

	@Test
	public void refreshReachesServer() throws Exception
	{
		installAndStart();
		Path log = Paths.get("../logs/wrapper.log");
		// Only log text written after this size counts, so "refreshed" lines from earlier tests
		// cannot satisfy the wait.
		long before = Files.size(log);
		// select is used here because refresh shows no dialog, which choose would wait for.
		TrayProgram.select("refresh");
		TrayProgram.await(() -> {
			try
			{
				return new String(Files.readAllBytes(log)).substring((int) before).contains("refreshed");
			}
			catch (Exception e)
			{
				// A failed read counts as not yet, so await retries for up to 15 seconds.
				return false;
			}
		});
	}

	@Test
	public void stopTurnsTrayToStopped() throws Exception
	{
		installAndStart();
		TrayProgram.Dialog stopped = TrayProgram.choose("stop");
		assertInformation("wurde gestoppt.", stopped);
		assertEquals(TrayProgram.STOPPED, stopped.tray);
	}

	@Test
	public void errorPaths() throws Exception
	{
		// Nothing is installed yet, so no version can be fetched, yet about still shows an
		// information dialog.
		assertInformation("Version: ?", TrayProgram.choose("about"));
		assertError("nicht installiert oder bereits gestartet.", TrayProgram.choose("start"));
		assertError("bereits deinstalliert.", TrayProgram.choose("deinstall"));
		TrayProgram.choose("install");
		assertError("bereits installiert.", TrayProgram.choose("install"));
	}
}
