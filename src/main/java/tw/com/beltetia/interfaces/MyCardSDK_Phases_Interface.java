/*
 * Callback that receives the seq once the opening has been verified.
 */
package tw.com.beltetia.interfaces;

public interface MyCardSDK_Phases_Interface {
	void Second_Task(String pay2go_Seq);
}
