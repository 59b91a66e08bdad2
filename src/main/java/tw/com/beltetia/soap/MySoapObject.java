/*
 * An immutable label and contents pair, used as one named parameter of a SOAP call.
 */
package tw.com.beltetia.soap;

public class MySoapObject {
	private String label, contents;

	public MySoapObject(String label, String contents) {
		this.label = label;
		this.contents = contents;
	}

	public String get_Object_Label() { return label; }
	public String get_Object_Contents() { return contents; }
}
