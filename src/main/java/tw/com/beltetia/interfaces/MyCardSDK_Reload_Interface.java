/*
 * Callback run after the package upload, whatever its outcome.
 */
package tw.com.beltetia.interfaces;

public interface MyCardSDK_Reload_Interface {
	void Reload();
}
