package com.atlassian.rm.common.bridges.api;

import com.atlassian.pocketknife.api.logging.Log;
import com.google.common.base.Optional;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

/**
 * Represents a version and flags set in that version. The version itself is backed by
 * OSGI's {@link org.osgi.framework.Version}.
 *
 */
public class Version implements Comparable<Version>
{
    private static final Log LOGGER = Log.with(Version.class);

    private final org.osgi.framework.Version version;
    private final Set<String> flags;

    /**
     * Create an instance of the OSGI compliant Version class by parsing the version string.
     *
     * @param versionString the string that represents the version
     */
    public Version(String versionString)
    {
        this(versionString, Collections.<String>emptySet());
    }

    public Version(String versionString, Set<String> flags)
    {
        this.version = parse(versionString);
        // The set is wrapped, not copied, so later changes to the caller's set show through here.
        this.flags = Collections.unmodifiableSet(flags);
    }

    public Version(Version version, Set<String> flags)
    {
        this.version = version.version;
        this.flags = Collections.unmodifiableSet(flags);
    }

    @Override
    public int compareTo(Version other)
    {
        // Flags take no part in ordering: versions differing only in flags compare as equal.
        return version.compareTo(other.version);
    }

    public boolean isInRange(Optional<String> minInclusive, Optional<String> maxExclusive)
    {
        // An absent bound means no limit on that side.
        Version minInclusiveVersion = minInclusive.isPresent() ? new Version(minInclusive.get()) : null;
        Version maxExclusiveVersion = maxExclusive.isPresent() ? new Version(maxExclusive.get()) : null;

        return isInRange(minInclusiveVersion, maxExclusiveVersion);
    }

    /**
     * Compliance check for a version range: the minimum is inclusive, the maximum exclusive.
     *
     * @param versionRange the supported version range
     * @return true if the version is in range. Otherwise false.
     */
    public boolean isInRange(VersionRange versionRange)
    {
        return isInRange(versionRange.getMinInclusive(), versionRange.getMaxExclusive());
    }

    /**
     * Only the minimum is given. This is interpreted literally as >= "minimum".
     *
     * @param minInclusive the lowest version that is supported
     * @return true if the current version is higher or equal to "minimum"
     */
    public boolean isInRange(Version minInclusive)
    {
        // Equal versions pass, so 1.2.0 is in range for a minimum of 1.2.0.
        return minInclusive.compareTo(this) <= 0;
    }

    /**
     * Checks whether this version is supported in the range defined by the given {@link SupportedVersions}.
     *
     * @param supportedVersions the version and flag description
     * @return true if the reference version is supported
     */
    public boolean isSupported(SupportedVersions supportedVersions)
    {
        // Flag checks come before the range, so a missing required flag or a present prohibited
        // flag rejects the version even when all is set.
        if (!flags.containsAll(Arrays.asList(supportedVersions.requiredFlags())))
        {
            LOGGER.debug("not all required flags available: %s", Arrays.toString(supportedVersions.requiredFlags()));
            return false;
        }

        if (!Sets.intersection(flags, Sets.newHashSet(supportedVersions.prohibitedFlags())).isEmpty())
        {
            LOGGER.debug("a prohibited flag is contained: %s", Arrays.toString(supportedVersions.prohibitedFlags()));
            return false;
        }

        if (supportedVersions.all())
        {
            return true;
        }
        else
        {
            // Both bounds are always passed as present, so the annotation values are parsed as
            // versions; for 1.0.0 to 2.0.0, 1.5.3 is in range and 2.0.0 is not.
            return isInRange(Optional.of(supportedVersions.minInclusive()),
                             Optional.of(supportedVersions.maxExclusive()));
        }
    }

    /**
     * @return true if the given flag is contained in this version; otherwise false
     */
    public boolean isFlagSet(String flag)
    {
        return flags.contains(flag);
    }

    @Override
    public String toString()
    {
        return version.toString();
    }

    private boolean isInRange(Version minInclusive, Version maxExclusive)
    {
        boolean minSatisfied = minInclusive != null ? minInclusive.compareTo(this) <= 0 : true;

        boolean maxSatisfied = maxExclusive != null ? this.compareTo(maxExclusive) < 0 : true;

        return minSatisfied && maxSatisfied;
    }

    /**
     * Parse the given version.
     *
     * @param versionString the version string to parse
     * @return the OSGI version representation
     */
    private static org.osgi.framework.Version parse(String versionString)
    {
        // Text from the first hyphen on goes first, then every character other than a digit or
        // dot: "2.3.1-SNAPSHOT" gives "2.3.1", and "v7.2" gives "7.2".
        String noHyphenIdentifierString = stripIdentifiersAfterHyphen(versionString);
        String noNonNumericCharString = removeNonNumericCharacters(noHyphenIdentifierString);
        // The cleaned string must still be a valid OSGi version; stray dots such as "1..2" make
        // this constructor throw.
        return new org.osgi.framework.Version(noNonNumericCharString);
    }

    /**
     * Strip all characters at and after - from the input.
     *
     * @param versionString the version to strip
     * @return a version with stripped characters
     */
    private static String stripIdentifiersAfterHyphen(String versionString)
    {
        int hyphenIndex = versionString.indexOf('-');
        if (hyphenIndex == -1)
        {
            return versionString;
        }

        return versionString.substring(0, hyphenIndex);
    }

    /**
     * Removes every character from the version that is neither a digit nor a dot.
     */
    private static String removeNonNumericCharacters(String versionString)
    {
        return versionString.replaceAll("[^\\d.]", "");
    }
}
