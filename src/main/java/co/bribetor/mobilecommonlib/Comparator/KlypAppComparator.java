/*
 * Orders app entries alphabetically by title, ignoring case by upper-casing both titles; a null
 * title throws.
 */
package co.bribetor.mobilecommonlib.Comparator;

import co.bribetor.mobilecommonlib.Model.KlypAppInfo;

import java.util.Comparator;

public class KlypAppComparator implements Comparator<KlypAppInfo> {

    public int compare(KlypAppInfo lhs, KlypAppInfo rhs) {

        return lhs.Title.toUpperCase().compareTo(rhs.Title.toUpperCase());
    }
}
