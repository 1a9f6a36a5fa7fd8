/*
 * Converts a response string into an object of the requested class.
 */
package com.zensatra.base.library.okhttp.callback;

public interface IGenericsSerializator
{
    <T> T transform(String response, Class<T> c);
}
