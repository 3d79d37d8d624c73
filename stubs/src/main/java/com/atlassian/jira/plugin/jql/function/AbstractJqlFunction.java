// Stand-in for the issue tracker's API: the base of JQL functions: their module, texts and argument count check.
package com.atlassian.jira.plugin.jql.function;

import com.atlassian.jira.util.I18nHelper;
import com.atlassian.jira.util.MessageSet;
import com.atlassian.jira.util.MessageSetImpl;
import com.atlassian.query.operand.FunctionOperand;

public abstract class AbstractJqlFunction implements JqlFunction
{
    private volatile JqlFunctionModuleDescriptor moduleDescriptor;

    @Override
    public void init(final JqlFunctionModuleDescriptor moduleDescriptor)
    {
        this.moduleDescriptor = moduleDescriptor;
    }

    protected I18nHelper getI18n()
    {
        return moduleDescriptor.getI18nBean();
    }

    /**
     * An error unless the function got exactly the expected number of arguments.
     */
    protected MessageSet validateNumberOfArgs(final FunctionOperand operand, final int expected)
    {
        final MessageSetImpl messages = new MessageSetImpl();
        if (operand.getArgs().size() != expected)
        {
            messages.addErrorMessage(getI18n().getText("jira.jql.function.arg.incorrect.exact", operand.getName(), expected,
                    operand.getArgs().size()));
        }
        return messages;
    }
}
