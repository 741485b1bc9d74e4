/*
 * Holds what an update prompt shows: title, icon, store link and a built message.
 */
package co.bribetor.mobilecommonlib.Model;

public class UpdateDetails {
	
	public String Message;
	public String Title;
	public int IconId;
	public String StoreLink;
	
	public UpdateDetails(int iconId, String title, String version, String details, String storeLink) {
		IconId = iconId;
		Title = title;
		// Version "2.1" with details "Fixes" gives "Version 2.1", a blank line, then "Fixes".
		Message = String.format("Version %s\n\n%s", version, details);
		StoreLink = storeLink;
	}

}
