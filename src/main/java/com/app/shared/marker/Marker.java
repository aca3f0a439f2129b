/*
 * Declares an empty interface, so implementing it adds no methods or behaviour.
 */
package com.app.shared.marker;

public interface Marker {

}
