package com.alnono.roadmap.common.data.persistence.ao.entities.workitems.workitem;

/**
 * The stored work item (table AO_A415DF_WORK_ITEM); its simple name is the item type of the work items' extension
 * links.
 */
public interface AOWorkItem
{
}
