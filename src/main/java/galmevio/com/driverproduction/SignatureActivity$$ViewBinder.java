/*
 * Binds the company and orders labels, the signature pad, and the clear and confirm buttons of
 * SignatureActivity by id, and nulls all five fields on unbind. The type bound T extends
 * SignatureActivity, so the same binder works for any subclass instance.
 */
package galmevio.com.driverproduction;

import android.view.View;

import butterknife.ButterKnife;

/**
 * Sets the view fields of SignatureActivity from activity_signature. ButterKnife finds no binder
 * for PickupSignatureActivity or DeliverySignatureActivity and falls back to this one of their
 * superclass.
 */
public class SignatureActivity$$ViewBinder<T extends SignatureActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * castView casts each found view to its field's declared type. An id that points at a view of
   * another class therefore fails here, at bind time, rather than at first use.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvCompany, "field 'tvCompany'");
    target.tvCompany = finder.castView(view, R.id.tvCompany, "field 'tvCompany'");
    view = finder.findRequiredView(source, R.id.tvOrders, "field 'tvOrders'");
    target.tvOrders = finder.castView(view, R.id.tvOrders, "field 'tvOrders'");
    view = finder.findRequiredView(source, R.id.signaturePad, "field 'signaturePad'");
    target.signaturePad = finder.castView(view, R.id.signaturePad, "field 'signaturePad'");
    view = finder.findRequiredView(source, R.id.btnClear, "field 'btnClear'");
    target.btnClear = finder.castView(view, R.id.btnClear, "field 'btnClear'");
    view = finder.findRequiredView(source, R.id.btnConfirm, "field 'btnConfirm'");
    target.btnConfirm = finder.castView(view, R.id.btnConfirm, "field 'btnConfirm'");
  }

  /**
   * Reached from SignatureActivity.onDestroy through ButterKnife.unbind; after it runs, any code
   * that touches these fields gets null.
   */
  @Override public void unbind(T target) {
    target.tvCompany = null;
    target.tvOrders = null;
    target.signaturePad = null;
    target.btnClear = null;
    target.btnConfirm = null;
  }
}
