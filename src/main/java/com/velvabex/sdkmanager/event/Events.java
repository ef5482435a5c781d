/*
 * An empty class; it declares no fields or methods.
 */
package com.velvabex.sdkmanager.event;

public class Events {
}
