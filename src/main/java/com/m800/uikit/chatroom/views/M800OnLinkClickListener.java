/*
 * Callback for a tapped link; it receives the value the link's span carries, such as a parsed
 * Date.
 */
package com.m800.uikit.chatroom.views;

public interface M800OnLinkClickListener<T>  {

    void onClick(T item);
}
