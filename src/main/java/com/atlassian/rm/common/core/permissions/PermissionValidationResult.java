/*
 * Immutable outcome of a permission check, made only through passed() or failed(reason). An absent
 * failure text means the check passed, and a present one means it failed.
 */
package com.atlassian.rm.common.core.permissions;

import com.google.common.base.Optional;

/**
 * The outcome of a permission check: passed, or failed with its reason.
 */
public final class PermissionValidationResult
{
    /**
     * Absent for a pass; holds the reason text for a failure.
     */
    private final Optional<String> failure;

    private PermissionValidationResult(final Optional<String> failure)
    {
        this.failure = failure;
    }

    public static PermissionValidationResult passed()
    {
        return new PermissionValidationResult(Optional.<String>absent());
    }

    public static PermissionValidationResult failed(final String reason)
    {
        // Optional.of rejects a null reason with a NullPointerException, so every failure carries
        // a reason.
        return new PermissionValidationResult(Optional.of(reason));
    }

    public boolean isPassed()
    {
        return !failure.isPresent();
    }

    public Optional<String> getFailure()
    {
        return failure;
    }
}
