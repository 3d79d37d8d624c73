/*
 * Builds the full issue hierarchy on each call by joining the levels stored in HIERARCHY_LEVEL
 * with the issue types the environment reports. The stored rows are read first, because every type
 * they list must be kept out of the story level. The sub-task, story and epic levels are then made
 * from EnvironmentIssueTypeService, and the stored levels are appended after them. Nothing is
 * cached, so each call queries both the database and the issue type service.
 */
package com.atlassian.rm.jpo.core.hierarchy;

import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.common.persistence.PersistenceFunction;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;
import com.atlassian.rm.jpo.core.hierarchy.data.HierarchyConfiguration;
import com.atlassian.rm.jpo.core.hierarchy.data.HierarchyLevel;
import com.atlassian.rm.jpo.core.hierarchy.schema.QHierarchyLevel;
import com.atlassian.rm.jpo.env.issuetypes.EnvironmentIssueTypeService;
import com.atlassian.rm.jpo.env.issuetypes.IssueType;
import com.google.common.base.Optional;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Reads the levels above epic from the plug-in's table on each call.
 */
@Component("com.atlassian.rm.jpo.core.hierarchy.DefaultHierarchyConfigurationService")
public class DefaultHierarchyConfigurationService implements HierarchyConfigurationService
{
    private final DatabaseProvider databaseProvider;
    private final EnvironmentSchemaProvider schemaProvider;
    private final EnvironmentIssueTypeService issueTypeService;

    @Autowired
    public DefaultHierarchyConfigurationService(final DatabaseProvider databaseProvider, final EnvironmentSchemaProvider schemaProvider,
                                                final EnvironmentIssueTypeService issueTypeService)
    {
        this.databaseProvider = databaseProvider;
        this.schemaProvider = schemaProvider;
        this.issueTypeService = issueTypeService;
    }

    @Override
    public HierarchyConfiguration getEnrichedHierarchy() throws Exception
    {
        final QHierarchyLevel table = new QHierarchyLevel(schemaProvider);
        // Rows come in ascending POSITION, so the stored level right above epic lands at index 3
        // of the result.
        final List<String> rows = databaseProvider.run((PersistenceFunction<List<String>>) connection -> connection.query()
                .select(table.issueTypeIds())
                .from(table)
                .orderBy(table.position().asc())
                .fetch());

        final List<HierarchyLevel> levelsAboveEpic = new ArrayList<HierarchyLevel>();
        // Gathers every id found in the stored rows; it is used only for membership checks.
        final Set<String> typesAboveEpic = new LinkedHashSet<String>();
        for (final String row : rows)
        {
            // A row such as "10100, 10101," becomes [10100, 10101]: blanks around ids are trimmed
            // and empty pieces from stray commas are dropped. A blank row gives a level with no
            // types.
            final List<String> typeIds = Splitter.on(',').trimResults().omitEmptyStrings().splitToList(row);
            typesAboveEpic.addAll(typeIds);
            levelsAboveEpic.add(new HierarchyLevel(typeIds));
        }

        final Optional<IssueType> epicType = issueTypeService.getEpicIssueType();
        final List<String> subTaskTypeIds = new ArrayList<String>();
        for (final IssueType type : issueTypeService.getAllSubTaskIssueTypes())
        {
            subTaskTypeIds.add(type.getId());
        }
        final List<String> storyTypeIds = new ArrayList<String>();
        for (final IssueType type : issueTypeService.getAllNonSubTaskIssueTypes())
        {
            // A non-sub-task type is a story unless a stored level lists it or it is the epic
            // type. With no epic type present, only the stored levels are excluded.
            if (!typesAboveEpic.contains(type.getId()) && !(epicType.isPresent() && epicType.get().getId().equals(type.getId())))
            {
                storyTypeIds.add(type.getId());
            }
        }

        // The epic level stays in place even when empty, so the stored levels always start at
        // index 3.
        final List<HierarchyLevel> levels = Lists.newArrayList(
                new HierarchyLevel(subTaskTypeIds),
                new HierarchyLevel(storyTypeIds),
                new HierarchyLevel(epicType.isPresent() ? Lists.newArrayList(epicType.get().getId()) : new ArrayList<String>()));
        levels.addAll(levelsAboveEpic);
        return new HierarchyConfiguration(levels);
    }
}
