package com.alnono.roadmap.jira.common.components.extension.info;

import com.alnono.roadmap.common.extensions.info.InfoExtension;

import org.springframework.stereotype.Component;

/**
 * The host's facts for the older generation's issue data.
 */
@Component
public class JiraInfoExtension implements InfoExtension
{
}
