/*
 * Fragment-to-host callback, overloaded so it can carry a Uri, an int id or a String id.
 */
package com.yalantis.myday.interfaces;

import android.net.Uri;

public interface OnFragmentInteractionListener {

    void onFragmentInteraction(Uri uri);

    void onFragmentInteraction(int id);

    void onFragmentInteraction(String id);
}
