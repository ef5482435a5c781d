/*
 * Declares an empty public class with no fields or methods.
 */
package com.velvabex.sdkmanager;

public class UnityProxy {
}
