package co.calveto.deoofindmythings.Model;

/*
* Extra beacon info that is not obtain directly from the beacon
 */
public class BeaconDetailExtra {
    /**
     * Name and icon looked up per beacon. When found, they replace DataMapper's defaults.
     */
    public String Name;
    public int IconId;

    public BeaconDetailExtra(String name, int iconId) {
        Name = name;
        IconId = iconId;
    }

}
