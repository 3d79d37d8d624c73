/*
 * Supplies a Spring-registered EnvironmentUserService that knows no users, so each lookup, batch
 * lookup and search comes back empty.
 */
package com.atlassian.rm.teams.env.user;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component(value = "com.atlassian.rm.teams.env.user.DevUserService")
public class DevUserService implements EnvironmentUserService {
    @Override
    public Optional<User> getUser(String userId) {
      // Absent rather than null, so callers test presence without a null check.
      return Optional.absent();
    }

    @Override
    public Map<String, User> getUsers(Collection<String> userIds) {
      return Maps.newHashMap();
    }

    @Override
    public List<User> findUsers(Optional<String> query, Optional<Integer> maxResults, List<String> userIdsToExclude) {
      // Query, limit and exclusions are ignored; each call returns a new empty list.
      return Lists.newArrayList();
    }
}
