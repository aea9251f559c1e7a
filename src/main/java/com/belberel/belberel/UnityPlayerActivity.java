/*
 * Adds nothing to UnityPlayerNativeActivity and inherits all of its behaviour unchanged.
 */
package com.belberel.belberel;

public class UnityPlayerActivity extends UnityPlayerNativeActivity
{
}
