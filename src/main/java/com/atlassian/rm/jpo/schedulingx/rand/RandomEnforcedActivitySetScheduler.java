/*
 * Builds a roadmap scheduler by plugging RandomEnforcedActivityScheduler into a
 * GreedyRoadmapScheduler as its enforced activity-set step, next to the optional activity-set and
 * unstructured-item schedulers. Those other three share one cancellation state that never cancels.
 * Progress goes to a monitor that discards every update and listener. The greedy scheduler is
 * assembled once per instance, and schedule simply forwards to it.
 */
package com.atlassian.rm.jpo.schedulingx.rand;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.IRoadmapScheduler;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.GreedyRoadmapScheduler;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.actset.IEnforcedActivitySetScheduler;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.actset.IOptionalActivitySetScheduler;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.actset.OptionalActivitySetScheduler;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.unstruct.EnforcedUnstructuredItemScheduler;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.unstruct.EnforcedUnstructuredScheduler;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.unstruct.OptionalUnstructuredItemScheduler;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.unstruct.OptionalUnstructuredScheduler;
import com.atlassian.rm.jpo.scheduling.calculation.CalculationProgressListener;
import com.atlassian.rm.jpo.scheduling.calculation.CalculationProgressMonitor;
import com.atlassian.rm.jpo.scheduling.calculation.CancellationState;
import com.atlassian.rm.jpo.scheduling.calculation.ProgressInformation;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.problem.IRoadmapProblem;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.solution.IRoadmapSchedule;

public class RandomEnforcedActivitySetScheduler implements IRoadmapScheduler
{
    /**
     * Created once in the constructor and reused for every schedule call, so its inner schedulers
     * and their state are shared across calls.
     */
    private final IRoadmapScheduler wrapped;

    public RandomEnforcedActivitySetScheduler()
    {
        this.wrapped = createWrappedRandomSolver();
    }

    @Override
    public IRoadmapSchedule schedule(IRoadmapProblem problem) throws InterruptedException
    {
        // Forwards the problem unchanged and returns the greedy scheduler's result or its
        // InterruptedException.
        return wrapped.schedule(problem);
    }

    private static IRoadmapScheduler createWrappedRandomSolver()
    {
        // Shared by the optional activity-set and both unstructured schedulers. It always answers
        // false.
        CancellationState cancel = new CancellationState()
        {
            @Override
            public boolean isCancelled()
            {
                return false;
            }
        };
        // The only randomised step. It builds its own never-cancelling state instead of using
        // cancel.
        IEnforcedActivitySetScheduler enforcedActSet = new RandomEnforcedActivityScheduler();
        IOptionalActivitySetScheduler optionalActSet = new OptionalActivitySetScheduler(10000, cancel);
        EnforcedUnstructuredItemScheduler enforcedUnstr = new EnforcedUnstructuredScheduler(cancel);
        OptionalUnstructuredItemScheduler optionalUnstr = new OptionalUnstructuredScheduler(cancel);
        // Both methods are empty, so progress reports and registered listeners have no effect.
        CalculationProgressMonitor progress = new CalculationProgressMonitor()
        {
            @Override
            public void setProgress(ProgressInformation progressInformation)
            {

            }

            @Override
            public void addListener(CalculationProgressListener callback)
            {

            }
        };
        // The parts are passed in order: enforced activity set, optional activity set, enforced
        // unstructured, optional unstructured, then the progress monitor.
        return new GreedyRoadmapScheduler(
            enforcedActSet,
            optionalActSet,
            enforcedUnstr,
            optionalUnstr,
            progress
        );
    }
}
