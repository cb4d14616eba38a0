/*
 * Stand-in for the communication server, which can't be had here. It listens on localhost:40000
 * and answers the requests that communicationstatus.Version sends: it reads up to
 * </COMM-SERVER>, answers VERSION and REFRESHCS with <REPLY>, its version from the first
 * argument and </REPLY>, and closes the connection; any other request gets no answer.
 */
package communicationserver;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class CommunicationServer
{
	public static void main(String[] args) throws IOException
	{
		String version = args[0];
		try (ServerSocket server = new ServerSocket(40000, 50, InetAddress.getLoopbackAddress()))
		{
			System.out.println("Communication server " + version + " listening on " + server.getLocalSocketAddress());
			while (true)
			{
				try (Socket socket = server.accept())
				{
					String request = readRequest(socket.getInputStream());
					if (request.contains("<REFRESHCS>"))
					{
						System.out.println("REFRESHCS: Communicationserver refreshed");
					}
					if (request.contains("<VERSION>") || request.contains("<REFRESHCS>"))
					{
						socket.getOutputStream().write(("<REPLY>" + version + "</REPLY>").getBytes(StandardCharsets.ISO_8859_1));
					}
				}
				catch (IOException e)
				{
					System.out.println("Connection failed: " + e);
				}
			}
		}
	}

	/** Reads until the request's closing tag or the end of the stream; the client sends no line end. */
	static String readRequest(InputStream in) throws IOException
	{
		StringBuilder request = new StringBuilder();
		int b;
		while (request.indexOf("</COMM-SERVER>") < 0 && (b = in.read()) >= 0)
		{
			request.append((char) b);
		}
		return request.toString();
	}
}
