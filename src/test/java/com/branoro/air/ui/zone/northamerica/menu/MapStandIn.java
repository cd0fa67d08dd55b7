package com.branoro.air.ui.zone.northamerica.menu;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Test-only stand-in for Google's map (a host service): the map's code comes from the Play services
 * app, which Robolectric doesn't have, so SupportMapFragment never calls onMapReady. This hands a
 * screen the GoogleMap it would get; the map keeps one marker where it is put and moved.
 */
public final class MapStandIn {

    /** Where the marker stands. */
    public LatLng marker;

    /** A map whose calls go to this stand-in (the camera and marker-icon factories too). */
    public GoogleMap map() throws Exception {
        CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class));
        for (Method m : BitmapDescriptorFactory.class.getMethods()) {
            if (m.getName().equals("zza") && m.getParameterTypes().length == 1) {
                m.invoke(null, proxy(m.getParameterTypes()[0]));
            }
        }
        return new GoogleMap(proxy(IGoogleMapDelegate.class));
    }

    private <T> T proxy(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> {
            Class<?> returns = method.getReturnType();
            if (args != null && args.length == 1 && args[0] instanceof MarkerOptions) {
                marker = ((MarkerOptions) args[0]).getPosition();
            } else if (args != null && args.length == 1 && args[0] instanceof LatLng) {
                marker = (LatLng) args[0];
            }
            if (returns == LatLng.class) {
                return marker;
            } else if (returns.isInterface()) {
                return proxy(returns);
            } else if (returns == boolean.class) {
                return false;
            } else if (returns.isPrimitive() && returns != void.class) {
                return returns == float.class ? 0f : returns == long.class ? 0L : returns == double.class ? 0d : 0;
            }
            return null;
        }));
    }
}
