/*
 * Declares test helpers that create saved filters from an optional name and JQL, share them
 * globally and delete them by id.
 */
package com.atlassian.rm.common.testutils.wired.tools;

import com.atlassian.jira.issue.search.SearchRequest;

public interface FilterUtils {

  SearchRequest createFilter();

  SearchRequest createFilter(String jql);

  SearchRequest createFilterWithName(String name);

  SearchRequest createFilter(String name, String jql);

  void shareFilterGlobally(long filterId);

  void deleteFilter(long filterId);
}
