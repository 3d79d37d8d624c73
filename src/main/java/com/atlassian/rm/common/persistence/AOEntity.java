package com.atlassian.rm.common.persistence;

/**
 * An entity of the plug-in's tables: its interface carries the table's name and its getters name the columns.
 */
public interface AOEntity
{
}
