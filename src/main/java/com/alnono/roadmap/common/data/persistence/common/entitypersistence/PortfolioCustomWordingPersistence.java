package com.alnono.roadmap.common.data.persistence.common.entitypersistence;

import org.springframework.stereotype.Component;

/**
 * The wordings an instance gives the older generation's screens in place of the shipped ones; the screens take it
 * and read none yet.
 */
@Component
public class PortfolioCustomWordingPersistence
{
}
