/*
 * Keeps one shared Bluetooth LE controller that scans for devices, throttles and de-duplicates
 * scan results, and manages GATT connections keyed by MAC address, publishing each event to
 * registered observers as a model object. Scan results enter through the LE scan callback, which
 * queues an address at most once under deviceLock. A Timer started by startScan takes one entry
 * every 100 ms, frees its address and broadcasts a BleDeviceModel. Connection callbacks turn state
 * changes, notifications and write results into models that carry the MAC. Observable delivers
 * synchronously to whoever is registered at that moment, so observers must be registered before
 * scanning or connecting.
 */
package com.branoro.iot.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.branoro.iot.sdk.business.internal.bluetooth.model.BleDeviceModel;
import com.branoro.iot.sdk.business.internal.bluetooth.model.BluetoothDeviceResultModel;
import com.branoro.iot.sdk.business.internal.bluetooth.model.ReciverByteDataModel;
import com.branoro.iot.sdk.business.internal.bluetooth.model.ReciverFirmwareDataModel;
import com.branoro.iot.sdk.business.internal.bluetooth.model.StateModel;
import com.branoro.iot.sdk.business.internal.bluetooth.model.StopScanModel;
import com.branoro.iot.sdk.business.internal.bluetooth.model.WriteDataModel;
import com.branoro.iot.sdk.business.internal.bluetooth.obsever.BaseObserver;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Observable;
import java.util.Queue;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

@SuppressWarnings("deprecation")
public class BleBluetoothManager extends Observable {

    /**
     * Created lazily by getInstance; volatile so a thread that reads a non-null reference also
     * sees the fully constructed object.
     */
    public volatile static BleBluetoothManager instance;

    public BluetoothAdapter bluetoothAdapter;
    public BluetoothAdapter.LeScanCallback scanCallback;
    public BluetoothLeScanner leScanner;

    /**
     * Holds one GattConnection per MAC. connect replaces stale entries and a forced disconnect
     * removes them, while a non-forced disconnect leaves the entry in place.
     */
    public Map<String, GattConnection> connections;
    /**
     * True from startScan until stopScan. stopScan sends StopScanModel only while this is true, so
     * repeated stops notify once.
     */
    public boolean scanning;
    public Runnable stopScanRunnable;
    public Handler handler;
    public ExecutorService executor;
    public int cpuCount;

    /**
     * Pending scan results, drained one per timer tick; guarded together with deviceAddressSet by
     * deviceLock.
     */
    public Queue<BluetoothDeviceResultModel> deviceQueue = new LinkedList<>();
    /**
     * Addresses currently waiting in deviceQueue. A device already queued is dropped until the
     * timer drains it, after which it can be reported again.
     */
    public Set<String> deviceAddressSet = new LinkedHashSet<>();
    public Timer scanTimer;
    private final Object deviceLock = new Object();

    public BleBluetoothManager() {
        this.connections = new HashMap<>();
        this.cpuCount = Runtime.getRuntime().availableProcessors();
        // Pool size grows with cores: 4 processors give 4*2+1 = 9 threads. Daemon threads do not
        // keep the process alive, and all of them share one name.
        this.executor = Executors.newFixedThreadPool(cpuCount * 2 + 1, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "BleBluetoothManager_Thread");
                thread.setDaemon(true);
                return thread;
            }
        });
        // Handler needs a Looper on the constructing thread, so one is prepared when absent.
        // stopScanRunnable is later posted to that thread's queue.
        if (Looper.myLooper() == null) {
            Looper.prepare();
            this.handler = new Handler();
        } else {
            this.handler = new Handler();
        }
        // Fetches the adapter and creates the scan callback. On a device without Bluetooth both
        // stay null and are retried on later isBluetoothEnabled calls.
        this.initAdapter();
    }

    public static synchronized BleBluetoothManager getInstance() {
        if (instance == null) {
            synchronized (BleBluetoothManager.class) {
                if (instance == null) {
                    instance = new BleBluetoothManager();
                }
            }
        }

        return instance;
    }

    public boolean isBluetoothEnabled() {
        // Re-runs initAdapter on each call so an adapter unavailable at construction is picked up
        // later; with no adapter the answer is false.
        this.initAdapter();
        return this.bluetoothAdapter != null ? this.bluetoothAdapter.isEnabled() : false;
    }

    public void registerObserver(BaseObserver observer) {
        this.addObserver(observer);
    }

    public void startScan() {
        // Clears every pending runnable on the handler, including a timed stop from an earlier
        // scanForSeconds, so an old timeout cannot cut the new scan short.
        this.handler.removeCallbacksAndMessages(null);
        // Stops a running scan and its timer first, so observers of the old scan get StopScanModel
        // before the new one starts.
        this.resetScan();
        if (isBluetoothEnabled()) {
            SlkLogger.logDebug("BleBluetoothManager", "startScan");
            if (this.bluetoothAdapter != null && this.scanCallback != null) {
                this.bluetoothAdapter.startLeScan(this.scanCallback);
            }

            this.scanning = true;
            // The timer is null here because resetScan cancelled it. It fires at once and then
            // every 100 ms, delivering at most one device per tick, so 30 queued devices take
            // about 3 seconds to reach observers.
            if (scanTimer == null) {
                scanTimer = new Timer();
                scanTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        drainDeviceQueue();
                    }
                }, 0, 100);
            }
            // Drops results and addresses left from the previous scan so devices seen before can
            // be reported again.
            if (deviceQueue != null) {
                deviceQueue.clear();
            }
            if (deviceAddressSet != null) {
                deviceAddressSet.clear();
            }

        }
    }

    public void stopScan() {
        SlkLogger.logDebug("BleBluetoothManager", "stopScan");
        if (isBluetoothEnabled()) {
            if (this.scanning) {
                // stopLeScan exceptions are printed and swallowed so the state reset below still
                // runs.
                try {
                    if (this.bluetoothAdapter != null && this.scanCallback != null) {
                        this.bluetoothAdapter.stopLeScan(this.scanCallback);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                this.notifyObservers(new StopScanModel());
            }
        }

        // Reset even when Bluetooth is off, so a scan started before Bluetooth was turned off
        // still has its flag and timer cleared.
        this.scanning = false;
        if (scanTimer != null) {
            scanTimer.cancel();
            scanTimer = null;
        }
    }

    public void resetScan() {
        this.stopScan();
        // Also drops a pending timed stop from scanForSeconds so it cannot fire into a later scan.
        this.handler.removeCallbacks(this.stopScanRunnable);
    }

    public ExecutorService getExecutor() {
        return this.executor;
    }


    /**
     * Observable delivers only while its changed flag is set, and clears the flag as it delivers.
     * Setting it first lets every call, including the first after construction, reach the
     * observers.
     */
    @Override
    public synchronized void notifyObservers(Object data) {
        this.setChanged();
        super.notifyObservers(data);
    }

    public final void initAdapter() {
        // Adapter and scanner are fetched again only while either is missing;
        // getBluetoothLeScanner returns null while Bluetooth is off, which keeps this retry path
        // open.
        if (this.bluetoothAdapter == null || this.leScanner == null) {
            this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (this.bluetoothAdapter == null) return;
            this.leScanner = this.bluetoothAdapter.getBluetoothLeScanner();
        }
        initScanCallback();

    }

    public final void initScanCallback() {
        // Created once and reused, because stopLeScan must receive the same callback instance that
        // startLeScan was given.
        if (this.scanCallback == null) {
            this.scanCallback = new BluetoothAdapter.LeScanCallback() {
                public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
                    try {
                        if (deviceQueue == null || deviceAddressSet == null) {
                            deviceQueue = new LinkedList<>();
                            deviceAddressSet = new LinkedHashSet<>();
                        }
                        boolean isNotFull = true;
                        // The check and the offer happen under deviceLock, so the timer cannot
                        // drain the same address between the set update and the queue insert.
                        synchronized (deviceLock) {
                            // tryAddAddress returns false for an address already queued, so
                            // repeated advertisements from a waiting device are dropped.
                            if (tryAddAddress(device)) {
                                final BluetoothDeviceResultModel model = new BluetoothDeviceResultModel(device, scanRecord, rssi);
                                isNotFull = deviceQueue.offer(model);
                            }
                        }
                        SlkLogger.logDebug("onLeScan", "isNotFull: " + isNotFull);
                        SlkLogger.logDebug("onLeScan", "mDeviceQueue.size(): " + deviceQueue.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                        SlkLogger.logError("onLeScan", e.getMessage());
                    }
                }
            };
        }
    }

    public final boolean tryAddAddress(BluetoothDevice device) {
        // A null set turns off de-duplication, and every device is accepted.
        if (null == deviceAddressSet) {
            return true;
        }
        /** 重复会无法添加 */
        boolean result = deviceAddressSet.add(device.getAddress());
        SlkLogger.logDebug("ifNeedToAddIntoQueue", "result: " + result);
        SlkLogger.logDebug("ifNeedToAddIntoQueue", "mDeviceAddressSet.size: " + deviceAddressSet.size());
        return result;
    }

    public final void drainDeviceQueue() {
        try {
            BluetoothDeviceResultModel model;
            // Poll and address removal share deviceLock with onLeScan, so an address is freed
            // exactly when its entry leaves the queue.
            synchronized (deviceLock) {
                model = deviceQueue.poll();
                if (model != null) {
                    SlkLogger.logDebug("parseData", "mDeviceQueue.size(): " + deviceQueue.size());
                    /** 从地址集合中移除已取出设备的地址 */
                    Iterator<String> iterator = deviceAddressSet.iterator();
                    // The set holds each address once, so the search stops at the first match.
                    while (iterator.hasNext()) {
                        String address = iterator.next();
                        if (model.getBluetoothDevice().getAddress().equals(address)) {
                            iterator.remove();
                            break;
                        }
                    }
                }
            }
            // Observers are notified outside deviceLock, so slow observers do not block the scan
            // callback.
            if (model != null) {
                BluetoothDevice bluetoothDevice = model.getBluetoothDevice();
                byte[] scanRecord = model.getScanRecord();
                int rssi = model.getRssi();
                // Only the name lookup for logging is guarded; a failure there does not stop
                // delivery.
                try {
                    SlkLogger.logError("xxxx", bluetoothDevice.getName() + "//" + bluetoothDevice.getAddress());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                BleDeviceModel bleDeviceModel = new BleDeviceModel();
                bleDeviceModel.setCode(0);
                bleDeviceModel.setDevice(bluetoothDevice);
                bleDeviceModel.setRssi(rssi);
                bleDeviceModel.setMac(bluetoothDevice.getAddress());
                bleDeviceModel.setScanRecord(scanRecord);
                notifyObservers(bleDeviceModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SlkLogger.logError("BleBluetoothManager parseData", e.getMessage());
        }
    }

    public void unregisterObserver(BaseObserver observer) {
        this.deleteObserver(observer);
    }

    /**
     * Synchronized so the map check and insert are atomic with respect to other connect calls.
     */
    public synchronized BluetoothGatt connect(Context context, String mac, boolean getAll) {
        if (!this.isBluetoothEnabled()) {
            return null;
        } else {
            // A still-connected entry makes the call return null. A disconnected one, for example
            // after disconnect(mac, false), is closed and replaced.
            if (this.connections.containsKey(mac)) {
                if (this.isConnected(mac)) {
                    return null;
                }

                if (this.connections.get(mac) != null) {
                    this.connections.get(mac).close();
                }
                this.connections.remove(mac);
            }

            // Each callback captures mac so every model names its device; message and firmware
            // callbacks publish nothing.
            GattConnection connection = new GattClient(mac, new GattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt gatt, int status, int state) {
                    StateModel stateModel = new StateModel();
                    stateModel.setMac(mac);
                    stateModel.setState(state);
                    stateModel.setStatus(status);
                    notifyObservers(stateModel);
                }

                @Override
                public void onDataReceived(String characterUuid, byte[] data) {
                    SlkLogger.logInfo("xxxx", "notify数据");
                    ReciverByteDataModel byteDataModel = new ReciverByteDataModel();
                    byteDataModel.setMac(mac);
                    byteDataModel.setData(data);
                    byteDataModel.setUuid(characterUuid);
                    notifyObservers(byteDataModel);
                }

                @Override
                public void onDataWritten(String characterUuid, byte[] data, boolean result) {
                    SlkLogger.logInfo("xxxx", "notify写数据是否成功" + result);
                    WriteDataModel writeDataModel = new WriteDataModel();
                    writeDataModel.setMac(mac);
                    writeDataModel.setUuid(characterUuid);
                    writeDataModel.setData(data);
                    writeDataModel.setSuccess(result);
                    notifyObservers(writeDataModel);
                }

                @Override
                public void onMessageReceived(String characterUuid, String utf8Mes, byte[] result_nor) {
                }

                @Override
                public void onFirmwareDataReceived(String serviceUuid, ReciverFirmwareDataModel result) {
                }
            });
            this.connections.put(mac, connection);
            // Returns whatever the new connection's connect yields; the entry stays in the map
            // either way.
            return connection.connect(context, this.bluetoothAdapter, getAll, true);
        }
    }

    public boolean isConnected(String mac) {
        GattConnection connection = this.connections.get(mac);
        // An unknown MAC counts as not connected.
        return connection == null ? false : connection.isConnected();
    }

    public boolean writeData(String mac, byte[] byteData) {
        // True only means the bytes were handed to a connected GattConnection; the write's own
        // result reaches observers as a WriteDataModel through onDataWritten.
        if (!this.connections.containsKey(mac)) {
            return false;
        } else if (!this.isConnected(mac)) {
            return false;
        } else {
            GattConnection connection = this.connections.get(mac);
            connection.writeData(byteData);
            return true;
        }
    }

    public void disconnect(String mac, boolean force) {
        SlkLogger.logDebug("xxxxdisConnect", mac);
        if (!this.connections.containsKey(mac)) return;
        // A forced disconnect closes and forgets the connection. Otherwise it only disconnects and
        // keeps the entry, which a later connect closes and replaces.
        if (force) {
            GattConnection connection = this.connections.get(mac);
            connection.close();
            this.connections.remove(mac);
        } else {
            GattConnection gattConnection = this.connections.get(mac);
            gattConnection.disconnect();
        }
    }

    public void disconnect(String mac) {
        // The single-argument form always forces.
        this.disconnect(mac, true);
    }

    public void scanForSeconds(int seconds) {
        this.startScan();
        // Zero or negative seconds leave the scan running until stopScan is called.
        if (seconds > 0) {
            if (null != this.stopScanRunnable && this.handler != null) {
                this.handler.removeCallbacks(this.stopScanRunnable);
            }

            // A single runnable is reused so removeCallbacks can match and remove it later.
            if (this.stopScanRunnable == null) {
                this.stopScanRunnable = new Runnable() {
                    public void run() {
                        stopScan();
                    }
                };
            }

            // The product is computed in int before the cast, so 10 seconds gives a delay of 10000
            // ms.
            this.handler.postDelayed(this.stopScanRunnable, (long) (seconds * 1000));
        }
    }

}
