/*
 * Checks the report text by installing fake packages with Launch.install, always with my.agent as
 * the agent, and reading the result with Launch.report. Expected hashes are built from the same
 * hex strings, so the assertions do not depend on the actual hash values.
 */
package com.example.getsignaturehash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.Signature;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Gives the string form of a Signature for a hex value, which the tests expect to see in the
     * report.
     */
    static String hash(String hex) {
        return new Signature(hex).toString();
    }

    static String reportOf(String packages) {
        Launch.install(packages, "my.agent");
        return Launch.report();
    }

    @Test
    public void reportAtStartShowsDeviceHashesAndVerdict() {
        // Android has two signatures, so its hashes are expected in install order, joined by a
        // comma.
        String report = reportOf("android=0102,0304 com.android.settings=0a0b my.agent=0a0b");
        assertTrue(report.startsWith("Device MANUFACTURER: " + Build.MANUFACTURER + ". \nDevice Model: " + Build.MODEL));
        assertTrue(report.contains("same as Device signature.\n\nSignature Hash of Android: " + hash("0102") + "," + hash("0304")
                + ".\n\nSignature Hash of Settings: " + hash("0a0b") + ".\n\nSignature Hash of EnterpriseAgent: " + hash("0a0b")));
    }

    @Test
    public void agentSignedLikeAndroidIsSameAsDevice() {
        // my.agent shares the signature 0102 with the android package.
        assertTrue(reportOf("android=0102 com.android.settings=0a0b my.agent=0102").contains("is same as"));
    }

    @Test
    public void missingOrUnsignedPackagesShowNaAndOtherAgentIsNotSame() {
        // Android is not installed and settings has no signatures, so both must show NA; the
        // agent's 0c0d matches neither.
        String report = reportOf("com.android.settings my.agent=0c0d");
        assertTrue(report.contains("is not same as Device signature. \n\nSignature Hash of Android: NA.\n\nSignature Hash of Settings: NA."));
    }

    @Test
    public void agentIsTheServiceAnsweringItsAction() {
        // No service answers the agent action yet, so the lookup returns an empty string.
        assertEquals("", MainActivity.getEnterpriseAgentPackageName(RuntimeEnvironment.getApplication()));
        Launch.install("", "my.agent");
        assertEquals("my.agent", MainActivity.getEnterpriseAgentPackageName(RuntimeEnvironment.getApplication()));
    }
}
