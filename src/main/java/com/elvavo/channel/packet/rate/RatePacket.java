package com.elvavo.channel.packet.rate;

import com.elvavo.channel.packet.ElvavoRpcRequest;
import com.elvavo.management.messages.rate.MUMSGetRatesRequest;

/**
 * Only the node is overridden here, so the recipient comes from ElvavoRpcRequest.
 */
public class RatePacket extends ElvavoRpcRequest{
	
	     public RatePacket (MUMSGetRatesRequest getRatesRequest) {
             super(getRatesRequest);
     }

     @Override
     protected String getNode() {
             return "rate";
     }
}
