/*
 * Tests the Parent Link field's rules with real services built on the fixed hierarchy HIERARCHY
 * and mocks for everything else. DefaultHierarchyService decides which issue type may parent
 * which. ParentFieldVisibilityService combines that with a licence mock to give the reason the
 * field is or isn't editable. ParentCustomFieldClauseQueryFactory turns a clause's issue keys into
 * a Lucene query, using mocked issue lookups, the epic type and field names.
 */
package com.atlassian.rm.jpo.customfields.parent;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.jql.operand.QueryLiteral;
import com.atlassian.query.clause.TerminalClauseImpl;
import com.atlassian.query.operand.SingleValueOperand;
import com.atlassian.query.operator.Operator;
import com.atlassian.rm.common.env.license.EnvironmentLicenseService;
import com.atlassian.rm.jpo.core.hierarchy.DefaultHierarchyService;
import com.atlassian.rm.jpo.core.hierarchy.HierarchyConfigurationService;
import com.atlassian.rm.jpo.core.hierarchy.data.HierarchyConfiguration;
import com.atlassian.rm.jpo.core.hierarchy.data.HierarchyLevel;
import com.atlassian.rm.jpo.customfields.lucene.parent.searcher.ParentCustomFieldClauseQueryFactory;
import com.atlassian.rm.jpo.customfields.parent.issue.IssueEpicLinkService;
import com.atlassian.rm.jpo.customfields.parent.visibility.ParentFieldEditableReason;
import com.atlassian.rm.jpo.customfields.parent.visibility.ParentFieldVisibilityService;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssueService;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssueServiceException;
import com.atlassian.rm.jpo.env.issues.SimpleIssueAttributes;
import com.atlassian.rm.jpo.env.issuetypes.EnvironmentIssueTypeService;
import com.atlassian.rm.jpo.env.issuetypes.IssueType;
import com.atlassian.rm.jpo.env.lucene.IssueFieldNaming;
import com.atlassian.rm.jpo.env.lucene.IssueFieldNamingDefinition;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

/**
 * The rules the Parent Link field rests on, in a hierarchy of sub-task (type 3), story (1), epic (0) and initiative (5):
 * the levels, the order of the reasons why the field can not be edited, and the index query of its clause.
 */
public class ParentFieldRulesTest
{
    /**
     * Levels run bottom to top in list order: type 3, then types 1 and 2 together, then 0, then 5.
     * The lambda implements the service's single method and returns a new configuration on each
     * call.
     */
    private static final HierarchyConfigurationService HIERARCHY = () -> new HierarchyConfiguration(ImmutableList.of(
            new HierarchyLevel(Lists.newArrayList("3")), new HierarchyLevel(Lists.newArrayList("1", "2")),
            new HierarchyLevel(Lists.newArrayList("0")), new HierarchyLevel(Lists.newArrayList("5"))));

    @Test
    public void aParentSitsOnTheLevelRightAboveItsChild() throws Exception
    {
        final DefaultHierarchyService hierarchy = new DefaultHierarchyService(HIERARCHY);

        // Type 0 under type 5 is one level up, so it is valid. Type 1 under type 5 skips level 0,
        // so it is rejected. With the first flag true, type 1 under type 1 is accepted. Unknown
        // type 9 is rejected. Only type 5 is at the top.
        assertThat(hierarchy.isValidParentRelationship("0", false, "5", false)).isTrue();
        assertThat(hierarchy.isValidParentRelationship("1", false, "5", false)).isFalse();
        assertThat(hierarchy.isValidParentRelationship("1", true, "1", false)).isTrue();
        assertThat(hierarchy.isValidParentRelationship("9", false, "1", false)).isFalse();
        assertThat(hierarchy.isAtTopOfHierarchy("5")).isTrue();
        assertThat(hierarchy.isAtTopOfHierarchy("0")).isFalse();
    }

    @Test
    public void theEditReasonsComeInOrderLicenceSubTaskTop() throws Exception
    {
        // Until it is stubbed, the mock's isLicensed returns false, so the first check runs
        // unlicensed.
        final EnvironmentLicenseService licence = mock(EnvironmentLicenseService.class);
        final ParentFieldVisibilityService visibility = new ParentFieldVisibilityService(new DefaultHierarchyService(HIERARCHY),
                mock(IssueEpicLinkService.class), licence);
        final Issue topSubTask = issue("5", true);

        // The same type-5 sub-task gives a different reason at each step. Unlicensed, the licence
        // reason wins. Once licensed, the sub-task reason comes before the top-of-hierarchy one.
        // Without the sub-task flag, type 5 gets TOP_OF_HIERARCHY, and type 0 is editable.
        assertThat(visibility.getParentFieldEditAccessibility(topSubTask)).isEqualTo(ParentFieldEditableReason.PLUGIN_LICENSE_ERROR);
        when(licence.isLicensed()).thenReturn(true);
        assertThat(visibility.getParentFieldEditAccessibility(topSubTask)).isEqualTo(ParentFieldEditableReason.SUBTASK_LINK_SHOULD_BE_USED);
        assertThat(visibility.getParentFieldEditAccessibility(issue("5", false))).isEqualTo(ParentFieldEditableReason.TOP_OF_HIERARCHY);
        assertThat(visibility.getParentFieldEditAccessibility(issue("0", false))).isEqualTo(ParentFieldEditableReason.EDITABLE);
    }

    @Test
    public void aClauseSearchesEachParentByHowItsChildrenPointAtIt() throws Exception
    {
        final EnvironmentIssueService issues = mock(EnvironmentIssueService.class);
        // Three issues, one per level: story 11 (type 1), epic 12 (type 0) and initiative 13 (type
        // 5). Each can be looked up by key and by id.
        final SimpleIssueAttributes story = attributes(11, "1");
        final SimpleIssueAttributes epicIssue = attributes(12, "0");
        final SimpleIssueAttributes initiative = attributes(13, "5");
        when(issues.getSimpleIssueAttributes("A-1")).thenReturn(story);
        when(issues.getSimpleIssueAttributes("A-2")).thenReturn(epicIssue);
        when(issues.getSimpleIssueAttributes("A-3")).thenReturn(initiative);
        when(issues.getSimpleIssueAttributes(11L)).thenReturn(story);
        when(issues.getSimpleIssueAttributes(12L)).thenReturn(epicIssue);
        when(issues.getSimpleIssueAttributes(13L)).thenReturn(initiative);
        // Looking up A-404 throws. The query below must still be built, with nothing added for
        // that key.
        when(issues.getSimpleIssueAttributes("A-404")).thenThrow(new EnvironmentIssueServiceException("no issue A-404"));
        final EnvironmentIssueTypeService types = mock(EnvironmentIssueTypeService.class);
        final IssueType epic = mock(IssueType.class);
        when(epic.getId()).thenReturn("0");
        // Type 0 is reported as the epic type; this ties the epic's children to the Epic Link
        // field, customfield_7.
        when(types.getEpicIssueType()).thenReturn(Optional.of(epic));
        final IssueFieldNamingDefinition names = mock(IssueFieldNamingDefinition.class);
        when(names.getParentTaskFieldName()).thenReturn("issue_parenttask");
        when(names.getEpicLinkFieldName()).thenReturn(Optional.of("customfield_7"));
        when(names.getJpoParentFieldName()).thenReturn("jpo_parent_id");
        when(names.getIssueTypeFieldName()).thenReturn("type");
        final IssueFieldNaming naming = mock(IssueFieldNaming.class);
        when(naming.get()).thenReturn(names);
        // The lambda given as the first argument returns the four literals A-1, A-2, A-3 and A-404
        // for any operand; only IN is passed as a handled operator.
        final ParentCustomFieldClauseQueryFactory factory = new ParentCustomFieldClauseQueryFactory((context, operand, clause) ->
        {
            final List<QueryLiteral> literals = new ArrayList<QueryLiteral>();
            for (final String key : new String[] {"A-1", "A-2", "A-3", "A-404"})
            {
                literals.add(new QueryLiteral(operand, key));
            }
            return literals;
        }, ImmutableSet.of(Operator.IN), issues, types, naming, HIERARCHY);

        // Each parent gets one clause, chosen by its level. Story 11 is matched through
        // issue_parenttask:11. Epic 12 is matched through customfield_7:12, restricted to types 1
        // and 2. Initiative 13 is matched through jpo_parent_id:13 with type 0, plus a required
        // customfield_7:-1 term. A-404 adds nothing, and NOT_IN, which is not in the operator set,
        // yields an empty query.
        assertThat(factory.getQuery(null, new TerminalClauseImpl("Parent Link", Operator.IN, new SingleValueOperand("x"))).getLuceneQuery())
                .hasToString("(issue_parenttask:11) (+(customfield_7:12) +(type:1 type:2)) (+customfield_7:-1 +((+(jpo_parent_id:13) +(type:0))))");
        assertThat(factory.getQuery(null, new TerminalClauseImpl("Parent Link", Operator.NOT_IN, new SingleValueOperand("x"))).getLuceneQuery())
                .hasToString("");
    }

    private static Issue issue(final String typeId, final boolean subTask)
    {
        // Only the type id and the sub-task flag are stubbed; every other getter returns Mockito's
        // defaults.
        final Issue issue = mock(Issue.class);
        when(issue.getIssueTypeId()).thenReturn(typeId);
        when(issue.isSubTask()).thenReturn(subTask);
        return issue;
    }

    private static SimpleIssueAttributes attributes(final long id, final String typeId)
    {
        final SimpleIssueAttributes attributes = mock(SimpleIssueAttributes.class);
        when(attributes.getId()).thenReturn(id);
        when(attributes.getIssueTypeId()).thenReturn(typeId);
        return attributes;
    }
}
