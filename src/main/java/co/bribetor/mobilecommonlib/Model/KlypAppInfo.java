/*
 * Plain data holder for one app entry: title, description, icon resource id, store id and an
 * optional inactive URL.
 */
package co.bribetor.mobilecommonlib.Model;

public class KlypAppInfo {

	public String Title;
	public String AppStoreId;
	public String Description;
	public int IconId;
	public String InactiveURL;

	public KlypAppInfo(String Title, String Description, int IconId, String AppStoreId) {
		this.Title = Title;
		this.Description = Description;
		this.IconId = IconId;
		this.AppStoreId = AppStoreId;
	}

	/**
	 * Chains to the four-argument constructor, so InactiveURL stays null only when that one is
	 * used directly.
	 */
	public KlypAppInfo(String Title, String Description, int IconId, String AppStoreId, String InactiveURL) {
		this(Title, Description, IconId, AppStoreId);
		this.InactiveURL = InactiveURL;
	}
}
