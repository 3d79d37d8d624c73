/*
 * EnvironmentUserService over the host's UserManager, where a user id is the host's user key.
 * getUser looks up one key and wraps the ApplicationUser as a User, and getUsers repeats getUser
 * for each id. findUsers walks all application users, filtering by exclusion, query and limit.
 * Nothing is cached, so each call reads the host again.
 */
package com.atlassian.rm.teams.env.user;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The host's users, by user key.
 */
@Component("com.atlassian.rm.teams.env.user.JiraUserService")
public class JiraUserService implements EnvironmentUserService
{
    private final UserManager userManager;

    @Autowired
    public JiraUserService(@ComponentImport final UserManager userManager)
    {
        this.userManager = userManager;
    }

    @Override
    public Optional<User> getUser(final String userId)
    {
        final ApplicationUser user = userManager.getUserByKey(userId);
        // A key with no user gives an absent Optional rather than null.
        return user == null ? Optional.<User>absent() : Optional.of(toUser(user));
    }

    /**
     * The users of these ids that exist.
     */
    @Override
    public Map<String, User> getUsers(final Collection<String> userIds)
    {
        // Unknown ids are left out and a repeated id yields one entry; an empty collection gives
        // an empty mutable HashMap.
        final Map<String, User> users = Maps.newHashMap();
        for (final String userId : userIds)
        {
            final Optional<User> user = getUser(userId);
            if (user.isPresent())
            {
                users.put(userId, user.get());
            }
        }
        return users;
    }

    /**
     * The users whose login or display name holds the query (any case; all users when it is absent), but those
     * excluded, by login name, at most maxResults of them when it is present.
     */
    @Override
    public List<User> findUsers(final Optional<String> query, final Optional<Integer> maxResults, final List<String> userIdsToExclude)
    {
        final List<User> users = Lists.newArrayList();
        for (final ApplicationUser applicationUser : userManager.getAllApplicationUsers())
        {
            final User user = toUser(applicationUser);
            // Once maxResults users are collected, each further user is skipped, so a limit of 2
            // returns the first 2 matches in the order the host lists users and a limit of 0
            // returns none. Exclusions are compared with the user key from getId.
            if ((maxResults.isPresent() && users.size() >= maxResults.get()) || userIdsToExclude.contains(user.getId()))
            {
                continue;
            }
            // Matching is a case-insensitive substring test on the login name or display name; for
            // example, query "an" matches display name "Jane Doe".
            if (!query.isPresent() || contains(user.getName(), query.get()) || contains(user.getDisplayName(), query.get()))
            {
                users.add(user);
            }
        }
        return users;
    }

    private static boolean contains(final String text, final String query)
    {
        // A null name never matches; both strings are lowercased with the default locale.
        return text != null && text.toLowerCase().contains(query.toLowerCase());
    }

    private static User toUser(final ApplicationUser user)
    {
        return new User()
        {
            @Override
            public String getId()
            {
                return user.getKey();
            }

            @Override
            public String getName()
            {
                return user.getName();
            }

            @Override
            public String getDisplayName()
            {
                return user.getDisplayName();
            }

            @Override
            public String getEmail()
            {
                return user.getEmailAddress();
            }
        };
    }
}
