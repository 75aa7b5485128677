// Stand-in for the Megvii SDK's licence-manager type that Manager registers (com.megvii.licensemanager).
package com.megvii.licensemanager;

public interface ILicenseManager {
    /** The expiry of the cached licence; 0 when there is none. */
    long checkCachedLicense();
}
