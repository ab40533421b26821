package com.telvetra.jpush;

/**
 * Empty class with no members and no supertype.
 */
public class MyReceiver {
}
