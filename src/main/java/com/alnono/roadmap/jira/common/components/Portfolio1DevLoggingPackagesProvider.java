/*
 * Supplies the development-logging package list, which is always empty, so no extra packages get
 * development logging.
 */
package com.alnono.roadmap.jira.common.components;

import com.atlassian.rm.common.bridges.jira.launch.DevLoggingPackagesProvider;

import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Provides no additional packages for development logging.
 */
@Component ("com.alnono.roadmap.jira.common.components.Portfolio1DevLoggingPackagesProvider")
public class Portfolio1DevLoggingPackagesProvider implements DevLoggingPackagesProvider {

    @Override
    public List<String> getDevLoggingPackages() {
        // Returns the shared immutable empty list, so callers must not try to add to it.
        return Collections.emptyList();
    }

}
