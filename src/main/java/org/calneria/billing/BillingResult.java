/*
 * Pairs a billing response code with a message. Only zero counts as success, and toString formats
 * both as BillingHelper logs them.
 */
package org.calneria.billing;

public class BillingResult {
	final int response;
	final String message;
	public BillingResult(int response, String message) {
		this.response = response;
		this.message = message;
	}
	public boolean isSuccess() { return response == 0; }
	public boolean isFailure() { return response != 0; }
	public String toString() { return "BillingResult: " + message + " (response: " + response + ")"; }
}
