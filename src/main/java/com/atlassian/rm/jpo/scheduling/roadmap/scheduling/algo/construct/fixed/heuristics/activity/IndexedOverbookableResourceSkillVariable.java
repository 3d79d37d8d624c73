package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.fixed.heuristics.activity;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.math.lp.IIndexedVariable;

import javax.annotation.concurrent.Immutable;

/**
 * The work of a resource for a skill at a position of the LP vector, either within the resource's
 * availability or overbooked beyond it.
 */
@Immutable
class IndexedOverbookableResourceSkillVariable implements IIndexedVariable
{
    private final int index;
    private final int resource;
    private final int skill;
    private final boolean overbooked;

    /**
     * Each resource and skill appears twice, once within availability and once overbooked. Only
     * the index and the flag tell the two columns apart.
     */
    IndexedOverbookableResourceSkillVariable(final int index, final int resource, final int skill, final boolean overbooked)
    {
        this.index = index;
        this.resource = resource;
        this.skill = skill;
        this.overbooked = overbooked;
    }

    @Override
    public int getIndex()
    {
        return index;
    }

    int getResource()
    {
        return resource;
    }

    int getSkill()
    {
        return skill;
    }

    boolean isOverbooked()
    {
        return overbooked;
    }
}
