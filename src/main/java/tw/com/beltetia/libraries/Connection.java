/*
 * Mutable holder of the game, realm and character identifiers, the security key and two flags. The
 * no-argument constructor fills fixed default strings, turns the debugger off and the test server
 * on. Realm and character change through paired setters.
 */
package tw.com.beltetia.libraries;

public class Connection {
	public String Game_ID, Realm_ID, Realm_Name, Character_ID, Character_Name, CompanySecurityKey;
	public boolean showDebugger, isTestServer;

	public Connection() {
		this("YOUR_GAME_ID", "YOUR_REALM_ID", "YOUR_REALM_NAME", "YOUR_CHARACTER_ID", "YOUR_CHARACTER_NAME", "YOUR_COMPANY_SECURITY_KEY", false, true);
	}

	public Connection(String game_ID, String realm_ID, String realm_Name, String character_ID, String character_Name, String companySecurityKey, boolean showDebugger, boolean isTestServer) {
		Game_ID = game_ID;
		// Going through the setters keeps construction and later changes assigning each id
		// together with its name.
		changeRealm(realm_ID, realm_Name);
		changeCharacter(character_ID, character_Name);
		CompanySecurityKey = companySecurityKey;
		this.showDebugger = showDebugger;
		this.isTestServer = isTestServer;
	}

	public void changeRealm(String id, String name) {
		Realm_ID = id;
		Realm_Name = name;
	}

	public void changeCharacter(String id, String name) {
		Character_ID = id;
		Character_Name = name;
	}
}
