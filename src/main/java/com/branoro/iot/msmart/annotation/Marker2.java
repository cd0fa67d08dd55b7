/*
 * Annotation without members; it declares no retention, so it defaults to class retention.
 */
package com.branoro.iot.msmart.annotation;

public @interface Marker2 {
}
