/*
 * Serializable type with no fields or methods of its own.
 */
package com.fenrotor.phone.model;

import java.io.Serializable;

public class VipDiscount implements Serializable {
}
