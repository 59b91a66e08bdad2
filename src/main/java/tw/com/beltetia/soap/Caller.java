/*
 * Sends one SOAP request to a web service and returns the response as text. Each constructor
 * builds a request named by the service's namespace and operation. It then adds each label and
 * content pair as a string property, in list order. Call wraps that request in an envelope and
 * posts it to the service address with the stored action and timeout. Because the request is built
 * only once, repeated calls resend the same parameters.
 */
package tw.com.beltetia.soap;

import java.util.ArrayList;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Caller {
    private MySoapService SERVICE;
    /**
     * Transport timeout in milliseconds; constructors without a timeout argument use 10000, which
     * is ten seconds.
     */
    private int TIMEOUT;
    /**
     * Holds the properties added by set_PI; it is filled during construction and only read by
     * Call.
     */
    private SoapObject REQUEST;

    public Caller(MySoapService service, ArrayList<MySoapObject> params) {
        this.SERVICE = service;
        this.TIMEOUT = 10000;
        this.REQUEST = new SoapObject(service.get_WSDL_TARGET_NAMESPACE(), service.get_OPERATION_NAME());
        PropertyInfo info = new PropertyInfo();
        for (int i = 0; i < params.size(); i++) {
            set_PI(info, params.get(i).get_Object_Label(), params.get(i).get_Object_Contents());
        }
    }

    public Caller(MySoapService service, ArrayList<MySoapObject> params, int timeout) {
        this.SERVICE = service;
        this.TIMEOUT = timeout;
        this.REQUEST = new SoapObject(service.get_WSDL_TARGET_NAMESPACE(), service.get_OPERATION_NAME());
        PropertyInfo info = new PropertyInfo();
        for (int i = 0; i < params.size(); i++) {
            set_PI(info, params.get(i).get_Object_Label(), params.get(i).get_Object_Contents());
        }
    }

    public Caller(MySoapService service, MySoapObject param) {
        this.SERVICE = service;
        this.TIMEOUT = 10000;
        this.REQUEST = new SoapObject(service.get_WSDL_TARGET_NAMESPACE(), service.get_OPERATION_NAME());
        set_PI(new PropertyInfo(), param.get_Object_Label(), param.get_Object_Contents());
    }

    public Caller(MySoapService service, MySoapObject param, int timeout) {
        this.SERVICE = service;
        this.TIMEOUT = timeout;
        this.REQUEST = new SoapObject(service.get_WSDL_TARGET_NAMESPACE(), service.get_OPERATION_NAME());
        set_PI(new PropertyInfo(), param.get_Object_Label(), param.get_Object_Contents());
    }

    // The passed PropertyInfo is not used; each call adds a fresh property to the request.
    public void set_PI(PropertyInfo PI, String label, String content) {
        PropertyInfo _PI = new PropertyInfo();
        _PI.setName(label);
        _PI.setValue(content);
        _PI.setType(String.class);
        this.REQUEST.addProperty(_PI);
    }

    /**
     * Any exception thrown while sending or reading the reply, such as a timeout or a SOAP fault,
     * makes this return null instead of text.
     */
    public String Call() {
        Object result;
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        // The dotNet flag makes ksoap2 write the request in the form that .NET services expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(this.REQUEST);
        HttpTransportSE transport = new HttpTransportSE(this.SERVICE.get_SOAP_ADDRESS(), this.TIMEOUT);
        try {
            transport.call(this.SERVICE.get_SOAP_ACTION(), envelope);
            result = envelope.getResponse();
        } catch (Exception e) {
            return null;
        }
        return result.toString();
    }
}
