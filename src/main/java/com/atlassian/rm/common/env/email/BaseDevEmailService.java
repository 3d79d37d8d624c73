package com.atlassian.rm.common.env.email;

import com.atlassian.rm.common.env.EnvironmentServiceException;

/**
 * An email service implementation for development integrations which never sends mail;
 * every attempt fails with an {@link EnvironmentServiceException}.
 */
public abstract class BaseDevEmailService implements EnvironmentEmailService {
	
	@Override
	public void sendMail(String fromAddress, String fromName, String toAddress, String subject, String message)
			throws EnvironmentServiceException {
		// Callers must handle this failure; development never sends mail.
		throw new EnvironmentServiceException("Development server cannot send email");
	}
	
}
