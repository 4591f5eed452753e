package com.dormevo.messages;

/**
 * Marks a message that reports something that happened.
 */
public interface SREvent {
}
