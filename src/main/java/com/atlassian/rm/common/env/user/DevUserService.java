/*
 * User directory for development with no users: getUser returns absent, getUsers a new empty map
 * and findUsers a new empty list, whatever ids, query, limit or exclusions are given.
 */
package com.atlassian.rm.common.env.user;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.env.user.DevUserService")
class DevUserService implements EnvironmentUserService {
	@Override
	public Optional<User> getUser(String userId) {
		return Optional.absent();
	}

	@Override
	public Map<String, User> getUsers(Collection<String> userIds) {
		return Maps.newHashMap();
	}
	
	@Override
	public List<User> findUsers(Optional<String> query, Optional<Integer> maxResults, Collection<String> userIdsToExclude) {
		return Lists.newArrayList();
	}
	
	@Override
	public Optional<UserAuthorizations> getActiveUserAuthorizations() {
		// Unlike the lookups above, the active user's authorizations are always present, built
		// from two true flags and an empty set.
		return Optional.of(new UserAuthorizations(true, true, Sets.newHashSet()));
	}
}
