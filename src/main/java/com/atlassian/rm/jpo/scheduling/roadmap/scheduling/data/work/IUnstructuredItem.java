package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work;

/**
 * An item whose work may be shared by any resources of any allowed team.
 */
public interface IUnstructuredItem extends IProcessingItem
{
}
