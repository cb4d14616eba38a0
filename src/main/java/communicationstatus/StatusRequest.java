package communicationstatus;

import java.util.concurrent.atomic.AtomicInteger;

public class StatusRequest extends Thread 
{
    private final AtomicInteger shortDelayCounter = new AtomicInteger(0);

	
	public StatusRequest()
	{
		//damit beim Starten der Anwendung zunächst schneller
		//auf Änderungen reagiert wird.
		setShortDelay();
	}
	public void setShortDelay()
	{
		// Gives 20 shortened rounds of about one second each before polling falls back to roughly
		// 100 seconds.
		shortDelayCounter.set(20);
	}
	public void run()
	{
		try 
		{
			while (true)
			{
				// Waits up to 100 seconds, but a pending short delay ends the wait after one
				// second and uses up one count.
				for (int i=0; i<100;i++)
				{
					//1 Sekunde Warten
					sleep(1000);
					//Wenn der Zähler > 0 ist, wurde das Event gesetzt und die 
					//Pause verkürzt
					if (shortDelayCounter.get() > 0)
					{
						//Zähler verkleinern und aus der Schleife springen.
						shortDelayCounter.decrementAndGet();
						break;
					}
					
				}
				try
				{
					Version version = new Version();
					// Running means the reply was longer than one character; the default "?" from
					// a failed request counts as stopped.
					if (version.getVersion().length() > 1)
					{
						Main.getMyStatus().runningStatus(true);
					}
					else
					{
						Main.getMyStatus().runningStatus(false);
					}
				}
				catch (Exception e)
				{
					System.err.println("StatusRequest: * err" + e);
					Main.getMyStatus().runningStatus(false);
				}
			}
		}
		catch (InterruptedException ie) 
		{
			System.out.println("Fehler in StatusRequest run");
		}	
	}
}
