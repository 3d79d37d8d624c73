/*
 * Tests for BridgeManager, which takes a list of Bridge implementations and an optional
 * FeatureAccessor, and picks the one implementation that suits a given Version. Each nested class
 * carries only annotations, so the tests check the selection rules through annotation metadata
 * alone. The rules covered are version ranges with an inclusive minimum and an exclusive maximum,
 * several ranges on one class, and feature flags that must be on or must be off. A development
 * implementation wins wherever its range applies. Construction is also expected to reject classes
 * whose annotations the manager cannot use.
 */
package com.atlassian.rm.common.bridges.api;

import com.google.common.base.Optional;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.MethodRule;
import org.mockito.Mock;
import org.mockito.junit.MockitoJUnit;

import static com.google.common.collect.Lists.newArrayList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.when;

public class BridgeManagerTest
{
    @Rule
    public final MethodRule initMockito = MockitoJUnit.rule();

    /**
     * Stands in for the runtime feature-flag lookup; tests restub it between calls to switch which
     * bridge qualifies.
     */
    @Mock
    private FeatureAccessor featureAccessor;

    private Bridge validBridge;
    private Bridge invalidBridge;
    private Bridge supportsAllBridge;
    private Bridge lowerBridge;
    private Bridge middleBridge;
    private Bridge upperBridge;
    private Bridge multipleVersionsBridge;

    private Bridge requiredFeatureBridge;
    private Bridge requiredFeatureInvertedBridge;
    private Bridge requiredFeatureBridgeMultiple;
    private Bridge devImplBrdige;

    private Iterable<Bridge> invalidBridges;
    private Iterable<Bridge> validBridges;
    private Iterable<Bridge> supportsAllBridges;
    private Iterable<Bridge> lowerMiddleUpperBridges;
    private Iterable<Bridge> multipleVersionsBridges;

    private Iterable<Bridge> requiredFeatureBridges;
    private Iterable<Bridge> requiredFeatureBridgesMultiple;
    private Iterable<Bridge> requiredFeatureBridgesAndDevImplBridge;

    /**
     * Builds new instances and lists before each test, so no test can leak state into another
     * through a shared bridge.
     */
    @Before
    public void setUpBridges()
    {
        validBridge = new ValidBridge();
        invalidBridge = new InvalidBridge();
        supportsAllBridge = new SupportsAllBridge();
        lowerBridge = new LowerBridge();
        middleBridge = new MiddleBridge();
        upperBridge = new UpperBridge();
        multipleVersionsBridge = new MultipleVersionsBridge();
        requiredFeatureBridge = new RequiredFeatureBridge();
        requiredFeatureInvertedBridge = new RequiredFeatureInvertedBridge();
        requiredFeatureBridgeMultiple = new MultipleRequiredFeaturesBridge();
        devImplBrdige = new DevelopmentImplementationBridge();

        validBridges = newArrayList(validBridge);
        invalidBridges = newArrayList(invalidBridge);
        // These three ranges meet end to end, [..3.4), [3.4..5.0) and [5.0..), so every version
        // maps to exactly one of them.
        lowerMiddleUpperBridges = newArrayList(lowerBridge, middleBridge, upperBridge);
        supportsAllBridges = newArrayList(supportsAllBridge);
        multipleVersionsBridges = newArrayList(multipleVersionsBridge);

        // Two bridges that support every version and differ only in their feature condition, so
        // the foo flag alone decides between them.
        requiredFeatureBridges = newArrayList(requiredFeatureBridge, requiredFeatureInvertedBridge);
        requiredFeatureBridgesMultiple = newArrayList(requiredFeatureBridgeMultiple);
        requiredFeatureBridgesAndDevImplBridge = newArrayList(requiredFeatureBridge,
                requiredFeatureInvertedBridge, devImplBrdige);
    }

    @Test
    public void isValidBridgeAccepted()
    {
        // Both constructions must finish without throwing; the second passes a FeatureAccessor
        // because its bridges declare @RequiredFeatures.
        new BridgeManager<Bridge>(validBridges);
        new BridgeManager<Bridge>(requiredFeatureBridges, Optional.of(featureAccessor));
    }

    @Test(expected = InvalidBridgeException.class)
    public void isInvalidBridgeRejected()
    {
        // InvalidBridge has no @SupportedVersions annotation, so construction is expected to fail
        // rather than later lookups.
        new BridgeManager<Bridge>(invalidBridges);
    }

    @Test(expected = InvalidBridgeException.class)
    public void isInvalidBridgeRejectedDueToRequiredFeature()
    {
        // The same bridges were accepted when a FeatureAccessor was given; without one, their
        // feature conditions cannot be checked, so construction must throw.
        new BridgeManager<Bridge>(requiredFeatureBridges);
    }

    @Test
    public void isLowerImplementationChosenWhenSupported()
    {
        BridgeManager<Bridge> bridgeManager = new BridgeManager<Bridge>(lowerMiddleUpperBridges);
        // 3.3 is below LowerBridge's exclusive maximum 3.4 and below MiddleBridge's minimum, so
        // only LowerBridge matches.
        Version version = new Version("3.3");
        Optional<Bridge> chosenBridge = bridgeManager.getSupportedBridge(version);
        assertEquals(lowerBridge, chosenBridge.get());
    }

    @Test
    public void isMiddleImplementationChosenWhenSupported()
    {
        BridgeManager<Bridge> bridgeManager = new BridgeManager<Bridge>(lowerMiddleUpperBridges);
        // 3.4 is LowerBridge's exclusive maximum, so it is excluded there but is MiddleBridge's
        // inclusive minimum.
        Version version = new Version("3.4");
        Optional<Bridge> chosenBridge = bridgeManager.getSupportedBridge(version);
        assertEquals(middleBridge, chosenBridge.get());
    }

    @Test
    public void isUpperImplementationChosenWhenSupported()
    {
        BridgeManager<Bridge> bridgeManager = new BridgeManager<Bridge>(lowerMiddleUpperBridges);
        // 5.0 falls outside MiddleBridge because its maximum is exclusive, and exactly on
        // UpperBridge's inclusive minimum.
        Version version = new Version("5.0");
        Optional<Bridge> chosenBridge = bridgeManager.getSupportedBridge(version);
        assertEquals(upperBridge, chosenBridge.get());
    }

    @Test
    public void isAbsentReturnedWhenNoSupportedVersionsAreAvailable()
    {
        BridgeManager<Bridge> bridgeManager = new BridgeManager<Bridge>(validBridges);
        // ValidBridge stops before 1.0, so 2.0 matches nothing and an absent Optional is expected
        // rather than an exception.
        Version version = new Version("2.0");
        Optional<Bridge> chosenBridge = bridgeManager.getSupportedBridge(version);
        assertEquals(Optional.absent(), chosenBridge);
    }

    @Test
    public void multipleVersionsBridgeSupportsAllSpecifiedVersion()
    {
        BridgeManager<Bridge> bridgeManager = new BridgeManager<Bridge>(multipleVersionsBridges);
        // 1.0 and 1.5 fall in the first range [1.0, 2.0); 3.0 and 4.5 fall in the open-ended
        // second range starting at 3.0.
        assertEquals(multipleVersionsBridge,
                bridgeManager.getSupportedBridge(new Version("1.0")).get());
        assertEquals(multipleVersionsBridge,
                bridgeManager.getSupportedBridge(new Version("1.5")).get());
        assertEquals(multipleVersionsBridge,
                bridgeManager.getSupportedBridge(new Version("3.0")).get());
        assertEquals(multipleVersionsBridge,
                bridgeManager.getSupportedBridge(new Version("4.5")).get());
    }

    @Test
    public void multipleVersionsBridgeDoesNotSupportUnspecifiedVersions()
    {
        BridgeManager<Bridge> bridgeManager = new BridgeManager<Bridge>(multipleVersionsBridges);
        // 0.5 is below both ranges, 2.0 is the first range's exclusive end, and 2.5 sits in the
        // gap before 3.0.
        assertEquals(Optional.absent(), bridgeManager.getSupportedBridge(new Version("0.5")));
        assertEquals(Optional.absent(), bridgeManager.getSupportedBridge(new Version("2.0")));
        assertEquals(Optional.absent(), bridgeManager.getSupportedBridge(new Version("2.5")));
    }

    @Test
    public void doesAllSupportedVersionsWork()
    {
        BridgeManager<Bridge> bridgeManager = new BridgeManager<Bridge>(supportsAllBridges);

        // Checks the single-number versions 0 through 100 inclusive against a bridge with all =
        // true.
        for (int versionNumber = 0; versionNumber <= 100; ++versionNumber)
        {
            assertVersionSupported(versionNumber, bridgeManager);
        }
    }

    /**
     * Builds a version such as "42" from the loop number and fails if anything other than
     * supportsAllBridge is returned, or if get() throws on an absent result.
     */
    private void assertVersionSupported(int versionNumber, BridgeManager<Bridge> bridgeManager)
    {
        String versionString = Integer.toString(versionNumber);
        Version version = new Version(versionString);
        Optional<Bridge> chosenBridge = bridgeManager.getSupportedBridge(version);
        assertEquals(supportsAllBridge, chosenBridge.get());
    }

    @Test
    public void doesRequiredFeatureWork()
    {
        BridgeManager<Bridge> bridgeManager = new BridgeManager<Bridge>(requiredFeatureBridges,
                Optional.of(featureAccessor));

        // The stub is changed after the manager is built, so the test relies on feature state
        // being read on each getSupportedBridge call rather than once at construction.
        when(featureAccessor.isEnabled("foo")).thenReturn(true);

        Optional<Bridge> supportedBridge = bridgeManager.getSupportedBridge(new Version("1.0.0"));

        assertTrue(supportedBridge.isPresent());
        assertEquals(requiredFeatureBridge, supportedBridge.get());

        // With foo off, RequiredFeatureBridge no longer qualifies and the bridge declared with
        // unless = "foo" takes its place for the same version.
        when(featureAccessor.isEnabled("foo")).thenReturn(false);

        supportedBridge = bridgeManager.getSupportedBridge(new Version("1.0.0"));

        assertTrue(supportedBridge.isPresent());
        assertEquals(requiredFeatureInvertedBridge, supportedBridge.get());
    }

    @Test
    public void testMultipleRequireFeatures()
    {
        BridgeManager<Bridge> bridgeManager = new BridgeManager<Bridge>(requiredFeatureBridgesMultiple,
                Optional.of(featureAccessor));

        // a and b on and c off meet every condition of MultipleRequiredFeaturesBridge, so a bridge
        // is expected.
        when(featureAccessor.isEnabled("a")).thenReturn(true);
        when(featureAccessor.isEnabled("b")).thenReturn(true);
        when(featureAccessor.isEnabled("c")).thenReturn(false);

        Optional<Bridge> supportedBridge = bridgeManager.getSupportedBridge(new Version("1.0.0"));
        assertTrue(supportedBridge.isPresent());


        // Turning on c, which is listed under unless, disqualifies the bridge even though a and b
        // are still on.
        when(featureAccessor.isEnabled("a")).thenReturn(true);
        when(featureAccessor.isEnabled("b")).thenReturn(true);
        when(featureAccessor.isEnabled("c")).thenReturn(true);

        Optional<Bridge> supportedBridge1 = bridgeManager.getSupportedBridge(new Version("1.0.0"));
        assertFalse(supportedBridge1.isPresent());

        // b off breaks the required set; one missing required flag is enough for an absent result.
        when(featureAccessor.isEnabled("a")).thenReturn(true);
        when(featureAccessor.isEnabled("b")).thenReturn(false);
        when(featureAccessor.isEnabled("c")).thenReturn(false);

        Optional<Bridge> supportedBridge2 = bridgeManager.getSupportedBridge(new Version("1.0.0"));
        assertFalse(supportedBridge2.isPresent());

        // Fails on both counts, b missing and c on, and is still absent.
        when(featureAccessor.isEnabled("a")).thenReturn(true);
        when(featureAccessor.isEnabled("b")).thenReturn(false);
        when(featureAccessor.isEnabled("c")).thenReturn(true);

        Optional<Bridge> supportedBridge3 = bridgeManager.getSupportedBridge(new Version("1.0.0"));
        assertFalse(supportedBridge3.isPresent());

    }

    @Test
    public void testDevelopmentImplementationAnnotation()
    {
        BridgeManager<Bridge> bridgeManager = new BridgeManager<Bridge>(requiredFeatureBridgesAndDevImplBridge,
                Optional.of(featureAccessor));
        // With foo off, RequiredFeatureInvertedBridge also supports 1000.0.0, so the assertion
        // below shows the development implementation takes precedence over it.
        when(featureAccessor.isEnabled("foo")).thenReturn(false);

        Optional<Bridge> supportedBridge = bridgeManager.getSupportedBridge(new Version("1000.0.0"));
        assertTrue(supportedBridge.isPresent());

        assertEquals(devImplBrdige, supportedBridge.get());

        // With foo on, RequiredFeatureBridge also qualifies, yet the development implementation is
        // still expected at this version.
        when(featureAccessor.isEnabled("foo")).thenReturn(true);

        Optional<Bridge> supportedBridge1 = bridgeManager.getSupportedBridge(new Version("1000.0.0"));
        assertTrue(supportedBridge1.isPresent());

        assertEquals(devImplBrdige, supportedBridge1.get());

        when(featureAccessor.isEnabled("foo")).thenReturn(false);

        // 1.0.0 is below DevelopmentImplementationBridge's minimum 1000.0.0, so selection falls
        // back to the feature-based pair.
        Optional<Bridge> supportedBridge2 = bridgeManager.getSupportedBridge(new Version("1.0.0"));
        assertTrue(supportedBridge2.isPresent());

        assertEquals(requiredFeatureInvertedBridge, supportedBridge2.get());

        when(featureAccessor.isEnabled("foo")).thenReturn(true);

        Optional<Bridge> supportedBridge3 = bridgeManager.getSupportedBridge(new Version("1.0.0"));
        assertTrue(supportedBridge3.isPresent());

        assertEquals(requiredFeatureBridge, supportedBridge3.get());
    }

    /**
     * The exclusive maximum 1.0 means version 1.0 itself is not supported.
     */
    @SupportedVersions(maxExclusive = "1.0")
    private class ValidBridge implements Bridge {}

    private class InvalidBridge implements Bridge {}

    @SupportedVersions(maxExclusive = "3.4")
    private class LowerBridge implements Bridge {}

    @SupportedVersions(minInclusive = "3.4", maxExclusive = "5.0")
    private class MiddleBridge implements Bridge {}

    @SupportedVersions(minInclusive = "5.0")
    private class UpperBridge implements Bridge {}

    @SupportedVersions(all = true)
    private class SupportsAllBridge implements Bridge {}

    @RequiredFeatures("foo")
    @SupportedVersions(all = true)
    private class RequiredFeatureBridge implements Bridge {}

    /**
     * unless inverts the condition: this bridge qualifies only while foo is off.
     */
    @RequiredFeatures(unless = "foo")
    @SupportedVersions(all = true)
    private class RequiredFeatureInvertedBridge implements Bridge {}

    /**
     * Qualifies only while a and b are both on and c is off.
     */
    @RequiredFeatures(value = {"a", "b"}, unless = {"c"})
    @SupportedVersions(all = true)
    private class MultipleRequiredFeaturesBridge implements Bridge {}

    /**
     * Supports only 1000.0.0 and above, so it applies in the last test's high-version calls.
     */
    @DevelopmentImplementation
    @SupportedVersions(minInclusive = "1000.0.0")
    private class DevelopmentImplementationBridge implements Bridge {}

    /**
     * Two separate ranges, [1.0, 2.0) and from 3.0 up, with a gap between them that neither
     * covers.
     */
    @MultipleSupportedVersions({
            @SupportedVersions(minInclusive = "1.0", maxExclusive = "2.0"),
            @SupportedVersions(minInclusive = "3.0")
    })
    private class MultipleVersionsBridge implements Bridge {}

    /**
     * Marker interface used as BridgeManager's type parameter; the bridges need no methods because
     * selection reads only annotations.
     */
    private interface Bridge
    {
    }
}
