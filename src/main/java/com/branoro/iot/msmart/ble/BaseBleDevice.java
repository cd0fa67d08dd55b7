/*
 * Drives a BLE device over three GATT channels, each a service with a write and a notify
 * characteristic. The command channel (FF80/FF81/FF82) has its CCCD enabled during service
 * discovery, while the transport (FF90/FF91/FF92) and control (FFC0/FFC1/FFC2) channels are
 * enabled on first use. Each channel has its own request queue whose head is the request in
 * flight; sendCommand, sendTransport and sendData enqueue, and write the head only when the queue
 * was empty and, for transport and control, notifications are on. onDescriptorWrite finishes
 * enabling a channel and starts its queue, and the queue callbacks poll the head and send the next
 * one when a write reports back.
 */
package com.branoro.iot.msmart.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.branoro.iot.msmart.MSBleInfoCallback;
import com.branoro.iot.msmart.MSCallback;
import com.branoro.iot.msmart.ble.constants.ErrorCodes;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.entity.MSErrorMessage;
import com.branoro.iot.msmart.listener.BleDataListener;
import com.branoro.iot.msmart.model.CommandRequest;

import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class BaseBleDevice extends BleGattConnection {
    private static int sCommandTypeWrite = 1;
    private static int sCommandTypeRead = 2;

    private static int sPacketSize = 16;
    /**
     * While true, isNotReleased reports false.
     */
    protected boolean closing = false;

    /**
     * The head stays queued until its write reports back, so a non-empty queue means a write is in
     * flight or is waiting for the FF92 CCCD.
     */
    protected Queue<CommandRequest> transportQueue = new ConcurrentLinkedQueue<>();
    /**
     * CCCDs still to be written; onDescriptorWrite writes the next one before it handles the write
     * that just finished.
     */
    private Queue<BluetoothGattDescriptor> descriptorQueue = new ConcurrentLinkedQueue<>();
    /**
     * CopyOnWriteArraySet lets listeners be added or removed while a notify loop iterates over a
     * snapshot; adding the same listener twice keeps one entry.
     */
    private Set<BleDataListener> listeners = new CopyOnWriteArraySet<>();
    private Runnable timeoutTask;
    private MSCallback discoverCallback;
    /**
     * Set once discoverCallback has been told, so the timeout and the FF82 descriptor write cannot
     * both report.
     */
    private boolean completed;
    /**
     * Set by restart; it hears the result only through renewGattCallback or
     * notifyInitCallbackError.
     */
    private MSCallback initCallback;
    /**
     * Stays -1 until the sequence byte first wraps in nextSequence().
     */
    protected int sequenceIndex = -1;
    protected byte sequence = 0;

    /**
     * Set by setConnectCallback; receives connect results and whatever BleInfoForwarder passes on.
     */
    MSBleInfoCallback infoCallback;
    // 是否设置TC的CCCD
    protected boolean tcCccdEnabled;
    /**
     * Set when the FFC2 CCCD write succeeds; while false, sendData and restart enable the control
     * channel first. Both flags are cleared by disconnect.
     */
    protected boolean rxCccdEnabled;
    protected byte[] keyBuffer = new byte[16];
    protected byte[] receiveBuffer = new byte[1024];
    protected int receiveLength = 0;
    private static int sCounter;

    /**
     * Command channel requests, advanced by PrimaryQueueCallback; isIdle looks only at this queue.
     */
    protected Queue<CommandRequest> commandQueue = new ConcurrentLinkedQueue<>();

    /**
     * Control channel requests, encrypted without a command byte and advanced by
     * SecondaryQueueCallback.
     */
    protected Queue<CommandRequest> controlQueue = new ConcurrentLinkedQueue<>();

    public BaseBleDevice(String macAddress) {

        // super.setConnectCallback is called explicitly because this class overrides
        // setConnectCallback to store the caller's callback; the connection itself reports to the
        // forwarder.
        super(macAddress);
        super.setConnectCallback(new BleInfoForwarder(this));
        // If the FF82 CCCD write has not reported within the delay set in discoverServices,
        // discovery is completed as a success.
        timeoutTask=()->{
            if(discoverCallback!=null&&!completed) {
                completed = true;
                discoverCallback.onComplete();
            }
        };
    }




    /**
     * Called for each write, so a new key applies from the next queued request on.
     */
    public abstract byte[] getSessionKey();
    public abstract int getPacketSize();
    public abstract byte[] buildFrame(byte[] keyBuffer, byte command, byte[] data);

    /**
     * Peeks rather than polls: the head stays queued until PrimaryQueueCallback removes it, which
     * keeps later sends waiting. An empty queue ends the chain.
     */
    void sendHead(String serviceUuid, String characteristicUuid, Queue<CommandRequest> queue,boolean noResponse) {
        if (!queue.isEmpty()) {
            CommandRequest peek = queue.peek();
            sendQueuedCommand(serviceUuid, characteristicUuid, queue,noResponse, peek.command, peek.data, peek.callback);
        }
    }
    /**
     * Reports success to the callback given to restart; does nothing if restart was never called.
     */
    protected final void renewGattCallback() {
        if(initCallback!=null) {
            initCallback.onComplete();
        }
    }

    protected final void notifyInitCallbackError(MSErrorMessage message) {
        if(initCallback!=null) {
            initCallback.onError(message);
        }
    }


    /**
     * Example: from 127 the byte wraps to -128; from -1 it reaches 0, which is skipped, so 1 is
     * returned and sequenceIndex becomes 1. Zero is never returned.
     */
    protected final byte nextSequence() {
        ++sequence;
        if (sequence == 0) {
            ++sequence;
            sequenceIndex = 1;
        }
        return sequence;
    }



    /**
     * Takes the key from getSessionKey on every write and frames the command with
     * buildFrame. Completion is chained through PrimaryQueueCallback so the queue advances.
     */
    private void sendQueuedCommand(String serviceUuid, String characteristicUuid, Queue<CommandRequest> commandRequests,boolean noResponse, byte command, byte[] data, MSCallback msCallback) {
        byte[] sendDataKey = getSessionKey();
        byte[] frame = buildFrame(sendDataKey,command, data);
        // noResponse selects the write type; the wrapper polls this queue and sends its next head
        // once the write reports back.
        writeCharacteristic(serviceUuid, characteristicUuid, frame,noResponse, new PrimaryQueueCallback(this, msCallback, commandRequests, serviceUuid, characteristicUuid,noResponse));
    }

    private void sendQueuedEncrypted(String serviceUuid, String characteristicUuid, Queue<CommandRequest> commandRequests,boolean noResponse, byte[] data, MSCallback msCallback) {
        // Encrypts the whole payload with the session key and writes it without a command frame;
        // SecondaryQueueCallback advances the queue with sendHeadPlain.
        byte[] sendDataKey = getSessionKey();
        byte[] encrypted = encrypt(sendDataKey, data);
        // -1 is logged when encrypt returns null.
        Logger.debug("baseble,明文数据","加密长度="+(encrypted!=null?encrypted.length:"-1"));
        writeCharacteristic(serviceUuid, characteristicUuid, encrypted,noResponse, new SecondaryQueueCallback(this, msCallback, commandRequests, serviceUuid, characteristicUuid,noResponse));
    }

    /**
     * 设置特征的描述
     *
     * @param gatt
     * @param characteristic
     * @return
     */
    private boolean setCharacteristicNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();
        boolean isNotification = false;
        // Only one CCCD is queued per call, so stale entries are dropped first.
        this.descriptorQueue.clear();
        // Enables local delivery of notifications before the remote CCCD is written.
        gatt.setCharacteristicNotification(characteristic, true);

        for (int i = 0; i < descriptors.size(); ++i) {
            BluetoothGattDescriptor bgd = (BluetoothGattDescriptor) descriptors.get(i);
            // 0x2902 is the Client Characteristic Configuration Descriptor; only the first match
            // is used.
            if (bgd.getUuid().toString().startsWith("00002902")) {
                isNotification = true;
                this.descriptorQueue.add(bgd);
                break;
            }
        }

        if (isNotification) {
            BluetoothGattDescriptor peekDescriptor = this.descriptorQueue.poll();
            this.writeNotifyDescriptor(gatt, characteristic, peekDescriptor);
            // true means the CCCD write was attempted; whether writeDescriptor accepted it is only
            // logged.
            return true;
        }

        return false;
    }


    private boolean writeNotifyDescriptor(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, BluetoothGattDescriptor descriptor) {
        // Bit 16 is PROPERTY_NOTIFY: a characteristic without it gets the indication value, one
        // with it the notification value.
        if ((characteristic.getProperties() & 16) == 0) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
        } else {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        }

        boolean result = gatt.writeDescriptor(descriptor);
        Logger.debug(tag, "setDescriptorNotification " + result + " " + descriptor.getUuid());
        return result;
    }
    /**
     * 关闭特征的通知
     *
     * @param gatt
     */
    private  boolean  closeUuid(BluetoothGatt gatt, String initServiceUUid, String initCharacteristicUuid) {
        // Writes the disable value to the first CCCD of the given characteristic; every path
        // returns false.
        Logger.debug(tag, "closeUuid");
        if (gatt != null) {
            Logger.debug(tag, "initUuid" + initServiceUUid);
            BluetoothGattService service = gatt.getService(java.util.UUID.fromString(initServiceUUid));
            if (service != null) {
                BluetoothGattCharacteristic bgc = service.getCharacteristic(UUID.fromString(initCharacteristicUuid));
                if (bgc == null) {
                    return false;
                }
                BluetoothGattCharacteristic gc = bgc;
                if (gc != null) {
                    List descriptors = gc.getDescriptors();
                    Logger.debug(tag, "setCharacteristicNotification close" + descriptors.size());
                    for (int j = 0; j < descriptors.size(); ++j) {
                        BluetoothGattDescriptor dp = (BluetoothGattDescriptor) descriptors.get(j);
                        if (dp.getUuid().toString().startsWith("00002902")) {
                            dp.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                            gatt.writeDescriptor(dp);
                            break;
                        }
                    }
                }

            } else {
                Logger.debug(tag, "service  is null" + initServiceUUid);
            }
        }
        return false;
    }

    /**
     * @param gatt
     * @param initServiceUUid          uuid
     * @param initWriteCharacteristicUuid uuid
     * @param initNotifyCharacteristicUuid uuid
     */
    private boolean initUuid(BluetoothGatt gatt, String initServiceUUid, String initWriteCharacteristicUuid, String initNotifyCharacteristicUuid) {
        // The write characteristic is only inspected for logging; the result depends only on
        // whether the notify characteristic exists and has a CCCD.
        Logger.debug(tag, "initUuid" + initServiceUUid);
        BluetoothGattService service = gatt.getService(java.util.UUID.fromString(initServiceUUid));
        if (service != null) {
            BluetoothGattCharacteristic writeChar = service.getCharacteristic(UUID.fromString(initWriteCharacteristicUuid));
            if (writeChar != null) {
                Logger.debug(tag, "writechara = " + (writeChar.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) + " //" + (writeChar.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE));
            }
            BluetoothGattCharacteristic notifyChar = service.getCharacteristic(UUID.fromString(initNotifyCharacteristicUuid));
            if (notifyChar != null) {
                Logger.debug(tag, "setCharacteristicNotification success" + initServiceUUid);
                return setCharacteristicNotification(gatt, notifyChar);
            }
        } else {
            Logger.debug(tag, "service  is null" + initServiceUUid);
        }
        return false;
    }


    final void sendHeadPlain(String serviceUuid, String characteristicUuid, Queue<CommandRequest> commandRequests,boolean noResponse) {

        // Counterpart of sendHead for plain requests: the head's data is encrypted without a
        // command byte and stays queued until SecondaryQueueCallback removes it.
        if (!commandRequests.isEmpty()) {
            CommandRequest peek = commandRequests.peek();
            sendQueuedEncrypted(serviceUuid, characteristicUuid, commandRequests,noResponse, peek.data, peek.callback);
        }
    }
    protected final void notifyListeners(byte command, byte[] data) {
        // Each listener's onConfigData runs on the caller's thread, in set iteration order.
        Logger.info(tag, "notifyMSRevicerConfigData size = " + this.listeners.size());
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            BleDataListener listener = (BleDataListener) iterator.next();
            listener.onConfigData(command, data);
        }

    }

    /**
     * Receives every notification from the connection after infoCallback has seen it.
     */
    public abstract void onReceiveData(String deviceId,byte[] buffer);



    /**
     * 开启TC通道的通知
     *
     * @return
     */
    public final boolean enableTcNotification() {
        // Success is reported later in onDescriptorWrite, which sets tcCccdEnabled and sends the
        // transport queue's head.
        return this.initUuid(this.gatt, "0000FF90-0000-1000-8000-00805F9B34FB", "0000FF91-0000-1000-8000-00805F9B34FB", "0000FF92-0000-1000-8000-00805F9B34FB");
    }


    @Override
    public final synchronized void disconnect() {
        // The disable write goes out only when the TC CCCD was enabled, and it is requested before
        // super.disconnect; the FFC2 CCCD gets no disable write, only its flag is cleared.
        if(tcCccdEnabled) {
            BluetoothGatt gatt = this.gatt;
            Logger.debug(tag, "closeUuid");
            if (gatt != null) {
                //关闭TC的 cccd
                String initServiceUUid = "0000FF90-0000-1000-8000-00805F9B34FB";
                String initNotifyCharacteristicUuid = "0000FF92-0000-1000-8000-00805F9B34FB";
                Logger.debug(tag, "initUuid" + initServiceUUid);
                BluetoothGattService service = gatt.getService(java.util.UUID.fromString(initServiceUUid));
                if (service != null) {
                    BluetoothGattCharacteristic bgc = service.getCharacteristic(UUID.fromString(initNotifyCharacteristicUuid));
                    BluetoothGattCharacteristic gc = bgc;
                    if (gc != null) {
                        List descriptors = gc.getDescriptors();
                        Logger.debug(tag, "setCharacteristicNotification close" + descriptors.size());
                        for (int j = 0; j < descriptors.size(); ++j) {
                            BluetoothGattDescriptor dp = (BluetoothGattDescriptor) descriptors.get(j);
                            if (dp.getUuid().toString().startsWith("00002902")) {
                                dp.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                                gatt.writeDescriptor(dp);
                                break;
                            }
                        }
                    }

                } else {
                    Logger.debug(tag, "service  is null" + initServiceUUid);
                }
            }
        }
        super.disconnect();
        // Clearing the flags makes the next sendTransport or sendData enable the CCCDs again.
        this.tcCccdEnabled = false;
        this.rxCccdEnabled = false;
    }


    /**
     * Queues a framed command for FF81 with write-without-response; synchronized keeps the empty
     * check and the add together so only one caller starts sending. Example: two calls in a row;
     * the first is written at once, the second waits until the first write's PrimaryQueueCallback
     * polls and sends it. When not connected, the callback gets error -5 and nothing is queued.
     */
    public final synchronized void sendCommand(byte command, byte[] data, MSCallback callback) {
        if (this.gatt != null && this.isConnected()) {
            CommandRequest commandRequest = new CommandRequest();
            commandRequest.callback = callback;
            commandRequest.data = data;
            commandRequest.command = command;
            if (!commandQueue.isEmpty()) {
                commandQueue.add(commandRequest);
                return;
            }
            commandQueue.add(commandRequest);
            this.sendQueuedCommand("0000FF80-0000-1000-8000-00805F9B34FB", "0000FF81-0000-1000-8000-00805F9B34FB", commandQueue,true, command, data, callback);
        } else {
            callback.onError(new MSErrorMessage(-5, "device is not connect"));
        }

    }



    /**
     * 开启通道
     *
     * @return
     */
    private boolean initRxChannel() {
        // onDescriptorWrite then sets rxCccdEnabled and sends the control queue's head.
        return this.initUuid(this.gatt, "0000FFC0-0000-1000-8000-00805F9B34FB", "0000FFC1-0000-1000-8000-00805F9B34FB", "0000FFC2-0000-1000-8000-00805F9B34FB");
    }

    protected final void notifyListenersData(byte command, byte[] data) {
        // Each listener's onData runs on the caller's thread.
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            BleDataListener listener = (BleDataListener) iterator.next();
            listener.onData(command, data);
        }

    }
    /**
     * 发送透传命令，未开启TC通道的cccd时先开启
     */
    public final synchronized void sendTransport(byte command, byte[] data, MSCallback callback) {
        // The command argument is not stored: every transport request is framed with command 2,
        // and the write waits for a response.
        if (this.gatt != null && this.isConnected()) {
            CommandRequest commandRequest = new CommandRequest();
            commandRequest.callback = callback;
            commandRequest.data = data;
            commandRequest.command = 2;
            if (!transportQueue.isEmpty()) {
                Logger.info(tag, "mTransportQueue is not empty ");
                transportQueue.add(commandRequest);
                // Asks for the CCCD again while it is off; the head is sent from onDescriptorWrite
                // once the FF92 write succeeds.
                if (!tcCccdEnabled) {
                    Logger.info(tag, "isSetTCCCD is false ");
                    enableTcNotification();
                }
                return;
            }
            transportQueue.add(commandRequest);
            // The first request while the CCCD is off only triggers enabling and stays queued for
            // onDescriptorWrite.
            if (!tcCccdEnabled) {
                Logger.info(tag, "isSetTCCCD is false 2");
                enableTcNotification();
            } else {

                this.sendQueuedCommand("0000FF90-0000-1000-8000-00805F9B34FB", "0000FF91-0000-1000-8000-00805F9B34FB", transportQueue,false, (byte) 2, data, callback);
            }

        } else {
            callback.onError(new MSErrorMessage(-5, "device is not connect"));
        }
    }

    @Override
    public final void onDescriptorWrite(int status, BluetoothGattDescriptor descriptor) {
        // Any remaining queued CCCD is written first; the finished descriptor is handled only once
        // the queue is empty.
        if (this.descriptorQueue.size() > 0) {
            writeNotifyDescriptor(gatt, descriptor.getCharacteristic(), this.descriptorQueue.poll());
            return;
        }

        // The characteristic that owns the descriptor tells which channel finished.
        BluetoothGattCharacteristic gtk = descriptor.getCharacteristic();
        String gtkuuid = gtk.getUuid().toString();
        // On failure, discovery reports the error once, and all waiting transport or control
        // requests fail through failQueue; the flags stay false, so the next send tries to enable
        // again.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            MSErrorMessage error = new MSErrorMessage(ErrorCodes.INIT_UUID_FAIL, "init UUid fail");
            if (gtkuuid.equalsIgnoreCase("0000FF82-0000-1000-8000-00805F9B34FB")) {
                // Removing the timeout keeps it from reporting success later.
                this.handler.removeCallbacks(this.timeoutTask);
                if (this.discoverCallback != null && !this.completed) {
                    this.completed = true;
                    this.discoverCallback.onError(error);
                }
            } else if (gtkuuid.equalsIgnoreCase("0000FF92-0000-1000-8000-00805F9B34FB")) {
                failQueue(transportQueue, error);
            } else if (gtkuuid.equalsIgnoreCase("0000FFC2-0000-1000-8000-00805F9B34FB")) {
                failQueue(controlQueue, error);
            }
            return;
        }
        if (gtkuuid.equalsIgnoreCase("0000FF82-0000-1000-8000-00805F9B34FB")) {
            this.handler.removeCallbacks(this.timeoutTask);
            if (this.discoverCallback != null && !this.completed) {
                this.completed = true;
                this.discoverCallback.onComplete();
            }
        } else if (gtkuuid.equalsIgnoreCase("0000FF92-0000-1000-8000-00805F9B34FB")) {//监听,需要手动关闭
            this.tcCccdEnabled = true;
            this.sendHead("0000FF90-0000-1000-8000-00805F9B34FB", "0000FF91-0000-1000-8000-00805F9B34FB", transportQueue,false);
        } else if (gtkuuid.equalsIgnoreCase("0000FFC2-0000-1000-8000-00805F9B34FB")) {
            // Requests queued while the CCCD was off are sent one at a time from here on.
            this.rxCccdEnabled = true;
            this.sendHeadPlain("0000FFC0-0000-1000-8000-00805F9B34FB", "0000FFC1-0000-1000-8000-00805F9B34FB", controlQueue,true);
        }

    }


    /**
     * The requests waiting for a channel whose notifications could not be enabled end in an error
     * instead of waiting for ever.
     */
    private void failQueue(Queue<CommandRequest> queue, MSErrorMessage error) {
        CommandRequest request;
        while ((request = queue.poll()) != null) {
            // Requests without a callback are dropped silently.
            if (request.callback != null) {
                request.callback.onError(error);
            }
        }
    }

    /**
     * 检查连接情况
     *
     * @param gatt
     */
    protected final void notifyConnectSuccess(BluetoothGatt gatt) {
        // Does nothing until setConnectCallback has supplied a callback.
        if (infoCallback != null) {
            Logger.info(tag, "mMSCallback 蓝牙连接成功");
            infoCallback.connectSuccess(gatt);
        }
    }



    // 重置队列、监听与回调
    private final void resetState() {
        // New queue and set objects replace the old ones instead of clearing them, so a queue
        // callback still holding an old queue keeps working on that one.
        this.commandQueue = new ConcurrentLinkedQueue();
        this.transportQueue = new ConcurrentLinkedQueue();
        this.controlQueue = new ConcurrentLinkedQueue();
        this.descriptorQueue = new ConcurrentLinkedQueue();
        this.listeners = new CopyOnWriteArraySet<>();
        // Reinstalls a fresh forwarder on the connection.
        super.setConnectCallback(new BleInfoForwarder(this));
        this.timeoutTask = () -> {
            if (this.discoverCallback != null && !this.completed) {
                this.completed = true;
                this.discoverCallback.onComplete();
            }

        };
    }


    @Override
    public final void discoverServices(BluetoothGatt gatt, MSCallback connectCallback) {
        // completed is reset so this discovery reports once. On success the FF82 CCCD write is
        // requested and a 5000 ms timeout is armed, and whichever of onDescriptorWrite or the
        // timeout comes first reports. On failure, connectFail goes to infoCallback and
        // discoverCallback is never called.
        this.discoverCallback = connectCallback;
        this.completed = false;
        String initServiceUUid = "0000FF80-0000-1000-8000-00805F9B34FB";
        String initWriteCharacteristicUuid = "0000FF81-0000-1000-8000-00805F9B34FB";
        String initNotifyCharacteristicUuid = "0000FF82-0000-1000-8000-00805F9B34FB";
        boolean isStartAck = initUuid(gatt, initServiceUUid, initWriteCharacteristicUuid, initNotifyCharacteristicUuid);
        if (isStartAck) {
            Logger.log("send cccd order success");
            this.handler.postDelayed(this.timeoutTask, 5000L);
        } else {
            infoCallback.connectFail(new MSErrorMessage(ErrorCodes.INIT_UUID_FAIL, "init UUid fail"));
        }

    }

    @Override
    public final void setConnectCallback(MSBleInfoCallback infoCallback) {
        // Stores the callback here instead of passing it to the connection, which keeps reporting
        // to the forwarder installed in the constructor.
        this.infoCallback = infoCallback;
    }


    /**
     * 发送重启的命令
     *
     * @param msCallback
     */
    public final void restart(MSCallback msCallback) {
        // The request is the single byte 7, sent through sendData on the control channel.
        // RestartCallback only logs the write, and initCallback hears the outcome through
        // renewGattCallback or notifyInitCallbackError. When not connected, the callback gets
        // error -1.
        if (this.gatt != null && this.isConnected()) {
            if (!this.rxCccdEnabled) {//先打开收的 cccd
                this.initRxChannel();
            }
            initCallback = msCallback;
            byte[] restartData = new byte[]{7};
            sendData(restartData, new RestartCallback(this));
        } else {
            msCallback.onError(new MSErrorMessage(-1, "unkonw error"));
        }

    }


    /**
     * @param entity
     */
    protected final void notifyConnectFail(MSErrorMessage entity) {
        if (infoCallback != null) {
            Logger.info(tag, "mMSCallback 连接失败了");
            infoCallback.connectFail(entity);
        }
    }

    @Override
    protected final boolean isNotReleased() {
        // false while closing or once released.
        return !this.closing && !this.isReleased();
    }

    public final void addListener(BleDataListener listener) {//注册监听事件
        listeners.add(listener);
    }

    public final void removeListener(BleDataListener listener) {
        listeners.remove(listener);
    }


    public abstract byte[] encrypt(byte[] keyBuffer, byte[] data);

    public final boolean isIdle() {
        // Pending transport or control requests do not count.
        return this.commandQueue.isEmpty();
    }


    protected final void notifyRawListeners(byte[] data) {
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            BleDataListener listener = (BleDataListener) iterator.next();
            // data must hold at least one byte; its first byte is passed as the command.
            listener.onRawData(data[0], data);
        }

    }

    /**
     * 发送没有命令头
     *
     * @param data
     * @param callback
     */
    public final synchronized void sendData(byte[] data, MSCallback callback) {
        // data must not be null, since its length is logged before the connection check.
        Logger.debug("baseble,明文数据","长度="+data.length);
        if (this.gatt != null && this.isConnected()) {
            CommandRequest commandRequest = new CommandRequest();
            commandRequest.callback = callback;
            commandRequest.data = data;
            if (!controlQueue.isEmpty()) {
                controlQueue.add(commandRequest);
                if (!rxCccdEnabled) {//先打开收的cccd
                    initRxChannel();
                }
                return;
            }
            controlQueue.add(commandRequest);
            // As in sendTransport, the first request while the FFC2 CCCD is off only enables it,
            // and onDescriptorWrite sends it. With the CCCD on and the queue empty, the data is
            // encrypted and written at once without response.
            if (!rxCccdEnabled) {//先打开收的cccd
                initRxChannel();
                return;
            }

            this.sendQueuedEncrypted("0000FFC0-0000-1000-8000-00805F9B34FB", "0000FFC1-0000-1000-8000-00805F9B34FB", controlQueue,true, data, callback);

        } else {
            callback.onError(new MSErrorMessage(-5, "device is not connect"));
        }
    }

    /**
     * Called by BleInfoForwarder when the connection reports success, after the queues are
     * emptied.
     */
    public abstract void closeGatt();


}
