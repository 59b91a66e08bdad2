/*
 * Describes one SOAP endpoint: action, operation name, target namespace and address, read back
 * through getters named after the SOAP terms. ConnectionTask_MyGameID.service builds these for
 * each operation.
 */
package tw.com.beltetia.soap;

public class MySoapService {
	private String soapAction, operationName, namespace, address;

	public MySoapService(String soapAction, String operationName, String namespace, String address) {
		this.soapAction = soapAction;
		this.operationName = operationName;
		this.namespace = namespace;
		this.address = address;
	}

	public String get_SOAP_ACTION() { return soapAction; }
	public String get_OPERATION_NAME() { return operationName; }
	public String get_WSDL_TARGET_NAMESPACE() { return namespace; }
	public String get_SOAP_ADDRESS() { return address; }
}
