/*
 * Builds a diagnostic text report on screen showing the device maker and model and the signing
 * certificates of three packages: the system "android" package, the Settings package, and
 * whichever package provides a service for the ENTERPRISEAGENT intent action. onCreate calls
 * getDeviceAndSignatureDetails, which gets each package's signature string from getSignatureHash
 * and resolves the agent's package through getEnterpriseAgentPackageName. It then reports whether
 * the agent's string matches either system package's string.
 */
package com.example.getsignaturehash;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import java.util.List;

public class MainActivity extends AppCompatActivity {

    final static String ANDROID_PACKAGENAME = "android";
    final static String ANDROID_SETTINGS = "com.android.settings";
    final static String ENTERPRISEAGENT = "com.gears42.enterpriseagent";
    TextView signatureHash;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        signatureHash= findViewById(R.id.signatureHash2);

        signatureHash.setText(getDeviceAndSignatureDetails());

    }


    private String getDeviceAndSignatureDetails()
    {
        StringBuilder deviceDetails = new StringBuilder();

        String androidSignatureHash="",enterpriseAgentSignatureHash="",settingsSignatureHash = "";

        androidSignatureHash = getSignatureHash(ANDROID_PACKAGENAME);
        // If no service answers the intent, the package name is empty, the package lookup fails,
        // and this hash becomes NA.
        enterpriseAgentSignatureHash = getSignatureHash(getEnterpriseAgentPackageName(this));
        settingsSignatureHash = getSignatureHash(ANDROID_SETTINGS);
        deviceDetails.append("Device MANUFACTURER: "+Build.MANUFACTURER+". \n");
        deviceDetails.append("Device Model: "+Build.MODEL+". \n\n");

        // Matching either system package counts as the same signature, and case is ignored in the
        // comparison.
        if(androidSignatureHash.equalsIgnoreCase(enterpriseAgentSignatureHash) || settingsSignatureHash.equalsIgnoreCase(enterpriseAgentSignatureHash))
        {
            deviceDetails.append("EnterpriseAgent signature is same as Device signature.\n\n");
        }
        else
        {
            deviceDetails.append("EnterpriseAgent signature is not same as Device signature. \n\n");
        }

        deviceDetails.append("Signature Hash of Android: "+androidSignatureHash+".\n\n");
        deviceDetails.append("Signature Hash of Settings: "+settingsSignatureHash+".\n\n");
        deviceDetails.append("Signature Hash of EnterpriseAgent: "+enterpriseAgentSignatureHash+".\n\n");

        return deviceDetails.toString();
    }

    private String getSignatureHash(String packageName)
    {
        // Starting empty lets the NA check below cover both a thrown lookup and a package with no
        // signatures.
        String signatureHash = "";
        try
        {
            PackageInfo pi = getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Each signature's string is appended after a comma, so two signatures A and B give
            // ",A,B".
            for (Signature signature : pi.signatures) {
                signatureHash += ","+signature.toString();
            }
            // Only the leading comma is dropped, so ",A,B" becomes "A,B".
            signatureHash = signatureHash.replaceFirst(",","");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if(signatureHash.equals(""))
        {
            signatureHash="NA";
        }


        return  signatureHash;
    }


    /**
     * Asks the package manager for services matching an intent with the ENTERPRISEAGENT action and
     * returns the first match's package, or an empty string if nothing matches or the query
     * throws.
     */
    public static  String getEnterpriseAgentPackageName(Context context)
    {
        try {
            List<ResolveInfo> entAgntShellLaunchingServices = context
                    .getPackageManager().queryIntentServices(
                            new Intent(ENTERPRISEAGENT), 0);
            if (entAgntShellLaunchingServices != null
                    && entAgntShellLaunchingServices.size() > 0) {
                ResolveInfo info = entAgntShellLaunchingServices.get(0);
                if (info != null) {
                    return info.serviceInfo.packageName;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return "";

    }

}
