/*
 * Builds the tray Status before starting the StatusRequest poller, which reaches it through
 * getMyStatus; the static getters are how both classes find each other.
 */
package communicationstatus;

public class Main 
{	
    static Status myStatus;
    static StatusRequest myStatusRequest;

	public Main() 
	{
	    myStatus = new Status();
	    myStatusRequest = new StatusRequest();
	    getMyStatusRequest().start();
	}
	public static void main(String[] args)
	{
            new Main();
	}

    public static Status getMyStatus()
    {
        return myStatus;
    }
    public static StatusRequest getMyStatusRequest()
    {
        return myStatusRequest;
    }	
}
