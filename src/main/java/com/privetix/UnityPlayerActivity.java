/*
 * Empty subclass of UnityPlayerBaseActivity; members used through this name are inherited.
 */
package com.privetix;

public class UnityPlayerActivity extends UnityPlayerBaseActivity {

}
