/*
 * ResultCallback for String values, used for purchase results.
 */
package net.mivetix.platform;

public interface StringCallback extends ResultCallback<String>
{
}
