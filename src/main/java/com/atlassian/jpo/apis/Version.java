/*
 * Wraps the OSGi version type so that version strings with a hyphenated suffix can be compared and
 * tested against a SupportedVersions range. The constructor drops everything from the first hyphen
 * before parsing, and isSupported either accepts every version or checks a half-open range from
 * minInclusive to maxExclusive.
 */
package com.atlassian.jpo.apis;

public class Version implements Comparable<Version>
{

    private final org.osgi.framework.Version version;

    public Version(final String versionString)
    {
        String numericalVersionString = stripIdentifiersAfterHyphen(versionString);

        version = new org.osgi.framework.Version(numericalVersionString);
    }

    @Override
    public int compareTo(Version other)
    {
        return version.compareTo(other.version);
    }

    public boolean isSupported(SupportedVersions supportedVersions)
    {
        if (supportedVersions.all())
        {
            return true;
        }

        Version minInclusive = new Version(supportedVersions.minInclusive());
        Version maxExclusive = new Version(supportedVersions.maxExclusive());

        return isInRange(minInclusive, maxExclusive);
    }

    private boolean isInRange(Version minInclusive, Version maxExclusive)
    {
        // Half-open range: with min 6.4 and max 7.0, version 6.4.0 passes, 6.9.9 passes and 7.0.0
        // fails because it is not below the maximum.
        boolean minSatisfied = minInclusive.compareTo(this) <= 0;
        boolean maxSatisfied = this.compareTo(maxExclusive) < 0;

        return minSatisfied && maxSatisfied;
    }

    /**
     * OSGi's Version type doesn't support non-numerical identifiers, e.g. "1.2-SNAPSHOT"
     * This method removes any non-numerical identifiers from the version String
     */
    private String stripIdentifiersAfterHyphen(final String versionString)
    {
        int hyphenIndex = versionString.indexOf('-');

        if (hyphenIndex == -1)
        {
            return versionString;
        }

        return versionString.substring(0, hyphenIndex);
    }

    @Override
    public String toString() {
        return version.toString();
    }
}
