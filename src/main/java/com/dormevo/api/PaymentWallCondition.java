package com.dormevo.api;

import java.io.Serializable;

/**
 * A condition a payment wall package must meet to be used. Stored as JSON, where the concrete
 * subclass travels with it (GsonMapper writes the type tag); a condition that could not be read
 * comes back as null.
 */
public abstract class PaymentWallCondition implements Serializable {
}
