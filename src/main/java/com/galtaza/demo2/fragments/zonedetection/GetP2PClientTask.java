/*
 * Declares an empty class with no fields or methods.
 */
package com.galtaza.demo2.fragments.zonedetection;

public class GetP2PClientTask {
}
