/*
 * Gson type token that keeps the Map<String, Object> type past erasure.
 */
package com.bririlin.mix.knowledge;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

final class ObjectMapToken extends TypeToken<Map<String, Object>> {
}
