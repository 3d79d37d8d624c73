/*
 * Sanity-checks the analytics whitelist JSON bundled with the module: test() locates it by a path
 * relative to the working directory, asserts it is a readable regular file with non-blank content,
 * and asserts that Gson can parse it.
 */
package com.atlassian.rm.common.plugin.whitelist;

import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class WhitelistJsonTester
{
    public static void test() throws IOException
    {
        File whitelistFile = new File("src/main/resources/analytics/whitelist.json");
        assertTrue(whitelistFile.exists());
        assertTrue(whitelistFile.canRead());
        assertFalse(whitelistFile.isDirectory());
        String whitelistJsonString = FileUtils.readFileToString(whitelistFile);

        assertNotEquals("", whitelistJsonString.trim());
        assertTrue(isValidJson(whitelistJsonString));
    }

    /**
     * Returns false only for JsonSyntaxException; any other exception thrown by the parser
     * propagates to the caller.
     */
    private static boolean isValidJson(String whitelistJsonString)
    {
        JsonParser jsonParser = new JsonParser();
        try
        {
            jsonParser.parse(whitelistJsonString);
            return true;
        }
        catch (JsonSyntaxException ex)
        {
            return false;
        }
    }
}
