// Stand-in for the Megvii SDK's licence fetcher (com.megvii.licensemanager.Manager): there is no key,
// so no network licence call succeeds and no licence is ever cached.
package com.megvii.licensemanager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Manager {
    private final List<ILicenseManager> licenseManagers = new ArrayList<ILicenseManager>();

    public Manager(Context context) {
    }

    public void registerLicenseManager(ILicenseManager licenseManager) {
        licenseManagers.add(licenseManager);
    }

    /** Fails: nothing is fetched and the registered managers keep no licence. */
    public void takeLicenseFromNetwork(String uuid) {
    }

    /** Fails: there is no licence request context without a key. */
    public String getContext(String uuid) {
        return null;
    }
}
