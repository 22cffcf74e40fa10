/*
 * Receives Bluetooth outcomes: a connected socket tagged with an int, an error message, or an
 * Intent on power change.
 */
package id.obdelix.android.callback;

import android.bluetooth.BluetoothSocket;
import android.content.Intent;

public interface BluetoothCallback {

    void onConnected(BluetoothSocket bluetoothSocket, int what);

    void onError(String message);

    void onPowerOn(Intent intent);

    void onPowerOff(Intent intent);
}
