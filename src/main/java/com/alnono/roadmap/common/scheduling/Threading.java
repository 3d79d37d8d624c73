package com.alnono.roadmap.common.scheduling;

/**
 * Lets a calculation stop between its steps when its thread is interrupted.
 */
public final class Threading
{
    private Threading()
    {
    }

    public static void testInterrupted() throws InterruptedException
    {
        // Thread.interrupted clears the flag, so only the first check after an interrupt throws.
        if (Thread.interrupted())
        {
            throw new InterruptedException();
        }
    }
}
