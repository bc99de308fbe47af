// Stand-in for the device-fingerprinting library that AppInfoProvider calls (package
// xd, published on JitPack only and served by no registry here): the factory of the fingerprinter.
package xd;

import android.content.Context;

public final class e_2 {
    public static d_2 a(Context context) {
        return new d_2(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
