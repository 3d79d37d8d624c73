// Stand-in host: the HTTP request the current thread serves, set by the host while it serves a page.
package standin.host.jira;

import com.atlassian.jira.web.HttpServletVariables;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Component;

@Component
public class StandinHttpServletVariables implements HttpServletVariables
{
    private final ThreadLocal<HttpServletRequest> request = new ThreadLocal<HttpServletRequest>();

    @Override
    public HttpServletRequest getHttpRequest()
    {
        final HttpServletRequest current = request.get();
        if (current == null)
        {
            throw new IllegalStateException("The current thread serves no HTTP request");
        }
        return current;
    }

    /**
     * The thread serves the request from now on; null: none.
     */
    public void setHttpRequest(final HttpServletRequest httpRequest)
    {
        if (httpRequest == null)
        {
            request.remove();
        }
        else
        {
            request.set(httpRequest);
        }
    }
}
