/*
 * Five distance bands ordered nearest to farthest, each printing its spaced uppercase label
 * through toString.
 */
package co.calveto.deoofindmythings.Enum;

public enum DistanceType
{
    VERY_CLOSE("VERY CLOSE"),
    CLOSE("CLOSE"),
    NEAR("NEAR"),
    FAR("FAR"),
    VERY_FAR("VERY FAR");

    private final String text;

    DistanceType(String text)
    {
        this.text = text;
    }

    @Override
    public String toString()
    {
        return text;
    }
}
