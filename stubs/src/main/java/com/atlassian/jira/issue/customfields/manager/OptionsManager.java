// Stand-in for the issue tracker's API: the options of select custom fields.
package com.atlassian.jira.issue.customfields.manager;

import com.atlassian.jira.issue.customfields.option.Option;

import java.util.List;

public interface OptionsManager
{
    /**
     * The option with the id, or null.
     */
    Option findByOptionId(Long optionId);

    List<Option> getAllOptions();
}
