/*
 * Callbacks that the MyGameID task drives: progress bar display, result delivery, and the retry or
 * quit choices.
 */
package tw.com.beltetia.interfaces;

public interface MyCardSDK_Interface {
	void CloseApplication();
	void Finish(String myGameID);
	void HideProgressBar();
	void Retry();
	void ShowProgressBar();
}
