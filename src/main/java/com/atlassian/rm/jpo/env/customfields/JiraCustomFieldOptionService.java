/*
 * Converts Jira options from OptionsManager into DefaultOption values, either for a given set of
 * ids or for every option Jira has. Conversion recurses through parent options, so each result
 * carries its whole ancestry. Ids with no Jira option are dropped silently.
 */
package com.atlassian.rm.jpo.env.customfields;

import com.atlassian.jira.issue.customfields.manager.OptionsManager;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.common.core.CollectionUtils;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.env.customfields.JiraCustomFieldOptionService")
public class JiraCustomFieldOptionService implements EnvironmentCustomFieldOptionService
{

    private final OptionsManager optionsManager;

    @Autowired
    public JiraCustomFieldOptionService(final OptionsManager optionsManager)
    {
        this.optionsManager = optionsManager;
    }

    /**
     * The result follows the set's iteration order. Ids for which findByOptionId gives null are
     * skipped, so the list can be shorter than the input, and an empty set gives an empty list.
     */
    public List<Option<String>> getOptions(final Set<Long> ids) throws DataValidationException
    {
        final List<Option<String>> options = Lists.newArrayList();
        for (Long id : ids)
        {
            final Optional<Option<String>> option = transformOption(optionsManager.findByOptionId(id));
            if (option.isPresent())
            {
                options.add(option.get());
            }
        }
        return options;
    }

    public List<Option<String>> getAllOptions() throws DataValidationException
    {
        // The predicate handed to transformList accepts only non-null Jira options. Those are then
        // mapped through transformOption, whose orNull would give null only for a null input.
        return CollectionUtils.transformList(optionsManager.getAllOptions(),
                new CollectionUtils.ItemTransformer<com.atlassian.jira.issue.customfields.option.Option, Option<String>, DataValidationException>()
                {
                    @Override
                    @Nullable
                    public Option<String> transform(
                            @Nullable final com.atlassian.jira.issue.customfields.option.Option input)
                            throws DataValidationException
                    {
                        return transformOption(input).orNull();
                    }
                }, Optional.of(new Predicate<com.atlassian.jira.issue.customfields.option.Option>()
                {
                    @Override
                    public boolean apply(
                            @Nullable final com.atlassian.jira.issue.customfields.option.Option input)
                    {
                        return input != null;
                    }
                }));
    }

    /**
     * Recursive. A null option, including a null parent, becomes absent, and that ends the walk up
     * the parent chain.
     */
    private Optional<Option<String>> transformOption(final com.atlassian.jira.issue.customfields.option.Option jiraOption)
            throws DataValidationException
    {
        if (jiraOption == null)
        {
            return Optional.absent();
        }
        // The id must be non-null, while the value is copied as is. For example, option 12 whose
        // parent 10 has no parent becomes DefaultOption(12, v12, of(DefaultOption(10, v10,
        // absent))).
        return Optional.<Option<String>>of(new DefaultOption(Validation.notNull(jiraOption.getOptionId()),
                jiraOption.getValue(),
                transformOption(jiraOption.getParentOption())));
    }
}
