/*
 * Enumerates the three kinds of backlog item a description can declare, each paired with a fixed
 * integer code that fromIntCode maps back to the constant.
 */
package com.atlassian.rm.jpo.schedulingx.generate;

/**
 * Item types available in {@link BacklogDescription}
 */
public enum BacklogDescriptionItemType
{
    UnstructuredItem(0),
    StructuredItem(1),
    SubStructuredItem(2),
    ;

    private final int intCode;

    private BacklogDescriptionItemType(final int intCode)
    {
        this.intCode = intCode;
    }

    public int getIntCode()
    {
        return intCode;
    }

    /**
     * Inverse of getIntCode: 0, 1 and 2 give the three constants in declaration order, and any
     * other code, such as 3 or -1, throws IllegalArgumentException.
     */
    public static BacklogDescriptionItemType fromIntCode(int code)
    {
        switch (code)
        {
            case 0:
                return UnstructuredItem;
            case 1:
                return StructuredItem;
            case 2:
                return SubStructuredItem;
            default:
                throw new IllegalArgumentException("unknown code: " + code);
        }
    }
}
