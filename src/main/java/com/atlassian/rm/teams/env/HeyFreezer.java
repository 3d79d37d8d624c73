/*
 * Declares an empty public class with no fields or methods.
 */
package com.atlassian.rm.teams.env;

public class HeyFreezer {}
