/*
 * Callback that receives a list of results of type T.
 */
package com.syvinix.civitas.utils;

import java.util.List;

public interface ListListener<T> {
    void onResult(List<T> results);
}
