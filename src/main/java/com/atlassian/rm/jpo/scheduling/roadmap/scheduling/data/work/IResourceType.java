package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.ISortable;
import com.atlassian.rm.jpo.scheduling.util.IIdentifiable;

/**
 * A kind of work (a skill) that items demand and resources supply.
 */
public interface IResourceType extends IIdentifiable, ISortable
{
}
