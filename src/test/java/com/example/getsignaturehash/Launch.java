/*
 * Launches MainActivity under Robolectric on a simulated device whose packages and signatures come
 * from system properties, then prints the text shown in its signatureHash2 view. install must run
 * before report, because the activity reads the package manager state that install sets up.
 * MainActivityTest reuses both methods with its own package lists.
 */
package com.example.getsignaturehash;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** Plays the phone, as the README's start command tells. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() {
        // An unset packages property falls back to an empty list, and an unset agent property
        // means no agent service is registered.
        install(System.getProperty("packages", ""), System.getProperty("agent"));
        System.out.println(report());
    }

    static void install(String packages, String agent) {
        ShadowPackageManager device = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Entries are separated by whitespace, each as name=hex,hex; "android=0102,0304 my.agent"
        // installs android with two signatures and my.agent with none.
        for (String entry : packages.trim().split("\\s+")) {
            // An empty or blank list still splits into one empty entry, which is skipped here.
            if (entry.isEmpty()) continue;
            String[] nameAndHexes = entry.split("=");
            String[] hexes = nameAndHexes.length > 1 ? nameAndHexes[1].split(",") : new String[0];
            PackageInfo info = new PackageInfo();
            info.packageName = nameAndHexes[0];
            info.signatures = new Signature[hexes.length];
            for (int i = 0; i < hexes.length; i++) info.signatures[i] = new Signature(hexes[i]);
            device.installPackage(info);
        }
        if (agent != null) {
            ComponentName service = new ComponentName(agent, agent + ".AgentService");
            device.addServiceIfNotPresent(service);
            // Without this filter the agent package cannot be found by its action, even though its
            // service exists.
            device.addIntentFilterForService(service, new IntentFilter(MainActivity.ENTERPRISEAGENT));
        }
    }

    static String report() {
        // setup() runs the activity through create, start and resume, so the view already holds
        // the report when it is read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return ((TextView) activity.findViewById(R.id.signatureHash2)).getText().toString();
    }
}
