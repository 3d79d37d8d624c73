/*
 * Searches active users matching a query and drops those whose keys are in an exclusion
 * collection, while still trying to return up to the requested count. It over-fetches by the
 * number of distinct exclusions, filters them out, and then trims the result back to the requested
 * maximum.
 */
package com.atlassian.rm.common.bridges.jira.user;

import com.atlassian.jira.bc.user.search.UserSearchParams;
import com.atlassian.jira.bc.user.search.UserSearchService;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.common.bridges.jira.user.UserSearchServiceBridgeCloud")
@SupportedVersions (all = true)
public class UserSearchServiceBridgeCloud implements UserSearchServiceBridge
{
    private final UserSearchService userSearchService;

    @Autowired
    public UserSearchServiceBridgeCloud(UserSearchService userSearchService)
    {
        this.userSearchService = userSearchService;
    }

    @Override
    public List<ApplicationUser> findUsersByName(final String query, final Optional<Integer> maxResults, final Collection<String> excludes)
    {
        // A null collection counts as no exclusions. Copying into a set removes duplicates, so
        // they are not counted twice when over-fetching.
        final Set<String> excludesHash = excludes != null ? Sets.newHashSet(excludes) : Sets.<String>newHashSet();
        final UserSearchParams.Builder params = UserSearchParams.builder();
        // Empty queries are allowed and inactive users are left out.
        params.allowEmptyQuery(true).includeActive(true).includeInactive(false);

        // For example, maxResults 10 with three distinct excludes asks the service for up to 13
        // users.
        if (maxResults.isPresent())
        {
            // We need to account for the possible exclusions we will filter out below. Over-fetch to give a chance for us to get the
            // correct number of rows after filtering.
            params.maxResults(maxResults.get() + excludesHash.size());
        }

        List<ApplicationUser> matchingUsers = userSearchService.findUsers(query, params.build());
        if (excludesHash.size() > 0)
        {
            final Iterable<ApplicationUser> nonExcludedUsers = Iterables.filter(matchingUsers, new Predicate<ApplicationUser>()
            {
                @Override
                public boolean apply(final ApplicationUser applicationUser)
                {
                    // Exclusions are matched against the user key, not the username.
                    return !excludesHash.contains(applicationUser.getKey());
                }
            });
            // If fewer than maxResults users are left after filtering, the shorter list is
            // returned as it is.
            if (maxResults.isPresent())
            {
                // Clamp to initially requested max number of results
                return Lists.newArrayList(Iterables.limit(nonExcludedUsers, maxResults.get()));
            }
            else
            {
                // Without a maximum, every user that is not excluded is copied into a new list.
                return Lists.newArrayList(nonExcludedUsers);
            }
        }
        // With no exclusions, the service's own list is returned directly, already capped by
        // maxResults when one is present.
        return matchingUsers;
    }
}
