package com.branoro.log.sdk.permission

interface OnPermissionResult {
    /**
     * isOpen: whether the app may now draw over other apps.
     */
    fun permissionResult(isOpen: Boolean)
}
