/*
 * Part of the stand-in for the DLNA control library (see DLNAManager): the result of one command.
 */
package com.ykbjson.lib.screening.listener;

public interface DLNAControlCallback {
    void onSuccess();

    void onFailure(String message);
}
