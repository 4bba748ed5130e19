/*
 * Declares no members; AdSharkCallback hands lists of this type back through ResultCallback.
 */
package belnoro.ad2;

public interface AdMarker {

}
