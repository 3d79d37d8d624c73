/*
 * Adapts Jira's SearchService to the SearchServiceBridge interface for the versions
 * SupportedVersions marks as below 7.0. Both methods first convert the ApplicationUser argument
 * with ApplicationUsers.toDirectoryUser, because this SearchService takes that user form. They
 * then pass the call through and return the service's results unchanged.
 */
package com.atlassian.jpo.jira.api.search;

import com.atlassian.jira.bc.issue.search.SearchService;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.issue.search.SearchResults;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.ApplicationUsers;
import com.atlassian.jira.web.bean.PagerFilter;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.query.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@SupportedVersions(maxExclusive = "7.0")
public class SearchServiceBridgeLegacyImpl implements SearchServiceBridge
{
  private final SearchService searchService;

  @Autowired
  public SearchServiceBridgeLegacyImpl(final SearchService searchService)
  {
    this.searchService = searchService;
  }

  @Override
  public SearchResults search(final ApplicationUser searcher, final Query query, final PagerFilter pager)
      throws SearchException
  {
    // The query and pager are forwarded as given, and a SearchException from the service reaches
    // the caller unchanged.
    return searchService.search(ApplicationUsers.toDirectoryUser(searcher), query, pager);
  }

  @Override
  public SearchService.ParseResult parseQuery(final ApplicationUser searcher, final String jql)
  {
    return searchService.parseQuery(ApplicationUsers.toDirectoryUser(searcher), jql);
  }
}
