/*
 * Builds the dropdown links for a user's recently visited plans. getLinks reads the recent-plan
 * list from the user's property set, loads every Portfolio 1 plan the active user may see, and
 * fetches in one batch the Portfolio 2 plans whose ids appear in that list. It then walks the
 * recent list in order and adds a link only where the plan is found in the map for its version. A
 * failed Portfolio 2 lookup becomes an empty map, while any other exception is logged and the
 * links built so far are returned.
 */
package com.alnono.plugins.jira.websections;

import com.atlassian.crowd.embedded.api.User;
import com.atlassian.jira.plugin.webfragment.SimpleLinkFactory;
import com.atlassian.jira.plugin.webfragment.descriptors.SimpleLinkFactoryModuleDescriptor;
import com.atlassian.jira.plugin.webfragment.model.SimpleLink;
import com.atlassian.jira.plugin.webfragment.model.SimpleLinkImpl;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.ApplicationUsers;
import com.atlassian.jira.user.UserPropertyManager;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.api.plugins.PluginNotAvailableException;
import com.atlassian.sal.api.ApplicationProperties;
import com.google.common.base.Function;
import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.opensymphony.module.propertyset.PropertySet;
import com.alnono.plugins.jira.utils.RecentPlans;
import com.alnono.plugins.jira.utils.RecentlyVisitedPlan;
import com.alnono.roadmap.common.data.entities.plans.IPlan;
import com.alnono.roadmap.common.data.persistence.services.PortfolioPlanPersistence;
import com.alnono.roadmap.common.extensions.users.UserExtension;
import com.alnono.roadmap.jpo2.api.Portfolio2Exception;
import com.alnono.roadmap.jpo2.api.plans.Plan;
import com.alnono.roadmap.jpo2.api.plans.PlanListingServiceBridge;
import com.alnono.roadmap.jpo2.api.plans.PlanListingServiceBridgeProxy;

import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.lang3.time.StopWatch;

/**
 * Link factory rendering recently visited plans links.
 */
public class PlansLinkFactory implements SimpleLinkFactory {

	private static final Log LOGGER = Log.with(PlansLinkFactory.class);

	private final UserPropertyManager userPropertyManager;
	private final PortfolioPlanPersistence planPersistence;
	private final ApplicationProperties applicationProperties;
	private final UserExtension userExtension;
	private final PlanListingServiceBridgeProxy planListingServiceBridgeProxy;

	public PlansLinkFactory(UserPropertyManager aUserPropertyManager, ApplicationProperties applicationProperties,
			PortfolioPlanPersistence aPlanPersistence, UserExtension aUserExtension,
			PlanListingServiceBridgeProxy aPlanListingSerivceBridgeProxy) {
		this.applicationProperties = applicationProperties;
		this.userPropertyManager = aUserPropertyManager;
		this.planPersistence = aPlanPersistence;
		this.userExtension = aUserExtension;
		this.planListingServiceBridgeProxy = aPlanListingSerivceBridgeProxy;
	}

	@Override
	public void init(SimpleLinkFactoryModuleDescriptor simpleLinkFactoryModuleDescriptor) {
		// not needed
	}

	/**
	 * A null user yields a null property set, which getRecentlyVisitedPlans turns into an empty
	 * list, so anonymous requests produce no links.
	 */
	private PropertySet getUserPropertySet(User user) {
		return user != null ? this.userPropertyManager.getPropertySet(ApplicationUsers.from(user)) : null;
	}

	@Override
	@Nonnull
	public List<SimpleLink> getLinks(User user, Map<String, Object> stringObjectMap) {
		// Times the whole call for debug logging only; the result does not depend on it.
		StopWatch overallTimer = new StopWatch();
		overallTimer.start();

		PropertySet propertySet = this.getUserPropertySet(user);
		String baseUrl = this.applicationProperties.getBaseUrl();

		List<SimpleLink> retVal = Lists.newArrayList();
		try {
			// The list order decides the link order, and each map below acts as a filter, so a
			// recent entry whose plan is absent from its map is silently dropped.
			List<RecentlyVisitedPlan> recentPlans = getRecentlyVisitedPlans(propertySet);
			Map<Long, IPlan> portfolio1Plans = retrieveVisiblePortfolio1Plans();
			Map<Long, Plan> portfolio2Plans = this.getPorfolio2PlansOrEmptyMap(recentPlans);

			for (RecentlyVisitedPlan recentlyVisitedPlan : recentPlans) {
				// Any entry whose version is not 2 is treated as a Portfolio 1 plan and looked up
				// among the plans the active user may see.
				if (recentlyVisitedPlan.getJpoVersion().equals(2)) {
					Plan plan = portfolio2Plans.get(recentlyVisitedPlan.getPlanId());
					if (plan != null) {
						retVal.add(createPortfolio2Link(plan, recentlyVisitedPlan.getScenarioId(), baseUrl));
					}
				} else {
					IPlan plan = portfolio1Plans.get(recentlyVisitedPlan.getPlanId());
					if (plan != null) {
						retVal.add(createPortfolio1Link(plan, baseUrl));
					}
				}
			}
		} catch (Exception e) {
			LOGGER.error("Failed to create plan dropdown links.");
			LOGGER.exception(e, Log.LogLevel.ERROR);
		}

		overallTimer.stop();
		LOGGER.debug(String.format("overall time for getLinks method: %dms", overallTimer.getTime()));
		return retVal;
	}

	/**
	 * Second safety net: getPortfolio2Plans already absorbs Portfolio2Exception and
	 * PluginNotAvailableException, and this catch turns any other exception, such as a duplicate
	 * id in uniqueIndex, into an empty map so Portfolio 1 links still appear.
	 */
	private Map<Long, Plan> getPorfolio2PlansOrEmptyMap(List<RecentlyVisitedPlan> recentPlans) {
		Map<Long, Plan> portfolio2Plans = null;
		try {
			portfolio2Plans = this.getPortfolio2Plans(recentPlans);
		} catch(Exception ex) {
			LOGGER.warnDebug(ex, "Unable to retrieve live plans.");
			portfolio2Plans = Maps.newHashMap();
		}
		return portfolio2Plans;
	}

	private List<RecentlyVisitedPlan> getRecentlyVisitedPlans(PropertySet propertySet) {
		// Without a property set there is no stored history, so an empty list is returned.
		return propertySet != null ? RecentPlans.getPlans(this.planPersistence, propertySet) : Lists.<RecentlyVisitedPlan>newArrayList();
	}

	@Override
	@Nonnull
	public List<SimpleLink> getLinks(ApplicationUser user, Map<String, Object> stringObjectMap) {
		// Converts to the directory user and reuses the other overload, so both entry points share
		// one code path.
		return getLinks(ApplicationUsers.toDirectoryUser(user), stringObjectMap);
	}

	/**
	 * The link id embeds the plan id, for example plugins-jira-webitem-plan-42, and a null title
	 * falls back to "Untitled plan".
	 */
	private static SimpleLinkImpl createPortfolio1Link(IPlan plan, String baseUrl) {
		return new SimpleLinkImpl(
				String.format("plugins-jira-webitem-plan-%s", plan.getId()),
				Objects.firstNonNull(plan.getTitle(), "Untitled plan"),
				null,
				null,
				null,
				String.format("%s/secure/PortfolioPlan.jspa?id=%s#backlog", baseUrl, plan.getId()),
				null);
	}

	private Map<Long, IPlan> retrieveVisiblePortfolio1Plans() throws Exception {
		StopWatch listPlansTimer = new StopWatch();
		listPlansTimer.start();

		// The map keys are plan ids held as strings.
		Map<String,IPlan> plansWithPermission = this.planPersistence.listPlansWithPermission(this.userExtension.getActiveUserData());

		listPlansTimer.stop();

		Map<Long, IPlan> plansById = Maps.newHashMap();

		LOGGER.debug(String.format("List plans with custom query: %dms", listPlansTimer.getTime()));

		for (String strKey : plansWithPermission.keySet()) {
			// Each key is parsed to a Long so it can be matched against recent-plan ids; a
			// non-numeric key throws NumberFormatException, which getLinks catches.
			plansById.put(Long.parseLong(strKey), plansWithPermission.get(strKey));
		}

		return plansById;
	}

	private static SimpleLinkImpl createPortfolio2Link(Plan plan, Optional<Long> scenarioId, String baseUrl) {
		// The scenario is added only when present: plan 5 with scenario 7 gives baseUrl +
		// /secure/PortfolioPlanView.jspa?id=5&sid=7#backlog, and without a scenario the sid
		// parameter is omitted.
		String url = scenarioId.isPresent() ?
				String.format("%s/secure/PortfolioPlanView.jspa?id=%s&sid=%d#backlog", baseUrl, plan.getId(), scenarioId.get())
				: String.format("%s/secure/PortfolioPlanView.jspa?id=%s#backlog", baseUrl, plan.getId());

		return new SimpleLinkImpl(
				String.format("plugins-jira-webitem-plan-%s", plan.getId()),
				plan.getTitle().or("Untitled plan"),
				null,
				null,
				null,
				url,
				null);
	}

	private Map<Long, Plan> getPortfolio2Plans(List<RecentlyVisitedPlan> recentPlans) {
		Iterable<RecentlyVisitedPlan> jpo2PlanIdStrings = this.filterJPO2Plans(recentPlans);
		Iterable<Long> jpoPlanIds = getPlanIds(jpo2PlanIdStrings);
		// Skips the bridge call entirely when no recent entry has version 2.
		if (!Iterables.isEmpty(jpoPlanIds)) {
			try {
				return getMapOfPlansById(jpoPlanIds);
			} catch (Portfolio2Exception | PluginNotAvailableException e) {
				LOGGER.warnDebug(e, "Unable to retrieve live plans.");
				return Maps.newHashMap();
			}
		}

		return Maps.newHashMap();
	}

	private Map<Long, Plan> getMapOfPlansById(Iterable<Long> jpoPlanIds) throws PluginNotAvailableException, Portfolio2Exception {
		// Obtaining the bridge can throw PluginNotAvailableException, which getPortfolio2Plans
		// catches.
		final PlanListingServiceBridge planListingServiceBridge = this.planListingServiceBridgeProxy.get();
		// The set removes repeated ids, so a plan visited under several scenarios is requested
		// once.
		final List<Plan> plans = planListingServiceBridge.getPlans(Sets.newHashSet(jpoPlanIds));
		// uniqueIndex throws if the bridge returns two plans with the same id; the copy into a
		// HashMap makes the result mutable.
		return Maps.newHashMap(Maps.uniqueIndex(plans, new Function<Plan, Long>() {
			@Override
			public Long apply(Plan plan) {
				return plan.getId();
			}
		}));
	}

	private Iterable<Long> getPlanIds(Iterable<RecentlyVisitedPlan> recentVisitedItems) {
		// Returns a lazy view, so the isEmpty check and getMapOfPlansById each iterate the
		// filtered list again.
		return Iterables.transform(recentVisitedItems, new Function<RecentlyVisitedPlan, Long>() {
			@Override
			public Long apply(RecentlyVisitedPlan input) {
				return input.getPlanId();
			}
		});
	}

	private Iterable<RecentlyVisitedPlan> filterJPO2Plans(List<RecentlyVisitedPlan> recentPlans) {
		return Iterables.filter(recentPlans, new Predicate<RecentlyVisitedPlan>() {
			@Override
			public boolean apply(@Nullable RecentlyVisitedPlan input) {
				// Null entries and null versions are excluded here, unlike the direct equals call
				// in getLinks.
				return input != null && input.getJpoVersion() != null && input.getJpoVersion().equals(2);
			}
		});
	}

}
