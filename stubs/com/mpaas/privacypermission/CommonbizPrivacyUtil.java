// Companion of the project's PermissionGate (mPaaS privacy permission): the terms dialog must
// show until the user has agreed to it (the app keeps that in "sp_normal" / "alreadyAgreeAgreement").
package com.mpaas.privacypermission;

import android.content.Context;

public class CommonbizPrivacyUtil {
    public static boolean shouldShowTermsOfServiceDialog(Context context) {
        return !context.getSharedPreferences("sp_normal", Context.MODE_PRIVATE)
                .getBoolean("alreadyAgreeAgreement", false);
    }
}
