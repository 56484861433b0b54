/*
 * Runnable that calls AudioService.updateState, so the call can be posted or delayed through a
 * handler.
 */
package com.mivorio.dev128364.app320606;

final class ServiceUpdateRunnable implements Runnable
{
    final AudioService service;
    
    ServiceUpdateRunnable(final AudioService service) {
        super();
        this.service = service;
    }
    
    public final void run() {
        this.service.updateState();
    }
}
