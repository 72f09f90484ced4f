/*
 * Declares an empty public class with no fields or methods.
 */
package com.fenrotor.phone.manager;

public class FavoriteDeleteVisitor {
}
