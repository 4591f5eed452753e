package com.dormevo.messages;

/**
 * Marks a message that asks its receiver to do something.
 */
public interface SRCommand {
}
