/*
 * Declares an empty class with no fields or methods.
 */
package com.fenrotor.phone.model;

public class LastRead {
}
