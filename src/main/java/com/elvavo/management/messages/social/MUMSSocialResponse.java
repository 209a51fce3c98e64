package com.elvavo.management.messages.social;

import com.elvavo.management.messages.MUMSResponse;

/**
 * Base of the answers to social network requests.
 */
public abstract class MUMSSocialResponse extends MUMSResponse {
    private static final long serialVersionUID = 1L;
}
