/*
 * Builds the starting priority queue for an exhaustive assignment search. For every stage task
 * problem it lists each resource set that problem could be given, then crosses those choices into
 * complete assignments. generateAllCombinationsForAllSubTaskProblems drains one
 * CombinationGenerator per stage task problem into a list of sets. initializeQueue uses an index
 * matrix over those lists to build one list of sets per candidate solution, and wraps each as a
 * search state starting at the problem's time interval start. The queue is ordered by
 * SearchStateComparator, so polling returns whichever state that comparator ranks first.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.math;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.actset.act.StageTaskProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.math.search.AssignmentCandidate;
import com.atlassian.rm.jpo.scheduling.util.search.SearchState;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.PriorityQueue;
import java.util.Set;

import org.uncommons.maths.combinatorics.CombinationGenerator;

class LevelWiseExhaustingQueueCreator
{
    static PriorityQueue<SearchState<AssignmentCandidate>> initializeQueue(BoundAssignmentProblem problem)
            throws InterruptedException
    {
        // The outer list follows the order of getStageTaskProblems, which lets the column index
        // below select the matching problem's choices.
        List<List<Set<AssignmentResource>>> problemsCombinations = 
                generateAllCombinationsForAllSubTaskProblems(problem.getStageTaskProblems());
        
        int[][] allCombinationsAsIndexMatrix = MathUtil.generateAllCombinationsAsMatrix(problemsCombinations);
        // The matrix row count only sets the initial capacity; the queue still grows if more
        // states are added.
        PriorityQueue<SearchState<AssignmentCandidate>> queue = 
                new PriorityQueue<SearchState<AssignmentCandidate>>(allCombinationsAsIndexMatrix.length,
                                                                    new SearchStateComparator());
        // Each matrix row is read as one solution: entry [row][k] is an index into the k-th stage
        // task problem's list of resource sets.
        for (int solutionIndex = 0; solutionIndex < problem.getCombinatorialCount(); solutionIndex++)
        {
            List<Set<AssignmentResource>> combination =
                    Lists.newArrayListWithCapacity(problem.getStageTaskProblems().size());
            
            for (int subTaskAssignmentIndex = 0;
                 subTaskAssignmentIndex < allCombinationsAsIndexMatrix[solutionIndex].length;
                 subTaskAssignmentIndex++)
            {
                // For example, row {1, 0} takes the second set of the first problem and the first
                // set of the second problem.
                combination.add(problemsCombinations.get(subTaskAssignmentIndex)
                                        .get(allCombinationsAsIndexMatrix[solutionIndex][subTaskAssignmentIndex]));
            }
            queue.add(AssignmentSearchState.create(combination, problem, problem.getTimeInterval().getStart()));
        }
        
        return queue;
    }

    private static List<List<Set<AssignmentResource>>> generateAllCombinationsForAllSubTaskProblems(
            List<StageTaskProblem> stageTaskProblems)
    {
        List<CombinationGenerator<AssignmentResource>> combinators = createCombinators(stageTaskProblems);
        List<List<Set<AssignmentResource>>> problemsCombinations = Lists.newArrayListWithCapacity(combinators.size());
        
        for (CombinationGenerator<AssignmentResource> combinator : combinators)
        {
            List<Set<AssignmentResource>> problemCombinations = Lists.newArrayList();
            // The generator is drained completely, so each list holds every subset of the chosen
            // size exactly once.
            while (combinator.hasMore())
            {
                // Copying into a HashSet discards the order in which the generator produced the
                // elements.
                problemCombinations.add(Sets.newHashSet(combinator.nextCombinationAsList()));
            }
            problemsCombinations.add(problemCombinations);
        }
        return problemsCombinations;
    }

    private static List<CombinationGenerator<AssignmentResource>> createCombinators(
            List<StageTaskProblem> stageTaskProblems)
    {
        List<CombinationGenerator<AssignmentResource>> combinators = Lists.newArrayListWithCapacity(
                stageTaskProblems.size());
        for (StageTaskProblem problem : stageTaskProblems)
        {
            combinators.add(createCombinator(problem));
        }
        return combinators;
    }

    private static CombinationGenerator<AssignmentResource> createCombinator(StageTaskProblem problem)
    {
        // Subset size is capped at the number of skilled resources. With three skilled resources
        // and a maximum of 2, this yields the three pairs; a maximum of 5 yields one set of all
        // three. Only subsets of exactly that size are produced, never smaller ones.
        return new CombinationGenerator<AssignmentResource>(problem.getSkilledResourceSelection(),
                                                            Math.min(problem.getMaxResources(),
                                                                     problem.getSkilledResourceSelection().size()));
    }

}
