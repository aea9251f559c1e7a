/*
 * Stand-in for Google Tag Manager's ContainerHolder: holds the loaded container and the listener
 * told of newer ones (with no network here, none arrives).
 */
package com.google.android.gms.tagmanager;

public class ContainerHolder {
    public interface ContainerAvailableListener {
        void onContainerAvailable(ContainerHolder containerHolder, String containerVersion);
    }

    private final Container container;
    private ContainerAvailableListener listener;

    ContainerHolder(Container container) {
        this.container = container;
    }

    public Container getContainer() {
        return container;
    }

    public void setContainerAvailableListener(ContainerAvailableListener listener) {
        this.listener = listener;
    }
}
