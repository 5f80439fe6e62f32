package com.elreria.azuresphere.bluetooth.core;

/**
 * Interface between view and activity, isolate the detailed operation in service with view.
 */
public interface IAzureSphereBluetooth {
    /**
     * update GUI progress information
     * @param currentPackage
     */
    void onProgress(final int currentPackage, final int total, final int errorCode);

    /**
     * task finish, need to notify GUI
     */
    void onFinish();
}
