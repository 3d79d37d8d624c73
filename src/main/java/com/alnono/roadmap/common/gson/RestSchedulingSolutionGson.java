package com.alnono.roadmap.common.gson;

import com.google.gson.Gson;

/**
 * The JSON form of calculations and their solutions that a remote calculation service reads and writes.
 */
public final class RestSchedulingSolutionGson
{
    /**
     * One shared instance serves every caller; a built Gson is thread-safe, so it needs no
     * locking.
     */
    private static final Gson GSON = new Gson();

    private RestSchedulingSolutionGson()
    {
    }

    public static Gson get()
    {
        return GSON;
    }
}
