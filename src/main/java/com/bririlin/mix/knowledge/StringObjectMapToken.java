/*
 * Gson type token capturing Map<String, Object> so the generic type survives erasure.
 */
package com.bririlin.mix.knowledge;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

final class StringObjectMapToken extends TypeToken<Map<String, Object>> {
}
