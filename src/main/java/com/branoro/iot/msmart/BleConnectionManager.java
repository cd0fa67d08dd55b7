/*
 * Manages Bluetooth LE for the SDK as a single shared instance. It scans with the adapter's legacy
 * LE scan, passing each result to a scan dispatcher together with the caller's scan callback, and
 * opens one GATT connection per MAC address. Each connection waits in connectingDevices until its
 * ConnectCallbackDispatcher moves it to connectedDevices or drops it on success or failure, and
 * that dispatcher forwards events to the status listeners and per-call connect callbacks kept in
 * the two callback maps keyed by MAC. startScan, stopScan and scheduleStop share the scanning
 * flag, the current scan callback, the delayed stop task and the timestamp queue used for rate
 * limiting. release tears all of this down and clears the singleton, so the next getInstance
 * builds a new manager.
 */
package com.branoro.iot.msmart;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.branoro.iot.msmart.common.BleModule;
import com.branoro.iot.msmart.common.ExecutorManager;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.ble.constants.ErrorCodes;
import com.branoro.iot.msmart.entity.MSErrorMessage;
import com.branoro.iot.msmart.ble.BleGattConnection;
import com.branoro.iot.msmart.ble.BleNotifier;
import com.branoro.iot.msmart.ble.BleV1Connection;
import com.branoro.iot.msmart.ble.BleV2Connection;
import com.branoro.iot.msmart.scan.BleAdvParser;
import com.branoro.iot.msmart.scan.BleScanDispatcher;
import com.branoro.iot.msmart.scan.BleScanDispatcherImpl;
import com.branoro.iot.msmart.model.MSBleScanInfo;
import com.branoro.iot.msmart.receiver.MSBluetoothListenerReceiver;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BleConnectionManager implements BleModule {

    /**
     * Window of 30 000 ms within which checkRateLimit compares the oldest kept start time with the
     * current one.
     */
    private static final int RATE_WINDOW_MS  = 30 * 1000;
    /**
     * Queue length above which checkRateLimit starts comparing times; only startScan calls
     * checkRateLimit, so the queue counts scan starts.
     */
    private static final int MAX_CONNECT_ATTEMPTS   = 5;


    private String      TAG = getClass().getSimpleName();
    /**
     * Set to null by release so that getInstance creates a new manager afterwards.
     */
    private static volatile BleConnectionManager        instance;


    /**
     * Bound to the main looper; enable results and delayed scan stops are posted here, and release
     * sets it to null.
     */
    private Handler                             mainHandler;
    private ExecutorService                     executor;
    private BluetoothLeScanner                  leScanner;
    private BluetoothAdapter                    bluetoothAdapter;
    /**
     * The same instance must go to startLeScan and stopLeScan, so it is created only once and
     * kept.
     */
    private BluetoothAdapter.LeScanCallback     leScanCallback;
    private BleScanDispatcher                   scanDispatcher;
    /**
     * Callback of the current scan; startScan sets it and stopScan clears it, so results arriving
     * after a stop are dropped by the null check in leScanCallback.
     */
    private MSBleScanCallback                   scanCallback;



    /**
     * Has no initializer, so it is 0, the same value startScan returns when a scan is already
     * running.
     */
    private static      int         SCAN_SUCCESS;
    private static      int         SCAN_FAILED         = 1;
    private static      int         SCAN_RATE_LIMITED   = 2;
    private static      int         SCAN_UNAVAILABLE    = 3;
    /**
     * Lets stopScan call stopLeScan, onStopScan and the dispatcher only while a scan is running.
     */
    private boolean                 scanning;
    /**
     * Start times from System.currentTimeMillis, oldest at the head; checkRateLimit appends to it
     * on every call.
     */
    private Queue<Long>             connectTimestamps;

    //连接状态的回调接口
    Map<String, Set<MSBleScanCallback>>         connectStatusCallbacks;
    //记录当前还在正在连接设备回调
    Map<String,Set<MSBleScanCallback>>          connectingCallbacks;

    //记录完成状态的设备
    Map<String,BleGattConnection>               connectedDevices;

    //记录正在连接的设备
    Map<String,BleGattConnection>               connectingDevices;



    /**
     * The one adapter-state receiver registered at a time; unregisterStateReceiver sets it back to
     * null.
     */
    MSBluetoothListenerReceiver     stateReceiver;
    /**
     * Created once so the same Runnable can later be removed from the Handler.
     */
    private Runnable                stopScanTask;


    /**
     * A Looper is prepared when the calling thread has none; the Handler is bound to the main
     * Looper, so delayed scan stops run on the main thread. Without an adapter the constructor returns early and
     * leaves the scanner and the scan callback null.
     */
    private BleConnectionManager(){
        if(Looper.myLooper() == null){
            Looper.prepare();
        }
        mainHandler = new Handler(Looper.getMainLooper());
        // Single worker thread; release shuts it down.
        executor = Executors.newFixedThreadPool(1, new BleThreadFactory(this));
        connectTimestamps = new LinkedList<>();
        connectedDevices = new HashMap<>();
        connectingDevices = new HashMap<>();
        connectStatusCallbacks = new HashMap<>();
        connectingCallbacks = new HashMap<>();
        scanDispatcher = new BleScanDispatcherImpl();
        // On a new instance both fields are still null, so this branch always runs here.
        if (bluetoothAdapter == null || leScanner == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                return;
            }
            leScanner = bluetoothAdapter.getBluetoothLeScanner();
        }
        if (leScanCallback == null) {
            leScanCallback = (bleDevice, rssi, bytes) -> {
                if(bleDevice == null ){
                    return;
                }
                if(scanCallback != null){
                    scanDispatcher.dispatch(bleDevice,rssi,bytes,scanCallback);
                }
            };
        }
    }

    /**
     * The static synchronized method already holds the BleConnectionManager.class monitor, so the
     * inner block re-enters the same lock.
     */
    public static synchronized BleConnectionManager getInstance() {
        // Initialize instance if needed.
        if (instance == null) {
            synchronized (BleConnectionManager.class) {
                if (instance == null) {
                    instance = new BleConnectionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the stored set itself, so iteration sees later additions. For an unknown MAC it
     * returns a new empty set that is never stored, so adding to it registers nothing. The raw
     * cast converts between the map's declared element type and MSBleInfoCallback.
     */
    Set<MSBleInfoCallback> getStatusCallbacks(String mac){
        Set<MSBleScanCallback> mSet = connectStatusCallbacks.get(mac);
        if(mSet == null){
            mSet = new HashSet<>();
        }
        return (Set)mSet;
   }

    /**
     * Any pending stop is removed first, so each call restarts the countdown instead of adding a
     * second one. timeout is in seconds: 10 posts stopScan 10 000 ms later, and zero or a negative
     * value leaves no stop pending.
     */
    private void scheduleStop(int timeout) {
        if (stopScanTask != null && mainHandler != null) {
            mainHandler.removeCallbacks(stopScanTask);
        }

        if (timeout > 0) {
            if (stopScanTask == null) {
                stopScanTask = this::stopScan;
            }
            mainHandler.postDelayed(stopScanTask, timeout * 1000);
        }
    }

    /**
     * Replaces the current receiver with one that reports adapter state changes through
     * BleOpenStateListener, which unregisters it after its first result. Nothing is registered
     * when the SDK context is null.
     */
    private void registerStateReceiver(MSBleOpenListener listener) {
        // Remove already registered receiver.
        unregisterStateReceiver();

        if (MSContext.getInstance().getContext() != null) {
            stateReceiver = new MSBluetoothListenerReceiver(new BleOpenStateListener(this,listener));
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            // On API 33 and later registerReceiver needs an export flag; RECEIVER_EXPORTED lets
            // the system's ACTION_STATE_CHANGED broadcast reach the receiver.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                MSContext.getInstance().getContext().registerReceiver(stateReceiver, filter, Context.RECEIVER_EXPORTED);
            }else{
                MSContext.getInstance().getContext().registerReceiver(stateReceiver, filter);
            }
        }
    }

    /**
     * Creates the MAC's set on first use and stores it; because it is a HashSet, adding the same
     * callback twice keeps only one entry.
     */
    private void addConnectingCallback(String mac,MSBleInfoCallback callback){
        Set<MSBleInfoCallback>  callbacks = (Set)connectingCallbacks.get(mac);
        if(callbacks == null){
            callbacks = new HashSet<>();
        }
        callbacks.add(callback);
        connectingCallbacks.put(mac,(Set)callbacks);
    }

    /**
     * While more than five times are queued, the head is checked. If it is less than 30 s old, the
     * current time is appended and false is returned; otherwise the head is dropped and the check
     * repeats. Example in seconds: after starts at 0, 1, 2, 3, 4 and 5, a start at 10 finds six
     * entries and a head 10 s old, so it is appended and rejected. A start at 40 then drops 0 and
     * 1, leaving five entries, appends 40 and returns true. Rejected calls still record their
     * time.
     */
    private boolean checkRateLimit(long currentTime) {
        while (connectTimestamps.size() > MAX_CONNECT_ATTEMPTS) {
            long elapsed = currentTime - connectTimestamps.peek();
            if (elapsed < RATE_WINDOW_MS) {
                connectTimestamps.offer(currentTime);
                return false;
            }
            connectTimestamps.poll();
        }
        connectTimestamps.offer(currentTime);
        return true;
    }

    /**
     * The set is emptied before it is removed, so any reference already handed out by
     * getConnectingCallbacks also sees it empty.
     */
    private void clearConnectingCallbacks(String mac){
        Set mCallbacks = connectingCallbacks.get(mac);
        if( mCallbacks == null){
            return;
        }
        Set<MSBleInfoCallback> mSet = mCallbacks;
        mSet.clear();
        connectingCallbacks.remove(mac);
    }

    /**
     * Package-private so BleOpenStateListener can call it. Setting the field to null makes
     * repeated calls do nothing; while the context is null the receiver is kept.
     */
    void unregisterStateReceiver() {
        if (stateReceiver != null && MSContext.getInstance().getContext() != null) {
            MSContext.getInstance().getContext().unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
    }

    /**
     * The set stays in the map even when it becomes empty.
     */
    private void removeConnectingCallback(String mac,MSBleInfoCallback callback){
        Set<MSBleScanCallback>  callbacks = connectingCallbacks.get(mac);
        if(callbacks == null){
            return;
        }
        Set<MSBleInfoCallback> mSet = (Set)callbacks;
        mSet.remove(callback);
    }

    /**
     * Behaves like getStatusCallbacks. After connectFail stores null for a MAC, this returns a new
     * empty set.
     */
    Set<MSBleInfoCallback> getConnectingCallbacks(String mac){
        Set<MSBleScanCallback>  callbacks = connectingCallbacks.get(mac);
        if(callbacks == null){
            callbacks = new HashSet<>();
        }
        return (Set)callbacks;
    }

    /**
     * Repeats the constructor's dispatcher and adapter setup. The adapter is fetched again only
     * when it or the scanner is null, and an existing scan callback is kept.
     */
    private void reinitialize() {
        scanDispatcher = new BleScanDispatcherImpl();
        if (bluetoothAdapter == null || leScanner == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                return;
            }
            leScanner = bluetoothAdapter.getBluetoothLeScanner();
        }
        initLeScanCallback();
    }

    /**
     * True from connect until connectSuccess, connectFail or disconnect removes the MAC from
     * connectingDevices.
     */
    private boolean isConnecting(MSBleScanInfo deviceInfo) {
        return getConnectingDevice(deviceInfo) != null;
    }

    private void initLeScanCallback() {
        if (leScanCallback == null) {
            leScanCallback = (bleDevice, rssi, bytes) -> {
                if(bleDevice == null ){
                    return;
                }
                if(scanCallback != null){
                    scanDispatcher.dispatch(bleDevice,rssi,bytes,scanCallback);
                }
            };
        }
    }


    public final BleGattConnection getConnectedDevice(MSBleScanInfo deviceInfo) {
        return connectedDevices.get(deviceInfo.getMac());
    }

    /**
     * Status listeners belong to the MAC, not to one connection. disconnect leaves them in place,
     * so they receive the events of every later connection to that MAC until they are removed or
     * release clears the map.
     */
    @Override
    public void addConnectStatusChangeListener(String deviceMac, MSBleInfoCallback statusListener) {
        Set<MSBleScanCallback> callbacks = connectStatusCallbacks.get(deviceMac);
        if(callbacks == null){
            callbacks = new HashSet<>();
        }
        ((Set)callbacks).add(statusListener);
        connectStatusCallbacks.put(deviceMac,(Set)callbacks);
    }

    public final BleGattConnection getConnectingDevice(MSBleScanInfo deviceInfo) {
        return connectingDevices.get(deviceInfo.getMac());
    }

    @Override
    public MSBleScanInfo bleAdvDicWithPeripheral(BluetoothDevice device, int rssi, byte[] scanRecord) {
        return BleAdvParser.parse(device, rssi, scanRecord);
    }

    /**
     * A MAC already connected or being connected is never opened a second time; the caller's
     * callback joins the MAC's connecting set instead.
     */
    @Override
    public void connect(Context context, MSBleScanInfo deviceInfo, MSBleInfoCallback connectStatusCallback) {
        // connectStatusCallback must be non-null, since the failure is reported to it directly.
        if( deviceInfo == null || TextUtils.isEmpty(deviceInfo.getMac())){
            connectStatusCallback.connectFail(new MSErrorMessage(ErrorCodes.MAC_EMPTY,"mac isnull"));;
            return;
        }
        // 已经连上的 直接回调成功
        if (isConnected(deviceInfo)) {
            Logger.log(TAG,"设备已连接 = "+deviceInfo.getMac());
            addConnectingCallback(deviceInfo.getMac(),connectStatusCallback);
            connectStatusCallback.connectSuccess(getConnectedDevice(deviceInfo).getGatt());
            return;
        }
        // 已经开始连接 记录连接成功的回调内容
        if (getConnectingDevice(deviceInfo) != null) {
            Logger.log(TAG,"设备正在连接 = "+deviceInfo.getMac());
            addConnectingCallback(deviceInfo.getMac(),connectStatusCallback);
            return;
        }

        Logger.log(TAG,"开始设备连接 = "+deviceInfo.getMac());
        BleGattConnection connection = null;
        // MS devices with a protocol version of 1 or lower use BleV1Connection and higher versions
        // use BleV2Connection, so a version of 2 selects V2. All other devices use BleNotifier.
        if (deviceInfo.isMSDevice()) {
            if (deviceInfo.getProVersion() <= 1) {
                connection = new BleV1Connection(deviceInfo.getMac());
            } else {
                connection = new BleV2Connection(deviceInfo.getMac());
            }
        } else {
            connection = new BleNotifier(deviceInfo.getMac());
        }
        // The dispatcher and the connectingDevices entry are set up before connection.connect is
        // called, so a repeated connect for this MAC during the attempt takes the joining branch
        // above.
        connection.setConnectCallback(new ConnectCallbackDispatcher(this, deviceInfo, connection));
        addConnectingCallback(connection.getMacAddress(),connectStatusCallback);
        connectingDevices.put(connection.getMacAddress(), connection);
        connection.connect(context, bluetoothAdapter,false, true);
    }

    /**
     * Releases whichever connected or connecting entry exists for the MAC and drops its per-call
     * callbacks. Status listeners are kept, and no connect callback is called from here.
     */
    @Override
    public void disconnect(MSBleScanInfo deviceInfo) {
        if( deviceInfo == null || TextUtils.isEmpty(deviceInfo.getMac())){
            return;
        }
        if(connectedDevices.get(deviceInfo.getMac()) != null){
            connectedDevices.get(deviceInfo.getMac()).release();
            clearConnectingCallbacks(deviceInfo.getMac());
            connectedDevices.remove(deviceInfo.getMac());
        }

        if(connectingDevices.get(deviceInfo.getMac()) != null){
            connectingDevices.get(deviceInfo.getMac()).release();
            clearConnectingCallbacks(deviceInfo.getMac());
            connectingDevices.remove(deviceInfo.getMac());
        }

    }

    /**
     * Registers the same receiver as registerStateReceiver, but inline, and does nothing when
     * there is no adapter.
     */
    @Override
    public void enableBle(MSBleOpenListener enableBleListener) {
        if (bluetoothAdapter == null) {
            return;
        }
        unregisterStateReceiver();

        if (MSContext.getInstance().getContext() != null) {
            stateReceiver = new MSBluetoothListenerReceiver(new BleOpenStateListener(this,enableBleListener));
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                MSContext.getInstance().getContext().registerReceiver(stateReceiver, filter, Context.RECEIVER_EXPORTED);
            }else{
                MSContext.getInstance().getContext().registerReceiver(stateReceiver,filter);
            }
        }
        // adapter.enable() runs on the ExecutorManager executor, and every result is posted back
        // to the main Handler.
        ExecutorManager.getExecutor().execute(()-> {
            try {
                // A true return means the request was accepted. onSuccess is posted at once only
                // if the adapter already reports enabled; otherwise the state receiver reports the
                // change when it arrives.
                if (bluetoothAdapter.enable()) {
                    if(isBleEnable() && mainHandler !=null){
                        mainHandler.post(() -> {
                            if (enableBleListener != null) {
                                enableBleListener.onSuccess();
                                unregisterStateReceiver();
                            }
                        });
                    }
                }else{
                    // If enable() refuses the request, offSuccess is posted and the receiver is
                    // removed.
                    if(mainHandler != null) {
                        mainHandler.post(() -> {
                            if (enableBleListener != null) {
                                enableBleListener.offSuccess();
                                unregisterStateReceiver();
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // On an exception the receiver is dropped and the listener receives offSuccess.
                mainHandler.post(() -> {
                    if (enableBleListener != null) {
                        enableBleListener.offSuccess();
                    }
                    unregisterStateReceiver();
                });
            }
        });

    }



    @Override
    public boolean isBleEnable() {
        if (bluetoothAdapter != null) {
            return bluetoothAdapter.isEnabled();
        }
        return false;
    }

    @Override
    public boolean isConnected(MSBleScanInfo deviceInfo) {
        BleGattConnection connection = getConnectedDevice(deviceInfo);
        if (connection != null) {
            return connection.isConnected();
        }
        return false;
    }

    @Override
    public boolean isSupportBle() {
        if (bluetoothAdapter == null) {
            return false;
        }
        return true;
    }

    @Override
    public void read(MSBleScanInfo deviceInfo, String serverUuid, String characteristicUuid,
                     MSCallback readResultCallback) {
        if (deviceInfo == null || TextUtils.isEmpty(deviceInfo.getMac())) {
            readResultCallback.onError(new MSErrorMessage(-1,"device info error"));
            return;
        }
        if(connectedDevices.get(deviceInfo.getMac()) == null){
            readResultCallback.onError(new MSErrorMessage(-1,"device is not connect"));
            return;
        }
        connectedDevices.get(deviceInfo.getMac()).readCharacteristic(serverUuid,characteristicUuid,readResultCallback);

    }

    @Override
    public void release() {
        stopScan();
        unregisterStateReceiver();
        for(String mac:connectedDevices.keySet()){
            BleGattConnection connection = connectedDevices.get(mac);
            if(connection != null) {
                connection.release();
            }
        }

        // Connections in both maps are released; of the four maps only the status listener map is
        // emptied.
        for(String mac:connectingDevices.keySet()){
            BleGattConnection connection = connectingDevices.get(mac);
            if(connection != null) {
                connection.release();
            }
        }

        // Later getInstance calls build a new manager; this object keeps a null adapter, Handler
        // and executor.
        connectStatusCallbacks.clear();
        if(scanDispatcher!=null){
            scanDispatcher.release();
            scanDispatcher = null;
        }
        bluetoothAdapter = null;
        executor.shutdown();
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler = null;
        stopScanTask = null;
        executor = null;
        instance = null;
    }

    @Override
    public void removeConnectStatusChangeListener(String deviceMac, MSBleInfoCallback statusListener) {
        Set<MSBleScanCallback>  callbacks = connectStatusCallbacks.get(deviceMac);
        if(callbacks == null){
            return;
        }
        Set<MSBleInfoCallback> tempCallback = (Set)callbacks;
        tempCallback.remove(statusListener);
    }

    @Override
    public int startScan(MSBLEModuleType type, int timeout, MSBleScanCallback callback) {
        // The callback and module type are stored before any check, so even a result of 3 replaces
        // the previous scan's callback.
        scanCallback = callback;
        scanDispatcher.setModuleType(type);

        if (!isSupportBle() || !isBleEnable()) {
            return SCAN_UNAVAILABLE;
        }
        // A running scan is not restarted: its stop timer is reset and results now go to the new
        // callback.
        if (scanning) {
            scheduleStop(timeout);
            return 0;
        }
        int error = SCAN_FAILED;
        long currentTime = System.currentTimeMillis();
        // The rate limit does not stop the scan; it only changes the returned code and triggers
        // onError below.
        if (!checkRateLimit(currentTime)) {
            error = SCAN_RATE_LIMITED;
        }

        scanning = true;

        scheduleStop(timeout);
        // Without an adapter or scan callback no scan is started, and error keeps the value set
        // above.
        if (bluetoothAdapter != null && leScanCallback != null) {
            if (!isBleEnable()) {
                scanning = false;
                return SCAN_UNAVAILABLE;
            }
            boolean started = bluetoothAdapter.startLeScan(leScanCallback);
            scanning = started;
            // A rate-limited scan still reports the limit even if it started
            if (error != SCAN_RATE_LIMITED) {
                // A start that is not rate-limited gives 0 when startLeScan returns true and 1
                // otherwise.
                error = started ? SCAN_SUCCESS : SCAN_FAILED;
            }

        }
        // Every non-zero result is also reported to the new callback's onError, including a
        // rate-limited scan that is running.
        if (error != SCAN_SUCCESS && scanCallback !=null) {
            scanCallback.onError(new MSErrorMessage(error,"start scan fail"));
        }
        return error;
    }

    @Override
    public void stopScan() {
        if(scanning){
            try {
                if (bluetoothAdapter != null && leScanCallback != null) {
                    bluetoothAdapter.stopLeScan(leScanCallback);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            if(scanCallback != null){
                scanCallback.onStopScan();
            }
            if(scanDispatcher!=null){
                scanDispatcher.onScanStopped();

            }
        }
        scanning = false;
        scanCallback = null;
        mainHandler.removeCallbacks(stopScanTask);
    }

    @Override
    public void write(MSBleScanInfo deviceInfo,String serverUuid,
                      String characteristicUuid, byte[] data, MSCallback writeResultCallback) {

        if (deviceInfo == null || TextUtils.isEmpty(deviceInfo.getMac())) {
            writeResultCallback.onError(new MSErrorMessage(-1,"device info error"));
            return;
        }
        if(connectedDevices.get(deviceInfo.getMac()) == null){
            writeResultCallback.onError(new MSErrorMessage(-1,"device is not connect"));
            return;
        }
        connectedDevices.get(deviceInfo.getMac()).writeCharacteristic(serverUuid,characteristicUuid,data,writeResultCallback);

    }


}
