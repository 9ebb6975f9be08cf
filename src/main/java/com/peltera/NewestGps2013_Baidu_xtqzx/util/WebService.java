/*
 * Performs one blocking SOAP 1.1 POST per Get call and returns the text of a named reply element.
 * The constructor fixes the method name and SetProperty supplies the parameters. Get builds the
 * envelope from those parameters, sends it to the host held by the AppData application object, and
 * scans the reply with a namespace-aware pull parser. Every failure path collapses into the string
 * "Error", so callers see failures only as that literal, never as an exception.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.util;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.peltera.NewestGps2013_Baidu_xtqzx.model.WebServiceProperty;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

/**
 * A blocking SOAP 1.1 call (document/literal) to one method of the tracking platform at
 * AppData's host.
 */
public class WebService {
	private static final String NAMESPACE = "http://tempuri.org/";
	private final Context context;
	private final String methodName;
	private List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>();

	public WebService(Context context, String methodName) {
		this.context = context;
		this.methodName = methodName;
	}

	public void SetProperty(List<WebServiceProperty> properties) {
		// Keeps the caller's list itself, not a copy, so changes made to that list before Get
		// alter the request.
		this.properties = properties;
	}

	/**
	 * The text of the reply's element resultName: "anyType{}" when the element is empty, "" when the
	 * answer has none, "Error" on any failure.
	 */
	public String Get(String resultName) {
		HttpURLConnection connection = null;
		try {
			// The cast requires the application object to be AppData. Otherwise a
			// ClassCastException is caught below and Get returns "Error".
			String host = ((AppData) context.getApplicationContext()).getHost();
			connection = (HttpURLConnection) new URL(host).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			connection.setRequestProperty("SOAPAction", "\"" + NAMESPACE + methodName + "\"");
			OutputStream out = connection.getOutputStream();
			out.write(envelope().getBytes("UTF-8"));
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "Error";
			}
			InputStream in = connection.getInputStream();
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(in, "UTF-8");
			boolean answered = false;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && resultName.equals(parser.getName())) {
					String text = parser.nextText();
					// nextText gives "" for an empty element, which becomes "anyType{}". The first
					// element anywhere in the reply whose name matches resultName wins.
					return text.length() == 0 ? "anyType{}" : text;
				}
				answered |= event == XmlPullParser.START_TAG && (methodName + "Response").equals(parser.getName());
			}
			// An answer without its result element is an empty reply.
			return answered ? "" : "Error";
		} catch (Exception e) {
			Log.e("WebService", methodName + ": " + e);
			return "Error";
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private String envelope() {
		StringBuilder body = new StringBuilder();
		for (WebServiceProperty property : properties) {
			body.append('<').append(property.name).append('>').append(escape(property.value))
					.append("</").append(property.name).append('>');
		}
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<" + methodName + " xmlns=\"" + NAMESPACE + "\">" + body + "</" + methodName + ">"
				+ "</soap:Body></soap:Envelope>";
	}

	private static String escape(String value) {
		// Escapes & first so the entities produced for < and > are not escaped a second time. A
		// null value becomes an empty element.
		return value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
