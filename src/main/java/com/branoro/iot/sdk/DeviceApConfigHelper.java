/*
 * Provisions a device onto the user's Wi-Fi router by joining the device's own access point and
 * then handing the router settings to it. The work is a chain of numbered ConfigStep messages
 * handled on a dedicated handler thread. Each step starts asynchronous work, and that work's
 * callback posts the next step only while the run is still RUNNING and currentStep still names the
 * step that started it. ApStepHandler runs the first four steps itself, then hands later steps to
 * NormalStepHandler or ThirdGenStepHandler based on the UDP version in the AP scan result. A
 * failure either ends the run or parks it in WAITING with a ConnectionCheck until resume() is
 * called.
 */
package com.branoro.iot.sdk;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.branoro.iot.sdk.business.internal.config.DeviceApConfigParams;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDeviceConfigStep;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.common.MSmartStepDataCallback;
import com.branoro.iot.sdk.openapi.event.MSmartEvent;

import java.util.Arrays;

/**
 * One instance drives one provisioning run at a time. start refuses to begin while a run is
 * RUNNING or WAITING. The fields below are written from the handler thread, executor threads and
 * main-thread callbacks. For that reason each asynchronous callback re-checks state and
 * currentStep before it acts.
 */
public class DeviceApConfigHelper extends ApConfigBase implements ApConfigOperation {
    /**
     * Application context taken from the params in start. stop, finishConfig and a terminal
     * failure set it back to null, so it is only valid during a run.
     */
    public Context context;
    public DeviceInfo deviceInfo;
    /**
     * UDP version reported by the device in its AP scan result. The values 2 and 3 select
     * ThirdGenStepHandler; any other value selects NormalStepHandler.
     */
    public int configType;
    /**
     * Reported to the step callback and in error reports. start sets it to 12, and both branches
     * of findDeviceInAp set it to 12 again. Twelve is also the step number of ACTIVE_DEVICE on
     * both paths.
     */
    public volatile int totalStep;
    /**
     * Step being executed, or null when no run is active. Callbacks compare its configStep with
     * the step they serve, so a late result from an earlier step or an earlier run is dropped
     * instead of advancing the wrong step.
     */
    public volatile ConfigStep currentStep;
    public NetworkChecker networkChecker;
    /**
     * Set only when handleFailureWithCheck parks the run for the user. resume requires that its
     * step equals currentStep, and handleFailureWithCheck clears it on a terminal failure.
     */
    public ConnectionCheck pendingCheck;
    /**
     * Scan result from the FIND_DEVICE_IN_AP step. Later steps read the device's IP and port from
     * it for every channel connect, its device type for the basic-info request, and its band and
     * UDP-version flags for the third-generation Wi-Fi write.
     */
    public DeviceScanResult apInfo;
    public DeviceApConfigParams configParams;
    /**
     * Connection to the device while the phone is on the device AP. A successful connect sets it,
     * and reconnectRouter, stop, finishConfig and terminal failures close it.
     */
    public DeviceChannel deviceChannel = null;
    /**
     * Hex text of the first six bytes of the device version, when one was received. It is only put
     * into error reports; start resets it to an empty string.
     */
    public String udpVersion;
    /**
     * Every request over deviceChannel goes through this sender. Each sender callback re-checks
     * state and currentStep, because the sender runs on the default executor and its callbacks may
     * arrive late.
     */
    public final RequestSender requestSender = new RequestSender(ExecutorHolder.getDefaultExecutor());
    /**
     * Handler on the ApConfigThread looper that receives every step message. start replaces it
     * when its looper has already quit.
     */
    public Handler handler;

    /**
     * Check run when a paused configuration is resumed; reports the outcome to its callback on the main thread.
     */
    public abstract class ConnectionCheck {
        /**
         * Step that was current when the check was created. resume compares it with currentStep,
         * using ConfigStep.equals, to make sure the check belongs to the step that failed.
         */
        public final ConfigStep step;
        public MSmartCallback callback;

        /**
         * Called from dispatchResult on a default-executor thread after resume. Implementations
         * read the live Wi-Fi state, so the result reflects what the user changed while the run
         * was waiting.
         */
        public abstract boolean verify();

        public ConnectionCheck(ConfigStep step) {
            this.step = step;
        }

        /**
         * Runs verify on the calling thread and posts the outcome to mainHandler. onComplete is
         * called on success; otherwise onError is called with a null message, and callers in this
         * class build their own error message. The callback must be set before this runs, or the
         * posted runnable dereferences null.
         */
        public final void dispatchResult() {
            if (verify()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ConnectionCheck.this.callback.onComplete();
                    }
                });
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ConnectionCheck.this.callback.onError(null);
                    }
                });
            }
        }

        public ConfigStep getStep() {
            return this.step;
        }

        public void setCallback(MSmartCallback callback) {
            this.callback = callback;
        }
    }

    /**
     * configMode 1 goes into every report this class builds. The constructor starts a dedicated
     * looper thread. ApStepHandler becomes the only Handler.Callback for that thread, so every
     * step message arrives in its handleMessage.
     */
    public DeviceApConfigHelper() {
        configMode = 1;
        HandlerThread handlerThread = new HandlerThread("ApConfigThread");
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper(), new ApStepHandler());
    }

    /**
     * Runs the steps up to finding the device in AP mode, then hands the rest to a handler chosen by the device generation.
     */
    public class ApStepHandler implements Handler.Callback {
        /**
         * Handler for the steps after FIND_DEVICE_IN_AP. findDeviceInAp creates a fresh
         * NormalStepHandler or ThirdGenStepHandler on each success, so the choice follows the
         * device found in the current run.
         */
        public Handler.Callback fallbackCallback;

        public ApStepHandler() {
        }

        @Override
        public boolean handleMessage(Message message) {
            // Messages are consumed but ignored unless the run is RUNNING. This silences steps
            // still queued after a failure or after stop. Returning true in every case keeps the
            // Handler from running any default handling.
            if (ConfigState.STATE_RUNNING == state) {
                switch (message.what) {
                    case 1:
                        // The message object is taken as the new currentStep. A retry resends the
                        // same ConfigStep object, so its decremented retryCount carries over into
                        // the next attempt.
                        currentStep = (ConfigStep) message.obj;
                        notifyStepChanged();
                        // Only the four steps before the device is found are run here. Any other
                        // step falls through to the generation-specific handler.
                        switch (DeviceApConfigHelper.this.currentStep.configStep) {
                            case ENABLE_WIFI:
                                enableWifi();
                                break;
                            case FIND_DEVICE_IN_AP:
                                findDeviceInAp();
                                break;
                            case CONNECT_ROUTER:
                                prepareBssid();
                                break;
                            case CONNECT_DEVICE_AP:
                                connectDeviceAp();
                                break;
                            default:
                                Handler.Callback callback = this.fallbackCallback;
                                if (callback == null) {
                                    // A later step reached before findDeviceInAp chose a fallback
                                    // handler is treated as an illegal state. No step path can
                                    // send such a step before that choice is made.
                                    throw new IllegalStateException();
                                }
                                return callback.handleMessage(message);
                        }
                        break;
                    // Message 2 comes only from resume. The check runs off the handler thread
                    // because verify reads the current Wi-Fi connection, and its result comes back
                    // on mainHandler.
                    case 2:
                        ExecutorHolder.getDefaultExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                // The state is checked again inside the task because stop or
                                // another failure may run between the message and the executor
                                // picking up the task.
                                if (ConfigState.STATE_RUNNING == state) {
                                    pendingCheck.dispatchResult();
                                }
                            }
                        });
                        break;
                }
            }
            return true;
        }

        public final void findDeviceInAp() {
            // Accepts only the scan result whose SSID equals configParams' device SSID, ignoring
            // case. The scan stops after 10000 ms and after its first match.
            DeviceApScanner scanner = new DeviceApScanner(new DeviceApScanner.Filter() {
                @Override
                public boolean accept(DeviceScanResult deviceScanResult) {
                    return DeviceApConfigHelper.this.configParams.getDeviceSSID().equalsIgnoreCase(deviceScanResult.getSsid());
                }
            }, 10000).setSingleShot(true);
            scanner.setCallback(new MSmartDataCallback<DeviceScanResult>() {
                @Override
                public void onError(MSmartErrorMessage errorMessage) {
                    LoadingManager.getInstance().stopSearch();
                    if (ConfigState.STATE_RUNNING == state && DeviceApConfigHelper.this.currentStep != null && DeviceApConfigHelper.this.currentStep.configStep == MSmartDeviceConfigStep.FIND_DEVICE_IN_AP) {
                        // retryStep decrements before it compares. FIND_DEVICE_IN_AP is sent with
                        // retryCount 2, so the counts go 2→1 and 1→0 with a rescan each time, and
                        // the third timeout makes it reach -1 and fail. That gives three scans in
                        // all.
                        if (DeviceApConfigHelper.this.retryStep(DeviceApConfigHelper.this.currentStep)) {
                            SlkLogger.logWarn("Find device in AP timeout,retry it!");
                        } else {
                            // No ConnectionCheck is attached, so this failure ends the run. The
                            // user is not asked to act.
                            MSmartErrorMessage error = DeviceApConfigHelper.this.createErrorMessage(13312, "Find device in AP timeout!", null);
                            DeviceApConfigHelper.this.handleFailure(error, false);
                        }
                    }
                }

                @Override
                public void onComplete(DeviceScanResult deviceScanResult) {
                    LoadingManager.getInstance().stopSearch();
                    if (ConfigState.STATE_RUNNING == state && DeviceApConfigHelper.this.currentStep != null && DeviceApConfigHelper.this.currentStep.configStep == MSmartDeviceConfigStep.FIND_DEVICE_IN_AP) {
                        // The scan result is kept for later connects. Its SN, device id and SSID
                        // replace what start put into deviceInfo.
                        DeviceApConfigHelper.this.apInfo = deviceScanResult;
                        DeviceApConfigHelper.this.deviceInfo.setSn(deviceScanResult.getSn());
                        DeviceApConfigHelper.this.deviceInfo.setDeviceId(deviceScanResult.getDeviceId());
                        DeviceApConfigHelper.this.deviceInfo.setSsid(deviceScanResult.getSsid());
                        // A device type of 0 is not recorded. This leaves the type empty, so the
                        // router-search step or the basic-info step can fill it later.
                        if (0 != deviceScanResult.getDeviceType()) {
                            DeviceApConfigHelper.this.deviceInfo.setType(ByteUtils2.toHexString(deviceScanResult.getDeviceType()));
                        }
                        DeviceApConfigHelper.this.deviceInfo.setSubType(Short.toString(deviceScanResult.getDeviceSubType()));
                        DeviceApConfigHelper.this.configType = deviceScanResult.getUdpVersion();
                        // The UDP version from the scan picks the rest of the flow. Both branches
                        // then send CONNECT_DEVICE as the next step number with a retryCount of 2.
                        if (2 == DeviceApConfigHelper.this.configType || 3 == DeviceApConfigHelper.this.configType) {
                            SlkLogger.logInfo("Device ap configuration type is third generation!");
                            // The fallback must be assigned before the CONNECT_DEVICE message is
                            // sent, because the handler thread forwards that message straight to
                            // it.
                            ApStepHandler.this.fallbackCallback = DeviceApConfigHelper.this.new ThirdGenStepHandler();
                            DeviceApConfigHelper.this.handler.sendMessage(DeviceApConfigHelper.this.new ConfigStep(DeviceApConfigHelper.this.currentStep.step + 1, 2, MSmartDeviceConfigStep.CONNECT_DEVICE).toMessage());
                            DeviceApConfigHelper.this.totalStep = 12;
                            return;
                        }
                        SlkLogger.logInfo("Device ap configuration type is normal!");
                        ApStepHandler.this.fallbackCallback = DeviceApConfigHelper.this.new NormalStepHandler();
                        DeviceApConfigHelper.this.handler.sendMessage(DeviceApConfigHelper.this.new ConfigStep(DeviceApConfigHelper.this.currentStep.step + 1, 2, MSmartDeviceConfigStep.CONNECT_DEVICE).toMessage());
                        DeviceApConfigHelper.this.totalStep = 12;
                    }
                }
            });
            LoadingManager.getInstance().startApScan();
            ExecutorHolder.getDefaultExecutor().execute(scanner);
        }

        public final void connectDeviceAp() {
            // An SSID ending in the xxxx pattern names a family of device APs, not a single
            // network. No connection is attempted here. The run parks in WAITING at once with a
            // check, and the user must join a matching network and then call resume.
            if (DeviceApConfigHelper.this.configParams.getDeviceSSID().endsWith("xxxx")) {
                SlkLogger.logVerbose("SLK", "device ap is endwith xxxx");
                final SsidConnectedCheck ssidConnectedCheck = new SsidConnectedCheck(DeviceApConfigHelper.this.currentStep, DeviceApConfigHelper.this.configParams.getDeviceSSID());
                ssidConnectedCheck.setCallback(new MSmartCallback() {
                    @Override
                    public void onError(MSmartErrorMessage errorMessage) {
                        if (ConfigState.STATE_RUNNING == state) {
                            MSmartErrorMessage error = new MSmartErrorMessage(13056, "Connect device AP failed!", null);
                            DeviceApConfigHelper.this.handleFailureWithCheck(error, true, ssidConnectedCheck);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (ConfigState.STATE_RUNNING == state) {
                            WifiInfo wifiInfo = LocalDeviceScanManager.getInstance().getWifiConnector().getConnectionInfo();
                            if (wifiInfo != null) {
                                // The pattern in the device SSID is replaced with the SSID
                                // actually joined. findDeviceInAp matches scan results against
                                // this exact name, ignoring case, so the pattern itself would
                                // never match.
                                DeviceApConfigHelper.this.configParams.setDeviceSSID(DeviceCodeUtils.trimQuotes(wifiInfo.getSSID()));
                            }
                            DeviceApConfigHelper.this.handler.sendMessage(DeviceApConfigHelper.this.new ConfigStep(DeviceApConfigHelper.this.currentStep.step + 1, 2, MSmartDeviceConfigStep.FIND_DEVICE_IN_AP).toMessage());
                        }
                    }
                });
                // The error carries main code 13056 and sub code 13059. The true flag and the
                // check make handleFailureWithCheck keep the run in WAITING instead of ending it.
                MSmartErrorMessage passwordError = DeviceApConfigHelper.this.createErrorMessage(13056, 13059, "AP password wrong!", null);
                DeviceApConfigHelper.this.handleFailureWithCheck(passwordError, true, ssidConnectedCheck);
                return;
            }
            Bundle bundle = new Bundle();
            // The password goes to WifiConnectTask in a Bundle under "password". A security type
            // that cannot be parsed, or is EAP, is replaced by WEP before connecting.
            bundle.putString("password", DeviceApConfigHelper.this.configParams.getDevicePassword());
            WifiConnector.SecurityType securityType = LocalDeviceScanManager.getInstance().getWifiConnector().parseSecurityType(DeviceApConfigHelper.this.configParams.getDeviceSecurityParams());
            if (securityType == null || WifiConnector.SecurityType.SECURITY_TYPE_EAP == securityType) {
                SlkLogger.logWarn("Device security type unsupported: " + DeviceApConfigHelper.this.configParams.getDeviceSecurityParams());
                securityType = WifiConnector.SecurityType.SECURITY_TYPE_WEP;
            }
            // The connect attempt has a 20000 ms limit and runs with force-connect off, on the
            // default executor.
            WifiConnectTask connectTask = new WifiConnectTask(DeviceApConfigHelper.this.context, 20000, DeviceApConfigHelper.this.configParams.getDeviceSSID(), securityType, bundle);
            connectTask.setForceConnect(false);
            connectTask.setCallback(new MSmartCallback() {
                @Override
                public void onError(MSmartErrorMessage errorMessage) {
                    if (ConfigState.STATE_RUNNING == state && DeviceApConfigHelper.this.currentStep != null && DeviceApConfigHelper.this.currentStep.configStep == MSmartDeviceConfigStep.CONNECT_DEVICE_AP) {
                        // Each error branch below parks the run with this check. If the user joins
                        // the device AP by hand, resume finds the SSID and the run continues with
                        // FIND_DEVICE_IN_AP.
                        final SsidConnectedCheck ssidConnectedCheck2 = new SsidConnectedCheck(DeviceApConfigHelper.this.currentStep, DeviceApConfigHelper.this.configParams.getDeviceSSID());
                        ssidConnectedCheck2.setCallback(new MSmartCallback() {
                            @Override
                            public void onError(MSmartErrorMessage errorMessage2) {
                                if (ConfigState.STATE_RUNNING == state) {
                                    MSmartErrorMessage error = new MSmartErrorMessage(13056, "Connect device AP failed!", null);
                                    DeviceApConfigHelper.this.handleFailureWithCheck(error, true, ssidConnectedCheck2);
                                }
                            }

                            @Override
                            public void onComplete() {
                                if (ConfigState.STATE_RUNNING == state) {
                                    WifiInfo wifiInfo = LocalDeviceScanManager.getInstance().getWifiConnector().getConnectionInfo();
                                    if (wifiInfo != null) {
                                        DeviceApConfigHelper.this.configParams.setDeviceSSID(DeviceCodeUtils.trimQuotes(wifiInfo.getSSID()));
                                    }
                                    DeviceApConfigHelper.this.handler.sendMessage(DeviceApConfigHelper.this.new ConfigStep(DeviceApConfigHelper.this.currentStep.step + 1, 2, MSmartDeviceConfigStep.FIND_DEVICE_IN_AP).toMessage());
                                }
                            }
                        });
                        // WifiConnectTask codes map to sub codes under 13056: -4 gives 13059, -1
                        // gives 13058, -3 gives 13057, and any other code gives no sub code. Every
                        // branch waits for the user.
                        if (-4 == errorMessage.getErrorCode()) {
                            SlkLogger.logError("Connect AP failed as password wrong");
                            MSmartErrorMessage error = DeviceApConfigHelper.this.createErrorMessage(13056, 13059, "AP password wrong!", null);
                            DeviceApConfigHelper.this.handleFailureWithCheck(error, true, ssidConnectedCheck2);
                        } else if (-1 == errorMessage.getErrorCode()) {
                            SlkLogger.logError("Connect AP timeout!");
                            MSmartErrorMessage error2 = DeviceApConfigHelper.this.createErrorMessage(13056, 13058, "Connect device AP timeout!", null);
                            DeviceApConfigHelper.this.handleFailureWithCheck(error2, true, ssidConnectedCheck2);
                        } else if (-3 == errorMessage.getErrorCode()) {
                            SlkLogger.logError("Connect AP failed as wifi not enable!");
                            MSmartErrorMessage error3 = DeviceApConfigHelper.this.createErrorMessage(13056, 13057, "Wifi not enable!", null);
                            DeviceApConfigHelper.this.handleFailureWithCheck(error3, true, ssidConnectedCheck2);
                        } else {
                            SlkLogger.logError("Connect AP failed as net id is -1!");
                            MSmartErrorMessage error4 = new MSmartErrorMessage(13056, "Connect device AP failed!", null);
                            DeviceApConfigHelper.this.handleFailureWithCheck(error4, true, ssidConnectedCheck2);
                        }
                    }
                }

                @Override
                public void onComplete() {
                    if (ConfigState.STATE_RUNNING == state && DeviceApConfigHelper.this.currentStep != null && DeviceApConfigHelper.this.currentStep.configStep == MSmartDeviceConfigStep.CONNECT_DEVICE_AP) {
                        SlkLogger.logInfo("Connect AP success");
                        DeviceApConfigHelper.this.handler.sendMessage(DeviceApConfigHelper.this.new ConfigStep(DeviceApConfigHelper.this.currentStep.step + 1, 2, MSmartDeviceConfigStep.FIND_DEVICE_IN_AP).toMessage());
                    }
                }
            });
            ExecutorHolder.getDefaultExecutor().execute(connectTask);
        }

        /**
         * Step 2 runs while the phone is still on the router, which is before CONNECT_DEVICE_AP
         * moves it to the device AP. So the BSSID read here belongs to the router.
         */
        public final void prepareBssid() {
            new Bundle().putString("password", DeviceApConfigHelper.this.configParams.getRouterPassword());
            LocalDeviceScanManager.getInstance().getWifiConnector().parseSecurityType(DeviceApConfigHelper.this.configParams.getRouterSecurityParams());
            WifiInfo wifiInfo = LocalDeviceScanManager.getInstance().getWifiConnector().getConnectionInfo();
            String bssid = wifiInfo != null ? wifiInfo.getBSSID() : null;
            if (TextUtils.isEmpty(bssid)) {
                // WifiBssidReader is used only when the connection info gives no BSSID or an empty
                // one. If both give nothing, routerBSSID keeps whatever value it already had.
                bssid = WifiBssidReader.readBssid();
            }
            if (!TextUtils.isEmpty(bssid)) {
                DeviceApConfigHelper.this.configParams.setRouterBSSID(bssid);
            }
            // The next step, CONNECT_DEVICE_AP, is sent with retryCount 0, so a failed AP connect
            // goes straight to the user-wait path.
            DeviceApConfigHelper.this.handler.sendMessage(DeviceApConfigHelper.this.new ConfigStep(DeviceApConfigHelper.this.currentStep.step + 1, 0, MSmartDeviceConfigStep.CONNECT_DEVICE_AP).toMessage());
        }

        public final void enableWifi() {
            // Waits up to 5000 ms for Wi-Fi to be turned on. A failure parks the run with a check
            // that only asks whether Wi-Fi is enabled now.
            WifiEnableTask enableTask = new WifiEnableTask(DeviceApConfigHelper.this.context, 5000);
            enableTask.setCallback(new MSmartCallback() {
                @Override
                public void onError(MSmartErrorMessage errorMessage) {
                    if (ConfigState.STATE_RUNNING == state && DeviceApConfigHelper.this.currentStep != null && DeviceApConfigHelper.this.currentStep.configStep == MSmartDeviceConfigStep.ENABLE_WIFI) {
                        SlkLogger.logInfo("Enable wifi failed: " + errorMessage);
                        MSmartErrorMessage error = new MSmartErrorMessage(12544, "Enable wifi timeout", null);
                        final ConnectionCheck check = new ConnectionCheck(DeviceApConfigHelper.this.currentStep) {
                            @Override
                            public boolean verify() {
                                return LocalDeviceScanManager.getInstance().getWifiConnector().isWifiEnabled();
                            }
                        };
                        check.setCallback(new MSmartCallback() {
                            @Override
                            public void onError(MSmartErrorMessage errorMessage2) {
                                MSmartErrorMessage error2 = new MSmartErrorMessage(12544, "Enable wifi timeout", null);
                                DeviceApConfigHelper.this.handleFailureWithCheck(error2, true, check);
                            }

                            @Override
                            public void onComplete() {
                                // When resume finds Wi-Fi enabled, the run goes on to
                                // CONNECT_ROUTER as the next step number. This is the same target
                                // as a direct success.
                                DeviceApConfigHelper.this.handler.sendMessage(DeviceApConfigHelper.this.new ConfigStep(DeviceApConfigHelper.this.currentStep.step + 1, 0, MSmartDeviceConfigStep.CONNECT_ROUTER).toMessage());
                            }
                        });
                        DeviceApConfigHelper.this.handleFailureWithCheck(error, true, check);
                    }
                }

                @Override
                public void onComplete() {
                    if (ConfigState.STATE_RUNNING == state && DeviceApConfigHelper.this.currentStep != null && DeviceApConfigHelper.this.currentStep.configStep == MSmartDeviceConfigStep.ENABLE_WIFI) {
                        SlkLogger.logInfo("Enable wifi success");
                        DeviceApConfigHelper.this.handler.sendMessage(DeviceApConfigHelper.this.new ConfigStep(DeviceApConfigHelper.this.currentStep.step + 1, 0, MSmartDeviceConfigStep.CONNECT_ROUTER).toMessage());
                    }
                }
            });
            ExecutorHolder.getDefaultExecutor().execute(enableTask);
        }
    }

    /**
     * Runs steps 5 to 12 for devices whose scan reported a UDP version other than 2 or 3. The
     * order is CONNECT_DEVICE → WRITE_DEVICE_ID → GET_DEVICE_BASIC_INFO → WRITE_WIFI_CONFIGURATION
     * → SWITCH_STA → RECONNECT_ROUTER → FIND_DEVICE_IN_ROUTER → ACTIVE_DEVICE. Each step's
     * callback sends the next one.
     */
    public class NormalStepHandler implements Handler.Callback {
        public NormalStepHandler() {
        }

        @Override
        public boolean handleMessage(Message message) {
            // Dispatches on currentStep, which ApStepHandler set from this same message just
            // before forwarding it. Steps this flow does not use fall into the no-op branch and
            // stall the run without failing it.
            switch (DeviceApConfigHelper.this.currentStep.configStep) {
                case ENABLE_WIFI:
                default:
                    return true;
                case CONNECT_DEVICE:
                    connectDevice();
                    return true;
                case FIND_DEVICE_IN_ROUTER:
                    findDeviceInRouter();
                    return true;
                case GET_DEVICE_BASIC_INFO:
                    getDeviceBasicInfo();
                    return true;
                case WRITE_DEVICE_ID:
                    writeDeviceId();
                    return true;
                case RECONNECT_ROUTER:
                    reconnectRouter();
                    return true;
                case WRITE_WIFI_CONFIGURATION:
                    writeWifiConfig();
                    return true;
                case SWITCH_STA:
                    switchToSta();
                    return true;
                case ACTIVE_DEVICE:
                    bindDevice();
                    return true;
            }
        }

        public final void writeWifiConfig() {
            // If the channel is down, up to retryCount attempts reconnect through sendStepMessage
            // and resend this step. Once the count reaches 0, the run ends with sub code 14596.
            if (DeviceApConfigHelper.this.deviceChannel == null || !DeviceApConfigHelper.this.deviceChannel.isConnected()) {
                if (DeviceApConfigHelper.this.currentStep.retryCount > 0) {
                    DeviceApConfigHelper.this.currentStep.retryCount--;
                    sendStepMessage(DeviceApConfigHelper.this.currentStep);
                    SlkLogger.logWarn("Write wifi configuration failed as socket disconnected,retry it!");
                    return;
                }
                SlkLogger.logError("Write wifi configuration failed as socket disconnected!");
                MSmartErrorMessage error = DeviceApConfigHelper.this.createErrorMessage(14592, 14596, "Device disconnected", null);
                DeviceApConfigHelper.this.handleFailure(error, false);
                return;
            }
            // A router security type that cannot be mapped comes back as -1 and is sent as 1, the
            // WEP code in toSecurityCode. For example, EAP becomes -1 and then 1.
            byte securityCode = toSecurityCode(LocalDeviceScanManager.getInstance().getWifiConnector().parseSecurityType(DeviceApConfigHelper.this.configParams.getRouterSecurityParams()));
            if (-1 == securityCode) {
                securityCode = 1;
            }
            WifiPayload wifiPayload = new WifiPayload(DeviceApConfigHelper.this.configParams.getRouterSSID(), DeviceApConfigHelper.this.configParams.getRouterPassword(), securityCode);
            ChannelRequest request = new ChannelRequest(DeviceApConfigHelper.this.deviceChannel.getChannelId(), (short) 104, (short) -32664, ScanPacket.nextSequence(), wifiPayload.toBytes());
            // The Wi-Fi payload, with router SSID, password and security code, is sent with
            // encryption enabled on the device channel.
            request.setEncrypt(true);
            DeviceApConfigHelper.this.requestSender.send(DeviceApConfigHelper.this.deviceChannel, request, new ResponseParser<>(WifiConfigResponse.class), new ResponseCallback<WifiConfigResponse>() {
                @Override
                public void onResponse(ChannelResponse<WifiConfigResponse> response) {
                    if (ConfigState.STATE_RUNNING == state && DeviceApConfigHelper.this.currentStep != null && DeviceApConfigHelper.this.currentStep.configStep == MSmartDeviceConfigStep.WRITE_WIFI_CONFIGURATION) {
                        // A body code of 0 moves to SWITCH_STA with one retry. Any other code uses
                        // retryStep; this step starts with retryCount 2, so at most two resends
                        // happen before the run fails.
                        if (response.getBody().code == 0) {
                            SlkLogger.logInfo("Write wifi configuration success!");
                            DeviceApConfigHelper.this.handler.sendMessage(DeviceApConfigHelper.this.new ConfigStep(DeviceApConfigHelper.this.currentStep.step + 1, 1, MSmartDeviceConfigStep.SWITCH_STA).toMessage());
                        } else if (!DeviceApConfigHelper.this.retryStep(DeviceApConfigHelper.this.currentStep)) {
                            SlkLogger.logError("Write wifi configuration failed as device response error message!");
                            MSmartErrorMessage error2 = DeviceApConfigHelper.this.createErrorMessage(14592, "Write wifi configuration failed", null);
                            DeviceApConfigHelper.this.handleFailure(error2, false);
                        }
                    }
                }

                @Override
                public void onFailure(int code, String errorText, Bundle bundle) {
                    if (ConfigState.STATE_RUNNING == state && DeviceApConfigHelper.this.currentStep != null && DeviceApConfigHelper.this.currentStep.configStep == MSmartDeviceConfigStep.WRITE_WIFI_CONFIGURATION) {
                        // A socket disconnect decrements the retry count and reconnects the
                        // channel through sendStepMessage before resending. The other failure
                        // codes end the run, with sub codes 14594, 14595, 14593 or 14596.
                        if (-104 == code && DeviceApConfigHelper.this.currentStep.step > 0) {
                            DeviceApConfigHelper.this.currentStep.retryCount--;
                            sendStepMessage(DeviceApConfigHelper.this.currentStep);
                            SlkLogger.logWarn("Write wifi configuration failed as socket disconnected,retry it!");
                        } else if (-102 == code) {
                            SlkLogger.logError("Write wifi configuration timeout");
                            MSmartErrorMessage error2 = DeviceApConfigHelper.this.createErrorMessage(14592, 14594, errorText, null);
                            DeviceApConfigHelper.this.handleFailure(error2, false);
                        } else if (-103 == code) {
                            SlkLogger.logError("Write wifi configuration failed as can not resolve response");
                            MSmartErrorMessage error3 = DeviceApConfigHelper.this.createErrorMessage(14592, 14595, errorText, null);
                            DeviceApConfigHelper.this.handleFailure(error3, false);
                        } else if (-100 == code) {
                            SlkLogger.logError("Write wifi configuration failed as interrupted");
                            MSmartErrorMessage error4 = DeviceApConfigHelper.this.createErrorMessage(14592, 14593, errorText, null);
                            DeviceApConfigHelper.this.handleFailure(error4, false);
                        } else if (-104 == code) {
                            SlkLogger.logError("Write wifi configuration failed as socket disconnected!");
                            MSmartErrorMessage error5 = DeviceApConfigHelper.this.createErrorMessage(14592, 14596, errorText, null);
                            DeviceApConfigHelper.this.handleFailure(error5, false);
                        } else {
                            SlkLogger.logError("Write wifi configuration failed!");
                            MSmartErrorMessage error6 = DeviceApConfigHelper.this.createErrorMessage(14592, errorText, null);
                            DeviceApConfigHelper.this.handleFailure(error6, false);
                        }
                    }
                }
            });
        }

        /**
         * Sends the request that moves the device from its own AP to station mode. A channel that
         * is down is handled the same way as in writeWifiConfig, with sub code 14340 once retries
         * run out.
         */
        public final void switchToSta() {
            if (DeviceApConfigHelper.this.deviceChannel == null || !DeviceApConfigHelper.this.deviceChannel.isConnected()) {
                if (DeviceApConfigHelper.this.currentStep.retryCount > 0) {
                    DeviceApConfigHelper.this.currentStep.retryCount--;
                    sendStepMessage(DeviceApConfigHelper.this.currentStep);
                    SlkLogger.logInfo("Switch to sta failed as socket disconnected,retry it!");
                    return;
                }
                SlkLogger.logError("Switch to sta failed as socket disconnected!");
                MSmartErrorMessage error = DeviceApConfigHelper.this.createErrorMessage(14336, 14340, "Device disconnected", null);
                DeviceApConfigHelper.this.handleFailure(error, false);
                return;
            }
            SwitchStaRequest switchStaRequest = new SwitchStaRequest();
            ChannelRequest request = new ChannelRequest(DeviceApConfigHelper.this.deviceChannel.getChannelId(), (short) 129, (short) -32639, ScanPacket.nextSequence(), switchStaRequest.toBytes());
            DeviceApConfigHelper.this.requestSender.send(DeviceApConfigHelper.this.deviceChannel, request, new ResponseParser<>(SwitchStaResponse.class), new ResponseCallback<SwitchStaResponse>() {
                @Override
                public void onResponse(ChannelResponse<SwitchStaResponse> response) {
                    if (ConfigState.STATE_RUNNING == state && DeviceApConfigHelper.this.currentStep != null && DeviceApConfigHelper.this.currentStep.configStep == MSmartDeviceConfigStep.SWITCH_STA) {
                        SlkLogger.logInfo("Switch ap to sta success!");
                        DeviceApConfigHelper.this.handler.sendMessage(DeviceApConfigHelper.this.new ConfigStep(DeviceApConfigHelper.this.currentStep.step + 1, 0, MSmartDeviceConfigStep.RECONNECT_ROUTER).toMessage());
                    }
                }

                @Override
                public void onFailure(int code, String errorText, Bundle bundle) {
                    if (ConfigState.STATE_RUNNING == state && DeviceApConfigHelper.this.currentStep != null && DeviceApConfigHelper.this.currentStep.configStep == MSmartDeviceConfigStep.SWITCH_STA) {
                        // A socket disconnect here does not count as a failure. Step numbers in
                        // this flow are always positive, so the run goes on to RECONNECT_ROUTER as
                        // if the switch had been acknowledged.
                        if (-104 == code && DeviceApConfigHelper.this.currentStep.step > 0) {
                            SlkLogger.logInfo("Switch to sta failed as socket disconnected,but should still run next step!");
                            DeviceApConfigHelper.this.handler.sendMessage(DeviceApConfigHelper.this.new ConfigStep(DeviceApConfigHelper.this.currentStep.step + 1, 0, MSmartDeviceConfigStep.RECONNECT_ROUTER).toMessage());
                        } else if (-102 == code) {
                            SlkLogger.logError("Switch to sta timeout");
                            MSmartErrorMessage error2 = DeviceApConfigHelper.this.createErrorMessage(14336, 14338, errorText, null);
                            DeviceApConfigHelper.this.handleFailure(error2, false);
                        } else if (-103 == code) {
                            SlkLogger.logError("Switch to sta failed as can not resolve response");
                            MSmartErrorMessage error3 = DeviceApConfigHelper.this.createErrorMessage(14336, 14339, errorText, null);
                            DeviceApConfigHelper.this.handleFailure(error3, false);
                        } else if (-100 == code) {
                            SlkLogger.logError("Switch to sta failed as interrupted");
                            MSmartErrorMessage error4 = DeviceApConfigHelper.this.createErrorMessage(14336, 14337, errorText, null);
                            DeviceApConfigHelper.this.handleFailure(error4, false);
                        } else if (-104 == code) {
                            SlkLogger.logError("Switch to sta failed as socket disconnected!");
                            MSmartErrorMessage error5 = DeviceApConfigHelper.this.createErrorMessage(14336, 14340, errorText, null);
                            DeviceApConfigHelper.this.handleFailure(error5, false);
                        } else {
                            SlkLogger.logError("Switch to sta failed!");
                            MSmartErrorMessage error6 = DeviceApConfigHelper.this.createErrorMessage(14336, errorText, null);
                            DeviceApConfigHelper.this.handleFailure(error6, false);
                        }
                    }
                }
            });
        }

        public final void reconnectRouter() {
            // The device channel is closed first, because joining the router takes the phone off
            // the device AP the channel runs over. deviceChannel must be non-null when this step
            // is reached.
            DeviceApConfigHelper.this.deviceChannel.close();
            Bundle bundle = new Bundle();
            SlkLogger.logInfo(LocalDeviceScanManager.getInstance().getWifiConnector().getScanResults().size() + "----22------");
            bundle.putString("password", DeviceApConfigHelper.this.configParams.getRouterPassword());
            WifiConnector.SecurityType securityType = LocalDeviceScanManager.getInstance().getWifiConnector().parseSecurityType(DeviceApConfigHelper.this.configParams.getRouterSecurityParams());
            if (securityType == null || WifiConnector.SecurityType.SECURITY_TYPE_EAP == securityType) {
                SlkLogger.logWarn("Device security type unsupported: " + DeviceApConfigHelper.this.configParams.getDeviceSecurityParams());
                securityType = WifiConnector.SecurityType.SECURITY_TYPE_WEP;
            }
            WifiConnectTask connectTask = new WifiConnectTask(DeviceApConfigHelper.this.context, 20000, DeviceApConfigHelper.this.configParams.getRouterSSID(), securityType, bundle);
            // On Android 10 (API 29) or later, and only for an app that targets 29 or higher, the
            // connect task is told to release its network. Other builds connect without that flag.
            if (Build.VERSION.SDK_INT >= 29 && MSmartSDK.getInstance().getContext().getApplicationInfo().targetSdkVersion >= 29) {
                SlkLogger.logDebug("releasewifi", "释放Wi-Fi连接");
                connectTask.setReleaseNetwork(true);
            }
            connectTask.setForceConnect(false);
            connectTask.setCallback(new MSmartCallback() {
                @Override
                public void onError(MSmartErrorMessage errorMessage) {
                    if (ConfigState.STATE_RUNNING == state && DeviceApConfigHelper.this.currentStep != null && DeviceApConfigHelper.this.currentStep.configStep == MSmartDeviceConfigStep.RECONNECT_ROUTER) {
                        // Every error branch parks the run with a check for the router SSID. If
                        // the user joins the router by hand, resume continues with
                        // FIND_DEVICE_IN_ROUTER.
                        final SsidConnectedCheck ssidConnectedCheck = new SsidConnectedCheck(DeviceApConfigHelper.this.currentStep, DeviceApConfigHelper.this.configParams.getRouterSSID());
                        ssidConnectedCheck.setCallback(new MSmartCallback() {
                            @Override
                            public void onError(MSmartErrorMessage errorMessage2) {
                                MSmartErrorMessage error = new MSmartErrorMessage(14848, "Reconnect router failed!", null);
                                DeviceApConfigHelper.this.handleFailureWithCheck(error, true, ssidConnectedCheck);
                            }

                            @Override
                            public void onComplete() {
                                DeviceApConfigHelper.this.handler.sendMessage(DeviceApConfigHelper.this.new ConfigStep(DeviceApConfigHelper.this.currentStep.step + 1, 0, MSmartDeviceConfigStep.FIND_DEVICE_IN_ROUTER).toMessage());
                            }
                        });
                        // Router connect codes map to sub codes under 14848: -4 gives 14850, -1
                        // gives 14852, -3 gives 14851, and any other code gives no sub code. All
                        // branches wait for the user.
                        if (-4 == errorMessage.getErrorCode()) {
                            SlkLogger.logError("Reconnect router failed as password wrong");
                            MSmartErrorMessage error2 = DeviceApConfigHelper.this.createErrorMessage(14848, 14850, "Router password wrong!", null);
                            DeviceApConfigHelper.this.handleFailureWithCheck(error2, true, ssidConnectedCheck);
                        } else if (-1 == errorMessage.getErrorCode()) {
                            SlkLogger.logError("Reconnect router timeout!");
                            MSmartErrorMessage error3 = DeviceApConfigHelper.this.createErrorMessage(14848, 14852, "Reconnect router timeout!", null);
                            DeviceApConfigHelper.this.handleFailureWithCheck(error3, true, ssidConnectedCheck);
                        } else if (-3 == errorMessage.getErrorCode()) {
                            SlkLogger.logError("Reconnect router failed as wifi not enable!");
                            MSmartErrorMessage error4 = DeviceApConfigHelper.this.createErrorMessage(14848, 14851, "Wifi not enable!", null);
                            DeviceApConfigHelper.this.handleFailureWithCheck(error4, true, ssidConnectedCheck);
                        } else {
                            SlkLogger.logError("Reconnect router failed as net id is -1!");
                            MSmartErrorMessage error5 = new MSmartErrorMessage(14848, "Reconnect router failed!", null);
                            DeviceApConfigHelper.this.handleFailureWithCheck(error5, true, ssidConnectedCheck);
                        }
                    }
                }

                @Override
                public void onComplete() {
                    if (ConfigState.STATE_RUNNING == state && DeviceApConfigHelper.this.currentStep != null && DeviceApConfigHelper.this.currentStep.configStep == MSmartDeviceConfigStep.RECONNECT_ROUTER) {
                        SlkLogger.logInfo("Reconnect router success");
                        SlkLogger.logInfo(LocalDeviceScanManager.getInstance().getWifiConnector().getScanResults().size() + "----22------");
                        DeviceApConfigHelper.this.handler.sendMessage(DeviceApConfigHelper.this.new ConfigStep(DeviceApConfigHelper.this.currentStep.step + 1, 0, MSmartDeviceConfigStep.FIND_DEVICE_IN_ROUTER).toMessage());
                    }
                }
            });
            // This connect runs on the network executor, unlike the device-AP connect, which runs
            // on the default executor.
            ExecutorHolder.getNetworkExecutor().execute(connectTask);
        }

        public final void findDeviceInRouter() {
            // Looks for the configured device on the router or the wide-area network by SN, SSID
            // and the random code from the params, with a 90000 ms limit. FIND_DEVICE_IN_ROUTER is
            // sent with retryCount 0, so one timeout ends the run.
            WanDeviceFinder wanDeviceFinder = new WanDeviceFinder(DeviceApConfigHelper.this.deviceInfo.getSn(), DeviceApConfigHelper.this.deviceInfo.getSsid(), DeviceApConfigHelper.this.configParams.getRandomCodeStr(), 90000);
            wanDeviceFinder.setCallback(new MSmartDataCallback<DeviceInfo>() {
                @Override
                public void onError(MSmartErrorMessage errorMessage) {
                    LoadingManager.getInstance().stopSearch();
                    // A fresh Wi-Fi scan is started before the retry decision, the same as before
                    // the first search.
                    LocalDeviceScanManager.getInstance().getWifiConnector().startScan();
                    if (ConfigState.STATE_RUNNING == state && DeviceApConfigHelper.this.currentStep != null && DeviceApConfigHelper.this.currentStep.configStep == MSmartDeviceConfigStep.FIND_DEVICE_IN_ROUTER) {
                        if (DeviceApConfigHelper.this.retryStep(DeviceApConfigHelper.this.currentStep)) {
                            SlkLogger.logWarn("Find device in router failed,retry it!");
                        } else {
                            SlkLogger.logInfo(LocalDeviceScanManager.getInstance().getWifiConnector().getScanResults().size() + "----------");
                            MSmartErrorMessage error = DeviceApConfigHelper.this.createErrorMessage(15104, "Find device in router timeout!", null);
                            DeviceApConfigHelper.this.handleFailure(error, false);
                        }
                    }
                }

                @Override
                public void onComplete(DeviceInfo deviceInfo) {
                    LoadingManager.getInstance().stopSearch();
                    if (ConfigState.STATE_RUNNING == state && DeviceApConfigHelper.this.currentStep != null && DeviceApConfigHelper.this.currentStep.configStep == MSmartDeviceConfigStep.FIND_DEVICE_IN_ROUTER) {
                        SlkLogger.logInfo("Find device in router or wan success");
                        // Values from the finder only fill gaps. An empty id or "0" is ignored.
                        // Type and subtype are taken only when the current value is empty and the
                        // found value is neither empty nor "0x00" or "0". The SN is always
                        // replaced.
                        if (!TextUtils.isEmpty(deviceInfo.getDeviceId()) && !deviceInfo.getDeviceId().equals("0")) {
                            DeviceApConfigHelper.this.deviceInfo.setDeviceId(deviceInfo.getDeviceId());
                        }
                        DeviceApConfigHelper.this.deviceInfo.setSn(deviceInfo.getSn());
                        if (TextUtils.isEmpty(DeviceApConfigHelper.this.deviceInfo.getType()) && !TextUtils.isEmpty(deviceInfo.getType()) && !deviceInfo.getType().equalsIgnoreCase("0x00")) {
                            DeviceApConfigHelper.this.deviceInfo.setType(deviceInfo.getType());
                        }
                        if (TextUtils.isEmpty(DeviceApConfigHelper.this.deviceInfo.getSubType()) && !TextUtils.isEmpty(deviceInfo.getSubType()) && !deviceInfo.getSubType().equals("0")) {
                            DeviceApConfigHelper.this.deviceInfo.setSubType(deviceInfo.getSubType());
                        }
                        if (!TextUtils.isEmpty(deviceInfo.getAddress())) {
                            DeviceApConfigHelper.this.deviceInfo.setAddress(deviceInfo.getAddress());
                        }
                        // The found SSID replaces the current one only when the current SSID is
                        // empty or still ends with the xxxx pattern.
                        if ((TextUtils.isEmpty(DeviceApConfigHelper.this.deviceInfo.getSsid()) || DeviceApConfigHelper.this.deviceInfo.getSsid().toLowerCase().endsWith("xxxx")) && !TextUtils.isEmpty(deviceInfo.getSsid())) {
                            DeviceApConfigHelper.this.deviceInfo.setSsid(deviceInfo.getSsid());
                        }
                        // If no usable type exists yet, for example when the scan type was 0 and
                        // the finder gave "0x00", the type is derived from the device SSID.
                        if (TextUtils.isEmpty(DeviceApConfigHelper.this.deviceInfo.getType()) || DeviceApConfigHelper.this.deviceInfo.getType().equalsIgnoreCase("0x00")) {
                            DeviceApConfigHelper.this.deviceInfo.setType(DeviceCodeUtils.getTypeFromSsid(DeviceApConfigHelper.this.deviceInfo.getSsid()));
                        }
                        // The display name comes from the type table's name for the type, or ""
                        // when the table has no entry, together with the SN and SSID.
                        DeviceLookupResult deviceLookupResult = DeviceApConfigHelper.this.deviceTypeTable.find(DeviceApConfigHelper.this.deviceInfo.getType());
                        String deviceName = DeviceCodeUtils.buildDeviceName(deviceLookupResult != null ? deviceLookupResult.getTypeName() : "", DeviceApConfigHelper.this.deviceInfo.getSn(), DeviceApConfigHelper.this.deviceInfo.getSsid());
                        DeviceApConfigHelper.this.deviceInfo.setName(deviceName);
                        DeviceApConfigHelper.this.deviceInfo.setRemark("");
                        SlkLogger.logInfo(DeviceApConfigHelper.this.deviceInfo.toString());
                        // The router credentials are stored in RouterCache only after the device
                        // has been seen on the network, so a failed run saves nothing.
                        RouterCache.getInstance().save(DeviceApConfigHelper.this.configParams.getRouterSSID(), DeviceApConfigHelper.this.configParams.getRouterPassword());
                        DeviceApConfigHelper.this.handler.sendMessage(DeviceApConfigHelper.this.new ConfigStep(DeviceApConfigHelper.this.currentStep.step + 1, 0, MSmartDeviceConfigStep.ACTIVE_DEVICE).toMessage());
                    }
                }
            });
            LocalDeviceScanManager.getInstance().getWifiConnector().startScan();
            ExecutorHolder.getNetworkExecutor().execute(wanDeviceFinder);
        }

        /**
         * Binding runs on the default executor, not the handler thread. EventDispatcher.dispatch
         * returns its result directly, and this method waits for it.
         */
        public final void bindDevice() {
            ExecutorHolder.getDefaultExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (ConfigState.STATE_RUNNING == state) {
                        // Event 16386 carries the device info under "device", plus "familyID" and
                        // "tsn" when those are set. A configured device name replaces the
                        // generated one before sending.
                        MSmartEvent event = new MSmartEvent(16386, "Bind Device");
                        Bundle bundle = new Bundle();
                        if (!TextUtils.isEmpty(DeviceApConfigHelper.this.configParams.getDeviceName())) {
                            DeviceApConfigHelper.this.deviceInfo.setName(DeviceApConfigHelper.this.configParams.getDeviceName());
                        }
                        bundle.putSerializable("device", DeviceApConfigHelper.this.deviceInfo);
                        if (!TextUtils.isEmpty(DeviceApConfigHelper.this.configParams.getFamilyID())) {
                            bundle.putString("familyID", DeviceApConfigHelper.this.configParams.getFamilyID());
                        }
                        if (!TextUtils.isEmpty(DeviceApConfigHelper.this.configParams.getTsn())) {
                            bundle.putString("tsn", DeviceApConfigHelper.this.configParams.getTsn());
                        }
                        event.setExtraData(bundle);
                        MSmartErrorMessage result = EventDispatcher.getInstance().dispatch(event);
                        if (ConfigState.STATE_RUNNING == state && DeviceApConfigHelper.this.currentStep != null && DeviceApConfigHelper.this.currentStep.configStep == MSmartDeviceConfigStep.ACTIVE_DEVICE) {
                            // A null result or error code 0 counts as bound. If the result's
                            // extras hold a "device", its id replaces the local id before the run
                            // finishes.
                            if (result == null || result.getErrorCode() == 0) {
                                if (result != null && result.getExtras() != null && result.getExtras().containsKey("device")) {
                                    DeviceInfo boundDevice = (DeviceInfo) result.getExtras().getSerializable("device");
                                    if (boundDevice != null) {
                                        DeviceApConfigHelper.this.deviceInfo.setDeviceId(boundDevice.getDeviceId());
                                    }
                                }
                                // A DelayedRunnable of 5000 ms with no inner task is queued on the
                                // background executor. finishConfig then reports completion
                                // without waiting for it.
                                DelayedRunnable delayedRunnable = new DelayedRunnable(null, 5000);
                                ExecutorHolder.getBackgroundExecutor().execute(delayedRunnable);
                                DeviceApConfigHelper.this.finishConfig();
                                return;
                            }
                            // A failed bind is dispatched once more with the same event. A second
                            // failure ends the run with that result as the error.
                            MSmartErrorMessage retryResult = EventDispatcher.getInstance().dispatch(event);
                            if (ConfigState.STATE_RUNNING == state && DeviceApConfigHelper.this.currentStep != null && DeviceApConfigHelper.this.currentStep.configStep == MSmartDeviceConfigStep.ACTIVE_DEVICE) {
                                if (retryResult == null || retryResult.getErrorCode() == 0) {
                                    if (retryResult != null && retryResult.getExtras() != null && retryResult.getExtras().containsKey("device")) {
                                        DeviceInfo boundDevice = (DeviceInfo) retryResult.getExtras().getSerializable("device");
                                        if (boundDevice != null) {
                                            DeviceApConfigHelper.this.deviceInfo.setDeviceId(boundDevice.getDeviceId());
                                        }
                                    }
                                    DelayedRunnable delayedRunnable2 = new DelayedRunnable(null, 5000);
                                    ExecutorHolder.getBackgroundExecutor().execute(delayedRunnable2);
                                    DeviceApConfigHelper.this.finishConfig();
                                    return;
                                }
                                DeviceApConfigHelper.this.handleFailure(retryResult, false);
                            }
                        }
                    }
                }
            });
        }

        public final void getDeviceBasicInfo() {
            if (DeviceApConfigHelper.this.deviceChannel != null && DeviceApConfigHelper.this.deviceChannel.isConnected()) {
                // The request carries the scanned device type, a new frame id, a fixed command
                // byte and 19 zero bytes, and is sent encrypted on the device channel.
                DeviceTypeRequest deviceTypeRequest = new DeviceTypeRequest(DeviceApConfigHelper.this.apInfo.getDeviceType(), FrameIdGenerator.nextFrameId(), (byte) -96, new byte[19]);
                ChannelRequest request = new ChannelRequest(DeviceApConfigHelper.this.deviceChannel.getChannelId(), (short) 32, (short) -32736, ScanPacket.nextSequence(), deviceTypeRequest.toBytes());
                request.setEncrypt(true);
                DeviceApConfigHelper.this.requestSender.send(DeviceApConfigHelper.this.deviceChannel, request, new ResponseParser<>(DeviceTypeResponse.class), new ResponseCallback<DeviceTypeResponse>() {
                    @Override
                    public void onResponse(ChannelResponse<DeviceTypeResponse> response) {
                        if (ConfigState.STATE_RUNNING == state && DeviceApConfigHelper.this.currentStep != null && DeviceApConfigHelper.this.currentStep.configStep == MSmartDeviceConfigStep.GET_DEVICE_BASIC_INFO) {
                            // The type derived from the SSID wins over the device's answer when
                            // they differ. For example, an SSID type of "0xb1" becomes "b1", which
                            // replaces a response type "ac"; a response type "AC" against SSID
                            // type "0xac" is kept, because the comparison ignores case.
                            String type = ByteUtils2.toHexString(response.getBody().getType());
                            String ssidType = DeviceCodeUtils.getTypeFromSsid(DeviceApConfigHelper.this.deviceInfo.getSsid());
                            if (!TextUtils.isEmpty(ssidType)) {
                                String plainSsidType = ssidType.replace("0x", "");
                                if (!TextUtils.isEmpty(plainSsidType) && !plainSsidType.equalsIgnoreCase(type)) {
                                    type = plainSsidType;
                                }
                            }
                            DeviceApConfigHelper.this.deviceInfo.setType(type);
                            short subType = response.getBody().getSubType();
                            DeviceApConfigHelper.this.deviceInfo.setSubType(Short.toString(subType));
                            SlkLogger.logInfo(String.format("Get device a0 info success, device type: %s subType: %s", DeviceApConfigHelper.this.deviceInfo.getType(), DeviceApConfigHelper.this.deviceInfo.getSubType()));
                            // getDeviceVersion runs on the handler thread without a new step
                            // message. currentStep therefore stays GET_DEVICE_BASIC_INFO, which is
                            // the step its callbacks check for.
                            DeviceApConfigHelper.this.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    getDeviceVersion();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(int code, String errorText, Bundle bundle) {
                        if (ConfigState.STATE_RUNNING == state && DeviceApConfigHelper.this.currentStep != null && DeviceApConfigHelper.this.currentStep.configStep == MSmartDeviceConfigStep.GET_DEVICE_BASIC_INFO) {
                            if (-104 == code && DeviceApConfigHelper.this.currentStep.step > 0) {
                                DeviceApConfigHelper.this.currentStep.retryCount--;
                                sendStepMessage(DeviceApConfigHelper.this.currentStep);
                                SlkLogger.logWarn("Get device a0 info failed as socket disconnected,retry it!");
                                return;
                            }
                            // A timeout is not fatal here. The subtype is set to "0", the type
                            // keeps its earlier value, and the run goes on to the version query.
                            if (-102 == code) {
                                SlkLogger.logError("Get device a0 info timeout!");
                                DeviceApConfigHelper.this.deviceInfo.setSubType("0");
                                SlkLogger.logInfo(String.format("Get device a0 info success, device type: %s subType: %s", DeviceApConfigHelper.this.deviceInfo.getType(), DeviceApConfigHelper.this.deviceInfo.getSubType()));
                                DeviceApConfigHelper.this.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        getDeviceVersion();
                                    }
                                });
                                return;
                            }
                            if (-103 == code) {
                                SlkLogger.logError("Get device a0 info failed as can not resolve response!");
                                MSmartErrorMessage error = DeviceApConfigHelper.this.createErrorMessage(14080, 14083, errorText, null);
                                DeviceApConfigHelper.this.handleFailure(error, false);
                                return;
                            }
                            if (-100 == code) {
                                SlkLogger.logError("Get device a0 info failed as interrupted!");
                                MSmartErrorMessage error2 = DeviceApConfigHelper.this.createErrorMessage(14080, 14081, errorText, null);
                                DeviceApConfigHelper.this.handleFailure(error2, false);
                                return;
                            }
                            if (-104 == code) {
                                SlkLogger.logError("Get device a0 info failed as socket disconnected!");
                                MSmartErrorMessage error3 = DeviceApConfigHelper.this.createErrorMessage(14080, 14084, errorText, null);
                                DeviceApConfigHelper.this.handleFailure(error3, false);
                                return;
                            }
                            SlkLogger.logError("Get device a0 info failed!");
                            MSmartErrorMessage error4 = DeviceApConfigHelper.this.createErrorMessage(14080, errorText, null);
                            DeviceApConfigHelper.this.handleFailure(error4, false);
                        }
                    }
                });
                return;
            }
            // The channel-down path uses this step's retries. It has a retryCount of 2 when it
            // comes from WRITE_DEVICE_ID and fails with sub code 14084 once they are gone.
            if (DeviceApConfigHelper.this.currentStep.retryCount > 0) {
                DeviceApConfigHelper.this.currentStep.retryCount--;
                sendStepMessage(DeviceApConfigHelper.this.currentStep);
                SlkLogger.logWarn("Get device a0 info failed as socket disconnected,retry it!");
                return;
            }
            SlkLogger.logError("Get device a0 info failed as socket disconnected!");
            MSmartErrorMessage error2 = DeviceApConfigHelper.this.createErrorMessage(14080, 14084, "Device disconnected", null);
            DeviceApConfigHelper.this.handleFailure(error2, false);
        }

        public final void getDeviceVersion() {
            // The version query is optional. A closed channel, a failed request or a short version
            // all lead on to WRITE_WIFI_CONFIGURATION with retryCount 2.
            if (DeviceApConfigHelper.this.deviceChannel != null && DeviceApConfigHelper.this.deviceChannel.isConnected()) {
                VersionRequest versionRequest = new VersionRequest();
                ChannelRequest request = new ChannelRequest(DeviceApConfigHelper.this.deviceChannel.getChannelId(), (short) 135, (short) -32633, ScanPacket.nextSequence(), versionRequest.toBytes());
                request.setEncrypt(true);
                DeviceApConfigHelper.this.requestSender.send(DeviceApConfigHelper.this.deviceChannel, request, new ResponseParser<>(VersionResponse.class), new ResponseCallback<VersionResponse>() {
                    @Override
                    public void onResponse(ChannelResponse<VersionResponse> response) {
                        if (ConfigState.STATE_RUNNING == state && DeviceApConfigHelper.this.currentStep != null && DeviceApConfigHelper.this.currentStep.configStep == MSmartDeviceConfigStep.GET_DEVICE_BASIC_INFO) {
                            if (response.getPayload() != null) {
                                byte[] versionBytes = response.getPayload().getVersion();
                                // Only versions longer than six bytes are recorded. The first six
                                // bytes become udpVersion in hex, which is used only in error
                                // reports.
                                if (versionBytes != null && versionBytes.length > 6) {
                                    byte[] versionHead = Arrays.copyOfRange(response.getPayload().getVersion(), 0, 6);
                                    DeviceApConfigHelper.this.udpVersion = ByteUtils2.bytesToHex(versionHead);
                                    SlkLogger.logInfo(String.format("Get device version info success, device version: %s ", DeviceApConfigHelper.this.udpVersion));
                                }
                            }
                            DeviceApConfigHelper.this.handler.sendMessage(DeviceApConfigHelper.this.new ConfigStep(DeviceApConfigHelper.this.currentStep.step + 1, 2, MSmartDeviceConfigStep.WRITE_WIFI_CONFIGURATION).toMessage());
                        }
                    }

                    @Override
                    public void onFailure(int code, String errorText, Bundle bundle) {
                        if (ConfigState.STATE_RUNNING == state && DeviceApConfigHelper.this.currentStep != null && DeviceApConfigHelper.this.currentStep.configStep == MSmartDeviceConfigStep.GET_DEVICE_BASIC_INFO) {
                            SlkLogger.logWarn(String.format("Get device version info failed,errMessage: %s ", errorText));
                            DeviceApConfigHelper.this.handler.sendMessage(DeviceApConfigHelper.this.new ConfigStep(DeviceApConfigHelper.this.currentStep.step + 1, 2, MSmartDeviceConfigStep.WRITE_WIFI_CONFIGURATION).toMessage());
                        }
                    }
                });
                return;
            }
            DeviceApConfigHelper.this.handler.sendMessage(DeviceApConfigHelper.this.new ConfigStep(DeviceApConfigHelper.this.currentStep.step + 1, 2, MSmartDeviceConfigStep.WRITE_WIFI_CONFIGURATION).toMessage());
        }

        public final void writeDeviceId() {
            // A new id is written only when the current id equals
            // DeviceCodeUtils.buildDeviceId(null, null) or is "0". Any other id is kept, and the
            // step is skipped.
            if (DeviceCodeUtils.buildDeviceId(null, null).equals(DeviceApConfigHelper.this.deviceInfo.getDeviceId()) || DeviceApConfigHelper.this.deviceInfo.getDeviceId().equals("0")) {
                if (DeviceApConfigHelper.this.deviceChannel == null || !DeviceApConfigHelper.this.deviceChannel.isConnected()) {
                    if (DeviceApConfigHelper.this.currentStep.retryCount > 0) {
                        DeviceApConfigHelper.this.currentStep.retryCount--;
                        sendStepMessage(DeviceApConfigHelper.this.currentStep);
                        SlkLogger.logError("Write device id failed as socket disconnect,retry connect it!");
                        return;
                    }
                    SlkLogger.logError("Write device id failed as socket disconnected!");
                    MSmartErrorMessage error = DeviceApConfigHelper.this.createErrorMessage(13824, 13828, "Device disconnected", null);
                    DeviceApConfigHelper.this.handleFailure(error, false);
                    return;
                }
                // The id is built from the SN and the device type, then sent with the SN in an
                // encrypted auth payload.
                AuthPayload authPayload = new AuthPayload(DeviceApConfigHelper.this.deviceInfo.getSn(), DeviceCodeUtils.buildDeviceId(DeviceApConfigHelper.this.deviceInfo.getSn(), DeviceApConfigHelper.this.deviceInfo.getType()));
                ChannelRequest request = new ChannelRequest(DeviceApConfigHelper.this.deviceChannel.getChannelId(), (short) 67, (short) -32701, ScanPacket.nextSequence(), authPayload.toBytes());
                request.setEncrypt(true);
                DeviceApConfigHelper.this.requestSender.send(DeviceApConfigHelper.this.deviceChannel, request, new ResponseParser<>(DeviceIdResponse.class), new ResponseCallback<DeviceIdResponse>() {
                    @Override
                    public void onResponse(ChannelResponse<DeviceIdResponse> response) {
                        if (ConfigState.STATE_RUNNING == state && DeviceApConfigHelper.this.currentStep != null && DeviceApConfigHelper.this.currentStep.configStep == MSmartDeviceConfigStep.WRITE_DEVICE_ID) {
                            String deviceId = response.getBody().getDeviceId();
                            SlkLogger.logInfo("Write device id success: " + deviceId);
                            // A 12-character id from the device is passed through
                            // ByteUtils2.formatDeviceId. Ids of any other length are stored
                            // unchanged, both in deviceInfo and on the channel.
                            if (deviceId.length() == 12) {
                                deviceId = ByteUtils2.formatDeviceId(deviceId);
                            }
                            DeviceApConfigHelper.this.deviceInfo.setDeviceId(deviceId);
                            DeviceApConfigHelper.this.deviceChannel.setDeviceId(deviceId);
                            DeviceApConfigHelper.this.handler.sendMessage(DeviceApConfigHelper.this.new ConfigStep(DeviceApConfigHelper.this.currentStep.step + 1, 2, MSmartDeviceConfigStep.GET_DEVICE_BASIC_INFO).toMessage());
                        }
                    }

                    @Override
                    public void onFailure(int code, String errorText, Bundle bundle) {
                        if (ConfigState.STATE_RUNNING == state && DeviceApConfigHelper.this.currentStep != null && DeviceApConfigHelper.this.currentStep.configStep == MSmartDeviceConfigStep.WRITE_DEVICE_ID) {
                            if (-104 == code && DeviceApConfigHelper.this.currentStep.step > 0) {
                                DeviceApConfigHelper.this.currentStep.retryCount--;
                                sendStepMessage(DeviceApConfigHelper.this.currentStep);
                                SlkLogger.logError("Write device id failed as socket disconnect,retry connect it!");
                            } else if (-102 == code) {
                                SlkLogger.logError("Write device id timeout");
                                MSmartErrorMessage error2 = DeviceApConfigHelper.this.createErrorMessage(13824, 13826, errorText, null);
                                DeviceApConfigHelper.this.handleFailure(error2, false);
                            } else if (-103 == code) {
                                SlkLogger.logError("Write device id failed as can not resolve response");
                                MSmartErrorMessage error3 = DeviceApConfigHelper.this.createErrorMessage(13824, 13827, errorText, null);
                                DeviceApConfigHelper.this.handleFailure(error3, false);
                            } else if (-100 == code) {
                                SlkLogger.logError("Write device id failed as interrupted");
                                MSmartErrorMessage error4 = DeviceApConfigHelper.this.createErrorMessage(13824, 13825, errorText, null);
                                DeviceApConfigHelper.this.handleFailure(error4, false);
                            } else if (-104 == code) {
                                SlkLogger.logError("Write device id failed as socket disconnected!");
                                MSmartErrorMessage error5 = DeviceApConfigHelper.this.createErrorMessage(13824, 13828, errorText, null);
                                DeviceApConfigHelper.this.handleFailure(error5, false);
                            } else {
                                SlkLogger.logError("Write device id failed!");
                                MSmartErrorMessage error6 = DeviceApConfigHelper.this.createErrorMessage(13824, errorText, null);
                                DeviceApConfigHelper.this.handleFailure(error6, false);
                            }
                        }
                    }
                });
                return;
            }
            SlkLogger.logInfo("No need to write device: " + DeviceApConfigHelper.this.deviceInfo.getDeviceId());
            DeviceApConfigHelper.this.handler.sendMessage(DeviceApConfigHelper.this.new ConfigStep(DeviceApConfigHelper.this.currentStep.step + 1, 2, MSmartDeviceConfigStep.GET_DEVICE_BASIC_INFO).toMessage());
        }

        public final void connectDevice() {
            // A new channel is opened on each attempt, to the IP and port from the AP scan. A
            // failed attempt goes through retryStep, which resends CONNECT_DEVICE and opens
            // another channel. With retryCount 2 that gives three attempts in all.
            DeviceChannel deviceChannel = new DeviceChannel(DeviceApConfigHelper.this.deviceInfo.getSn(), DeviceApConfigHelper.this.deviceInfo.getDeviceId());
            deviceChannel.addCallback(new DeviceChannel.ChannelCallback() {
                @Override
                public void onConnectFailed(DeviceChannel deviceChannel2, int code) {
                    if (ConfigState.STATE_RUNNING == state && DeviceApConfigHelper.this.currentStep != null && DeviceApConfigHelper.this.currentStep.configStep == MSmartDeviceConfigStep.CONNECT_DEVICE) {
                        // The listener is detached once the result is known, so a later event on
                        // this channel cannot trigger it again.
                        deviceChannel2.removeCallback(this);
                        if (DeviceApConfigHelper.this.retryStep(DeviceApConfigHelper.this.currentStep)) {
                            SlkLogger.logWarn("Connect device failed,retry it!");
                            return;
                        }
                        // After the retries are used up, code -2 gives sub code 13569. Any other
                        // code gives main code 13568 alone.
                        if (-2 == code) {
                            SlkLogger.logError("Connect device exception!");
                            MSmartErrorMessage error = DeviceApConfigHelper.this.createErrorMessage(13568, 13569, "Device connect exception!", null);
                            DeviceApConfigHelper.this.handleFailure(error, false);
                            return;
                        }
                        SlkLogger.logError("Connect device failed!");
                        MSmartErrorMessage error2 = DeviceApConfigHelper.this.createErrorMessage(13568, "Device connect failed!", null);
                        DeviceApConfigHelper.this.handleFailure(error2, false);
                    }
                }

                @Override
                public void onConnected(DeviceChannel deviceChannel2) {
                    if (ConfigState.STATE_RUNNING == state && DeviceApConfigHelper.this.currentStep != null && DeviceApConfigHelper.this.currentStep.configStep == MSmartDeviceConfigStep.CONNECT_DEVICE) {
                        SlkLogger.logInfo("Connect device success!");
                        DeviceApConfigHelper.this.deviceChannel = deviceChannel2;
                        DeviceApConfigHelper.this.deviceChannel.removeCallback(this);
                        DeviceApConfigHelper.this.handler.sendMessage(DeviceApConfigHelper.this.new ConfigStep(DeviceApConfigHelper.this.currentStep.step + 1, 2, MSmartDeviceConfigStep.WRITE_DEVICE_ID).toMessage());
                    }
                }

                @Override
                public void onDisconnected(DeviceChannel deviceChannel2) {
                }
            });
            deviceChannel.connect(DeviceApConfigHelper.this.apInfo.getIp(), DeviceApConfigHelper.this.apInfo.getPort());
        }

        /**
         * Re-sends the step, reconnecting to the device first if the channel is down.
         */
        public final void sendStepMessage(final ConfigStep configStep) {
            // If the channel is down, it is reconnected first, and the step is resent whether or
            // not the connect succeeds. The step then sees a closed channel again and uses up its
            // remaining retries.
            if (DeviceApConfigHelper.this.deviceChannel == null || !DeviceApConfigHelper.this.deviceChannel.isConnected()) {
                DeviceChannel.ChannelCallback channelCallback = new DeviceChannel.ChannelCallback() {
                    @Override
                    public void onConnectFailed(DeviceChannel deviceChannel, int code) {
                        deviceChannel.removeCallback(this);
                        DeviceApConfigHelper.this.handler.sendMessage(configStep.toMessage());
                    }

                    @Override
                    public void onConnected(DeviceChannel deviceChannel) {
                        DeviceApConfigHelper.this.deviceChannel = deviceChannel;
                        DeviceApConfigHelper.this.deviceChannel.removeCallback(this);
                        DeviceApConfigHelper.this.handler.sendMessage(configStep.toMessage());
                    }

                    @Override
                    public void onDisconnected(DeviceChannel deviceChannel) {
                    }
                };
                // A new channel is created only when none exists. Otherwise the closed channel is
                // reconnected.
                if (DeviceApConfigHelper.this.deviceChannel == null) {
                    DeviceApConfigHelper.this.deviceChannel = new DeviceChannel(DeviceApConfigHelper.this.deviceInfo.getSn(), DeviceApConfigHelper.this.deviceInfo.getDeviceId());
                }
                DeviceApConfigHelper.this.deviceChannel.addCallback(channelCallback);
                DeviceApConfigHelper.this.deviceChannel.connect(DeviceApConfigHelper.this.apInfo.getIp(), DeviceApConfigHelper.this.apInfo.getPort());
                return;
            }
            DeviceApConfigHelper.this.handler.sendMessage(configStep.toMessage());
        }

        /**
         * Maps the router security type to the code sent to the device: WEP gives 1, PSK gives 2,
         * NONE gives 0. Any other type, including null or EAP, gives -1.
         */
        public final byte toSecurityCode(WifiConnector.SecurityType securityType) {
            if (securityType == WifiConnector.SecurityType.SECURITY_TYPE_WEP) {
                return (byte) 1;
            }
            if (WifiConnector.SecurityType.SECURITY_TYPE_PSK == securityType) {
                return (byte) 2;
            }
            if (WifiConnector.SecurityType.SECURITY_TYPE_NONE == securityType) {
                return (byte) 0;
            }
            return (byte) -1;
        }
    }

    /**
     * Runs steps 5 to 12 for devices that reported UDP version 2 or 3. Here WRITE_DEVICE_ID and
     * SWITCH_STA only forward to the next step. GET_DEVICE_BASIC_INFO only reads the version, and
     * the Wi-Fi settings go out as one packed message.
     */
    public class ThirdGenStepHandler implements Handler.Callback {
        public ThirdGenStepHandler() {
        }

        @Override
        public boolean handleMessage(Message message) {
            switch (DeviceApConfigHelper.this.currentStep.configStep) {
                case CONNECT_DEVICE:
                    // LoadingManager is told which phase is running before the device connect and
                    // before the router search. Those searches stop it again when they finish.
                    LoadingManager.getInstance().startDeviceConnect();
                    connectDevice();
                    break;
                case FIND_DEVICE_IN_ROUTER:
                // FIND_DEVICE_IN_WAN runs the same router search. No step in this flow sends it.
                case FIND_DEVICE_IN_WAN:
                    LoadingManager.getInstance().startRouterSearch();
                    findDeviceInRouter();
                    break;
                case WRITE_DEVICE_ID:
                    // No device id is written for this generation. The step moves on to
                    // GET_DEVICE_BASIC_INFO with retryCount 0.
                    DeviceApConfigHelper.this.handler.sendMessage(DeviceApConfigHelper.this.new ConfigStep(DeviceApConfigHelper.this.currentStep.step + 1, 0, MSmartDeviceConfigStep.GET_DEVICE_BASIC_INFO).toMessage());
                    break;
                case GET_DEVICE_BASIC_INFO:
                    getDeviceVersion();
                    break;
                case RECONNECT_ROUTER:
                    reconnectRouter();
                    break;
                case WRITE_WIFI_CONFIGURATION:
                    writeWifiConfig();
                    break;
                case SWITCH_STA:
                    // No station-switch request is sent. The step moves straight to
                    // RECONNECT_ROUTER.
                    DeviceApConfigHelper.this.handler.sendMessage(DeviceApConfigHelper.this.new ConfigStep(DeviceApConfigHelper.this.currentStep.step + 1, 0, MSmartDeviceConfigStep.RECONNECT_ROUTER).toMessage());
                    break;
                case ACTIVE_DEVICE:
                    bindDevice();
                    break;
                default:
                    break;
            }
            return true;
        }

        public final void writeWifiConfig() {
            MessagePacker messagePacker;
            // Uses the channel-down retry path of the normal flow. WRITE_WIFI_CONFIGURATION
            // arrives here with retryCount 0, so the first disconnect ends the run with sub code
            // 14596.
            if (DeviceApConfigHelper.this.deviceChannel == null || !DeviceApConfigHelper.this.deviceChannel.isConnected()) {
                if (DeviceApConfigHelper.this.currentStep.retryCount > 0) {
                    DeviceApConfigHelper.this.currentStep.retryCount--;
                    sendStepMessage(DeviceApConfigHelper.this.currentStep);
                    SlkLogger.logError("Write wifi configuration failed as socket disconnected,retry connect device!");
                    return;
                }
                SlkLogger.logError("Write wifi configuration failed as socket disconnected!");
                MSmartErrorMessage error = DeviceApConfigHelper.this.createErrorMessage(14592, 14596, "Device disconnect!", null);
                DeviceApConfigHelper.this.handleFailure(error, false);
                return;
            }
            // The router's frequency from the params is turned into a channel number for the
            // device. The 5 GHz flag is true only when the scanned AP reports both dual band and
            // 5G support.
            int channel = WifiChannelUtils.frequencyToChannel(DeviceApConfigHelper.this.configParams.getFrequency());
            boolean z = true;
            if (!DeviceApConfigHelper.this.apInfo.isDualBand() || !DeviceApConfigHelper.this.apInfo.supports5G()) {
                z = false;
            }
            SlkLogger.logDebug("DeviceApConfigHelper", "Ap config,Tcp write wifi configuration,The channel:" + channel + " ,The freq:" + DeviceApConfigHelper.this.configParams.getFrequency());
            // The length of the country channel list is passed next to its bytes, and a missing
            // list counts as length 0.
            int length = DeviceApConfigHelper.this.configParams.mCountryChannelList != null ? DeviceApConfigHelper.this.configParams.mCountryChannelList.length : 0;
            SlkLogger.logDebug("DeviceApConfigHelper", "getCountryCode:" + DeviceApConfigHelper.this.configParams.getCountryCode());
            SlkLogger.logDebug("DeviceApConfigHelper", "getUdpVersion:" + DeviceApConfigHelper.this.apInfo.getUdpVersion());
            SlkLogger.logDebug("DeviceApConfigHelper", "DeviceApConfigParams:" + DeviceApConfigHelper.this.configParams.toString());
            // For UDP version 3, an exception from MessagePacker ends the run with main code 14592
            // and the exception's message. For version 2, the constructor is called without that
            // guard.
            if (DeviceApConfigHelper.this.apInfo.getUdpVersion() == 3) {
                try {
                    messagePacker = new MessagePacker(DeviceApConfigHelper.this.configParams.getRouterSSID(), DeviceApConfigHelper.this.configParams.getRouterPassword(), DeviceApConfigHelper.this.configParams.getRouterBSSID(), DeviceApConfigHelper.this.configParams.getRandomCodeArray(), channel, z, DeviceApConfigHelper.this.configParams.mNeedCheck, DeviceApConfigHelper.this.configParams.getCountryCode(), DeviceApConfigHelper.this.configParams.getmTimeZone(), length, DeviceApConfigHelper.this.configParams.getCountryChannelListBytes(), DeviceApConfigHelper.this.configParams.getModuleServerDomain(), DeviceApConfigHelper.this.configParams.getModuleServerPort(), DeviceApConfigHelper.this.configParams.getRegionId(), DeviceApConfigHelper.this.configParams.getFunctionType(), DeviceApConfigHelper.this.configParams.getAdsId(), DeviceApConfigHelper.this.configParams.getAdsDomain(), DeviceApConfigHelper.this.configParams.getAdsPort());
                } catch (Exception e) {
                    MSmartErrorMessage error2 = DeviceApConfigHelper.this.createErrorMessage(14592, e.getMessage(), null);
                    DeviceApConfigHelper.this.handleFailure(error2, false);
                    return;
                }
            } else {
                messagePacker = new MessagePacker(DeviceApConfigHelper.this.configParams.getRouterSSID(), DeviceApConfigHelper.this.configParams.getRouterPassword(), DeviceApConfigHelper.this.configParams.getRouterBSSID(), DeviceApConfigHelper.this.configParams.getRandomCodeArray(), channel, z, DeviceApConfigHelper.this.configParams.mNeedCheck, DeviceApConfigHelper.this.configParams.getCountryCode(), DeviceApConfigHelper.this.configParams.getmTimeZone(), length, DeviceApConfigHelper.this.configParams.getCountryChannelListBytes(), DeviceApConfigHelper.this.configParams.getModuleServerDomain(), DeviceApConfigHelper.this.configParams.getModuleServerPort(), DeviceApConfigHelper.this.configParams.getRegionId(), DeviceApConfigHelper.this.configParams.getFunctionType(), DeviceApConfigHelper.this.configParams.getAdsId(), DeviceApConfigHelper.this.configParams.getAdsDomain(), DeviceApConfigHelper.this.configParams.getAdsPort());
            }
            SlkLogger.logDebug("DeviceApConfigHelper", "configRequest.toBytes():" + ByteUtils2.bytesToHex(messagePacker.encode()));
            // The packed settings are encoded again for the request body and sent encrypted.
            ChannelRequest request = new ChannelRequest(DeviceApConfigHelper.this.deviceChannel.getChannelId(), (short) 112, (short) -32656, ScanPacket.nextSequence(), messagePacker.encode());
            request.setEncrypt(true);
            DeviceApConfigHelper.this.requestSender.send(DeviceApConfigHelper.this.deviceChannel, request, new ResponseParser<>(ThirdGenWifiConfigResponse.class), new ResponseCallback<ThirdGenWifiConfigResponse>() {
                @Override
                public void onResponse(ChannelResponse<ThirdGenWifiConfigResponse> response) {
                    if (ConfigState.STATE_RUNNING == state && DeviceApConfigHelper.this.currentStep != null && DeviceApConfigHelper.this.currentStep.configStep == MSmartDeviceConfigStep.WRITE_WIFI_CONFIGURATION) {
                        // A non-zero body code ends the run at once. This flow does not retry the
                        // write.
                        if (response.getBody().getCode() == 0) {
                            SlkLogger.logInfo("Write wifi configuration success!");
                            DeviceApConfigHelper.this.handler.sendMessage(DeviceApConfigHelper.this.new ConfigStep(DeviceApConfigHelper.this.currentStep.step + 1, 0, MSmartDeviceConfigStep.SWITCH_STA).toMessage());
                        } else {
                            MSmartErrorMessage error2 = DeviceApConfigHelper.this.createErrorMessage(14592, "Write wifi configuration return error", null);
                            DeviceApConfigHelper.this.handleFailure(error2, false);
                        }
                    }
                }

                @Override
                public void onFailure(int code, String errorText, Bundle bundle) {
                    if (ConfigState.STATE_RUNNING == state && DeviceApConfigHelper.this.currentStep != null && DeviceApConfigHelper.this.currentStep.configStep == MSmartDeviceConfigStep.WRITE_WIFI_CONFIGURATION) {
                        // A socket disconnect counts as progress and moves on to SWITCH_STA. The
                        // other codes end the run with sub codes 14594, 14595 or 14593.
                        if (-104 == code) {
                            SlkLogger.logWarn("Write wifi configuration failed as socket disconnected,but should still run next step!");
                            DeviceApConfigHelper.this.handler.sendMessage(DeviceApConfigHelper.this.new ConfigStep(DeviceApConfigHelper.this.currentStep.step + 1, 0, MSmartDeviceConfigStep.SWITCH_STA).toMessage());
                            return;
                        }
                        if (-102 == code) {
                            SlkLogger.logError("Write wifi configuration timeout");
                            MSmartErrorMessage error2 = DeviceApConfigHelper.this.createErrorMessage(14592, 14594, errorText, null);
                            DeviceApConfigHelper.this.handleFailure(error2, false);
                            return;
                        }
                        if (-103 == code) {
                            SlkLogger.logError("Write wifi configuration failed as can not resolve response");
                            MSmartErrorMessage error3 = DeviceApConfigHelper.this.createErrorMessage(14592, 14595, errorText, null);
                            DeviceApConfigHelper.this.handleFailure(error3, false);
                            return;
                        }
                        if (-100 == code) {
                            SlkLogger.logError("Write wifi configuration failed as interrupted");
                            MSmartErrorMessage error4 = DeviceApConfigHelper.this.createErrorMessage(14592, 14593, errorText, null);
                            DeviceApConfigHelper.this.handleFailure(error4, false);
                            return;
                        }
                        SlkLogger.logError("Write wifi configuration failed!");
                        MSmartErrorMessage error5 = DeviceApConfigHelper.this.createErrorMessage(14592, errorText, null);
                        DeviceApConfigHelper.this.handleFailure(error5, false);
                    }
                }
            });
        }

        public final void reconnectRouter() {
            // The device channel is closed before the phone leaves the device AP, as in the normal
            // flow.
            DeviceApConfigHelper.this.deviceChannel.close();
            Bundle bundle = new Bundle();
            bundle.putString("password", DeviceApConfigHelper.this.configParams.getRouterPassword());
            WifiConnector.SecurityType securityType = LocalDeviceScanManager.getInstance().getWifiConnector().parseSecurityType(DeviceApConfigHelper.this.configParams.getRouterSecurityParams());
            if (securityType == null || WifiConnector.SecurityType.SECURITY_TYPE_EAP == securityType) {
                SlkLogger.logWarn("Device security type unsupported: " + DeviceApConfigHelper.this.configParams.getDeviceSecurityParams());
                securityType = WifiConnector.SecurityType.SECURITY_TYPE_WEP;
            }
            WifiConnectTask connectTask = new WifiConnectTask(DeviceApConfigHelper.this.context, 20000, DeviceApConfigHelper.this.configParams.getRouterSSID(), securityType, bundle);
            if (Build.VERSION.SDK_INT >= 29 && MSmartSDK.getInstance().getContext().getApplicationInfo().targetSdkVersion >= 29) {
                SlkLogger.logDebug("releasewifi", "释放Wi-Fi连接");
                connectTask.setReleaseNetwork(true);
            }
            connectTask.setForceConnect(false);
            connectTask.setCallback(new MSmartCallback() {
                @Override
                public void onError(MSmartErrorMessage errorMessage) {
                    if (ConfigState.STATE_RUNNING == state && DeviceApConfigHelper.this.currentStep != null && DeviceApConfigHelper.this.currentStep.configStep == MSmartDeviceConfigStep.RECONNECT_ROUTER) {
                        // A failed router connect is not reported yet. recoverNetwork first checks
                        // whether the phone already has a working network.
                        recoverNetwork(errorMessage);
                    }
                }

                @Override
                public void onComplete() {
                    if (ConfigState.STATE_RUNNING == state && DeviceApConfigHelper.this.currentStep != null && DeviceApConfigHelper.this.currentStep.configStep == MSmartDeviceConfigStep.RECONNECT_ROUTER) {
                        SlkLogger.logInfo("Reconnect router success");
                        // FIND_DEVICE_IN_ROUTER is sent with retryCount 2, so the router search
                        // below can run up to three times.
                        DeviceApConfigHelper.this.handler.sendMessage(DeviceApConfigHelper.this.new ConfigStep(DeviceApConfigHelper.this.currentStep.step + 1, 2, MSmartDeviceConfigStep.FIND_DEVICE_IN_ROUTER).toMessage());
                    }
                }
            });
            ExecutorHolder.getDefaultExecutor().execute(connectTask);
        }

        public final void findDeviceInRouter() {
            // The search uses a 60000 ms limit and runs on the default executor. Each timeout goes
            // through retryStep before the run fails with main code 15104.
            WanDeviceFinder wanDeviceFinder = new WanDeviceFinder(DeviceApConfigHelper.this.deviceInfo.getSn(), DeviceApConfigHelper.this.deviceInfo.getSsid(), DeviceApConfigHelper.this.configParams.getRandomCodeStr(), 60000);
            wanDeviceFinder.setCallback(new MSmartDataCallback<DeviceInfo>() {
                @Override
                public void onError(MSmartErrorMessage errorMessage) {
                    LoadingManager.getInstance().stopSearch();
                    if (ConfigState.STATE_RUNNING == state && DeviceApConfigHelper.this.currentStep != null && DeviceApConfigHelper.this.currentStep.configStep == MSmartDeviceConfigStep.FIND_DEVICE_IN_ROUTER) {
                        if (DeviceApConfigHelper.this.retryStep(DeviceApConfigHelper.this.currentStep)) {
                            SlkLogger.logWarn("Find device in router failed,retry it!");
                            return;
                        }
                        MSmartErrorMessage error = DeviceApConfigHelper.this.createErrorMessage(15104, "Find device in router timeout!", null);
                        DeviceApConfigHelper.this.handleFailure(error, false);
                    }
                }

                @Override
                public void onComplete(DeviceInfo deviceInfo) {
                    LoadingManager.getInstance().stopSearch();
                    if (ConfigState.STATE_RUNNING == state && DeviceApConfigHelper.this.currentStep != null && DeviceApConfigHelper.this.currentStep.configStep == MSmartDeviceConfigStep.FIND_DEVICE_IN_ROUTER) {
                        SlkLogger.logInfo("Find device in router or wan success");
                        // Unlike the normal flow, any non-empty id from the finder is taken,
                        // including "0". The SSID is never replaced, and no type is derived from
                        // the SSID.
                        if (!TextUtils.isEmpty(deviceInfo.getDeviceId())) {
                            DeviceApConfigHelper.this.deviceInfo.setDeviceId(deviceInfo.getDeviceId());
                        }
                        DeviceApConfigHelper.this.deviceInfo.setSn(deviceInfo.getSn());
                        if (TextUtils.isEmpty(DeviceApConfigHelper.this.deviceInfo.getType()) && !TextUtils.isEmpty(deviceInfo.getType()) && !deviceInfo.getType().equalsIgnoreCase("0x00")) {
                            DeviceApConfigHelper.this.deviceInfo.setType(deviceInfo.getType());
                        }
                        if (TextUtils.isEmpty(DeviceApConfigHelper.this.deviceInfo.getSubType()) && !TextUtils.isEmpty(deviceInfo.getSubType()) && !deviceInfo.getSubType().equals("0")) {
                            DeviceApConfigHelper.this.deviceInfo.setSubType(deviceInfo.getSubType());
                        }
                        if (!TextUtils.isEmpty(deviceInfo.getAddress())) {
                            DeviceApConfigHelper.this.deviceInfo.setAddress(deviceInfo.getAddress());
                        }
                        DeviceLookupResult deviceLookupResult = DeviceApConfigHelper.this.deviceTypeTable.find(DeviceApConfigHelper.this.deviceInfo.getType());
                        String deviceName = DeviceCodeUtils.buildDeviceName(deviceLookupResult != null ? deviceLookupResult.getTypeName() : "", DeviceApConfigHelper.this.deviceInfo.getSn(), DeviceApConfigHelper.this.deviceInfo.getSsid());
                        DeviceApConfigHelper.this.deviceInfo.setName(deviceName);
                        DeviceApConfigHelper.this.deviceInfo.setRemark("");
                        SlkLogger.logInfo(DeviceApConfigHelper.this.deviceInfo.toString());
                        RouterCache.getInstance().save(DeviceApConfigHelper.this.configParams.getRouterSSID(), DeviceApConfigHelper.this.configParams.getRouterPassword());
                        DeviceApConfigHelper.this.handler.sendMessage(DeviceApConfigHelper.this.new ConfigStep(DeviceApConfigHelper.this.currentStep.step + 1, 0, MSmartDeviceConfigStep.ACTIVE_DEVICE).toMessage());
                    }
                }
            });
            ExecutorHolder.getDefaultExecutor().execute(wanDeviceFinder);
        }

        public final void getDeviceVersion() {
            if (DeviceApConfigHelper.this.deviceChannel != null && DeviceApConfigHelper.this.deviceChannel.isConnected()) {
                VersionRequest versionRequest = new VersionRequest();
                ChannelRequest request = new ChannelRequest(DeviceApConfigHelper.this.deviceChannel.getChannelId(), (short) 135, (short) -32633, ScanPacket.nextSequence(), versionRequest.toBytes());
                request.setEncrypt(true);
                DeviceApConfigHelper.this.requestSender.send(DeviceApConfigHelper.this.deviceChannel, request, new ResponseParser<>(VersionResponse.class), new ResponseCallback<VersionResponse>() {
                    @Override
                    public void onResponse(ChannelResponse<VersionResponse> response) {
                        if (ConfigState.STATE_RUNNING == state && DeviceApConfigHelper.this.currentStep != null && DeviceApConfigHelper.this.currentStep.configStep == MSmartDeviceConfigStep.GET_DEVICE_BASIC_INFO) {
                            byte[] versionBytes = response.getPayload() != null ? response.getPayload().getVersion() : null;
                            if (versionBytes != null && versionBytes.length > 6) {
                                byte[] versionHead = Arrays.copyOfRange(response.getPayload().getVersion(), 0, 6);
                                DeviceApConfigHelper.this.udpVersion = ByteUtils2.bytesToHex(versionHead);
                                SlkLogger.logInfo(String.format("Get device version info success, device version: %s ", DeviceApConfigHelper.this.udpVersion));
                            }
                            DeviceApConfigHelper.this.handler.sendMessage(DeviceApConfigHelper.this.new ConfigStep(DeviceApConfigHelper.this.currentStep.step + 1, 0, MSmartDeviceConfigStep.WRITE_WIFI_CONFIGURATION).toMessage());
                        }
                    }

                    @Override
                    public void onFailure(int code, String errorText, Bundle bundle) {
                        if (ConfigState.STATE_RUNNING == state && DeviceApConfigHelper.this.currentStep != null && DeviceApConfigHelper.this.currentStep.configStep == MSmartDeviceConfigStep.GET_DEVICE_BASIC_INFO) {
                            SlkLogger.logWarn(String.format("Get device version info failed,errMessage: %s ", errorText));
                            DeviceApConfigHelper.this.handler.sendMessage(DeviceApConfigHelper.this.new ConfigStep(DeviceApConfigHelper.this.currentStep.step + 1, 0, MSmartDeviceConfigStep.WRITE_WIFI_CONFIGURATION).toMessage());
                        }
                    }
                });
                return;
            }
            DeviceApConfigHelper.this.handler.sendMessage(DeviceApConfigHelper.this.new ConfigStep(DeviceApConfigHelper.this.currentStep.step + 1, 0, MSmartDeviceConfigStep.WRITE_WIFI_CONFIGURATION).toMessage());
        }

        /**
         * Checks whether the phone is back on a working network before treating the router reconnect as failed.
         */
        public final void recoverNetwork(final MSmartErrorMessage mSmartErrorMessage) {
            SlkLogger.logDebug("releasewifi", "检查网络是否正常");
            // The result of NetworkChecker.run is kept in the shared networkChecker field. It
            // checks with the device SN and random code, and its answer picks between moving on
            // and waiting for the user.
            networkChecker = new NetworkChecker(deviceInfo.getSn(), configParams.getRandomCodeStr());
            networkChecker.setCallback(new NetworkChecker.ResultCallback() {
                @Override
                public void onResult(boolean z) {
                    // A working network counts as a successful reconnect. The run goes on to
                    // FIND_DEVICE_IN_ROUTER with retryCount 2 without checking the connect error.
                    if (z) {
                        if (DeviceApConfigHelper.this.currentStep != null) {
                            DeviceApConfigHelper.this.handler.sendMessage(DeviceApConfigHelper.this.new ConfigStep(DeviceApConfigHelper.this.currentStep.step + 1, 2, MSmartDeviceConfigStep.FIND_DEVICE_IN_ROUTER).toMessage());
                        }
                        return;
                    }
                    // Without a working network, the same error mapping as the normal reconnect is
                    // used. Every branch parks the run with a check for the router SSID.
                    if (ConfigState.STATE_RUNNING == state && DeviceApConfigHelper.this.currentStep != null && DeviceApConfigHelper.this.currentStep.configStep == MSmartDeviceConfigStep.RECONNECT_ROUTER) {
                        final SsidConnectedCheck ssidConnectedCheck = new SsidConnectedCheck(DeviceApConfigHelper.this.currentStep, DeviceApConfigHelper.this.configParams.getRouterSSID());
                        ssidConnectedCheck.setCallback(new MSmartCallback() {
                            @Override
                            public void onError(MSmartErrorMessage mSmartErrorMessage2) {
                                MSmartErrorMessage error = new MSmartErrorMessage(14848, "Reconnect router failed!", null);
                                DeviceApConfigHelper.this.handleFailureWithCheck(error, true, ssidConnectedCheck);
                            }

                            @Override
                            public void onComplete() {
                                DeviceApConfigHelper.this.handler.sendMessage(DeviceApConfigHelper.this.new ConfigStep(DeviceApConfigHelper.this.currentStep.step + 1, 2, MSmartDeviceConfigStep.FIND_DEVICE_IN_ROUTER).toMessage());
                            }
                        });
                        if (-4 == mSmartErrorMessage.getErrorCode()) {
                            SlkLogger.logError("Reconnect router failed as password wrong");
                            MSmartErrorMessage error2 = DeviceApConfigHelper.this.createErrorMessage(14848, 14850, "Router password wrong!", null);
                            DeviceApConfigHelper.this.handleFailureWithCheck(error2, true, ssidConnectedCheck);
                            return;
                        }
                        if (-1 == mSmartErrorMessage.getErrorCode()) {
                            SlkLogger.logError("Reconnect router timeout!");
                            MSmartErrorMessage error3 = DeviceApConfigHelper.this.createErrorMessage(14848, 14852, "Reconnect router timeout!", null);
                            DeviceApConfigHelper.this.handleFailureWithCheck(error3, true, ssidConnectedCheck);
                            return;
                        }
                        if (-3 == mSmartErrorMessage.getErrorCode()) {
                            SlkLogger.logError("Reconnect router failed as wifi not enable!");
                            MSmartErrorMessage error4 = DeviceApConfigHelper.this.createErrorMessage(14848, 14851, "Wifi not enable!", null);
                            DeviceApConfigHelper.this.handleFailureWithCheck(error4, true, ssidConnectedCheck);
                            return;
                        }
                        SlkLogger.logError("Reconnect router failed as net id is -1!");
                        MSmartErrorMessage error5 = new MSmartErrorMessage(14848, "Reconnect router failed!", null);
                        DeviceApConfigHelper.this.handleFailureWithCheck(error5, true, ssidConnectedCheck);
                    }
                }
            });
            // The checker runs on its own thread, not an executor, so its result may arrive on
            // that thread.
            new Thread(networkChecker).start();
        }

        public final void connectDevice() {
            // An already connected channel for this SN in ChannelManager is reused. The connect is
            // skipped, and the run goes straight to WRITE_DEVICE_ID.
            DeviceChannel existingChannel = ChannelManager.getInstance().getChannel(DeviceApConfigHelper.this.deviceInfo.getSn());
            if (existingChannel != null && existingChannel.isConnected()) {
                SlkLogger.logDebug("The device channel has connected ,reuse it !!!");
                DeviceApConfigHelper.this.deviceChannel = existingChannel;
                DeviceApConfigHelper.this.handler.sendMessage(DeviceApConfigHelper.this.new ConfigStep(DeviceApConfigHelper.this.currentStep.step + 1, 0, MSmartDeviceConfigStep.WRITE_DEVICE_ID).toMessage());
                return;
            }
            WifiInfo wifiInfo = LocalDeviceScanManager.getInstance().getWifiConnector().getConnectionInfo();
            if (wifiInfo != null) {
                SlkLogger.logDebug("ip 地址=" + ipToString(wifiInfo.getIpAddress()) + "  ssid=" + wifiInfo.getSSID());
            }
            DeviceChannel deviceChannel = new DeviceChannel(DeviceApConfigHelper.this.deviceInfo.getSn(), DeviceApConfigHelper.this.deviceInfo.getDeviceId());
            deviceChannel.addCallback(new DeviceChannel.ChannelCallback() {
                @Override
                public void onConnectFailed(DeviceChannel deviceChannel2, int code) {
                    // A failure uses retryStep on CONNECT_DEVICE, which carries retryCount 2,
                    // before the same -2 and generic error mapping as the normal flow.
                    if (ConfigState.STATE_RUNNING == DeviceApConfigHelper.this.state && DeviceApConfigHelper.this.currentStep != null && DeviceApConfigHelper.this.currentStep.configStep == MSmartDeviceConfigStep.CONNECT_DEVICE) {
                        deviceChannel2.removeCallback(this);
                        if (DeviceApConfigHelper.this.retryStep(DeviceApConfigHelper.this.currentStep)) {
                            SlkLogger.logWarn("Connect device failed,retry it!");
                        } else if (-2 == code) {
                            SlkLogger.logError("Connect device exception!");
                            MSmartErrorMessage exceptionError = DeviceApConfigHelper.this.createErrorMessage(13568, 13569, "Device connect exception!", null);
                            DeviceApConfigHelper.this.handleFailure(exceptionError, false);
                        } else {
                            SlkLogger.logError("Connect device failed!");
                            MSmartErrorMessage connectError = DeviceApConfigHelper.this.createErrorMessage(13568, "Device connect failed!", null);
                            DeviceApConfigHelper.this.handleFailure(connectError, false);
                        }
                    }
                }

                @Override
                public void onConnected(DeviceChannel deviceChannel2) {
                    if (ConfigState.STATE_RUNNING == DeviceApConfigHelper.this.state && DeviceApConfigHelper.this.currentStep != null && DeviceApConfigHelper.this.currentStep.configStep == MSmartDeviceConfigStep.CONNECT_DEVICE) {
                        SlkLogger.logInfo("Connect device success!");
                        DeviceApConfigHelper.this.deviceChannel = deviceChannel2;
                        DeviceApConfigHelper.this.deviceChannel.removeCallback(this);
                        DeviceApConfigHelper.this.handler.sendMessage(DeviceApConfigHelper.this.new ConfigStep(DeviceApConfigHelper.this.currentStep.step + 1, 0, MSmartDeviceConfigStep.WRITE_DEVICE_ID).toMessage());
                    }
                }

                @Override
                public void onDisconnected(DeviceChannel deviceChannel2) {
                }
            });
            deviceChannel.connect(DeviceApConfigHelper.this.apInfo.getIp(), DeviceApConfigHelper.this.apInfo.getPort());
        }

        public final void bindDevice() {
            // Runs on the background executor; the normal flow uses the default executor. The
            // event and the success rule are the same.
            ExecutorHolder.getBackgroundExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (ConfigState.STATE_RUNNING == state) {
                        MSmartEvent event = new MSmartEvent(16386, "Bind Device");
                        Bundle bundle = new Bundle();
                        if (!TextUtils.isEmpty(DeviceApConfigHelper.this.configParams.getDeviceName())) {
                            DeviceApConfigHelper.this.deviceInfo.setName(DeviceApConfigHelper.this.configParams.getDeviceName());
                        }
                        bundle.putSerializable("device", DeviceApConfigHelper.this.deviceInfo);
                        if (!TextUtils.isEmpty(DeviceApConfigHelper.this.configParams.getFamilyID())) {
                            bundle.putString("familyID", DeviceApConfigHelper.this.configParams.getFamilyID());
                        }
                        if (!TextUtils.isEmpty(DeviceApConfigHelper.this.configParams.getTsn())) {
                            bundle.putString("tsn", DeviceApConfigHelper.this.configParams.getTsn());
                        }
                        event.setExtraData(bundle);
                        MSmartErrorMessage result = EventDispatcher.getInstance().dispatch(event);
                        if (ConfigState.STATE_RUNNING == state && DeviceApConfigHelper.this.currentStep != null && DeviceApConfigHelper.this.currentStep.configStep == MSmartDeviceConfigStep.ACTIVE_DEVICE) {
                            if (result == null || result.getErrorCode() == 0) {
                                if (result != null && result.getExtras() != null && result.getExtras().containsKey("device")) {
                                    DeviceInfo boundDevice = (DeviceInfo) result.getExtras().getSerializable("device");
                                    if (boundDevice != null) {
                                        DeviceApConfigHelper.this.deviceInfo.setDeviceId(boundDevice.getDeviceId());
                                    }
                                }
                                DelayedRunnable delayedRunnable = new DelayedRunnable(null, 5000);
                                ExecutorHolder.getBackgroundExecutor().execute(delayedRunnable);
                                DeviceApConfigHelper.this.finishConfig();
                                return;
                            }
                            MSmartErrorMessage retryResult = EventDispatcher.getInstance().dispatch(event);
                            if (ConfigState.STATE_RUNNING == state && DeviceApConfigHelper.this.currentStep != null && DeviceApConfigHelper.this.currentStep.configStep == MSmartDeviceConfigStep.ACTIVE_DEVICE) {
                                // Only a non-null result with a non-zero code counts as a second
                                // failure. A null result counts as bound, as in the first
                                // dispatch.
                                if (retryResult != null && retryResult.getErrorCode() != 0) {
                                    DeviceApConfigHelper.this.handleFailure(retryResult, false);
                                    return;
                                }
                                if (retryResult != null && retryResult.getExtras() != null && retryResult.getExtras().containsKey("device")) {
                                    DeviceInfo boundDevice = (DeviceInfo) retryResult.getExtras().getSerializable("device");
                                    if (boundDevice != null) {
                                        DeviceApConfigHelper.this.deviceInfo.setDeviceId(boundDevice.getDeviceId());
                                    }
                                }
                                DelayedRunnable delayedRunnable2 = new DelayedRunnable(null, 5000);
                                ExecutorHolder.getBackgroundExecutor().execute(delayedRunnable2);
                                DeviceApConfigHelper.this.finishConfig();
                            }
                        }
                    }
                }
            });
        }

        /**
         * Re-sends the step after reconnecting to the device if the channel is down.
         */
        public final void sendStepMessage(final ConfigStep configStep) {
            // Unlike the normal version, no channel is created here. The existing closed channel
            // is reconnected, and the step is resent whether or not the connect succeeds.
            if (DeviceApConfigHelper.this.deviceChannel != null && DeviceApConfigHelper.this.deviceChannel.isConnected()) {
                DeviceApConfigHelper.this.handler.sendMessage(configStep.toMessage());
            } else {
                DeviceChannel.ChannelCallback channelCallback = new DeviceChannel.ChannelCallback() {
                    @Override
                    public void onConnectFailed(DeviceChannel deviceChannel, int code) {
                        deviceChannel.removeCallback(this);
                        DeviceApConfigHelper.this.handler.sendMessage(configStep.toMessage());
                    }

                    @Override
                    public void onConnected(DeviceChannel deviceChannel) {
                        DeviceApConfigHelper.this.deviceChannel = deviceChannel;
                        DeviceApConfigHelper.this.deviceChannel.removeCallback(this);
                        DeviceApConfigHelper.this.handler.sendMessage(configStep.toMessage());
                    }

                    @Override
                    public void onDisconnected(DeviceChannel deviceChannel) {
                    }
                };
                DeviceApConfigHelper.this.deviceChannel.addCallback(channelCallback);
                DeviceApConfigHelper.this.deviceChannel.connect(DeviceApConfigHelper.this.apInfo.getIp(), DeviceApConfigHelper.this.apInfo.getPort());
            }
        }

        /**
         * Formats an IPv4 address stored in little-endian order as dotted text.
         */
        public final String ipToString(int ip) {
            try {
                return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
            } catch (Exception e) {
                e.printStackTrace();
                return String.valueOf(ip);
            }
        }
    }

    /**
     * Passes when the phone's current SSID matches the target SSID, ignoring quotes and case.
     * Targets ending in the xxxx pattern match by prefix.
     */
    public class SsidConnectedCheck extends ConnectionCheck {
        public final String targetSsid;

        public SsidConnectedCheck(ConfigStep configStep, String str) {
            super(configStep);
            this.targetSsid = str;
        }

        @Override
        public boolean verify() {
            WifiInfo wifiInfo = LocalDeviceScanManager.getInstance().getWifiConnector().getConnectionInfo();
            if (wifiInfo == null || TextUtils.isEmpty(wifiInfo.getSSID())) {
                return false;
            }
            // Both SSIDs are compared without quotes and in lower case. For target "dev_ac_xxxx",
            // the prefix runs up to and including the last underscore, so "dev_ac_" matches a
            // current SSID of "dev_ac_1a2b". A pattern target with no underscore gives an empty
            // prefix, which every non-empty SSID matches.
            String currentSsid = DeviceCodeUtils.trimQuotes(wifiInfo.getSSID()).toLowerCase();
            String expectedSsid = DeviceCodeUtils.trimQuotes(this.targetSsid).toLowerCase();
            return expectedSsid.endsWith("xxxx") ? currentSsid.startsWith(expectedSsid.substring(0, expectedSsid.lastIndexOf("_") + 1)) : currentSsid.equals(expectedSsid);
        }
    }

    @Override
    public boolean start(ConfigParams configParams, MSmartStepDataCallback<Bundle> mSmartStepDataCallback) {
        // A WAITING run must be resumed or stopped before a new run can start.
        if (ConfigState.STATE_WAITING == state || ConfigState.STATE_RUNNING == state) {
            SlkLogger.logError("Device ap config is running,can not start again!");
            return false;
        }
        SlkLogger.logInfo("Start ap configuration: " + configParams.toString());
        // The params must be DeviceApConfigParams, or the cast throws. The context is kept as the
        // application context.
        this.configParams = (DeviceApConfigParams) configParams;
        this.stepCallback = mSmartStepDataCallback;
        this.context = this.configParams.getContext().getApplicationContext();
        this.deviceInfo = new DeviceInfo();
        this.deviceInfo.setSsid(this.configParams.getDeviceSSID());
        this.totalStep = 12;
        this.udpVersion = "";
        // An empty device security string is replaced by a default WPA/WPA2 PSK string, so
        // parseSecurityType has a value to read in connectDeviceAp.
        if (TextUtils.isEmpty(this.configParams.getDeviceSecurityParams())) {
            this.configParams.setDeviceSecurityParams("[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]");
        }
        // The state is set to RUNNING before the first message is sent, because ApStepHandler
        // ignores messages in any other state.
        state = ConfigState.STATE_RUNNING;
        // The run starts at step 1, ENABLE_WIFI, with no retries. Step 4 is used instead when the
        // phone is already on the device AP.
        this.currentStep = new ConfigStep(1, 0, MSmartDeviceConfigStep.ENABLE_WIFI);
        WifiInfo wifiInfo = LocalDeviceScanManager.getInstance().getWifiConnector().getConnectionInfo();
        String currentSsid = wifiInfo != null ? DeviceCodeUtils.trimQuotes(wifiInfo.getSSID()).toLowerCase() : "";
        String deviceSsid = DeviceCodeUtils.trimQuotes(this.configParams.getDeviceSSID()).toLowerCase();
        // Already connected to the device AP: skip straight to finding the device.
        if (deviceSsid.endsWith("xxxx")) {
            if (currentSsid.startsWith(deviceSsid.substring(0, deviceSsid.lastIndexOf("_") + 1))) {
                if (wifiInfo != null) {
                    this.configParams.setDeviceSSID(DeviceCodeUtils.trimQuotes(wifiInfo.getSSID()));
                }
                this.currentStep = new ConfigStep(4, 2, MSmartDeviceConfigStep.FIND_DEVICE_IN_AP);
            }
        } else if (currentSsid.equals(deviceSsid)) {
            this.currentStep = new ConfigStep(4, 2, MSmartDeviceConfigStep.FIND_DEVICE_IN_AP);
        }
        // sendMessage returns false once stop, finishConfig or a terminal failure has quit the
        // looper. In that case a new thread and handler are created, and the same first step is
        // sent to them.
        if (!this.handler.sendMessage(this.currentStep.toMessage())) {
            HandlerThread handlerThread = new HandlerThread("ApConfigThread");
            handlerThread.start();
            this.handler = new Handler(handlerThread.getLooper(), new ApStepHandler());
            this.handler.sendMessage(this.currentStep.toMessage());
        }
        stepTracker.begin();
        return true;
    }

    @Override
    public boolean resume() {
        // Only a run parked by handleFailureWithCheck can resume, and it must still have a current
        // step.
        if (ConfigState.STATE_WAITING != state || this.currentStep == null) {
            SlkLogger.logError("Device ap config is not waiting,can not resume it!");
            return false;
        }
        SlkLogger.logInfo("Resume ap configuration!");
        // The state goes back to RUNNING before the check message is sent, because both
        // ApStepHandler and the check task ignore work unless the run is RUNNING.
        state = ConfigState.STATE_RUNNING;
        ConnectionCheck connectionCheck = this.pendingCheck;
        if (connectionCheck == null || !this.currentStep.equals(connectionCheck.getStep())) {
            throw new IllegalStateException("Resume configure,but check is null!");
        }
        // The check itself runs from ApStepHandler's message 2. Its callback either sends the next
        // step or parks the run again with the same check.
        this.handler.sendEmptyMessage(2);
        return true;
    }

    @Override
    public void stop() {
        SlkLogger.logInfo("Stop configuration!");
        state = ConfigState.STATE_IDLE;
        // Queued step messages are removed before the looper quits. Callbacks already in flight
        // see STATE_IDLE and drop their results.
        this.handler.removeMessages(1);
        // The handler thread ends here. Later sendMessage calls on this handler are not delivered,
        // until start creates a new handler thread.
        this.handler.getLooper().quit();
        DeviceChannel deviceChannel = this.deviceChannel;
        if (deviceChannel != null) {
            deviceChannel.close();
            this.deviceChannel = null;
        }
        stepTracker.end();
        // Clearing stepCallback stops any step or completion notice already posted to mainHandler
        // from reaching the caller. Both of those runnables check the state or the field at
        // delivery.
        this.currentStep = null;
        this.context = null;
        this.stepCallback = null;
    }

    /**
     * Reports a failure without a check, which always ends the run, even when the flag is true.
     */
    public final void handleFailure(MSmartErrorMessage mSmartErrorMessage, boolean z) {
        handleFailureWithCheck(mSmartErrorMessage, z, null);
    }

    /**
     * Reports the failure; with a user-resolvable check the configuration waits for resume instead of ending.
     */
    public final void handleFailureWithCheck(final MSmartErrorMessage mSmartErrorMessage, boolean z, ConnectionCheck connectionCheck) {
        SlkLogger.logInfo("Notify config failed: " + mSmartErrorMessage.getErrorMessage() + "  waitingUser: " + z);
        // Reads currentStep and configParams without null checks, so it must be called while a run
        // is active. The router password must not be null, because its length goes into the
        // report.
        stepTracker.failStep(this.currentStep.configStep);
        DeviceInfo info = this.deviceInfo;
        String deviceType = info != null ? info.getType() : "";
        ErrorReport2 errorReport = ReportFactory.getInstance().createConfigErrorReport(configMode, deviceType, mSmartErrorMessage);
        errorReport.put("familyID", this.configParams.getFamilyID());
        errorReport.put("deviceSSID", this.configParams.getDeviceSSID());
        errorReport.put("routerSSID", this.configParams.getRouterSSID());
        // Only the length of the router password is put in the report, never the password itself.
        errorReport.put("routerPassword", "" + this.configParams.getRouterPassword().length());
        errorReport.put("routerSecurityParams", this.configParams.getRouterSecurityParams());
        errorReport.put("randomCodeStr", this.configParams.getRandomCodeStr());
        errorReport.put("routerBSSID", this.configParams.getRouterBSSID());
        errorReport.put("cfgStep", "" + this.currentStep.step);
        errorReport.put("totalStep", "" + this.totalStep);
        errorReport.put("stepName", this.currentStep.configStep.name());
        errorReport.put("udpVersion", this.udpVersion);
        errorReport.put("userOpt", Boolean.toString(z));
        if (stepTracker.getRecord() != null) {
            errorReport.appendDetail(stepTracker.getRecord().toString());
        }
        LogUploadManager.getInstance().upload(errorReport);
        Bundle bundle = new Bundle();
        // The error extras use the same step keys as the step-change bundle, plus
        // "manualOperation" and both SSIDs, so the caller can show which step failed.
        bundle.putInt("currentStep", this.currentStep.step);
        bundle.putInt("totalStep", this.totalStep);
        bundle.putInt("stepName", this.currentStep.configStep.ordinal());
        bundle.putBoolean("manualOperation", z);
        bundle.putString("deviceSSID", this.configParams.getDeviceSSID());
        bundle.putString("routerSSID", this.configParams.getRouterSSID());
        mSmartErrorMessage.setExtras(bundle);
        // The run waits for resume only when both the user flag is set and a check is given.
        // Otherwise it ends: state, step, context, check and channel are cleared, and the looper
        // quits.
        if (z && connectionCheck != null) {
            state = ConfigState.STATE_WAITING;
            this.pendingCheck = connectionCheck;
        } else {
            state = ConfigState.STATE_IDLE;
            this.currentStep = null;
            this.context = null;
            this.pendingCheck = null;
            DeviceChannel deviceChannel = this.deviceChannel;
            if (deviceChannel != null) {
                deviceChannel.close();
                this.deviceChannel = null;
            }
            this.handler.getLooper().quit();
        }
        if (this.stepCallback != null) {
            // The callback is captured before posting. A terminal failure does not clear
            // stepCallback, and the error is delivered even if stop runs before the post.
            final MSmartStepDataCallback callback = this.stepCallback;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(mSmartErrorMessage);
                }
            });
        }
    }

    /**
     * Decrements first and resends while the count is still 0 or more. A step sent with retryCount
     * 2 is therefore resent after its first and second failures, and the third failure returns
     * false.
     */
    public final boolean retryStep(ConfigStep configStep) {
        configStep.retryCount--;
        if (configStep.retryCount >= 0) {
            this.handler.sendMessage(configStep.toMessage());
            return true;
        }
        return false;
    }

    public final void notifyStepChanged() {
        SlkLogger.logInfo("Device Ap configure step update: " + this.currentStep.toString());
        if (this.stepCallback != null) {
            // The step tracker records the step only when a caller callback is registered.
            stepTracker.enterStep(this.currentStep.configStep);
            final Bundle bundle = new Bundle();
            bundle.putInt("currentStep", this.currentStep.step);
            bundle.putInt("totalStep", this.totalStep);
            bundle.putInt("stepName", this.currentStep.configStep.ordinal());
            final int i = this.currentStep.step;
            final int i2 = this.totalStep;
            final MSmartStepDataCallback callback = this.stepCallback;
            // The step numbers are captured now, because currentStep and totalStep may change
            // before the main thread runs the notice. It is dropped if the run is no longer
            // RUNNING by then.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (ConfigState.STATE_RUNNING == state) {
                        callback.onStepChanged(i2, i, bundle);
                    }
                }
            });
        }
    }

    public final void finishConfig() {
        // The run becomes IDLE first, so callbacks still in flight stop acting. stepTracker.end
        // closes the timing record that the success report carries.
        this.state = ConfigState.STATE_IDLE;
        ConfigReport configReport = ReportFactory.getInstance().createConfigReport(this.configMode, this.deviceInfo != null ? this.deviceInfo.getType() : "", stepTracker.end());
        LogUploadManager.getInstance().upload(configReport);
        // The looper is quit here, so a later start must build a new handler thread, which start
        // does when sendMessage fails.
        this.handler.getLooper().quit();
        this.currentStep = null;
        this.context = null;
        DeviceChannel deviceChannel = this.deviceChannel;
        if (deviceChannel != null) {
            deviceChannel.close();
            this.deviceChannel = null;
        }
        if (this.stepCallback != null) {
            final Bundle bundle = new Bundle();
            if (this.deviceInfo != null) {
                SlkLogger.logInfo("Config device complete: " + this.deviceInfo.toString());
                bundle.putString("deviceName", this.deviceInfo.getName());
                bundle.putString("deviceID", this.deviceInfo.getDeviceId());
                bundle.putString("deviceType", this.deviceInfo.getType());
                bundle.putString("deviceSubType", this.deviceInfo.getSubType());
                bundle.putString("deviceSSID", this.deviceInfo.getSsid());
                bundle.putBoolean("isAdded", true);
                bundle.putBoolean("isActivated", true);
                // The device counts as online when either its LAN or WAN online flag is set.
                // "isAdded" and "isActivated" are always true on this path.
                bundle.putBoolean("isOnline", this.deviceInfo.isLanOnline() || this.deviceInfo.isWanOnline());
                bundle.putString("deviceSN", this.deviceInfo.getSn());
            }
            final MSmartStepDataCallback callback = this.stepCallback;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Delivery checks the live stepCallback field, so a stop between the post and
                    // delivery suppresses onComplete.
                    if (DeviceApConfigHelper.this.stepCallback != null) {
                        callback.onComplete(bundle);
                    }
                }
            });
        }
    }

    /**
     * One unit of work in the run: its position (step), the step kind and how many retries it has
     * left. Retries resend the same object, and moving on creates a new one.
     */
    public class ConfigStep {
        public final MSmartDeviceConfigStep configStep;
        public final int step;
        /**
         * Changed in place by retryStep and the step methods, so the count goes down across
         * resends of one step.
         */
        public int retryCount;

        public ConfigStep(int i, int i2, MSmartDeviceConfigStep mSmartDeviceConfigStep) {
            this.step = i;
            this.retryCount = i2;
            this.configStep = mSmartDeviceConfigStep;
        }

        @Override
        public boolean equals(Object obj) {
            // Equality uses only the position and the step kind, not the retry count. This lets
            // resume match its check against currentStep after retries have changed the count.
            if (this != obj) {
                if (obj != null && ConfigStep.class == obj.getClass()) {
                    ConfigStep configStep = (ConfigStep) obj;
                    return this.step == configStep.step && this.configStep == configStep.configStep;
                }
                return false;
            }
            return true;
        }

        @Override
        public String toString() {
            // Only the format string is lowercased, not the values. Step 5 with two retries prints
            // as "{step: 5, retry: 2,  stepname: CONNECT_DEVICE}".
            return String.format("{Step: %d, retry: %d,  stepName: %s}".toLowerCase(), Integer.valueOf(this.step), Integer.valueOf(this.retryCount), this.configStep.name());
        }

        public Message toMessage() {
            Message message = new Message();
            // What 1 marks a step message for ApStepHandler; what 2 is reserved for resume. The
            // handler reads the step from obj.
            message.what = 1;
            message.arg1 = this.step;
            message.arg2 = this.retryCount;
            message.obj = this;
            return message;
        }
    }
}
