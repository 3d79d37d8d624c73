package com.atlassian.rm.common.persistence.env;

import com.atlassian.pocketknife.api.logging.Log;

import org.springframework.stereotype.Component;

/**
 * This class is used to find the base path in the JPO environment. It is used to find SQL scripts that are
 * common between modules and are stored in the dev utils module.
 */
@Component ("com.atlassian.rm.common.persistence.env.ProjectStructureService")
public class ProjectStructureService {
    private static final Log LOGGER = Log.with(ProjectStructureService.class);

    // Read on every call, so a changed "jpo.base.path" property takes effect on the next lookup.
    public String getAbsoluteBasePath() {
        // The base path is passed in through a system property, defaulting to the working directory.
        String basePath = System.getProperty("jpo.base.path");
        if (basePath == null) {
            basePath = ".";
        }

        LOGGER.info("JPO BASE PATH: " + basePath);

        return basePath;
    }
}
