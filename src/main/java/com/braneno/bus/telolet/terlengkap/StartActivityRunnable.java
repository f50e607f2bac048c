/*
 * Wraps a single startActivity call in a Runnable so it can be posted or delayed. The context and
 * intent are fixed at construction and used unchanged when run() executes.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.Context;
import android.content.Intent;

public final class StartActivityRunnable implements Runnable
{
    private final Context context;
    private final Intent intent;
    
    public StartActivityRunnable(final Context context, final Intent intent) {
        this.context = context;
        this.intent = intent;
    }
    
    @Override
    public final void run() {
        this.context.startActivity(this.intent);
    }
}
