package com.atlassian.rm.common.env.email;

import com.atlassian.rm.common.env.EnvironmentServiceException;

/**
 * Sends mail through the environment's mail server.
 */
public interface EnvironmentEmailService
{
    /**
     * Declares the checked EnvironmentServiceException, so callers must handle a failed send.
     */
    void sendMail(String fromAddress, String fromName, String toAddress, String subject, String message)
            throws EnvironmentServiceException;
}
