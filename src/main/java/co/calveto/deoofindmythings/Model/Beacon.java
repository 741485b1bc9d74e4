/*
 * Serializable beacon record with public fields. The five-argument constructor fills the
 * identifiers, name and icon, while Distance and DistanceType stay at 0.0 and null for the caller
 * to set.
 */
package co.calveto.deoofindmythings.Model;

import co.calveto.deoofindmythings.Enum.DistanceType;

import java.io.Serializable;

/**
 * Detailed beacon object
 */
public class Beacon implements Serializable{

    public String Identifier;
    public String MajorVersion;
    public String MinorVersion;
    public DistanceType DistanceType;
    public String Name;
    public double Distance;
    public int IconId;

    public Beacon(){

    }

    public Beacon(String identifier, String majorVersion, String minorVersion, String name, int iconId) {
        Identifier = identifier;
        MajorVersion = majorVersion;
        MinorVersion = minorVersion;
        Name = name;
        IconId = iconId;
    }

}
