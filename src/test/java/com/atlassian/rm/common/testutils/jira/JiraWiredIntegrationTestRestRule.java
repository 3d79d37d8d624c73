/*
 * Gives tests a small HTTP client for REST calls against a running Jira. Each GET or POST builds
 * the address from the Jira base URL, this rule's URL prefix and the given path. It then adds a
 * tenant header when the environment is tenanted and, when a user is given, preemptive basic
 * credentials. Every call blocks until the response arrives and returns it to the caller. As a
 * JUnit rule it adds no behaviour and just runs the wrapped statement.
 */
package com.atlassian.rm.common.testutils.jira;

import com.atlassian.rm.common.testutils.wired.User;
import com.atlassian.rm.common.testutils.wired.WiredIntegrationTestRestRule;
import com.atlassian.tenant.api.TenantContextProvider;
import com.google.common.base.Objects;
import com.ning.http.client.AsyncHttpClient;
import com.ning.http.client.ListenableFuture;
import com.ning.http.client.Realm;
import com.ning.http.client.Response;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.Statement;

public class JiraWiredIntegrationTestRestRule implements WiredIntegrationTestRestRule
{

    private final String jiraBaseUrl;
    private final String url;
    private final TenantContextProvider tenantContextProvider;

    JiraWiredIntegrationTestRestRule(String url, TenantContextProvider tenantContextProvider)
    {
        this.tenantContextProvider = tenantContextProvider;
        // The "baseurl" property wins over "http.jira.url"; Guava's firstNonNull throws
        // NullPointerException when neither is set, so construction fails early.
        this.jiraBaseUrl = Objects.firstNonNull(System.getProperty("baseurl"), System.getProperty("http.jira.url"));
        this.url = url;
    }

    @Override
    public Response get(String path, User user) throws ExecutionException, InterruptedException
    {
        // A new client is created for every request and closed in finally, so no connections are
        // shared between calls or tests.
        final AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        try
        {
            // The parts are joined as plain strings with no slash handling: a base of B, a url of
            // "/rest/p" and a path of "/items" give "B/rest/p/items".
            AsyncHttpClient.BoundRequestBuilder boundRequestBuilder = asyncHttpClient.prepareGet(jiraBaseUrl + this.url + path);
            boundRequestBuilder = addTenantIdIfPresent(boundRequestBuilder);
            boundRequestBuilder = authenticate(boundRequestBuilder, user);
            final ListenableFuture<Response> future = boundRequestBuilder
                    .execute();
            // This waits for the response, so the method returns only after the request completes;
            // transport failures surface as ExecutionException.
            final Response response = future.get();
            logError(response);
            return response;
        }
        finally
        {
            asyncHttpClient.close();
        }
    }

    @Override
    public Response post(String path, User user, String body) throws ExecutionException, InterruptedException
    {
        final AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        try
        {
            AsyncHttpClient.BoundRequestBuilder boundRequestBuilder = asyncHttpClient.preparePost(jiraBaseUrl + this.url + path)
                    .setHeader("Content-Type", "application/json")
                    .setBody(body);
            boundRequestBuilder = addTenantIdIfPresent(boundRequestBuilder);
            boundRequestBuilder = authenticate(boundRequestBuilder, user);
            final ListenableFuture<Response> future = boundRequestBuilder
                    .execute();
            final Response response = future.get();
            logError(response);
            return response;
        }
        finally
        {
            asyncHttpClient.close();
        }
    }

    @Override
    public Statement apply(final Statement statement, final FrameworkMethod frameworkMethod, final Object instance)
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

    private static void logError(Response response)
    {
        // Only status 500 prints the response body to stderr; every response, error or not, is
        // still returned for the test to assert on.
        if (response.getStatusCode() == 500)
        {
            try
            {
                System.err.println(response.getResponseBody());
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    private static AsyncHttpClient.BoundRequestBuilder authenticate(AsyncHttpClient.BoundRequestBuilder boundRequestBuilder, User user)
    {
        // A null user sends the request without credentials; otherwise preemptive BASIC auth
        // attaches the credentials to the first request instead of waiting for a challenge.
        if (user != null)
        {
            Realm realm = new Realm.RealmBuilder()
                    .setPrincipal(user.getUsername())
                    .setPassword(user.getPassword())
                    .setUsePreemptiveAuth(true)
                    .setScheme(Realm.AuthScheme.BASIC)
                    .build();
            boundRequestBuilder = boundRequestBuilder.setRealm(realm);
        }
        return boundRequestBuilder;
    }

    private AsyncHttpClient.BoundRequestBuilder addTenantIdIfPresent(AsyncHttpClient.BoundRequestBuilder boundRequestBuilder)
    {
        // The header is added only in a tenanted environment, and its value is the current
        // tenant's id.
        if (tenantContextProvider.isTenanted())
        {
            boundRequestBuilder.addHeader("ATL-CloudId", tenantContextProvider.getTenantContext().getTenantId());
        }
        return boundRequestBuilder;
    }
}
