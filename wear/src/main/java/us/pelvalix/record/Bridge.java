/*
 * Declares an empty interface that BaseActivity implements; it adds no members.
 */
package us.pelvalix.record;

public interface Bridge {
}
