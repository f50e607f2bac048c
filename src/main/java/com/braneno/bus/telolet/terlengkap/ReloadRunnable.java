/*
 * Clears the holder's controller and then reloads it, in that order.
 */
package com.braneno.bus.telolet.terlengkap;

final class ReloadRunnable implements Runnable {
    final ControllerHolder holder;

    ReloadRunnable(ControllerHolder controllerHolder) {
        this.holder = controllerHolder;
    }

    @Override
    public final void run() {
        this.holder.controller.clear();
        this.holder.controller.reload();
    }
}
