/*
 * Wraps a native script state whose handle is kept in nativeState, with the native code loaded
 * from the msmartsdk library, and every method forwards to a native method along with that handle.
 * loadScript or doScript must run first, because each one creates the handle, closing any earlier
 * one, runs the setup call a, and then passes the script. The stack and global methods assume that
 * handle already exists. dumpStack combines getTop, getType, typeName, toNumber and getString to
 * describe each stack slot for logStack.
 */
package com.branoro.iot.msmart.lua.state;

import com.branoro.iot.msmart.common.utils.Logger;

public final class LuaState {
    private static final String TAG = "LuaState";
    static {
        // Loading the library in the static initializer binds the native methods before any
        // instance can call them; if the library is missing, class initialization fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("msmartsdk");
    }

    /**
     * These values match the type codes of the Lua C API; dumpStack compares getType results
     * against TYPE_NUMBER and TYPE_STRING.
     */
    private static int TYPE_NONE = -1;
    private static int TYPE_NIL = 0;
    private static int TYPE_BOOLEAN = 1;
    private static int TYPE_LIGHTUSERDATA = 2;
    private static int TYPE_NUMBER = 3;
    private static int TYPE_STRING = 4;
    private static int TYPE_TABLE = 5;
    private static int TYPE_FUNCTION = 6;
    private static int TYPE_USERDATA = 7;
    private static int TYPE_THREAD = 8;

    private static int ERR_GENERIC = -10000;
    /**
     * This works out to -10002.
     */
    private static int ERR_FILE_LOAD = ERR_GENERIC-2;

    /**
     * Zero means no native state has been created yet; loadScript, doScript and finalize test for
     * non-zero before acting on it.
     */
    private long nativeState;

    // load string
    private native int c(long state, String script);
    // do string
    private native int d(long state, String script);
    // new state
    private native long e();
    // open libs
    private native void a(long state);
    // close
    private native void b(long state);
    // protected call
    private native int b(long state, int nargs, int nresults);
    // get top
    private native int c(long state);
    // set top
    private native void a(long state, int index);
    // get type
    private native int d(long state, int index);
    // type name
    private native String e(long state, int type);
    // to number
    private native double c(long state, int index);
    // get string
    private native String b(long state, int index);
    // push string
    private native void b(long state, String str);
    // set global
    private native void a(long state, String name);
    // set stack value
    private native void a(long state, int index, int valIndex);

    public LuaState() {}

    public boolean loadScript(String script) {
        // An existing state is closed first, so each load works on a fresh handle from e().
        if (0 != nativeState) close();
        nativeState = e();
        a(nativeState);
        // Returns true only when the native call returns 0; any other code becomes false.
        return 0 == c(nativeState, script);
    }

    public boolean doScript(String script) {
        if (0 != nativeState) close();
        nativeState = e();
        a(nativeState);
        return 0 == d(nativeState, script);
    }

    @Override
    protected void finalize() throws Throwable {
        // A zero handle means nothing was ever created, so there is nothing to release.
        if (0 != nativeState) {
            b(nativeState);
        }

        super.finalize();
    }

    private void close() {
        b(nativeState);
    }

    /**
     * Call a Lua function within a protected environment,
     * always with one argument and one return value; the parameters are not used.
     * @return true if the call succeeded
     */
    public boolean callProtected(int nargs, int nresults) {
        int result = b(nativeState, 1, 1);

        return 0 == result;
    }

    private void setStackValue(int index, int valIndex){
        a(nativeState , index , valIndex);
    }

    private int getTop() {
        return c(nativeState);
    }

    public void setTop(int top) {
        a(nativeState, top);
    }

    private int getType(int index) {
        return d(nativeState, index);
    }

    private String typeName(int type) {
        return e(nativeState, type);
    }

    private double toNumber(int index) {
        return c(nativeState, index);
    }

    public String getString(int index) {
        return b(nativeState, index);
    }

    public void pushString(String string) {
        b(nativeState, string);
    }

    public void setGlobal(String name) {
        a(nativeState, name);
    }

    public void getGlobal(String name) {
        // The library has no get-global of its own; doing "return <name>" leaves that global's
        // value on the stack.
        d(nativeState, "return " + name);
    }

    private String dumpStack() {
        int top = getTop();
        StringBuilder output = new StringBuilder();

        // Stack indices run from 1 up to the top count, so an empty stack with top 0 yields an
        // empty string. For a number 3 in slot 1, the line reads "1: ", then the type name, then "
        // = 3.0", since toNumber returns a double.
        for (int i = 1; i <= top; ++i) {
            int type = getType(i);
            output.append(i);
            output.append(": ");
            output.append(typeName(type));

            if (type == TYPE_NUMBER) {
                output.append(" = ");
                output.append(toNumber(i));
            } else if (type == TYPE_STRING) {
                output.append(" = '");
                output.append(getString(i));
                output.append("'");
            }
            output.append("\n");
        }

        return output.toString();
    }

    public void logStack() {
        Logger.verbose(TAG, dumpStack());
    }
}
