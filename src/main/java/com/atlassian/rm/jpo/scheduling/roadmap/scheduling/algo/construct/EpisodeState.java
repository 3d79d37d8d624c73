package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct;

/**
 * Where an episode stands during scheduling.
 */
enum EpisodeState
{
    /**
     * The start is not known yet.
     */
    NotStarted,
    /**
     * Started, and items strictly assigned to it are still open.
     */
    Strictly,
    /**
     * Started, with no strictly assigned items open; other items may still go in.
     */
    Optionals,
    /**
     * An episode that ends with its items but has none; it takes no time.
     */
    Empty
}
