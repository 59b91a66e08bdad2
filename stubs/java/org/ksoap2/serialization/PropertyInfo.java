// Minimal stand-in for ksoap2's PropertyInfo: only what tw.com.beltetia.soap.Caller uses.
package org.ksoap2.serialization;

public class PropertyInfo {
	public String name;
	public Object value;

	public void setName(String name) { this.name = name; }
	public void setValue(Object value) { this.value = value; }
	/**
	 * Type is ignored here; ksoap2 uses it when serializing.
	 */
	public void setType(Object type) { }
}
