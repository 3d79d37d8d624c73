/*
 * Serves a team's velocity over REST. One call stores the team's velocity, incremental adjustment
 * and absence-adjustment flag through the team persistence. The other rebuilds the team's plan and
 * returns a forecast of per-sprint capacity values. For the forecast it builds a time transformer
 * and work-day presence function from the plan and derives sprint work slots from the plan's
 * global sprint length. It then uses a linear function for a team with no resources, or
 * per-resource supply functions (absence-adjusted or not) whose values are summed slot by slot;
 * explicit velocity and increment arguments replace the plan default velocity and zero.
 */
package com.alnono.roadmap.common.rest.services.teams.velocity;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.LinearTeamVelocityFunction;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.TeamVelocitySupplyWrapper;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.TimeStepPresenceFunction;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.group.WorkSlotsDefinition;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.resources.IWorkSlotFunction;
import com.google.common.base.Objects;
import com.alnono.roadmap.common.data.entities.people.ITeam;
import com.alnono.roadmap.common.data.entities.people.SchedulingResource;
import com.alnono.roadmap.common.data.entities.people.SchedulingTeam;
import com.alnono.roadmap.common.data.entities.plans.PersonMapping;
import com.alnono.roadmap.common.data.entities.plans.SchedulingConfig;
import com.alnono.roadmap.common.data.entities.plans.SchedulingPlan;
import com.alnono.roadmap.common.data.persistence.common.entitypersistence.PortfolioTeamPersistence;
import com.alnono.roadmap.common.handlers.EntityContext;
import com.alnono.roadmap.common.handlers.VersionIncrementMode;
import com.alnono.roadmap.common.handlers.annotations.AuthorizedPlanReadAccess;
import com.alnono.roadmap.common.handlers.annotations.AuthorizedPlanUserAccess;
import com.alnono.roadmap.common.rest.common.EntityNotFoundException;
import com.alnono.roadmap.common.rest.common.ResponseBuilder;
import com.alnono.roadmap.common.rest.entities.RestDoubleArray;
import com.alnono.roadmap.common.rest.entities.common.messaging.RestMessaging;
import com.alnono.roadmap.common.rest.entities.people.RestVelocitySettings;
import com.alnono.roadmap.common.scheduling.common.ITimeTransformer;
import com.alnono.roadmap.common.scheduling.common.TimeTransformer;
import com.alnono.roadmap.common.scheduling.entities.SchedulingPlanFactory;
import com.alnono.roadmap.common.scheduling.trafo.WorkDayPresenceFunctionFactory;
import com.alnono.roadmap.common.scheduling.trafo.teams.common.ScrumSprintTransformer;
import com.alnono.roadmap.common.scheduling.trafo.teams.point.AdjustedResourceRatioSupplyFunctionCreator;
import com.alnono.roadmap.common.scheduling.trafo.teams.point.ResourceRatioSupplyFunctionCreator;

import java.util.Map;

import javax.annotation.Nullable;
import javax.ws.rs.core.Response;

public interface TeamVelocityServiceHandler {

    /**
     * Annotated for plan user access with both plan and entity versions switched on for
     * incrementing; the reply is the entity context's update acknowledgement.
     */
    @AuthorizedPlanUserAccess(incrementPlanVersion = VersionIncrementMode.On, incrementEntityVersion = VersionIncrementMode.On)
    Response setVelocitySettings(EntityContext<ITeam> entityContext, RestVelocitySettings velocitySettings) throws Exception;

    /**
     * Read-only counterpart: count is the number of sprint slots returned, and velocity or
     * increment may be null to fall back to the defaults chosen in Impl.
     */
    @AuthorizedPlanReadAccess(entityNeeded = true)
    Response getVelocityForecast(EntityContext<ITeam> entityContext, int count, Double velocity, Double increment, boolean adjustToAbsences) throws Exception;


    /**
     * Keeps only its two collaborators, both final and set once in the constructor, and no
     * per-request fields.
     */
    class Impl implements TeamVelocityServiceHandler {

        private static final Log LOGGER = Log.with(TeamVelocityServiceHandler.class);

        private final PortfolioTeamPersistence teamPersistence;

        private final SchedulingPlanFactory schedulingPlanFactory;

        public Impl(PortfolioTeamPersistence teamPersistence, SchedulingPlanFactory schedulingPlanFactory) {
            this.teamPersistence = teamPersistence;
            this.schedulingPlanFactory = schedulingPlanFactory;
        }

        @Override
        public Response setVelocitySettings(EntityContext<ITeam> entityContext, RestVelocitySettings suppliedVelocitySettings) throws Exception {
            // A missing request body becomes settings with all three values null, so the
            // persistence call still runs instead of dereferencing a null argument.
            RestVelocitySettings velocitySettings = Objects.firstNonNull(suppliedVelocitySettings, new RestVelocitySettings(null, null, null));
            teamPersistence.updateVelocitySettings(entityContext.getEntityId(), velocitySettings.getVelocity(), velocitySettings.getIncrementalAdjustment(), velocitySettings.getAutoAdjustToAbsences());
            return entityContext.okForEntityUpdate();
        }

        @Override
        public Response getVelocityForecast(EntityContext<ITeam> entityContext, int count, Double velocity, Double increment, boolean adjustToAbsences) throws Exception {
            final String teamId = entityContext.getEntityId();
            LOGGER.debug("get velocity forecast for team: %s", teamId);

            // The plan is rebuilt from its id on every call; a null plan is answered with a
            // bad-request entity-not-found message rather than an exception.
            SchedulingPlan plan = schedulingPlanFactory.create(entityContext.getEntityInfo().getPlanId());
            final RestDoubleArray entity;
            if (plan == null) {
                return ResponseBuilder.badRequest(RestMessaging.entityNotFound());
            }

            // Throws EntityNotFoundException when the id is not among the plan's teams, so every
            // later step can rely on a non-null team.
            SchedulingTeam team = tryGetTeam(teamId, plan);
            ITimeTransformer timeTransformer = TimeTransformer.createFromPlan(plan);
            TimeStepPresenceFunction presenceFunction = WorkDayPresenceFunctionFactory.createForPlan(timeTransformer, plan);
            ScrumSprintTransformer sprintTransformer = new ScrumSprintTransformer(timeTransformer, presenceFunction);
            // Sprint slots come from the team together with the plan-wide sprint length; index i
            // in the loops below addresses the i-th slot of this definition.
            WorkSlotsDefinition scrumSlots = sprintTransformer.createWorkSlotDefinition(team, plan.getPlanConfiguration().getGlobalSprintLength());

            // A null or empty resource list cannot feed per-resource functions, so capacity comes
            // from one linear function of velocity and increment over the sprint slots.
            if (team.getResources() == null || team.getResources().isEmpty()) {
                LOGGER.debug("create forecast for empty team");
                LinearTeamVelocityFunction function = new LinearTeamVelocityFunction(getVelocity(velocity, plan.getPlanConfiguration()), getIncrement(increment), scrumSlots, presenceFunction);
                TeamVelocitySupplyWrapper wrapper = new TeamVelocitySupplyWrapper(function, scrumSlots);

                // count sets the array length: zero yields an empty array, and a negative count
                // makes the allocation throw NegativeArraySizeException.
                double[] velocities = new double[count];
                for (int i = 0; i < velocities.length; i++) {
                    velocities[i] = wrapper.getUnassignedWorkInWorkSlot(i);
                }

                entity = new RestDoubleArray(velocities);
                return Response.ok(entity).build();
            } else {
                // With resources present each resource gets its own supply function and a slot's
                // team value is their sum, e.g. resources supplying 3.0 and 2.5 in slot 0 give
                // velocities[0] = 5.5.
                if (adjustToAbsences) {
                    LOGGER.debug("create availability based forecast");
                    // Absence-adjusted variant: its creator receives the resource list rather than
                    // the whole team.
                    AdjustedResourceRatioSupplyFunctionCreator transformer = new AdjustedResourceRatioSupplyFunctionCreator(timeTransformer, presenceFunction);

                    PersonMapping personMapping = PersonMappingImpl.create(team.getResources(), plan);

                    Map<SchedulingResource, IWorkSlotFunction> resourceSupplyFunctions = transformer.getResourceSupplyFunctions(team.getResources(), personMapping, scrumSlots, getVelocity(velocity, plan.getPlanConfiguration()), getIncrement(increment));
                    double[] velocities = new double[count];
                    for (int i = 0; i < velocities.length; i++) {
                        double sum = 0;
                        for (IWorkSlotFunction slotFunction : resourceSupplyFunctions.values()) {
                            sum += slotFunction.getUnassignedWorkInWorkSlot(i);
                        }
                        velocities[i] = sum;
                    }

                    entity = new RestDoubleArray(velocities);
                    return Response.ok(entity).build();
                } else {
                    // Unadjusted variant: the summing below matches the adjusted branch, but this
                    // creator receives the whole team object.
                    ResourceRatioSupplyFunctionCreator transformer = new ResourceRatioSupplyFunctionCreator(timeTransformer, presenceFunction);

                    PersonMapping personMapping = PersonMappingImpl.create(team.getResources(), plan);

                    Map<SchedulingResource, IWorkSlotFunction> resourceSupplyFunctions = transformer.getResourceSupplyFunctions(team, personMapping, scrumSlots, getVelocity(velocity, plan.getPlanConfiguration()), getIncrement(increment));
                    double[] velocities = new double[count];
                    for (int i = 0; i < velocities.length; i++) {
                        double sum = 0;
                        for (IWorkSlotFunction slotFunction : resourceSupplyFunctions.values()) {
                            sum += slotFunction.getUnassignedWorkInWorkSlot(i);
                        }
                        velocities[i] = sum;
                    }

                    entity = new RestDoubleArray(velocities);
                    return Response.ok(entity).build();
                }
            }
        }

        /**
         * Linear scan without an early break, so if two teams in the plan share the id the last
         * one in plan order is returned.
         */
        private SchedulingTeam tryGetTeam(final String teamId, SchedulingPlan plan) throws EntityNotFoundException {
            SchedulingTeam team = null;
            for (SchedulingTeam teamInPlan : plan.getTeams()) {
                if (teamId.equals(teamInPlan.getId())) {
                    team = teamInPlan;
                }
            }
            if (team == null) {
                throw new EntityNotFoundException();
            }
            return team;
        }

        /**
         * A null increment means no per-sprint change; a given value is narrowed from double to
         * float, so e.g. 0.1 becomes the nearest float 0.1f.
         */
        private static float getIncrement(@Nullable Double increment) {
            if (increment != null) {
                return increment.floatValue();
            }
            return 0f;
        }

        /**
         * An explicit velocity overrides the plan's global default velocity; either value is
         * narrowed to float before reaching the supply functions.
         */
        private static float getVelocity(@Nullable Double velocity, SchedulingConfig planConfiguration) {
            if (velocity != null) {
                return velocity.floatValue();
            }
            return planConfiguration.getGlobalDefaultVelocity().floatValue();
        }

    }

}
