/*
 * Stand-in for ksoap2's SoapEnvelope (ksoap2 is not served on Maven Central). Own code written from
 * the callers in this project: only the members they use. SOAP 1.1 only.
 */
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public int version;
	/** The request body (a SoapObject) written by the transport. */
	public Object bodyOut;
	/** The reply body, set by the transport after a call. */
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}
}
