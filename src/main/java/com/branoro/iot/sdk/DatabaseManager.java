/*
 * Holds one process-wide instance, created when the class loads, that owns a single DAO of each of
 * four kinds. Every caller that goes through getInstance() and the getters works with the same DAO
 * objects.
 */
package com.branoro.iot.sdk;

/**
 * The request manager's view of the SDK's database (LocalStorageManager's): its DAOs.
 */
public final class DatabaseManager {

    private static final DatabaseManager INSTANCE = new DatabaseManager();

    private final UserFamilyDao userFamilyDao = new UserFamilyDao();
    private final FamilyDeviceDao familyDeviceDao = new FamilyDeviceDao();
    private final FamilyDao familyDao = new FamilyDao();
    private final ApplianceDao applianceDao = new ApplianceDao();

    public static DatabaseManager getInstance() {
        return INSTANCE;
    }

    public UserFamilyDao getUserFamilyDao() {
        return userFamilyDao;
    }

    public FamilyDeviceDao getFamilyDeviceDao() {
        return familyDeviceDao;
    }

    public FamilyDao getFamilyDao() {
        return familyDao;
    }

    public ApplianceDao getApplianceDao() {
        return applianceDao;
    }
}
