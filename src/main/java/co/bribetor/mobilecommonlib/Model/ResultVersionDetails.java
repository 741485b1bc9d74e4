/*
 * Version record that Gson fills in ParseAPI.GetVersion, so field names must match the JSON keys.
 */
package co.bribetor.mobilecommonlib.Model;

public class ResultVersionDetails {
	public String lastCriticalVersion;
	public String lastVersionDetails;
	public String lastNonCriticalVersion;
	public String titleCriticalVersion;
	public String titleNonCriticalVersion;
	public String storeLink;
}
