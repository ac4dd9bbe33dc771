/*
 * Makes one SOAP 1.1 call with ksoap2 and returns the first property of the response body as a
 * string; the only request parameter, para, is read from the MessageCheckPara shared setting.
 */
package seltetix.inforcenter.smart.notification;

import seltetix.inforcenter.smartpdm.main.IMApplication;

import java.io.IOException;
import java.net.ConnectException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class WebServiceInterface {
	public IMApplication app;
	
	/**
	 * 请求服务接口数据
	 * 
	 * @param methodName 服务方法名
	 * @param serveruel 服务地址
	 * @param app 应用对象，用于读取请求参数
	 * @return 服务返回的第一个结果
	 * @throws ConnectException 
	 * @throws IOException 
	 * @throws XmlPullParserException 
	 */
	
	@SuppressWarnings("deprecation")
	public static String getWebServiceInterface(String methodName,String serveruel,IMApplication app) throws ConnectException, IOException, XmlPullParserException{
		// 获得参数
		String para = getPara(app);
		// 写死命名空间
		String nameSpace = "http://tempuri.org/";
		// The SOAPAction is the fixed namespace with the method name appended.
		String soapAction = nameSpace + methodName;
		// 构造SoapObject对象
		SoapObject resquest = new SoapObject(nameSpace, methodName);
		// 设置WSDL文档中要访问的服务端名称所需要的参数
		resquest.addProperty("para", para);
		// 构造SoapSerializationEnvelope
		SoapSerializationEnvelope envent = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envent.bodyOut = resquest;
		// dotNet需要设为true
		envent.dotNet = true;
		// call设置
		envent.setOutputSoapObject(resquest);
		// 设置HttpTransportSE对象
		HttpTransportSE ht = new HttpTransportSE(serveruel);
		// Blocks until the server answers, so callers must be off the main thread, as the Timer
		// task in NotificationService is; connection and parsing failures propagate as the
		// declared exceptions.
		ht.call(soapAction, envent);
		// 返回的字符串从此
		SoapObject result = (SoapObject) envent.bodyIn;
		// Only the first property is used; any further ones are ignored.
		String strResult = result.getProperty(0).toString();
		return strResult;
	}
	
	// 获得通知需要的数据
	private static String getPara(IMApplication app){
		// 共享参数里边拿
		String paraStr = app.shared.getString("MessageCheckPara", "");
		// An empty string when the setting is unset, and that empty value is still sent as para.
		return paraStr;
	}

}
