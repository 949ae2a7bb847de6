// Stand-in for the ksoap2 library: only the members the app uses.
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER12 = 120;
}
