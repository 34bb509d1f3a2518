// Stand-in for the LAN receipt printer: a raw TCP listener (port 9100 on a real printer) that
// prints each job it receives and keeps it for a reader.
package stub;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class LanPrinter {
	private final ServerSocket socket;
	public final BlockingQueue<byte[]> jobs = new LinkedBlockingQueue<byte[]>();

	public LanPrinter(int port) throws Exception {
		// Listens only on the loopback address, so unlike a printer on the network, only this
		// machine can send it jobs.
		socket = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
		Thread listener = new Thread(() -> {
			while (!socket.isClosed()) {
				try (Socket client = socket.accept(); InputStream in = client.getInputStream()) {
					byte[] job = in.readAllBytes();
					System.out.println("printer: job of " + job.length + " bytes\n" + new String(job));
					jobs.add(job);
				} catch (Exception e) {
					// closed
				}
			}
		});
		listener.setDaemon(true);
		listener.start();
	}

	public void stop() throws Exception {
		socket.close();
	}

	public static void main(String[] args) throws Exception {
		new LanPrinter(Integer.parseInt(args[0]));
		System.out.println("printer stand-in on 127.0.0.1:" + args[0]);
		Thread.currentThread().join();
	}
}
