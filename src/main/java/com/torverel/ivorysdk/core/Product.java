package com.torverel.ivorysdk.core;

/**
 * A store product as the native core returns it; the app reads none of its members.
 */
public class Product
{
}
