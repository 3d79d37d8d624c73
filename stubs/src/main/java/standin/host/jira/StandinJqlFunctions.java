// Stand-in host: the JQL functions the plug-ins' jql-function modules bring, by name.
package standin.host.jira;

import com.atlassian.jira.plugin.jql.function.JqlFunction;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StandinJqlFunctions
{
    private static final Map<String, JqlFunction> FUNCTIONS = new ConcurrentHashMap<String, JqlFunction>();

    private StandinJqlFunctions()
    {
    }

    public static void register(final String name, final JqlFunction function)
    {
        FUNCTIONS.put(name.toLowerCase(Locale.ROOT), function);
    }

    public static void unregister(final String name)
    {
        FUNCTIONS.remove(name.toLowerCase(Locale.ROOT));
    }

    /**
     * The function of this name, ignoring case, or null.
     */
    public static JqlFunction get(final String name)
    {
        return FUNCTIONS.get(name.toLowerCase(Locale.ROOT));
    }
}
