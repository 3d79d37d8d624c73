/*
 * A client-side JUnit class that runs the remote test group portfolio-1 against a local Jira. Its
 * base URL is built from system properties.
 */
package it.com.alnono.wiredtest;

import com.atlassian.functest.client.RemoteTestRunner;

import org.junit.runner.RunWith;

@RunWith(RemoteTestRunner.class)
public class WiredTestInvoker {

    /**
     * With neither property set, base() points to localhost on port 2990 under /jira.
     */
    private static final String PORT = System.getProperty("http.port", "2990");
    private static final String CONTEXT = System.getProperty("context.path", "/jira");

    @RemoteTestRunner.BaseURL
    public static String base() {
        return "http://localhost:" + PORT + CONTEXT + "/";
    }

    @RemoteTestRunner.Group(name = "portfolio-1")
    public void standardTest() {
    }
}
