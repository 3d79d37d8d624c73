/*
 * Exposes the teams service, reached as a FullEnrichedTeamService through a BundleServiceAccessor,
 * through the TeamServiceBridge interface, converting between that service's types and the
 * bridge's own team, person and resource types. Each public method asks the injected provider for
 * a new accessor and runs one anonymous ServiceCallback against the service. Reads copy service
 * objects into the bridge's Default* classes. Writes wrap request values in service-side
 * descriptions or requests. Failures are passed to ExceptionHandler.handleException and its result
 * is returned. The only state kept between calls is the accessor provider.
 */
package com.atlassian.rm.jpo.bridges.teams.impl00.teams;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.rm.common.bridges.api.plugins.PluginNotAvailableException;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessor;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessorProvider;
import com.atlassian.rm.common.bridges.api.plugins.access.ServiceCallback;
import com.atlassian.rm.jpo.bridges.teams.api.RelatedEntityNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.TeamManagementEntityNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.TeamManagementException;
import com.atlassian.rm.jpo.bridges.teams.api.persons.DefaultJiraUser;
import com.atlassian.rm.jpo.bridges.teams.api.persons.DefaultPerson;
import com.atlassian.rm.jpo.bridges.teams.api.persons.absences.DefaultPersonAbsence;
import com.atlassian.rm.jpo.bridges.teams.api.teams.CreateTeamRequest;
import com.atlassian.rm.jpo.bridges.teams.api.teams.DeepTeam;
import com.atlassian.rm.jpo.bridges.teams.api.teams.DefaultDeepResource;
import com.atlassian.rm.jpo.bridges.teams.api.teams.DefaultDeepTeam;
import com.atlassian.rm.jpo.bridges.teams.api.teams.DefaultTeam;
import com.atlassian.rm.jpo.bridges.teams.api.teams.Team;
import com.atlassian.rm.jpo.bridges.teams.api.teams.TeamServiceBridge;
import com.atlassian.rm.jpo.bridges.teams.api.teams.UpdateTeamRequest;
import com.atlassian.rm.jpo.bridges.teams.api.teams.UpdateTeamResult;
import com.atlassian.rm.jpo.bridges.teams.impl00.common.ExceptionHandler;
import com.atlassian.rm.jpo.bridges.teams.impl00.resources.availability.AvailabilityConverter;
import com.atlassian.rm.jpo.utils.teams.TeamsTransformationConfiguration;
import com.atlassian.rm.jpo.utils.teams.TeamsTransformer;
import com.atlassian.rm.teams.api.ability.Ability;
import com.atlassian.rm.teams.api.person.FullPersonDescription;
import com.atlassian.rm.teams.api.person.JiraUser;
import com.atlassian.rm.teams.api.person.Person;
import com.atlassian.rm.teams.api.person.absence.PersonAbsence;
import com.atlassian.rm.teams.api.resource.DeepResource;
import com.atlassian.rm.teams.api.resource.FullResourceDescription;
import com.atlassian.rm.teams.api.team.FullEnrichedTeamService;
import com.atlassian.rm.teams.api.team.TeamDescription;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The Spring bean id is the fully qualified class name, given explicitly in the annotation.
 */
@Component ("com.atlassian.rm.jpo.bridges.teams.impl00.teams.TeamServiceBridge00")
@SupportedVersions (all = true)
class TeamServiceBridge00 implements TeamServiceBridge
{
    // Only updateTeam and getTeamIds log anything through this logger.
    private static final Log LOGGER = Log.with(TeamServiceBridge00.class);

    // Set once by the constructor and never replaced. No service accessor or service reference is
    // cached, so each call gets its accessor from this provider again.
    private final BundleServiceAccessorProvider bundleServiceAccessorProvider;

    // Spring supplies the provider through constructor injection, which lets the field stay final.
    @Autowired
    public TeamServiceBridge00(final BundleServiceAccessorProvider bundleServiceAccessorProvider)
    {
        this.bundleServiceAccessorProvider = bundleServiceAccessorProvider;
    }

    // Returns a shallow team holding only id, title, avatar URL and shareable flag. Resources and
    // people are left out; getDeepTeams returns those.
    @Override
    public Optional<Team> getTeam(final long teamId)
            throws PluginNotAvailableException, TeamManagementException, RelatedEntityNotAvailableException,
            TeamManagementEntityNotAvailableException
    {
        try
        {
            // The accessor is created inside the try, so a failure while creating it also goes to
            // ExceptionHandler.
            BundleServiceAccessor<FullEnrichedTeamService> serviceAccessor = bundleServiceAccessorProvider
                    .createServiceAccessor(FullEnrichedTeamService.class);

            return serviceAccessor.perform(new ServiceCallback<FullEnrichedTeamService, Optional<Team>>()
            {
                @Override
                public Optional<Team> perform(final FullEnrichedTeamService teamService) throws Exception
                {
                    // The service returns a Guava Optional. An unknown id is reported as absent
                    // rather than as an exception.
                    Optional<com.atlassian.rm.teams.api.team.Team> teamManagementTeam = teamService.getTeam(teamId);
                    if (!teamManagementTeam.isPresent())
                    {
                        // Absence is passed on to the caller unchanged, not turned into an error.
                        return Optional.absent();
                    }

                    // The description is read once and reused for the three copied fields.
                    final TeamDescription teamManagementTeamDescription = teamManagementTeam.get().getDescription();

                    // For example, service team 7 titled "Core", with no avatar and shareable
                    // true, becomes DefaultTeam(7, "Core", absent, true).
                    final Optional<Team> team = Optional.of(new DefaultTeam(
                            teamManagementTeam.get().getId(),
                            teamManagementTeamDescription.getTitle(),
                            teamManagementTeamDescription.getAvatarUrl(),
                            teamManagementTeamDescription.isShareable()));

                    return team;
                }
            });
        } catch (Exception e)
        {
            // Exceptions thrown inside the callback leave through perform and land here too, so
            // every failure goes through one path.
            return ExceptionHandler.handleException(e);
        }
    }

    // Loads the requested teams with their resources, people, absences, abilities and
    // availabilities, and converts the whole structure. TeamsTransformer does the conversion,
    // guided by the configuration built below.
    @Override
    public Map<Long, DeepTeam> getDeepTeams(final Set<Long> teamIds)
            throws PluginNotAvailableException, TeamManagementException, RelatedEntityNotAvailableException,
            TeamManagementEntityNotAvailableException
    {
        try
        {
            BundleServiceAccessor<FullEnrichedTeamService> serviceAccessor = bundleServiceAccessorProvider
                    .createServiceAccessor(FullEnrichedTeamService.class);

            return serviceAccessor.perform(new ServiceCallback<FullEnrichedTeamService, Map<Long, DeepTeam>>()
            {
                @Override
                public Map<Long, DeepTeam> perform(final FullEnrichedTeamService teamService) throws Exception
                {
                    // The service returns its deep teams in a map keyed by Long, built from the
                    // requested id set.
                    Map<Long, com.atlassian.rm.teams.api.team.DeepTeam<JiraUser, FullResourceDescription, FullPersonDescription<JiraUser>>> teamManagementTeams =
                            teamService.getDeepTeams(teamIds);

                    // The configuration is the only place where service-side objects are read and
                    // bridge objects are built. Its type arguments list the four source types
                    // first, then the four target types in the same order: team, resource, person,
                    // Jira user.
                    return TeamsTransformer.transform(teamManagementTeams,
                            new TeamsTransformationConfiguration<
                                    com.atlassian.rm.teams.api.team.DeepTeam<JiraUser, FullResourceDescription, FullPersonDescription<JiraUser>>,
                                    DeepResource<JiraUser, FullResourceDescription, FullPersonDescription<JiraUser>>,
                                    Person<JiraUser, FullPersonDescription<JiraUser>>, JiraUser,
                                    DeepTeam, com.atlassian.rm.jpo.bridges.teams.api.teams.DeepResource,
                                    com.atlassian.rm.jpo.bridges.teams.api.persons.Person, com.atlassian.rm.jpo.bridges.teams.api.persons.JiraUser>()
                            {
                                // Supplies the id that TeamsTransformer uses for each source team.
                                @Override
                                public long getSourceTeamId(
                                        com.atlassian.rm.teams.api.team.DeepTeam<JiraUser, FullResourceDescription, FullPersonDescription<JiraUser>> sourceTeam)
                                {
                                    return sourceTeam.getId();
                                }

                                // Exposes a source team's resources so each can be turned into a
                                // target resource.
                                @Override
                                public List<DeepResource<JiraUser, FullResourceDescription, FullPersonDescription<JiraUser>>> getSourceResources(
                                        com.atlassian.rm.teams.api.team.DeepTeam<JiraUser, FullResourceDescription, FullPersonDescription<JiraUser>> sourceTeam)
                                {
                                    return sourceTeam.getResources();
                                }

                                // Each resource carries exactly one person. That person becomes
                                // the target person passed to createTargetResource.
                                @Override
                                public Person<JiraUser, FullPersonDescription<JiraUser>> getSourcePerson(
                                        DeepResource<JiraUser, FullResourceDescription, FullPersonDescription<JiraUser>> sourceResource)
                                {
                                    return sourceResource.getPerson();
                                }

                                // The Jira user sits on the person's description and may be
                                // absent.
                                @Override
                                public Optional<JiraUser> getSourceJiraUser(
                                        Person<JiraUser, FullPersonDescription<JiraUser>> sourcePerson)
                                {
                                    // The Optional returned here is what createTargetJiraUser
                                    // receives.
                                    return sourcePerson.getDescription().getJiraUser();
                                }

                                // Receives the Jira user already converted by
                                // createTargetJiraUser. It copies id, title, avatar, absences,
                                // abilities and start and end dates from the source description.
                                @Override
                                public com.atlassian.rm.jpo.bridges.teams.api.persons.Person createTargetPerson(
                                        Person<JiraUser, FullPersonDescription<JiraUser>> sourcePerson,
                                        Optional<com.atlassian.rm.jpo.bridges.teams.api.persons.JiraUser> targetJiraUser)
                                        throws DataValidationException
                                {

                                    // Each Lists.transform is wrapped in Lists.newArrayList.
                                    // Lists.transform returns a lazy view, so copying it applies
                                    // the function right away, and the person holds its own list
                                    // instead of one backed by the source description.
                                    return new DefaultPerson(
                                            sourcePerson.getId(),
                                            sourcePerson.getDescription().getTitle(),
                                            sourcePerson.getDescription().getAvatarUrl(),
                                            targetJiraUser,
                                            Lists.newArrayList(Lists.transform(
                                                    sourcePerson.getDescription().getAbsences(), new Function<PersonAbsence, com.atlassian.rm.jpo.bridges.teams.api.persons.absences.PersonAbsence>()
                                            {
                                                // Each absence keeps only its title, start and end.
                                                @Override
                                                public com.atlassian.rm.jpo.bridges.teams.api.persons.absences.PersonAbsence apply(
                                                        PersonAbsence input)
                                                {
                                                    return new DefaultPersonAbsence(input.getTitle(), input.getStart(), input.getEnd());
                                                }
                                            })
                                            ), Lists.newArrayList(Lists.transform(sourcePerson.getDescription().getAbilities(), new Function<Ability, com.atlassian.rm.jpo.bridges.teams.api.ability.Ability>()
                                            {
                                                @Override
                                                public com.atlassian.rm.jpo.bridges.teams.api.ability.Ability apply(final Ability ability)
                                                {
                                                    // Each ability becomes an adapter that reads id,
                                                    // skill id and person id from the source ability on
                                                    // every call, rather than copying the values.
                                                    return new com.atlassian.rm.jpo.bridges.teams.api.ability.Ability()
                                                    {
                                                        @Override
                                                        public long getId()
                                                        {
                                                            return ability.getId();
                                                        }

                                                        @Override
                                                        public long getSkillId()
                                                        {
                                                            return ability.getSkillId();
                                                        }

                                                        @Override
                                                        public long getPersonId()
                                                        {
                                                            return ability.getPersonId();
                                                        }
                                                    };
                                                }
                                            })), sourcePerson.getDescription().getStartDate(), sourcePerson.getDescription().getEndDate()
                                    );
                                }

                                // Exposes the source person's id.
                                @Override
                                public long getSourcePersonId(
                                        Person<JiraUser, FullPersonDescription<JiraUser>> sourcePerson)
                                {
                                    return sourcePerson.getId();
                                }

                                // Maps absent to absent. A present user becomes a DefaultJiraUser
                                // with title, email, avatar URL, Jira user id and Jira username,
                                // in that order.
                                @Override
                                public Optional<com.atlassian.rm.jpo.bridges.teams.api.persons.JiraUser> createTargetJiraUser(
                                        Optional<JiraUser> sourceJiraUser) throws DataValidationException
                                {
                                    if (sourceJiraUser.isPresent())
                                    {
                                        // The cast makes Optional.of produce Optional of the
                                        // bridge JiraUser interface. Guava Optional is invariant,
                                        // so Optional<DefaultJiraUser> would not match the
                                        // declared return type.
                                        return Optional.of(
                                                (com.atlassian.rm.jpo.bridges.teams.api.persons.JiraUser) new DefaultJiraUser(
                                                        sourceJiraUser.get().getTitle(),
                                                        sourceJiraUser.get().getEmail(),
                                                        sourceJiraUser.get().getAvatarUrl(),
                                                        sourceJiraUser.get().getJiraUserId(),
                                                        sourceJiraUser.get().getJiraUsername()
                                                )
                                        );
                                    }
                                    else
                                    {
                                        return Optional.absent();
                                    }
                                }

                                // Builds a resource from its id, the converted person, weekly
                                // hours, join and leave dates, and availabilities converted by
                                // AvailabilityConverter.
                                @Override
                                public com.atlassian.rm.jpo.bridges.teams.api.teams.DeepResource createTargetResource(
                                        DeepResource<JiraUser, FullResourceDescription, FullPersonDescription<JiraUser>> sourceResource,
                                        com.atlassian.rm.jpo.bridges.teams.api.persons.Person targetPerson)
                                        throws DataValidationException
                                {
                                    return new DefaultDeepResource(
                                            sourceResource.getId(),
                                            targetPerson,
                                            sourceResource.getDescription().getWeeklyHours(),
                                            sourceResource.getDescription().getJoinDate(),
                                            sourceResource.getDescription().getLeaveDate(),
                                            AvailabilityConverter.convertFromApiEntity(sourceResource.getDescription().getAvailabilities())
                                    );
                                }

                                // Builds the deep team from the source id, title, avatar URL and
                                // shareable flag, together with the resources already converted
                                // for it.
                                @Override
                                public DeepTeam createTargetTeam(
                                        com.atlassian.rm.teams.api.team.DeepTeam<JiraUser, FullResourceDescription, FullPersonDescription<JiraUser>> sourceTeam,
                                        List<com.atlassian.rm.jpo.bridges.teams.api.teams.DeepResource> targetResources)
                                        throws DataValidationException
                                {
                                    return new DefaultDeepTeam(
                                            sourceTeam.getId(),
                                            sourceTeam.getDescription().getTitle(),
                                            sourceTeam.getDescription().getAvatarUrl(),
                                            sourceTeam.getDescription().isShareable(),
                                            targetResources
                                    );

                                }
                            }
                    );
                }
            });
        } catch (Exception e)
        {
            return ExceptionHandler.handleException(e);
        }
    }

    // Creates a team from the request's title, avatar URL and shareable flag, and returns the new
    // team's id as given by the service.
    @Override
    public long createTeam(final CreateTeamRequest request)
            throws PluginNotAvailableException, TeamManagementException, RelatedEntityNotAvailableException,
            TeamManagementEntityNotAvailableException
    {

        try
        {
            BundleServiceAccessor<FullEnrichedTeamService> serviceAccessor = bundleServiceAccessorProvider
                    .createServiceAccessor(FullEnrichedTeamService.class);

            return serviceAccessor.perform(new ServiceCallback<FullEnrichedTeamService, Long>()
            {
                @Override
                public Long perform(final FullEnrichedTeamService teamService) throws Exception
                {
                    // The anonymous description reads the request each time one of its getters is
                    // called, rather than copying the values up front.
                    return teamService.createTeam(new TeamDescription()
                    {
                        @Override
                        public String getTitle()
                        {
                            return request.getTitle();
                        }

                        @Override
                        public Optional<String> getAvatarUrl()
                        {
                            return request.getAvatarUrl();
                        }

                        @Override
                        public boolean isShareable()
                        {
                            return request.isShareable();
                        }
                    });
                }
            });

        } catch (Exception e)
        {
            return ExceptionHandler.handleException(e);
        }
    }

    // Returns the service's boolean from deleteTeam unchanged. This method adds no check of its
    // own before deleting.
    @Override
    public boolean deleteTeam(final long teamId)
            throws PluginNotAvailableException, TeamManagementException, RelatedEntityNotAvailableException,
            TeamManagementEntityNotAvailableException
    {
        try
        {
            BundleServiceAccessor<FullEnrichedTeamService> serviceAccessor = bundleServiceAccessorProvider
                    .createServiceAccessor(FullEnrichedTeamService.class);

            return serviceAccessor.perform(new ServiceCallback<FullEnrichedTeamService, Boolean>()
            {
                @Override
                public Boolean perform(final FullEnrichedTeamService teamService) throws Exception
                {
                    // The service call's boolean is passed through unchanged.
                    return teamService.deleteTeam(teamId);
                }
            });
        } catch (Exception e)
        {
            return ExceptionHandler.handleException(e);
        }
    }

    // Updates a team's title and shareable flag and returns a result whose rollback request
    // carries the team's earlier title and shareable flag. It fails when the team cannot be loaded
    // first.
    @Override
    public UpdateTeamResult updateTeam(final UpdateTeamRequest updateTeamRequest)
            throws TeamManagementException, PluginNotAvailableException,
            RelatedEntityNotAvailableException, TeamManagementEntityNotAvailableException
    {
        try
        {
            BundleServiceAccessor<FullEnrichedTeamService> serviceAccessor = bundleServiceAccessorProvider
                    .createServiceAccessor(FullEnrichedTeamService.class);

            UpdateTeamResult updateResult = serviceAccessor.perform(new ServiceCallback<FullEnrichedTeamService, UpdateTeamResult>()
            {
                @Override
                public UpdateTeamResult perform(final FullEnrichedTeamService teamService) throws Exception
                {
                    // The deep team is read before updateTeam, so the object kept for rollback is
                    // obtained before the change is applied. Reversing these two calls would
                    // capture the team only after the change.
                    Optional<com.atlassian.rm.teams.api.team.DeepTeam<JiraUser, FullResourceDescription, FullPersonDescription<JiraUser>>> deepTeam = teamService.getDeepTeam(updateTeamRequest.getTeamId());
                    if (!deepTeam.isPresent())
                    {
                        // This is the teams service's exception type, fully qualified because the
                        // bridge's exception of the same simple name is imported. Thrown inside
                        // the callback, it reaches ExceptionHandler through the catch below.
                        com.atlassian.rm.teams.api.common.TeamManagementEntityNotAvailableException ex = new com.atlassian.rm.teams.api.common.TeamManagementEntityNotAvailableException();
                        // The missing team id is logged before the exception is thrown, so nothing
                        // is updated for an unknown team.
                        LOGGER.warnDebug(ex, "could not get deep plan team for team id %s.", updateTeamRequest.getTeamId());
                        throw ex;
                    }
                    // The avatar URL is always passed as absent, while title and shareable come
                    // from the bridge request as given.
                    teamService.updateTeam(
                            new com.atlassian.rm.teams.api.team.UpdateTeamRequest(updateTeamRequest.getTeamId(), updateTeamRequest.getTitle(), updateTeamRequest.isShareable(), Optional.<String>absent())
                    );
                    // The team loaded before the update is kept here. It is the only source for
                    // the rollback values.
                    final com.atlassian.rm.teams.api.team.DeepTeam<JiraUser, FullResourceDescription, FullPersonDescription<JiraUser>> team = deepTeam.get();

                    // The rollback request is built only when getRollbackRequest is called, and
                    // each call builds a new one from the saved team.
                    return new UpdateTeamResult()
                    {
                        @Override
                        public UpdateTeamRequest getRollbackRequest()
                        {
                            return new UpdateTeamRequest()
                            {
                                @Override
                                public long getTeamId()
                                {
                                    // The rollback targets the same team id that was updated.
                                    return team.getId();
                                }

                                @Override
                                public Optional<String> getTitle()
                                {
                                    // fromNullable turns a null title into absent, so a team that
                                    // had no title gives a rollback with no title.
                                    return Optional.fromNullable(team.getDescription().getTitle());
                                }

                                @Override
                                public Optional<Boolean> isShareable()
                                {
                                    // Optional.of always yields a present value, so the rollback
                                    // always carries the earlier shareable flag.
                                    return Optional.of(team.getDescription().isShareable());
                                }
                            };
                        }
                    };
                }
            });

            // The result is returned only after perform has finished, so the update has already
            // been applied.
            return updateResult;
        } catch (Exception e)
        {
            return ExceptionHandler.handleException(e);
        }
    }

    // Returns the ids of the teams the service reports, with debug logging around accessor
    // creation.
    @Override
    public Set<Long> getTeamIds()
            throws TeamManagementException, TeamManagementEntityNotAvailableException,
            RelatedEntityNotAvailableException, PluginNotAvailableException
    {
        LOGGER.debug("get team ids");
        // Here the accessor is created before the try, so a failure while creating it is not
        // passed to ExceptionHandler. Only failures from perform reach the catch below.
        BundleServiceAccessor<FullEnrichedTeamService> serviceAccessor = bundleServiceAccessorProvider
                .createServiceAccessor(FullEnrichedTeamService.class);

        // The accessor is logged through its string form.
        LOGGER.debug("created service accessor: %s", serviceAccessor);
        try {
            return serviceAccessor.perform(new ServiceCallback<FullEnrichedTeamService, Set<Long>>() {
                @Override
                public Set<Long> perform(FullEnrichedTeamService teamService) throws Exception {
                    // The service's set of ids is returned as it is.
                    return teamService.getTeamIds();
                }
            });
        } catch (Exception ex) {
            // The exception is logged before ExceptionHandler handles it. None of the other
            // methods log at this point.
            LOGGER.exception(ex);
            return ExceptionHandler.handleException(ex);
        }
    }
}
