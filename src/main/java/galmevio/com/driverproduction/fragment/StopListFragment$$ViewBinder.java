package galmevio.com.driverproduction.fragment;

import android.view.View;

import butterknife.ButterKnife;

import galmevio.com.driverproduction.R;

/**
 * Sets the two view fields of StopListFragment from fragment_stop_list. ButterKnife finds no binder
 * for PickupOrderFragment or DeliveryJobFragment and falls back to this one of their superclass.
 */
public class StopListFragment$$ViewBinder<T extends galmevio.com.driverproduction.fragment.StopListFragment> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.infoLayout, "field 'infoLayout'");
    target.infoLayout = finder.castView(view, R.id.infoLayout, "field 'infoLayout'");
  }

  @Override public void unbind(T target) {

    target.recyclerView = null;
    target.infoLayout = null;
  }
}
