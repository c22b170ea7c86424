/*
 * Lets a client in the same process reach the service object directly, by taking this binder and
 * calling getService.
 */
package com.mivorio.dev378700.app452438;

import android.app.Service;
import android.os.Binder;

/**
 * Local binder that hands a bound client the service itself.
 */
public final class ServiceBinder extends Binder {
    private final Service service;

    public ServiceBinder(Service service) {
        this.service = service;
    }

    public Service getService() {
        return service;
    }
}
