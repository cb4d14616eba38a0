/*
 * Talks to a server on localhost port 40000 over a new TCP socket per request. getVersion and
 * refresh each send one fixed message with write, collect the reply with read, decode it with
 * TH_ByteArrayToString and keep the characters at indexes 7 to 11 in input. input starts as "?"
 * and keeps its previous value when anything fails, so a one-character result means no version was
 * read; StatusRequest relies on this with its length check. write and read use the streams set by
 * the last getVersion or refresh call, so one of those must run first.
 */
package communicationstatus;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class Version 
{
	/**
	 * Replaced on each getVersion or refresh call and shared with write and read.
	 */
	Socket socket;
	InputStream inputStream;
	OutputStream outputStream;

	String input = "?";
	
	public String getVersion()
	{
		try
		{
			java.net.InetAddress inetAddress = java.net.InetAddress.getByName("localhost");
			// Throws when nothing listens on the port; the catch below then leaves input
			// unchanged.
			socket = new Socket(inetAddress, 40000);
			
			inputStream = socket.getInputStream();
			outputStream = socket.getOutputStream();

			if (socket.isConnected())
			{
				if (write("<COMM-SERVER><VERSION>Fragezeichen</VERSION></COMM-SERVER>"))
				{
					byte[] inputBytes;
					inputBytes = read();
					if (inputBytes.length > 0)
					{
						String inputString = TH_ByteArrayToString(inputBytes);
						// substring(7, 12) needs at least 12 characters; a 13-character reply, for
						// example, yields its five characters at indexes 7 to 11.
						if (inputString.length() >= 12)
						{
							input = inputString.substring(7, 12);
						}
					}
				}
				
			}
			
			socket.close();
			
		}
		catch (java.net.SocketException e)
		{
			System.out.println("SocketException");
		}
		catch (java.io.IOException e)
		{
			System.out.println("IOException");
		}
		catch (Exception e)
		{
			System.err.println("Version: * err" + e);
		}
		return input;
	}
	
	/**
	 * Same exchange as getVersion with a refresh message, storing the reply slice in input the
	 * same way.
	 */
	public String refresh()
	{
		try
		{
			java.net.InetAddress inetAddress = java.net.InetAddress.getByName("localhost");
			socket = new Socket(inetAddress, 40000);
			
			inputStream = socket.getInputStream();
			outputStream = socket.getOutputStream();

			if (socket.isConnected())
			{
				if (write("<COMM-SERVER><REFRESHCS>refresh</REFRESHCS></COMM-SERVER>"))
				{
					byte[] inputBytes;
					inputBytes = read();
					if (inputBytes.length > 0)
					{
						String inputString = TH_ByteArrayToString(inputBytes);
						if (inputString.length() >= 12)
						{
							input = inputString.substring(7, 12);
						}
					}
				}
				
			}
			
			socket.close();
			
		}
		catch (java.net.SocketException e)
		{
			System.out.println("SocketException");
		}
		catch (java.io.IOException e)
		{
			System.out.println("IOException");
		}
		catch (Exception e)
		{
			System.err.println("Version: * err" + e);
		}
		return input;
	}

	
    // Write the call_message to an outputstream
    public boolean write(String output) {
    	try
    	{
    	    // getBytes encodes with the platform default charset.
    	    outputStream.write(output.getBytes());
    	    return true;
    	}
    	catch (java.net.SocketException e)
    	{
    		System.err.println("write: SocketException * err" + e);
    	}
    	catch (java.io.IOException e)
    	{
    		System.err.println("write: IOException * err" + e);
    	}
    	return false;
    }
	 
    /**
     * Polls every 200 ms for at most 26 tries, about 5.2 seconds, and gathers the chunks that
     * arrive until more than 12 bytes are in, enough for the version even in a split reply.
     */
    public byte[] read()
    {
    	byte[] input;
    	input = new byte[0];
    	
    	try
    	{
    		// counter counts only polls that found nothing, because the continue below skips the
    		// sleep and the increment; data arriving steadily is read without waiting, and an idle
    		// connection ends the loop after 26 empty polls.
    		int counter = 0;
    		// Stops once more than 12 bytes have arrived, enough for the version in the reply.
    		while ((counter <= 25) && (input.length <= 12))
    		{
    			
    			int available = inputStream.available();
    			if (available > 0)
    			{
			    	byte[] readBuffer = new byte[available];    
			        
			    	available = inputStream.read(readBuffer);  //blockiert bis Daten ankommen
			    	if (available > 0)
			    	{
			    		// Appends the new chunk to what was gathered: 8 bytes then 6 bytes give a
			    		// 14-byte array, which ends the loop.
			    		byte[] dummy = new byte[input.length + available];
			    		
			    		System.arraycopy(input, 0, dummy, 0, input.length);
			    		System.arraycopy(readBuffer, 0, dummy, input.length, available);
			    		input = dummy;    		
			    		continue;
			    	}
    			}
		    	
    			java.lang.Thread.sleep(200);
    			counter = counter + 1;
    		}
    		return input;
    	}	    	
    	catch (java.net.SocketException e)
    	{
    		System.err.println("read: SocketException * err" + e);
    		// Each failure returns an empty array, which getVersion and refresh treat as no reply.
    		return new byte[0];
    	}
    	catch (java.io.IOException e)
    	{
    		System.err.println("read: IOException * err" + e);
    		return new byte[0];
    	}
    	catch (java.lang.InterruptedException e)
    	{
    		System.err.println("read: InterruptedException * err" + e);
    		return new byte[0];
    	}
    	catch (Exception e)
    	{
    		System.err.println("read: Exception * err" + e);
    		return new byte[0];
    	}
    }

    /**
     * Maps each byte to the char with the same unsigned value from 0 to 255, so byte -61 becomes
     * char 195 and a multi-byte character comes out as one char per byte.
     */
    public static String TH_ByteArrayToString(byte[] array_Byte)
    {
        int i;
        
        String returnString = "";
        
        for (i = 0; i < array_Byte.length; i++)
        {
            int dummyInt = array_Byte[i];
            if (dummyInt < 0)
            	dummyInt += 256;
            char dummyChar = (char)dummyInt;
            returnString += dummyChar;
        }
        return returnString;
    }	
}
