package com.wellaren.fragment;

/**
 * The base of the app's fragments.
 */
public class BaseFragment extends android.support.v4.app.Fragment {
}
