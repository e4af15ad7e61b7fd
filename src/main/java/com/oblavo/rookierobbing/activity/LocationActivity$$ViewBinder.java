/*
 * Binds the list, letter hint and letter bar views of LocationActivity by id, and nulls all three
 * fields again in unbind.
 */
package com.oblavo.rookierobbing.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.oblavo.rookierobbing.R;

// Generated code from Butter Knife. Do not modify!
public class LocationActivity$$ViewBinder<T extends LocationActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws with the quoted field description when the id is absent from source,
   * and castView then casts the view to the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
    view = finder.findRequiredView(source, R.id.letter_tv, "field 'letterHintView'");
    target.letterHintView = finder.castView(view, R.id.letter_tv, "field 'letterHintView'");
    view = finder.findRequiredView(source, R.id.letter_location, "field 'letterView'");
    target.letterView = finder.castView(view, R.id.letter_location, "field 'letterView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.letterHintView = null;
    target.letterView = null;
  }
}
