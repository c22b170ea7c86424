package com.mivorio.dev378700.app452438;

/**
 * A Runnable that binds to the services and refreshes the ui.
 */
final class ServiceRefreshRunnable implements Runnable {
    final ServiceHost owner;

    ServiceRefreshRunnable(ServiceHost owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.activity.bindServices();
        owner.activity.refreshDisplay();
    }
}
