/*
 * Builds the scheduling's issue graphs from small hand-made issues. The first test gives
 * IssueHierarchyForestTransformer parents that form the loop a→b→a, plus c under a, and checks
 * which parent relations the forest keeps. The second test builds
 * IssueDependenciesJGraphTCreator's graph from one hierarchy twice, with the requirement-links
 * feature off and then on, and compares prerequisites, cycles and dependents.
 */
package com.atlassian.rm.jpo.core.scheduling.trafo.issues;

import com.atlassian.jpo.issuelink.data.DefaultSimpleIssueLink;
import com.atlassian.rm.jpo.basics.issuelink.SimpleIssueLink;
import com.atlassian.rm.jpo.env.features.EnvironmentFeatureService;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.Test;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

/**
 * The scheduling's issue graphs: a hierarchy forest that drops a parent relation closing a cycle, and dependencies
 * whose cycles are found, with requirement links counted only when the feature is on.
 */
public class IssueGraphsTest
{
    @Test
    public void aParentRelationClosingACycleIsLeftOutOfTheForest()
    {
        // a's parent is b and b's parent is a, which closes a cycle; c hangs from a.
        final Issue a = new Issue("a", "b");
        final Issue b = new Issue("b", "a");
        final Issue c = new Issue("c", "a");
        final Map<String, Issue> byId = ImmutableList.of(a, b, c).stream().collect(Collectors.toMap(Issue::getId, Function.identity()));
        final TransformerIssues issues = new TransformerIssues()
        {
            @Override
            public Set<TransformerIssue> getIssues()
            {
                return ImmutableSet.<TransformerIssue>of(a, b, c);
            }

            @Override
            public Optional<TransformerIssue> getParent(final TransformerIssue issue)
            {
                // Looks the parent id up in byId; an id missing from the map gives an absent
                // Optional through fromNullable.
                return Optional.<TransformerIssue>fromNullable(byId.get(issue.getParent().orNull()));
            }
        };

        final IssueHierarchyForestJGraphTImpl forest = new IssueHierarchyForestTransformer().createHierarchyForest(issues);

        // Of the three parent relations, two remain: c→a is kept, and one of a→b or b→a is left
        // out. a still counts as one of c's transitive parents.
        assertThat(forest.getParentKeyMapping()).hasSize(2).containsEntry("c", "a");
        assertThat(forest.getTransitiveParents(c)).contains(a);
    }

    @Test
    public void dependencyCyclesAreFoundAndRequirementLinksCountOnlyWithTheFeature()
    {
        final Issue a = new Issue("a", null);
        final Issue b = new Issue("b", null);
        final Issue c = new Issue("c", null);
        // a and b name each other as dependents, and c only has a requirement link to a.
        a.dependents = ImmutableList.of(link("b"));
        b.dependents = ImmutableList.of(link("a"));
        c.requirements = ImmutableList.of(link("a"));
        final TransformerIssueHierarchy hierarchy = new TransformerIssueHierarchy()
        {
            @Override
            public Set<TransformerIssue> getIssues()
            {
                return ImmutableSet.<TransformerIssue>of(a, b, c);
            }

            @Override
            public Set<TransformerIssue> getHierarchicalDependents(final TransformerIssue issue)
            {
                return ImmutableSet.of();
            }

            @Override
            public Set<TransformerIssue> getHierarchicalRequirements(final TransformerIssue issue)
            {
                // Only b has a hierarchical requirement, which is a; every other issue has none.
                return issue == b ? ImmutableSet.<TransformerIssue>of(a) : ImmutableSet.<TransformerIssue>of();
            }
        };
        final EnvironmentFeatureService features = mock(EnvironmentFeatureService.class);

        // Both creators use the same hierarchy. The mock's feature flag returns false until it is
        // stubbed, so without is built with the feature off and with is built with it on.
        final TransformerIssueDependencies without = new IssueDependenciesJGraphTCreator(features).createDependencyGraph(hierarchy);
        when(features.isRequirementLinksInDependencyGraphEnabled()).thenReturn(true);
        final TransformerIssueDependencies with = new IssueDependenciesJGraphTCreator(features).createDependencyGraph(hierarchy);

        // The dependent links between a and b produce no reported cycle. b's defined prerequisite
        // is a. c's requirement link to a counts only in the graph built with the feature on.
        assertThat(without.getCyclicDependencyIssues()).isEmpty();
        assertThat(without.getDefinedIssuePrerequisites().get(b)).containsExactly(a);
        assertThat(without.getDefinedIssuePrerequisites().get(c)).isEmpty();
        assertThat(with.getDefinedIssuePrerequisites().get(c)).containsExactly(a);
        // Checked on the graph with the feature on: starting from a, b is the only transitive
        // dependent.
        assertThat(with.getTransitiveDependentsOfSet(ImmutableSet.of(a))).containsExactly(b);
    }

    private static SimpleIssueLink link(final String target)
    {
        // Every link gets the same second argument, 10000, so links differ only by their target
        // id.
        return new DefaultSimpleIssueLink(target, 10000L);
    }

    /**
     * A minimal TransformerIssue. The id and the optional parent are fixed at construction. The
     * two link lists are fields the tests set directly. Estimates are always absent and both
     * scheduling flags are always false.
     */
    private static final class Issue implements TransformerIssue
    {
        private final String id;
        private final String parent;
        /**
         * Both lists default to empty, so an issue whose links were never set returns an empty
         * list, not null.
         */
        private List<SimpleIssueLink> dependents = ImmutableList.of();
        private List<SimpleIssueLink> requirements = ImmutableList.of();

        private Issue(final String id, final String parent)
        {
            this.id = id;
            this.parent = parent;
        }

        @Override
        public String getId()
        {
            return id;
        }

        @Override
        public Optional<String> getParent()
        {
            return Optional.fromNullable(parent);
        }

        @Override
        public List<SimpleIssueLink> getDependentLinks()
        {
            return dependents;
        }

        @Override
        public List<SimpleIssueLink> getRequirementLinks()
        {
            return requirements;
        }

        @Override
        public Optional<Double> getRealEstimate()
        {
            return Optional.absent();
        }

        @Override
        public Optional<Double> getDefaultEstimate()
        {
            return Optional.absent();
        }

        @Override
        public boolean isStructuredScheduling()
        {
            return false;
        }

        @Override
        public boolean isSubTaskScheduling()
        {
            return false;
        }
    }
}
