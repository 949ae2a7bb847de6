// Stand-in for the ksoap2 library: the request element and its parameters, in the order added.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
	private final String namespace;
	private final String name;
	private final List<PropertyInfo> properties = new ArrayList<>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		PropertyInfo p = new PropertyInfo();
		p.name = name;
		p.value = value;
		return addProperty(p);
	}

	public SoapObject addProperty(PropertyInfo p) {
		properties.add(p);
		return this;
	}

	/** The request element as XML: {@code <name xmlns="namespace"><prop>value</prop>...</name>}. */
	@Override
	public String toString() {
		// Unlike ksoap2, whose SoapObject.toString gives a debug form such as name{prop=value; },
		// this stub returns the request element as XML.
		StringBuilder sb = new StringBuilder("<").append(name).append(" xmlns=\"").append(escape(namespace)).append("\">");
		for (PropertyInfo p : properties) {
			if (p.value == null) {
				sb.append('<').append(p.name).append("/>");
			} else {
				sb.append('<').append(p.name).append('>').append(escape(String.valueOf(p.value))).append("</").append(p.name).append('>');
			}
		}
		return sb.append("</").append(name).append('>').toString();
	}

	static String escape(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}
}
