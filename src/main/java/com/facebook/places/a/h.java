/*
 * An empty package-private class with no fields or methods.
 */
package com.facebook.places.a;

 class h {

}
