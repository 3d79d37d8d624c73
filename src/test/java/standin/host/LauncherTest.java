/*
 * Checks that Launcher.start() runs its start-up tasks in order and marks the plugin ready. A
 * log4j appender on the root logger records the task name from each "start up task '…' finished."
 * message, and the recorded list is compared after start. The appender is removed in finally, so
 * later tests don't feed it.
 */
package standin.host;

import com.atlassian.rm.common.plugin.lifecycle.PluginReadyComponent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

import static org.assertj.core.api.Assertions.assertThat;

public class LauncherTest
{
    /**
     * Group 1 captures the task name between the quotes.
     */
    private static final Pattern TASK_FINISHED = Pattern.compile("start up task '(.*)' finished\\.");

    @Test
    public void startRunsTheStartUpTasksInOrderAndMakesThePluginReady()
    {
        System.setProperty("standin.db.schema", "standin_test");
        // A CopyOnWriteArrayList is used because log events may arrive from threads other than the
        // test's.
        final List<String> finishedTasks = new CopyOnWriteArrayList<String>();
        final AppenderSkeleton appender = new AppenderSkeleton()
        {
            @Override
            protected void append(final LoggingEvent event)
            {
                final Matcher matcher = TASK_FINISHED.matcher(event.getRenderedMessage());
                if (matcher.matches())
                {
                    finishedTasks.add(matcher.group(1));
                }
            }

            @Override
            public void close()
            {
            }

            @Override
            public boolean requiresLayout()
            {
                return false;
            }
        };
        Logger.getRootLogger().addAppender(appender);
        try (Launcher launcher = new Launcher())
        {
            final PluginReadyComponent pluginReady = launcher.getBean(PluginReadyComponent.class);
            // The plugin is not ready before start().
            assertThat(pluginReady.isReady()).isFalse();

            launcher.start();

            // The list must hold exactly these three names in this order; any other task logging
            // the same message would fail the test.
            assertThat(finishedTasks).containsExactly("Active Objects initialization", "Database priming", "Launch state service initialization");
            assertThat(pluginReady.isReady()).isTrue();
        }
        finally
        {
            Logger.getRootLogger().removeAppender(appender);
        }
    }
}
