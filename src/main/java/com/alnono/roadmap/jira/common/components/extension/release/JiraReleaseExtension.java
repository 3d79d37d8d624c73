/*
 * Connects roadmap releases to Jira versions, where each extension link is a string that should
 * parse to a numeric version ID. getReleasesExtensionData turns links into display data for the
 * versions the current user may see. synchronizeReleaseData copies the name and start and release
 * dates from a bulk request onto each linked version and collects warnings instead of stopping on
 * a bad link. getReleaseName formats a single version. All three public methods first need a
 * logged-in user from getApplicationUser, which throws when there is none.
 */
package com.alnono.roadmap.jira.common.components.extension.release;

import com.atlassian.jira.avatar.AvatarService;
import com.atlassian.jira.bc.project.version.VersionService;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.version.Version;
import com.atlassian.jira.project.version.VersionManager;
import com.atlassian.jira.security.GlobalPermissionManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.security.Permissions;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.jira.project.ProjectManagerBridge;
import com.atlassian.rm.common.bridges.jira.project.ProjectManagerBridgeProxy;
import com.atlassian.rm.common.bridges.jira.project.version.VersionBuilderBridge;
import com.atlassian.rm.common.bridges.jira.project.version.VersionServiceBridge;
import com.atlassian.rm.common.bridges.jira.project.version.VersionServiceBridgeProxy;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.alnono.roadmap.common.extensions.releases.ReleaseExtension;
import com.alnono.roadmap.common.extensions.releases.ReleaseExtensionDataRequest;
import com.alnono.roadmap.common.extensions.releases.ReleaseExtensionLinkData;
import com.alnono.roadmap.common.extensions.releases.ReleaseSyncResult;
import com.alnono.roadmap.common.extensions.releases.ReleasesExtensionData;
import com.alnono.roadmap.common.extensions.releases.VersionsBulkSyncRequest;
import com.alnono.roadmap.common.handlers.common.violations.ViolationMessage;
import com.alnono.roadmap.jira.common.components.utils.JiraErrorCollectionUtil;
import com.alnono.roadmap.jira.common.components.utils.JiraTimeZoneUtil;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class JiraReleaseExtension implements ReleaseExtension {
    private static final Log LOGGER = Log.with(JiraReleaseExtension.class);

    /**
     * Message key for a warning raised when the user can browse the version's project but lacks
     * the permission needed to change it; the project description is passed as its argument.
     */
    public static final String NO_ADMINISTRATE_PROEJCT_PERMISSION = "sync-version-no-permission";

    /**
     * Message key for a warning raised when a link does not parse as a Long.
     */
    public static final String INVALID_RELEASE_LINK = "sync-invalid-release-link";

    /**
     * get() is called on this proxy at each use, rather than the bridge being held in a field.
     */
    private final VersionServiceBridgeProxy versionServiceBridgeProxy;
    private final VersionManager versionManager;
    private final PermissionManager permissionManager;
    private final GlobalPermissionManager globalPermissionManager;
    private final AvatarService avatarService;
    private final JiraAuthenticationContext authenticationContext;
    private final ProjectManagerBridgeProxy projectManagerBridgeProxy;
    private final ApplicationProperties applicationProperties;

    @Autowired
    public JiraReleaseExtension(VersionServiceBridgeProxy versionServiceBridgeProxy,
                                VersionManager versionManager,
                                PermissionManager permissionManager,
                                GlobalPermissionManager globalPermissionManager,
                                AvatarService avatarService,
                                JiraAuthenticationContext authenticationContext,
                                ProjectManagerBridgeProxy projectManagerBridgeProxy,
                                ApplicationProperties applicationProperties) {
        this.versionServiceBridgeProxy = versionServiceBridgeProxy;
        this.versionManager = versionManager;
        this.permissionManager = permissionManager;
        this.globalPermissionManager = globalPermissionManager;
        this.avatarService = avatarService;
        this.authenticationContext = authenticationContext;
        this.projectManagerBridgeProxy = projectManagerBridgeProxy;
        this.applicationProperties = applicationProperties;
    }

    /**
     * Returns a map keyed by version ID string. A link is logged and left out if it does not
     * parse, the lookup reports errors, the version is null, its project is missing, or the
     * permission check fails, so the map can be smaller than the link set. Two links that parse to
     * the same ID share one key, so the later one overwrites the earlier. For example, links "12"
     * and "abc" give at most the single key "12".
     */
    @Override
    public ReleasesExtensionData getReleasesExtensionData(ReleaseExtensionDataRequest request) throws Exception {
        Preconditions.checkNotNull(request, "request must not be null");
        LOGGER.debug("received request: %s", request);

        VersionServiceBridge versionService = versionServiceBridgeProxy.get();
        ApplicationUser user = getApplicationUser();
        Map<String, ReleaseExtensionLinkData> data = Maps.newHashMap();
        for (String link : request.getExtensionLinks()) {
            Long id = parseLink(link);
            if (id == null) {
                LOGGER.info("could not parse version ID for link: %s", link);
                continue;
            }

            // The lookup runs as the current user, and any error message in the result skips the
            // link.
            VersionService.VersionResult result = versionService.getVersionById(user, id);
            if (result.getErrorCollection().hasAnyErrors()) {
                LOGGER.warn("Could not find/access Jira version with ID: %s\"",
                        Joiner.on(";").join(result.getErrorCollection().getErrorMessages()));
                continue;
            }

            if (result.getVersion() == null) {
                LOGGER.info("could not find Jira version with ID: %s", id);
                continue;
            }

            Long projectId = result.getVersion().getProjectId();
            // The variable named version holds the Project that owns the Jira version; the
            // permission check and the link data both need it.
            Project version = projectManagerBridgeProxy.get().getProjectObj(projectId);
            if (version == null) {
                LOGGER.info("no project found for ID: %s", projectId);
                continue;
            }

            // project permissions 10 and 23, global permission 0
            if (!permissionManager.hasPermission(Permissions.BROWSE, version, user) &&
                    !permissionManager.hasPermission(23, version, user) &&
                    !globalPermissionManager.hasPermission(Permissions.ADMINISTER, user)) {
                LOGGER.info("no permission for project with ID: %s", projectId);
                continue;
            }

            // The key and the first argument use the same ID string, so each map entry carries its
            // own key.
            ReleaseExtensionLinkData linkData =
                    JiraReleaseExtensionLinkData.createInstance(id.toString(), result.getVersion(), version, avatarService);
            data.put(id.toString(), linkData);
        }

        JiraReleasesExtensionData releaseExtensionData = new JiraReleasesExtensionData(data);
        LOGGER.debug("created release extension data: %s", releaseExtensionData);

        return releaseExtensionData;
    }

    /**
     * Each link is handled on its own, and one link's failure never stops the others. An
     * unparseable link adds an INVALID_RELEASE_LINK warning. An unknown ID is skipped silently. A
     * link without permission 23 or global ADMINISTER adds a warning only if the user can browse
     * the project, so a user who cannot see the project learns nothing about it. Jira validation
     * errors become violation messages. The result holds all warnings that were collected.
     */
    @Nonnull
    @Override
    public ReleaseSyncResult synchronizeReleaseData(@Nonnull VersionsBulkSyncRequest request)
            throws Exception {
        Preconditions.checkNotNull(request, "request must not be null");

        ApplicationUser user = getApplicationUser();
        List<ViolationMessage> violationMessages = Lists.newArrayList();
        Set<String> extensionLinks = request.getExtensionLinks();
        for (String link : extensionLinks) {
            Long id = parseLink(link);
            if (id == null) {
                LOGGER.info("could not parse version ID for link: %s", link);
                violationMessages.add(new ViolationMessage.Impl("warning", INVALID_RELEASE_LINK));
                continue;
            }
            // VersionManager.getVersion takes no user, so the lookup is not filtered by access;
            // the explicit permission check below is what guards the update.
            Version jiraVersion = versionManager.getVersion(id);
            if (jiraVersion == null) {
                continue;
            }
            if (!permissionManager.hasPermission(23, jiraVersion.getProjectObject(), user) &&
                    !globalPermissionManager.hasPermission(Permissions.ADMINISTER, user)) {
                // users who can see the project are told why the version was not synchronized
                if (permissionManager.hasPermission(Permissions.BROWSE, jiraVersion.getProjectObject(), user)) {
                    // Used if the version has no project object; otherwise it is replaced by "Name
                    // (KEY)", for example "Roadmap (RM)".
                    String projectDescription = "unknown project";
                    Project projectForVersion = jiraVersion.getProjectObject();
                    if (projectForVersion != null) {
                        projectDescription = projectForVersion.getName() + " (" + projectForVersion.getKey() + ")";
                    }
                    violationMessages.add(new ViolationMessage.Impl("warning", NO_ADMINISTRATE_PROEJCT_PERMISSION, projectDescription));
                }
                continue;
            }
            VersionServiceBridge versionService = versionServiceBridgeProxy.get();
            // The builder is seeded from the existing version, so only the fields whose sync flag
            // is set are changed.
            VersionBuilderBridge versionBuilder = versionService.newVersionBuilder(jiraVersion);
            if (request.isSyncName()) {
                versionBuilder.name(request.getName());
            }
            if (request.isSyncStartDate()) {
                // A null timestamp reaches the builder as a null Date (see getTimeZonedDate).
                versionBuilder.startDate(getTimeZonedDate(request.getStartDate()));
            }
            if (request.isSyncReleaseDate()) {
                versionBuilder.releaseDate(getTimeZonedDate(request.getReleaseDate()));
            }
            // The update is sent only with a valid result; an invalid one sends nothing and
            // reports its errors instead.
            VersionService.VersionBuilderValidationResult updateValidationResult = versionService
                    .validateUpdate(user, versionBuilder);
            if (updateValidationResult.isValid()) {
                versionService.update(user, updateValidationResult);
            } else {
                ErrorCollection errors = updateValidationResult.getErrorCollection();
                // Jira's error collection is converted into roadmap violation messages, which are
                // added to this request's warnings.
                Collection<ViolationMessage> messages = JiraErrorCollectionUtil
                        .handleValidationErrors(errors);
                violationMessages.addAll(messages);
            }
        }
        return new JiraReleaseSyncResult(violationMessages);
    }

    /**
     * Returns "KEY (name)", for example "RM (1.0)", when the lookup as the current user is valid.
     * Otherwise it passes any error collection to handleValidationErrors, ignores the messages
     * that come back, and returns null.
     */
    @Override
    public String getReleaseName(@Nonnull Long releaseId) throws Exception {
        VersionService.VersionResult versionResult = versionServiceBridgeProxy.get()
                .getVersionById(getApplicationUser(), releaseId);
        if (versionResult.isValid()) {
            return versionResult.getVersion().getProjectObject().getKey() + " (" + versionResult.getVersion().getName() + ")";
        } else {
            if (versionResult.getErrorCollection() != null) {
                JiraErrorCollectionUtil.handleValidationErrors(versionResult.getErrorCollection());
            }
            return null;
        }
    }


    /**
     * Throws a checked Exception when no user is authenticated, so every public method here fails
     * for anonymous calls before doing any work.
     */
    private ApplicationUser getApplicationUser() throws Exception {
        ApplicationUser applicationUser = authenticationContext.getUser();
        if (applicationUser == null) {
            LOGGER.warn("Failed to retrieve Jira user.");
            throw new Exception("Failed to retrieve Jira user.");
        }
        return applicationUser;
    }

    /**
     * Turns epoch milliseconds into a Date and then uses JiraTimeZoneUtil to strip the offset of
     * Jira's default time zone from it. A null input gives null, which lets sync pass an unset
     * date through to the builder.
     */
    protected Date getTimeZonedDate(@Nullable Long timeStamp) {
        if (timeStamp == null) {
            return null;
        }
        TimeZone jiraTimeZone = JiraTimeZoneUtil.getJiraDefaultTimeZone(applicationProperties);
        return JiraTimeZoneUtil.removeTimeZoneOffset(new Date(timeStamp), jiraTimeZone);
    }

    /**
     * Long.valueOf throws NumberFormatException for null, empty, non-numeric, or out-of-range
     * text, and each of these becomes null here. For example, "42" gives 42 and "v42" gives null.
     */
    private Long parseLink(String link) {
        try {
            return Long.valueOf(link);
        } catch (NumberFormatException e) {
            return null;
        }
    }

}
