/*
 * Lucene field indexer for a Team custom field. addIndex puts the issue's team id, as
 * IssueTeamService reports it, into the index document under TEAM_ID_FIELD when the field is in
 * scope for the issue's project and type, and adds nothing otherwise. getId names the custom field
 * while getDocumentFieldId names the shared document field that TeamCustomFieldClauseQueryFactory
 * searches.
 */
package com.atlassian.rm.teams.customfields.lucene.team.searcher;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.index.indexers.FieldIndexer;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.teams.api.team.Team;
import com.atlassian.rm.teams.customfields.team.IssueTeamService;
import com.google.common.base.Optional;

import java.util.Collections;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;

/**
 * Writes an issue's team (a sub-task's is its parent's) into the issue's index document: the team id. An issue has one
 * team whatever Team field shows it, so every Team field's indexer writes it under the same document field.
 */
public class TeamCustomFieldIndexer implements FieldIndexer
{
    /**
     * Package-private so the clause query factory in this package uses the identical name.
     */
    static final String TEAM_ID_FIELD = "teams_team_id";

    private static final Log LOGGER = Log.with(TeamCustomFieldIndexer.class);

    private final CustomField field;
    private final IssueTeamService issueTeamService;

    public TeamCustomFieldIndexer(final CustomField field, final IssueTeamService issueTeamService)
    {
        this.field = field;
        this.issueTeamService = issueTeamService;
    }

    @Override
    public String getId()
    {
        return field.getId();
    }

    @Override
    public String getDocumentFieldId()
    {
        return TEAM_ID_FIELD;
    }

    @Override
    public void addIndex(final Document doc, final Issue issue)
    {
        try
        {
            // Scope is checked first, so IssueTeamService is asked only for issues the field
            // applies to.
            final Optional<Team> team = isFieldVisibleAndInScope(issue) ? issueTeamService.getTeam(issue) : Optional.<Team>absent();
            if (team.isPresent())
            {
                // StringField indexes the id untokenized and stores it; for example, team 42
                // becomes the exact term "42".
                doc.add(new StringField(getDocumentFieldId(), String.valueOf(team.get().getId()), Field.Store.YES));
            }
        }
        catch (final Exception e)
        {
            // Any failure is logged with the issue key and not rethrown, leaving this issue
            // without a team term.
            LOGGER.error("The team of issue %s could not be indexed", issue.getKey());
            LOGGER.exception(e);
        }
    }

    @Override
    public boolean isFieldVisibleAndInScope(final Issue issue)
    {
        return field.isInScope(issue.getProjectObject(), Collections.singletonList(issue.getIssueTypeId()));
    }

    @Override
    public Boolean skipsIndexingNull()
    {
        return true;
    }
}
