package com.alnono.roadmap.common.utils.meta;

import org.springframework.stereotype.Component;

/**
 * The plug-in's meta data the older generation's screens and calculations may show; the screens take it and read
 * none yet.
 */
@Component
public class MetaDataUtils
{
}
