/*
 * A JUnit method rule that also sends blocking HTTP calls to a server whose base address comes
 * from system properties. Each get or post joins that base, the rule's url prefix and a per-call
 * path, then adds preemptive basic credentials when a user is given. It waits for the response,
 * prints the body of a 500 to standard error and returns the response. Every call opens and closes
 * its own HTTP client, so calls share no connection state.
 */
package com.atlassian.rm.common.envtestutils;

import com.google.common.base.Objects;
import com.ning.http.client.AsyncHttpClient;
import com.ning.http.client.AsyncHttpClient.BoundRequestBuilder;
import com.ning.http.client.ListenableFuture;
import com.ning.http.client.Realm;
import com.ning.http.client.Response;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import org.junit.rules.MethodRule;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.Statement;

public class JiraRestTestRule implements MethodRule
{
    /**
     * Read once when the class is initialised; "baseurl" takes precedence over "http.jira.url".
     * Guava's firstNonNull throws a NullPointerException if neither property is set, which makes
     * loading this class fail.
     */
    public static final String JIRA_BASEURL = Objects.firstNonNull(System.getProperty("baseurl"), System.getProperty("http.jira.url"));

    private final String url;

    private JiraRestTestRule(String url)
    {
        this.url = url;
    }

    public static JiraRestTestRule rule(String url)
    {
        return new JiraRestTestRule(url);
    }

    /**
     * Runs the test statement unchanged; the rule adds no setup or teardown around it.
     */
    @Override
    public Statement apply(final Statement statement, FrameworkMethod frameworkMethod, Object target)
    {
        return new Statement()
        {
            @Override
            public void evaluate() throws Throwable
            {
                statement.evaluate();
            }
        };
    }

    public Response get(String path, User user)
        throws ExecutionException, InterruptedException
    {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

        try
        {
            // The parts are joined with no separator handling: base "B", url "/rest/x" and path
            // "/1" give "B/rest/x/1".
            BoundRequestBuilder requestBuilder = asyncHttpClient.prepareGet(JIRA_BASEURL + url + path);
            requestBuilder = authenticate(requestBuilder, user);
            ListenableFuture<Response> f = requestBuilder.execute();
            // Blocks until the request completes; a failure during the request surfaces as an
            // ExecutionException.
            Response response = f.get();

            logError(response);

            return response;
        }
        finally
        {
            asyncHttpClient.close();
        }
    }

    public Response post(String path, User user, String body)
        throws ExecutionException, InterruptedException
    {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

        try
        {
            BoundRequestBuilder requestBuilder = asyncHttpClient.preparePost(JIRA_BASEURL + url + path)
                    .setHeader("Content-Type", "application/json").setBody(body);
            requestBuilder = authenticate(requestBuilder, user);
            ListenableFuture<Response> f = requestBuilder.execute();
            Response response = f.get();

            logError(response);

            return response;
        }
        finally
        {
            asyncHttpClient.close();
        }
    }

    private static void logError(Response response)
    {
        // Only status 500 is printed. Other error codes are returned without output, and an
        // IOException while reading the body is printed rather than thrown.
        if (response.getStatusCode() == 500)
        {
            try
            {
                System.err.println(response.getResponseBody());
            }
            catch (final IOException e)
            {
                e.printStackTrace();
            }
        }

    }

    /**
     * A null user leaves the request without credentials; otherwise basic auth is sent on the
     * first request instead of waiting for a challenge.
     */
    private static BoundRequestBuilder authenticate(BoundRequestBuilder requestBuilder, com.atlassian.rm.common.envtestutils.User user)
    {
        if (user != null)
        {
            Realm realm =
                    new Realm.RealmBuilder().setPrincipal(user.getUsername()).setPassword(user.getPassword()).setUsePreemptiveAuth(true)
                            .setScheme(Realm.AuthScheme.BASIC).build();

            requestBuilder = requestBuilder.setRealm(realm);
        }

        return requestBuilder;
    }
}
