// Stand-in for the ad server: a local HTTP server on 127.0.0.1 that serves one ad description at /ad and its two-frame GIF banner at /banner.gif.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

/** The ad links to /go on the same server, which this stand-in does not serve. */
public final class AdServer {
	/** Starts the server on the port (0: any free port); its bound port is in getAddress(). */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		String origin = "http://127.0.0.1:" + server.getAddress().getPort();
		byte[] ad = ("<ad><image>/banner.gif</image><link>" + origin + "/go</link></ad>").getBytes("UTF-8");
		byte[] gif = banner();
		server.createContext("/ad", exchange -> send(exchange, "text/xml", ad));
		server.createContext("/banner.gif", exchange -> send(exchange, "image/gif", gif));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("ad server at http://127.0.0.1:" + server.getAddress().getPort() + "/ad");
	}

	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** A 176x24 banner of two frames, 500 ms each: bars that swap colours. */
	private static byte[] banner() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
		try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
			writer.setOutput(out);
			writer.prepareWriteSequence(null);
			Color[] colours = {new Color(0x2040a0), new Color(0xf0c020)};
			for (int frame = 0; frame < 2; frame++) {
				BufferedImage image = new BufferedImage(176, 24, BufferedImage.TYPE_INT_RGB);
				Graphics2D g = image.createGraphics();
				g.setColor(colours[frame]);
				g.fillRect(0, 0, 176, 24);
				g.setColor(colours[1 - frame]);
				for (int x = 8; x < 176; x += 24) {
					g.fillRect(x, 6, 12, 12);
				}
				g.dispose();
				IIOMetadata meta = writer.getDefaultImageMetadata(new javax.imageio.ImageTypeSpecifier(image), null);
				String format = meta.getNativeMetadataFormatName();
				IIOMetadataNode control = new IIOMetadataNode("GraphicControlExtension");
				control.setAttribute("disposalMethod", "none");
				control.setAttribute("userInputFlag", "FALSE");
				control.setAttribute("transparentColorFlag", "FALSE");
				control.setAttribute("delayTime", "50");
				control.setAttribute("transparentColorIndex", "0");
				IIOMetadataNode root = new IIOMetadataNode(format);
				root.appendChild(control);
				meta.mergeTree(format, root);
				writer.writeToSequence(new IIOImage(image, null, meta), null);
			}
			writer.endWriteSequence();
		}
		return bytes.toByteArray();
	}
}
