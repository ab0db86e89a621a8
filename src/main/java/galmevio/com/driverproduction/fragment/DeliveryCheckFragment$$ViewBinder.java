/*
 * Binds the fragment's three view fields to views looked up by id in the inflated layout, and
 * clears them on unbind; bind has to run before any of those fields is read.
 */
package galmevio.com.driverproduction.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;

import galmevio.com.driverproduction.R;
import galmevio.com.driverproduction.TipInfoLayout;

public class DeliveryCheckFragment$$ViewBinder<T extends galmevio.com.driverproduction.fragment.DeliveryCheckFragment> implements ButterKnife.ViewBinder<T> {

  /**
   * Each lookup is a required one, so a layout without listview, btnCheckout or infoLayout fails
   * here instead of leaving a field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.listview, "field 'listview'");
    view = finder.findRequiredView(source, R.id.btnCheckout, "field 'btnCheckout'");
    target.btnCheckout = finder.castView(view, R.id.btnCheckout, "field 'btnCheckout'");
    view = finder.findRequiredView(source, R.id.infoLayout, "field 'infoLayout'");
    target.infoLayout = finder.castView(view, R.id.infoLayout, "field 'infoLayout'");
  }

  @Override public void unbind(T target) {

    target.listview = null;
    target.btnCheckout = null;
    target.infoLayout = null;
  }
}
