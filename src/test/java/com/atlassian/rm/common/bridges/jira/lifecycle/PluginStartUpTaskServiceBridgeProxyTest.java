/*
 * Checks that the start-up task proxy runs tasks in ascending @Order value, whatever order the
 * list gives them in. It also checks that an exception thrown by one task does not stop the tasks
 * after it. Each task appends its display name to a shared static list as it runs, and the test
 * reads the run order from that list.
 */
package com.atlassian.rm.common.bridges.jira.lifecycle;

import com.atlassian.rm.common.bridges.api.SupportedVersions;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.springframework.core.annotation.Order;

import static org.assertj.core.api.Assertions.assertThat;

public class PluginStartUpTaskServiceBridgeProxyTest
{
    /**
     * Static so the static nested task classes can append to it. A copy-on-write list keeps the
     * appends safe even if the proxy ran tasks on another thread.
     */
    private static final List<String> RUN = new CopyOnWriteArrayList<String>();

    @Test
    public void tasksRunInOrderOrderAndAFailingTaskDoesNotStopTheNext()
    {
        // The tasks are listed as Third, First, Second. There is one 8.12 bridge, and the lambda
        // answers false for every key.
        final PluginStartUpTaskServiceBridgeProxy proxy = new PluginStartUpTaskServiceBridgeProxy(
                Collections.<PluginStartUpTaskServiceBridge>singletonList(new PluginStartUpTaskServiceBridge812()),
                key -> false,
                Arrays.<PluginStartUpTask>asList(new Third(), new First(), new Second()));

        proxy.get().triggerPluginStartUpTasks();

        // Second records its name before it throws, so "second" appears in the list and "third"
        // still runs after it.
        assertThat(RUN).containsExactly("first", "second", "third");
    }

    private abstract static class Task implements PluginStartUpTask
    {
        @Override
        public void execute() throws Exception
        {
            RUN.add(getDisplayName());
        }
    }

    @SupportedVersions (all = true)
    @Order (1)
    private static class First extends Task
    {
        @Override
        public String getDisplayName()
        {
            return "first";
        }
    }

    @SupportedVersions (all = true)
    @Order (2)
    private static class Second extends Task
    {
        @Override
        public void execute() throws Exception
        {
            super.execute();
            // Thrown after recording the name, so the failure comes from a task that did start.
            throw new IllegalStateException("second fails");
        }

        @Override
        public String getDisplayName()
        {
            return "second";
        }
    }

    @SupportedVersions (all = true)
    @Order (3)
    private static class Third extends Task
    {
        @Override
        public String getDisplayName()
        {
            return "third";
        }
    }
}
