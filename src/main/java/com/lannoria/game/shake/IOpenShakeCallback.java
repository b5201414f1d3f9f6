package com.lannoria.game.shake;

/**
 * Told by Shake each time the device is shaken.
 */
public interface IOpenShakeCallback {

    /**
     * @param data JSON {"ret":1,"x","y","z"}: the accelerometer values (m/s²) of the shake
     */
    void callback(String data);
}
