/*
 * Extends the Nordic DFU base service, returning no notification target activity and taking its
 * debug mode from the Logger's debug flag.
 */
package co.bratezo.ble.service;

import logging.Logger;

import android.app.Activity;

import no.nordicsemi.android.dfu.DfuBaseService;

public class BleService extends DfuBaseService {

    @Override
    public Class<? extends Activity> getNotificationTarget() {
        return null;
    }

    @Override
    public boolean isDebug() {
        return Logger.INSTANCE.isDebugEnabled();
    }
}
