/*
 * Declares an empty final class named Manifest, with no members.
 */
package com.mobile.clientupdate;

public final class Manifest {
}
