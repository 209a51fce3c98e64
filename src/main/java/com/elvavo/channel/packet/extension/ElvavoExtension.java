/*
 * Marker interface that groups the app's Smack packet extensions; it adds no members.
 */
package com.elvavo.channel.packet.extension;

import org.jivesoftware.smack.packet.PacketExtension;

public interface ElvavoExtension extends PacketExtension
{
}
