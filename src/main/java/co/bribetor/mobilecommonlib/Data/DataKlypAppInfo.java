/*
 * Builds a fixed catalogue of app entries once, in the constructor, and hands out that list. The
 * apps fragment passes this list to its adapter, which shows the entries in list order and opens
 * each one from its store identifier or an alternate link.
 */
package co.bribetor.mobilecommonlib.Data;

import co.bribetor.mobilecommonlib.Model.KlypAppInfo;
import co.bribetor.mobilecommonlib.R;

import java.util.ArrayList;
import java.util.List;

public class DataKlypAppInfo {

    private List<KlypAppInfo> mKlypAppInfoList = new ArrayList<>();

    /**
     * Insertion order is the display order unless a caller sorts the list. Each entry gives a
     * title, a description, an icon resource and a package-style identifier; one entry adds a
     * fifth, web address argument.
     */
    public DataKlypAppInfo() {
        mKlypAppInfoList.add(new KlypAppInfo("myTrade", "Trade Skills Council", R.drawable.ic_app_mycsq, "csq.org.au.mycsq"));
        mKlypAppInfoList.add(new KlypAppInfo("LateStop", "LateStop Stores", R.drawable.ic_app_nightowl, "au.com.nightowl", "http://portfolio.example/latestop"));
        mKlypAppInfoList.add(new KlypAppInfo("Re-focus", "Community Legal Aid", R.drawable.ic_app_refocus, "com.wlsq.legalask"));
        mKlypAppInfoList.add(new KlypAppInfo("Sortli", "Community Services Office", R.drawable.ic_app_sortli, "com.docs.sortli"));
        mKlypAppInfoList.add(new KlypAppInfo("Resolve", "Brightside", R.drawable.ic_app_resolve, "com.docs.resolve"));
        mKlypAppInfoList.add(new KlypAppInfo("Ledgerly", "Brightside", R.drawable.ic_app_bentleys, "co.bribetor.Bentleys"));
        mKlypAppInfoList.add(new KlypAppInfo("Brightside - Contact", "Brightside", R.drawable.ic_app_contact, "co.bribetor.klyp"));
        mKlypAppInfoList.add(new KlypAppInfo("Brightside - Find My Things", "Brightside", R.drawable.ic_app_things, "co.bribetor.findmythings"));
        mKlypAppInfoList.add(new KlypAppInfo("Brightside - Beacon finder", "Brightside", R.drawable.ic_app_finder, "co.bribetor.beaconfinder"));
        mKlypAppInfoList.add(new KlypAppInfo("Brightside - Beacon Showcase", "Brightside", R.drawable.ic_app_showcase, "co.bribetor.klyp_beacondemo_android"));
        mKlypAppInfoList.add(new KlypAppInfo("Brightside - SEO", "Brightside", R.drawable.ic_app_seo, "co.bribetor.klypseo"));
        mKlypAppInfoList.add(new KlypAppInfo("Tagoo - Find My Things", "Brightside", R.drawable.ic_app_deeo, "co.calveto.deoofindmythings"));
    }

    public List<KlypAppInfo> GetKlypAppInfoList()
    {
        // Returns the live list, not a copy, so sorting or editing it changes what every holder of
        // this object sees.
        return mKlypAppInfoList;
    }
}
