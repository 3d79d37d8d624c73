/*
 * Tests for Version: which strings the constructor accepts, how compareTo orders versions, and how
 * isSupported applies a SupportedVersions range and flag lists. Version can also carry a set of
 * flag names, which isFlagSet looks up and which requiredFlags and prohibitedFlags are checked
 * against. The boundary tests use a hand-built SupportedVersions, and the flag tests use a Mockito
 * mock stubbed in setup.
 */
package com.atlassian.rm.common.bridges.api;

import java.lang.annotation.Annotation;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.MethodRule;
import org.mockito.Mock;
import org.mockito.junit.MockitoJUnit;

import static com.google.common.collect.Sets.newHashSet;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.when;

public class VersionTest
{
    /**
     * Creates the supportedVersions mock before each test, so stubs changed in one test do not
     * carry over.
     */
    @Rule
    public final MethodRule initMockito = MockitoJUnit.rule();

    @Mock
    private SupportedVersions supportedVersions;

    private static final String VERSION = "1.2.3";
    private static final String FLAG = "flag";

    @Before
    public void setup()
    {
        // The mock is given no required flags and a range from 0.0.0 up to 9.9.9, which contains
        // 1.2.3, so in the flag tests below only the flag stub decides the outcome; all() stays at
        // Mockito's default false.
        when(supportedVersions.requiredFlags()).thenReturn(new String[0]);
        when(supportedVersions.minInclusive()).thenReturn("0.0.0");
        when(supportedVersions.maxExclusive()).thenReturn("9.9.9");
    }

    @Test(expected = IllegalArgumentException.class)
    public void isNonNumericVersionRejected()
    {
        // A string without a leading number must be refused at construction with
        // IllegalArgumentException.
        new Version("ಠ_ಠ");
    }

    @Test(expected = IllegalArgumentException.class)
    public void isNegativeVersionRejected()
    {
        // A leading minus sign is refused, so versions cannot be negative.
        new Version("-1.0");
    }

    @Test
    public void isValidMajorVersionAccepted()
    {
        new Version("1");
    }

    @Test
    public void isValidMajorMinorVersionAccepted()
    {
        new Version("1.2");
    }

    @Test
    public void isValidMajorMinorMicroVersionAccepted()
    {
        new Version("1.2.3");
    }

    @Test
    public void isValidVersionWithTextualIdentifierAccepted()
    {
        // Text after a hyphen following the numbers is accepted.
        new Version("3.4-breakit");
    }

    @Test
    public void isValidVersionWithNonNumericCharsAccepted()
    {
        // Letters directly after a number are also accepted.
        new Version("3.4a");
    }

    @Test
    public void isLowerBoundSupported()
    {
        // Range [0.5, 1.0): 0.5 is the inclusive minimum and must be supported.
        SupportedVersions supportedVersions = newSupportedVersions("0.5", "1.0");
        Version lowerBound = new Version("0.5");
        assertTrue(lowerBound.isSupported(supportedVersions));
    }

    @Test
    public void isUpperBoundUnsupported()
    {
        SupportedVersions supportedVersions = newSupportedVersions("0.5", "1.0");
        // 1.0 equals the exclusive maximum, so it is outside the range.
        Version upperBound = new Version("1.0");
        assertFalse(upperBound.isSupported(supportedVersions));
    }

    @Test
    public void doesComparisonWork()
    {
        Version smaller = new Version("6.4.2");
        Version larger = new Version("6.4.3");
        assertTrue(smaller.compareTo(larger) < 0);
    }

    @Test
    public void doesEqualComparisonWork()
    {
        Version a = new Version("1.0");
        Version b = new Version("1.0");
        assertTrue(a.compareTo(b) == 0);
    }

    @Test
    public void isTextualIdentifierIgnoredInComparison()
    {
        // The suffix is ignored, so 3.2.1-SNAPSHOT and 3.2.1 compare as equal.
        Version a = new Version("3.2.1-SNAPSHOT");
        Version b = new Version("3.2.1");
        assertTrue(a.compareTo(b) == 0);
    }

    @Test
    public void testIsSupportedMinInclusive() throws Exception
    {
        Version version = new Version(VERSION);
        // A version compared with itself must count as in range.
        assertTrue(version.isInRange(version));
    }

    @Test
    public void testMinRangeSupported() throws Exception
    {
        // Carrying a flag does not change the result of isInRange for an equal version.
        Version version = new Version(VERSION, newHashSet(FLAG));
        assertTrue(version.isInRange(version));
    }

    @Test
    public void testMinRangeNotSupported() throws Exception
    {
        Version version = new Version(VERSION);
        // 1.2.3 given the higher 1.2.4 must not be in range.
        assertFalse(version.isInRange(new Version("1.2.4")));
    }

    @Test
    public void testNotSupportedVersionNotSupportedBecauseOfRequiredFlags() throws Exception
    {
        Version version = new Version(VERSION);
        // 1.2.3 is inside the stubbed range but has no flags, so requiring FLAG alone must make it
        // unsupported.
        when(supportedVersions.requiredFlags()).thenReturn(new String[] { FLAG });

        assertFalse(version.isSupported(supportedVersions));
    }

    @Test
    public void testNotSupportedVersionNotSupportedBecauseOfProhibitedFlags() throws Exception
    {
        Version version = new Version(VERSION, newHashSet(FLAG));
        // The version carries FLAG, which the annotation prohibits, so it is unsupported even
        // though its number is in range.
        when(supportedVersions.prohibitedFlags()).thenReturn(new String[] { FLAG });

        assertFalse(version.isSupported(supportedVersions));
    }

    @Test
    public void testFlagSet() throws Exception
    {
        // Flag lookup is by exact name; a name not in the set gives false.
        Version version = new Version(VERSION, newHashSet(FLAG));
        assertTrue(version.isFlagSet(FLAG));
        assertFalse(version.isFlagSet("Nope"));
    }

    /**
     * Builds a real SupportedVersions value with fixed bounds, no flags and all false, so the
     * boundary tests need no mock stubbing.
     */
    private SupportedVersions newSupportedVersions(final String minInclusive, final String maxExclusive)
    {
        return new SupportedVersions()
        {
            @Override
            public String minInclusive()
            {
                return minInclusive;
            }

            @Override
            public String maxExclusive()
            {
                return maxExclusive;
            }

            // False so that isSupported has to use the min and max bounds.
            @Override
            public boolean all()
            {
                return false;
            }

            @Override
            public String[] requiredFlags()
            {
                return new String[0];
            }

            @Override
            public String[] prohibitedFlags() { return new String[0]; }

            // Returns the annotation's own type, as a real annotation instance would.
            @Override
            public Class<? extends Annotation> annotationType()
            {
                return SupportedVersions.class;
            }
        };
    }
}
