// Stand-in: subclassed anonymously to carry the wanted generic type.
package com.google.firebase.database;

public abstract class GenericTypeIndicator<T> {
}
