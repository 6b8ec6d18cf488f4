/*
 * Empty class that declares no fields or methods.
 */
package com.bririlin.mix.localring;

class PlaceholderHolder {
}
