/*
 * Re-roots another set of assignment projections under a PathBuilder, so that each column is
 * addressed through the builder's alias rather than as a bare name. Each accessor asks the wrapped
 * projections for its path and passes it to PathBuilder.get, which builds a new path of the same
 * type and name under the builder. For example, wrapping RawAssignmentsProjections with a builder
 * for alias "b" makes project() yield b.assignments_project.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.assignments;

import com.querydsl.core.Tuple;
import com.querydsl.core.types.dsl.PathBuilder;
import com.querydsl.core.types.dsl.SimplePath;

public class TransformedAssignmentsProjections implements AssignmentsProjections
{
    /**
     * Supplies the qualifying root for every returned path.
     */
    private final PathBuilder<Tuple> pathBuilder;
    /**
     * Source of the column names; this class only changes their parent, never their names or
     * types.
     */
    private final AssignmentsProjections assignmentsProjections;

    public TransformedAssignmentsProjections(PathBuilder<Tuple> pathBuilder, AssignmentsProjections assignmentsProjections)
    {
        this.pathBuilder = pathBuilder;
        this.assignmentsProjections = assignmentsProjections;
    }

    @Override
    public SimplePath<String[]> project()
    {
        return pathBuilder.get(assignmentsProjections.project());
    }

    @Override
    public SimplePath<Long[]> intervalStart()
    {
        return pathBuilder.get(assignmentsProjections.intervalStart());
    }

    @Override
    public SimplePath<Long[]> intervalEnd()
    {
        return pathBuilder.get(assignmentsProjections.intervalEnd());
    }

    @Override
    public SimplePath<String[]> resource()
    {
        return pathBuilder.get(assignmentsProjections.resource());
    }

    @Override
    public SimplePath<String[]> skill()
    {
        return pathBuilder.get(assignmentsProjections.skill());
    }

    @Override
    public SimplePath<String[]> stage()
    {
        return pathBuilder.get(assignmentsProjections.stage());
    }

    @Override
    public SimplePath<String[]> team()
    {
        return pathBuilder.get(assignmentsProjections.team());
    }

    @Override
    public SimplePath<String[]> version()
    {
        return pathBuilder.get(assignmentsProjections.version());
    }

    @Override
    public SimplePath<Integer[]> sprintIndex()
    {
        return pathBuilder.get(assignmentsProjections.sprintIndex());
    }

    @Override
    public SimplePath<Double[]> workload()
    {
        return pathBuilder.get(assignmentsProjections.workload());
    }
}
