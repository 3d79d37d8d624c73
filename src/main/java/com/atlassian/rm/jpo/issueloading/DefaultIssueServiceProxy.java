/*
 * Spring bean that fronts every IssueService through the bridge base class and lets
 * instrumentation look one up by its runtime class name.
 */
package com.atlassian.rm.jpo.issueloading;

import com.atlassian.rm.common.bridges.api.AbstractVersionlessBridgeProxy;
import com.atlassian.rm.common.bridges.api.FeatureAccessor;
import com.google.common.base.Optional;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.issueloading.DefaultIssueServiceProxy")
class DefaultIssueServiceProxy extends AbstractVersionlessBridgeProxy<IssueService> implements IssueServiceProxy
{

    @Autowired
    DefaultIssueServiceProxy(final List<IssueService> beans, final FeatureAccessor featureAccessor)
    {
        super(IssueService.class, beans, featureAccessor);
    }

    @Override
    public Optional<IssueService> getBridgeForInstrumentation(final String fqn)
    {
        for (IssueService impl : super.getAllBridges())
        {
            // Compares against the exact fully qualified name of each implementation's runtime
            // class and returns the first match, or Optional.absent() when none matches. A null
            // fqn throws NullPointerException once any bridge exists.
            if (fqn.equals(impl.getClass().getName()))
            {
                return Optional.of(impl);
            }
        }
        return Optional.absent();
    }
}
