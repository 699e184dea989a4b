/*
 * Stand-in for Fabric (io.fabric.sdk.android.Fabric): takes the context and the kits and keeps
 * them; nothing is started and nothing leaves the machine.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Fabric singleton;

    private final Context context;
    private final Kit[] kits;

    private Fabric(Context context, Kit[] kits) {
        this.context = context;
        this.kits = kits;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        singleton = new Fabric(context.getApplicationContext(), kits);
        return singleton;
    }
}
