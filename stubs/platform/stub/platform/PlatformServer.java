// Stand-in for the tracking platform's SOAP web service (a server that commands the trackers, which
// can't be had here): a small HTTP server on 127.0.0.1 answering the app's SOAP 1.1 calls from the
// in-memory state that Platform seeds from stubs/platform-data.json.
package stub.platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

public class PlatformServer {
	private final HttpServer server;
	public final Platform platform;
	private final Object[] handlers;
	private final Voices voices;

	private PlatformServer(int port, File data) throws Exception {
		platform = new Platform(data);
		voices = new Voices(platform, this);
		handlers = new Object[] {
				platform,
				voices,
				new Settings(platform),
				new Devices(platform),
				new Tracking(platform),
				new History(platform),
				new Alarms(platform),
				new Fences(platform),
				new Commands(platform),
				new Accounts(platform),
		};
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "platform-stub");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	/** Starts on the port (0: any free one) with the data file under stubs/. */
	public static PlatformServer start(int port) throws Exception {
		return new PlatformServer(port, new File(System.getProperty("platform.data", "stubs/platform-data.json")));
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/OpenAPIV3.asmx";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		if ("GET".equals(exchange.getRequestMethod())) {
			byte[] file = voices.file(exchange.getRequestURI().getPath());
			exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
			if (file != null) {
				exchange.getResponseBody().write(file);
			}
			exchange.close();
			return;
		}
		int code = 200;
		String body;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document doc = factory.newDocumentBuilder().parse(exchange.getRequestBody());
			Element call = firstElement(doc.getDocumentElement().getElementsByTagNameNS("*", "Body").item(0));
			String method = call.getLocalName();
			Map<String, String> params = new LinkedHashMap<String, String>();
			for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					params.put(n.getLocalName(), n.getTextContent());
				}
			}
			String result = call(method, params);
			// A null result is an answer without a result element (an empty reply).
			body = "<" + method + "Response xmlns=\"http://tempuri.org/\">" + (result == null ? ""
					: "<" + method + "Result>" + escape(result) + "</" + method + "Result>") + "</" + method + "Response>";
		} catch (Exception e) {
			code = 500;
			body = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(String.valueOf(e)) + "</faultstring></soap:Fault>";
		}
		byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ body + "</soap:Body></soap:Envelope>").getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** Runs the handler method named like the web method; it takes the call's parameters. */
	private String call(String method, Map<String, String> params) throws Exception {
		for (Object handler : handlers) {
			for (Method m : handler.getClass().getMethods()) {
				if (m.getName().equals(method) && m.getParameterCount() == 1) {
					synchronized (platform) {
						Settings.sent(platform, method, params);
						return (String) m.invoke(handler, params);
					}
				}
			}
		}
		throw new IllegalArgumentException("no web method " + method);
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		throw new IllegalArgumentException("empty SOAP body");
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public static void main(String[] args) throws Exception {
		PlatformServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("platform stand-in at " + s.url());
		Thread.currentThread().join();
	}
}
