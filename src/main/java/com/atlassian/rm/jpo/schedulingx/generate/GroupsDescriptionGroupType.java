/*
 * Marks a generated group as structured or unstructured, and maps each mark to a fixed integer
 * code and back.
 */
package com.atlassian.rm.jpo.schedulingx.generate;

public enum GroupsDescriptionGroupType
{
    Structured(0),
    Unstructured(1);

    private final int intCode;

    GroupsDescriptionGroupType(final int intCode)
    {
        this.intCode = intCode;
    }

    public int getIntCode()
    {
        return intCode;
    }

    /**
     * This is the inverse of getIntCode: 0 gives Structured, 1 gives Unstructured, and any other
     * code, such as 2, throws IllegalArgumentException.
     */
    public static GroupsDescriptionGroupType fromIntCode(int intCode)
    {
        switch (intCode)
        {
            case 0:
                return Structured;
            case 1:
                return Unstructured;
            default:
                throw new IllegalArgumentException("unknown code: " + intCode);
        }
    }
}
