package com.alnono.plugins.jira;

import com.atlassian.rm.common.bridges.api.SupportedVersions;

import it.bridge.TestBridge;

import org.springframework.stereotype.Component;

/**
 * Registered as a bean so it is among the TestBridge candidates. With all versions allowed, only
 * the flag decides whether it is picked.
 */
@Component
@SupportedVersions(all = true, requiredFlags = "this flag is not expected to be set")
// Requires a flag that is never set, so this bridge is never selected.
public class NeverTestBridge implements TestBridge {

}
