package com.atlassian.rm.common.bridges.agile;

import com.atlassian.rm.common.bridges.api.Version;

/**
 * The agile add-on as the bridges need it: the lowest version any agile bridge serves (the rank bridges start at
 * 6.7.12); an older add-on counts as not available.
 */
public final class Agile
{
    /**
     * Raising this makes every add-on older than the new value count as not available.
     */
    public static final Version MINIMUM_VERSION = new Version("6.7.12");

    private Agile()
    {
    }
}
