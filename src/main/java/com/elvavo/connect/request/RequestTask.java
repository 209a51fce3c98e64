/*
 * An empty abstract Runnable, visible only inside this package.
 */
package com.elvavo.connect.request;

abstract class RequestTask implements Runnable {
}
