package com.alnono.roadmap.common.data.persistence.querydsl;

import com.atlassian.pocketknife.api.logging.Log;
import com.alnono.roadmap.common.data.persistence.querydsl.tables.QNonWorkingDays;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * These are Querydsl tables - that is tables which are generated.
 * <p>
 * If they can't be created for some reason then the failure is logged and null is returned.
 */
@Component
public class Tables {

    private static final Log LOGGER = Log.with(Tables.class);

    private final ActiveObjectsMediatorFactory mediatorFactory;

    // Add any more Query DSL Tables here.
    private QNonWorkingDays nonWorkingDays;

    @Autowired
    public Tables(final ActiveObjectsMediatorFactory mediatorFactory) {
        this.mediatorFactory = mediatorFactory;
    }

    /**
     * Lazily builds the table on first use and caches it. On failure the error is logged, null is
     * returned, and the next call tries again. Not synchronized, so concurrent first calls may
     * each build one.
     */
    public QNonWorkingDays nonWorkingDays() {
        // Generate the table if it is not already generated.
        if (nonWorkingDays == null) {
            LOGGER.info("Initialising QNonWorkingDays...");
            try {
                nonWorkingDays = new QNonWorkingDays(mediatorFactory);
            } catch (final Exception ex) {
                LOGGER.error("Failed to initialise QNonWorkingDays.");
                LOGGER.exception(ex);
            }
        }
        return nonWorkingDays;
    }

    // Add more accessors for the Query DSL tables here as per nonWorkingDays.

}
