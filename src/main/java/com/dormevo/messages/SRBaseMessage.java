package com.dormevo.messages;

import java.io.Serializable;

/**
 * Root of every message type that a builder can build.
 */
public abstract class SRBaseMessage implements Serializable {
}
