/*
 * Callback receiving the outcome of binding the service and checking billing support.
 */
package org.calneria.billing;

public interface OnSetupFinishedListener {
	void onSetupFinished(BillingResult result);
}
