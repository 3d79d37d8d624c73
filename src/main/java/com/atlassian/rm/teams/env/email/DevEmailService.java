/*
 * Registers BaseDevEmailService's inherited behaviour, with nothing added, as a Spring component
 * under its full class name.
 */
package com.atlassian.rm.teams.env.email;

import com.atlassian.rm.common.env.email.BaseDevEmailService;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.teams.env.email.DevEmailService")
class DevEmailService extends BaseDevEmailService {
}
