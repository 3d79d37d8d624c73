/*
 * Spring bean that fronts every IssueScenarioOperationsService through the bridge base class and
 * also fans reindex events out. Its constructor registers the proxy as a listener on each service
 * bean. Listeners added later through registerListener then receive each reindexIssue and
 * reindexIssueLink call the services emit.
 */
package com.atlassian.rm.jpo.issueloading;

import com.atlassian.rm.common.bridges.api.AbstractVersionlessBridgeProxy;
import com.atlassian.rm.common.bridges.api.FeatureAccessor;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.issueloading.DefaultIssueScenarioOperationsServiceProxy")
class DefaultIssueScenarioOperationsServiceProxy
        extends AbstractVersionlessBridgeProxy<IssueScenarioOperationsService> implements IssueScenarioOperationsServiceProxy, IssueScenarioOperationsServiceListener
{

    /**
     * Plain ArrayList kept in registration order; a listener registered twice is called twice per
     * event.
     */
    private final List<IssueScenarioOperationsServiceListener> listeners = Lists.newArrayList();

    @Autowired
    DefaultIssueScenarioOperationsServiceProxy(final List<IssueScenarioOperationsService> beans, final FeatureAccessor featureAccessor)
    {
        super(IssueScenarioOperationsService.class, beans, featureAccessor);
        for (IssueScenarioOperationsService bean : beans)
        {
            bean.registerListener(this);
        }
    }

    @Override
    public void registerListener(final IssueScenarioOperationsServiceListener listener)
    {
        listeners.add(listener);
    }

    @Override
    public void reindexIssue(final long scenarioId, final String itemKey, final long sequence) throws Exception
    {
        // Listeners run one after another in registration order. If one throws, the exception
        // propagates and the remaining listeners are not called for that event.
        for (IssueScenarioOperationsServiceListener listener : listeners)
        {
            listener.reindexIssue(scenarioId, itemKey, sequence);
        }
    }

    @Override
    public void reindexIssueLink(final long scenarioId, final String itemKey, final long sequence) throws Exception
    {
        for (IssueScenarioOperationsServiceListener listener : listeners)
        {
            listener.reindexIssueLink(scenarioId, itemKey, sequence);
        }
    }
}
