/*
 * Declares Manifest, an empty final class with no fields or methods.
 */
package com.mobile.log;

public final class Manifest {
}
