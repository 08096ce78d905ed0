// Companion of the project's PermissionGate (mPaaS privacy permission): told once the user agrees to the terms.
package com.mpaas.privacypermission;

public interface PrivacyCallback {
    void onTermsOfUseAgreed();
}
