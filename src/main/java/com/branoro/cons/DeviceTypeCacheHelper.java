/*
 * Keeps a map from appliance id to a device type name, backed by a serialized file in the app's
 * external files directory. Reads go through getRecord and writes through putRecord. Both first
 * reload the file whenever the in-memory map is empty, and putRecord then saves the whole map on
 * an IO thread. The class lock guards the map in both synchronized methods and during the
 * background write.
 */
package com.branoro.cons;

import com.branoro.basic.utils.RxSchedulerHelper;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.HashMap;
import java.util.Map;

public class DeviceTypeCacheHelper {

    public static final String TAG = "DeviceTypeCacheHelper";

    public static final String TYPE_ZONE_CONTROLLER = "TYPE_ZONE_CONTROLLER";
    public static final String TYPE_THERMOSTAT = "TYPE_THERMOSTAT";

    private static Map<String, String> sDeviceTypeCache = new HashMap<>();


    public static synchronized void putRecord(String applianceId, String typeName) {
        // An empty map is treated as not loaded, so until something is stored each call re-reads
        // the file.
        if (sDeviceTypeCache == null || sDeviceTypeCache.isEmpty()) {
            readHashMap();
        }
        Map<String, String> cache = sDeviceTypeCache;
        if (cache == null) {
            // Reached only if the file held a null object; the entry then goes into a map that is
            // not kept or written.
            cache = new HashMap<>();
        }
        cache.put(applianceId, typeName);
        L.d(TAG, "putRecord:" + applianceId + " typeName: " + typeName);

        // The write is queued and returns at once; the file is updated later on the IO scheduler.
        writeHashMap();
    }


    public static synchronized String getRecord(String applianceId) {
        if (sDeviceTypeCache == null || sDeviceTypeCache.isEmpty()) {
            readHashMap();
        }

        Map<String, String> cache = sDeviceTypeCache;
        if (cache == null) {
            cache = new HashMap<>();
        }
        String typeName = cache.get(applianceId);
        L.d(TAG, "getRecord:" + applianceId + " typeName: " + typeName);
        return typeName;
    }


    public static final String FILE_NAME = "deviceTypeHashMap.ser";

    private static void readHashMap() {
        FileInputStream fis = null;
        ObjectInputStream ois = null;

        try {
            // A missing file or a null external files directory throws here; the catch logs it and
            // the map keeps its current contents.
            fis = new FileInputStream(ContextUtil.getApplicationContext()
                    .getExternalFilesDir(null).getAbsolutePath()
                    + File.separator + FILE_NAME);
            ois = new ObjectInputStream(fis) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    String name = desc.getName();
                    // Only HashMap and String classes may be resolved while reading, so a file
                    // holding any other type fails with InvalidClassException before its objects
                    // are built.
                    if (!HashMap.class.getName().equals(name)
                            && !String.class.getName().equals(name)) {
                        throw new InvalidClassException(name, "Unexpected class in device type cache");
                    }
                    return super.resolveClass(desc);
                }
            };

            // Replaces the whole map with the file's contents, dropping any entries held only in
            // memory.
            sDeviceTypeCache = (Map<String, String>) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void writeHashMap() {
        RxSchedulerHelper.runOnIOThread(new Runnable() {
            @Override
            public void run() {
                // An empty or null map is never written, so the file is not overwritten with
                // nothing.
                if (sDeviceTypeCache == null || sDeviceTypeCache.isEmpty()) {
                    return;
                }
                FileOutputStream fos = null;
                ObjectOutputStream oos = null;
                try {
                    fos = new FileOutputStream(ContextUtil.getApplicationContext()
                            .getExternalFilesDir(null).getAbsolutePath()
                            + File.separator + FILE_NAME);
                    oos = new ObjectOutputStream(fos);
                    // Serializing under the class lock keeps putRecord from changing the map
                    // mid-write, while opening the file happens outside the lock.
                    synchronized (DeviceTypeCacheHelper.class) {
                        oos.writeObject(sDeviceTypeCache);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    L.e(TAG, e.getMessage());
                } finally {
                    if (oos != null) {
                        try {
                            oos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }
}
