/*
 * Binds Tab1Content1Fragment's refreshLayout and recyclerView fields to the views with ids
 * fragment_tab1_refreshLayout and rv in the given source, using ButterKnife's Finder, and clears
 * both fields again on unbind.
 */
package com.oblavo.rookierobbing.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.oblavo.rookierobbing.R;

public class Tab1Content1Fragment$$ViewBinder<T extends com.oblavo.rookierobbing.fragment.Tab1Content1Fragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView requires the view to exist; the quoted text names the field in the
        // error raised when it is missing.
        view = finder.findRequiredView(source, R.id.fragment_tab1_refreshLayout, "field 'refreshLayout'");
        target.refreshLayout = finder.castView(view, R.id.fragment_tab1_refreshLayout, "field 'refreshLayout'");
        view = finder.findRequiredView(source, R.id.rv, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.rv, "field 'recyclerView'");
    }

    @Override public void unbind(T target) {
        // Dropping both references lets the fragment stop holding its old views after unbinding.
        target.refreshLayout = null;
        target.recyclerView = null;
    }
}
