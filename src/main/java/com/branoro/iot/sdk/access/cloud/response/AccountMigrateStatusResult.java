/*
 * Carries the status text of an account migration check; toString prints it for logs.
 */
package com.branoro.iot.sdk.access.cloud.response;

/**
 * Answer of user/account/migrate/status/get.
 */
public class AccountMigrateStatusResult {
    public String status;

    @Override
    public String toString() {
        return "AccountMigrateStatusResult{" + "status=" + status + "}";
    }
}
