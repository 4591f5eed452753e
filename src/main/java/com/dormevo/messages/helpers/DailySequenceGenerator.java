/*
 * sequence() returns a boxed Long, so unboxing a null result into a long throws.
 */
package com.dormevo.messages.helpers;

import java.util.Date;

/**
 * Source of the device sequence stamped into message headers: a number that grows with every
 * call, and the time it was taken.
 */
public interface DailySequenceGenerator {

    Long sequence();

    Date timestamp();
}
