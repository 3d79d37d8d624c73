/*
 * Checks that the analytics whitelist resource exists as a readable regular file, is not blank,
 * and parses as JSON with Gson.
 */
package com.alnono.plugins.jira.whitelist;

import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.junit.Assert;
import org.junit.Test;

public class WhitelistJsonTest {

  @Test
  public void test() throws IOException {
    // The relative path resolves against the working directory, so the test must run from the
    // module root.
    final File whitelistFile = new File("src/main/resources/analytics/whitelist.json");
    Assert.assertTrue(whitelistFile.exists());
    Assert.assertTrue(whitelistFile.canRead());
    Assert.assertFalse(whitelistFile.isDirectory());

    final String whitelistJsonString = FileUtils.readFileToString(whitelistFile);
    // Whitespace-only content fails here, before any parsing.
    Assert.assertFalse(whitelistJsonString.trim().equals(""));

    Assert.assertTrue(isValidJson(whitelistJsonString));
  }


  /**
   * Validates a JSON string.
   *
   * @param json The JSON string
   * @return A boolean indicating whether the string is valid JSON
   */
  private static boolean isValidJson(String json) {
    final JsonParser jsonParser = new JsonParser();

    try {
      jsonParser.parse(json);
      return true;
    } catch(JsonSyntaxException ex) {
      return false;
    }
  }
}
